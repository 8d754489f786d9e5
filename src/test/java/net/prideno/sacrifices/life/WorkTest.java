/*
 * Exercises the village's work systems on one shared village with the tutorial off, a fixed seed,
 * extra buildings, 12 characters and large stocks. Each test makes its checks inside village.call.
 * Tests that need a building's worker to take part let game time pass with village.live between
 * calls; the others step the world directly with world.update or fastForward. The village is
 * shared and its state carries over between tests, so each test sets the supplies it reads and
 * takes its villagers from village.villager(), which hands out each villager only once per class.
 * recipe and blessing look up the entities the tests act on.
 */
package net.prideno.sacrifices.life;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.utils.Array;

import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.Families;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.GameWorldMetadata;
import net.prideno.sacrifices.game.ai.missions.DanceAroundTotem;
import net.prideno.sacrifices.game.ai.missions.Endure;
import net.prideno.sacrifices.game.construction.BuildingType;
import net.prideno.sacrifices.game.craft.CraftComponent;
import net.prideno.sacrifices.game.craft.RecipeComponent;
import net.prideno.sacrifices.game.inventory.ItemComponent;
import net.prideno.sacrifices.game.inventory.ItemState;
import net.prideno.sacrifices.game.inventory.ItemTemplate;
import net.prideno.sacrifices.game.inventory.ItemType;
import net.prideno.sacrifices.game.notification.Notification;
import net.prideno.sacrifices.game.notification.NotificationType;
import net.prideno.sacrifices.game.production.SuppliesComponent;
import net.prideno.sacrifices.game.rarity.Rarity;
import net.prideno.sacrifices.game.stats.PlayerTitle;
import net.prideno.sacrifices.game.stats.StatisticsSeries;
import net.prideno.sacrifices.game.stats.StatisticsSystem.StatisticsSet;
import net.prideno.sacrifices.game.tech.Technology;
import net.prideno.sacrifices.game.totem.TotemDance;
import net.prideno.sacrifices.game.training.SkillTraining;

/**
 * The village at work, from a new village made as the advanced settings make one: research, craft,
 * equipment and blessings, training, totem dances, the statistics behind the charts and the titles.
 */
public class WorkTest {

	/**
	 * One village for all the tests of the class, made in open and closed in close.
	 */
	private static Village village;

	@BeforeClass
	public static void open() {
		GameWorldMetadata parameters = new GameWorldMetadata();
		parameters.tutorial = false;
		parameters.seed = 11L;
		// Each name adds one to that building's count in the map. House1 appears four times, so it
		// ends up with four more houses than the map held at the start.
		for (String building : new String[] {"Temple1", "Agora1", "House1", "House1", "House1", "House1", "Blacksmith1", "Tailor1", "Totem", "Well", "Arena", "Warehouse1"}) {
			parameters.buildings.put(building, parameters.buildings.get(building, 0) + 1);
		}
		parameters.characters = 12;
		// Stocks are set far above any single cost used below, so no test fails for lack of food,
		// herbs, wood, stone, faith or materials.
		parameters.food = parameters.herbs = 3000;
		parameters.wood = parameters.stone = 1000;
		parameters.blood = 30;
		parameters.faith = 3000;
		parameters.commonMaterials = parameters.uncommonMaterials = parameters.epicMaterials = 500;
		village = new Village(parameters);
	}

	@AfterClass
	public static void close() {
		village.close();
	}

