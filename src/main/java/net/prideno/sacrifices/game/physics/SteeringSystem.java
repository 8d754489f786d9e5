/*
 * Iterates over entities in Families.Steering. The gdx-ai timepiece advances every frame, but
 * behaviors run only when the IntervalAccumulator releases a positive step, and that step is
 * passed on as the delta. Each processed behavior writes into its component's steeringOutput.
 * disableBehavior and enableBehavior switch a behavior's enabled flag, and disabling also zeroes
 * the output.
 */
package net.prideno.sacrifices.game.physics;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.systems.IteratingSystem;
import com.badlogic.gdx.ai.GdxAI;
import com.badlogic.gdx.ai.steer.SteeringBehavior;
import com.badlogic.gdx.math.Vector2;

import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.Families;
import net.prideno.sacrifices.utils.IntervalAccumulator;

public class SteeringSystem extends IteratingSystem {

	private final IntervalAccumulator timeBuffer;
	
	public SteeringSystem(float physicsTimeBuffer) {
		super(Families.Steering);
		timeBuffer = new IntervalAccumulator(physicsTimeBuffer);
	}
	
	@Override
	public void update(float deltaTime) {
		// The timepiece gets the raw frame time before accumulation, so AI time moves on on frames
		// where steering is skipped.
		GdxAI.getTimepiece().update(deltaTime);
		
		float physicsDelta = timeBuffer.accumulate(deltaTime);
		// If the accumulator gives zero or less, no entity is processed this frame.
		if (physicsDelta > 0) super.update(physicsDelta);
	}

	@Override
	protected void processEntity(Entity entity, float deltaTime) {
		SteeringBehaviorComponent steering = ComponentMappers.Steering.get(entity);
		
		SteeringBehavior<Vector2> behavior = steering.behavior;
		if (behavior != null) {
			behavior.calculateSteering(steering.steeringOutput);
		}
	}
	
	public void disableBehavior(Entity entity) {
		
		SteeringBehaviorComponent steering = ComponentMappers.Steering.get(entity);
		if (steering != null) {
			SteeringBehavior<Vector2> behavior = steering.behavior;
			if (behavior != null) {
				behavior.setEnabled(false);
			}
			// Zeroing stops a disabled entity from keeping its last acceleration; enableBehavior
			// does not recompute it.
			steering.steeringOutput.setZero();
		}
		
	}
	
	public void enableBehavior(Entity entity) {
		
		SteeringBehaviorComponent steering = ComponentMappers.Steering.get(entity);
		if (steering != null) {
			SteeringBehavior<Vector2> behavior = steering.behavior;
			if (behavior != null) {
				behavior.setEnabled(true);
			}
		}
		
	}
	
}
