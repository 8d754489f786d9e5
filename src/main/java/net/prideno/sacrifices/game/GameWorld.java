/*
 * Owns one game session's Ashley PooledEngine, the world metadata and public references to every
 * game system. initializeSystems creates the systems in a fixed order and routes each through
 * addSystem: entity systems go into the engine, and BareSystems go into a side list that is
 * attached to the engine by hand. update feeds the engine a frame time capped at one second and
 * multiplied by the speed factor. fastForward catches up long absences by splitting time between
 * bulk fast-forward and stepped updates. dispose reverses the setup.
 */
package net.prideno.sacrifices.game;

import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.ashley.core.Component;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntityListener;
import com.badlogic.ashley.core.EntitySystem;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.core.PooledEngine;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

import net.prideno.sacrifices.SacrificesGame;
import net.prideno.sacrifices.core.GameAssets;
import net.prideno.sacrifices.game.affliction.AfflictionSystem;
import net.prideno.sacrifices.game.ai.mood.MoodSystem;
import net.prideno.sacrifices.game.animal.AnimalSystem;
import net.prideno.sacrifices.game.city.CharacterSpawnSystem;
import net.prideno.sacrifices.game.city.ChildhoodSystem;
import net.prideno.sacrifices.game.city.HousingSystem;
import net.prideno.sacrifices.game.construction.ConstructionSystem;
import net.prideno.sacrifices.game.craft.CraftSystem;
import net.prideno.sacrifices.game.devotion.DevotionSystem;
import net.prideno.sacrifices.game.event.EventSystem;
import net.prideno.sacrifices.game.event.expedition.ExpeditionSystem;
import net.prideno.sacrifices.game.fight.FightSystem;
import net.prideno.sacrifices.game.fire.FireSystem;
import net.prideno.sacrifices.game.generation.AutoSaveSystem;
import net.prideno.sacrifices.game.generation.ComponentBuilder;
import net.prideno.sacrifices.game.generation.EntityFactorySystem;
import net.prideno.sacrifices.game.health.DeathSystem;
import net.prideno.sacrifices.game.health.HealthSystem;
import net.prideno.sacrifices.game.health.HungerSystem;
import net.prideno.sacrifices.game.health.HygieneSystem;
import net.prideno.sacrifices.game.input.InputSystem;
import net.prideno.sacrifices.game.input.TouchSystem;
import net.prideno.sacrifices.game.inventory.InventorySystem;
import net.prideno.sacrifices.game.mission.MissionSystem;
import net.prideno.sacrifices.game.notification.NotificationSystem;
import net.prideno.sacrifices.game.physics.PhysicsSystem;
import net.prideno.sacrifices.game.physics.SteeringSystem;
import net.prideno.sacrifices.game.power.PowerSystem;
import net.prideno.sacrifices.game.production.ProductionSystem;
import net.prideno.sacrifices.game.rendering.CameraSystem;
import net.prideno.sacrifices.game.rendering.GameRenderingSystem;
import net.prideno.sacrifices.game.rendering.HighlightSystem;
import net.prideno.sacrifices.game.rendering.SoundSystem;
import net.prideno.sacrifices.game.rendering.SpriterSystem;
import net.prideno.sacrifices.game.sacrifice.IdolSystem;
import net.prideno.sacrifices.game.sacrifice.SacrificeSystem;
import net.prideno.sacrifices.game.stats.GameStateSystem;
import net.prideno.sacrifices.game.stats.IdComponent;
import net.prideno.sacrifices.game.stats.StatisticsSystem;
import net.prideno.sacrifices.game.stats.StatsSystem;
import net.prideno.sacrifices.game.tech.TechnologySystem;
import net.prideno.sacrifices.game.totem.TotemSystem;
import net.prideno.sacrifices.game.training.TrainingSystem;
import net.prideno.sacrifices.game.tutorial.TutorialSystem;

public class GameWorld implements Disposable {

	// Ground params
	public final int maxWidth = 200;
	public final int maxHeight = 200;
	/**
	 * 1/128 when the "hd" setting is on and 1/64 otherwise.
	 */
	public final float scale;

	public final SacrificesGame app;

	// World metadata
	public final int width;
	public final int height;
	public final GameWorldMetadata metadata;

	// State
	private final PooledEngine engine;
	/**
	 * Multiplier applied to each capped frame time in update, and so to every step in fastForward
	 * as well.
	 */
	private float speedup;
	/**
	 * Assigned from outside this class; nothing here builds it.
	 */
	public GameGround ground;