	@Test
	public void researchSpendsBloodAndUnlocksTheTechnologyWithItsRecipes() {
		village.call(() -> {
			GameWorld world = village.world();
			SuppliesComponent supplies = village.supplies();
			// Blood is set to a known 60, so after the unlock it must equal 60 minus Engineering's
			// cost.
			supplies.blood = 60;
			assertTrue(world.technology.canUnlock(Technology.Engineering));
			world.technology.unlock(Technology.Engineering);
			assertTrue(world.technology.isUnlocked(Technology.Engineering));
			assertEquals(60 - Technology.Engineering.cost, supplies.blood);
			assertNotNull(world.notification.findNotificationByPayload(NotificationType.TechnologyUnlocked, Technology.Engineering));

			// Before Militarization, the uncommon worn weapon recipe is locked and Blacksmith2
			// cannot be built. Afterwards both are open, while the uncommon normal recipe stays
			// locked.
			world.technology.unlock(Technology.Tooling);
			RecipeComponent recipe = world.craft.findRecipe(ItemTemplate.HeavyWeapon1, Rarity.Uncommon, ItemState.Worn);
			assertTrue(recipe.locked);
			assertFalse(world.technology.canBuild(BuildingType.Blacksmith2));
			assertTrue(world.technology.canUnlock(Technology.Militarization));
			world.technology.unlock(Technology.Militarization);
			assertFalse("Militarization gives the uncommon worn weapon recipes", recipe.locked);
			assertTrue(world.technology.canBuild(BuildingType.Blacksmith2));
			assertTrue(world.craft.findRecipe(ItemTemplate.HeavyWeapon1, Rarity.Uncommon, ItemState.Normal).locked);
			return null;
		});
	}

	@Test
	public void researchKeepsToItsOrderAndItsPrice() {
		village.call(() -> {
			GameWorld world = village.world();
			SuppliesComponent supplies = village.supplies();
			// 100 blood is enough that the failures below come from order, not from price.
			supplies.blood = 100;
			assertFalse("Theology needs Cult first", world.technology.canUnlock(Technology.Theology));
			// Once Cosmos is unlocked, it can no longer be unlocked again.
			world.technology.unlock(Technology.Cosmos);
			assertFalse("unlocked once", world.technology.canUnlock(Technology.Cosmos));
			// One drop short of Cult's cost: canUnlock refuses, unlock does nothing, and the blood
			// is left untouched.
			supplies.blood = Technology.Cult.cost - 1;
			assertFalse(world.technology.canUnlock(Technology.Cult));
			world.technology.unlock(Technology.Cult);
			assertFalse("too little blood unlocks nothing", world.technology.isUnlocked(Technology.Cult));
			assertEquals(Technology.Cult.cost - 1, supplies.blood);
			return null;
		});
	}

	@Test
	public void craftTurnsARecipeIntoAnItem() {
		village.call(() -> {
			GameWorld world = village.world();
			// Tooling is unlocked through doUnlock, and the common worn weapon recipes through
			// unlockRecipes.
			world.technology.doUnlock(Technology.Tooling);
			world.craft.unlockRecipes(ItemType.Weapon, Rarity.Common, ItemState.Worn);
			Entity smithy = village.building(BuildingType.Blacksmith1);
			village.assign(smithy, 0, village.villager());
			// Blood is set to 5 so the cost of the acceleration below can be read off exactly.
			village.supplies().blood = 5;
			return null;
		});
		village.live(3);
		village.call(() -> {
			GameWorld world = village.world();
			Entity smithy = village.building(BuildingType.Blacksmith1);
			Entity recipe = recipe(world, ItemTemplate.LightWeapon1, Rarity.Common, ItemState.Worn);
			int materials = village.supplies().commonMaterials;
			int items = world.getEntities(Families.Item).size();
			int crafted = world.statistics.getStatistics().weaponsCrafted;
			world.craft.startCraft(smithy, recipe);
			CraftComponent craft = ComponentMappers.Craft.get(smithy);
			assertSame(recipe, craft.current);
			// Starting the craft takes the recipe's common materials at once.
			assertEquals(materials - ComponentMappers.Supplies.get(recipe).commonMaterials, village.supplies().commonMaterials);
			assertTrue(world.craft.accelerateCraft(smithy));
			// Accelerating takes one drop: 5 becomes 4.
			assertEquals("acceleration costs a drop of blood", 4, village.supplies().blood);
			// At most 30 steps of a tenth of a second each, so 3 game seconds, ending early once
			// the craft is done.
			for (int i = 0; i < 30 && craft.current != null; i++) world.update(.1f);
			assertNull("the craft ended", craft.current);
			assertEquals(items + 1, world.getEntities(Families.Item).size());
			// The new item is read at the index where the old count ended, so it must be the last
			// entity of the family.
			ItemComponent made = ComponentMappers.Item.get(world.getEntities(Families.Item).get(items));
			assertSame(ItemTemplate.LightWeapon1, made.template);
			assertSame(Rarity.Common, made.rarity);
			assertEquals(crafted + 1, world.statistics.getStatistics().weaponsCrafted);
			assertNotNull(world.notification.findNotification(NotificationType.CraftEndedAct, smithy));
			return null;
		});
	}

