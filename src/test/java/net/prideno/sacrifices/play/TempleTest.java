/*
 * Exercises a temple village with faith to spare through the game systems' own calls: a sacrifice
 * ceremony and the once-a-day rule, regular and bought idols, each divine power cast and its
 * effect waited for, the cost rules, and how the village event pool depends on head count. All
 * tests share one village and change it for good, by killing, removing idols and building huts, so
 * the helpers pick whatever eligible adults or free slots exist at the time. cast tops faith back
 * up to 2500 through faith, finds the power through offered, checks its price, and the test then
 * waits for the effect with playUntil.
 */
package net.prideno.sacrifices.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.Families;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.GameWorldMetadata;
import net.prideno.sacrifices.game.affliction.AfflictionSeriousness;
import net.prideno.sacrifices.game.construction.BuildingType;
import net.prideno.sacrifices.game.affliction.AfflictionTemplate;
import net.prideno.sacrifices.game.affliction.AfflictionType;
import net.prideno.sacrifices.game.event.Event;
import net.prideno.sacrifices.game.event.village.VillageEventPool;
import net.prideno.sacrifices.game.event.village.content.ForeignHumanAttack;
import net.prideno.sacrifices.game.event.village.content.MerchantArrival;
import net.prideno.sacrifices.game.event.village.content.NeighboursArrival;
import net.prideno.sacrifices.game.event.village.content.SpontaneousCombustion;
import net.prideno.sacrifices.game.health.DeathCause;
import net.prideno.sacrifices.game.notification.Notification;
import net.prideno.sacrifices.game.power.Earthquake;
import net.prideno.sacrifices.game.power.ExpertSexChange;
import net.prideno.sacrifices.game.power.Fertilization;
import net.prideno.sacrifices.game.power.FireBall;
import net.prideno.sacrifices.game.power.FireExtinction;
import net.prideno.sacrifices.game.power.GrowthSpurt;
import net.prideno.sacrifices.game.power.Healing;
import net.prideno.sacrifices.game.power.LightningBolt;
import net.prideno.sacrifices.game.power.Power;
import net.prideno.sacrifices.game.power.Rejuvenation;
import net.prideno.sacrifices.game.power.Resurrection;
import net.prideno.sacrifices.game.production.SuppliesComponent;
import net.prideno.sacrifices.game.notification.NotificationType;
import net.prideno.sacrifices.game.sacrifice.IdolComponent;
import net.prideno.sacrifices.game.stats.Gender;
import net.prideno.sacrifices.game.tech.Technology;
import net.prideno.sacrifices.game.sacrifice.IdolOutcome;
import net.prideno.sacrifices.game.sacrifice.IdolType;
import net.prideno.sacrifices.game.sacrifice.SacrificesComponent;
import net.prideno.sacrifices.services.TransactionType;

/**
 * A village of a temple, an agora and fourteen villagers with faith to spend, started from the
 * menu's world generation: sacrifices, idols, divine powers and prayers.
 */
public class TempleTest {

	/**
	 * Shared by every test and never reset between them.
	 */
	static Village village;
	static GameWorld world;

	@BeforeClass
	public static void open() {
		GameWorldMetadata parameters = new GameWorldMetadata();
		parameters.tutorial = false;
		// Too few for the village's own events, which would come at random
		parameters.characters = 14;
		parameters.food = 200;
		parameters.herbs = 200;
		// The same 2500 that faith restores before each cast.
		parameters.faith = 2500;
		parameters.buildings.put("Temple1", 1);
		parameters.buildings.put("Agora1", 1);
		// Village.open plays the first second before any test runs.
		village = Village.open(parameters);
		world = village.world;
	}

	@AfterClass
	public static void close() {
		village.close();
	}

