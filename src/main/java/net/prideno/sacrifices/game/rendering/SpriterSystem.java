/*
 * Runs the Spriter animation players for entities in an Ashley engine. Each frame a player is
 * built for any entity that lacks one, then advanced in a way that depends on whether the entity
 * moves, is a building or stands still, and whether it is culled. Visible components are collected
 * into a list sorted by descending Y. Effects (particles, sounds, nested Spriter animations) come
 * from '#' descriptors, either through animation events or through addEffect, and are placed using
 * the frame's point data. refreshSpriterPlayer rebuilds character maps, scale and status effects
 * from game state. entityCache maps each player back to its entity for listener callbacks and
 * hit-testing; it is filled when a player is built and emptied for an entity in entityRemoved.
 */
package net.prideno.sacrifices.game.rendering;

import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntityListener;
import com.badlogic.ashley.core.Family;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Pool;

import java.util.Comparator;

import net.prideno.sacrifices.core.GameAssets;
import net.prideno.sacrifices.SacrificesGame;
import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.Families;
import net.prideno.sacrifices.game.FastForwardableSystem;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.affliction.AfflictionSystem;
import net.prideno.sacrifices.game.affliction.AfflictionType;
import net.prideno.sacrifices.game.animal.AnimalType;
import net.prideno.sacrifices.game.city.CharacterSpawnComponent;
import net.prideno.sacrifices.game.city.ChildComponent;
import net.prideno.sacrifices.game.city.EnemyComponent;
import net.prideno.sacrifices.game.city.EnemyType;
import net.prideno.sacrifices.game.construction.BuildingComponent;
import net.prideno.sacrifices.game.construction.BuildingType;
import net.prideno.sacrifices.game.inventory.ItemComponent;
import net.prideno.sacrifices.game.inventory.ItemType;
import net.prideno.sacrifices.game.physics.SteerableComponent;
import net.prideno.sacrifices.game.physics.SteeringBehaviorComponent;
import net.prideno.sacrifices.game.rarity.Rarity;
import net.prideno.sacrifices.game.stats.Gender;
import net.prideno.sacrifices.utils.graphics.SpriterDrawable;
import net.prideno.sacrifices.utils.Pools2;
import net.prideno.condor.util.Rectangles;
import net.prideno.sacrifices.utils.collection.CollectionUtils;
import net.prideno.sacrifices.utils.effects.EffectPool;
import net.prideno.sacrifices.utils.effects.EffectPool.PooledEffect;
import net.prideno.sacrifices.utils.effects.SpriterEffect;
import net.prideno.sacrifices.utils.spriter.SpriterEffectDrawable;
import net.prideno.sacrifices.utils.spriter.SpriterFasterEntity;
import net.prideno.sacrifices.utils.spriter.SpriterFrameData;
import net.prideno.sacrifices.utils.spriter.SpriterPlayer;
import net.prideno.sacrifices.utils.spriter.SpriterPlayerListener;
import net.prideno.sacrifices.utils.spriter.data.SpriterAnimation;
import net.prideno.sacrifices.utils.spriter.data.SpriterCharacterMap;
import net.prideno.sacrifices.utils.spriter.data.SpriterObject;

/**
 * Acts as a per-frame system, as the listener for entities leaving the Spriter family, and as the
 * animation listener for every player it builds.
 */
public class SpriterSystem extends FastForwardableSystem implements EntityListener, SpriterPlayerListener {

	/**
	 * Minimum number of seconds that flipTime must pass before checkFlip allows another horizontal
	 * flip.
	 */
	private static final float MinFlipDuration = 0.3f;
	/**
	 * Tree sprite entity names, picked from the tree seed. treeMaps compares against entries 0 and
	 * 1 by reference, so "Shrub" gets no character maps at all.
	 */
	private static final String[] treeEntities = new String[]{"Tree1", "Tree2", "Shrub"};
	/**
	 * Pairs of character map names that treeMaps picks between using the pseudo-seed.
	 */
	private static final String[] trunkCharMaps = new String[]{"Trunk1", "Trunk2"};
	private static final String[] leavesCharMaps = new String[]{"LeavesA", "LeavesB"};
	private static final String[] foamCharMaps = new String[]{"FoamOn", "FoamOff"};
	private static final String[] lianaCharMaps = new String[]{"Liane1", "Liane2"};
	
	/**
	 * Read only when a tree player is built. Trees built lazily in update use whatever seed
	 * initializeTreePlayer last stored.
	 */
	private int treeSeed;
	/**
	 * Rebuilt on every update from visible entities only. Culled entities are advanced but never
	 * listed, so they are neither sorted nor hit-tested.
	 */
	private final Array<SpriterComponent> sortedComponents = new Array<SpriterComponent>();
	/**
	 * Filled in initializeSpriterPlayer and emptied per entity in entityRemoved. Listener
	 * callbacks and findEntitiesInRange rely on it to turn a player back into its entity.
	 */
	private final ObjectMap<SpriterPlayer, Entity> entityCache = new ObjectMap<SpriterPlayer, Entity>();
	/**
	 * Reused result buffers for findEntitiesInRange, so each call overwrites the array returned by
	 * the previous call.
	 */
	private final Array<Entity> entityFinderCache = new Array<Entity>();
	private final Array<Entity> entityFinderCache2 = new Array<>();
	/**
	 * Pending name-to-descriptor pairs. onAnimationChanged triggers each pair on the changed
	 * player's entity and then empties the map.
	 */
	private final ObjectMap<String, String> tmpEffectDescriptors = new ObjectMap<String, String>();
	/**
	 * Scratch vector for reading the bounding box centre in initializeSpriterPlayer.
	 */
	private final Vector2 tmpV = new Vector2();

	/**
	 * When false, update returns at once: no player advances and sortedComponents keeps its
	 * contents from the last run.
	 */
	private boolean update = true;
	
	/**
	 * Five entity views. Unmoving entities that are culled fall into none of them, so they are not
	 * advanced at all while culled.
	 */
	private final ImmutableArray<Entity> visibleMoving;
	private final ImmutableArray<Entity> culledMoving;
	private final ImmutableArray<Entity> visibleBuildings;
	private final ImmutableArray<Entity> culledBuildings;
	private final ImmutableArray<Entity> visibleUnmoving;
	
