/*
 * Holds an entity's current steering behavior and one reusable SteeringAcceleration that the
 * behavior writes into. changeBehavior returns the old behavior to libGDX Pools before storing the
 * new one, and reset calls it with null, so a recycled component gives up its behavior.
 * Serialization writes only a marker entry and retrieve builds an empty component, so a loaded
 * entity has no behavior until one is set.
 */
package net.prideno.sacrifices.game.physics;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.ai.steer.SteeringAcceleration;
import com.badlogic.gdx.ai.steer.SteeringBehavior;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;

import net.prideno.sacrifices.game.EntityHider;
import net.prideno.sacrifices.game.EntitySeeker;
import net.prideno.sacrifices.game.PropertyReader;
import net.prideno.sacrifices.game.PropertyWriter;
import net.prideno.sacrifices.game.generation.ComponentBuilder;

public class SteeringBehaviorComponent implements Component, Pool.Poolable {

	/**
	 * When null, SteeringSystem skips the entity and steeringOutput keeps its last value.
	 */
	public SteeringBehavior<Vector2> behavior;
	
	/** Output that should be filled by the <code>behavior</code>, then applied to a given steerable */
	public SteeringAcceleration<Vector2> steeringOutput = new SteeringAcceleration<Vector2>(new Vector2());
	
	/**
	 * From here on the component owns newBehavior and frees it on the next change or reset.
	 * Passing the behavior it already holds would free that behavior and still keep it.
	 */
	public void changeBehavior(SteeringBehavior<Vector2> newBehavior) {
		if (behavior != null) {
			Pools.free(behavior);
		}
		behavior = newBehavior;
	}
	
	@Override
	public void reset() {
		changeBehavior(null);
	}
	
	public static class Builder extends ComponentBuilder<SteeringBehaviorComponent> {
		
		@Override
		public SteeringBehaviorComponent retrieve(PropertyReader json, EntitySeeker seeker) {
			return steeringBehavior();
		}
		
		@Override
		public void store(SteeringBehaviorComponent component, PropertyWriter json, EntityHider hider) {
			// Nothing to store, only a marker entry
			json.put("iexist", "forreal");
		}

		public static SteeringBehaviorComponent steeringBehavior() {
			return build(SteeringBehaviorComponent.class);
		}
	}

}
