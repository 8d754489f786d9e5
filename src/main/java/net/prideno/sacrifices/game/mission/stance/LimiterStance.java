/*
 * Installs a steering limiter on the entity's steerable when the stance is entered and reports
 * finished on the first update. Exit leaves the limiter in place. If the entity has no steerable
 * component, nothing is set.
 */
package net.prideno.sacrifices.game.mission.stance;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.ai.steer.Limiter;

import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.physics.DefaultLimiter;
import net.prideno.sacrifices.game.physics.LimitedSteerable;
import net.prideno.sacrifices.game.physics.SteerableComponent;

public class LimiterStance extends Stance {

	private Limiter limiter;
	
	private LimitedSteerable steerable;
	
	public Limiter getLimiter() {
		return limiter;
	}

	public void setLimiter(Limiter limiter) {
		this.limiter = limiter;
	}

	@Override
	public void enter(Entity entity) {

		SteerableComponent steerComp = ComponentMappers.Steerable.get(entity);
		if(steerComp != null){
			steerable = (LimitedSteerable) steerComp.steerable;
			steerable.setLimiter(limiter);
		}
	}

	@Override
	public boolean update(float deltaTime) {
		return true;
	}

	@Override
	public void exit() {
		
	}

	@Override
	public void free() {
		// A DefaultLimiter is freed together with the stance, before the stance itself is freed.
		if(limiter instanceof DefaultLimiter){
			((DefaultLimiter) limiter).free();
		}
		
		super.free();
	}
	
	@Override
	public void reset() {
		super.reset();
		
		this.limiter = null;
		this.steerable = null;
	}

}