	/**
	 * Orders components by descending player Y.
	 * Components without a player come first.
	 */
	private final Comparator<SpriterComponent> yComparator;
	
	public SpriterSystem(GameWorld game) {
		super(game);
		
		visibleMoving = game.getEntities(Family.all(SpriterComponent.class, SteeringBehaviorComponent.class).exclude(CulledComponent.class).get());
		culledMoving = game.getEntities(Family.all(SpriterComponent.class, SteeringBehaviorComponent.class, CulledComponent.class).get());
		visibleBuildings = game.getEntities(Family.all(SpriterComponent.class, BuildingComponent.class).exclude(CulledComponent.class).get());
		culledBuildings = game.getEntities(Family.all(SpriterComponent.class, BuildingComponent.class, CulledComponent.class).get());
		visibleUnmoving = game.getEntities(Family.all(SpriterComponent.class).exclude(SteeringBehaviorComponent.class, BuildingComponent.class, CulledComponent.class).get());
	
		// Example: Y values 10 and 5 give Float.compare(5, 10) = -1, so the higher player sorts
		// first and lower-Y components end up later in the list.
		yComparator = new Comparator<SpriterComponent>() {
			@Override
			public int compare(SpriterComponent aComp, SpriterComponent bComp) {
				SpriterPlayer aPlayer = aComp.player;
				if (aPlayer == null) return -1;
				
				SpriterPlayer bPlayer = bComp.player;
				if (bPlayer == null) return 1;
				
				return Float.compare(bPlayer.getY(), aPlayer.getY());
			}
		};
	}
	
	public boolean canUpdate() {
		return update;
	}
	/**
	 * Switching this off freezes animation and also leaves the sorted list and hitboxes as they
	 * were at the last update.
	 */
	public void setUpdate(boolean update) {
		this.update = update;
	}
	
	public Array<SpriterComponent> getSortedComponents() {
		return sortedComponents;
	}
	
	@Override
	public void addedToEngine(Engine engine) {
		super.addedToEngine(engine);
		// Registers for Families.Spriter with priority 0, so entityRemoved runs whenever an entity
		// leaves that family.
		engine.addEntityListener(Families.Spriter, 0, this);
	}
	
	@Override
	public void removedFromEngine(Engine engine) {
		engine.removeEntityListener((EntityListener) this);
		super.removedFromEngine(engine);
	}
	
	@Override
	public void update(float deltaTime) {
		// The order of the loops below matters. Unmoving players are advanced and un-hidden first,
		// so the moving loop can set hiding afresh for this frame and can assume that every
		// unmoving player already exists.
		if (!update) return;
		
		Array<SpriterComponent> sortedComponents = this.sortedComponents;
		sortedComponents.clear(); 
		
		// Update immobile spriter players normally
		for (Entity entity : visibleUnmoving) {
			SpriterComponent spriterComponent = ComponentMappers.Spriter.get(entity);
			SpriterPlayer player = spriterComponent.player;
			if (player == null) {
				player = initializeSpriterPlayer(entity, spriterComponent);
			}

			player.update(deltaTime);
			// Cleared on every frame, so hiding only reflects overlaps found by the moving loop in
			// this same update.
			player.setHiding(false);
			
			sortedComponents.add(spriterComponent);
		}
		
		// Update moving players
		for (Entity entity : visibleMoving) {
			SpriterComponent spriterComponent = ComponentMappers.Spriter.get(entity);
			SpriterPlayer player = spriterComponent.player;
			if (player == null) {
				player = initializeSpriterPlayer(entity, spriterComponent);
			}

			SteerableComponent steerableComponent = ComponentMappers.Steerable.get(entity);
			updateMovingPlayer(steerableComponent, spriterComponent, player, deltaTime);

			// Rendering
			sortedComponents.add(spriterComponent);

			// Find hiding unmoving players
			Rectangle spriterBoundingBox = spriterComponent.boundingBox;
			for (Entity otherEntity : visibleUnmoving) {
				SpriterComponent otherSpriterComponent = ComponentMappers.Spriter.get(otherEntity);
				Rectangle otherBoundingBox = otherSpriterComponent.boundingBox;
				// Rectangle.y is the bottom edge. A static sprite is hidden when a moving sprite's
				// box overlaps it and starts higher than it does. The player here is never null
				// because the first loop built it.
				if (spriterBoundingBox.y > otherBoundingBox.y && otherBoundingBox.overlaps(spriterBoundingBox)) {
					otherSpriterComponent.player.setHiding(true);
				}
			}
		}

		// Update out of range players
		for (Entity entity : culledMoving) {
			SpriterComponent spriterComponent = ComponentMappers.Spriter.get(entity);
			SpriterPlayer player = spriterComponent.player;
			if (player == null) {
				player = initializeSpriterPlayer(entity, spriterComponent);
			}

			SteerableComponent steerableComponent = ComponentMappers.Steerable.get(entity);
			updateCulledMovingPlayer(steerableComponent, spriterComponent, player, deltaTime);
		}

		// Update buildings
		for (Entity entity : visibleBuildings) {
			SpriterComponent spriterComponent = ComponentMappers.Spriter.get(entity);
			SpriterPlayer player = spriterComponent.player;
			if (player == null) {
				player = initializeSpriterPlayer(entity, spriterComponent);
			}

			BuildingComponent buildingComponent = ComponentMappers.Building.get(entity);
			updateBuildingPlayer(buildingComponent, spriterComponent, player, deltaTime);

			// Rendering
			sortedComponents.add(spriterComponent);
		}

		// Update out of range buildings
		for (Entity entity : culledBuildings) {
			SpriterComponent spriterComponent = ComponentMappers.Spriter.get(entity);
			SpriterPlayer player = spriterComponent.player;
			if (player == null) {
				player = initializeSpriterPlayer(entity, spriterComponent);
			}

			BuildingComponent buildingComponent = ComponentMappers.Building.get(entity);
			updateCulledBuildingPlayer(buildingComponent, spriterComponent, player, deltaTime);
		}
		
		// Order rendering
		sortedComponents.sort(yComparator);
	}
	
