/*
 * Draws a fill bar behind an icon, filled from the bottom to value/maxValue, using the red texture
 * instead of the green one below a fifth. When either value changes, updateBar recomputes the
 * ratio and crops the active style's region from the top. BarDrawable reads the same ratio to
 * shorten its drawn height, so the texture and the height stay in step.
 */
package net.prideno.sacrifices.ui.widgets;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Scaling;

import net.prideno.sacrifices.ui.UiScale;

public class DualColorBar extends Table {
	
	/**
	 * Ratios strictly below 0.2 use the red bar; a ratio of exactly 0.2 stays green.
	 */
	private static final float LOW_THRESHOLD = 0.2f;
	
	private float maxValue;
	private float value;
	private float ratio;
	
	private final BarStyle greenBar;
	private final BarStyle redBar;
	
	private BarStyle currentBar;
	private final BarDrawable barDrawable;

	public DualColorBar(Skin skin, String insideIcon) {
		super(skin);
		
		// Background
		Image bgImage = new Image(skin, "bar");
		bgImage.setScaling(Scaling.fit);
		
		// Bars
		greenBar = new BarStyle(skin.getRegion("bar_green"));
		redBar = new BarStyle(skin.getRegion("bar_red"));
		currentBar = greenBar;
		
		barDrawable = new BarDrawable(currentBar);
		
		Image barImage = new Image(barDrawable);
		barImage.setScaling(Scaling.fit);
		
		// Icon
		Image icon = new Image(skin, insideIcon);
		icon.setScaling(Scaling.fit);
		
		Table inner = new Table(skin);
		inner.add(icon).size(UiScale.xDimension(80f), UiScale.yDimension(80f));
		
		// Background, fill and icon are layered in one stack cell of fixed scaled size, with the
		// smaller icon on top.
		stack(bgImage, barImage, inner).size(UiScale.xDimension(120f), UiScale.yDimension(120f));
	}
	
	public final void setValue(float value) {
		if (this.value != value) {
			this.value = value;
			updateBar();
		}
	}
	
	public final void setMaxValue(float maxValue) {
		if (this.maxValue != maxValue) {
			this.maxValue = maxValue;
			updateBar();
		}
	}
	
	private void updateBar() {
		// The ratio is clamped to 0..1; for value 30 and maxValue 200 it is 0.15, which selects
		// red.
		ratio = MathUtils.clamp(value / maxValue, 0f, 1f);
		
		// Green or red ?
		if (ratio < LOW_THRESHOLD) {
			// Red
			if (currentBar != redBar) {
				// Set red
				currentBar = redBar;
				
				// Reset bar drawable
				barDrawable.setBar(currentBar);
			}
		} else {
			// Green
			if (currentBar != greenBar) {
				// Set green
				currentBar = greenBar;
				
				// Reset bar drawable
				barDrawable.setBar(currentBar);
			}
		}
		
		// Move the region's start between its original bounds according to the inverted ratio
		final float startPixel = currentBar.startValue;
		final float endPixel = currentBar.endValue;
		
		TextureRegion region = currentBar.region;
		// Moves the top texture coordinate down by the unfilled share so only the lower part of
		// the texture shows; with v 0.0, v2 1.0 and ratio 0.25, v becomes 0.75.
		region.setV(startPixel + (endPixel - startPixel) * (1 - ratio));
	}
	
	/**
	 * Applies the color choice and cropping from the stored ratio without dividing again.
	 */
	private void refreshBar() {
		// Green or red ?
		if (ratio < LOW_THRESHOLD) {
			// Red
			if (currentBar != redBar) {
				// Set red
				currentBar = redBar;
				
				// Reset bar drawable
				barDrawable.setBar(currentBar);
			}
		} else {
			// Green
			if (currentBar != greenBar) {
				// Set green
				currentBar = greenBar;
				
				// Reset bar drawable
				barDrawable.setBar(currentBar);
			}
		}
		
		TextureRegion region = currentBar.region;
		final float startPixel = currentBar.startValue;
		final float endPixel = currentBar.endValue;
		
		region.setV(startPixel + (endPixel - startPixel) * (1 - ratio));
	}
	
	/**
	 * Holds a private copy of a skin region with its original v and v2, so cropping is measured
	 * from the uncropped bounds and can be restored to them.
	 */
	private static final class BarStyle {
		public final TextureRegion region;
		public final float startValue;
		public final float endValue;
		
		public BarStyle(TextureRegion region) {
			this.region = new TextureRegion(region);
			this.startValue = this.region.getV();
			this.endValue = this.region.getV2();
		}
	}
	
	private final class BarDrawable extends TextureRegionDrawable {
		
		private BarStyle current;
		
		public BarDrawable(BarStyle initial) {
			super(initial.region);
			this.current = initial;
		}
		
		public final void setBar(BarStyle barStyle) {
			// Very important to reset pixels to the starting configuration
			// The region is shared with the style
			current.region.setV(current.startValue);
			
			current = barStyle;
			// The drawable must hold the new style's region because drawing renders whatever
			// region it holds.
			super.setRegion(barStyle.region);
		}
		
		@Override
		public final void draw(Batch batch, float x, float y, float width, float height) {
			// Draws only the bottom ratio share of the height, matching the rows kept by the
			// cropped v so the texture is not squashed; ratio comes from the enclosing bar.
			float correctedHeight = height * ratio;
			super.draw(batch, x, y, width, correctedHeight);
		}
	}
}
