package net.prideno.sacrifices.ui.widgets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

/**
 * A bar drawn over a background: the left part of a region, as wide as the value's share of the
 * maximum.
 */
public class ProgressWidget extends Widget {

	/**
	 * The part of a region that shows the progress.
	 */
	public static final class Cutout {

		/** Share of the region that is drawn, from 0 to 1. */
		public float fraction;

		private final TextureRegion region = new TextureRegion();

		Cutout(TextureRegion region) {
			this.region.setRegion(region);
		}

		public void setRegion(TextureRegion region) {
			this.region.setRegion(region);
		}

		void draw(Batch batch, float x, float y, float width, float height) {
			float u = region.getU(), u2 = region.getU2();
			float v = region.getV(), v2 = region.getV2();
			// Only the left fraction of the region is drawn, unstretched.
			batch.draw(region.getTexture(), x, y, width * fraction, height, u, v2, u + (u2 - u) * fraction, v);
		}
	}

	protected final Cutout cutout;

	private final Drawable background;

	private float value;
	private float maxValue = 1;

	public ProgressWidget(Skin skin, String background, TextureRegion region) {
		this.background = skin.getDrawable(background);
		this.cutout = new Cutout(region);
		setSize(getPrefWidth(), getPrefHeight());
	}

	public void setMaxValue(float maxValue) {
		this.maxValue = maxValue;
		updateRegion();
	}

	public void setValue(float value) {
		this.value = value;
		updateRegion();
	}

	/** Computes the share shown from the value and the maximum. */
	protected void updateRegion() {
		cutout.fraction = maxValue > 0 ? MathUtils.clamp(value / maxValue, 0f, 1f) : 0f;
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		Color color = getColor();
		batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
		float x = getX(), y = getY(), width = getWidth(), height = getHeight();
		background.draw(batch, x, y, width, height);

		float left = background.getLeftWidth(), bottom = background.getBottomHeight();
		cutout.draw(batch, x + left, y + bottom, width - left - background.getRightWidth(),
				height - bottom - background.getTopHeight());
	}

	@Override
	public float getPrefWidth() {
		return background.getMinWidth();
	}

	@Override
	public float getPrefHeight() {
		return background.getMinHeight();
	}
}
