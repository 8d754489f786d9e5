/*
 * Lives through one shared village, grown from seed 23, to check what happens in it: raiders and
 * fights, zealots, fire and the well, death, burial and resurrection, births and housing,
 * afflictions, hunger, animals, moods, notifications and history. Each test works inside
 * village.call, which hands back what its lambda returns. Time passes between calls through
 * village.live, or inside one call through world.fastForward. Tests share the world and run in no
 * fixed order, so each picks its own villagers or buildings, and most put back the food, health or
 * fires they changed. Entities found in one call reach the next through one-element arrays, since
 * a lambda may capture only effectively final locals.
 */
package net.prideno.sacrifices.life;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.Families;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.GameWorldMetadata;
import net.prideno.sacrifices.game.affliction.AfflictionSeriousness;
import net.prideno.sacrifices.game.affliction.AfflictionTemplate;
import net.prideno.sacrifices.game.affliction.AfflictionType;
import net.prideno.sacrifices.game.ai.missions.BeAnAnimal;
import net.prideno.sacrifices.game.ai.missions.CollectBody;
import net.prideno.sacrifices.game.ai.missions.FightEnemy;
import net.prideno.sacrifices.game.ai.missions.Revive;
import net.prideno.sacrifices.game.ai.missions.ZealotAttack;
import net.prideno.sacrifices.game.city.EnemyType;
import net.prideno.sacrifices.game.construction.BuildingType;
import net.prideno.sacrifices.game.event.HistoryComponent;
import net.prideno.sacrifices.game.fight.Fight;
import net.prideno.sacrifices.game.fight.FightOutcome;
import net.prideno.sacrifices.game.health.CharacterBlueprint;
import net.prideno.sacrifices.game.health.DeathCause;
import net.prideno.sacrifices.game.inventory.ItemState;
import net.prideno.sacrifices.game.inventory.ItemTemplate;
import net.prideno.sacrifices.game.notification.Notification;
import net.prideno.sacrifices.game.notification.NotificationListener;
import net.prideno.sacrifices.game.notification.NotificationType;
import net.prideno.sacrifices.game.rarity.Rarity;
import net.prideno.sacrifices.game.tech.Technology;

/**
 * The life of a village made as the advanced settings make one: raiders, fire, death and what
 * follows, births and houses, afflictions, animals, moods, notifications and history.
 */
public class LifeTest {

	private static Village village;

	@BeforeClass
	public static void open() {
		GameWorldMetadata parameters = new GameWorldMetadata();
		parameters.tutorial = false;
		parameters.seed = 23L;
		// Counts each name's repeats, so the six House1 entries become one entry of 6: the first
		// put writes 0 + 1, the sixth 5 + 1.
		for (String building : new String[] {"Temple1", "Agora1", "House1", "House1", "House1", "House1", "House1", "House1", "Well", "Graveyard", "Warehouse1"}) {
			parameters.buildings.put(building, parameters.buildings.get(building, 0) + 1);
		}
		parameters.characters = 22;
		parameters.animals = 3;
		// Stocks far above need keep shortage out of the tests that are not about it; the starving
		// test lowers food and then sets it back to 3000.
		parameters.food = parameters.herbs = 3000;
		parameters.wood = parameters.stone = 1000;
		parameters.blood = 30;
		parameters.faith = 3000;
		village = new Village(parameters);
	}

	@AfterClass
	public static void close() {
		village.close();
	}

