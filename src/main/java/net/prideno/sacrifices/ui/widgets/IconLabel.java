/*
 * Builds an icon with text overlaid in its bottom-right corner, both stacked in one cell that
 * grows to fill the table. After construction, setText and the public icon field are the only ways
 * for callers to change it; the other setters reach the same image and label.
 */
package net.prideno.sacrifices.ui.widgets;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;

public final class IconLabel extends Table {
	
	public final Image icon;
	private final Label label;
	
	public IconLabel(String text, Skin skin, String iconStyle) {
		super(skin);
		
		// A null style name gives an image with no drawable instead of a skin lookup.
		icon = new Image(iconStyle == null ? null : skin.getDrawable(iconStyle), Scaling.fit);
		
		label = new Label(text, skin);
		label.setAlignment(Align.bottomRight);
		
		stack(icon, label).grow();
	}
	
	private void setIconStyleName(String styleName) {
		icon.setDrawable(getSkin(), styleName);
	}
	
	private void setIconFromSkin(Skin skin, String styleName) {
		icon.setDrawable(skin, styleName);
	}
	
	private void setIconDrawable(Drawable drawable) {
		icon.setDrawable(drawable);
	}
	
	public final void setText(CharSequence text) {
		label.setText(text);
	}
	
	private void setLabelStyleName(String labelStyleName) {
		label.setStyle(getSkin().get(labelStyleName, Label.LabelStyle.class));
	}
	
	private void setLabelStyle(Label.LabelStyle labelStyle) {
		label.setStyle(labelStyle);
	}
	
	private Label.LabelStyle getLabelStyle() {
		return label.getStyle();
	}
}
