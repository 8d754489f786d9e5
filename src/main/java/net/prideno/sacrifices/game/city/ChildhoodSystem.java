package net.prideno.sacrifices.game.city;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntityListener;
import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.gdx.ai.steer.Limiter;

import net.prideno.sacrifices.game.BufferedFastForwardableSystem;
import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.Families;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.ai.limiters.Limiters;
import net.prideno.sacrifices.game.physics.DefaultLimiter;
import net.prideno.sacrifices.game.physics.LimitedSteerable;
import net.prideno.sacrifices.utils.spriter.SpriterPlayer;

/**
 * Ages children and scales their sprite and speed with age. Restores adult speed when the child
 * component is removed.
 */
public class ChildhoodSystem extends BufferedFastForwardableSystem implements EntityListener {
	
	private final float nominalSpriterScale;
	private final ImmutableArray<Entity> children;
	
	public ChildhoodSystem(GameWorld game, float timeStep) {
		super(game, timeStep);
		
		nominalSpriterScale = game.scale;
		children = game.getEntities(Families.Child);
	}
	
	@Override
	public void addedToEngine(Engine engine) {
		super.addedToEngine(engine);
		
		// Refresh sprites when children appear or grow up
		engine.addEntityListener(Families.Child, 0, this);
	}
	
	@Override
	public void removedFromEngine(Engine engine) {
		engine.removeEntityListener(this);
		super.removedFromEngine(engine);
	}
	
	@Override
	public void entityAdded(Entity entity) {
		game.spriter.refreshSpriterPlayer(entity);
	}
	
	@Override
	public void entityRemoved(Entity entity) {
		// Skipped while disposing, so teardown does not touch sprites or limiters.
		if (!game.disposing) {
			game.spriter.refreshSpriterPlayer(entity);
			
			// Set back to normal speed
			LimitedSteerable limiterComponent = (LimitedSteerable) ComponentMappers.Steerable.get(entity).steerable;
			DefaultLimiter nominalLimiter = Limiters.nominal();
			// Copies the nominal values into the existing base limiter, then returns the temporary
			// limiter to its pool.
			DefaultLimiter.set(limiterComponent.getBaseLimiter(), nominalLimiter);
			nominalLimiter.free();
		}
	}

	@Override
	public void updateBuffered(float deltaTime) {
		for (Entity entity : children) {
			ChildComponent child = ComponentMappers.Child.get(entity);

			// Advance growing time
			float newTime = child.time + deltaTime;
			float timeToGrow = child.timeToGrow;
			child.time = newTime;
			
			// Grow ?
			if (newTime >= timeToGrow) {
				// grow removes ChildComponent, so the entity leaves the Child family and
				// entityRemoved restores its sprite and speed.
				grow(entity);
			}
			// But not too fast
			else {
				float ratio = newTime / timeToGrow;
				final float min = 0.5f;
				// Rises linearly from 0.5 to 1, e.g. halfway through growth gives 0.75.
				float percentage = min + ((1f - min) * ratio);
				
				// Scale up, capped at 80% of the nominal size
				SpriterPlayer player = ComponentMappers.Spriter.get(entity).player;
				// Capped at 0.8 of nominal size, reached at 60% of the growth time.
				float newScale = nominalSpriterScale * Math.min(percentage, 0.8f);
				// Keeps the sign of the horizontal scale so the facing direction is preserved.
				player.setScale((player.getScaleX() < 0f ? -1f : 1f) * newScale, newScale);
				
				// Slow steerable
				Limiter currentLimiter = ((LimitedSteerable)ComponentMappers.Steerable.get(entity).steerable).getBaseLimiter();
				DefaultLimiter realLimiter = Limiters.nominal();
				// Speed is percentage × 0.8 of nominal: 0.4 for a newborn, 0.6 halfway,
				// approaching 0.8 near adulthood.
				DefaultLimiter scaledLimiter = Limiters.linear(realLimiter, percentage * 0.8f);
				DefaultLimiter.set(currentLimiter, scaledLimiter);
				scaledLimiter.free();
				realLimiter.free();
			}
		}
	}

	/**
	 * Whether the entity is currently a child
	 * @param entity
	 * @return child?
	 */
	public boolean isChild(Entity entity) {
		return ComponentMappers.Child.has(entity);
	}

	/**
	 * Make a child into an adult
	 * @param entity Child entity to grow
	 */
	public void grow(Entity entity) {
		// Adults don't need growing
		entity.remove(ChildComponent.class);
	}

	/**
	 * Make an adult into a child
	 * @param entity Any entity
	 */
	public void makeChild(Entity entity) {
		// A new child takes 3600 time units to grow up.
		ChildComponent child = ChildComponent.Builder.child(3600f);
		
		// Children cannot be pregnant
		game.spawn.makeNotPregnant(entity);
		
		// Remove all people's belongings
		game.inventory.clearItems(entity);
		
		// Added last, so the pregnancy and items are cleared before the entity joins the Child
		// family and the listener fires.
		entity.add(child);
	}
}
