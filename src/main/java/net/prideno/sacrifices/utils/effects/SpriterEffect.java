/*
 * Attaches a particle effect to a Spriter player. Each update pins it to a parent object's offset,
 * scale and angle, or follows the given point when autoFollow is set. Horizontal flip tracks the
 * sign of the player's x scale. Only temporary effects ever report that they are finished.
 */
package net.prideno.sacrifices.utils.effects;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;

import net.prideno.sacrifices.utils.graphics.SpriterDrawable;
import net.prideno.sacrifices.utils.spriter.SpriterPlayer;
import net.prideno.sacrifices.utils.spriter.data.SpriterObject;

public class SpriterEffect extends WrappedEffect implements SpriterDrawable {
	
	private final static float Scale = 1/128f;

	private final String name;
	private final boolean background;
	private final boolean foreground;
	private final String descriptor;
	private final boolean autoFollow;

	private final boolean temporary;

	/**
	 * Holds the last flip applied, so setFlip runs only when the sign of the player's x scale
	 * changes.
	 */
	private boolean flippedX;

	public SpriterEffect(ParticleEffect effect, String name, boolean background, boolean foreground, String descriptor,
			SpriterPlayer current, boolean temporary, boolean autoFollow, float delta) {
		super(effect);

		flippedX = false;

		this.name = name;
		this.background = background;
		this.foreground = foreground;
		this.descriptor = descriptor;
		this.temporary = temporary;
		this.autoFollow = autoFollow;

		effect.setPosition(current.getX() - current.getPivotX(), current.getY() - current.getPivotY());
		setScale(Scale);
		// The delta argument becomes the speed multiplier, not a time step.
		setSpeed(delta);

		// Reset runs after positioning and scaling, so the effect restarts from the new place.
		effect.reset();
	}

	@Override
	public String name() {
		return name;
	}

	@Override
	public boolean background() {
		return background;
	}

	@Override
	public boolean foreground() {
		return foreground;
	}

	@Override
	public boolean autoFollow() {
		return autoFollow;
	}

	@Override
	public String descriptor() {
		return descriptor;
	}

	@Override
	public boolean update(float x, float y, SpriterPlayer current, SpriterObject parent, float delta) {

		if (parent != null) {
			// Parent offsets are scaled by the player's scale. With x 100, pivot 5, scaleX 2 and
			// parent.x 10, the effect goes to x 115.
			setPosition(
					x - current.getPivotX() + (current.getScaleX() * parent.x),
					y - current.getPivotY() + (current.getScaleY() * parent.y));
			// Only the parent's scaleY drives size. With parent.scaleY 2 the target becomes 2/128,
			// and the emitters get a factor of 2.
			setScale(Scale * parent.scaleY);
			setAngle(current.getAngle() + parent.angle);
		} else if (autoFollow) {
			// Without a parent, the effect moves only when autoFollow is set; otherwise it stays
			// where it was last placed.
			setPosition(
					x,
					y);
		}

		final boolean sx = current.getScaleX() < 0;
		if (flippedX != sx) {
			setFlip(sx, false);
			flippedX = sx;
		}

		final boolean done = super.update(delta);
		// A non-temporary effect never reports done, even after its particles finish.
		return temporary && done;
	}

	@Override
	public void dispose() {
		// setScale and setAngle apply changes relative to the last value, so going back to 1 and 0
		// undoes what was applied to the emitters.
		setScale(1);
		setAngle(0);
	}

}