	@Test
	public void craftWaitsForItsWorkersAndItsPriceAndPaysBackWhatIsLeft() {
		village.call(() -> {
			GameWorld world = village.world();
			Entity tailor = village.building(BuildingType.Tailor1);
			Entity recipe = recipe(world, ItemTemplate.LightWeapon1, Rarity.Epic, ItemState.Improved);
			SuppliesComponent cost = ComponentMappers.Supplies.get(recipe);
			SuppliesComponent supplies = village.supplies();
			int materials = supplies.epicMaterials;

			// One epic material short of the cost, so the craft does not start.
			supplies.epicMaterials = cost.epicMaterials - 1;
			world.craft.startCraft(tailor, recipe);
			CraftComponent craft = ComponentMappers.Craft.get(tailor);
			assertNull("unaffordable", craft.current);

			supplies.epicMaterials = materials;
			world.craft.startCraft(tailor, recipe);
			// The tailor has no worker in this class, so the craft's time stays put through 2 game
			// seconds of updates, and no estimate of the time left is given.
			float time = craft.time;
			assertNull("no worker, no time left to tell", world.craft.getEstimatedTimeLeft(tailor));
			for (int i = 0; i < 20; i++) world.update(.1f);
			assertEquals("no worker, no progress", time, craft.time, 0f);

			Entity other = recipe(world, ItemTemplate.LightWeapon1, Rarity.Common, ItemState.Worn);
			// A second recipe started while one is running leaves the first one in place.
			world.craft.startCraft(tailor, other);
			assertSame("one craft at a time", recipe, craft.current);

			world.craft.cancelCraft(tailor);
			assertNull(craft.current);
			// Nothing has been worked yet, so cancelling returns the whole epic cost.
			assertEquals("cancelled before any work: all back", materials, supplies.epicMaterials);
			return null;
		});
	}

	@Test
	public void recyclingGivesBackAFifthOfTheMaterials() {
		village.call(() -> {
			GameWorld world = village.world();
			Entity item = world.entityFactory.createItem(Rarity.Uncommon, ItemState.Normal, ItemTemplate.LightWeapon1);
			// The cost array is copied before recycling. Index 0 holds common materials and index
			// 1 uncommon. A fifth is rounded up, so for example a cost of 7 gives back ceil(1.4) =
			// 2.
			int[] cost = ItemTemplate.LightWeapon1.cost(Rarity.Uncommon, ItemState.Normal).clone();
			SuppliesComponent supplies = village.supplies();
			int common = supplies.commonMaterials, uncommon = supplies.uncommonMaterials;
			world.craft.recycle(item);
			assertEquals(common + (int) Math.ceil(cost[0] * .2f), supplies.commonMaterials);
			assertEquals(uncommon + (int) Math.ceil(cost[1] * .2f), supplies.uncommonMaterials);
			assertFalse(world.getAllEntities().contains(item, true));
			return null;
		});
	}

	@Test
	public void equipmentChangesHandsAndStats() {
		village.call(() -> {
			GameWorld world = village.world();
			Entity first = village.villager(), second = village.villager();
			Entity weapon = world.entityFactory.createItem(Rarity.Epic, ItemState.Improved, ItemTemplate.LightWeapon1);
			// Stats are refreshed first so the base dexterity is read without the weapon, when the
			// villager cannot fight.
			world.stats.refreshStats(first);
			int dexterity = world.stats.getStats(first).dexterity;
			assertFalse(world.stats.getStats(first).canFight);

			world.inventory.giveItem(first, weapon);
			world.stats.refreshStats(first);
			assertSame(first, world.inventory.getOwner(weapon));
			assertEquals(dexterity + ComponentMappers.Item.get(weapon).dexterity, world.stats.getStats(first).dexterity);
			assertTrue(world.stats.getStats(first).canFight);

			// Giving the weapon to the second villager takes it from the first.
			world.inventory.giveItem(second, weapon);
			assertSame("the weapon went to the second", second, world.inventory.getOwner(weapon));
			assertNull(world.inventory.getWeapon(first));

			// While the second villager's inventory is locked, removing the weapon has no effect.
			world.inventory.lockInventory(second);
			world.inventory.removeItem(second, ItemType.Weapon);
			assertSame("a locked holder keeps its weapon", weapon, world.inventory.getWeapon(second));
			world.inventory.unlockInventory(second);

			// A child loses its weapon, and one given to it afterwards is gone once stats and the
			// inventory are brought up to date.
			world.child.makeChild(second);
			assertNull("a child holds no weapon", world.inventory.getWeapon(second));
			world.inventory.giveItem(second, weapon);
			world.stats.refreshStats(second);
			world.inventory.forceUpdate();
			assertNull("nor keeps one", world.inventory.getWeapon(second));
			return null;
		});
	}

