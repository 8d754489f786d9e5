/*
 * Binds a particle effect to a Spriter animator. Construction places the effect at the animator
 * root minus its offset, scales it by the root Y scale, and resets it. Each update follows an
 * optional bone transform, mirrors the effect when the root X scale turns negative, and advances
 * time by timeScale. It reports completion only for effects built as completable.
 */
package net.prideno.condor.particles;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;

import net.prideno.condor.util.EffectInstance;
import net.prideno.condor.util.spriter.SpriterAnimator;
import net.prideno.gdx.spriter.data.SpriterObject;

public class SpriterEffectInstance extends ParticleEffectController implements EffectInstance {

	private final boolean back;
	private final boolean completable;
	private final boolean front;
	private final String name;
	private final String definition;
	private boolean flipped;

	public SpriterEffectInstance(ParticleEffect effect, String name, boolean back, boolean front, String definition, SpriterAnimator actor, boolean completable) {
		super(effect);
		flipped = false;
		this.name = name;
		this.back = back;
		this.front = front;
		this.definition = definition;
		this.completable = completable;
		effect.setPosition(actor.root.x - actor.offsetX, actor.root.y - actor.offsetY);
		// lastScale starts at 1, so this multiplies the emitters by the root Y scale.
		setScale(actor.root.scaleY);
		effect.reset();
	}

	@Override
	public final String getName () {
		return name;
	}

	@Override
	public final boolean isBack () {
		return back;
	}

	@Override
	public final boolean isFront () {
		return front;
	}

	@Override
	public final String getDefinition () {
		return definition;
	}

	@Override
	public final boolean update (float originx, float originy, SpriterAnimator actor, SpriterObject transform, float delta) {
		if (transform != null) {
			final float spriteScale = actor.root.scaleY;
			// The result is the origin minus the animator offset plus the transform offset scaled
			// by the root, with X scaled by scaleX and Y by scaleY, so a negative root scaleX also
			// mirrors the offset.
			effect.setPosition(originx - actor.offsetX + actor.root.scaleX * transform.x, originy - actor.offsetY + transform.y * spriteScale);
			setScale(spriteScale * transform.scaleY);
			setRotation(actor.root.angle + transform.angle);
		}

		// Flip state is tracked so that setFlip runs only when the sign of the root X scale
		// changes.
		final boolean newFlipped = actor.root.scaleX < 0;
		if (flipped != newFlipped) {
			effect.setFlip(newFlipped, false);
			flipped = newFlipped;
		}

		// Delta operations
		effect.update(timeScale * delta);

		// Look if we are completed
		return completable && effect.isComplete();
	}

	@Override
	public void dispose() {
		// Restores scale 1, so the emitter values lose whatever scaling was applied while the
		// effect was in use.
		setScale(1f);
	}

}
