/*
 * A progress bar whose knob-before drawable follows the fill fraction, using the thresholds of
 * GradientCutoutProgressBar.
 */
package net.prideno.sacrifices.ui.content;

import com.badlogic.gdx.scenes.scene2d.ui.ProgressBar;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

import net.prideno.sacrifices.ui.UiScale;

public final class CutoutProgressBar extends ProgressBar {

	private final Skin skin;
	private final ProgressBarStyle progressStyle;

	private GradientCutoutProgressBar.Threshold currentThreshold = null;

	private static ProgressBarStyle createStyle(Skin skin) {
		ProgressBarStyle style = new ProgressBarStyle();
		// The background is left-padded by a scaled amount, and the knob is transparent so only
		// the fill shows.
		float padding = UiScale.scaledX(0.05f);
		Drawable background = skin.newDrawable("progressbar");
		background.setLeftWidth(padding);
		style.background = background;
		style.knob = skin.getDrawable("transparent");
		return style;
	}

	private CutoutProgressBar(Skin skin, boolean vertical) {
		super(0, 1, 0.01f, vertical, createStyle(skin));
		this.skin = skin;
		// This keeps the exact style instance whose knobBefore updateKnobColor swaps.
		progressStyle = super.getStyle();
		setRound(false);
	}

	@Override
	public void setRange(float min, float max) {
		super.setRange(min, max);
		updateKnobColor();
	}

	@Override
	public boolean setValue(float value) {
		// The color is recomputed only when the base class reports that the value actually
		// changed.
		if (super.setValue(value)) {
			updateKnobColor();
			return true;
		}
		return false;
	}

	// Picks the knob drawable matching the current fill fraction
	private void updateKnobColor() {
		// The fraction is (value-min)/(max-min). When min equals max the result is NaN, every
		// comparison in fromFraction fails, and the threshold is VeryLow.
		GradientCutoutProgressBar.Threshold threshold = GradientCutoutProgressBar.Threshold.fromFraction((getValue() - getMinValue()) / (getMaxValue() - getMinValue()));
		if (threshold != currentThreshold) {
			currentThreshold = threshold;
			progressStyle.knobBefore = skin.getDrawable(threshold.style);
		}
	}
}