	@Test
	public void raidersAreFoughtByArmedVillagers() {
		final Entity[] raider = new Entity[1];
		final Entity[] armed = new Entity[4];
		village.call(() -> {
			GameWorld world = village.world();
			for (int i = 0; i < armed.length; i++) {
				// Four villagers with epic heavy weapons give the raider armed fighters to meet
				// him.
				armed[i] = village.villager();
				world.inventory.giveItem(armed[i], world.entityFactory.createItem(Rarity.Epic, ItemState.Improved, ItemTemplate.HeavyWeapon1));
			}
			Vector2 border = new Vector2();
			world.physics.findRandomBorderLocation(border);
			raider[0] = world.entityFactory.createEnemyCharacter(border.x, border.y, EnemyType.Thief, Rarity.Common);
			return null;
		});
		// Villagers busy elsewhere come at the next missions' check
		for (int i = 0; i < 6 && !village.call(() -> village.world().mission.getCurrentMission(raider[0]) != null && village.world().mission.getCurrentMission(raider[0]).assignees.size > 1); i++) village.live(5);
		// The loop above allowed up to six rounds of live(5) for the raider's mission to count
		// more than one assignee, so that a villager fights even if the raider himself is listed.
		village.call(() -> {
			GameWorld world = village.world();
			assertNotNull(world.notification.findNotificationByPayload(NotificationType.Enemies, EnemyType.Thief));
			FightEnemy fight = (FightEnemy) world.mission.getCurrentMission(raider[0]);
			assertTrue(fight.assignees.size > 1);
			for (Entity fighter : fight.assignees) {
				// The armed, and the bare-handed fighters their trait makes
				assertTrue("only those who can fight go for the raider", fighter == raider[0] || world.stats.getStats(fighter).canFight);
			}
			return null;
		});
		// Up to twelve rounds of live(10) for the fight to kill the raider; the loop stops as soon
		// as he is dead.
		for (int i = 0; i < 12 && !village.call(() -> village.world().death.isDead(raider[0])); i++) village.live(10);
		village.call(() -> {
			GameWorld world = village.world();
			assertTrue("the raider fell", world.death.isDead(raider[0]));
			assertFalse(world.fight.hasOngoingFight(raider[0]));
			return null;
		});
	}

	@Test
	public void fightWantsAnAllyAndGoesOnUntilASideFalls() {
		village.call(() -> {
			GameWorld world = village.world();
			Vector2 border = new Vector2();
			world.physics.findRandomBorderLocation(border);
			// A newly made enemy already has an ongoing fight, which the next line fetches.
			Entity raider = world.entityFactory.createEnemyCharacter(border.x, border.y, EnemyType.Cannibal, Rarity.Common);
			Fight fight = world.fight.getOngoingFight(raider);
			float health = world.health.getHealth(raider);
			// With no one on the allies' side, even an update of 100 deals no blow, and the
			// raider's health stays exactly as it was.
			assertSame("no ally, no blow", FightOutcome.NoneDie, world.fight.updateFight(fight, 100));
			assertEquals(health, world.health.getHealth(raider), 0f);

			Entity ally = village.villager();
			world.inventory.giveItem(ally, world.entityFactory.createItem(Rarity.Epic, ItemState.Improved, ItemTemplate.HeavyWeapon1));
			// Stats are refreshed so that the new weapon counts before the ally joins.
			world.stats.refreshStats(ally);
			world.fight.addToFight(ally, fight, Fight.Side.Allies);
			// Adding 2 minus the current health leaves the raider at 2, for example 40 + (2 - 40)
			// = 2, which is low enough for resolving the fight to kill him.
			world.health.addHealth(raider, 2 - world.health.getHealth(raider));
			assertSame(FightOutcome.EnemyDies, world.fight.resolveFight(fight));

			// The ally and the raider are killed and the fight is destroyed, so no fight outlives
			// the test.
			world.death.kill(ally, DeathCause.Fight);
			assertFalse("the dead leave the fight", world.fight.hasOngoingFight(ally));
			world.fight.destroyFight(fight);
			world.death.kill(raider, DeathCause.Fight);
			return null;
		});
	}

	@Test
	public void zealotsWithNoOneToConvertGoHome() {
		village.call(() -> {
			GameWorld world = village.world();
			// A zealot comes as the whole village burns: no one is his to convert
			for (Entity villager : world.getEntities(Families.LivingVillager)) world.fire.setOnFire(villager);
			Vector2 border = new Vector2();
			world.physics.findRandomBorderLocation(border);
			Entity zealot = world.entityFactory.createEnemyCharacter(border.x, border.y, EnemyType.Zealot, Rarity.Common);
			world.spriter.initializeSpriterPlayer(zealot);
			// A zero-step fight update comes next; the cast below relies on the zealot holding a
			// ZealotAttack mission by then.
			world.fight.updateBuffered(0);
			ZealotAttack attack = (ZealotAttack) world.mission.getCurrentMission(zealot);
			// He looks again after 5 s, in vain; then the fires go out before anyone is hurt
			for (int i = 0; i < 6; i++) attack.update(world, 1);
			assertSame("he goes home", ZealotAttack.ZealotAttackState.Leave, attack.getState());
			// The fires are copied to an array first, so putting them out does not change the list
			// being walked.
			for (Entity burning : world.getEntities(Families.Fire).toArray(Entity.class)) world.fire.extinguishFire(burning);
			return null;
		});
		village.live(1);
	}

