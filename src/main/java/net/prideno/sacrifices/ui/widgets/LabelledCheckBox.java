/*
 * Rebuilds a checkbox as its text label followed by the checkbox image, with an on or off caption
 * over the image, only one of which shows. act polls the checked state each frame and swaps
 * caption visibility when it differs from the last state seen, so changes made in code are shown
 * as well.
 */
package net.prideno.sacrifices.ui.widgets;

import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;

import net.prideno.sacrifices.ui.UiScale;

public final class LabelledCheckBox extends CheckBox {
	
	private boolean lastChecked;
	private final Label onLabel, offLabel;
	
	public LabelledCheckBox(String checkboxLabel, Skin skin, String onLabelText, String offLabelText) {
		super(checkboxLabel, skin);
		
		onLabel = new Label(onLabelText, skin);
		onLabel.setAlignment(Align.top);
		
		offLabel = new Label(offLabelText, skin);
		offLabel.setAlignment(Align.top);
		
		// Removes the default image and label cells so they can be added again in a custom order;
		// the actors themselves are reused.
		clearChildren();
		
		Label textLabel = getLabel();
		Image checkboxImage = getImage();
		checkboxImage.setScaling(Scaling.fit);
		
		Table stateTable = new Table();
		stateTable.add(onLabel).expand();
		stateTable.add(offLabel).expand();
		
		Cell<?> c = add(textLabel);
		c.padRight(UiScale.xDimension(30));
		
		stack(checkboxImage, stateTable).size(UiScale.xDimension(460f), UiScale.yDimension(84f));
		
		// lastChecked is false at this point, so the off caption starts visible.
		updateLabels(lastChecked);
		setSize(getPrefWidth(), getPrefHeight());
	}
	
	@Override
	public final void act(float delta) {
		boolean newChecked = isChecked();
		if (newChecked != lastChecked) {
			updateLabels(newChecked);
			lastChecked = newChecked;
		}
		
		super.act(delta);
	}
	
	private void updateLabels(boolean isChecked) {
		if (isChecked) {
			onLabel.setVisible(true);
			offLabel.setVisible(false);
		} else {
			onLabel.setVisible(false);
			offLabel.setVisible(true);
		}
	}
}
