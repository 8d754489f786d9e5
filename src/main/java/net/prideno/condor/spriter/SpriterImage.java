/*
 * Wraps a Spriter animator as a scene2d widget: act advances it, and draw fits its bounds into the
 * widget and centres them. The bounds are measured once, in the constructor, after a zero update
 * computes the first pose, so later frames that grow larger are not refitted.
 */
package net.prideno.condor.spriter;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.utils.Scaling;

import net.prideno.condor.util.spriter.SpriterAnimator;

/**
 * A widget that plays a Spriter animator, fitted into its bounds by scaling and scaled further by
 * the actor's scale.
 */
public final class SpriterImage extends Widget {

	public final SpriterAnimator animator;
	public Scaling scaling = Scaling.fit;

	private final Rectangle bounds = new Rectangle();

	public SpriterImage(SpriterAnimator animator) {
		this.animator = animator;
		animator.update(0f);
		animator.getBounds(bounds);
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		animator.update(delta);
	}

	@Override
	public float getPrefWidth() {
		return bounds.width * getScaleX();
	}

	@Override
	public float getPrefHeight() {
		return bounds.height * getScaleY();
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		validate();
		// Empty bounds would divide by zero in the scale below.
		if (bounds.width <= 0f || bounds.height <= 0f) return;
		Vector2 size = scaling.apply(bounds.width * getScaleX(), bounds.height * getScaleY(), getWidth(), getHeight());
		float scaleX = size.x / bounds.width, scaleY = size.y / bounds.height;
		animator.setScale(scaleX, scaleY);
		// Subtracting bounds.x times the scale moves the box's lower-left corner, not the entity
		// origin, to the centred spot.
		animator.setPosition(getX() + (getWidth() - size.x) / 2f - bounds.x * scaleX,
				getY() + (getHeight() - size.y) / 2f - bounds.y * scaleY);
		batch.setColor(getColor().r, getColor().g, getColor().b, getColor().a * parentAlpha);
		animator.draw(batch);
	}
}
