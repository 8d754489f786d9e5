/*
 * Overlays a centered text label on a horizontal progress bar. The label shows value/max when the
 * minimum is zero and only the value otherwise, each rounded to a whole number.
 */
package net.prideno.sacrifices.ui.widgets;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBar;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.utils.Align;

public class LabelledProgressBar extends Stack {
	
	private final String ratioPattern = "%.0f/%.0f";
	private final String valuePattern = "%.0f";
	
	protected final ProgressBar bar;
	private final Label label;
	
	public LabelledProgressBar(Skin skin, String barStyle, String labelStyle) {
		// Both bars start with a zero range and step 0.1; the style name only picks which skin
		// style is used.
		bar = (barStyle == null) ? new ProgressBar(0f, 0f, 0.1f, false, skin) : new ProgressBar(0f, 0.0f, 0.1f, false, skin, barStyle);
		label = (labelStyle == null) ? new Label("", skin) : new Label("", skin, labelStyle);
		
		label.setAlignment(Align.center);
		
		addActor(bar);
		addActor(label);
	}
	
	private void setRange(float minimum, float maximum) {
		bar.setRange(minimum, maximum);
		
		updateLabel(bar.getValue(), minimum, maximum);
	}
	
	private void setValue(float value) {
		bar.setValue(value);
		
		updateLabel(value, bar.getMinValue(), bar.getMaxValue());
	}
	
	protected final void updateLabel(float value, float min, float max) {
		// For value 37.6, min 0 and max 100 the text is 38/100; with min 10 it is just 38.
		label.setText(min == 0 ? String.format(ratioPattern, value, max) : String.format(valuePattern, value));
	}
}