	@Test
	public void fireIsPutOutWithWaterFromTheWell() {
		final Entity[] house = new Entity[1];
		village.call(() -> {
			house[0] = village.building(BuildingType.House1);
			village.world().fire.setOnFire(house[0]);
			assertNotNull(village.world().notification.findNotification(NotificationType.Fire, house[0]));
			return null;
		});
		// Each trip to the well and back (some 35 s) may leave it burning; the house stands some 190 s
		for (int i = 0; i < 36 && village.call(() -> village.world().fire.isOnFire(house[0])); i++) village.live(5);
		village.call(() -> {
			GameWorld world = village.world();
			assertFalse("the fire is out", world.fire.isOnFire(house[0]));
			float health = world.health.getRelativeHealthNoStats(house[0]);
			// Strictly between 0 and 1: the house lost health but did not burn down.
			assertTrue("it burnt for a while: " + health, health < 1f && health > 0f);
			// Restores the house to full health, so later tests find it whole.
			world.health.addPercentHealthNoStats(house[0], 1f);
			return null;
		});
	}

	@Test
	public void fireBurnsBuildingsLessOnceArchitectureIsKnown() {
		village.call(() -> {
			GameWorld world = village.world();
			Entity warehouse = village.building(BuildingType.Warehouse1);
			world.fire.setOnFire(warehouse);
			float health = world.health.getHealth(warehouse);
			// Ten of fire must take 20 health, 2 a second; after Architecture another ten take
			// only 10 more, so the total loss is 30.
			world.fire.updateBuffered(10);
			assertEquals("2 a second", health - 20, world.health.getHealth(warehouse), .01f);
			world.technology.doUnlock(Technology.Architecture);
			world.fire.updateBuffered(10);
			assertEquals("1 a second", health - 30, world.health.getHealth(warehouse), .01f);
			// The warehouse is put out and healed, so it burns no further in later tests.
			world.fire.extinguishFire(warehouse);
			world.health.addPercentHealthNoStats(warehouse, 1f);
			assertFalse("a well does not burn", Families.Inflammable.matches(village.building(BuildingType.Well)));
			return null;
		});
	}

	@Test
	public void theDeadAreCarriedAwayThenRestInTheGraveyardUntilRaised() {
		final Entity[] dead = new Entity[1];
		final int[] id = new int[1];
		final String[] name = new String[1];
		village.call(() -> {
			GameWorld world = village.world();
			dead[0] = village.villager();
			// The id and the name are kept, because the body's entity is removed later and can no
			// longer be read.
			id[0] = ComponentMappers.Id.get(dead[0]).id;
			name[0] = ComponentMappers.Name.get(dead[0]).name;
			int deaths = world.statistics.getStatistics().deaths;
			world.death.kill(dead[0], DeathCause.Disease);
			// Killing the dead again must not count a second death.
			world.death.kill(dead[0], DeathCause.Disease);
			assertEquals("one death", deaths + 1, world.statistics.getStatistics().deaths);
			assertNotNull(world.notification.findNotification(NotificationType.Death, dead[0]));
			// The body gets a CollectBody mission, which the loop below waits on.
			assertTrue(world.mission.getCurrentMission(dead[0]) instanceof CollectBody);
			return null;
		});
		// Two carry the body away from the village
		for (int i = 0; i < 24 && !village.call(() -> atExit(village.world(), dead[0])); i++) village.live(5);
		// The loop above allowed up to 24 rounds of live(5) for the body to come within .5 of its
		// closest exit.
		village.call(() -> {
			GameWorld world = village.world();
			assertTrue("carried out of the village", atExit(world, dead[0]));
			// Days go by while the village is left
			world.fastForward(3700);
			assertNull("the body is gone", world.findEntityById(id[0]));
			Array<CharacterBlueprint> deceased = world.death.getDeceasedDescriptors();
			// Bodies laid to rest in one go, as one fallen to a raider earlier, come in the reverse order of their deaths
			CharacterBlueprint remembered = null;
			// Keeps the last blueprint that bears the dead villager's name; if none matched, the
			// next line fails on null.
			for (CharacterBlueprint one : deceased) if (one.name.equals(name[0])) remembered = one;
			assertSame(DeathCause.Disease, remembered.deathCause);

			// Blood is set to exactly the cost, which is also kept in blood, so the raise must
			// spend all of it to leave 0.
			int blood = village.supplies().blood = world.death.getResurrectionCost(remembered.rarity);
			Entity raised = world.death.resurrect(remembered, true);
			assertEquals(remembered.name, ComponentMappers.Name.get(raised).name);
			assertEquals(0, village.supplies().blood);
			assertFalse(deceased.contains(remembered, true));
			assertTrue(world.mission.getCurrentMission(raised) instanceof Revive);
			assertTrue(blood > 0);
			return null;
		});
	}

