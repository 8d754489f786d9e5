/*
 * Describes every building kind and level as an enum constant whose overrides give sprite names,
 * pivot, size, health, highlight, ground, build cost, idle mission and the components an entity
 * gets when it becomes that type. Levels form chains through next(), and previous() finds a
 * constant's predecessor by scanning all constants. Most base methods ask the predecessor when a
 * constant does not override them, ending at a built-in default at the start of the chain.
 * upgrade() sets the shared entity state in the base class, then each constant adds components at
 * level 1 or rewrites them at later levels, so levels must be applied in order. destroy() walks
 * back along the chain to the level-1 cleanup.
 */
package net.prideno.sacrifices.game.construction;

import com.badlogic.ashley.core.Entity;

import java.util.Locale;

import net.prideno.sacrifices.core.Localizable;
import net.prideno.sacrifices.SacrificesGame;
import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.GroundType;
import net.prideno.sacrifices.game.ai.missions.CraftItem;
import net.prideno.sacrifices.game.ai.missions.DanceAroundTotem;
import net.prideno.sacrifices.game.ai.missions.DoNothingSomewhere;
import net.prideno.sacrifices.game.ai.missions.Patrol;
import net.prideno.sacrifices.game.ai.missions.Train;
import net.prideno.sacrifices.game.ai.missions.Work;
import net.prideno.sacrifices.game.ai.stances.Stances;
import net.prideno.sacrifices.game.city.HousingComponent;
import net.prideno.sacrifices.game.craft.CraftComponent;
import net.prideno.sacrifices.game.event.HistoryComponent;
import net.prideno.sacrifices.game.event.expedition.ExpeditionsComponent;
import net.prideno.sacrifices.game.fire.WellComponent;
import net.prideno.sacrifices.game.health.GraveyardComponent;
import net.prideno.sacrifices.game.inventory.ItemType;
import net.prideno.sacrifices.game.inventory.StorageComponent;
import net.prideno.sacrifices.game.mission.AssignationComponent;
import net.prideno.sacrifices.game.mission.Mission;
import net.prideno.sacrifices.game.mission.MissionSystem;
import net.prideno.sacrifices.game.mission.stance.StanceBuilder;
import net.prideno.sacrifices.game.physics.SteerableBase;
import net.prideno.sacrifices.game.production.ProductionComponent;
import net.prideno.sacrifices.game.production.SuppliesComponent;
import net.prideno.sacrifices.game.production.SupplyType;
import net.prideno.sacrifices.game.rarity.Rarity;
import net.prideno.sacrifices.game.rendering.HighlightDispatcher;
import net.prideno.sacrifices.game.sacrifice.SacrificesComponent;
import net.prideno.sacrifices.game.totem.TotemComponent;
import net.prideno.sacrifices.game.training.SkillTraining;
import net.prideno.sacrifices.game.training.TrainingComponent;
import net.prideno.sacrifices.utils.spriter.SpriterPlayer;

/**
 * Chains: Agora, House, Hunter, Lumberjack, Herbalist, Warehouse, Tailor, Blacksmith and Temple
 * have three levels, Miner has two. Expeditions, Totem, Well, Arena, Library, ShootingRange,
 * TrainingCamp and Graveyard stand alone, with no next() and no predecessor.
 */