	// Systems
	public AfflictionSystem affliction;
	public AnimalSystem animal;
	public AutoSaveSystem autosave;
	public CameraSystem camera;
	public ChildhoodSystem child;
	public ConstructionSystem construction;
	public CraftSystem craft;
	public DeathSystem death;
	public DevotionSystem devotion;
	public EntityFactorySystem entityFactory;
	public ExpeditionSystem expedition;
	public EventSystem event;
	public FightSystem fight;
	public FireSystem fire;
	public HealthSystem health;
	public HighlightSystem highlight;
	public HousingSystem housing;
	public HungerSystem hunger;
	public HygieneSystem hygiene;
	public IdolSystem idol;
	public InputSystem input;
	public InventorySystem inventory;
	public MissionSystem mission;
	public MoodSystem mood;
	public NotificationSystem notification;
	public PhysicsSystem physics;
	public PowerSystem power;
	public ProductionSystem production;
	public GameRenderingSystem rendering;
	public SacrificeSystem sacrifice;
	public SoundSystem sound;
	public CharacterSpawnSystem spawn;
	public SpriterSystem spriter;
	public GameStateSystem state;
	public StatisticsSystem statistics;
	public StatsSystem stats;
	public SteeringSystem steering;
	public TechnologySystem technology;
	public TotemSystem totem;
	public TouchSystem touch;
	public TrainingSystem training;
	public TutorialSystem tutorial;

	/**
	 * Milliseconds played in earlier sessions; playTime adds the current session to it.
	 */
	public long previousPlaytime;

	/**
	 * True only while dispose runs.
	 */
	public boolean disposing;
	/**
	 * Wall-clock time at construction; it marks the start of the current session for playTime.
	 */
	private long sessionStart;
	/**
	 * Systems that are not EntitySystems; the engine never holds them, so dispose must detach them
	 * itself.
	 */
	private final Array<BareSystem> bare = new Array<>();

	public GameWorld(SacrificesGame app, GameWorldMetadata data, PooledEngine engine, float speed) {
		this.app = app;
		this.metadata = data;
		this.engine = engine;
		speedup = speed;

		// Grass data
		boolean hdGrass = app.settings.getBoolean("hd", false);
		scale = hdGrass ? 0.0078125f : 0.015625f;

		// Initialize world dimensions
		width = MathUtils.clamp(data.width, 0, maxWidth);
		// Clamps the stored size to [0, 200]: 250 becomes 200 and -5 becomes 0.
		height = MathUtils.clamp(data.height, 0, maxHeight);

		sessionStart = System.currentTimeMillis();
	}
	
	public float getSpeedup() {
		return speedup;
	}
	
	public void setSpeedup(float speedup) {
		this.speedup = speedup;
	}

	public String getId() {
		return metadata.getId();
	}
	
	public boolean isWelcomeBundleBought() {
		return metadata.welcomeBundleBought;
	}
	
	public void setWelcomeBundleBought(boolean b) {
		metadata.welcomeBundleBought = b;
	}

	public void setSlotHint(int slot) {
		metadata.slotHint = slot;
	}

	public long seed() {
		return metadata.seed;
	}

	public long timeSinceStart() {
		// Wall-clock milliseconds since the world's recorded start, including time the game was
		// closed, unlike playTime.
		return System.currentTimeMillis() - metadata.startTime;
	}

	public long startTime() {
		return metadata.startTime;
	}

	public long playTime() {
		// Earlier sessions plus milliseconds since this object was constructed.
		return previousPlaytime + (System.currentTimeMillis() - sessionStart);
	}

	public float getClearingRadius() {
		return metadata.clearingRadius;
	}

	public float getPathWidth() {
		return metadata.pathWidth;
	}

	public Array<GroundItem> getGroundItems() {
		return metadata.groundItems;
	}
	
	// ========================================================================================

	public void update(float deltaTime) {
		// A long frame such as 2.5 s is capped to 1 s before scaling; with speedup 3 the engine
		// then advances 3 s.
		float dt = deltaTime > 1 ? 1 : deltaTime;
		engine.update(dt * speedup);
	}
	
	public <T extends EntitySystem> T getSystem(Class<T> type) {
		return engine.getSystem(type);
	}
	
	public ImmutableArray<EntitySystem> getSystems () {
        return engine.getSystems();
    }
	
