package net.prideno.sacrifices.ui.widgets;

import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

/**
 * An {@link ImageButton} whose images are looked up by name in a
 * {@link Skin}.
 */
public class SkinImageButton extends ImageButton {

	public String styleName;

	/** The {@link Skin} to get icons from. */
	public final Skin skin;

	private final Drawable defaultImageUp;

	/**
	 * Create a skinned button.
	 * 
	 * @param skin
	 *            Skin which contains both the Drawables icon to be set and the
	 *            {@link ImageButtonStyle} to be used by the widget.
	 * @param styleName
	 *            Name of the {@link ImageButtonStyle} to search in Skin.
	 */
	public SkinImageButton(final Skin skin, final String styleName) {
		// The style is copied so the image setters below change only this button's own style
		// object.
		super(new ImageButtonStyle(skin.get(styleName, ImageButtonStyle.class)));
		this.styleName = styleName;
		this.skin = skin;
		// Kept so setImageUp(null) can restore the up image of the style given at construction.
		this.defaultImageUp = getStyle().imageUp;
	}

	private String getStyleName() {
		return styleName;
	}

	/**
	 * Set the image to use when the button is up, by its name in the skin.
	 * {@code null} restores the image of the original style.
	 */
	public final void setImageUp(String imageUp) {
		getStyle().imageUp = imageUp == null ? defaultImageUp : skin.getDrawable(imageUp);
	}

	/**
	 * Set the image to use when the button is disabled, by its name in the
	 * skin.
	 */
	public final void setImageDisabled(String imageDisabled) {
		getStyle().imageDisabled = skin.getDrawable(imageDisabled);
	}

	/**
	 * Set the image to use when the button is checked, by its name in the
	 * skin.
	 */
	private void setImageChecked(String imageChecked) {
		getStyle().imageChecked = skin.getDrawable(imageChecked);
	}

	/**
	 * Switch to another style of the skin, keeping the current up image.
	 */
	public final void changeStyle(final String styleName) {
		final ImageButtonStyle baseStyle = skin.get(styleName, ImageButtonStyle.class);
		final ImageButtonStyle newStyle = new ImageButtonStyle(baseStyle);
		// Only the up image carries over; disabled and checked images come from the new style,
		// discarding earlier setters.
		newStyle.imageUp = getStyle().imageUp;
		super.setStyle(newStyle);
		// Updated after setStyle so the name matches the style in use.
		this.styleName = styleName;
	}

	public final void moveTo(Value x, Value y) {
		getImageCell().size(x, y);
	}

	public final void setBackgroundPair(Value up, Value down) {
		getImageCell().size(up, down);
	}

}
