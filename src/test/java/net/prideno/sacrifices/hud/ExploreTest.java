package net.prideno.sacrifices.hud;

import java.util.*;
import java.util.List;
import java.util.function.Consumer;
import org.junit.Test;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.gdx.scenes.scene2d.*;
import com.badlogic.gdx.scenes.scene2d.ui.*;
import net.prideno.sacrifices.game.Families;

public class ExploreTest {
	static void collectButtons(Actor a, List<Actor> out) {
		if (!a.isVisible()) return;
		if (a instanceof Button) { out.add(a); }
		if (a instanceof Group) for (Actor c : ((Group) a).getChildren()) collectButtons(c, out);
	}
	static void collectType(Actor a, List<Actor> out) {
		if (a.getClass().getSimpleName().equals("MenuItem")) out.add(a);
		if (a instanceof Group) for (Actor c : ((Group) a).getChildren()) collectType(c, out);
	}
	static String path(Actor a) {
		StringBuilder b = new StringBuilder();
		for (Actor x = a; x != null; x = x.getParent()) b.insert(0, x.getClass().getSimpleName() + "/");
		return b.toString();
	}

	void info(Village v, String fam) {
		v.run(() -> {
			try {
				Family f = (Family) Families.class.getField(fam).get(null);
				v.world().highlight.setHighlighted(v.world().getEntities(f).first());
			} catch (Exception e) { throw new RuntimeException(e); }
		});
		v.play(0.3f);
		v.run(() -> v.tap(v.hud().layout.infoButton));
		v.play(1f);
	}
	void menu(Village v, int entry) {
		v.run(() -> v.world().highlight.setHighlighted(null));
		v.play(0.2f);
		v.run(() -> v.tap(v.hud().layout.menuButton));
		v.play(1f);
		if (entry >= 0) {
			v.run(() -> { List<Actor> bs = new ArrayList<>(); collectButtons((Actor) v.hud().windowSlot.getActor(), bs); v.tap(bs.get(entry)); });
			v.play(1f);
		}
	}

	@Test
	public void explore() throws Exception {
		Village.tolerant = true;
		Village v = Village.open();
		Map<String, Consumer<Village>> openers = new LinkedHashMap<>();
		String only = System.getProperty("only", "");
		for (String n : new String[]{"Villager","Temple","Totem","Forum","Expeditions","CraftBuilding","Warehouse","ProductionBuilding","Graveyard"}) openers.put("info-" + n, x -> info(x, n));
		for (int i = 0; i < 9; i++) { final int e = i; openers.put("menu-" + i, x -> menu(x, e)); }
		for (int i = 0; i < 4; i++) { final int e = i; openers.put("temple-" + i, x -> { info(x, "Temple"); x.run(() -> { List<Actor> items = new ArrayList<>(); collectType((Actor) x.hud().windowSlot.getActor(), items); x.tap(items.get(e)); }); x.play(1f); }); }
		try {
			v.play(2);
			for (Map.Entry<String, Consumer<Village>> op : openers.entrySet()) {
				if (!op.getKey().startsWith(only)) continue;
				try {
					v.run(() -> v.hud().clearSelection());
					v.play(0.8f);
					op.getValue().accept(v);
					Object w = v.call(() -> v.hud().windowSlot.getActor());
					v.shot(op.getKey());
					int count = v.call(() -> { List<Actor> bs = new ArrayList<>(); if (w != null) collectButtons((Actor) w, bs); return bs.size(); });
					System.out.println("OPENED " + op.getKey() + " -> " + (w == null ? null : w.getClass().getSimpleName()) + " buttons " + count);
					System.out.println("TEXTS " + v.call(() -> w == null ? "" : Village.texts((Actor) w)));
					if (Boolean.getBoolean("fuzz")) for (int i = 0; i < count; i++) {
						final int b = i;
						v.run(() -> v.hud().clearSelection());
						v.play(0.8f);
						op.getValue().accept(v);
						String p = v.call(() -> { List<Actor> bs = new ArrayList<>(); Actor ww = (Actor) v.hud().windowSlot.getActor(); if (ww == null) return "no window"; collectButtons(ww, bs); if (b >= bs.size()) return "gone"; Actor a = bs.get(b); String s = path(a) + (((Button) a).isDisabled() ? " disabled" : ""); try { v.tap(a); } catch (Throwable t) { t.printStackTrace(System.out); s += " THREW " + t; } return s; });
						v.play(0.8f);
						Object after = v.call(() -> v.hud().windowSlot.getActor());
						System.out.println("  TAP " + op.getKey() + " #" + b + " " + p + " -> " + (after == null ? null : after.getClass().getSimpleName()) + " main " + v.call(() -> v.hud().mainSlot.getActor().getClass().getSimpleName()) + " screen " + v.game.currentScreen.getClass().getSimpleName());
						v.shot(op.getKey() + "-" + b);
						if (!(v.game.currentScreen instanceof net.prideno.sacrifices.ui.screens.GameScreen)) return;
					}
				} catch (Throwable e) { System.out.println("FAILED " + op.getKey()); e.printStackTrace(System.out); }
			}
		} finally {
			v.stop();
		}
	}
}
