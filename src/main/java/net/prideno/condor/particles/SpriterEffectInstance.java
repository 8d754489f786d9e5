package net.prideno.condor.particles;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;

import net.prideno.condor.util.EffectInstance;
import net.prideno.condor.spriter.SpriterActor;
import net.prideno.gdx.spriter.data.SpriterObject;

/**
 * A particle effect attached to a Spriter actor. It follows the actor's position, scale, rotation
 * and horizontal flip.
 */
public class SpriterEffectInstance extends ParticleEffectController implements EffectInstance {

	private final boolean looping;
	private final boolean completable;
	private final boolean hidden;
	private final String name;
	private final String tag;
	private boolean flipped;

	public SpriterEffectInstance(ParticleEffect effect, String name, boolean looping, boolean hidden, String tag, SpriterActor actor, boolean completable) {
		super(effect);
		flipped = false;
		this.name = name;
		this.looping = looping;
		this.hidden = hidden;
		this.tag = tag;
		this.completable = completable;
		// Starts at the actor's spatial position minus its offset, scaled by scaleY.
		effect.a(actor.spatial.x - actor.offsetX, actor.spatial.y - actor.offsetY);
		setScale(actor.spatial.scaleY);
		effect.b();
	}

	@Override
	public final String getName () {
		return name;
	}

	@Override
	public final boolean isLooping () {
		return looping;
	}

	@Override
	public final boolean isHidden () {
		return hidden;
	}

	@Override
	public final String getTag () {
		return tag;
	}

	@Override
	public final boolean update (float originx, float originy, SpriterActor actor, SpriterObject transform, float delta) {
		// With no transform, position, scale and rotation stay as they were; only the flip and the
		// time step still apply.
		if (transform != null) {
			final float spriteScale = actor.spatial.scaleY;
			// The x offset uses the signed scaleX, so a flipped actor mirrors the attachment
			// point.
			effect.a(originx - actor.offsetX + actor.spatial.scaleX * transform.x, originy - actor.offsetY + transform.y * spriteScale);
			setScale(spriteScale * transform.scaleY);
			setRotation(actor.spatial.angle + transform.angle);
		}

		final boolean newFlipped = actor.spatial.scaleX < 0;
		// The flip is sent to the effect only when it changes.
		if (flipped != newFlipped) {
			effect.a(newFlipped, false);
			flipped = newFlipped;
		}

		// Delta operations
		effect.a(timeScale * delta);

		// Look if we are completed
		return completable && effect.d();
	}

	@Override
	public void dispose() {
		// Scaling back to 1 undoes the accumulated scale changes on the emitter values.
		setScale(1f);
	}

}