	public Entity getFirstEntity(Family family) {
		ImmutableArray<Entity> entities = getEntities(family);
		// Returns null when no entity matches the family.
		return entities.size() == 0 ? null : entities.first();
	}

	public ImmutableArray<Entity> getEntities(Family family) {
		return engine.getEntitiesFor(family);
	}

	public ImmutableArray<Entity> getAllEntities() {
		return engine.getEntities();
	}

	/**
	 * Linear scan over entities with an Id component; it returns the first whose id matches, or
	 * null.
	 */
	public Entity findEntityById(final int id) {
		ImmutableArray<Entity> entities = engine.getEntitiesFor(Families.Id);
		com.badlogic.ashley.core.ComponentMapper<IdComponent> mapper = ComponentMappers.Id;
		int size = entities.size();
		for (int i = 0; i < size; i++) {
			Entity entity = entities.get(i);
			if (mapper.get(entity).id == id) return entity;
		}
		return null;
	}
	
	/**
	 * Builds a fresh array on every call; entities marked with bit 1 of flags are left out.
	 */
	public Array<Entity> getAllPersistentEntities() {
		Array<Entity> entities = new Array<>();
		
		for (Entity entity : getAllEntities()) {
			// Skip transient entities
			if ((entity.flags & 1) != 1)
				entities.add(entity);
		}
		
		return entities;
	}
	
	/**
	 * One-shot listener: only the first Nation entity added after this call is passed on. Nations
	 * already in the engine are not replayed, unlike addEntityListener.
	 */
	public void registerForNation (final NationRegistration nationRegistration) {
		engine.addEntityListener(Families.Nation, 0, new EntityListener() {
			
			@Override
			public void entityRemoved(Entity entity) {}
			
			@Override
			public void entityAdded(Entity entity) {
				nationRegistration.register(entity);
				
				// The listener detaches itself so later Nation entities are ignored.
				engine.removeEntityListener(this);
			}
		});
	}

	/**
	 * Registers the listener first, then replays entityAdded for every entity already matching, so
	 * the caller sees existing and future members alike.
	 */
	public void addEntityListener(Family family, EntityListener listener) {
		engine.addEntityListener(family, 0, listener);
		for (Entity e : engine.getEntitiesFor(family)) {
			listener.entityAdded(e);
		}
	}

	public void removeEntityListener(EntityListener listener) {
		engine.removeEntityListener(listener);
	}

	public void removeEntity(Entity entity) {
		// Identity lookup over all entities, so a second removal of the same entity is logged
		// instead of being passed to the engine.
		if (engine.getEntities().contains(entity, true)) {
			engine.removeEntity(entity);
		}
		else {
			SacrificesGame.logError("Trying to delete entity twice: " + entity);
		}
	}

	public void addEntity(Entity entity) {
		engine.addEntity(entity);
	}
	
	public Entity createEntity() {
		return engine.createEntity();
	}
	
	public void makeTransient (Entity entity) {
		// Sets bit 1 of flags, which getAllPersistentEntities uses to exclude the entity.
		entity.flags = entity.flags | 1;
	}
	
	public <T extends Component> T createComponent(Class<T> componentType) {
		return engine.createComponent(componentType);
	}
	
	// ========================================================================================
	

	@Override
	public void dispose() {
		disposing = true;
		
		// Tear down per-entity builders
		ComponentBuilder.teardown();
		
		PooledEngine engine = this.engine;
		Array<BareSystem> bare = this.bare;

		// Get list of systems
		ImmutableArray<EntitySystem> systems = engine.getSystems();
		// Snapshot of the systems, because removeSystem below changes the engine's own list while
		// it is being walked.
		EntitySystem[] systemArray = systems.toArray(EntitySystem.class);

		// Dispose bare systems
		for (BareSystem system : bare)
			if (system instanceof Disposable) ((Disposable) system).dispose();

		// Dispose systems
		for (EntitySystem system : systemArray)
			if (system instanceof Disposable) ((Disposable) system).dispose();

		// Dispose engine (if supported)
		if (engine instanceof Disposable) ((Disposable) engine).dispose();
		
		// Remove all entities
		engine.removeAllEntities();
		
		// Uninstall bare systems
		for (BareSystem system : bare)
			system.removedFromEngine(engine);
		// Empties the side list so a later initializeSystems starts without stale BareSystems.
		bare.clear();
		
		// Uninstall systems
		for (EntitySystem system : systemArray)
			engine.removeSystem(system);

		disposing = false;
	}

