package net.prideno.sacrifices.utils.spriter;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.scenes.scene2d.utils.Disableable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Scaling;

import net.prideno.sacrifices.utils.spriter.data.SpriterObject;
import net.prideno.sacrifices.utils.spriter.data.SpriterSound;

/**
 * Shows a {@link SpriterPlayer} the way an Image shows a drawable: its preferred size is the box of
 * the animation's frame at scale 1, fitted into the actor by the scaling and placed by the align.
 * While enabled, acting plays the animation and hands its events and sounds to the hooks. The
 * actor sets the player's transform each time it draws it.
 */
public class SpriterPlayerActor extends Widget implements Disableable {

	private SpriterPlayer animator;
	private Scaling scaling = Scaling.fit;
	private int align = Align.center;
	private boolean disabled;

	/** The box of the frame, with the player at the origin and scale 1. */
	private final Rectangle animatorBounds = new Rectangle();
	private float imageX, imageY, imageWidth, imageHeight;

	public SpriterPlayerActor() {
	}

	public SpriterPlayerActor(SpriterPlayer animator) {
		setAnimator(animator);
	}

	public SpriterPlayer getAnimator() {
		return animator;
	}

	/** Shows the player, sampling its current frame for the size. */
	public void setAnimator(SpriterPlayer animator) {
		this.animator = animator;
		if (animator != null) {
			animator.update(0);
			measure();
			setSize(getPrefWidth(), getPrefHeight());
		}
		invalidateHierarchy();
	}

	public void setScaling(Scaling scaling) {
		this.scaling = scaling;
		invalidate();
	}

	/** @see Align */
	public void setAlign(int align) {
		this.align = align;
		invalidate();
	}

	@Override
	public boolean isDisabled() {
		return disabled;
	}

	/** A disabled actor keeps showing its frame but no longer plays. */
	@Override
	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}

	/** Measures the frame again, since a new animation or character map may change its size. */
	@Override
	public void invalidate() {
		super.invalidate();
		if (animator != null) measure();
	}

	private void measure() {
		SpriterPlayer animator = this.animator;
		animator.setPosition(0, 0);
		animator.setPivot(0, 0);
		animator.setScale(1);
		animator.setAngle(0);
		animator.boundingBox(animatorBounds);
	}

	@Override
	public float getPrefWidth() {
		return animator == null ? 0 : animatorBounds.width;
	}

	@Override
	public float getPrefHeight() {
		return animator == null ? 0 : animatorBounds.height;
	}

	@Override
	public void layout() {
		if (animator == null) return;
		float width = getWidth(), height = getHeight();
		Vector2 size = scaling.apply(animatorBounds.width, animatorBounds.height, width, height);
		imageWidth = size.x;
		imageHeight = size.y;
		if ((align & Align.left) != 0) imageX = 0;
		else if ((align & Align.right) != 0) imageX = width - imageWidth;
		else imageX = (width - imageWidth) / 2;
		if ((align & Align.top) != 0) imageY = height - imageHeight;
		else if ((align & Align.bottom) != 0) imageY = 0;
		else imageY = (height - imageHeight) / 2;
	}

	public float getImageWidth() {
		return imageWidth;
	}

	public float getImageHeight() {
		return imageHeight;
	}

	/**
	 * Sets center to where the player's origin is drawn, in stage coordinates.
	 */
	public Vector2 getAnimatorCenter(Vector2 center) {
		validate();
		return localToStageCoordinates(center.set(animatorOriginX(), animatorOriginY()));
	}

	private float fitX() {
		return animatorBounds.width == 0 ? 1 : imageWidth / animatorBounds.width;
	}

	private float fitY() {
		return animatorBounds.height == 0 ? 1 : imageHeight / animatorBounds.height;
	}

	/** The player's origin in local coordinates, scaled about the actor's origin like an Image. */
	private float animatorOriginX() {
		float originX = getOriginX();
		return originX + (imageX - animatorBounds.x * fitX() - originX) * getScaleX();
	}

	private float animatorOriginY() {
		float originY = getOriginY();
		return originY + (imageY - animatorBounds.y * fitY() - originY) * getScaleY();
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		if (animator == null || disabled) return;
		animator.update(delta);
		SpriterFrameData frame = animator.getCurrentFrameData();
		Array<String> events = frame.events;
		for (int i = 0; i < events.size; i++) {
			onEventTriggered(events.get(i), frame.pointData);
		}
		Array<SpriterSound> sounds = frame.sounds;
		for (int i = 0; i < sounds.size; i++) {
			onSoundPlayed(sounds.get(i));
		}
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		if (animator == null) return;
		validate();
		float x = animatorOriginX(), y = animatorOriginY();
		float scaleX = fitX() * getScaleX(), scaleY = fitY() * getScaleY();
		Color color = getColor();
		batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
		animator.setPivot(0, 0);
		animator.setAngle(0);
		animator.setScale(scaleX, scaleY);
		animator.setPosition(getX() + x, getY() + y);
		animator.draw(batch);
	}

	/**
	 * Called for each sound the animation plays; the actor plays none itself.
	 */
	public void onSoundPlayed(SpriterSound sound) {
	}

	/**
	 * Called for each event the animation raises, with the frame's points by name; the actor
	 * handles none itself.
	 */
	public void onEventTriggered(String event, ObjectMap<String, SpriterObject> objects) {
	}
}