public enum BuildingType implements Localizable {
	/**
	 * Start of the forum chain; values given here reach Agora2 and Agora3 through previous(), so
	 * the later levels override only what changes: character map, cost, storage and, for Agora3,
	 * ground.
	 */
	Agora1 {

		@Override
		public final BuildingType next() {
			return Agora2;
		}

		@Override
		public final String spriterEntity() {
			return "Building";
		}

		@Override
		public final String spriterAnimation() {
			return "Forum";
		}

		@Override
		public final String spriterCharacterMap() {
			return "Forum_Lvl1";
		}

		@Override
		public final String spriterAnimationStartUpgrade() {
			return "Forum_Startupgrade";
		}

		@Override
		public final String spriterAnimationHoldUpgrade() {
			return "Forum_Holdupgrade";
		}

		@Override
		public final String spriterAnimationStopUpgrade() {
			return "Forum_Stopupgrade";
		}

		@Override
		public final float spriterPivotX() {
			return 0;
		}

		@Override
		public final float spriterPivotY() {
			return 1.05f;
		}

		@Override
		public final float width() {
			// super.width() is the base method with Agora1 as receiver; it has no predecessor, so
			// it yields 7.6 and the forum is 11.4 wide. Agora2 and Agora3 get 11.4 by asking
			// Agora1.
			return super.width() * 1.5f;
		}

		@Override
		public final float height() {
			// Base height 4 times 1.5 gives 6, which also feeds the radius below.
			return super.height() * 1.5f;
		}

		@Override
		public final float radius() {
			// The base radius is height() / 2 * 0.7, and height() dispatches to the override
			// above, so this gives 6 / 2 * 0.7 * 0.8 = 1.68 instead of the 1.4 that a
			// default-sized building gets.
			return super.radius() * 0.8f;
		}

		@Override
		public final float health() {
			// Agora2 and Agora3 do not override health, so the base formula gives them 300 and
			// 450.
			return 200f;
		}

		@Override
		public final HighlightDispatcher highlight() {
			return HighlightDispatcher.Forum;
		}

		@Override
		public final int slotIndex() {
			// -1 is shared with Temple1 and Graveyard, the constants that also leave the cost
			// untouched and get a SpecialBuildingComponent; computeMaxSlotIndex starts at -1, so
			// these never raise the maximum.
			return -1;
		}

		@Override
		public final void computeCost(SuppliesComponent supplies) {
			// Special, do not add anything
		}

		@Override
		public final void upgrade(GameWorld world, Entity building) {
			// SpecialBuildingComponent and StorageComponent are added only at this level; Agora2
			// and Agora3 fetch the existing storage and overwrite its fields instead of adding a
			// second one.
			super.upgrade(world, building);
			building.add(SpecialBuildingComponent.Builder.special());
			building.add(StorageComponent.Builder.storage().food(200).herbs(200).wood(200).stone(200)
					.commonMaterials(25).uncommonMaterials(0).epicMaterials(0).build());
		}

		@Override
		public final Mission createIdleMission(Entity villager) {
			// A new mission object per villager. Agora2 and Agora3 reach this method through the
			// base createIdleMission chain, so all forum levels use this one idle behaviour.
			return new DoNothingSomewhere(villager, 5) {
				@Override
				public int getWorkplaceIndex(int workerCount) {
					// Offsets the index by 4: with no workers it returns 4, with two workers 6.
					return workerCount + 4;
				}

				@Override
				public StanceBuilder stanceBuilder(GameWorld world, Entity person, int camp) {
					return Stances.idleForum(world, person, camp);
				}
			};
		}

	}, Agora2 {

		@Override
		public final BuildingType next() {
			return Agora3;
		}

		@Override
		public final String spriterCharacterMap() {
			return "Forum_Lvl2";
		}

		// Costs are per step, not totals: this assigns 200 wood and 500 stone, replacing whatever
		// the supplies held, and leaves other supply fields as they were.
		@Override
		public final void computeCost(SuppliesComponent supplies) {
			supplies.wood = 200f;
			supplies.stone = 500f;
		}

		@Override
		public final void upgrade(GameWorld world, Entity building) {
			// The base upgrade does not rerun Agora1.upgrade, so the StorageComponent must already
			// be on the entity from the level-1 upgrade; the lookup result is dereferenced
			// directly. Food and herbs stay at 200, wood and stone go from 200 to 300, common
			// rises from 25 to 50 and uncommon from 0 to 5.
			super.upgrade(world, building);
			StorageComponent storage = ComponentMappers.Storage.get(building);
			storage.food = 200;
			storage.herbs = 200;
			storage.wood = 300;
			storage.stone = 300;
			storage.commonMaterials = 50;
			storage.uncommonMaterials = 5;
			storage.epicMaterials = 0;
		}

	}, Agora3 {

		@Override
		public final GroundType groundType() {
			return GroundType.Pavement;
		}

		@Override
		public final String spriterEntity() {
			// Asks Agora1 directly and gets "Building", the same value the inherited chain through
			// Agora2 would give.
			return Agora1.spriterEntity();
		}

		@Override
		public final String spriterCharacterMap() {
			return "Forum_Lvl3";
		}

		@Override
		public final void computeCost(SuppliesComponent supplies) {
			supplies.wood = 600f;
			supplies.stone = 1500f;
		}

		@Override
		public final void upgrade(GameWorld world, Entity building) {
			// Level 3 values: wood and stone 400, common 75, uncommon 10, and epic materials
			// become non-zero for the first time (5).
			super.upgrade(world, building);
			StorageComponent storage = ComponentMappers.Storage.get(building);
			storage.food = 200;
			storage.herbs = 200;
			storage.wood = 400;
			storage.stone = 400;
			storage.commonMaterials = 75;
			storage.uncommonMaterials = 10;
			storage.epicMaterials = 5;
		}

	}, House1 {

		// Start of the house chain; House2 and House3 inherit its animation names, pivot, radius,
		// health base, highlight, slot and idle mission.
		@Override
		public final BuildingType next() {
			return House2;
		}

		@Override
		public final String spriterEntity() {
			return "Building";
		}

		@Override
		public final String spriterAnimation() {
			return "House";
		}

		@Override
		public final String spriterCharacterMap() {
			return "House_Lvl1";
		}

		// House1 is the only constant with its own construction, constructed, destruction and fire
		// animation names; every other chain falls back to the shared Building_ names from the
		// base methods, and House2 and House3 inherit these.
		@Override
		public final String spriterAnimationStartConstruction() {
			return "House_Startconstruction";
		}

		@Override
		public final String spriterAnimationHoldConstruction() {
			return "House_ConstructionHold";
		}

		@Override
		public final String spriterAnimationEndConstruction() {
			return "House_EndConstruction";
		}

		@Override
		public final String spriterAnimationConstructed() {
			return "House_Constructed";
		}

		@Override
		public final String spriterAnimationDestruction() {
			return "House_Destruction";
		}

		@Override
		public final String spriterAnimationStartUpgrade() {
			return "House_Startpupgrade";
		}

		@Override
		public final String spriterAnimationHoldUpgrade() {
			return "House_Holdupgrade";
		}

		@Override
		public final String spriterAnimationStopUpgrade() {
			return "House_Stopupgrade";
		}

		@Override
		public final String spriterAnimationFire() {
			return "House_OnFire";
		}

		@Override
		public final float spriterPivotX() {
			return 0;
		}

		@Override
		public final float spriterPivotY() {
			return 1.15f;
		}

		@Override
		public final float radius() {
			// Fixed radius of 1 instead of the 1.4 the base method would derive from the default
			// height of 4.
			return 1f;
		}

		@Override
		public final float health() {
			return 200f;
		}

		@Override
		public final HighlightDispatcher highlight() {
			return HighlightDispatcher.House;
		}

		@Override
		public final int slotIndex() {
			// Inherited by House2 and House3, so every house level reports slot 1.
			return 1;
		}

		@Override
		public final void computeCost(SuppliesComponent supplies) {
			supplies.wood = 50f;
			supplies.stone = 0f;
		}

		@Override
		public final void upgrade(GameWorld world, Entity building) {
			super.upgrade(world, building);
			// Housing capacity starts at 3; House2 sets it to 5 and House3 to 7 on this same
			// component.
			building.add(HousingComponent.Builder.housing(3));
			building.add(StorageComponent.Builder.storage().food(10).herbs(10).wood(0).stone(0)
					.commonMaterials(0).uncommonMaterials(0).epicMaterials(0).build());
		}

		@Override
		public final Mission createIdleMission(Entity villager) {
			// Inherited by House2 and House3; the stance comes from Stances.idleHouse for the
			// house index passed in.
			return new DoNothingSomewhere(villager, 3) {
				@Override
				public StanceBuilder stanceBuilder(GameWorld world, Entity person, int house) {
					return Stances.idleHouse(world, person, house);
				}
			};
		}

	}, House2 {

		@Override
		public final BuildingType next() {
			return House3;
		}

		@Override
		public final String spriterCharacterMap() {
			return "House_Lvl2";
		}

		@Override
		public final void computeCost(SuppliesComponent supplies) {
			// Step cost from level 1 to level 2: 50 wood and 100 stone, assigned, not added to the
			// level-1 cost.
			supplies.wood = 50f;
			supplies.stone = 100f;
		}

		@Override
		public final void upgrade(GameWorld world, Entity building) {
			super.upgrade(world, building);
			// Changes the HousingComponent that House1.upgrade added; it is not looked up for
			// null.
			ComponentMappers.Housing.get(building).capacity = 5;
			StorageComponent storage = ComponentMappers.Storage.get(building);
			// Storage is fully rewritten: food and herbs go from 10 to 25 and every other field is
			// set back to 0.
			storage.food = 25;
			storage.herbs = 25;
			storage.wood = 0;
			storage.stone = 0;
			storage.commonMaterials = 0;
			storage.uncommonMaterials = 0;
			storage.epicMaterials = 0;
		}

	}, House3 {

		// Level-3 constants, Miner2 and Temple1 override the ground; every other level keeps the
		// Dirt default reached through previous().
		@Override
		public final GroundType groundType() {
			return GroundType.Pavement;
		}

		@Override
		public final String spriterCharacterMap() {
			return "House_Lvl3";
		}

		@Override
		public final void computeCost(SuppliesComponent supplies) {
			supplies.wood = 150f;
			supplies.stone = 300f;
		}

		@Override
		public final void upgrade(GameWorld world, Entity building) {
			super.upgrade(world, building);
			// Capacity 7 on the component House1 added and House2 raised to 5.
			ComponentMappers.Housing.get(building).capacity = 7;
			StorageComponent storage = ComponentMappers.Storage.get(building);
			storage.food = 50;
			storage.herbs = 50;
			storage.wood = 0;
			storage.stone = 0;
			storage.commonMaterials = 0;
			storage.uncommonMaterials = 0;
			storage.epicMaterials = 0;
		}

	}, Hunter1 {

		// Start of the hunter chain; Hunter2 and Hunter3 only change character map, cost, ground
		// and the production level.
		@Override
		public final BuildingType next() {
			return Hunter2;
		}

		@Override
		public final String spriterEntity() {
			return "Building";
		}

		@Override
		public final String spriterAnimation() {
			return "Hunter";
		}

		@Override
		public final String spriterCharacterMap() {
			return "Hunter_Lvl1";
		}

		@Override
		public final float spriterPivotX() {
			// Lumberjack1, Herbalist1, Tailor1 and Blacksmith1 call Hunter1 directly for this
			// pivot and for the radius below, so with a cell at (10, 5) each of them is placed at
			// (10.1, 6.1).
			return 0.1f;
		}

		@Override
		public final float spriterPivotY() {
			return 1.1f;
		}

		@Override
		public final float radius() {
			return 1.25f;
		}

		@Override
		public final float health() {
			// Level 1 health 200; the base formula makes Hunter2 300 and Hunter3 450.
			return 200f;
		}

		@Override
		public final HighlightDispatcher highlight() {
			return HighlightDispatcher.Production;
		}

		@Override
		public final int slotIndex() {
			return 3;
		}

		@Override
		public final void computeCost(SuppliesComponent supplies) {
			supplies.wood = 100f;
			supplies.stone = 0f;
		}

		@Override
		public final void upgrade(GameWorld world, Entity building) {
			super.upgrade(world, building);
			// Food production starts at level 1; Hunter2 and Hunter3 raise the level on this
			// component. The Work mission is created through world.entityFactory and kept in the
			// AssignationComponent so destroy() can find and remove it.
			building.add(ProductionComponent.Builder.production(SupplyType.Food, 1));
			building.add(HistoryComponent.Builder.history());
			building.add(AssignationComponent.Builder.assignation(
					world.entityFactory.createMission(new Work(Work.Type.Food, building))));
		}

		@Override
		public final void destroy(GameWorld world, Entity building) {
			// super.destroy walks previous(), which is null for Hunter1, so it does nothing.
			// Hunter2 and Hunter3 reach this method through the base destroy, while Lumberjack1,
			// Herbalist1 and Miner1 call it directly; because those calls are made on Hunter1, its
			// super.destroy still sees Hunter1's empty predecessor. The null checks let it pass
			// when no assignation or no mission was stored.
			super.destroy(world, building);
			MissionSystem missions = world.mission;
			AssignationComponent assignation = ComponentMappers.Assignation.get(building);
			if (assignation != null && assignation.assignation != null) {
				missions.destroyMission(assignation.assignation);
			}
		}

	}, Hunter2 {

		@Override
		public final BuildingType next() {
			return Hunter3;
		}

		@Override
		public final String spriterCharacterMap() {
			return "Hunter_Lvl2";
		}

		@Override
		public final void computeCost(SuppliesComponent supplies) {
			supplies.wood = 200f;
			supplies.stone = 150f;
		}

		@Override
		public final void upgrade(GameWorld world, Entity building) {
			super.upgrade(world, building);
			// Relies on the ProductionComponent added by Hunter1.upgrade; the lookup is used
			// without a null check.
			ComponentMappers.Production.get(building).level = 2;
		}

	}, Hunter3 {

		@Override
		public final GroundType groundType() {
			return GroundType.Pavement;
		}

		@Override
		public final String spriterCharacterMap() {
			return "Hunter_Lvl3";
		}

		@Override
		public final void computeCost(SuppliesComponent supplies) {
			supplies.wood = 300f;
			supplies.stone = 450f;
		}

		@Override
		public final void upgrade(GameWorld world, Entity building) {
			super.upgrade(world, building);
			// Level 3 production on the same component.
			ComponentMappers.Production.get(building).level = 3;
		}

	}, Lumberjack1 {

		@Override
		public final BuildingType next() {
			return Lumberjack2;
		}

		@Override
		public final String spriterEntity() {
			return "Building";
		}

		@Override
		public final String spriterAnimation() {
			return "Lumberjack";
		}

		@Override
		public final String spriterCharacterMap() {
			return "Lumberjack_Lvl1";
		}

		@Override
		public final float spriterPivotX() {
			// Borrows Hunter1's values, so this is 0.1 for X, 1.1 for Y and 1.25 for the radius.
			return Hunter1.spriterPivotX();
		}

		@Override
		public final float spriterPivotY() {
			return Hunter1.spriterPivotY();
		}

		@Override
		public final float radius() {
			return Hunter1.radius();
		}

		@Override
		public final float health() {
			return 200f;
		}

		@Override
		public final HighlightDispatcher highlight() {
			return HighlightDispatcher.Production;
		}

		@Override
		public final int slotIndex() {
			return 5;
		}

		@Override
		public final void computeCost(SuppliesComponent supplies) {
			supplies.wood = 70f;
			supplies.stone = 0f;
		}

		@Override
		public final void upgrade(GameWorld world, Entity building) {
			super.upgrade(world, building);
			// Same pattern as Hunter1 with Wood production and a Work mission of the Wood type.
			building.add(ProductionComponent.Builder.production(SupplyType.Wood, 1));
			building.add(HistoryComponent.Builder.history());
			building.add(AssignationComponent.Builder.assignation(
					world.entityFactory.createMission(new Work(Work.Type.Wood, building))));
		}

		@Override
		public final void destroy(GameWorld world, Entity building) {
			// Calls Hunter1's cleanup so the Work mission stored in the assignation is removed;
			// Lumberjack2 and Lumberjack3 reach this through the base destroy.
			Hunter1.destroy(world, building);
		}

	}, Lumberjack2 {

		@Override
		public final BuildingType next() {
			return Lumberjack3;
		}

		@Override
		public final String spriterCharacterMap() {
			return "Lumberjack_Lvl2";
		}

		@Override
		public final void computeCost(SuppliesComponent supplies) {
			supplies.wood = 100f;
			supplies.stone = 200f;
		}

		@Override
		public final void upgrade(GameWorld world, Entity building) {
			super.upgrade(world, building);
			// Raises the ProductionComponent added by Lumberjack1.upgrade.
			ComponentMappers.Production.get(building).level = 2;
		}

	}, Lumberjack3 {

		@Override
		public final GroundType groundType() {
			return GroundType.Pavement;
		}

		@Override
		public final String spriterCharacterMap() {
			return "Lumberjack_Lvl3";
		}

		@Override
		public final void computeCost(SuppliesComponent supplies) {
			supplies.wood = 200f;
			supplies.stone = 450f;
		}

		@Override
		public final void upgrade(GameWorld world, Entity building) {
			super.upgrade(world, building);
			ComponentMappers.Production.get(building).level = 3;
		}

	}, Herbalist1 {

		@Override
		public final BuildingType next() {
			return Herbalist2;
		}

		@Override
		public final String spriterEntity() {
			return "Building";
		}

		@Override
		public final String spriterAnimation() {
			return "Herbalist";
		}

		@Override
		public final String spriterCharacterMap() {
			return "Herbalist_Lvl1";
		}

		@Override
		public final float spriterPivotX() {
			return Hunter1.spriterPivotX();
		}

		@Override
		public final float spriterPivotY() {
			return Hunter1.spriterPivotY();
		}

		@Override
		public final float radius() {
			return Hunter1.radius();
		}

		@Override
		public final float health() {
			return 200f;
		}

		@Override
		public final HighlightDispatcher highlight() {
			return HighlightDispatcher.Production;
		}

		@Override
		public final int slotIndex() {
			return 4;
		}

		@Override
		public final void computeCost(SuppliesComponent supplies) {
			supplies.wood = 100f;
			supplies.stone = 0f;
		}

		@Override
		public final void upgrade(GameWorld world, Entity building) {
			super.upgrade(world, building);
			// Same pattern as Hunter1 with Herbs production and a Work mission of the Herbs type.
			building.add(ProductionComponent.Builder.production(SupplyType.Herbs, 1));
			building.add(HistoryComponent.Builder.history());
			building.add(AssignationComponent.Builder.assignation(
					world.entityFactory.createMission(new Work(Work.Type.Herbs, building))));
		}

		@Override
		public final void destroy(GameWorld world, Entity building) {
			// Shares Hunter1's cleanup; Herbalist2 and Herbalist3 reach this through the base
			// destroy.
			Hunter1.destroy(world, building);
		}

	}, Herbalist2 {

		@Override
		public final BuildingType next() {
			return Herbalist3;
		}

		@Override
		public final String spriterCharacterMap() {
			return "Herbalist_Lvl2";
		}

		@Override
		public final void computeCost(SuppliesComponent supplies) {
			supplies.wood = 150f;
			supplies.stone = 150f;
		}

		@Override
		public final void upgrade(GameWorld world, Entity building) {
			super.upgrade(world, building);
			// Raises the ProductionComponent added by Herbalist1.upgrade.
			ComponentMappers.Production.get(building).level = 2;
		}

	}, Herbalist3 {

		@Override
		public final GroundType groundType() {
			return GroundType.Pavement;
		}

		@Override
		public final String spriterCharacterMap() {
			return "Herbalist_Lvl3";
		}

		@Override
		public final void computeCost(SuppliesComponent supplies) {
			supplies.wood = 250f;
			supplies.stone = 450f;
		}

		@Override
		public final void upgrade(GameWorld world, Entity building) {
			super.upgrade(world, building);
			ComponentMappers.Production.get(building).level = 3;
		}

	}, Miner1 {

		@Override
		public final BuildingType next() {
			return Miner2;
		}

		@Override
		public final String spriterEntity() {
			return "Building";
		}

		@Override
		public final String spriterAnimation() {
			return "Miner";
		}

		@Override
		public final String spriterCharacterMap() {
			return "Miner_Lvl2";
		}

		@Override
		public final float spriterPivotX() {
			return 0f;
		}

		@Override
		public final float spriterPivotY() {
			return 1.2f;
		}

		@Override
		public final float radius() {
			return 1.2f;
		}

		@Override
		public final float health() {
			return 200f;
		}

		@Override
		public final HighlightDispatcher highlight() {
			return HighlightDispatcher.Production;
		}

		@Override
		public final int slotIndex() {
			return 6;
		}

		// Step cost for the first level: 250 wood and no stone.
		@Override
		public final void computeCost(SuppliesComponent supplies) {
			supplies.wood = 250f;
			supplies.stone = 0f;
		}

		@Override
		public final void upgrade(GameWorld world, Entity building) {
			super.upgrade(world, building);
			// Same pattern as Hunter1 with Stone production and a Work mission of the Stone type.
			building.add(ProductionComponent.Builder.production(SupplyType.Stone, 1));
			building.add(HistoryComponent.Builder.history());
			building.add(AssignationComponent.Builder.assignation(
					world.entityFactory.createMission(new Work(Work.Type.Stone, building))));
		}

		@Override
		public final void destroy(GameWorld world, Entity building) {
			// Shares Hunter1's cleanup; Miner2 reaches this through the base destroy.
			Hunter1.destroy(world, building);
		}

	}, Miner2 {

		// The miner chain ends here: Miner2 does not override next(), so the base returns null.
		// Its health is 300 through the base formula.
		@Override
		public final GroundType groundType() {
			return GroundType.Pavement;
		}

		@Override
		public final String spriterCharacterMap() {
			return "Miner_Lvl3";
		}

		@Override
		public final void computeCost(SuppliesComponent supplies) {
			supplies.wood = 450f;
			supplies.stone = 200f;
		}

		@Override
		public final void upgrade(GameWorld world, Entity building) {
			super.upgrade(world, building);
			// The highest production level for stone is 2.
			ComponentMappers.Production.get(building).level = 2;
		}

	}, Warehouse1 {

		@Override
		public final BuildingType next() {
			return Warehouse2;
		}

		@Override
		public final String spriterEntity() {
			return "Building";
		}

		@Override
		public final String spriterAnimation() {
			return "Warehouse";
		}

		@Override
		public final String spriterCharacterMap() {
			return "Warehouse_Lvl1";
		}

		@Override
		public final float spriterPivotX() {
			return 0;
		}

		@Override
		public final float spriterPivotY() {
			return 0.9f;
		}

		@Override
		public final float health() {
			return 200f;
		}

		@Override
		public final HighlightDispatcher highlight() {
			return HighlightDispatcher.Warehouse;
		}

		@Override
		public final int slotIndex() {
			return 2;
		}

		@Override
		public final void computeCost(SuppliesComponent supplies) {
			supplies.wood = 100f;
			supplies.stone = 0f;
		}

		@Override
		public final void upgrade(GameWorld world, Entity building) {
			super.upgrade(world, building);
			// Level-1 storage: 50 of each supply and 10 common materials.
			building.add(StorageComponent.Builder.storage().food(50).herbs(50).wood(50).stone(50)
					.commonMaterials(10).uncommonMaterials(0).epicMaterials(0).build());
			building.add(HistoryComponent.Builder.history());
			MissionSystem missions = world.mission;
			// At most one Patrol is published through this method: later warehouses find the
			// existing mission and add nothing. Warehouse2 and Warehouse3 do not run this check
			// again.
			Patrol patrol = missions.findMissionOfType(Patrol.class);
			if (patrol == null) {
				missions.publishMission(new Patrol());
			}
		}

	}, Warehouse2 {

		@Override
		public final BuildingType next() {
			return Warehouse3;
		}

		@Override
		public final String spriterCharacterMap() {
			return "Warehouse_Lvl2";
		}

		@Override
		public final void computeCost(SuppliesComponent supplies) {
			supplies.wood = 150f;
			supplies.stone = 100f;
		}

		@Override
		public final void upgrade(GameWorld world, Entity building) {
			super.upgrade(world, building);
			// Fetches the StorageComponent added by Warehouse1.upgrade and rewrites every field;
			// uncommon materials appear at 10 for the first time.
			StorageComponent storage = ComponentMappers.Storage.get(building);
			storage.food = 100;
			storage.herbs = 100;
			storage.wood = 100;
			storage.stone = 100;
			storage.commonMaterials = 40;
			storage.uncommonMaterials = 10;
			storage.epicMaterials = 0;
		}

	}, Warehouse3 {

		@Override
		public final GroundType groundType() {
			return GroundType.Pavement;
		}

		@Override
		public final String spriterCharacterMap() {
			return "Warehouse_Lvl3";
		}

		@Override
		public final void computeCost(SuppliesComponent supplies) {
			supplies.wood = 250f;
			supplies.stone = 300f;
		}

		@Override
		public final void upgrade(GameWorld world, Entity building) {
			super.upgrade(world, building);
			StorageComponent storage = ComponentMappers.Storage.get(building);
			// Level 3 values: 150 of each supply, 80 common, 20 uncommon and 10 epic materials.
			storage.food = 150;
			storage.herbs = 150;
			storage.wood = 150;
			storage.stone = 150;
			storage.commonMaterials = 80;
			storage.uncommonMaterials = 20;
			storage.epicMaterials = 10;
		}

	}, Tailor1 {

		@Override
		public final BuildingType next() {
			return Tailor2;
		}

		@Override
		public final String spriterEntity() {
			return "Building";
		}

		@Override
		public final String spriterAnimation() {
			return "Tailor";
		}

		@Override
		public final String spriterCharacterMap() {
			return "Tailor_Lvl1";
		}

		@Override
		public final float spriterPivotX() {
			return Hunter1.spriterPivotX();
		}

		@Override
		public final float spriterPivotY() {
			return Hunter1.spriterPivotY();
		}

		@Override
		public final float radius() {
			return Hunter1.radius();
		}

		@Override
		public final float health() {
			return 200f;
		}

		@Override
		public final HighlightDispatcher highlight() {
			return HighlightDispatcher.Craft;
		}

		@Override
		public final int slotIndex() {
			return 9;
		}

		@Override
		public final void computeCost(SuppliesComponent supplies) {
			supplies.wood = 200f;
			supplies.stone = 100f;
		}

		@Override
		public final void upgrade(GameWorld world, Entity building) {
			super.upgrade(world, building);
			// Armor crafting starts with whatever maxRarity CraftComponent gives by default;
			// Tailor2 sets Uncommon and Tailor3 sets Epic on this component. The CraftItem mission
			// is kept in the AssignationComponent for destroy().
			building.add(CraftComponent.Builder.craft(ItemType.Armor));
			building.add(AssignationComponent.Builder.assignation(world.entityFactory.createMission(new CraftItem(building))));
		}

		@Override
		public final void destroy(GameWorld world, Entity building) {
			// Reads the assignation without a null check, so it expects the AssignationComponent
			// added in Tailor1.upgrade. Blacksmith1 calls this method directly; Tailor2, Tailor3,
			// Blacksmith2 and Blacksmith3 reach it through the base destroy.
			super.destroy(world, building);
			MissionSystem missions = world.mission;
			missions.destroyMission(ComponentMappers.Assignation.get(building).assignation);
		}

	}, Tailor2 {

		@Override
		public final BuildingType next() {
			return Tailor3;
		}

		@Override
		public final String spriterCharacterMap() {
			return "Tailor_Lvl2";
		}

		@Override
		public final void computeCost(SuppliesComponent supplies) {
			supplies.wood = 100f;
			supplies.stone = 200f;
		}

		@Override
		public final void upgrade(GameWorld world, Entity building) {
			super.upgrade(world, building);
			// Changes the CraftComponent added by Tailor1.upgrade.
			ComponentMappers.Craft.get(building).maxRarity = Rarity.Uncommon;
		}

	}, Tailor3 {

		@Override
		public final GroundType groundType() {
			return GroundType.Pavement;
		}

		@Override
		public final String spriterCharacterMap() {
			return "Tailor_Lvl3";
		}

		@Override
		public final void computeCost(SuppliesComponent supplies) {
			supplies.wood = 200f;
			supplies.stone = 200f;
		}

		@Override
		public final void upgrade(GameWorld world, Entity building) {
			super.upgrade(world, building);
			ComponentMappers.Craft.get(building).maxRarity = Rarity.Epic;
		}

	}, Blacksmith1 {

		@Override
		public final BuildingType next() {
			return Blacksmith2;
		}

		@Override
		public final String spriterEntity() {
			return "Building";
		}

		@Override
		public final String spriterAnimation() {
			return "Blacksmith";
		}

		@Override
		public final String spriterCharacterMap() {
			return "Blacksmith_Lvl1";
		}

		@Override
		public final float spriterPivotX() {
			return Hunter1.spriterPivotX();
		}

		@Override
		public final float spriterPivotY() {
			return Hunter1.spriterPivotY();
		}

		@Override
		public final float radius() {
			return Hunter1.radius();
		}

		@Override
		public final float health() {
			return 200f;
		}

		@Override
		public final HighlightDispatcher highlight() {
			return HighlightDispatcher.Craft;
		}

		@Override
		public final int slotIndex() {
			return 8;
		}

		@Override
		public final void computeCost(SuppliesComponent supplies) {
			supplies.wood = 200f;
			supplies.stone = 100f;
		}

		@Override
		public final void upgrade(GameWorld world, Entity building) {
			super.upgrade(world, building);
			// Same pattern as Tailor1 with Weapon as the item type.
			building.add(CraftComponent.Builder.craft(ItemType.Weapon));
			building.add(AssignationComponent.Builder.assignation(world.entityFactory.createMission(new CraftItem(building))));
		}

		@Override
		public final void destroy(GameWorld world, Entity building) {
			// Shares Tailor1's cleanup, which removes the CraftItem mission stored in the
			// assignation.
			Tailor1.destroy(world, building);
		}

	}, Blacksmith2 {

		@Override
		public final BuildingType next() {
			return Blacksmith3;
		}

		@Override
		public final String spriterCharacterMap() {
			return "Blacksmith_Lvl2";
		}

		@Override
		public final void computeCost(SuppliesComponent supplies) {
			supplies.wood = 100f;
			supplies.stone = 200f;
		}

		@Override
		public final void upgrade(GameWorld world, Entity building) {
			super.upgrade(world, building);
			// Changes the CraftComponent added by Blacksmith1.upgrade.
			ComponentMappers.Craft.get(building).maxRarity = Rarity.Uncommon;
		}

	}, Blacksmith3 {

		@Override
		public final GroundType groundType() {
			return GroundType.Pavement;
		}

		@Override
		public final String spriterCharacterMap() {
			return "Blacksmith_Lvl3";
		}

		@Override
		public final void computeCost(SuppliesComponent supplies) {
			supplies.wood = 200f;
			supplies.stone = 200f;
		}

		@Override
		public final void upgrade(GameWorld world, Entity building) {
			super.upgrade(world, building);
			ComponentMappers.Craft.get(building).maxRarity = Rarity.Epic;
		}

	}, Expeditions {

		// Standalone building: with no predecessor, its character map falls back to its animation
		// name "Expeditions", its radius to the default 1.4 and its idle mission to null.
		@Override
		public final String spriterEntity() {
			return "Building";
		}

		@Override
		public final String spriterAnimation() {
			return "Expeditions";
		}

		@Override
		public final float spriterPivotX() {
			return -0.05f;
		}

		@Override
		public final float spriterPivotY() {
			return 1.25f;
		}

		@Override
		public final float health() {
			return 200f;
		}

		@Override
		public final HighlightDispatcher highlight() {
			return HighlightDispatcher.Expeditions;
		}

		@Override
		public final int slotIndex() {
			return 7;
		}

		@Override
		public final void computeCost(SuppliesComponent supplies) {
			supplies.wood = 250f;
			supplies.stone = 50f;
		}

		@Override
		public final void upgrade(GameWorld world, Entity building) {
			super.upgrade(world, building);
			// No assignation or mission is created, so the base destroy, which does nothing here,
			// is enough.
			building.add(ExpeditionsComponent.Builder.expeditions());
		}

	}, Temple1 {

		@Override
		public final BuildingType next() {
			return Temple2;
		}

		@Override
		public final String spriterEntity() {
			return "Building";
		}

		@Override
		public final String spriterAnimation() {
			return "Temple";
		}

		@Override
		public final String spriterCharacterMap() {
			return "Temple_Lvl1";
		}

		@Override
		public final String spriterAnimationStartUpgrade() {
			return "Temple_Startupgrade";
		}

		@Override
		public final String spriterAnimationHoldUpgrade() {
			return "Temple_Holdupgrade";
		}

		@Override
		public final String spriterAnimationStopUpgrade() {
			return "Temple_Stopupgrade";
		}

		@Override
		public final float spriterPivotX() {
			return 0;
		}

		@Override
		public final float spriterPivotY() {
			return 1.05f;
		}

		@Override
		public final float radius() {
			return 1.4f;
		}

		// Same 1.5 scale as the forum, giving 11.4 by 6, but the radius is fixed at 1.4 above
		// instead of derived from the height.
		@Override
		public final float width() {
			return super.width() * 1.5f;
		}

		@Override
		public final float height() {
			return super.height() * 1.5f;
		}

		@Override
		public final float health() {
			return 200f;
		}

		@Override
		public final HighlightDispatcher highlight() {
			return HighlightDispatcher.Temple;
		}

		@Override
		public final GroundType groundType() {
			// Inherited by Temple2; Temple3 switches to Pavement.
			return GroundType.BoneyGround;
		}

		@Override
		public final int slotIndex() {
			return -1;
		}

		@Override
		public final void computeCost(SuppliesComponent supplies) {
			// Special, do not add anything
		}

		@Override
		public final void upgrade(GameWorld world, Entity building) {
			super.upgrade(world, building);
			building.add(SpecialBuildingComponent.Builder.special());
			building.add(SacrificesComponent.Builder.sacrifices());
			// The storage holds only faith, set to 3000; Temple2 raises it to 6000 and Temple3 to
			// 9000 on this same component.
			building.add(StorageComponent.Builder.storage().faith(3000).build());
		}

	}, Temple2 {

		@Override
		public final BuildingType next() {
			return Temple3;
		}

		@Override
		public final String spriterCharacterMap() {
			return "Temple_Lvl2";
		}

		@Override
		public final void computeCost(SuppliesComponent supplies) {
			supplies.wood = 200f;
			supplies.stone = 500f;
		}

		@Override
		public final void upgrade(GameWorld world, Entity building) {
			super.upgrade(world, building);
			// Relies on the StorageComponent added by Temple1.upgrade.
			ComponentMappers.Storage.get(building).faith = 6000;
		}

	}, Temple3 {

		@Override
		public final GroundType groundType() {
			return GroundType.Pavement;
		}

		@Override
		public final String spriterCharacterMap() {
			return "Temple_Lvl3";
		}

		@Override
		public final void computeCost(SuppliesComponent supplies) {
			supplies.wood = 600f;
			supplies.stone = 1500f;
		}

		@Override
		public final void upgrade(GameWorld world, Entity building) {
			super.upgrade(world, building);
			ComponentMappers.Storage.get(building).faith = 9000;
		}

	}, Totem {

		// Standalone building whose assignation holds a DanceAroundTotem mission.
		@Override
		public final String spriterEntity() {
			return "Building";
		}

		@Override
		public final String spriterAnimation() {
			return "Totem";
		}

		@Override
		public final float spriterPivotX() {
			return 0;
		}

		@Override
		public final float spriterPivotY() {
			// With pivot (0, 0) the position set in upgrade() is exactly the cell coordinates.
			return 0f;
		}

		@Override
		public final float radius() {
			return 1.2f;
		}

		@Override
		public final float health() {
			return 200f;
		}

		@Override
		public final HighlightDispatcher highlight() {
			return HighlightDispatcher.Totem;
		}

		@Override
		public final int slotIndex() {
			// 15 is the largest slot in the enum, so MaxSlotIndex evaluates to 15.
			return 15;
		}

		@Override
		public final void computeCost(SuppliesComponent supplies) {
			supplies.wood = 250f;
			supplies.stone = 50f;
		}

		@Override
		public final void upgrade(GameWorld world, Entity building) {
			super.upgrade(world, building);
			building.add(TotemComponent.Builder.totem());
			building.add(AssignationComponent.Builder.assignation(
					world.entityFactory.createMission(new DanceAroundTotem(building))));
		}

		@Override
		public final void destroy(GameWorld world, Entity building) {
			super.destroy(world, building);
			MissionSystem missions = world.mission;
			AssignationComponent assignation = ComponentMappers.Assignation.get(building);
			// Dereferences the assignation directly, so it expects the component added in
			// upgrade().
			missions.destroyMission(assignation.assignation);
		}

	}, Well {

		@Override
		public final String spriterEntity() {
			return "Building";
		}

		@Override
		public final String spriterAnimation() {
			return "Waterwell";
		}

		@Override
		public final float spriterPivotX() {
			// A well at cell (3, 4) is placed at (3.9, 4.7); with no radius override it gets the
			// default 1.4.
			return 0.9f;
		}

		@Override
		public final float spriterPivotY() {
			return 0.7f;
		}

		@Override
		public final float health() {
			return 200f;
		}

		@Override
		public final HighlightDispatcher highlight() {
			return HighlightDispatcher.Default;
		}

		@Override
		public final int slotIndex() {
			return 14;
		}

		@Override
		public final void computeCost(SuppliesComponent supplies) {
			supplies.wood = 250f;
			supplies.stone = 250f;
		}

		@Override
		public final void upgrade(GameWorld world, Entity building) {
			super.upgrade(world, building);
			building.add(WellComponent.Builder.well());
		}

		@Override
		public final Mission createIdleMission(Entity villager) {
			// The stance comes from Stances.idleWell for the well index passed in.
			return new DoNothingSomewhere(villager, 2) {
				@Override
				public StanceBuilder stanceBuilder(GameWorld world, Entity person, int well) {
					return Stances.idleWell(world, person, well);
				}
			};
		}

	}, Arena {

		@Override
		public final String spriterEntity() {
			return "Building";
		}

		@Override
		public final String spriterAnimation() {
			return "Arena";
		}

		@Override
		public final float spriterPivotX() {
			return 0;
		}

		@Override
		public final float spriterPivotY() {
			return 0.9f;
		}

		@Override
		public final float radius() {
			return 1.25f;
		}

		@Override
		public final float health() {
			return 200f;
		}

		@Override
		public final HighlightDispatcher highlight() {
			return HighlightDispatcher.Default;
		}

		@Override
		public final int slotIndex() {
			return 10;
		}

		@Override
		public final void computeCost(SuppliesComponent supplies) {
			supplies.wood = 200f;
			supplies.stone = 100f;
		}

		@Override
		public final void upgrade(GameWorld world, Entity building) {
			super.upgrade(world, building);
			// Arena, Library, ShootingRange and TrainingCamp differ only in sprites, slot and
			// trained skill: Strength here, then Intelligence, Dexterity and Stamina. Each stores
			// a Train mission in its assignation.
			building.add(TrainingComponent.Builder.training(SkillTraining.Strength));
			building.add(AssignationComponent.Builder.assignation(world.entityFactory.createMission(new Train(building))));
		}

		@Override
		public final void destroy(GameWorld world, Entity building) {
			// The base destroy does nothing for a standalone type; the null checks let removal
			// pass when no mission was stored.
			super.destroy(world, building);
			MissionSystem missions = world.mission;
			AssignationComponent assignation = ComponentMappers.Assignation.get(building);
			if (assignation != null && assignation.assignation != null) {
				missions.destroyMission(assignation.assignation);
			}
		}

	}, Library {

		@Override
		public final String spriterEntity() {
			return "Building";
		}

		@Override
		public final String spriterAnimation() {
			return "Library";
		}

		@Override
		public final float spriterPivotX() {
			return 0;
		}

		@Override
		public final float spriterPivotY() {
			return 0.9f;
		}

		@Override
		public final float radius() {
			return 1.25f;
		}

		@Override
		public final float health() {
			return 200f;
		}

		@Override
		public final HighlightDispatcher highlight() {
			return HighlightDispatcher.Default;
		}

		@Override
		public final int slotIndex() {
			return 11;
		}

		@Override
		public final void computeCost(SuppliesComponent supplies) {
			supplies.wood = 200f;
			supplies.stone = 100f;
		}

		@Override
		public final void upgrade(GameWorld world, Entity building) {
			super.upgrade(world, building);
			// Intelligence training with its own Train mission.
			building.add(TrainingComponent.Builder.training(SkillTraining.Intelligence));
			building.add(AssignationComponent.Builder.assignation(world.entityFactory.createMission(new Train(building))));
		}

		@Override
		public final void destroy(GameWorld world, Entity building) {
			// Same cleanup as Arena, removing this building's Train mission.
			super.destroy(world, building);
			MissionSystem missions = world.mission;
			AssignationComponent assignation = ComponentMappers.Assignation.get(building);
			if (assignation != null && assignation.assignation != null) {
				missions.destroyMission(assignation.assignation);
			}
		}

	}, ShootingRange {

		@Override
		public final String spriterEntity() {
			return "Building";
		}

		@Override
		public final String spriterAnimation() {
			return "Shootingrange";
		}

		@Override
		public final float spriterPivotX() {
			return 0;
		}

		@Override
		public final float spriterPivotY() {
			return 0.9f;
		}

		@Override
		public final float radius() {
			return 1.25f;
		}

		@Override
		public final float health() {
			return 200f;
		}

		@Override
		public final HighlightDispatcher highlight() {
			return HighlightDispatcher.Default;
		}

		@Override
		public final int slotIndex() {
			return 12;
		}

		@Override
		public final void computeCost(SuppliesComponent supplies) {
			supplies.wood = 200f;
			supplies.stone = 100f;
		}

		@Override
		public final void upgrade(GameWorld world, Entity building) {
			super.upgrade(world, building);
			// Dexterity training with its own Train mission.
			building.add(TrainingComponent.Builder.training(SkillTraining.Dexterity));
			building.add(AssignationComponent.Builder.assignation(world.entityFactory.createMission(new Train(building))));
		}

		@Override
		public final void destroy(GameWorld world, Entity building) {
			// Same cleanup as Arena, removing this building's Train mission.
			super.destroy(world, building);
			MissionSystem missions = world.mission;
			AssignationComponent assignation = ComponentMappers.Assignation.get(building);
			if (assignation != null && assignation.assignation != null) {
				missions.destroyMission(assignation.assignation);
			}
		}

	}, TrainingCamp {

		@Override
		public final String spriterEntity() {
			return "Building";
		}

		@Override
		public final String spriterAnimation() {
			return "Trainingcamp";
		}

		@Override
		public final float spriterPivotX() {
			return 0;
		}

		@Override
		public final float spriterPivotY() {
			return 0.9f;
		}

		@Override
		public final float radius() {
			return 1.25f;
		}

		@Override
		public final float health() {
			return 200f;
		}

		@Override
		public final HighlightDispatcher highlight() {
			return HighlightDispatcher.Default;
		}

		@Override
		public final int slotIndex() {
			return 13;
		}

		@Override
		public final void computeCost(SuppliesComponent supplies) {
			supplies.wood = 200f;
			supplies.stone = 100f;
		}

		@Override
		public final void upgrade(GameWorld world, Entity building) {
			super.upgrade(world, building);
			// Stamina training with its own Train mission.
			building.add(TrainingComponent.Builder.training(SkillTraining.Stamina));
			building.add(AssignationComponent.Builder.assignation(world.entityFactory.createMission(new Train(building))));
		}

		@Override
		public final void destroy(GameWorld world, Entity building) {
			// Same cleanup as Arena, removing this building's Train mission.
			super.destroy(world, building);
			MissionSystem missions = world.mission;
			AssignationComponent assignation = ComponentMappers.Assignation.get(building);
			if (assignation != null && assignation.assignation != null) {
				missions.destroyMission(assignation.assignation);
			}
		}

	}, Graveyard {

		@Override
		public final String spriterEntity() {
			return "Building";
		}

		@Override
		public final String spriterAnimation() {
			return "Graveyard";
		}

		@Override
		public final float spriterPivotX() {
			return 0.1f;
		}

		@Override
		public final float spriterPivotY() {
			return 1.1f;
		}

		@Override
		public final float radius() {
			return 1.25f;
		}

		@Override
		public final float health() {
			// The only health below 200 in the enum.
			return 10f;
		}

		@Override
		public final HighlightDispatcher highlight() {
			return HighlightDispatcher.Default;
		}

		@Override
		public final int slotIndex() {
			return -1;
		}

		@Override
		public final void computeCost(SuppliesComponent supplies) {
			// Special, do not add anything
		}

		@Override
		public final void upgrade(GameWorld world, Entity building) {
			super.upgrade(world, building);
			// Marks the graveyard as a special building, as Agora1 and Temple1 do, and attaches
			// the graveyard component; no mission is created.
			building.add(SpecialBuildingComponent.Builder.special());
			building.add(GraveyardComponent.Builder.graveyard());
		}

	};

