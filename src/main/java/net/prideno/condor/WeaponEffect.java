/*
 * A particle effect attached to a Spriter animator that ignores rotation requests and returns its
 * pooled particle effect to its pool when disposed.
 */
package net.prideno.condor;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;

import net.prideno.condor.particles.EffectPool;
import net.prideno.condor.particles.SpriterEffectInstance;
import net.prideno.condor.util.spriter.SpriterAnimator;

public final class WeaponEffect extends SpriterEffectInstance {
	
	final GameWorld2 world;
	/**
	 * The same object the base class runs as its particle effect.
	 */
	final EffectPool.PooledEffect pooledEffect;

	public WeaponEffect(GameWorld2 world, ParticleEffect original, String eventName, boolean back, boolean front, String effDef, SpriterAnimator entity, boolean playAnim, EffectPool.PooledEffect pooledEffect) {
		super(original, eventName, back, front, effDef, entity, playAnim);
		this.world = world;
		this.pooledEffect = pooledEffect;
	}
	
	@Override
	public final void setRotation(float rot) {
		// Rotation is left untouched
	}

	@Override
	public final void dispose() {
		super.dispose();
		// Give the particle effect back to its pool
		pooledEffect.release();
	}
	
}