	/**
	 * Players are built lazily in update or through the initialize methods, not when an entity is
	 * added.
	 */
	@Override public void entityAdded(Entity entity) { }
	@Override
	public void entityRemoved(Entity entity) {
		// Unhooks the player so the system no longer gets its callbacks and the cache drops its
		// reference. Removing the component from sortedComponents stops it from being hit-tested
		// before the next update rebuilds the list.
		SpriterComponent spriterComponent = ComponentMappers.Spriter.get(entity);
		SpriterPlayer player = spriterComponent.player;
		if (player != null) {
			player.removeAnimationListener(this);
			// Remove this player from cache
			entityCache.remove(player);
		}
		// Remove from render list
		sortedComponents.removeValue(spriterComponent, true);
	}

	//////////////////////////
	// Listener
	//////////////////////////
	
	@Override
	public void onAnimationFinished(SpriterPlayer player, SpriterAnimation animation) {
		// Not interested in this event
	}

	@Override
	public void onAnimationChanged(SpriterPlayer player, SpriterAnimation previousAnimation, SpriterAnimation newAnimation) {
		ObjectMap<String, String> tmpEffectDescriptors = this.tmpEffectDescriptors;
		// The player comes from initializeSpriterPlayer, which always registers it in entityCache
		// together with this listener.
		Entity entity = entityCache.get(player);
		
		if (tmpEffectDescriptors.size > 0) {
			Array<SpriterDrawable> effects = ComponentMappers.Spriter.get(entity).effects;
			for (ObjectMap.Entry<String, String> e : tmpEffectDescriptors) {
				triggerEffect(effects, e.key, e.value, player, false, false);
			}
			tmpEffectDescriptors.clear();
		}
		
		// Special case for buildings
		BuildingComponent buildingComponent = ComponentMappers.Building.get(entity);
		if (buildingComponent != null) {
			// A new animation carries new point data, so the next updateBuildingPlayer must
			// recompute the building's positioners.
			buildingComponent.positioningValid = false;
		}
	}
	@Override
	public void onCharacterMapAdded(SpriterPlayer player, SpriterCharacterMap characterMap) {
		// Not interested in this event
	}
	@Override
	public void onCharacterMapRemoved(SpriterPlayer player, SpriterCharacterMap characterMap) {
		// Not interested in this event
	}
	
	/**
	 * Walks the sorted list from the end, which is lowest Y first. Hits marked with depth are
	 * returned ahead of other hits. Example: a character (depth) and a tree both containing the
	 * point give [character, tree]. Only components listed by the last update are tested.
	 */
	public Array<Entity> findEntitiesInRange(Vector2 touchPoint) {
		Array<Entity> entityFinderCache = this.entityFinderCache;
		Array<Entity> entityFinderCache2 = this.entityFinderCache2;
		Array<SpriterComponent> sortedComponents = this.sortedComponents;

		entityFinderCache.clear();
		for (int i = sortedComponents.size - 1; i >= 0; i--) {
			SpriterComponent spriterComponent = sortedComponents.get(i);
			SpriterPlayer player = spriterComponent.player;
			if (spriterComponent.hitbox.contains(touchPoint)) {
				Entity entity = entityCache.get(player);
				if (spriterComponent.depth) {
					entityFinderCache.add(entity);
				}
				else {
					entityFinderCache2.add(entity);
				}
			}
		}
		// The depth-less hits are appended after the depth hits, and the second buffer is emptied
		// so the next call starts fresh.
		entityFinderCache.addAll(entityFinderCache2);
		entityFinderCache2.clear();
		return entityFinderCache;
	}
	
	public Entity findFirstEntityInRange(Vector2 touchPoint) {
		Array<Entity> array = findEntitiesInRange(touchPoint);
		// Returns null when nothing was hit. Otherwise it returns the first entry, which is a
		// depth entity if any was hit.
		return array.size == 0 ? null : array.first();
	}
	
	/**
	 * Passes the component's current player, which stays null until the entity's player has been
	 * initialized. The effect is marked manual rather than event-driven.
	 */
	public void addEffect(Entity entity, String name, String descriptor) {
		SpriterComponent component = ComponentMappers.Spriter.get(entity);
		addEffect(component, component.player, name, descriptor);
	}
	
	public void removeEffect(Entity entity, String name) {
		removeEffect(ComponentMappers.Spriter.get(entity), name);
	}
	
	/**
	 * Steering entities do not move their player themselves, so the position is copied from the
	 * steerable on every frame before advancing the animation.
	 */
	private void updateMovingPlayer(SteerableComponent steerableComponent, SpriterComponent spriterCompo, SpriterPlayer player, float delta) {
		// Set up player
		Vector2 playerPosition = steerableComponent.steerable.getPosition();
		float x = playerPosition.x;
		float y = playerPosition.y;

		player.setPosition(x, y);
		// The box is re-centred at the position plus the offset measured when the player was
		// built. For steering entities hitbox is this same Rectangle, so the hitbox moves with it.
		spriterCompo.boundingBox.setCenter(x + spriterCompo.boundingBoxOffsetX, y + spriterCompo.boundingBoxOffsetY);

		player.update(delta);

		// Set up effects
		SpriterFrameData fd = player.getCurrentFrameData();
		updatePlayerEffects(fd, spriterCompo.effects, player, x, y, delta);

		// Check flip
		checkFlip(steerableComponent, spriterCompo, player, delta);
	}
	
	/**
	 * The player's own position is left untouched while culled, but effects still receive the
	 * steerable's current position.
	 */
	private void updateCulledMovingPlayer(SteerableComponent steerableComponent, SpriterComponent spriterComponent, SpriterPlayer player, float delta) {
		// Set up player
		Vector2 playerPosition = steerableComponent.steerable.getPosition();
		float x = playerPosition.x;
		float y = playerPosition.y;

		// Special update allowing events
		player.updateEventsOnly(delta);

		// Set up effects
		SpriterFrameData fd = player.getCurrentFrameData();
		updatePlayerEffects(fd, spriterComponent.effects, player, x, y, delta);
	}
	
