package net.prideno.condor;

import com.badlogic.gdx.graphics.g2d.g;

import net.prideno.condor.util.effects.ParticleEntityEffect;
import net.prideno.condor.util.effects.ParticlePool;
import net.prideno.condor.util.spriter.SpriterAnimator;

/**
 * Particle effect made by createEffect. The pooled particle is both the drawn effect and the
 * handle returned on dispose.
 */
public final class WeaponEffect extends ParticleEntityEffect {
	
	final GameWorld2 world;
	final ParticlePool.PooledParticle pooledEffect;

	public WeaponEffect(GameWorld2 world, g original, String eventName, boolean back, boolean front, String effDef, SpriterAnimator entity, boolean playAnim, ParticlePool.PooledParticle pooledEffect) {
		super(original, eventName, back, front, effDef, entity, playAnim);
		this.world = world;
		this.pooledEffect = pooledEffect;
	}
	
	@Override
	protected final void setRotation(float rot) {
		// Rotation is left untouched
	}

	@Override
	public final void dispose() {
		super.dispose();
		// Give the particle effect back to its pool
		pooledEffect.free();
	}
	
}
