/*
 * Tracks the single highlighted entity, turning the sprite outline on for it and off for the
 * previous one, and runs its dispatcher's trigger. Highlighting can also point the camera at the
 * entity so the camera follows it. ensureNotHighlighted undoes both the highlight and that camera
 * target. Once added to an engine, the system also builds one iterator per kind of entity,
 * splitting production buildings by supply type, and exposes each through a getter.
 */
package net.prideno.sacrifices.game.rendering;

import com.badlogic.ashley.core.ComponentMapper;
import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Predicate;

import net.prideno.sacrifices.game.BareSystem;
import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.EntityIterator;
import net.prideno.sacrifices.game.Families;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.physics.LimitedSteerable;
import net.prideno.sacrifices.game.physics.PhysicsSystem;
import net.prideno.sacrifices.game.physics.SteerableBase;
import net.prideno.sacrifices.game.physics.SteerableComponent;
import net.prideno.sacrifices.game.production.ProductionComponent;
import net.prideno.sacrifices.game.production.SupplyType;
import net.prideno.sacrifices.ui.content.TutorialOverlay;

public class HighlightSystem extends BareSystem {

	/**
	 * Null until addedToEngine runs, so the getters return null before then.
	 */
	private EntityIterator charactersIterator,
		forumsIterator,
		templesIterator,
		huntersIterator,
		herbalistsIterator,
		lumberjacksIterator,
		minersIterator,
		totemsIterator,
		warehousesIterator,
		housesIterator,
		craftBuildingsIterator,
		expeditionsIterator;

	/**
	 * The entity whose outline is on, or null.
	 */
	private Entity highlighted = null;
	private final CameraSystem cameraSystem;
	private final PhysicsSystem physicsSystem;

	public HighlightSystem(GameWorld game) {
		super(game);

		this.cameraSystem = game.camera;
		this.physicsSystem = game.physics;
	}

	@Override
	public void addedToEngine(Engine engine) {
		super.addedToEngine(engine);

		this.charactersIterator = new EntityIterator(engine.getEntitiesFor(Families.Villager));

		this.forumsIterator = new EntityIterator(engine.getEntitiesFor(Families.Forum));
		this.templesIterator = new EntityIterator(engine.getEntitiesFor(Families.Temple));

		// All four iterators share the production family; each filter keeps only buildings of one
		// supply type.
		this.huntersIterator = new EntityIterator(engine.getEntitiesFor(Families.ProductionBuilding), new ProductionEntityFilter(SupplyType.Food));
		this.herbalistsIterator = new EntityIterator(engine.getEntitiesFor(Families.ProductionBuilding), new ProductionEntityFilter(SupplyType.Herbs));
		this.lumberjacksIterator = new EntityIterator(engine.getEntitiesFor(Families.ProductionBuilding), new ProductionEntityFilter(SupplyType.Wood));
		this.minersIterator = new EntityIterator(engine.getEntitiesFor(Families.ProductionBuilding), new ProductionEntityFilter(SupplyType.Stone));

		this.totemsIterator = new EntityIterator(engine.getEntitiesFor(Families.Totem));
		this.warehousesIterator = new EntityIterator(engine.getEntitiesFor(Families.Warehouse));
		this.housesIterator = new EntityIterator(engine.getEntitiesFor(Families.House));
		this.craftBuildingsIterator = new EntityIterator(engine.getEntitiesFor(Families.CraftBuilding));

		this.expeditionsIterator = new EntityIterator(engine.getEntitiesFor(Families.Expeditions));
	}

	@Override
	public void removedFromEngine(Engine engine) {
		super.removedFromEngine(engine);
	}

	public void setHighlighted(Entity entity) {
		setHighlighted(entity, true);
	}

