package net.prideno.sacrifices.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.utils.Array;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.Families;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.GameWorldMetadata;
import net.prideno.sacrifices.game.notification.Notification;
import net.prideno.sacrifices.game.notification.NotificationType;
import net.prideno.sacrifices.game.sacrifice.IdolComponent;
import net.prideno.sacrifices.game.sacrifice.IdolOutcome;
import net.prideno.sacrifices.game.sacrifice.IdolType;
import net.prideno.sacrifices.game.sacrifice.SacrificesComponent;
import net.prideno.sacrifices.services.TransactionType;

/**
 * A village of a temple, an agora and sixteen villagers with faith to spend, started from the
 * menu's world generation: sacrifices, idols, divine powers and prayers.
 */
public class TempleTest {

	static Village village;
	static GameWorld world;

	@BeforeClass
	public static void open() {
		GameWorldMetadata parameters = new GameWorldMetadata();
		parameters.tutorial = false;
		parameters.characters = 16;
		parameters.food = 200;
		parameters.herbs = 200;
		parameters.faith = 2500;
		parameters.buildings.put("Temple1", 1);
		parameters.buildings.put("Agora1", 1);
		village = Village.open(parameters);
		world = village.world;
	}

	@AfterClass
	public static void close() {
		village.close();
	}

	/** Living adults, as the windows offer them. */
	static Array<Entity> adults(int count) {
		Array<Entity> found = new Array<Entity>();
		for (Entity e : world.getEntities(Families.LivingVillager)) {
			if (found.size < count && !ComponentMappers.Child.has(e) && world.stats.getStats(e).canBeAssigned) found.add(e);
		}
		assertEquals(count, found.size);
		return found;
	}

	@Test
	public void victimsGiveFaithBloodAndAnIdolThenTheTempleRestsTillTomorrow() {
		final Entity temple = world.getFirstEntity(Families.Temple);
		final SacrificesComponent sacrifices = ComponentMappers.Sacrifices.get(temple);
		assertTrue(sacrifices.available);
		final Array<Entity> victims = adults(2);
		float devotion = world.sacrifice.getTotalDevotion(victims);
		final float faith = world.state.getTotalFaith();
		final int blood = world.state.getTotalBlood();
		final int idols = world.getEntities(Families.Idol).size();
		final int living = world.getEntities(Families.LivingVillager).size();
		final int sacrificed = world.statistics.getStatistics().sacrifices;
		village.run(new Callable<Void>() {
			@Override
			public Void call() {
				world.sacrifice.sacrifice(temple, new Array<Entity>(victims));
				return null;
			}
		});
		assertFalse(sacrifices.available);
		for (int i = 0; i < 300 && sacrifices.ongoing.size > 0; i++) village.play(1);
		assertEquals("the ceremony ended", 0, sacrifices.ongoing.size);
		assertEquals(sacrificed + 2, world.statistics.getStatistics().sacrifices);
		assertEquals(living - 2, world.getEntities(Families.LivingVillager).size());
		// The god's share, as the ceremony's notice shows it: 180 faith and one blood for each point
		// of devotion, and a chest
		Notification notice = world.notification.findNotification(NotificationType.Sacrifice, null);
		assertNotNull(notice);
		int[] share = (int[]) notice.payload;
		assertTrue("devotion as the victims went: " + devotion + " " + share[1], share[1] >= (int) devotion - 1);
		assertEquals(share[1], share[0] / 180, 1);
		assertEquals(1, share[2]);
		assertTrue(world.state.getTotalFaith() - faith >= share[0]);
		assertEquals(blood + share[1], world.state.getTotalBlood());
		assertEquals(idols + 1, world.getEntities(Families.Idol).size());
		village.play(20);
		assertFalse("once a day", sacrifices.available);
		assertTrue(sacrifices.timeToNext > 0 && sacrifices.timeToNext <= 24 * 3600);
		// The day after
		sacrifices.lastOne -= 24 * 3600 * 1000L;
		village.play(20);
		assertTrue(sacrifices.available);
	}

	@Test
	public void anIdolOpensIntoThreeGifts() {
		final int opened = world.statistics.getStatistics().idolsOpened;
		Array<IdolOutcome> outcomes = village.run(new Callable<Array<IdolOutcome>>() {
			@Override
			public Array<IdolOutcome> call() {
				world.idol.createSacrificeIdol();
				int idols = world.getEntities(Families.Idol).size();
				Entity idol = null;
				for (Entity e : world.getEntities(Families.Idol)) if (ComponentMappers.Idol.get(e).type == IdolType.Regular) idol = e;
				Array<IdolOutcome> outcomes = new Array<IdolOutcome>(world.idol.useIdol(idol));
				assertEquals("opened, it is gone", idols - 1, world.getEntities(Families.Idol).size());
				return outcomes;
			}
		});
		assertEquals(3, outcomes.size);
		for (IdolOutcome outcome : outcomes) {
			assertNotNull(outcome.rarity);
			assertNotNull(outcome.title);
		}
		assertEquals(opened + 1, world.statistics.getStatistics().idolsOpened);
	}

	@Test
	public void aBoughtIdolOpensOnceAndAnotherOfTheSamePurchaseIsRefused() {
		village.run(new Callable<Void>() {
			@Override
			public Void call() {
				for (Entity idol : world.getEntities(Families.Idol)) world.removeEntity(idol);
				world.app.processTransaction(TransactionType.SingleIdol);
				Entity idol = world.getEntities(Families.Idol).first();
				IdolComponent bought = ComponentMappers.Idol.get(idol);
				assertEquals(IdolType.Premium, bought.type);
				String purchase = bought.transactionId;
				assertNotNull(purchase);
				assertEquals("three regular gifts, a rare item and blood", 5, world.idol.useIdol(idol).size);
				// A second idol of the same purchase
				Entity copy = world.entityFactory.createIdol(IdolType.Premium, purchase);
				assertEquals(0, world.idol.useIdol(copy).size);
				assertTrue("it stays", ComponentMappers.Idol.has(copy));
				return null;
			}
		});
	}
}