	private void updateBuildingPlayer(BuildingComponent buildingComponent, SpriterComponent spriterComponent, SpriterPlayer player, float delta) {
		// Buildings do not move, so the position is taken from the player itself.
		float x = player.getX();
		float y = player.getY();

		player.update(delta);

		// Variables
		SpriterFrameData fd = player.getCurrentFrameData();
		ObjectMap<String, SpriterObject> pointData = fd.pointData;

		// Set up effects
		updatePlayerEffects(fd, spriterComponent.effects, player, x, y, delta);
		
		// Update building positioners
		if (pointData.size != 0 && !buildingComponent.positioningValid) {
			Pool<Vector3> vector3Pool = Pools2.vector3Pool;
			ObjectMap<String, Vector3> positioning = buildingComponent.positioning;

			for (ObjectMap.Entry<String, SpriterObject> entry : pointData) {
				String k = entry.key;
				SpriterObject point = entry.value;

				Vector3 vector = positioning.get(k);
				if (vector == null) {
					// A vector is taken from the pool only for a key seen for the first time;
					// vectors for known keys are overwritten in place.
					vector = vector3Pool.obtain();
					positioning.put(k, vector);
				}

				// Example: x=100, pivotX=0.5, scaleX=2 and point.x=10 give 100 - 0.5 + 20 = 119.5.
				// The z component holds the point's angle.
				vector.set(x - player.getPivotX() + player.getScaleX() * point.x, y - player.getPivotY() + player.getScaleY() * point.y, point.angle);
			}
			
			buildingComponent.positioningValid = true;
		}
	}
	
	/**
	 * Like the culled mover, it only processes events, and its effects are placed at the player's
	 * stored position.
	 */
	private void updateCulledBuildingPlayer(BuildingComponent buildingComponent, SpriterComponent spriterComponent, SpriterPlayer player, float delta) {
		// Special update allowing events
		player.updateEventsOnly(delta);
		
		// Set up effects
		SpriterFrameData fd = player.getCurrentFrameData();
		updatePlayerEffects(fd, spriterComponent.effects, player, player.getX(), player.getY(), delta);
	}
	
	private void checkFlip(SteerableComponent steerableComponent, SpriterComponent spriterComponent, SpriterPlayer player, float delta) {
		// The timer accumulates only while it is at or below MinFlipDuration. Once past it, a flip
		// is checked on every frame until one happens and resets the timer to 0.
		float tf = spriterComponent.flipTime + delta;
		boolean flip = tf > MinFlipDuration;
		if (flip) {
			// Check if player must flip
			float xAxis = ((Vector2) steerableComponent.steerable.getLinearVelocity()).x;

			// Before flipping, check if we are moving AND if we are not already aligned
			float scale = player.getScaleX();
			// Flips when the velocity's x and scaleX have the same sign. Example: scaleX 1 and
			// velocity x 2 give 2 > 0, so scaleX becomes -1. A velocity of zero never flips.
			if (xAxis * scale > 0) {
				player.setScaleX(-scale);
				spriterComponent.flipTime = 0;
			}
		}
		else {
			spriterComponent.flipTime = tf;
		}
	}
	
	/**
	 * Handles this frame's events first, so a newly triggered effect is already updated and placed
	 * in the same call.
	 */
	private void updatePlayerEffects(SpriterFrameData fd, Array<SpriterDrawable> effects, SpriterPlayer player, float x, float y, float delta) {
		ObjectMap<String, SpriterObject> pointData = fd.pointData;
		Pool<SpriterObject> spriterObjectPool = Pools2.spriterObjectPool;

		// Create event effects
		Array<String> events = fd.events;
		if (events.size > 0) {
			for (String event : events) {
				// Events take the form name#descriptor and are split at the first '#' only.
				// Example: "dust#b#p#X" gives name "dust" and descriptor "b#p#X". An event with no
				// '#' removes the effect of that name.
				String[] parts = event.split("#", 2);
				if (parts.length < 2) {
					// Clearing an effect
					removeEffect(effects, event);
				}
				else {
					// Draw an effect
					triggerEffect(effects, parts[0], parts[1], player, true, false);
				}
			}
		}

		// Game rendering is performed AFTER the player is updated
		int nbEffects = effects.size;
		// When update returns true the effect is disposed, and both i and nbEffects are
		// decremented so the next element, which has shifted into slot i, is not skipped.
		if (nbEffects > 0) {
			for (int i = 0; i < nbEffects; i++) {
				SpriterDrawable e = effects.get(i);
				String name = e.name();
				// Removing the point takes it out of the frame data, so updateBuildingPlayer never
				// turns it into a positioner.
				SpriterObject pointPosition = pointData.size > 0 ? pointData.remove(name) : null;
				if (e.update(x, y, player, pointPosition, delta)) {
					// Effect finished, dispose of it
					effects.removeIndex(i).dispose();
					// Decrement counter
					--nbEffects;
					--i;
				}

				// Free point data holder
				if (pointPosition != null) {
					// The point goes back to the pool right after the effect's update, so an
					// effect must copy whatever it needs from it rather than keep a reference.
					spriterObjectPool.free(pointPosition);
				}
			}
		}
	}
	
	private void addEffect(SpriterComponent spriterComponent, SpriterPlayer player, String name, String descriptor) {
		Array<SpriterDrawable> effects = spriterComponent.effects;
		triggerEffect(effects, name, descriptor, player, false, true);
	}
	private void removeEffect(SpriterComponent spriterComponent, String name) {
		Array<SpriterDrawable> effects = spriterComponent.effects;
		removeEffect(effects, name);
	}
	/**
	 * Disposes only the first effect with a matching name. Nothing happens if there is no match.
	 */
	private void removeEffect(Array<SpriterDrawable> effects, String name) {
		for (int i = 0, n = effects.size; i < n; i++) {
			SpriterDrawable e = effects.get(i);
			if (e.name().equals(name)) {
				effects.removeIndex(i);
				e.dispose();
				return;
			}
		}
	}
	/**
	 * Effects are keyed by name. An identical descriptor (ignoring case) is a no-op, "end" stops
	 * the existing effect instead of disposing it, and any other descriptor replaces it. If
	 * building the new one returns null, the old effect has still been disposed.
	 */
	private void triggerEffect(Array<SpriterDrawable> effects, String name, String descriptor, SpriterPlayer player, boolean eventDriven, boolean manual) {
		// Find existing effect descriptor
		SpriterDrawable actual = null;
		int index = 0;
		for (int i = 0, n = effects.size; i < n; i++) {
			SpriterDrawable e = effects.get(i);
			if (e.name().equals(name)) {
				actual = e;
				index = i;
				break;
			}
		}
		
		// Could find a prior, equivalent descriptor
		if (actual != null) {
			// Return early if same effect
			String actualDescriptor = actual.descriptor();
			if (actualDescriptor.equalsIgnoreCase(descriptor)) {
				return;
			}
			else if ("end".equals(descriptor)) {
				// With no existing effect, "end" reaches buildEffect instead, splits into a single
				// token and gives null, so nothing is added.
				actual.stop();
				return;
			}

			// Otherwise, remove existing effect
			effects.removeIndex(index);
			actual.dispose();
		}
		
		// Add effect
		SpriterDrawable toAdd = buildEffect(name, descriptor, player, eventDriven, manual);
		if (toAdd != null) {
			effects.add(toAdd);
		}
	}
	
