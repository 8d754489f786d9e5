/*
 * Builds one Ashley ComponentMapper per component class when the class loads, so systems share
 * static fields for reading components from any entity. Each field is public static final and set
 * through mapperFor, which only forwards to ComponentMapper.getFor. A mapper's get returns null
 * when the entity lacks that component. The filters in Families show which entities are sure to
 * carry a given component, and so which reads need no null check.
 */
package net.prideno.sacrifices.game;

import com.badlogic.ashley.core.Component;
import com.badlogic.ashley.core.ComponentMapper;

import net.prideno.sacrifices.game.affliction.AfflictionComponent;
import net.prideno.sacrifices.game.animal.AnimalComponent;
import net.prideno.sacrifices.game.city.CharacterSpawnComponent;
import net.prideno.sacrifices.game.city.ChildComponent;
import net.prideno.sacrifices.game.city.EnemyComponent;
import net.prideno.sacrifices.game.city.HousingComponent;
import net.prideno.sacrifices.game.city.MerchantComponent;
import net.prideno.sacrifices.game.city.NeighbourComponent;
import net.prideno.sacrifices.game.construction.BuildingComponent;
import net.prideno.sacrifices.game.construction.SpecialBuildingComponent;
import net.prideno.sacrifices.game.craft.CraftComponent;
import net.prideno.sacrifices.game.craft.RecipeComponent;
import net.prideno.sacrifices.game.devotion.DevotionComponent;
import net.prideno.sacrifices.game.event.EventComponent;
import net.prideno.sacrifices.game.event.HistoryComponent;
import net.prideno.sacrifices.game.event.expedition.ExpeditionsComponent;
import net.prideno.sacrifices.game.fight.FightsComponent;
import net.prideno.sacrifices.game.fire.FireComponent;
import net.prideno.sacrifices.game.health.DeathComponent;
import net.prideno.sacrifices.game.health.GraveyardComponent;
import net.prideno.sacrifices.game.health.HealthComponent;
import net.prideno.sacrifices.game.health.HungerComponent;
import net.prideno.sacrifices.game.health.HygieneComponent;
import net.prideno.sacrifices.game.health.MictlanComponent;
import net.prideno.sacrifices.game.input.TouchComponent;
import net.prideno.sacrifices.game.inventory.ItemComponent;
import net.prideno.sacrifices.game.inventory.ItemHolderComponent;
import net.prideno.sacrifices.game.inventory.StorageComponent;
import net.prideno.sacrifices.game.mission.AssignationComponent;
import net.prideno.sacrifices.game.mission.MissionComponent;
import net.prideno.sacrifices.game.mission.stance.StanceComponent;
import net.prideno.sacrifices.game.notification.NotificationsComponent;
import net.prideno.sacrifices.game.physics.SteerableComponent;
import net.prideno.sacrifices.game.physics.SteeringBehaviorComponent;
import net.prideno.sacrifices.game.production.ProductionComponent;
import net.prideno.sacrifices.game.production.SuppliesComponent;
import net.prideno.sacrifices.game.rarity.RarityComponent;
import net.prideno.sacrifices.game.rendering.HighlightableComponent;
import net.prideno.sacrifices.game.rendering.SpriterComponent;
import net.prideno.sacrifices.game.sacrifice.IdolComponent;
import net.prideno.sacrifices.game.sacrifice.SacrificesComponent;
import net.prideno.sacrifices.game.stats.GenderComponent;
import net.prideno.sacrifices.game.stats.IdComponent;
import net.prideno.sacrifices.game.stats.NameComponent;
import net.prideno.sacrifices.game.stats.PlayerTitleComponent;
import net.prideno.sacrifices.game.stats.SkillsComponent;
import net.prideno.sacrifices.game.stats.StatisticsComponent;
import net.prideno.sacrifices.game.stats.TraitsComponent;
import net.prideno.sacrifices.game.tech.TechnologyComponent;
import net.prideno.sacrifices.game.totem.TotemComponent;
import net.prideno.sacrifices.game.training.TraineeComponent;
import net.prideno.sacrifices.game.training.TrainingComponent;
import net.prideno.sacrifices.game.tutorial.TutorialComponent;

