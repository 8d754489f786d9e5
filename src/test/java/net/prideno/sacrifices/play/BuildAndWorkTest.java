/*
 * Opens one Village from custom world parameters and runs every test against that same world,
 * whatever order JUnit picks. State left by one test is seen by the next, so tests read values at
 * their start and compare against them, and several put supplies or flags back. Reads and edits of
 * the world go through village.call, and village.play advances time in seconds before the checks.
 * The helpers idle, assign and hold act for the player: they pick free adults, fill a building's
 * slots and set the village stock.
 */
package net.prideno.sacrifices.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.Families;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.GameWorldMetadata;
import net.prideno.sacrifices.game.ai.missions.Work;
import net.prideno.sacrifices.game.construction.BuildingComponent;
import net.prideno.sacrifices.game.construction.BuildingType;
import net.prideno.sacrifices.game.mission.AssignationMission;
import net.prideno.sacrifices.game.notification.NotificationType;
import net.prideno.sacrifices.game.production.SuppliesComponent;
import net.prideno.sacrifices.game.production.SupplyType;
import net.prideno.sacrifices.game.stats.StatSet;

/**
 * A village of a temple, an agora, a hunter and twelve villagers, started from the menu's world
 * generation: building, upgrading, assigning, producing, storing, eating and praying.
 */
public class BuildAndWorkTest {

	static Village village;
	static GameWorld world;

	@BeforeClass
	public static void open() {
		GameWorldMetadata parameters = new GameWorldMetadata();
		parameters.tutorial = false;
		parameters.characters = 12;
		// Large wood and stone stocks let the build and upgrade tests pay without running short;
		// food and herbs start at 150 each.
		parameters.food = 150;
		parameters.herbs = 150;
		parameters.wood = 1000;
		parameters.stone = 1000;
		parameters.blood = 10;
		parameters.buildings.put("Temple1", 1);
		parameters.buildings.put("Agora1", 1);
		parameters.buildings.put("Hunter1", 1);
		village = Village.open(parameters);
		world = village.world;
	}

	@AfterClass
	public static void close() {
		village.close();
	}

	@Test
	public void aStubIsPaidForThenBuiltByTheVillagers() {
		final Entity[] stub = new Entity[1];
		final float[] before = new float[2];
		village.call(new Callable<Void>() {
			@Override
			public Void call() {
				assertTrue(world.technology.canBuild(BuildingType.Lumberjack1));
				// The slot is copied before it is passed to createStub, so the slot list's own
				// vector is not handed over.
				Vector2 slot = world.construction.getAvailableBuildingSlots(BuildingType.Lumberjack1).first();
				// Wood is read before and after createStub, and the difference is the cost paid
				// when the stub is placed.
				before[0] = world.state.getTotalWood();
				stub[0] = world.construction.createStub(new Vector2(slot), BuildingType.Lumberjack1);
				before[1] = world.state.getTotalWood();
				return null;
			}
		});
		assertNotNull(stub[0]);
		assertEquals("Lumberjack1 costs 70 wood", 70, before[0] - before[1], 0.01f);
		BuildingComponent building = ComponentMappers.Building.get(stub[0]);
		assertTrue(building.stub);
		// 600 seconds for the villagers to finish the stub, after which it must have its final
		// type and a work assignation.
		village.play(600);
		assertFalse("built by the villagers", building.stub);
		assertEquals(BuildingType.Lumberjack1, building.type);
		assertTrue("the building got its work", ComponentMappers.Assignation.has(stub[0]));
	}

	/** Adult villagers with no work yet, as the slot's list offers them. */
	static Array<Entity> idle(int count) {
		// Walks the living villagers and keeps the first count of them that can be assigned, can
		// work and have no assignation; the test fails if fewer exist.
		Array<Entity> found = new Array<Entity>();
		for (Entity e : world.getEntities(Families.LivingVillager)) {
			StatSet stats = world.stats.getStats(e);
			if (found.size < count && stats.canBeAssigned && stats.canWork && stats.assignation == null) found.add(e);
		}
		assertEquals(count, found.size);
		return found;
	}