	/**
	 * Given a non-null descriptor, build a suitable {@link SpriterDrawable}.
	 * The data format should be like this: {@code <layer>#<type>#<params>#...}
	 * <br />
	 * {layer} can be {@literal b} (for background, meaning the effect will be
	 * painted behind its player) or {@literal f} (for foreground, meaning the
	 * effect will be painted in front of its player).<br/>
	 * {type} can be {@literal a} (for audio, then <em>params</em> should be the name of a sound), {@literal p} (for particle, then <em>params</em> should be the name of a particle effect and an optional speed) or {@literal s} for (spriter animation, then <em>params</em> should be the entity, the animation and optional character maps to apply).
	 * Moreover, <strong>if the length of the descriptor does not respect
	 * what its type expects</strong>, this method will <strong>return
	 * null</strong>.
	 * 
	 * @param name
	 *            a non-null name for the new effect
	 * @param descriptor
	 *            a non-null descriptor
	 * @param player
	 *            the related player for the new effect
	 * @param eventDriven
	 *            whether this effect was triggered by an animation event
	 * @param manual
	 *            whether this effect was explicitly requested to be shown
	 *            (<code>true</code>) or not (<code>false</code>)
	 * @return the corresponding {@link SpriterDrawable} or null if some
	 *         information is missing (see description of this method)
	 */
	private SpriterDrawable buildEffect(String name, String descriptor, final SpriterPlayer player, boolean eventDriven, boolean manual) {
		// Split into several tokens
		String[] parts = descriptor.split("#");
		// split drops trailing empty tokens, so "b#p#" yields only two tokens and ends in the
		// particle error branch.
		int length = parts.length;
		if (length > 0) {
			// Verify that there is a layer
			String layer = parts[0].toLowerCase();
			boolean background = layer.startsWith("b");
			// A layer token that starts with neither 'b' nor 'f' leaves both flags false.
			boolean foreground = !background && layer.startsWith("f");

			// We need at least two tokens next
			if (length > 1) {
				// What type of effect are we talking about
				char type = parts[1].charAt(0);
				switch (type) {
				case 'a':
					if (length < 3) break;
					// Audio file
					// Let's try to play this sound
					Entity entity = entityCache.get(player);
					// The sound path is the player's Spriter entity root path followed by the
					// third token.
					String file = player.getEntity().rootPath + parts[2];

					game.sound.playSoundEffect(entity, file);

					// Audio plays immediately and returns null, so it is never stored in the
					// effect list and the same name can trigger it again and again.
					break;
				case 'p':
					if (length > 2) {
						// Particle effect

						// Particle file that should be used
						String particleFile = parts[2];

						// Optionally, particle playing speed can be adjusted
						float playbackSpeed = 1;
						if (length > 3) {
							try {
								// A speed that fails to parse is logged and the default of 1 is
								// kept.
								playbackSpeed = Float.parseFloat(parts[3]);
							} catch (NumberFormatException e) {
								// Not very important, we have a default
								// behavior
								SacrificesGame.logError("Invalid particle effect speed: " + descriptor + " [" + player.getName() + "]");
							}
						}

						EffectPool effectPool = Pools2.particleEffectCache.getPool(particleFile);
						// An unknown particle name yields no effect. In triggerEffect that leaves
						// nothing under this name.
						if (effectPool == null) {
							// Abort, no such particle effect
							return null;
						} else {
							final PooledEffect wrapped = effectPool.obtainEffect();
							// Every path that disposes an effect (a finished update, removeEffect,
							// replacement in triggerEffect) goes through this override, so the
							// pooled particle is always released with it.
							return new SpriterEffect(wrapped, name, background, foreground, descriptor, player, eventDriven, manual, playbackSpeed) {
								@Override
								public void dispose() {
									super.dispose();
									wrapped.release();
								}
							};
						}
					} else {
						SacrificesGame.logError("Invalid particle effect (should be <layer>#p#< file>#<speed>): " + descriptor + " [" + player.getName() + "]");
					}
					break;
				case 's':
					if (length > 3) {
						// Spriter animation
						
						// Which entity/animation should be used
						String secondEntity = parts[2];
						String secondAnimation = parts[3];
						
						SpriterFasterEntity entity2 = game.app.assets.getSpriterEntity(secondEntity);
						SpriterEffectDrawable secondEffect = new SpriterEffectDrawable(entity2, name, secondAnimation, background, foreground, descriptor, player, eventDriven, manual);
						// Tokens from index 4 onward are character maps. Example: "f#s#E#A#M1#M2"
						// plays animation A of entity E with maps M1 and M2.
						if (length > 4) {
							// There are some character maps to add
							for (int i = 4; i < length; i++) {
								String map = parts[i];
								secondEffect.addCharacterMap(map);
							}
						}
						return secondEffect;
					} else {
						SacrificesGame.logError("Invalid spriter effect (should be <layer>#s#<entity>#<animation>#<map1>#<map2>): " + descriptor + " [" + player.getName() + "]");
					}
					break;
				}
			}
		}

		return null;
	}
	