	/**
	 * Enum static fields are initialized after all constants exist, so values() is complete here.
	 * This line must stay above MaxSlotIndex: computeMaxSlotIndex iterates All, which would still
	 * be null if the two were swapped.
	 */
	public static final BuildingType[] All = values();
	/**
	 * Evaluates to 15 with the slots defined above.
	 */
	public static final int MaxSlotIndex = computeMaxSlotIndex();

	/**
	 * Package-private and abstract, so every constant must define it. Implementations assign wood
	 * and stone rather than add to them, and Agora1, Temple1 and Graveyard leave the supplies
	 * unchanged.
	 */
	abstract void computeCost(SuppliesComponent supplies);

	/**
	 * Cached per constant; since each enum constant is a single instance, every caller asking for
	 * the same type shares one preview player.
	 */
	private SpriterPlayer previewAnimator;

	/**
	 * Locale.ROOT keeps the key independent of the default locale, so "Library" always becomes
	 * "library".
	 */
	private final String key = name().toLowerCase(Locale.ROOT);

	@Override
	public String translationKey() {
		return key;
	}

	// Animations

	public String spriterEntity() {
		// Methods in this section resolve a value by asking previous(), so a value set on a
		// level-1 constant covers its whole chain. Every level-1 and standalone constant overrides
		// this one with "Building", so the null default is not reached by them.
		BuildingType previous = previous();
		return previous == null ? null : previous.spriterEntity();
	}