	@Test
	public void blessingCostsFaithAndMakesTheVillagerEndure() {
		village.call(() -> {
			GameWorld world = village.world();
			Entity blessed = village.villager();
			Entity blessing = blessing(world, ItemTemplate.BlessingSpeed);
			SuppliesComponent supplies = village.supplies();

			// 2499 faith is refused while 3000 leaves 500, which puts the blessing's price at
			// 2500.
			supplies.faith = 2499;
			world.inventory.giveItem(blessed, blessing);
			assertNull("too little faith", world.inventory.getItem(blessed, ItemType.Blessing));

			supplies.faith = 3000;
			world.inventory.giveItem(blessed, blessing);
			assertSame(blessing, world.inventory.getItem(blessed, ItemType.Blessing));
			assertEquals(500, supplies.faith, 0f);
			assertTrue(world.mission.getCurrentMission(blessed) instanceof Endure);
			world.stats.refreshStats(blessed);
			assertEquals(5, world.stats.getStats(blessed).speed);

			// The blessing it already holds is given again for nothing
			supplies.faith = 3000;
			world.inventory.giveItem(blessed, blessing);
			assertEquals(3000, supplies.faith, 0f);
			return null;
		});
	}

	@Test
	public void trainingRaisesTheSkillOfTheTrainee() {
		final Entity[] trainee = new Entity[1];
		village.call(() -> {
			Entity arena = village.building(BuildingType.Arena);
			trainee[0] = village.villager();
			// Strength is set to 2 so the session length is known. The 3 seconds of life let the
			// trainee take the arena slot.
			ComponentMappers.Skills.get(trainee[0]).strength = 2;
			village.assign(arena, 0, trainee[0]);
			return null;
		});
		village.live(3);
		village.call(() -> {
			GameWorld world = village.world();
			// -1 is returned when no session time is recorded, which fails the check. From level 2
			// the session is 1800 seconds, give or take 5.
			float session = ComponentMappers.Trainee.get(trainee[0]).times.get(SkillTraining.Strength, -1f);
			assertEquals("from level 2, a session is 30 minutes", 30 * 60, session, 5f);
			int taught = world.statistics.getStatistics().teachStrength;
			// Time away, longer than the session, goes by: one level, then the next session
			world.fastForward(50 * 60);
			world.update(1.5f);
			assertEquals(3, ComponentMappers.Skills.get(trainee[0]).strength);
			assertEquals(taught + 1, world.statistics.getStatistics().teachStrength);
			assertNotNull(world.notification.findNotification(NotificationType.Training, trainee[0]));
			// The next session, from level 3, is 2700 seconds, give or take 30.
			assertEquals("the next level takes 45 minutes", 45 * 60, ComponentMappers.Trainee.get(trainee[0]).times.get(SkillTraining.Strength, -1f), 30f);
			return null;
		});
	}

	@Test
	public void totemDancersAddTheirSpeedToTheDance() {
		village.call(() -> {
			GameWorld world = village.world();
			Entity totem = village.building(BuildingType.Totem);
			ComponentMappers.Totem.get(totem).dance = TotemDance.Faith;
			Entity dancer = village.villager();
			village.supplies().faith = 3000;
			// The speed blessing starts an Endure mission, as the blessing test shows, so that
			// mission is removed before the villager is given the dance slot.
			world.inventory.giveItem(dancer, blessing(world, ItemTemplate.BlessingSpeed));
			world.mission.removeCurrentMission(dancer);
			village.assign(totem, 0, dancer);
			// A second, unblessed villager dances beside the first.
			village.assign(totem, 1, village.villager());
			return null;
		});
		village.live(5);
		village.call(() -> {
			GameWorld world = village.world();
			Entity totem = village.building(BuildingType.Totem);
			Entity dancer = world.mission.getAssigneds(ComponentMappers.Assignation.get(totem).assignation).first();
			assertTrue(world.mission.getCurrentMission(dancer) instanceof DanceAroundTotem);
			// The blessed dancer's speed of 5 plus the other's 0 makes 5.
			assertEquals("the blessed dancer's speed, the other adds none", 5, world.totem.getCurrentDances().get(TotemDance.Faith, 0));
			return null;
		});
	}

