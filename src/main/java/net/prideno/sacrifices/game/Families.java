/*
 * Defines the shared Ashley Family filters that systems use to pick entities. First comes one
 * family per single component, then composite families built from all, one and exclude rules.
 * Plain all-of families go through familyOf, and the rest spell their rules out inline. Family.get
 * reuses the instance for an identical rule, so Collidable and Steerable give the same Family.
 * Many families share a character core of Id, Skills, Name and ItemHolder and differ only in what
 * they exclude.
 */
package net.prideno.sacrifices.game;

import com.badlogic.ashley.core.Component;
import com.badlogic.ashley.core.Family;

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
import net.prideno.sacrifices.game.fire.WellComponent;
import net.prideno.sacrifices.game.health.DeathComponent;
import net.prideno.sacrifices.game.health.GraveyardComponent;
import net.prideno.sacrifices.game.health.HealthComponent;
import net.prideno.sacrifices.game.health.HungerComponent;
import net.prideno.sacrifices.game.health.HygieneComponent;
import net.prideno.sacrifices.game.input.TouchComponent;
import net.prideno.sacrifices.game.inventory.ItemComponent;
import net.prideno.sacrifices.game.inventory.ItemHolderComponent;
import net.prideno.sacrifices.game.inventory.StorageComponent;
import net.prideno.sacrifices.game.mission.AssignationComponent;
import net.prideno.sacrifices.game.mission.MissionComponent;
import net.prideno.sacrifices.game.physics.SteerableComponent;
import net.prideno.sacrifices.game.physics.SteeringBehaviorComponent;
import net.prideno.sacrifices.game.production.ProductionComponent;
import net.prideno.sacrifices.game.production.SuppliesComponent;
import net.prideno.sacrifices.game.rendering.CulledComponent;
import net.prideno.sacrifices.game.rendering.SpriterComponent;
import net.prideno.sacrifices.game.sacrifice.IdolComponent;
import net.prideno.sacrifices.game.sacrifice.SacrificesComponent;
import net.prideno.sacrifices.game.stats.IdComponent;
import net.prideno.sacrifices.game.stats.NameComponent;
import net.prideno.sacrifices.game.stats.PlayerTitleComponent;
import net.prideno.sacrifices.game.stats.SkillsComponent;
import net.prideno.sacrifices.game.stats.StatisticsComponent;
import net.prideno.sacrifices.game.totem.TotemComponent;
import net.prideno.sacrifices.game.training.TrainingComponent;
import net.prideno.sacrifices.game.tutorial.TutorialComponent;

public class Families {

	// Family specific to a single component
	
	public static final Family Spawn = familyOf(CharacterSpawnComponent.class); 
	/**
	 * Each family from here to Merchant matches any entity holding that one component, whatever
	 * else it has.
	 */
	public static final Family Spriter = familyOf(SpriterComponent.class);
	public static final Family Steerable = familyOf(SteerableComponent.class);
	public static final Family Steering = familyOf(SteeringBehaviorComponent.class);
	public static final Family Devotion = familyOf(DevotionComponent.class);
	public static final Family Health = familyOf(HealthComponent.class);
	public static final Family Fire = familyOf(FireComponent.class);
	public static final Family Hunger = familyOf(HungerComponent.class);
	public static final Family Hygiene = familyOf(HygieneComponent.class);
	public static final Family Supplies = familyOf(SuppliesComponent.class);
	public static final Family Production = familyOf(ProductionComponent.class);
	public static final Family Id = familyOf(IdComponent.class);
	public static final Family Skills = familyOf(SkillsComponent.class);
	public static final Family Holder = familyOf(ItemHolderComponent.class);
	public static final Family Mission = familyOf(MissionComponent.class);
	public static final Family Building = familyOf(BuildingComponent.class);
	public static final Family Name = familyOf(NameComponent.class);
	public static final Family Affliction = familyOf(AfflictionComponent.class);
	public static final Family Death = familyOf(DeathComponent.class);
	public static final Family Housing = familyOf(HousingComponent.class);
	public static final Family Storage = familyOf(StorageComponent.class);
	public static final Family Child = familyOf(ChildComponent.class);
	public static final Family Fights = familyOf(FightsComponent.class);
	public static final Family Animal = familyOf(AnimalComponent.class);
	public static final Family Sacrifices = familyOf(SacrificesComponent.class);
	public static final Family Idol = familyOf(IdolComponent.class);
	public static final Family PlayerTitle = familyOf(PlayerTitleComponent.class);
	public static final Family Statistics = familyOf(StatisticsComponent.class);
	public static final Family Enemy = familyOf(EnemyComponent.class);
	public static final Family Touch = familyOf(TouchComponent.class);
	public static final Family Craft = familyOf(CraftComponent.class);
	public static final Family Recipe = familyOf(RecipeComponent.class);
	public static final Family Event = familyOf(EventComponent.class);
	public static final Family Training = familyOf(TrainingComponent.class);
	public static final Family Expeditions = familyOf(ExpeditionsComponent.class);
	public static final Family History = familyOf(HistoryComponent.class);
	public static final Family Well = familyOf(WellComponent.class);
	public static final Family Tutorial = familyOf(TutorialComponent.class);
	public static final Family Assignation = familyOf(AssignationComponent.class);
	public static final Family Graveyard = familyOf(GraveyardComponent.class);
	public static final Family Neighbour = familyOf(NeighbourComponent.class);
	public static final Family Merchant = familyOf(MerchantComponent.class);
	
