/*
 * Lays out a row with an icon followed by a title in the skin's "bigger" label style. After
 * construction the icon can be swapped by skin drawable name and the text can be replaced.
 */
package net.prideno.sacrifices.ui.widgets;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Scaling;

import net.prideno.sacrifices.ui.UiScale;

public class IconTitle extends Table {
	
	private final Image icon;
	private final Label title;
	
	public IconTitle(String text, Skin skin, String iconStyle) {
		super(skin);
		
		// A null icon style leaves the image empty, while its cell still keeps the minimum size.
		icon = new Image(iconStyle == null ? null : skin.getDrawable(iconStyle), Scaling.fit);
		
		title = new Label(text, skin, "bigger");
		
		// The minimum icon size and the title gap are given in base units and scaled per axis
		// through UiScale.
		add(icon).minSize(UiScale.xDimension(80f), UiScale.yDimension(80f));
		add(title).padLeft(UiScale.xDimension(5f));
	}
	
	public final void setIconStyleName(String styleName) {
		icon.setDrawable(getSkin(), styleName);
	}
	
	private void setIconFromSkin(Skin skin, String styleName) {
		icon.setDrawable(skin, styleName);
	}
	
	private void setIconDrawable(Drawable drawable) {
		icon.setDrawable(drawable);
	}
	
	public final void setText(CharSequence text) {
		title.setText(text);
	}
	
	private void setLabelStyleName(String labelStyleName) {
		title.setStyle(getSkin().get(labelStyleName, Label.LabelStyle.class));
	}
	
	private void setLabelStyle(Label.LabelStyle labelStyle) {
		title.setStyle(labelStyle);
	}
	
	private Label.LabelStyle getLabelStyle() {
		return title.getStyle();
	}
}