	@Test
	public void statisticsFillTheChartsAndFacts() {
		village.call(() -> {
			GameWorld world = village.world();
			// Statistics are brought up to date before reading, so the last point of each
			// population series matches the living villagers now.
			world.statistics.forceUpdate();
			Array<StatisticsSeries> series = new Array<StatisticsSeries>();
			StatisticsSet.Population.fillSeries(series, world.statistics.getStatistics());
			int people = 0;
			for (StatisticsSeries one : series) people += (int) one.get(one.size() - 1).y;
			assertEquals(world.getEntities(Families.LivingVillager).size(), people);
			for (StatisticsSet set : new StatisticsSet[] {StatisticsSet.Needs, StatisticsSet.Skills, StatisticsSet.Stock}) {
				series.clear();
				set.fillSeries(series, world.statistics.getStatistics());
				// Every series of the needs, skills and stock sets must hold at least one point.
				for (StatisticsSeries one : series) assertTrue(set + " has its series", one != null && one.size() > 0);
			}
			Array<String> facts = new Array<String>();
			StatisticsSet.Stock.fillFacts(facts, world.statistics.getStatistics(), world.app.localization);
			// The stock set gives six facts, and the text of none of them may contain "???".
			assertEquals(6, facts.size);
			assertFalse(facts.toString(), facts.toString().contains("???"));
			return null;
		});
	}

	@Test
	public void titleIsAnnouncedThenUnlockedForEveryVillage() {
		village.call(() -> {
			GameWorld world = village.world();
			SuppliesComponent wood = new SuppliesComponent();
			wood.wood = 4000;
			// The first 4000 wood brings the wood title halfway, give or take 0.05. The second
			// 4000 only gets it announced, not yet held.
			world.state.addSupplies(wood, false, true);
			world.update(1.1f);
			assertEquals(.5f, world.state.getPlayerTitleProgress(PlayerTitle.Wood), .05f);
			world.state.addSupplies(wood, false, true);
			world.update(1.1f);
			Notification announced = world.notification.findNotificationByPayload(NotificationType.Achievement, PlayerTitle.Wood);
			assertNotNull(announced);
			assertFalse(world.state.hasPlayerTitle(PlayerTitle.Wood));
			// The player opens it
			announced.focus(world);
			assertTrue(world.state.hasPlayerTitle(PlayerTitle.Wood));
			assertNotNull(world.notification.findNotificationByPayload(NotificationType.TitleUnlocked, PlayerTitle.Wood));
			assertTrue("kept for the next villages", world.app.saveStorage.getGlobalData().titles.contains(PlayerTitle.Wood, true));
			return null;
		});
	}

	/**
	 * findRecipe returns a component, so the matching Recipe entity is found by comparing that
	 * same component instance. An AssertionError is thrown if none matches.
	 */
	private static Entity recipe(GameWorld world, ItemTemplate template, Rarity rarity, ItemState state) {
		RecipeComponent found = world.craft.findRecipe(template, rarity, state);
		for (Entity recipe : world.getEntities(Families.Recipe)) {
			if (ComponentMappers.Recipe.get(recipe) == found) return recipe;
		}
		throw new AssertionError("no recipe " + template);
	}

	/**
	 * Returns the first blessing item made from the template, or throws an AssertionError if there
	 * is none.
	 */
	private static Entity blessing(GameWorld world, ItemTemplate template) {
		for (Entity item : world.inventory.getAllBlessings()) {
			if (ComponentMappers.Item.get(item).template == template) return item;
		}
		throw new AssertionError("no blessing " + template);
	}
}
