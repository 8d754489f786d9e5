/*
 * Keeps a static registry that maps each component class, and a lowercase key derived from its
 * name, to the builder that reads it from properties and writes it back. A static block fills both
 * maps when the class is first initialized, so a lookup by key and a lookup by type reach the same
 * builder instance. Builders create components through build, which delegates to the GameWorld
 * given to setup. setup must therefore run before any retrieve that calls build, and teardown
 * clears the world again. Each subclass implements retrieve and store for its one component type.
 */
package net.prideno.sacrifices.game.generation;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.ObjectMap;

import net.prideno.sacrifices.game.EntityHider;
import net.prideno.sacrifices.game.EntitySeeker;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.PropertyReader;
import net.prideno.sacrifices.game.PropertyWriter;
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

/**
 * Each builder instance is registered once under both its key and its class, and that single
 * instance serves every entity carrying the component.
 */
public abstract class ComponentBuilder<T extends Component> {

	/**
	 * Keyed by the output of typeToKey, e.g. "fire" for FireComponent, for lookups that only have
	 * a name string.
	 */
	private final static ObjectMap<String, ComponentBuilder<? extends Component>> BuildersPerKey = new ObjectMap<String, ComponentBuilder<? extends Component>>();
	/**
	 * Keyed by the exact component class, so a subclass of a registered class is not found here.
	 */
	private final static ObjectMap<Class<?>, ComponentBuilder<? extends Component>> BuildersPerType = new ObjectMap<Class<?>, ComponentBuilder<? extends Component>>();

	/**
	 * Static, so only one world is served at a time. build dereferences it and throws a
	 * NullPointerException while it is null.
	 */
	private static GameWorld game = null;

	public static void setup(GameWorld gm) {
		game = gm;
	}

	public static void teardown() {
		game = null;
	}

	/**
	 * Implementations return a component filled from input, created through build as
	 * FireComponent.Builder does.
	 */
	public abstract T retrieve(PropertyReader input, EntitySeeker seeker);

	/**
	 * The hider turns entities into integers, as ComponentEntityHider does through IdComponent.
	 */
	public abstract void store(T component, PropertyWriter output, EntityHider hider);

	/**
	 * Returns null for a key that was never registered.
	 */
	public static ComponentBuilder<? extends Component> getBuilder(String key) {
		return BuildersPerKey.get(key);
	}

	/**
	 * The unchecked cast holds because registerBuilder pairs each builder with its own class. An
	 * unregistered type gives null.
	 */
	public static <T extends Component> ComponentBuilder<T> getBuilder(Class<T> type) {
		@SuppressWarnings("unchecked")
		ComponentBuilder<T> builder = (ComponentBuilder<T>) BuildersPerType.get(type);
		return builder;
	}

	/**
	 * The simple name must end with the nine letters of Component for the key to come out right.
	 */
	public static String typeToKey(Class<? extends Component> type) {
		// Remember, Component must be dropped
		String simpleName = type.getSimpleName();
		// Drops the last nine characters and lowercases the rest, so CharacterSpawnComponent gives
		// "characterspawn". A simple name shorter than nine characters makes substring throw.
		return simpleName.substring(0, simpleName.length() - 9).toLowerCase();
	}

	/**
	 * Both maps are updated together. Registering the same type again overwrites its previous
	 * builder in both maps, because ObjectMap.put replaces existing values.
	 */
	protected static <T extends Component> void registerBuilder(ComponentBuilder<T> builder, Class<T> type) {
		BuildersPerKey.put(typeToKey(type), builder);
		BuildersPerType.put(type, builder);
	}

	/**
	 * Creation goes through the world set in setup, so the component comes from its
	 * createComponent.
	 */
	protected static <T extends Component> T build(Class<T> type) {
		return game.createComponent(type);
	}