	/**
	 * Selecting the entity that is already highlighted changes nothing and does not replay its
	 * dispatcher. Passing null only removes the outline and leaves the camera target as it is.
	 */
	public void setHighlighted(Entity entity, boolean specifyPresence) {
		final ComponentMapper<SpriterComponent> mapper = ComponentMappers.Spriter;

		Entity previouslyHighlighted = highlighted;
		if (entity == null) {
			// Unhighlight previously highlighted
			if (previouslyHighlighted != null) {
				SpriterComponent outlined = mapper.get(previouslyHighlighted);

				if (outlined != null) {
					outlined.outline = false;
				}
			}
		} else if (entity != previouslyHighlighted) {
			// Unhighlight previously highlighted
			if (previouslyHighlighted != null) {
				SpriterComponent outlined = mapper.get(previouslyHighlighted);

				if (outlined != null) {
					outlined.outline = false;
				}
			}

			// Highlight this
			SpriterComponent outlined = mapper.get(entity);

			if (outlined != null) {
				outlined.outline = true;
			}

			// Runs only when the highlight changes, so the villager sound plays once per
			// selection.
			HighlightableComponent highlightable = ComponentMappers.Highlightable.get(entity);
			if (highlightable != null) {
				highlightable.dispatcher.trigger(game, entity);
			}

			// Move camera target to highlighted entity if any
			if (specifyPresence) {
				// With specifyPresence set, the camera follows an entity inside the physics world
				// and stops following anything otherwise.
				if (physicsSystem.entityIsInside(entity)) {
					cameraSystem.setTarget(entity);
				} else {
					cameraSystem.setTarget((Vector2) null);
				}
			}
		}
		// Stored even when null, which leaves nothing highlighted.
		highlighted = entity;
	}

	/**
	 * When the entity was highlighted, also clears the game UI's selection. The camera target is
	 * then checked separately, because the camera may follow an entity that is not highlighted.
	 */
	public void ensureNotHighlighted(Entity entity) {
		if (highlighted == entity) {
			setHighlighted(null);

			TutorialOverlay tuto = game.app.screenManager.getGame().gameUi;
			if (tuto != null) {
				tuto.clearSelection();
				tuto.getSelectable();
			}
		}

		// Clear camera target if it's that gone
		final CameraSystem cam = cameraSystem;
		Vector2 cameraTarget = cam.getTarget();

		SteerableComponent entitySteerableComponent = ComponentMappers.Steerable.get(entity);
		if (entitySteerableComponent != null) {
			SteerableBase entitySteerable = entitySteerableComponent.steerable;
			// A LimitedSteerable is matched by identity of its evolving position vector, which
			// setTarget(Entity) stores; other steerables are matched by position within 0.05
			// units.
			if (entitySteerable instanceof LimitedSteerable
					? ((LimitedSteerable) entitySteerable).getEvolvingPosition() == cameraTarget
					: entitySteerable.getPosition().epsilonEquals(cameraTarget, .05f)) {
				cam.setTarget((Vector2) null);
			}
		}
	}

	public Entity getHighlighted() {
		return highlighted;
	}

	/**
	 * Null when nothing is highlighted or the entity has no steerable component.
	 */
	public Vector2 getHighlightedPosition() {
		if (highlighted == null)
			return null;

		final SteerableComponent comp = ComponentMappers.Steerable.get(highlighted);
		return comp == null ? null : comp.steerable.getPosition();
	}

	public EntityIterator getCharactersIterator() {
		return charactersIterator;
	}

	public EntityIterator getForumsIterator() {
		return forumsIterator;
	}

	public EntityIterator getTemplesIterator() {
		return templesIterator;
	}

	public EntityIterator getHuntersIterator() {
		return huntersIterator;
	}

	public EntityIterator getHerbalistsIterator() {
		return herbalistsIterator;
	}

	public EntityIterator getLumberjacksIterator() {
		return lumberjacksIterator;
	}

	public EntityIterator getMinersIterator() {
		return minersIterator;
	}

	public EntityIterator getTotemsIterator() {
		return totemsIterator;
	}

	public EntityIterator getWarehousesIterator() {
		return warehousesIterator;
	}

	public EntityIterator getHousesIterator() {
		return housesIterator;
	}

	public EntityIterator getCraftBuildingsIterator() {
		return craftBuildingsIterator;
	}

	public EntityIterator getExpeditionsIterator() {
		return expeditionsIterator;
	}

	/**
	 * Keeps production buildings whose supply type equals the one given.
	 */
	private static class ProductionEntityFilter implements Predicate<Entity> {

		private final ComponentMapper<ProductionComponent> mapper = ComponentMappers.Production;
		private final SupplyType type;

		private ProductionEntityFilter(SupplyType type) {
			this.type = type;
		}

		@Override
		public boolean evaluate(Entity entity) {
			final ProductionComponent production = mapper.get(entity);
			// Reads the component without a null check, so every entity passed in must carry a
			// ProductionComponent.
			return production.type == type;
		}
	}
}