	public String spriterAnimation() {
		BuildingType previous = previous();
		return previous == null ? null : previous.spriterAnimation();
	}

	public String spriterCharacterMap() {
		BuildingType previous = previous();
		// At the start of a chain this falls back to the animation name. Every later level shown
		// overrides its own map, so the inherited branch gives only a default.
		return previous == null ? spriterAnimation() : previous.spriterCharacterMap();
	}

	public String spriterAnimationStartConstruction() {
		BuildingType previous = previous();
		// The construction, upgrade and fire names below follow one rule: start of chain yields
		// the shared Building_ name, later levels take their predecessor's. House1 is the only
		// constant that overrides the construction group.
		return previous == null ? "Building_Startconstruction" : previous.spriterAnimationStartConstruction();
	}

	public String spriterAnimationHoldConstruction() {
		BuildingType previous = previous();
		return previous == null ? "Building_ConstructionHold" : previous.spriterAnimationHoldConstruction();
	}

	public String spriterAnimationEndConstruction() {
		BuildingType previous = previous();
		return previous == null ? "Building_EndConstruction" : previous.spriterAnimationEndConstruction();
	}

	public String spriterAnimationConstructed() {
		BuildingType previous = previous();
		return previous == null ? "Building_Constructed" : previous.spriterAnimationConstructed();
	}