	@Test
	public void resurrectionWantsItsBloodAndTheDeadInTheGraveyard() {
		final int[] remembered = new int[1];
		village.call(() -> {
			GameWorld world = village.world();
			Entity sacrificed = village.villager(), kidnapped = village.villager();
			// The list's size before these deaths marks where their blueprints will start.
			remembered[0] = world.death.getDeceasedDescriptors().size;
			world.death.kill(sacrificed, DeathCause.Sacrifice);
			world.death.kill(kidnapped, DeathCause.Kidnapping);
			// Both are marked for removal, and the live(2) that follows gives the world time to
			// take them away and record what it keeps of them.
			world.death.markForRemoval(sacrificed);
			world.death.markForRemoval(kidnapped);
			return null;
		});
		village.live(2);
		village.call(() -> {
			GameWorld world = village.world();
			Array<CharacterBlueprint> deceased = world.death.getDeceasedDescriptors();
			// Another villager may die of his own in the meantime
			CharacterBlueprint last = null;
			// Only the entries from the marked size on are new; none may be a sacrifice, and the
			// last kidnapping among them is the villager to raise.
			for (int i = remembered[0]; i < deceased.size; i++) {
				assertNotSame("the sacrificed are not kept", DeathCause.Sacrifice, deceased.get(i).deathCause);
				if (deceased.get(i).deathCause == DeathCause.Kidnapping) last = deceased.get(i);
			}
			assertNotNull(last);

			// One blood short of the cost: resurrect returns null and leaves the blueprint in the
			// list.
			village.supplies().blood = world.death.getResurrectionCost(last.rarity) - 1;
			assertNull(world.death.resurrect(last, true));
			assertTrue("still there to raise", deceased.contains(last, true));
			assertEquals(2, world.death.getResurrectionCost(Rarity.Common));
			assertEquals(4, world.death.getResurrectionCost(Rarity.Epic));
			return null;
		});
	}

	@Test
	public void birthsGiveChildrenAHomeThenTheyGrowUp() {
		final Entity[] child = new Entity[1];
		village.call(() -> {
			GameWorld world = village.world();
			// Housing is updated first, so that hasHouse below sees current homes.
			world.housing.forceUpdate();
			Entity mother = null;
			for (Entity one : world.getEntities(Families.Mother)) {
				// Keeps the last mother who has a house and is not herself a child.
				if (world.housing.hasHouse(one) && !world.child.isChild(one)) mother = one;
			}
			int births = world.statistics.getStatistics().births;
			int villagers = world.getEntities(Families.LivingVillager).size();
			final List<Notification> told = new ArrayList<Notification>();
			NotificationListener listener = new Listener(told);
			world.notification.registerNotifier(listener);
			// The list is cleared after registering, so only what is told from here on is kept.
			told.clear();
			// Hers alone: another mother's pregnancy, begun as the village lived, could end meanwhile
			for (Entity one : world.getEntities(Families.Mother)) if (one != mother) world.spawn.makeNotPregnant(one);
			world.spawn.makePregnant(mother);
			assertTrue(world.spawn.isPregnant(mother));
			// The mother's time goes by while the village is left
			world.fastForward(1300);
			assertFalse(world.spawn.isPregnant(mother));
			assertEquals(births + 1, world.statistics.getStatistics().births);
			assertEquals(villagers + 1, world.getEntities(Families.LivingVillager).size());
			// peek gives the Child family's last entry, which is taken to be the newborn.
			child[0] = world.getEntities(Families.Child).peek();
			world.notification.unregisterNotifier(listener);
			Notification birth = null;
			// Keeps the last birth notice heard; its target must be the child.
			for (Notification one : told) if (one.type == NotificationType.Birth) birth = one;
			assertSame("the village is told", child[0], birth.target);
			assertSame("born at home", world.housing.getHouse(mother), world.housing.getHouse(child[0]));
			HistoryComponent history = ComponentMappers.History.get(child[0]);
			assertEquals("newborn", history.events.first().key);
			world.stats.refreshStats(child[0]);
			assertFalse(world.stats.getStats(child[0]).canWork);
			// The child's time is set just short of growing up, so three more of living carry it
			// over, after which it can work.
			ComponentMappers.Child.get(child[0]).time = 3599;
			return null;
		});
		village.live(3);
		village.call(() -> {
			GameWorld world = village.world();
			assertFalse("grown up", world.child.isChild(child[0]));
			world.stats.refreshStats(child[0]);
			assertTrue(world.stats.getStats(child[0]).canWork);
			return null;
		});
	}