	public void refreshSpriterPlayer(Entity entity) {
		SpriterComponent spriterComponent = ComponentMappers.Spriter.get(entity);
		// Does nothing when the entity has no Spriter component or its player has not been built
		// yet.
		if (spriterComponent != null) {
			refreshSpriterPlayer(entity, spriterComponent, spriterComponent.player);
		}
	}
	
	public void refreshSpriterPlayer(final Entity entity, final SpriterComponent spriterComponent, final SpriterPlayer player) {
		// Only characters and buildings are refreshed. Trees, animals and idols keep the maps set
		// when their player was built.
		if (player != null) {
			boolean isCharacter = Families.Character.matches(entity);
			boolean isBuilding = false;
			
			if (isCharacter) {
				Gender gender = ComponentMappers.Gender.get(entity).gender;
				Rarity rarity = ComponentMappers.Rarity.get(entity).rarity;
				int id = ComponentMappers.Id.get(entity).id;
				
				// Firstly, clear all present character maps
				player.clearCharacterMaps();
				
				// Grab foe/child/merchant information
				EnemyComponent enemyComponent = ComponentMappers.Enemy.get(entity);
				boolean foe = enemyComponent != null;
				
				ChildComponent childComponent = ComponentMappers.Child.get(entity);
				boolean child = childComponent != null;
				
				boolean merchant = ComponentMappers.Merchant.has(entity);
				
				// Base appearance
				String appearanceBase = "00";
				String voiceMap = null;
				if (foe) {
					EnemyType enemyType = enemyComponent.type;

					switch (enemyType) {
					case Zealot:
						appearanceBase = "Foe02";
						voiceMap = "Voice_Foe02";
						break;
					case Thief:
						appearanceBase = "Foe03";
						voiceMap = "Voice_Foe03";
						break;
					default:
						appearanceBase = "Foe01";
						voiceMap = "Voice_Foe01";
						break;
					}
				}
				
				// Apply appearance
				String genderC = null;
				String applied;
				if (child) {
					// Children get a "CF" or "C" suffix and genderC stays null. That is harmless,
					// because the voice and hair names below do not use it for children.
					applied = appearanceBase + (gender == Gender.Female ? "CF" : "C");
				} else {
					switch (gender) {
					case Female:
						genderC = "F";
						break;
					default:
						genderC = "M";
						break;
					}
					applied = appearanceBase + genderC;
				}
				if (merchant) {
					player.addCharacterMap("Trader");
				} else {
					String rarityPrefix;
					boolean neighbour = ComponentMappers.Neighbour.has(entity);
					if (neighbour) {
						rarityPrefix = "d";
					} else {
						switch (rarity) {
						case Uncommon:
							rarityPrefix = "b";
							break;
						case Epic:
							rarityPrefix = "c";
							break;
						case Legendary:
							rarityPrefix = "e";
							break;
						default:
							rarityPrefix = "a";
							break;
						}
					}
					// Example: an adult female, not a foe or a neighbour, with Epic rarity gets
					// "00F_c". A Thief child gets "Foe03C_" plus its rarity letter.
					player.addCharacterMap(applied + "_" + rarityPrefix);
				}
				player.addCharacterMap("NoObject");
				player.addCharacterMap("NoFrame");
				
				// Apply voice & hair
				if (voiceMap == null) {
					// Foes keep their type's voice and children get "Voice_C". Otherwise, for
					// example, id 7 on a male gives "Voice02_M".
					voiceMap = child ? "Voice_C" : ("Voice0" + (1 + (id % 2)) + "_" + genderC);
				}
				player.addCharacterMap(voiceMap);
				if (!child && !foe && !merchant) {
					// Example: id 20 on a female gives 1 + 20 % 15 = 6, so "Hair_6F". Children,
					// foes and merchants get no hair map.
					player.addCharacterMap("Hair_" + (1 + (id % 15)) + genderC);
				}
				
				// Apply items
				for (Entity itemEntity : game.inventory.getItems(entity)) {
					if (itemEntity != null) {
						ItemComponent item = ComponentMappers.Item.get(itemEntity);
						if (item != null) {
							if (item.type != ItemType.Blessing) {
								// Index 0 holds the male map and index 1 the female map. Index 2
								// is added for either gender, and null entries are skipped.
								String map = item.characterMaps[gender == Gender.Female ? 1 : 0];
								if (map != null) {
									player.addCharacterMap(map);
								}
								map = item.characterMaps[2];
								if (map != null) {
									player.addCharacterMap(map);
								}
							}
						}
					}
				}
				
				// Apply pregnancy
				CharacterSpawnComponent spawnComponent = ComponentMappers.Spawn.get(entity);
				if (spawnComponent != null && spawnComponent.pregnancyTime > 0) {
					player.addCharacterMap("Pregnant");
				}
				
				// Change scale related to age
				float baseScale = game.scale;
				if (child) {
					// The factor grows from 0.5 and is capped at 0.8. Example: time/timeToGrow of
					// 0 gives 0.5, and a ratio of 0.6 already reaches the 0.8 cap.
					baseScale *= Math.min(((childComponent.time / childComponent.timeToGrow) + 1) * 0.5f, 0.8f);
				}
				// The sign of scaleX is kept, so refreshing does not undo the current facing set
				// by checkFlip.
				player.setScale(Math.signum(player.getScaleX()) * baseScale, baseScale);
				
				AfflictionSystem affliction = game.affliction;
				if (affliction.hasAffliction(entity, AfflictionType.Disease)) {
					// addEffect does nothing for an identical descriptor, so repeated refreshes do
					// not restart these particles.
					addEffect(spriterComponent, player, "disease_effect", "b#p#Sick");
				} else {
					removeEffect(spriterComponent, "disease_effect");
				}
				
				if (affliction.hasAffliction(entity, AfflictionType.Injury)) {
					addEffect(spriterComponent, player, "injury_effect", "b#p#Hurt");
					addEffect(spriterComponent, player, "injury_effect2", "b#p#Hurt2");
				} else {
					removeEffect(spriterComponent, "injury_effect");
					removeEffect(spriterComponent, "injury_effect2");
				}
				
				if (game.fire.isOnFire(entity)) {
					addEffect(spriterComponent, player, "fire_effect", "b#p#Burning");
				} else {
					removeEffect(spriterComponent, "fire_effect");
				}
				
			} else {
				isBuilding = Families.Building.matches(entity);
				
				if (isBuilding) {
					final BuildingComponent buildingComponent = ComponentMappers.Building.get(entity);
					final BuildingType type = buildingComponent.type;
					
					// "NoLimit" and the type's map are always applied. The state maps below depend
					// on stub, upgrading and the current animation.
					player.clearCharacterMaps();
					player.addCharacterMap("NoLimit");
					player.addCharacterMap(type.spriterCharacterMap());
					
					if (buildingComponent.stub) {
						player.addCharacterMap("OnConstruction");
						// Matching on "onstruct" catches both "Construction" and "construction",
						// so a building already in a construction animation is not restarted.
						if (!player.getCurrentAnimation().name.contains("onstruct")) {
							player.play(type.spriterAnimationHoldConstruction());
							player.playAnimationOnce(type.spriterAnimationStartConstruction(), true);
						}
					} else if (buildingComponent.upgrading) {
						if (!player.getCurrentAnimation().name.contains("upgrade")) {
							player.play(type.spriterAnimationHoldUpgrade());
							player.playAnimationOnce(type.spriterAnimationStartUpgrade(), true);
						}
					} else {
						// Captured before any play call in this branch, so the fire checks below
						// see the animation as it was on entry.
						final String currentAnimation = player.getCurrentAnimation().name;

						// "_EndConstruction" also contains "onstruct", so it is excluded here and
						// falls through to the constructed branch.
						final boolean ending = currentAnimation.contains("_EndConstruction");
						if (!ending && currentAnimation.contains("onstruct")) {
							// Construction finished => play end of construction
							player.addCharacterMap("OnConstruction");
							player.clearAnimationListeners();
							player.play(type.spriterAnimationEndConstruction());
							player.playAnimationOnce(type.spriterAnimationConstructed(), new Runnable() {
								@Override
								public void run() {
									// Once the one-shot ends, the callback runs refresh again so
									// the building moves on to its next state.
									refreshSpriterPlayer(entity, spriterComponent, player);
								}
							}, true);
						} else if (currentAnimation.contains("upgrade")) {
							// Upgrading => switch to previous building type
							
							final String constructedCharMap = type.spriterCharacterMap();

							// If there is a previous building type, show its character map instead
							BuildingType previous = type.previous();
							// While the upgrade finishes, the previous type's map is shown if
							// there is one, together with an "Upgrade_" variant of the new type's
							// map.
							if (previous != null) {
								player.removeCharacterMap(constructedCharMap);
								player.addCharacterMap(previous.spriterCharacterMap());
							}
							player.addCharacterMap("Upgrade_" + constructedCharMap);
							
							// Play default animation and end upgrade
							player.clearAnimationListeners();
							player.play(type.spriterAnimation());
							player.playAnimationOnce(type.spriterAnimationStopUpgrade(), new Runnable() {
								@Override
								public void run() {
									refreshSpriterPlayer(entity, spriterComponent, player);
								}
							}, true);
						} else {
							// Default behaviour (fully constructed)
							player.addCharacterMap("Constructed");
							player.clearAnimationListeners();
							player.play(type.spriterAnimation());
							if (ending) {
								player.playAnimationOnce(type.spriterAnimationEndConstruction(), new Runnable() {
									@Override
									public void run() {
										refreshSpriterPlayer(entity, spriterComponent, player);
									}
								}, true);
							}
						}
						
						if (game.fire.isOnFire(entity)) {
							// The fire animation is started only if one is not already playing.
							// The burning particle is added either way and is a no-op when already
							// present.
							if (!currentAnimation.contains("OnFire")) {
								player.play(type.spriterAnimationFire());
							}
							addEffect(spriterComponent, player, "fire_effect", "b#p#Burning");
						} else {
							// Leaving a fire or rain animation plays the default animation with a
							// one-shot extinguish on top of it.
							if (currentAnimation.contains("Fire") || currentAnimation.contains("Rain")) {
								player.play(type.spriterAnimation());
								player.playAnimationOnce("Building_FireExtinguish", true);
							}
							removeEffect(spriterComponent, "fire_effect");
						}
						
						buildingComponent.resetPositioning();
					}
				}
			}
		}
	}
	