	public String spriterAnimationDestruction() {
		BuildingType previous = previous();
		return previous == null ? "Building_Destruction" : previous.spriterAnimationDestruction();
	}

	public String spriterAnimationStartUpgrade() {
		BuildingType previous = previous();
		return previous == null ? "Building_Startpupgrade" : previous.spriterAnimationStartUpgrade();
	}

	public String spriterAnimationHoldUpgrade() {
		BuildingType previous = previous();
		return previous == null ? "Building_Holdupgrade" : previous.spriterAnimationHoldUpgrade();
	}

	public String spriterAnimationStopUpgrade() {
		BuildingType previous = previous();
		return previous == null ? "Building_Stopupgrade" : previous.spriterAnimationStopUpgrade();
	}

	public String spriterAnimationFire() {
		BuildingType previous = previous();
		return previous == null ? "Building_OnFire" : previous.spriterAnimationFire();
	}

	public final SpriterPlayer getPreviewAnimator() {
		if (previewAnimator == null) {
			// Needs SacrificesGame.instance.assets to be ready before the first call. Character
			// maps are added in order: the type's own map, then NoLimit, then Constructed.
			previewAnimator = new SpriterPlayer(SacrificesGame.instance.assets.getSpriterEntity(spriterEntity()), spriterAnimation());
			previewAnimator.addCharacterMap(spriterCharacterMap());
			previewAnimator.addCharacterMap("NoLimit");
			previewAnimator.addCharacterMap("Constructed");
		}
		return previewAnimator;
	}