	/** The villagers put in the building's slots, as the slot's list does. */
	static Entity assign(final Entity building, final Array<Entity> villagers) {
		return village.call(new Callable<Entity>() {
			@Override
			public Entity call() {
				// The building's Assignation component points to a separate entity, and that
				// entity's mission is the AssignationMission that holds the slots.
				Entity assignation = ComponentMappers.Assignation.get(building).assignation;
				AssignationMission mission = (AssignationMission) ComponentMappers.Mission.get(assignation).mission;
				// Slot i takes villager i, so villagers fill the slots in order from the first
				// one.
				for (int i = 0; i < villagers.size; i++) mission.getAssigneds().set(i, villagers.get(i));
				return assignation;
			}
		});
	}

	@Test
	public void anUpgradeIsPaidForThenBuilt() {
		final Entity agora = village.building(BuildingType.Agora1);
		final float[] wood = new float[2];
		village.call(new Callable<Void>() {
			@Override
			public Void call() {
				assertFalse("Agora2 waits for politics", world.technology.canUpgrade(BuildingType.Agora1));
				// Politics is unlocked here and stays unlocked for every later test.
				world.technology.doUnlock(net.prideno.sacrifices.game.tech.Technology.Politics);
				assertTrue(world.technology.canUpgrade(BuildingType.Agora1));
				wood[0] = world.state.getTotalWood();
				world.construction.upgradeBuilding(agora);
				wood[1] = world.state.getTotalWood();
				return null;
			}
		});
		BuildingComponent building = ComponentMappers.Building.get(agora);
		assertTrue(building.upgrading);
		assertEquals("Agora2 costs 200 wood more than Agora1", 200, wood[0] - wood[1], 0.01f);
		village.play(900);
		assertFalse(building.upgrading);
		assertEquals(BuildingType.Agora2, building.type);
		assertEquals("its storage grew", 300, ComponentMappers.Storage.get(agora).wood, 0.01f);
	}

	@Test
	public void villagersPutInTheHuntersSlotsGoHuntThenTheHunterWaitsForThePlayer() {
		final Entity hunter = village.building(BuildingType.Hunter1);
		// Three idle adults fill the hunter's slots, and after 5 seconds each must be on its Work
		// mission and hold the assignation.
		final Array<Entity> hunters = idle(3);
		Entity assignation = assign(hunter, hunters);
		village.play(5);
		Work work = (Work) ComponentMappers.Mission.get(assignation).mission;
		for (Entity e : hunters) {
			assertEquals(work, world.mission.getCurrentMission(e));
			assertEquals(assignation, world.stats.getStats(e).assignation);
		}
		// Room in the stores
		SuppliesComponent supplies = new SuppliesComponent();
		// hold leaves food at zero, so the catch has room in the stores, while herbs stay at 200.
		supplies.herbs = 200;
		hold(supplies);
		// Read before play, so that food stored by earlier tests is not counted.
		float collected = world.statistics.getStatistics().foodCollected;
		village.play(680);
		assertTrue("food hunted", ComponentMappers.Production.get(hunter).currentProduction > 20);
		assertTrue("and stored", world.statistics.getStatistics().foodCollected > collected + 20);
		// A negative production time is taken as the hunter having stopped and waiting.
		assertTrue("the hunter waits for the player", ComponentMappers.Production.get(hunter).time < 0);
		assertEquals(Work.State.Wait, work.getState());
		// Meanwhile a villager with nothing to do carries the catch to the agora, or a warehouse
		Entity carrier = null;
		// Up to 30 one-second steps, until an assignee who is not one of the three hunters joins
		// the work as the carrier.
		for (int i = 0; i < 30 && carrier == null; i++) {
			village.play(1);
			for (Entity e : work.assignees) if (!hunters.contains(e, true)) carrier = e;
		}
		assertNotNull("a carrier came", carrier);
		Array<Entity> stores = new Array<Entity>();
		// The stores are the first Forum entity and every warehouse.
		stores.add(world.getFirstEntity(Families.Forum));
		for (Entity e : world.getEntities(Families.Warehouse)) stores.add(e);
		float closest = Float.MAX_VALUE;
		// Up to 120 half-second steps, tracking the least distance any non-hunter assignee comes
		// to the Carry_loc2 point of any store; the loop stops once that distance is within 0.3.
		for (int i = 0; i < 120 && closest > 0.3f; i++) {
			village.play(0.5f);
			for (Entity e : work.assignees) {
				if (hunters.contains(e, true)) continue;
				Vector2 at = ComponentMappers.Steerable.get(e).steerable.getPosition();
				for (Entity store : stores) {
					Vector3 drop = ComponentMappers.Building.get(store).positioning.get("Carry_loc2");
					closest = Math.min(closest, at.dst(drop.x, drop.y));
				}
			}
		}
		assertTrue("the carrier reached a drop point", closest <= 0.3f);
		village.call(new Callable<Void>() {
			@Override
			public Void call() {
				// Highlighting the hunter stands for the player selecting it, and this must start
				// its production time again.
				world.highlight.setHighlighted(hunter);
				return null;
			}
		});
		village.play(5);
		assertTrue("selected, it hunts again", ComponentMappers.Production.get(hunter).time >= 0);
	}

