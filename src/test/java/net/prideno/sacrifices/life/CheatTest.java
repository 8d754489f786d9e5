/*
 * Types each development key into the game's input processor and checks what it did to the world.
 * One village, grown from seed 5 with a temple, an agora, three houses and eight characters, is
 * built before the test and closed after it. Counts are taken before any key is typed, so each key
 * is checked by one count growing by one; the m and n keys are checked together as two events.
 */
package net.prideno.sacrifices.life;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.Gdx;

import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.Families;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.GameWorldMetadata;

/**
 * The development build's keys, typed into the game as the keyboard types them.
 */
public class CheatTest {

	private static Village village;

	@BeforeClass
	public static void open() {
		GameWorldMetadata parameters = new GameWorldMetadata();
		parameters.tutorial = false;
		parameters.seed = 5L;
		parameters.buildings.put("Temple1", 1);
		parameters.buildings.put("Agora1", 1);
		parameters.buildings.put("House1", 3);
		parameters.characters = 8;
		village = new Village(parameters);
	}

	@AfterClass
	public static void close() {
		village.close();
	}

	@Test
	public void eachKeyDoesItsDeed() {
		village.call(() -> {
			GameWorld world = village.world();
			int enemies = world.getEntities(Families.Enemy).size();
			int fires = world.getEntities(Families.Fire).size();
			int idols = world.getEntities(Families.Idol).size();
			int events = world.getEntities(Families.Event).size();
			int afflictions = afflictions(world);
			// Thank-you gifts land among the save's global transactions, not among the world's
			// entities, so they are counted there.
			int transactions = world.app.saveStorage.getGlobalData().transactions.size;

			assertTrue(type('e'));
			assertEquals("a raider", enemies + 1, world.getEntities(Families.Enemy).size());
			assertTrue(type('f'));
			assertEquals("a fire", fires + 1, world.getEntities(Families.Fire).size());
			assertTrue(type('d'));
			assertEquals("an affliction", afflictions + 1, afflictions(world));
			assertTrue(type('i'));
			assertEquals("an idol", idols + 1, world.getEntities(Families.Idol).size());
			assertTrue(type('m'));
			assertTrue(type('n'));
			assertEquals("a merchant and neighbours on their way", events + 2, world.getEntities(Families.Event).size());
			assertTrue(type('g'));
			assertEquals("a thanks gift", transactions + 1, world.app.saveStorage.getGlobalData().transactions.size);

			// The k and l keys must only be taken; of the two, only k's tutorial hand is looked
			// at.
			assertTrue(type('k'));
			assertTrue("the tutorial hand", village.game.screenManager.getGame().gameUi.isHandVisible());
			assertTrue(type('l'));
			assertFalse("other keys are left to others", type('z'));
			// Input is switched back on before the call ends, so the village is not left deaf to
			// keys.
			world.input.deactivate();
			assertFalse("no cheat while input is off", type('e'));
			world.input.activate();
			return null;
		});
	}

	private static boolean type(char key) {
		return Gdx.input.getInputProcessor().keyTyped(key);
	}

	/**
	 * Sums the afflictions of every living villager, so the d key's one new affliction shows as a
	 * rise of one, whoever gets it.
	 */
	private static int afflictions(GameWorld world) {
		int count = 0;
		for (Entity villager : world.getEntities(Families.LivingVillager)) {
			count += ComponentMappers.Affliction.get(villager).afflictions.size;
		}
		return count;
	}
}