	/**
	 * Stores the seed first, because the tree branch of initializeSpriterPlayer reads treeSeed
	 * rather than taking it as a parameter.
	 */
	public SpriterPlayer initializeTreePlayer(Entity entity, int seed) {
		treeSeed = seed;
		return initializeSpriterPlayer(entity, ComponentMappers.Spriter.get(entity));
	}
	
	public SpriterPlayer initializeSpriterPlayer(Entity entity) {
		return initializeSpriterPlayer(entity, ComponentMappers.Spriter.get(entity));
	}

	public SpriterPlayer initializeSpriterPlayer(Entity entity, SpriterComponent spriterComponent) {
		SpriterPlayer player = spriterComponent.player; 
		
		// A player that already exists is only refreshed. Listener registration and bounding box
		// setup happen only on first build.
		if (player != null) {
			refreshSpriterPlayer(entity, spriterComponent, player);
		} else {
			GameAssets assets = game.app.assets;

			// Trees, characters and buildings are born from different builds process

			if (Families.Tree.matches(entity)) {
				final int treeSeed = this.treeSeed;
				SteerableComponent steerableComponent = ComponentMappers.Steerable.get(entity);
				Vector2 steerPosition = steerableComponent.steerable.getPosition();
				final String treeEntity = CollectionUtils.getCyclic(treeEntities, treeSeed);
				// Java keeps the sign of %, so a negative seed gives a negative pseudo-seed. Even
				// values mirror the tree, and for example -3 % 2 = -1 leaves it unmirrored.
				final int pseudoSeed = treeSeed % 2711;

				player = new SpriterPlayer(assets.getSpriterEntity(treeEntity), "Idle");
				player.setPosition(steerPosition.x, steerPosition.y);
				player.setPivot(0, 0.25f);
				player.setScale(pseudoSeed % 2 == 0 ? -game.scale : game.scale, game.scale);
				String[] maps = treeMaps(treeEntity, pseudoSeed);
				for (String map : maps) {
					if (map != null) {
						player.addCharacterMap(map);
					}
				}
			} else if (Families.Character.matches(entity)) {
				player = new SpriterPlayer(assets.getSpriterEntity("Male"), "Idle");
				player.setPivot(0, 0.25f);
				player.setScale(game.scale);

				spriterComponent.outlineColor.set(ComponentMappers.Enemy.has(entity) ? HighlightColors.Enemy : HighlightColors.Villager);
				spriterComponent.depth = true;
				
				// Refreshed before spriterComponent.player is assigned at the end, so the refresh
				// works on this local player.
				refreshSpriterPlayer(entity, spriterComponent, player);
				
				// Some characters can enter the world already dead, immediately play up their death
				if (game.death.isDead(entity)) {
					player.play(MathUtils.randomBoolean() ? "InstantDeath1" : "InstantDeath2");
					// Setting progress to 1 jumps straight to the end of the death animation.
					player.setProgress(1);
				}
			} else if (Families.Building.matches(entity)) {
				BuildingComponent b = ComponentMappers.Building.get(entity);
				BuildingType buildingType = b.type;
				SteerableComponent steerableComponent = ComponentMappers.Steerable.get(entity);
				Vector2 steerPosition = steerableComponent.steerable.getPosition();

				player = spriterComponent.player;
				if (player == null) {
					player = new SpriterPlayer(assets.getSpriterEntity(buildingType.spriterEntity()), buildingType.spriterAnimation());
				}
				player.setPosition(steerPosition.x, steerPosition.y);
				player.setScale(game.scale * buildingType.scaleFactor());
				player.setPivot(buildingType.spriterPivotX(), buildingType.spriterPivotY());

				spriterComponent.outlineColor.set(HighlightColors.Building);
				
				refreshSpriterPlayer(entity, spriterComponent, player);
			} else if (Families.Animal.matches(entity)) {
				AnimalType animalType = ComponentMappers.Animal.get(entity).type;

				player = new SpriterPlayer(assets.getSpriterEntity(animalType.entity), "Idle");

				player.setPivot(animalType.pivotX, animalType.pivotY);
				player.setScale(game.scale);

				for (String m : animalType.maps()) {
					player.addCharacterMap(m);
				}
			} else if (Families.Idol.matches(entity)) {
				player = new SpriterPlayer(assets.getSpriterEntity("Blood"), "BloodGush1");
				player.setScale(game.scale);
			} else {
				// Families are tested in order: tree, character, building, animal, idol. An entity
				// matching none of them is rejected.
				throw new RuntimeException("Unable to build Spriter player");
			}
			player.addAnimationListener(this);
			// From here on, the entity can be found from the player by onAnimationChanged,
			// buildEffect and findEntitiesInRange.
			entityCache.put(player, entity);

			if (Families.Steering.matches(entity)) {
				// Setup bounding box manually
				float x = player.getX();
				float y = player.getY();
				// The box is measured with the player at the origin, so its centre is the offset
				// from the position. Example: a centre of (0, 40) at position (100, 200) is later
				// re-centred at (100, 240).
				player.setPosition(0, 0);
				player.update(0);
				Rectangle boundingBox = player.boundingBox(new Rectangle());
				spriterComponent.boundingBox = boundingBox;
				spriterComponent.boundingBox.getCenter(tmpV);
				spriterComponent.boundingBoxOffsetX = tmpV.x;
				spriterComponent.boundingBoxOffsetY = tmpV.y;
				player.setPosition(x, y);
				// For steering entities the hitbox is the same object as the bounding box, so it
				// follows updateMovingPlayer's re-centring.
				spriterComponent.hitbox = spriterComponent.boundingBox;
			} else {
				// Setup bounding box from player data
				player.update(0);
				Rectangle boundingBox = player.boundingBox(new Rectangle());
				spriterComponent.boundingBox = boundingBox;
				// Thinner bounding box
				spriterComponent.hitbox = new Rectangle(Rectangles.expand(boundingBox, boundingBox.width * -0.4f, boundingBox.height * -0.4f));
			}
			spriterComponent.player = player;
		}
		
		return player;
	}