	static {
		// Register all builders
		registerBuilder(new AfflictionComponent.Builder(), AfflictionComponent.class);
		// These calls run once, during class initialization, before any static method of this
		// class can return. Order matters only for a type registered twice, where the later call
		// wins.
		registerBuilder(new CharacterSpawnComponent.Builder(), CharacterSpawnComponent.class);
		registerBuilder(new ChildComponent.Builder(), ChildComponent.class);
		registerBuilder(new HousingComponent.Builder(), HousingComponent.class);
		registerBuilder(new BuildingComponent.Builder(), BuildingComponent.class);
		registerBuilder(new FireComponent.Builder(), FireComponent.class);
		registerBuilder(new HistoryComponent.Builder(), HistoryComponent.class);
		registerBuilder(new DevotionComponent.Builder(), DevotionComponent.class);
		registerBuilder(new FightsComponent.Builder(), FightsComponent.class);
		registerBuilder(new DeathComponent.Builder(), DeathComponent.class);
		registerBuilder(new HealthComponent.Builder(), HealthComponent.class);
		registerBuilder(new HungerComponent.Builder(), HungerComponent.class);
		registerBuilder(new HygieneComponent.Builder(), HygieneComponent.class);
		registerBuilder(new TouchComponent.Builder(), TouchComponent.class);
		registerBuilder(new ItemComponent.Builder(), ItemComponent.class);
		registerBuilder(new ItemHolderComponent.Builder(), ItemHolderComponent.class);
		registerBuilder(new StorageComponent.Builder(), StorageComponent.class);
		registerBuilder(new StanceComponent.Builder(), StanceComponent.class);
		registerBuilder(new MissionComponent.Builder(), MissionComponent.class);
		registerBuilder(new NotificationsComponent.Builder(), NotificationsComponent.class);
		registerBuilder(new SteerableComponent.Builder(), SteerableComponent.class);
		registerBuilder(new SteeringBehaviorComponent.Builder(), SteeringBehaviorComponent.class);
		registerBuilder(new ProductionComponent.Builder(), ProductionComponent.class);
		registerBuilder(new SuppliesComponent.Builder(), SuppliesComponent.class);
		registerBuilder(new RarityComponent.Builder(), RarityComponent.class);
		registerBuilder(new SpriterComponent.Builder(), SpriterComponent.class);
		registerBuilder(new IdolComponent.Builder(), IdolComponent.class);
		registerBuilder(new SacrificesComponent.Builder(), SacrificesComponent.class);
		registerBuilder(new AnimalComponent.Builder(), AnimalComponent.class);
		registerBuilder(new EnemyComponent.Builder(), EnemyComponent.class);
		registerBuilder(new GenderComponent.Builder(), GenderComponent.class);
		registerBuilder(new NameComponent.Builder(), NameComponent.class);
		registerBuilder(new PlayerTitleComponent.Builder(), PlayerTitleComponent.class);
		registerBuilder(new SkillsComponent.Builder(), SkillsComponent.class);
		registerBuilder(new StatisticsComponent.Builder(), StatisticsComponent.class);
		registerBuilder(new TraitsComponent.Builder(), TraitsComponent.class);
		registerBuilder(new TotemComponent.Builder(), TotemComponent.class);
		registerBuilder(new CraftComponent.Builder(), CraftComponent.class);
		registerBuilder(new RecipeComponent.Builder(), RecipeComponent.class);
		registerBuilder(new TrainingComponent.Builder(), TrainingComponent.class);
		registerBuilder(new HighlightableComponent.Builder(), HighlightableComponent.class);
		registerBuilder(new EventComponent.Builder(), EventComponent.class);
		registerBuilder(new ExpeditionsComponent.Builder(), ExpeditionsComponent.class);
		registerBuilder(new TechnologyComponent.Builder(), TechnologyComponent.class);
		// HistoryComponent was already registered above. This call replaces that builder with a
		// new instance in both maps.
		registerBuilder(new HistoryComponent.Builder(), HistoryComponent.class);
		registerBuilder(new WellComponent.Builder(), WellComponent.class);
		registerBuilder(new TutorialComponent.Builder(), TutorialComponent.class);
		registerBuilder(new AssignationComponent.Builder(), AssignationComponent.class);
		registerBuilder(new TraineeComponent.Builder(), TraineeComponent.class);
		registerBuilder(new GraveyardComponent.Builder(), GraveyardComponent.class);
		registerBuilder(new MictlanComponent.Builder(), MictlanComponent.class);
		registerBuilder(new SpecialBuildingComponent.Builder(), SpecialBuildingComponent.class);
		registerBuilder(new NeighbourComponent.Builder(), NeighbourComponent.class);
		// A component class left out of this list has no builder, so both getBuilder overloads
		// return null for it.
		registerBuilder(new MerchantComponent.Builder(), MerchantComponent.class);
	}
}