	// Behaviour

	public BuildingType next() {
		// Null ends a chain; final levels and standalone types keep this default.
		return null;
	}

	public HighlightDispatcher highlight() {
		BuildingType previous = previous();
		// Every level-1 and standalone constant overrides highlight, so later levels always find
		// one on their predecessor.
		return previous == null ? null : previous.highlight();
	}

	public float spriterPivotX() {
		BuildingType previous = previous();
		// Pivot defaults to (0, 0) at the start of a chain; later levels reuse their predecessor's
		// pivot.
		return previous == null ? 0f : previous.spriterPivotX();
	}

	public float spriterPivotY() {
		BuildingType previous = previous();
		return previous == null ? 0f : previous.spriterPivotY();
	}

	public float width() {
		BuildingType previous = previous();
		// Default size is 7.6 by 4; Agora1 and Temple1 scale both by 1.5.
		return previous == null ? 7.6f : previous.width();
	}

	public float height() {
		BuildingType previous = previous();
		return previous == null ? 4f : previous.height();
	}

	public float radius() {
		BuildingType previous = previous();
		// height() is called on this constant, so an overridden height changes the derived radius:
		// 4 / 2 * 0.7 = 1.4 by default, 1.68 for the forum after its 0.8 factor.
		return previous == null ? height() / 2f * 0.7f : previous.radius();
	}

