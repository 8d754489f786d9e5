package net.prideno.sacrifices.utils.drawables;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable;

/**
 * Draws the left part of a region, as wide as the progress (0 to 1). When animated, the part
 * shown grows or shrinks toward the progress over time instead of jumping to it.
 */
public class ProgressDrawable extends BaseDrawable {

	/** Fraction of the shown part covered per second while catching up. */
	private static final float Speed = 1.5f;

	public float progress;
	public boolean animated;

	private final TextureRegion region;
	private final TextureRegion part = new TextureRegion();
	private float shown;

	public ProgressDrawable(TextureRegion region) {
		this.region = region;
		setMinWidth(region.getRegionWidth());
		setMinHeight(region.getRegionHeight());
	}

	@Override
	public void draw(Batch batch, float x, float y, float width, float height) {
		float target = Math.max(0, Math.min(1, progress));
		if (animated) {
			float step = Speed * Gdx.graphics.getDeltaTime();
			shown = shown < target ? Math.min(target, shown + step) : Math.max(target, shown - step);
		} else {
			shown = target;
		}
		if (shown <= 0) return;
		part.setRegion(region, 0, 0, Math.round(region.getRegionWidth() * shown), region.getRegionHeight());
		batch.draw(part, x, y, width * shown, height);
	}
}