	@Test
	public void housesTakeInVillagersUpToTheirRoomAndTellOfTheHomeless() {
		village.call(() -> {
			GameWorld world = village.world();
			// Both forced updates make the housing and the total room current before anything is
			// counted.
			world.housing.forceUpdate();
			world.state.forceUpdate();
			int room = world.state.getTotalHousing();
			int villagers = world.getEntities(Families.LivingVillager).size();
			// Creates characters until there is one more villager than room: with room 24 and 22
			// villagers, i runs from 22 to 24 and adds three, making 25.
			for (int i = villagers; i <= room; i++) world.entityFactory.createCharacter(40, 40, Rarity.Common);
			world.housing.forceUpdate();
			int housed = 0;
			Entity homeless = null;
			for (Entity villager : world.getEntities(Families.LivingVillager)) {
				if (world.housing.hasHouse(villager)) housed++;
				else homeless = villager;
			}
			// All the room is filled, so the villager left over is homeless and told of; homeless
			// holds the last one met without a house.
			assertEquals(room, housed);
			assertFalse(world.housing.isEveryoneHoused());
			assertNotNull(world.notification.findNotification(NotificationType.Homeless, homeless));

			// A mother's newborn takes a place at her home, and a neighbour moves out
			Entity house = village.building(BuildingType.House1);
			// The house's first dweller stands as the mother, and the last of her neighbours is
			// the one expected to move out.
			Entity mother = world.housing.getDwellers(house).first();
			Entity neighbour = world.housing.getNeighbours(mother).peek();
			// Forcing the homeless villager into her house returns that house, moves the neighbour
			// out to make room, and moves the newcomer in.
			assertSame(house, world.housing.forceIntoSameHouse(mother, homeless));
			assertFalse(world.housing.getDwellers(house).contains(neighbour, true));
			assertSame("the newborn moves in", house, world.housing.getHouse(homeless));
			return null;
		});
	}

	@Test
	public void afflictionsWeakenUntilCured() {
		village.call(() -> {
			GameWorld world = village.world();
			Entity sick = village.villager();
			world.stats.refreshStats(sick);
			int strength = world.stats.getStats(sick).strength;
			world.affliction.giveAffliction(sick, AfflictionTemplate.Numbness);
			// The second numbness is not counted again: strength drops by one only, floored at
			// zero.
			world.affliction.giveAffliction(sick, AfflictionTemplate.Numbness);
			world.affliction.giveAffliction(sick, AfflictionTemplate.Venom);
			world.affliction.giveAffliction(sick, AfflictionTemplate.DeadlyVenom);
			world.stats.refreshStats(sick);
			assertEquals("one numbness", Math.max(0, strength - 1), world.stats.getStats(sick).strength);
			Notification disease = world.notification.findNotification(NotificationType.Disease, sick);
			assertNotNull(disease);

			// Removing serious diseases takes away numbness and venom but leaves the permanent
			// deadly venom, and strength returns to its first value.
			world.affliction.removeAfflictions(sick, AfflictionType.Disease, AfflictionSeriousness.Serious);
			assertFalse(world.affliction.hasAffliction(sick, AfflictionTemplate.Numbness));
			assertFalse(world.affliction.hasAffliction(sick, AfflictionTemplate.Venom));
			assertTrue("the permanent one stays", world.affliction.hasAffliction(sick, AfflictionTemplate.DeadlyVenom));
			world.stats.refreshStats(sick);
			assertEquals(strength, world.stats.getStats(sick).strength);

			world.affliction.removeAllAfflictions(sick);
			// A forced notification update follows the cure, so the disease notice is checked only
			// after it could have been dropped.
			world.notification.forceUpdate();
			assertFalse("cured, the notice goes", world.notification.getNotifications(sick).contains(disease, true));
			return null;
		});
	}