	// Common families
	
	public static final Family SteeringSteerable = familyOf(SteeringBehaviorComponent.class, SteerableComponent.class);
	
	/**
	 * Unlike FaithGenerator, this keeps entities that carry a DeathComponent.
	 */
	public static final Family SteerableDevotion = familyOf(SteerableComponent.class, DevotionComponent.class);
	
	/**
	 * Requires a name and a steerable body and drops animals. It does not require
	 * HighlightableComponent, so it is a different filter from ComponentMappers.Highlightable.
	 */
	public static final Family Highlightable = Family.all(NameComponent.class, SteerableComponent.class).exclude(AnimalComponent.class).get();
	
	/**
	 * Has the same rule as Killable, Skills plus Health, so both select exactly the same entities.
	 */
	public static final Family Skilled = familyOf(SkillsComponent.class, HealthComponent.class);
	
	/**
	 * Needs nothing beyond DevotionComponent and only leaves out entities with a DeathComponent.
	 */
	public static final Family FaithGenerator = Family.all(DevotionComponent.class).exclude(DeathComponent.class).get();
	
	// Specific families
	
	public static final Family VisibleSpriter = Family.all(SpriterComponent.class).exclude(CulledComponent.class).get();
	
	/**
	 * A sprite plus a steerable body with no IdComponent. The missing id keeps these apart from
	 * every character family, which all require IdComponent.
	 */
	public static final Family Tree = Family.all(SpriterComponent.class, SteerableComponent.class).exclude(IdComponent.class).get();
	
	/**
	 * The four-class character core with no exclusions, so dead characters, enemies, neighbours
	 * and merchants all match.
	 */
	public static final Family Character = familyOf(IdComponent.class, SkillsComponent.class, NameComponent.class, ItemHolderComponent.class);
	
	/**
	 * The character core minus entities with a DeathComponent. Enemies, neighbours and merchants
	 * still match.
	 */
	public static final Family LivingCharacter = Family.all(IdComponent.class, SkillsComponent.class, NameComponent.class, ItemHolderComponent.class)
											.exclude(DeathComponent.class)
											.get();
	
	/**
	 * The character core without enemies, neighbours and merchants. Dead villagers still match.
	 */
	public static final Family Villager = Family.all(IdComponent.class, SkillsComponent.class, NameComponent.class, ItemHolderComponent.class)
			.exclude(EnemyComponent.class, NeighbourComponent.class, MerchantComponent.class)
			.get();
	
	/**
	 * Villager's rule with DeathComponent also excluded.
	 */
	public static final Family LivingVillager = Family.all(IdComponent.class, SkillsComponent.class, NameComponent.class, ItemHolderComponent.class)
			.exclude(DeathComponent.class, EnemyComponent.class, NeighbourComponent.class, MerchantComponent.class)
			.get();
	
	/**
	 * Unlike LivingVillager, this keeps living neighbours and merchants and drops only enemies and
	 * the dead.
	 */
	public static final Family LivingNonEnemy = Family.all(IdComponent.class, SkillsComponent.class, NameComponent.class, ItemHolderComponent.class)
			.exclude(DeathComponent.class, EnemyComponent.class)
			.get();
	
	/**
	 * Requires only EnemyComponent, not the character core, so any living entity marked as an
	 * enemy matches.
	 */
	public static final Family LivingEnemy = Family.all(EnemyComponent.class)
			.exclude(DeathComponent.class)
			.get();
	