public class ComponentMappers {
	/**
	 * Named Spawn, not after its class. Families.Spawn, Mother and Spawner all require
	 * CharacterSpawnComponent, so get never returns null for entities taken from them.
	 */
	public static final ComponentMapper<CharacterSpawnComponent> Spawn = mapperFor(CharacterSpawnComponent.class);
	/**
	 * Families.Spriter, VisibleSpriter and Tree require SpriterComponent.
	 */
	public static final ComponentMapper<SpriterComponent> Spriter = mapperFor(SpriterComponent.class);
	/**
	 * Every Families filter built on SteerableComponent requires it: Steerable, SteeringSteerable,
	 * SteerableDevotion, Highlightable, Tree and Collidable. So get is non-null for their
	 * entities.
	 */
	public static final ComponentMapper<SteerableComponent> Steerable = mapperFor(SteerableComponent.class);
	/**
	 * Steering reads SteeringBehaviorComponent, not SteerableComponent. Only Families.Steering and
	 * SteeringSteerable guarantee it is present.
	 */
	public static final ComponentMapper<SteeringBehaviorComponent> Steering = mapperFor(SteeringBehaviorComponent.class);
	/**
	 * FaithGenerator and SteerableDevotion require DevotionComponent.
	 */
	public static final ComponentMapper<DevotionComponent> Devotion = mapperFor(DevotionComponent.class);
	/**
	 * Families.Health, Skilled, Killable and Inflammable all require HealthComponent.
	 * Inflammable's one-of rule has a single class, so it acts as a requirement.
	 */
	public static final ComponentMapper<HealthComponent> Health = mapperFor(HealthComponent.class);
	public static final ComponentMapper<MissionComponent> Mission = mapperFor(MissionComponent.class);
	/**
	 * The character families, Item and Mother require IdComponent. Families.Tree excludes it, so
	 * get returns null for every Tree entity.
	 */
	public static final ComponentMapper<IdComponent> Id = mapperFor(IdComponent.class);
	/**
	 * The character families, Skilled and Killable require SkillsComponent.
	 */
	public static final ComponentMapper<SkillsComponent> Skills = mapperFor(SkillsComponent.class);
	/**
	 * Highlightable, Item and the character families require NameComponent.
	 */
	public static final ComponentMapper<NameComponent> Name = mapperFor(NameComponent.class);
	public static final ComponentMapper<TraitsComponent> Traits = mapperFor(TraitsComponent.class);
	/**
	 * FoodConsumer requires HungerComponent.
	 */
	public static final ComponentMapper<HungerComponent> Hunger = mapperFor(HungerComponent.class);
	/**
	 * HerbsConsumer requires HygieneComponent.
	 */
	public static final ComponentMapper<HygieneComponent> Hygiene = mapperFor(HygieneComponent.class);
	/**
	 * Families.Nation requires SuppliesComponent together with Fights, PlayerTitle, Statistics and
	 * Tutorial.
	 */
	public static final ComponentMapper<SuppliesComponent> Supplies = mapperFor(SuppliesComponent.class);
	public static final ComponentMapper<ProductionComponent> Production = mapperFor(ProductionComponent.class);
	public static final ComponentMapper<GenderComponent> Gender = mapperFor(GenderComponent.class);
	/**
	 * Holder reads ItemHolderComponent, one of the four classes every character family requires.
	 * Item, below, is a separate mapper for ItemComponent.
	 */
	public static final ComponentMapper<ItemHolderComponent> Holder = mapperFor(ItemHolderComponent.class);
	public static final ComponentMapper<ItemComponent> Item = mapperFor(ItemComponent.class);
	/**
	 * Every building family in Families requires BuildingComponent.
	 */
	public static final ComponentMapper<BuildingComponent> Building = mapperFor(BuildingComponent.class);
	public static final ComponentMapper<AfflictionComponent> Affliction = mapperFor(AfflictionComponent.class);
	public static final ComponentMapper<HistoryComponent> History = mapperFor(HistoryComponent.class);
	/**
	 * The Living families, FaithGenerator, FoodConsumer, HerbsConsumer, Mother and Inflammable
	 * exclude DeathComponent, so get returns null for their entities. A non-null result places an
	 * entity outside all of them.
	 */
	public static final ComponentMapper<DeathComponent> Death = mapperFor(DeathComponent.class);
	public static final ComponentMapper<TouchComponent> Touch = mapperFor(TouchComponent.class);
	/**
	 * House requires HousingComponent and Warehouse excludes it.
	 */
	public static final ComponentMapper<HousingComponent> Housing = mapperFor(HousingComponent.class);
	/**
	 * Forum and Warehouse both require StorageComponent.
	 */
	public static final ComponentMapper<StorageComponent> Storage = mapperFor(StorageComponent.class);
	/**
	 * Mother and Spawner exclude ChildComponent, so get returns null for their entities.
	 */
	public static final ComponentMapper<ChildComponent> Child = mapperFor(ChildComponent.class);
	public static final ComponentMapper<FightsComponent> Fights = mapperFor(FightsComponent.class);
	/**
	 * Highlightable and Inflammable exclude AnimalComponent.
	 */
	public static final ComponentMapper<AnimalComponent> Animal = mapperFor(AnimalComponent.class);
	/**
	 * Temple requires SacrificesComponent, while Forum and Warehouse exclude it.
	 */
	public static final ComponentMapper<SacrificesComponent> Sacrifices = mapperFor(SacrificesComponent.class);
	public static final ComponentMapper<StanceComponent> Stance = mapperFor(StanceComponent.class);
	public static final ComponentMapper<RarityComponent> Rarity = mapperFor(RarityComponent.class);
	public static final ComponentMapper<NotificationsComponent> Notifications = mapperFor(NotificationsComponent.class);
	public static final ComponentMapper<PlayerTitleComponent> PlayerTitle = mapperFor(PlayerTitleComponent.class);
	public static final ComponentMapper<StatisticsComponent> Statistics = mapperFor(StatisticsComponent.class);
	/**
	 * LivingEnemy requires EnemyComponent. Villager, LivingVillager, LivingNonEnemy, Mother,
	 * FoodConsumer and HerbsConsumer exclude it.
	 */
	public static final ComponentMapper<EnemyComponent> Enemy = mapperFor(EnemyComponent.class);
	public static final ComponentMapper<CraftComponent> Craft = mapperFor(CraftComponent.class);
	public static final ComponentMapper<RecipeComponent> Recipe = mapperFor(RecipeComponent.class);
	public static final ComponentMapper<EventComponent> Event = mapperFor(EventComponent.class);
	public static final ComponentMapper<TrainingComponent> Training = mapperFor(TrainingComponent.class);
	public static final ComponentMapper<TotemComponent> Totem = mapperFor(TotemComponent.class);
	/**
	 * Reads HighlightableComponent. Families.Highlightable does not require this component, so
	 * entities from that family can return null here despite the shared name.
	 */
	public static final ComponentMapper<HighlightableComponent> Highlightable = mapperFor(HighlightableComponent.class);
	public static final ComponentMapper<TechnologyComponent> Technology = mapperFor(TechnologyComponent.class);
	/**
	 * BurningBuilding requires FireComponent, while BurnableBuilding and Inflammable exclude it.
	 */
	public static final ComponentMapper<FireComponent> Fire = mapperFor(FireComponent.class);
	public static final ComponentMapper<TutorialComponent> Tutorial = mapperFor(TutorialComponent.class);
	public static final ComponentMapper<AssignationComponent> Assignation = mapperFor(AssignationComponent.class);
	public static final ComponentMapper<ExpeditionsComponent> Expeditions = mapperFor(ExpeditionsComponent.class);
	public static final ComponentMapper<IdolComponent> Idol = mapperFor(IdolComponent.class);
	public static final ComponentMapper<TraineeComponent> Trainee = mapperFor(TraineeComponent.class);
	public static final ComponentMapper<GraveyardComponent> Graveyard = mapperFor(GraveyardComponent.class);
	public static final ComponentMapper<MictlanComponent> Mictlan = mapperFor(MictlanComponent.class);
	/**
	 * Forum requires SpecialBuildingComponent. Warehouse, DestructibleBuilding, BurnableBuilding
	 * and Inflammable exclude it.
	 */
	public static final ComponentMapper<SpecialBuildingComponent> SpecialBuilding = mapperFor(SpecialBuildingComponent.class);
	/**
	 * Villager, LivingVillager, Mother, FoodConsumer and HerbsConsumer exclude NeighbourComponent.
	 */
	public static final ComponentMapper<NeighbourComponent> Neighbour = mapperFor(NeighbourComponent.class);
	/**
	 * Villager, LivingVillager, FoodConsumer and HerbsConsumer exclude MerchantComponent. Mother
	 * does not, so a merchant can still match Mother.
	 */
	public static final ComponentMapper<MerchantComponent> Merchant = mapperFor(MerchantComponent.class);

	/**
	 * Only forwards to ComponentMapper.getFor and reads no static field, so the order of the field
	 * initialisers above does not matter.
	 */
	private static final <T extends Component> ComponentMapper<T> mapperFor(Class<T> componentType) {
		return ComponentMapper.getFor(componentType);
	}
}