	@Test
	public void permanentAfflictionsHurt() {
		village.call(() -> {
			GameWorld world = village.world();
			Entity sick = village.villager();
			float health = world.health.getHealth(sick);
			world.affliction.giveAffliction(sick, AfflictionTemplate.PermanentAnthrax);
			// Permanent anthrax takes 35 health at once, checked to within .01.
			assertEquals(health - 35, world.health.getHealth(sick), .01f);

			world.affliction.giveSeriousHygieneDisease(sick);
			assertTrue(world.affliction.hasAffliction(sick, AfflictionType.Disease, AfflictionSeriousness.Serious));
			// The serious hygiene disease leaves its history line as the latest event.
			assertEquals("hygienedisease", ComponentMappers.History.get(sick).events.peek().key);
			return null;
		});
	}

	@Test
	public void theStarvingEatTheLastFoodInStock() {
		final float[] food = new float[1];
		village.call(() -> {
			GameWorld world = village.world();
			// Each one's share, 1/1024, is less than a second's need, and no one has food left of his own
			food[0] = village.supplies().food = world.getEntities(Families.FoodConsumer).size() / 1024f;
			// Taking 100 percent of each eater's own food empties it, so only the stock can feed
			// them.
			for (Entity eater : world.getEntities(Families.FoodConsumer)) world.hunger.addPercentFood(eater, -1);
			return null;
		});
		village.live(3);
		village.call(() -> {
			// Any drop passes: the stock must be lower than it was set, and then it is put back to
			// 3000.
			assertTrue("the stock is eaten: " + village.supplies().food, village.supplies().food < food[0]);
			village.supplies().food = 3000;
			return null;
		});
	}

	@Test
	public void animalsRoamTheVillage() {
		final Vector2 at = new Vector2();
		village.call(() -> {
			GameWorld world = village.world();
			Entity animal = world.getEntities(Families.Animal).first();
			assertTrue(world.mission.getCurrentMission(animal) instanceof BeAnAnimal);
			// set copies the position, so the saved point does not move with the animal.
			at.set(ComponentMappers.Steerable.get(animal).steerable.getPosition());
			return null;
		});
		village.live(30);
		village.call(() -> {
			GameWorld world = village.world();
			// Three animals were asked for, and thirty of living must neither add nor remove any.
			assertEquals("none comes or goes", 3, world.getEntities(Families.Animal).size());
			Entity animal = world.getEntities(Families.Animal).first();
			// The first animal is taken to be the same one as before; it must now be more than .1
			// away from where it stood.
			assertTrue("it moved", at.dst(ComponentMappers.Steerable.get(animal).steerable.getPosition()) > .1f);
			return null;
		});
	}

	@Test
	public void villagersSpeakTheirMood() {
		final List<String> moods = new ArrayList<String>();
		// Ten rounds of live(3), gathering every non-empty mood spoken by a living villager.
		for (int i = 0; i < 10; i++) {
			village.live(3);
			village.call(() -> {
				GameWorld world = village.world();
				for (Entity villager : world.getEntities(Families.LivingVillager)) {
					String mood = world.mood.getCurrentMood(villager);
					if (mood != null && !mood.isEmpty()) moods.add(mood);
				}
				return null;
			});
		}
		assertFalse("some speak", moods.isEmpty());
		// The whole list's text must hold no ??? marker, and the list is printed if it does.
		assertFalse(moods.toString(), moods.toString().contains("???"));
	}

