package net.prideno.sacrifices.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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
import net.prideno.sacrifices.game.ai.missions.Work;
import net.prideno.sacrifices.game.construction.BuildingComponent;
import net.prideno.sacrifices.game.construction.BuildingType;
import net.prideno.sacrifices.game.mission.AssignationMission;
import net.prideno.sacrifices.game.production.SuppliesComponent;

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

	static Entity building(BuildingType type) {
		for (Entity e : world.getEntities(Families.Building)) {
			if (ComponentMappers.Building.get(e).type == type) return e;
		}
		return null;
	}

	@Test
	public void aStubIsPaidForThenBuiltByTheVillagers() {
		final Entity[] stub = new Entity[1];
		final float[] before = new float[2];
		village.run(new Callable<Void>() {
			@Override
			public Void call() {
				assertTrue(world.technology.canBuild(BuildingType.Lumberjack1));
				Vector2 slot = world.construction.getAvailableBuildingSlots(BuildingType.Lumberjack1).first();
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
		village.play(600);
		assertFalse("built by the villagers", building.stub);
		assertEquals(BuildingType.Lumberjack1, building.type);
		assertTrue("the building got its work", ComponentMappers.Assignation.has(stub[0]));
	}

	/** Adult villagers with no work yet, as the slot's list offers them. */
	static Array<Entity> idle(int count) {
		Array<Entity> found = new Array<Entity>();
		for (Entity e : world.getEntities(Families.LivingVillager)) {
			if (found.size < count && world.stats.getStats(e).canBeAssigned && world.stats.getStats(e).assignation == null) found.add(e);
		}
		assertEquals(count, found.size);
		return found;
	}

	/** The villagers put in the building's slots, as the slot's list does. */
	static Entity assign(final Entity building, final Array<Entity> villagers) {
		return village.run(new Callable<Entity>() {
			@Override
			public Entity call() {
				Entity assignation = ComponentMappers.Assignation.get(building).assignation;
				AssignationMission mission = (AssignationMission) ComponentMappers.Mission.get(assignation).mission;
				for (int i = 0; i < villagers.size; i++) mission.getAssigneds().set(i, villagers.get(i));
				return assignation;
			}
		});
	}

	@Test
	public void anUpgradeIsPaidForThenBuilt() {
		final Entity agora = building(BuildingType.Agora1);
		final float[] wood = new float[2];
		village.run(new Callable<Void>() {
			@Override
			public Void call() {
				assertFalse("Agora2 waits for politics", world.technology.canUpgrade(BuildingType.Agora1));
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
		final Entity hunter = building(BuildingType.Hunter1);
		final Array<Entity> hunters = idle(3);
		Entity assignation = assign(hunter, hunters);
		village.play(5);
		Work work = (Work) ComponentMappers.Mission.get(assignation).mission;
		for (Entity e : hunters) {
			assertEquals(work, world.mission.getCurrentMission(e));
			assertEquals(assignation, world.stats.getStats(e).assignation);
		}
		float collected = world.statistics.getStatistics().foodCollected;
		village.play(680);
		assertTrue("food hunted", world.statistics.getStatistics().foodCollected > collected + 50);
		assertTrue("the hunter waits for the player", ComponentMappers.Production.get(hunter).time < 0);
		assertEquals(Work.State.Wait, work.getState());
		// Meanwhile a villager with nothing to do carries the catch to the agora
		Entity carrier = null;
		for (int i = 0; i < 30 && carrier == null; i++) {
			village.play(1);
			for (Entity e : work.assignees) if (!hunters.contains(e, true)) carrier = e;
		}
		assertNotNull("a carrier came", carrier);
		com.badlogic.gdx.math.Vector3 point = ComponentMappers.Building.get(world.getFirstEntity(Families.Forum)).positioning.get("Carry_loc2");
		Vector2 drop = new Vector2(point.x, point.y);
		Vector2 at = ComponentMappers.Steerable.get(carrier).steerable.getPosition();
		float closest = at.dst(drop);
		for (int i = 0; i < 60 && closest > 0.3f; i++) {
			village.play(0.5f);
			closest = Math.min(closest, at.dst(drop));
		}
		assertTrue("the carrier reached the agora's drop point", closest <= 0.3f);
		village.run(new Callable<Void>() {
			@Override
			public Void call() {
				world.highlight.setHighlighted(hunter);
				return null;
			}
		});
		village.play(5);
		assertTrue("selected, it hunts again", ComponentMappers.Production.get(hunter).time >= 0);
	}
}