	static float hygiene() {
		float total = 0;
		// Sums the herbs value of every herbs consumer's Hygiene; tests compare totals taken
		// before and after play.
		for (Entity e : world.getEntities(Families.HerbsConsumer)) total += ComponentMappers.Hygiene.get(e).herbs;
		return total;
	}

	@Test
	public void villagersWashWithTheVillagesHerbsAndGetDirtyWithout() {
		SuppliesComponent supplies = new SuppliesComponent();
		supplies.food = supplies.herbs = 200;
		hold(supplies);
		float washed = hygiene();
		village.play(120);
		// Starting from 200 herbs, more than 10 must be used in 120 seconds.
		assertTrue("herbs used", world.state.getTotalHerbs() < 200 - 10);
		float kept = hygiene() - washed;
		// Out of herbs, each villager loses some 2.5 in two minutes
		supplies.herbs = 0;
		hold(supplies);
		washed = hygiene();
		village.play(120);
		float lost = hygiene() - washed;
		// Herbs go back to 200 before the assertion, so the village is restored even if the
		// assertion fails.
		supplies.herbs = 200;
		hold(supplies);
		// The threshold is half of 2.5 for each consumer: with 12 consumers, lost must be below
		// kept minus 15.
		assertTrue("dirtier without herbs: " + kept + " then " + lost, lost < kept - 2.5f * world.getEntities(Families.HerbsConsumer).size() / 2);
	}

	/** Spends what the village holds, or adds to it, so that it holds the given supplies. */
	static void hold(final SuppliesComponent wanted) {
		village.call(new Callable<Void>() {
			@Override
			public Void call() {
				// Spends all the food, herbs and faith held, then adds wanted. Wood, stone and
				// blood are left as they are, so any wood or stone in wanted is added on top of
				// them.
				SuppliesComponent all = new SuppliesComponent();
				all.food = world.state.getTotalFood();
				all.herbs = world.state.getTotalHerbs();
				all.faith = world.state.getTotalFaith();
				assertTrue(world.state.spendSupplies(all, false));
				world.state.addSupplies(wanted, false, false);
				return null;
			}
		});
	}

	@Test
	public void devoteVillagersBringFaithUpToTheTemplesStorage() {
		// Faith starts at zero, so the total after play is only what was generated.
		hold(new SuppliesComponent());
		float generation = 0;
		// The generation is summed before play, while the same villagers are still the only ones
		// counted.
		for (Entity e : world.getEntities(Families.FaithGenerator)) generation += world.stats.getStats(e).faithGeneration;
		// No birth, and no prayer starting or ending (they run out by the clock) meanwhile: only
		// the villagers counted give faith, their devotion decaying alone
		world.event.setProcessing(false);
		world.spawn.setProcessing(false);
		try {
			village.play(60);
		} finally {
			world.event.setProcessing(true);
			world.spawn.setProcessing(true);
		}
		// Three faith a minute for each point of devotion, as the villagers' stats give it
		assertEquals(3 * generation, world.state.getTotalFaith(), 0.03f * 3 * generation);
		SuppliesComponent faith = new SuppliesComponent();
		// Faith is set just under the cap, and after 60 more seconds the total must sit at 3000.
		faith.faith = 2990;
		hold(faith);
		village.play(60);
		assertEquals("no more than the temple holds", 3000, world.state.getTotalFaith(), 0.01f);
	}

