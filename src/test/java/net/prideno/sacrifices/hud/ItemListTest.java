package net.prideno.sacrifices.hud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.List;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessFiles;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;

import org.junit.BeforeClass;
import org.junit.Test;

import net.prideno.sacrifices.ui.widgets.ArrayItemWidget;

/** The rule every list of the interface rests on: one actor per item, kept in step with the items. */
public class ItemListTest {

	@BeforeClass
	public static void files() {
		// Tables read their cells' defaults once files are there, as in any backend
		if (Gdx.files == null) Gdx.files = new HeadlessFiles();
	}

	/** Names each actor after the item it shows, and counts the actors it makes. */
	static final class Names extends ArrayItemWidget<String, Actor> {
		int made;

		Names(Array<String> items) {
			super(null, items);
		}

		@Override
		protected Actor createItem() {
			made++;
			return new Actor();
		}

		@Override
		protected void updateItem(Actor actor, String item) {
			actor.setName(item);
		}
	}

	static List<String> shown(Names list) {
		List<String> names = new ArrayList<String>();
		for (Actor row : list.rows) names.add(row.getName());
		return names;
	}

	@Test
	public void aListFollowsItsItemsReusingItsActorsAndHoldsStillWhileDisabled() {
		Array<String> items = Array.with("a", "b", "c");
		Names list = new Names(items);
		list.act(0);
		assertEquals("[a, b, c]", shown(list).toString());
		assertEquals(3, list.getChildren().size);
		Actor first = list.rows.first();

		// Fewer items: the actors left keep their places, the table no empty cell
		items.removeValue("b", false);
		list.act(0);
		assertEquals("[a, c]", shown(list).toString());
		assertEquals(2, list.getChildren().size);
		assertSame(first, list.rows.first());

		// More again: the actor taken away comes back before any new one is made
		items.addAll("d", "e");
		list.act(0);
		assertEquals("[a, c, d, e]", shown(list).toString());
		assertEquals(4, list.made);

		// Disabled, it shows what it showed
		list.setDisabled(true);
		items.clear();
		list.act(0);
		assertEquals("[a, c, d, e]", shown(list).toString());
		list.setDisabled(false);
		list.act(0);
		assertEquals(0, list.getChildren().size);

		// Cleared from outside, it fills itself again on its next update
		items.addAll("f", "g");
		list.act(0);
		list.clearChildren();
		list.act(0);
		assertEquals("[f, g]", shown(list).toString());
		assertEquals(2, list.getChildren().size);
		assertEquals(4, list.made);
	}
}
