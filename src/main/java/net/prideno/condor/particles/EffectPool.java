/*
 * Pools copies of one template particle effect: create copies the template into a new
 * PooledEffect, and release hands an instance back to the pool that made it.
 */
package net.prideno.condor.particles;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;

import net.prideno.condor.util.NamedPool;

public final class EffectPool extends NamedPool<EffectPool.PooledEffect> {
	
	private final ParticleEffect effect;

	public EffectPool(String name, ParticleEffect effect) {
		// The byte argument selects the NamedPool constructor with initial capacity one and no
		// practical maximum.
		super("PooledEffect " + name, (byte) 0);
		this.effect = effect;
	}
	
	@Override
	public final PooledEffect create() {
		return new PooledEffect(effect);
	}
	
	@Override
	public final PooledEffect obtain () {
		return (PooledEffect)super.obtain();
	}

	public final class PooledEffect extends ParticleEffect {
		
		PooledEffect (ParticleEffect effect) {
			super(effect);
		}

		@Override
		public final void reset() {
			super.reset();
		}

		public void release() {
			EffectPool.this.free(this);
		}
	}
	
}