	@Test
	public void theStoresHoldWhatIsProducedUpToTheirSizeAndAWarehouseAddsToThem() {
		final int foodStorage = world.state.getTotalFoodStorage();
		SuppliesComponent supplies = new SuppliesComponent();
		// Food is set 10 below total storage and then 50 is produced: only 10 fit, the total
		// equals storage, and the statistics count 10.
		supplies.food = foodStorage - 10;
		hold(supplies);
		final float collected = world.statistics.getStatistics().foodCollected;
		village.call(new Callable<Void>() {
			@Override
			public Void call() {
				SupplyType.Food.addProduction(world, 50);
				return null;
			}
		});
		assertEquals(foodStorage, world.state.getTotalFood(), 0.01f);
		assertEquals("what did not fit is not counted", collected + 10, world.statistics.getStatistics().foodCollected, 0.01f);
		final Entity[] warehouse = new Entity[1];
		village.call(new Callable<Void>() {
			@Override
			public Void call() {
				Vector2 slot = world.construction.getAvailableBuildingSlots(BuildingType.Warehouse1).first();
				warehouse[0] = world.construction.createStub(new Vector2(slot), BuildingType.Warehouse1);
				return null;
			}
		});
		village.play(5);
		// Five seconds after placing, the stub must not add any storage yet.
		assertEquals("a stub stores nothing", foodStorage, world.state.getTotalFoodStorage());
		village.play(600);
		assertFalse(ComponentMappers.Building.get(warehouse[0]).stub);
		// Once built, Warehouse1 adds 50 to the food storage.
		assertEquals(foodStorage + 50, world.state.getTotalFoodStorage());
	}

	@Test
	public void whatCannotBePaidForOrIsNotUnlockedIsNotBuilt() {
		village.call(new Callable<Void>() {
			@Override
			public Void call() {
				int buildings = world.getEntities(Families.Building).size();
				SuppliesComponent wood = new SuppliesComponent();
				// Spends all but 60 wood, which is 10 short of the 70 that Lumberjack1 costs.
				wood.wood = world.state.getTotalWood() - 60;
				assertTrue(world.state.spendSupplies(wood, false));
				Vector2 slot = world.construction.getAvailableBuildingSlots(BuildingType.Lumberjack1).first();
				assertFalse(world.construction.canAfford(BuildingType.Lumberjack1));
				assertNull("70 wood for 60", world.construction.createStub(new Vector2(slot), BuildingType.Lumberjack1));
				assertEquals(60, world.state.getTotalWood(), 0.01f);
				assertEquals(buildings, world.getEntities(Families.Building).size());
				// Technology and the end of the tutorial open the way
				assertFalse(world.technology.canBuild(BuildingType.House1));
				// Development is unlocked here and stays unlocked for later tests.
				world.technology.doUnlock(net.prideno.sacrifices.game.tech.Technology.Development);
				assertTrue(world.technology.canBuild(BuildingType.House1));
				assertFalse(world.technology.canBuild(BuildingType.House2));
				assertTrue(world.technology.canBuild(BuildingType.Warehouse1));
				assertFalse("the agora is given, not built", world.technology.canBuild(BuildingType.Agora1));
				assertFalse("no level above", world.technology.canUpgrade(BuildingType.Temple3));
				// Adds 1000 to the 60 left, so later tests can still build.
				wood.wood = 1000;
				world.state.addSupplies(wood, false, false);
				return null;
			}
		});
	}

	@Test
	public void aSlotDropsWhoeverCanNoLongerWorkThereAndAnEmptyWorkshopIsNoticed() {
		final Entity hut = village.call(new Callable<Entity>() {
			@Override
			public Entity call() {
				Vector2 slot = world.construction.getAvailableBuildingSlots(BuildingType.Herbalist1).first();
				// createBuilding places a finished herbalist at the slot directly, with no stub to
				// wait for.
				return world.entityFactory.createBuilding(BuildingType.Herbalist1, slot.x, slot.y);
			}
		});
		village.play(3);
		assertNotNull("a new herbalist stands empty", world.notification.findNotification(NotificationType.NoAssignation, hut));
		final Entity villager = idle(1).first();
		Entity assignation = assign(hut, new Array<Entity>(new Entity[] { villager }));
		village.play(3);
		assertEquals(assignation, world.stats.getStats(villager).assignation);
		assertNull("no longer", world.notification.findNotification(NotificationType.NoAssignation, hut));
		village.call(new Callable<Void>() {
			@Override
			public Void call() {
				// Young again
				world.child.makeChild(villager);
				return null;
			}
		});
		village.play(3);
		assertFalse(world.mission.getAssigneds(assignation).contains(villager, true));
		assertFalse(world.mission.getCurrentMission(villager) instanceof Work);
		assertNotNull("empty again", world.notification.findNotification(NotificationType.NoAssignation, hut));
	}
}