	private String[] treeMaps(String treeEntity, int pseudoSeed) {
		String[] maps = new String[4];
		// treeEntity is compared by reference with the array's own elements. Shrub matches neither
		// branch and returns four nulls, which the caller skips.
		if (treeEntity == treeEntities[0]) {
			// Tree1: Trunk1, Trunk2, LeavesA, LeavesB, FoamOn, FoamOff, Liane1,
			// Liane2
			pseudoSeed = pseudoSeed % 31;

			// Trunk 1, Leaves A, Liane 1
			int randomTrunk = Math.abs(pseudoSeed % 2);
			// Trunk and leaves share one index, so Trunk1 always pairs with LeavesA. Example: a
			// pseudo-seed of 45 gives 45 % 31 = 14 and index 0.
			maps[0] = trunkCharMaps[randomTrunk];
			maps[1] = leavesCharMaps[randomTrunk];
			pseudoSeed = pseudoSeed * pseudoSeed;

			// Foam
			int randomFoam = pseudoSeed % 11;
			// Foam is left null for Trunk2. Continuing the example, 14 * 14 = 196 and 196 % 11 =
			// 9, which is the foam index, and 9 * 9 % 7 = 4 is the liana index.
			maps[2] = maps[0] == trunkCharMaps[1] ? null : CollectionUtils.getCyclic(foamCharMaps, randomFoam);
			pseudoSeed = randomFoam * randomFoam;

			// Liane
			int randomLiane = pseudoSeed % 7;
			maps[3] = CollectionUtils.getCyclic(lianaCharMaps, randomLiane);
		} else if (treeEntity == treeEntities[1]) {
			// Foam
			pseudoSeed = pseudoSeed % 31;
			// Tree2 uses only a foam map and a liana map, in slots 0 and 1, with slots 2 and 3
			// left null.
			maps[0] = CollectionUtils.getCyclic(foamCharMaps, pseudoSeed);
			pseudoSeed = pseudoSeed * pseudoSeed;

			// Liane
			int randomLiane = pseudoSeed % 7;
			maps[1] = CollectionUtils.getCyclic(lianaCharMaps, randomLiane);
		}

		return maps;
	}
}