	public float health() {
		BuildingType previous = previous();
		// Each level multiplies its predecessor's health by 1.5: Hunter1 overrides 200, Hunter2
		// asks Hunter1 and gets 300, Hunter3 asks Hunter2 and gets 450.
		return previous == null ? 200f : previous.health() * 1.5f;
	}

	public float scaleFactor() {
		// No constant overrides this, so every type returns 1.
		return 1f;
	}

	public void upgrade(GameWorld world, Entity building) {
		// Every constant's upgrade calls this first, and it never calls the predecessor's upgrade,
		// so components from earlier levels must already be on the entity. The entity must carry
		// Building, Name, Highlightable, Steerable and health-system state, as each lookup result
		// is used directly.
		BuildingComponent buildingComponent = ComponentMappers.Building.get(building);
		buildingComponent.type = this;

		// The displayed name follows the new type, so it changes on every level-up.
		ComponentMappers.Name.get(building).name = world.app.localization.buildingName(this);

		ComponentMappers.Highlightable.get(building).dispatcher = highlight();

		// Upgrade the building health to the current maximum health
		world.health.setMaxHealthConservative(building, health());

		// Rescale base
		SteerableBase steerableBase = ComponentMappers.Steerable.get(building).steerable;
		// Radius and position both come from the new type. The position is the building cell plus
		// the pivot: Hunter1 at cell (10, 5) ends at (10.1, 6.1), and a higher level repeats the
		// same sum with its inherited pivot.
		steerableBase.setBoundingRadius(radius());

		// Update the position according to the pivot
		steerableBase.getPosition().set(buildingComponent.cellX + spriterPivotX(),
				buildingComponent.cellY + spriterPivotY());
	}