	@Test
	public void notificationsComeAndGoWithWhatTheyTellOf() {
		village.call(() -> {
			GameWorld world = village.world();
			// Two of whom nothing is told yet (a villager may be homeless, praying or on fire)
			Entity first = village.villager(), second = village.villager();
			while (world.notification.getNotifications(first).size > 0) first = village.villager();
			while (world.notification.getNotifications(second).size > 0) second = village.villager();
			// first and second are reassigned in the loops above, so they are copied into
			// effectively final locals that the listener can capture.
			Entity sick = first, dead = second;
			final List<Notification> told = new ArrayList<Notification>();
			NotificationListener listener = new Listener(told) {
				@Override
				void tell(String change, Notification notification) {
					// Only changes to the two chosen villagers are recorded, so notices about
					// others cannot upset the expected list.
					if (notification.target == sick || notification.target == dead) super.tell(change, notification);
				}
			};
			world.notification.registerNotifier(listener);
			// Infection adds a disease notice; serious anthrax then updates that same notice
			// instead of adding one, which gives the ~ in the expected list.
			world.affliction.giveAffliction(sick, AfflictionTemplate.Infection);
			Notification disease = world.notification.findNotification(NotificationType.Disease, sick);
			assertFalse(disease.text(world), disease.text(world).contains("???"));
			world.affliction.giveAffliction(sick, AfflictionTemplate.SeriousAnthrax);
			world.affliction.removeAllAfflictions(sick);
			// The forced update drops the cured disease notice; killing the other villager and
			// then removing him adds and removes the death notice.
			world.notification.forceUpdate();
			world.death.kill(dead, DeathCause.Fire);
			world.removeEntity(dead);
			world.notification.unregisterNotifier(listener);
			assertEquals("[+Disease, ~Disease, -Disease, +Death, -Death]", listener.toString());
			return null;
		});
	}

	@Test
	public void historyKeepsTheLatestEventsInWords() {
		village.call(() -> {
			GameWorld world = village.world();
			Entity villager = village.villager();
			HistoryComponent history = ComponentMappers.History.get(villager);
			// Sends maxMemory + 2 events dated from 0 upward, alternating two known keys; the two
			// oldest, dated 0 and 1, must be forgotten, so the first one kept is dated 2.
			for (int i = 0; i < history.maxMemory + 2; i++) {
				world.event.sendHistory(villager, i, i % 2 == 0 ? "refugee" : "newborn", "name" + i);
			}
			assertEquals(history.maxMemory, history.events.size);
			assertEquals("the oldest went", 2, history.events.first().date);
			// Each event key, the raider types' keys included, must format with three arguments
			// into a line without ???.
			for (String key : new String[] {"refugee", "newborn", "newcomers", "hygienedisease", "zealot", EnemyType.Thief.translationKey(), EnemyType.Cannibal.translationKey()}) {
				String line = world.app.localization.format("game.events." + key, "A", "B", "C");
				assertFalse(line, line.contains("???"));
			}
			// A well keeps no history, so sending it history gives null.
			assertNull("no history, no line", world.event.sendHistory(village.building(BuildingType.Well), 0, "refugee"));
			return null;
		});
	}

	/**
	 * True once the entity stands within .5 of the exit closest to it.
	 */
	private static boolean atExit(GameWorld world, Entity entity) {
		Vector2 at = ComponentMappers.Steerable.get(entity).steerable.getPosition();
		return at.dst(world.physics.getClosestExit(at)) < .5f;
	}

	/** Hears what the notification system tells the interface. */
	static class Listener implements NotificationListener {
		/**
		 * Every notification heard goes into told, a list the caller owns and reads, and a change
		 * symbol with its type goes into changes.
		 */
		final List<Notification> told;
		final List<String> changes = new ArrayList<String>();

		Listener(List<Notification> told) {
			this.told = told;
		}

		/**
		 * The one path all three callbacks take, with + for added, ~ for updated and - for
		 * removed; subclasses override it to filter.
		 */
		void tell(String change, Notification notification) {
			told.add(notification);
			changes.add(change + notification.type);
		}

		@Override public void notificationAdded(Notification notification) { tell("+", notification); }
		@Override public void notificationUpdated(Notification notification) { tell("~", notification); }
		@Override public void notificationRemoved(Notification notification) { tell("-", notification); }
		@Override public String toString() { return changes.toString(); }
	}
}