	/** Living adults, as the windows offer them. */
	static Array<Entity> adults(int count) {
		// Collects the first count adults in iteration order who are not children and can be
		// assigned. If fewer exist, the assertion fails at once.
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
		// Devotion is summed before the ceremony, while the victims are still alive, to compare
		// against the god's share later.
		float devotion = world.sacrifice.getTotalDevotion(victims);
		final float faith = world.state.getTotalFaith();
		final int blood = world.state.getTotalBlood();
		final int idols = world.getEntities(Families.Idol).size();
		final int living = world.getEntities(Families.LivingVillager).size();
		final int sacrificed = world.statistics.getStatistics().sacrifices;
		village.call(new Callable<Void>() {
			@Override
			public Void call() {
				// A fresh array is passed, so victims stays unchanged whatever the sacrifice does
				// with the one it gets.
				world.sacrifice.sacrifice(temple, new Array<Entity>(victims));
				return null;
			}
		});
		// The temple stops being available as soon as the sacrifice starts, before any frame runs.
		assertFalse(sacrifices.available);
		// Plays in one-second steps, for at most 300 seconds, until no ceremony is ongoing.
		for (int i = 0; i < 300 && sacrifices.ongoing.size > 0; i++) village.play(1);
		assertEquals("the ceremony ended", 0, sacrifices.ongoing.size);
		assertEquals(sacrificed + 2, world.statistics.getStatistics().sacrifices);
		assertEquals(living - 2, world.getEntities(Families.LivingVillager).size());
		// The god's share, as the ceremony's notice shows it: 180 faith and one blood for each point
		// of devotion, and a chest
		Notification notice = world.notification.findNotification(NotificationType.Sacrifice, null);
		// The notice is looked up with no target.
		assertNotNull(notice);
		// From the assertions below, the payload holds faith, blood and chests, in that order.
		int[] share = (int[]) notice.payload;
		// Blood may fall one short of the truncated devotion. For devotion 12.7 it must be at
		// least 11.
		assertTrue("devotion as the victims went: " + devotion + " " + share[1], share[1] >= (int) devotion - 1);
		// Faith divided by 180 must match blood within one. For example, 12 blood goes with 2160
		// faith.
		assertEquals(share[1], share[0] / 180, 1);
		assertEquals(1, share[2]);
		// Faith may have risen by more than the share over the ceremony's seconds, hence the lower
		// bound.
		assertTrue(world.state.getTotalFaith() - faith >= share[0]);
		assertEquals(blood + share[1], world.state.getTotalBlood());
		assertEquals(idols + 1, world.getEntities(Families.Idol).size());
		village.play(20);
		// Twenty seconds later the temple is still closed, and timeToNext is somewhere within a
		// day, counted in seconds.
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
		Array<IdolOutcome> outcomes = village.call(new Callable<Array<IdolOutcome>>() {
			@Override
			public Array<IdolOutcome> call() {
				world.idol.createSacrificeIdol();
				int idols = world.getEntities(Families.Idol).size();
				Entity idol = null;
				// Keeps the last Regular idol in iteration order.
				for (Entity e : world.getEntities(Families.Idol)) if (ComponentMappers.Idol.get(e).type == IdolType.Regular) idol = e;
				// Copied so the outcomes are kept as they are.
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
		village.call(new Callable<Void>() {
			@Override
			public Void call() {
				// toArray takes a snapshot, so removing idols does not change the collection being
				// walked.
				for (Entity idol : world.getEntities(Families.Idol).toArray(Entity.class)) world.removeEntity(idol);
				// Processes a single-idol purchase, which must create one Premium idol carrying a
				// transaction id.
				world.app.processTransaction(TransactionType.SingleIdol);
				Entity idol = world.getEntities(Families.Idol).first();
				IdolComponent bought = ComponentMappers.Idol.get(idol);
				assertEquals(IdolType.Premium, bought.type);
				String purchase = bought.transactionId;
				assertNotNull(purchase);
				// A premium idol opens into five outcomes.
				assertEquals("three regular gifts, a rare item and blood", 5, world.idol.useIdol(idol).size);
				// A second idol of the same purchase
				Entity copy = world.entityFactory.createIdol(IdolType.Premium, purchase);
				assertEquals(0, world.idol.useIdol(copy).size);
				assertTrue("it stays", ComponentMappers.Idol.has(copy));
				return null;
			}
		});
	}

	/** Faith enough for any power. */
	static void faith() {
		village.call(new Callable<Void>() {
			@Override
			public Void call() {
				SuppliesComponent faith = new SuppliesComponent();
				// Adds only the difference to 2500. At 1700 faith, for example, 800 is added.
				faith.faith = 2500 - world.state.getTotalFaith();
				world.state.addSupplies(faith, false, false);
				return null;
			}
		});
	}

	/** The power of that kind the power panel offers for the target, or null. */
	static Power offered(Entity target, Class<? extends Power> type) {
		// Returns the first power of the given class, in the order availablePowers lists them.
		for (Power power : world.power.availablePowers(target)) {
			if (type.isInstance(power)) return power;
		}
		return null;
	}

	/**
	 * Casts the power that the panel offers for the target, as its card does, and checks that it
	 * cost its price.
	 */
	static void cast(final Class<? extends Power> type, final Entity target) {
		// The faith top-up runs in its own call, before the power is looked up.
		faith();
		village.call(new Callable<Void>() {
			@Override
			public Void call() {
				Power power = offered(target, type);
				assertNotNull(type.getSimpleName() + " offered", power);
				float faith = world.state.getTotalFaith();
				world.power.applyPower(power, target);
				// Exactly the power's reported cost must leave the stock, within 0.01.
				assertEquals(world.power.getPowerCost(power), faith - world.state.getTotalFaith(), 0.01f);
				// Once a power is applied, nothing more is offered for the same target, so each
				// later cast on it waits for the previous effect first.
				assertTrue("no other power meanwhile", world.power.availablePowers(target).size == 0);
				return null;
			}
		});
	}

	@Test
	public void lightningStrikesAVillagerDownAndResurrectionRaisesHim() {
		// The first eligible adult at the time of the test.
		final Entity villager = adults(1).first();
		cast(LightningBolt.class, villager);
		// playUntil checks every half second, for up to 60 seconds.
		assertTrue("struck down", village.playUntil(60, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return world.death.isDead(villager);
			}
		}));
		assertEquals(DeathCause.LightningBolt, ComponentMappers.Death.get(villager).cause);
		// Resurrection has to be offered for a villager who is dead.
		cast(Resurrection.class, villager);
		assertTrue("raised", village.playUntil(60, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !world.death.isDead(villager);
			}
		}));
	}

	@Test
	public void healingCuresTheAfflictionItIsFor() {
		// The second of three eligible adults, not the first one that the lightning test uses.
		final Entity villager = adults(3).get(1);
		village.call(new Callable<Void>() {
			@Override
			public Void call() {
				// A weak flu has to bring Healing for a weak disease into the offer.
				world.affliction.giveAffliction(villager, AfflictionTemplate.WeakFlu);
				Healing healing = (Healing) offered(villager, Healing.class);
				assertEquals(AfflictionType.Disease, healing.type);
				assertEquals(AfflictionSeriousness.Weak, healing.seriousness);
				return null;
			}
		});
		cast(Healing.class, villager);
		assertTrue("cured", village.playUntil(60, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !world.affliction.hasAffliction(villager, AfflictionTemplate.WeakFlu);
			}
		}));
	}

	@Test
	public void aFireballSetsABuildingAblazeAndRainPutsItOut() {
		final Entity hut = building();
		cast(FireBall.class, hut);
		assertTrue("ablaze", village.playUntil(60, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return world.fire.isOnFire(hut);
			}
		}));
		cast(FireExtinction.class, hut);
		assertTrue("put out", village.playUntil(60, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !world.fire.isOnFire(hut);
			}
		}));
	}

	/** A hut of the village to try powers on, built on the spot. */
	static Entity building() {
		return village.call(new Callable<Entity>() {
			@Override
			public Entity call() {
				// The first free slot for a house. If none is left, first throws.
				Vector2 slot = world.construction.getAvailableBuildingSlots(BuildingType.House1).first();
				return world.entityFactory.createBuilding(BuildingType.House1, slot.x, slot.y);
			}
		});
	}

	@Test
	public void anEarthquakeShutsABuildingThenBringsItDown() {
		final Entity hut = building();
		cast(Earthquake.class, hut);
		// The building is disabled at once, before any frame.
		assertTrue(ComponentMappers.Building.get(hut).disabled);
		// Its shocks follow the clock, and so does the world meanwhile, as on screen
		long end = System.currentTimeMillis() + 20000;
		// Up to 20 seconds of wall clock. Each pass plays one 0.05-second frame, then sleeps
		// whatever is left of 50 ms: a frame that took 12 ms sleeps 38.
		while (ComponentMappers.Building.has(hut) && !world.death.isDead(hut) && System.currentTimeMillis() < end) {
			long frame = System.currentTimeMillis();
			village.play(0.05f);
			try {
				Thread.sleep(Math.max(0, 50 - (System.currentTimeMillis() - frame)));
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		// Removal, death or health at zero or below all count as brought down.
		assertTrue("brought down", !ComponentMappers.Building.has(hut) || world.death.isDead(hut) || ComponentMappers.Health.get(hut).health <= 0);
	}

	@Test
	public void rejuvenationMakesAChildAndAGrowthSpurtAnAdultAgain() {
		// The third of four adults, so it differs from the villagers the earlier power tests pick.
		final Entity villager = adults(4).get(2);
		cast(Rejuvenation.class, villager);
		assertTrue("a child", village.playUntil(60, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ComponentMappers.Child.has(villager);
			}
		}));
		cast(GrowthSpurt.class, villager);
		assertTrue("grown", village.playUntil(60, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !ComponentMappers.Child.has(villager);
			}
		}));
	}

	@Test
	public void aChangeOfSexMakesAMotherWhomFertilizationMakesPregnant() {
		Entity man = null;
		for (Entity e : world.getEntities(Families.LivingVillager)) {
			// Keeps the last male adult for whom ExpertSexChange is offered. If there is none,
			// woman is null and cast fails on the offer.
			if (!ComponentMappers.Child.has(e) && ComponentMappers.Gender.get(e).gender == Gender.Male && offered(e, ExpertSexChange.class) != null) man = e;
		}
		final Entity woman = man;
		cast(ExpertSexChange.class, woman);
		assertTrue("a woman", village.playUntil(60, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// It also waits until powers are offered again, since cast needs Fertilization to
				// be on offer.
				return ComponentMappers.Gender.get(woman).gender == Gender.Female && world.power.availablePowers(woman).size > 0;
			}
		}));
		cast(Fertilization.class, woman);
		assertTrue("pregnant", village.playUntil(60, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Pregnancy is seen through a positive pregnancyTime on the spawn component.
				return ComponentMappers.Spawn.get(woman).pregnancyTime > 0;
			}
		}));
	}

	@Test
	public void withoutTheFaithAPowerDoesNothingAndTheocracyTakesAFifthOff() {
		village.call(new Callable<Void>() {
			@Override
			public Void call() {
				// The fifth adult, which is distinct from the adults the other casts pick.
				Entity villager = adults(5).get(4);
				Power bolt = offered(villager, LightningBolt.class);
				SuppliesComponent faith = new SuppliesComponent();
				// Spends everything above 999.
				faith.faith = world.state.getTotalFaith() - 999;
				assertTrue(world.state.spendSupplies(faith, false));
				// At 999 the bolt is too dear, so applyPower takes no faith and the bolt stays on
				// offer.
				assertFalse(world.power.canAfford(bolt));
				world.power.applyPower(bolt, villager);
				assertEquals(999, world.state.getTotalFaith(), 0.01f);
				assertNotNull("still offered", offered(villager, LightningBolt.class));
				world.technology.doUnlock(Technology.Theocracy);
				// After Theocracy the bolt costs 800, which the 999 left can pay.
				assertEquals(800, world.power.getPowerCost(bolt));
				assertTrue(world.power.canAfford(bolt));
				assertEquals(4800, world.power.getMassHealingCost());
				return null;
			}
		});
	}

	/** Newcomers or departures, as many as it takes for the village to count so many. */
	static Array<Entity> population(int count, Array<Entity> added) {
		// Adds villagers 3 units below the middle until the count is reached.
		while (world.getEntities(Families.LivingVillager).size() < count) {
			Vector2 middle = world.physics.getWorldCenter();
			added.add(world.entityFactory.createCharacter(middle.x, middle.y - 3));
		}
		while (world.getEntities(Families.LivingVillager).size() > count) world.removeEntity(added.pop());
		// Forces the state to recount, so the pool sees the new population at once.
		world.state.forceUpdate();
		return added;
	}

	/** The village events thrown, which the pool's update is asked for at once. */
	static Array<Entity> villageEvents(VillageEventPool pool) {
		Array<Entity> thrown = new Array<Entity>();
		// The event count before the pool runs. Anything past that index counts as thrown.
		int events = world.getEntities(Families.Event).size();
		// At most 20 attempts, stopping at the first throw.
		for (int i = 0; i < 20 && thrown.size == 0; i++) {
			// A chance of delta / (ten minutes or less): certain for such a delta
			pool.update(world, world.event, 1e6f);
			// Relies on new events being appended at the end of the family.
			for (int e = events; e < world.getEntities(Families.Event).size(); e++) thrown.add(world.getEntities(Families.Event).get(e));
		}
		return thrown;
	}

	@Test
	public void aVillageOfSixteenDrawsMerchantsNeighboursRaidersOrFireAndASmallerOneNothing() {
		village.call(new Callable<Void>() {
			@Override
			public Void call() {
				Array<Entity> added = new Array<Entity>();
				VillageEventPool pool = new VillageEventPool();
				// At fifteen villagers the pool throws nothing.
				population(15, added);
				assertEquals(0, villageEvents(pool).size);
				population(16, added);
				Array<Entity> thrown = villageEvents(pool);
				// At sixteen, exactly one event.
				assertEquals(1, thrown.size);
				Event event = ComponentMappers.Event.get(thrown.first()).event;
				assertTrue(event.getClass().getSimpleName(), event instanceof MerchantArrival || event instanceof NeighboursArrival
						|| event instanceof ForeignHumanAttack || event instanceof SpontaneousCombustion);
				assertNotNull(event.level);
				// Nothing comes of it here
				world.removeEntity(thrown.first());
				// Takes the added villagers out again, so the population goes back to what it was.
				for (Entity e : added) world.removeEntity(e);
				return null;
			}
		});
	}
}
