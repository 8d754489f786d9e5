/*
 * Pools copies of one template particle effect. createNew builds each copy from the template, and
 * every copy is an inner PooledEffect that holds its creating pool, so release returns it there.
 */
package net.prideno.sacrifices.utils.effects;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;

import net.prideno.sacrifices.utils.NamedPool;

public final class EffectPool extends NamedPool {
	
	private final ParticleEffect effect;
	
	public EffectPool(String name, ParticleEffect effect) {
		super("PooledEffect " + name, 1, Integer.MAX_VALUE);
		this.effect = effect;
	}

	@Override
	public final Object createNew() {
		return newEffect();
	}
	
	private PooledEffect newEffect() {
		return new PooledEffect(effect);
	}

	@Override
	public final Object obtain() {
		return (PooledEffect)super.obtain();
	}

	/**
	 * Same as obtain, but typed as PooledEffect so callers need no cast of their own.
	 */
	public final PooledEffect obtainEffect() {
		return (PooledEffect)super.obtain();
	}

	public final class PooledEffect extends ParticleEffect {
		
		PooledEffect(ParticleEffect effect) {
			super(effect);
		}

		@Override
		public final void reset() {
			super.reset();
		}

		public final void release() {
			// Frees into the enclosing pool that created this copy. The caller should not keep
			// using the effect after release.
			EffectPool.this.free(this);
		}
		
	}
	
}