	public void fastForward(float duration) {
		
		// A minimal animation step and a 1 ms update run even when there is nothing to skip.
		spriter.update(0);
		update(0.001f);
		
		if (duration <= 0)
			return;
		// While a tutorial state exists, no time is skipped.
		if(tutorial.getTutorialState() != null)
			return;

		// Everything beyond the last 10 seconds is handed to each FastForwardableSystem in bulk.
		// Example: duration 25.5 passes 15.5.
		float fastForwardingDuration = duration - 10f;
		if (fastForwardingDuration > 0) {
			for (EntitySystem system : getSystems()) {
				if (system instanceof FastForwardableSystem) {
					((FastForwardableSystem) system).fastForward(fastForwardingDuration);
				}
			}
		}

		float instantDuration = Math.min(duration, 10f);

		// The remaining at most 10 seconds are simulated in 1-second steps. Example: 3.4 gives
		// three update(1) calls and then update(0.4); 10 gives nine steps and a final update(1).
		while (instantDuration > 1f) {
			update(1f);
			instantDuration--;
		}

		// Each call is still multiplied by speedup inside update.
		update(instantDuration);
	}

	public void initializeSystems(SacrificesGame game, GameAssets assets, GlobalData global) {
		// Per-entity builder setup
		ComponentBuilder.setup(this);
		
		// make systems
		addSystem(entityFactory = new EntityFactorySystem(this, assets, engine));
		addSystem(physics = new PhysicsSystem(this, 0.12f));
		addSystem(steering = new SteeringSystem(0.011f));
		addSystem(death = new DeathSystem(this, 1.01f));
		addSystem(tutorial = new TutorialSystem(this, global, 0.23f));
		addSystem(state = new GameStateSystem(this, global, 0.1f));
		addSystem(statistics = new StatisticsSystem(this, 300f));
		addSystem(mission = new MissionSystem(this, 1.05f));
		addSystem(housing = new HousingSystem(this, 2.12f));
		addSystem(child = new ChildhoodSystem(this, 1.96f));
		addSystem(spawn = new CharacterSpawnSystem(this, 10.1f));
		addSystem(stats = new StatsSystem(this, 0.96f));
		addSystem(mood = new MoodSystem(this, 2.5f));
		addSystem(notification = new NotificationSystem(this, 0.52f));
		addSystem(event = new EventSystem(this, 0.21f, 5.02f));
		addSystem(construction = new ConstructionSystem(this, 0.62f));
		addSystem(production = new ProductionSystem(this, 1f));
		addSystem(craft = new CraftSystem(this, 0.81f));
		addSystem(health = new HealthSystem(this, 0.86f));
		addSystem(hunger = new HungerSystem(this, 1f));
		addSystem(affliction = new AfflictionSystem(this, 60f));
		addSystem(hygiene = new HygieneSystem(this, 1f));
		addSystem(fire = new FireSystem(this, 0.96f));
		addSystem(devotion = new DevotionSystem(this, 1f));
		addSystem(power = new PowerSystem(this));
		addSystem(camera = new CameraSystem(this, metadata.cameraPosition));
		addSystem(spriter = new SpriterSystem(this));
		addSystem(rendering = new GameRenderingSystem(this));
		addSystem(sound = new SoundSystem(this));
		addSystem(inventory = new InventorySystem(this, 1.34f));
		addSystem(touch = new TouchSystem(this));
		addSystem(highlight = new HighlightSystem(this));
		addSystem(input = new InputSystem(this, game.stage));
		addSystem(totem = new TotemSystem(this, 2.1f));
		addSystem(fight = new FightSystem(this, 3.2f));
		addSystem(sacrifice = new SacrificeSystem(this, 9.86f));
		addSystem(idol = new IdolSystem(this));
		addSystem(training = new TrainingSystem(this, 1.23f));
		addSystem(expedition = new ExpeditionSystem(this));
		addSystem(technology = new TechnologySystem(this));
		addSystem(animal = new AnimalSystem(this, 10f));
		addSystem(autosave = new AutoSaveSystem(this));
	}

	/**
	 * EntitySystems go to the engine; BareSystems are kept in the side list and told at once that
	 * they were added to the engine. Any other object is ignored.
	 */
	private void addSystem (Object system) {
		if (system instanceof EntitySystem) {
			engine.addSystem((EntitySystem) system);
		}
		else if (system instanceof BareSystem) {
			bare.add((BareSystem) system);
			((BareSystem) system).addedToEngine(engine);
		}
	}

}
