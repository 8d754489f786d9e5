package net.prideno.sacrifices.play;

import java.util.concurrent.Callable;
import org.junit.Test;
import com.badlogic.ashley.core.*;
import net.prideno.sacrifices.game.*;

public class ProbeTest {
	@Test
	public void probe() {
		GameWorldMetadata p = new GameWorldMetadata();
		p.tutorial = false;
		p.characters = 12;
		p.buildings.put("Temple1", 1);
		p.buildings.put("Agora1", 1);
		final Village v = Village.open(p);
		try {
			v.run(new Callable<Void>() { public Void call() {
				GameWorld w = v.world;
				for (int k = 0; k < 3; k++) {
				float gen = 0; int n = 0;
				for (Entity e : w.getEntities(Families.FaithGenerator)) { gen += w.stats.getStats(e).faithGeneration; n++; }
				System.out.println("PRB faith " + w.state.getTotalFaith() + " storage " + w.state.getTotalFaithStorage() + " gen " + gen + " n " + n + " proc " + w.devotion.checkProcessing());
				for (int i = 0; i < 200; i++) w.update(0.05f);
				}
				return null; }});
		} finally { v.close(); }
	}
}