	/**
	 * Needs an id and a spawn component. It excludes the dead, enemies, children and neighbours,
	 * but not merchants.
	 */
	public static final Family Mother = Family.all(IdComponent.class, CharacterSpawnComponent.class)
											.exclude(DeathComponent.class, EnemyComponent.class, ChildComponent.class, NeighbourComponent.class)
											.get();
	
	/**
	 * Uses the same four exclusions as LivingVillager but needs only HungerComponent, not the
	 * character core.
	 */
	public static final Family FoodConsumer = Family.all(HungerComponent.class).exclude(DeathComponent.class, EnemyComponent.class, NeighbourComponent.class, MerchantComponent.class).get();

	/**
	 * Has the same exclusions as FoodConsumer, built on HygieneComponent.
	 */
	public static final Family HerbsConsumer = Family.all(HygieneComponent.class).exclude(DeathComponent.class, EnemyComponent.class, NeighbourComponent.class, MerchantComponent.class).get();
	
	/**
	 * Looser than Mother: it needs no IdComponent and keeps dead, enemy and neighbour spawners,
	 * excluding only children.
	 */
	public static final Family Spawner = Family.all(CharacterSpawnComponent.class).exclude(ChildComponent.class).get();
	
	public static final Family House = familyOf(BuildingComponent.class, HousingComponent.class);
	
	public static final Family ProductionBuilding = familyOf(BuildingComponent.class, ProductionComponent.class);
	
	/**
	 * A storage building marked special that is not a temple. Warehouse excludes
	 * SpecialBuildingComponent, so no entity can be both Forum and Warehouse.
	 */
	public static final Family Forum = Family.all(BuildingComponent.class, StorageComponent.class, SpecialBuildingComponent.class).exclude(SacrificesComponent.class).get(); 
	
	/**
	 * A storage building that is not special, not a house and not a temple.
	 */
	public static final Family Warehouse = Family.all(BuildingComponent.class, StorageComponent.class).exclude(SpecialBuildingComponent.class, HousingComponent.class, SacrificesComponent.class).get();
	
	/**
	 * Any building with SacrificesComponent, special or not, which is why Forum and Warehouse
	 * exclude that component.
	 */
	public static final Family Temple = familyOf(BuildingComponent.class, SacrificesComponent.class);
	
	public static final Family Totem = familyOf(BuildingComponent.class, TotemComponent.class);
	
	public static final Family CraftBuilding = familyOf(BuildingComponent.class, CraftComponent.class);
	
	/**
	 * All five components are required, so an entity missing any one of them, such as
	 * TutorialComponent, does not match.
	 */
	public static final Family Nation = familyOf(SuppliesComponent.class, FightsComponent.class, PlayerTitleComponent.class, StatisticsComponent.class, TutorialComponent.class);
	
	public static final Family Item = familyOf(IdComponent.class, NameComponent.class, ItemComponent.class);
	
	/**
	 * Has the same rule as Steerable, written with Family.all directly.
	 */
	public static final Family Collidable = Family.all(SteerableComponent.class).get();
	
	/**
	 * Family.one with a single class amounts to requiring HealthComponent. Dead, already burning,
	 * animal, well and special entities are left out.
	 */
	public static final Family Inflammable = Family.one(HealthComponent.class).exclude(DeathComponent.class, FireComponent.class, AnimalComponent.class, WellComponent.class, SpecialBuildingComponent.class).get();
	
	/**
	 * Has the same rule as Skilled.
	 */
	public static final Family Killable = familyOf(HealthComponent.class, SkillsComponent.class);
	
	/**
	 * Every building except special ones.
	 */
	public static final Family DestructibleBuilding = Family.all(BuildingComponent.class).exclude(SpecialBuildingComponent.class).get();

	/**
	 * DestructibleBuilding minus buildings already carrying FireComponent. Ashley updates
	 * membership as components change, so adding FireComponent moves a building from here into
	 * BurningBuilding.
	 */
	public static final Family BurnableBuilding = Family.all(BuildingComponent.class).exclude(SpecialBuildingComponent.class, FireComponent.class).get();
	
	/**
	 * Does not exclude SpecialBuildingComponent. A special building with FireComponent matches
	 * here, yet it is never in BurnableBuilding.
	 */
	public static final Family BurningBuilding = familyOf(BuildingComponent.class, FireComponent.class);
	
	/**
	 * Builds only all-of rules. A family that needs exclude or one must be written inline, as the
	 * fields above are.
	 */
	private static final Family familyOf(Class<? extends Component>... componentClasses) {
		return Family.all(componentClasses).get();
	}
}