	public void destroy(GameWorld world, Entity building) {
		// Delegates back along the chain, so destroying a Hunter3 runs Hunter2's inherited destroy
		// and then Hunter1's override, which removes the mission stored at level 1.
		BuildingType previous = previous();
		if (previous != null) {
			previous.destroy(world, building);
		}
	}

	public int slotIndex() {
		// Only level-1 and standalone constants override the slot, so every level of a chain
		// reports the same slot.
		BuildingType previous = previous();
		return previous == null ? -1 : previous.slotIndex();
	}

	public BuildingType previous() {
		// Scans a fresh copy of the constants for the one whose next() is this; if two pointed at
		// the same successor, the first declared would win. Inherited getters call this once per
		// level, so Hunter3.health() scans twice before reaching Hunter1.
		for (BuildingType type : values()) {
			if (type.next() == this) {
				return type;
			}
		}
		return null;
	}

	public GroundType groundType() {
		BuildingType previous = previous();
		// Dirt is the ground at the start of a chain unless overridden, as Temple1 does with
		// BoneyGround.
		return previous == null ? GroundType.Dirt : previous.groundType();
	}

	public Mission createIdleMission(Entity villager) {
		BuildingType previous = previous();
		// Null for types with no idle mission; only the House, Agora and Well chains define one.
		return previous == null ? null : previous.createIdleMission(villager);
	}

	private static int computeMaxSlotIndex() {
		// Starts at -1 and keeps the largest slot seen. Later levels inherit their chain's slot,
		// so they never change the result; with slots from -1 to 15, the maximum is 15, from
		// Totem.
		int max = -1;
		for (BuildingType building : All) {
			int slot = building.slotIndex();
			max = slot > max ? slot : max;
		}

		return max;
	}

}
