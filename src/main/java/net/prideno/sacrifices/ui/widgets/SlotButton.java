/*
 * Builds an item or building slot as an image button whose image cell holds a stack of caller
 * content, a locked overlay and the button's own image, from bottom to top. The rarity picks the
 * up background and setPressedVisual swaps the image drawable. setShowing toggles the overlay and
 * enables a tooltip that opens on touch down for the current itemKey and closes on touch up. Each
 * button edits its own copy of the skin style.
 */
package net.prideno.sacrifices.ui.widgets;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Scaling;

import net.prideno.sacrifices.game.rarity.Rarity;
import net.prideno.sacrifices.ui.content.Tooltip;

public class SlotButton extends ImageButton {

	private Rarity rarity;
	private boolean checked;
	public boolean showing;
	public String itemKey;
	Tooltip tooltip;

	private final Drawable defaultUp, defaultImageUp, pressedUp;
	private final Image lockedOverlay;
	private final Stack stack;

	public SlotButton(Skin skin) {
		this(skin, (byte) 0);
	}

	public SlotButton(Skin skin, byte variant) {
		this(skin, false);
	}

	public SlotButton(Skin skin, boolean card) {
		// The style is fetched and copied by a static helper because super must run first; toggle
		// is passed as false here.
		super(createSlotStyle(skin, false, card));
		setSkin(skin);

		// Default up drawables, we need to stack item background on top this
		final ImageButtonStyle ibSlotStyle = this.getStyle();
		// The copied style's original drawables are kept so setRarity(null) and
		// setPressedVisual(false) can restore them.
		defaultUp = ibSlotStyle.up;
		defaultImageUp = ibSlotStyle.imageUp;
		pressedUp = skin.getDrawable("slot-item-up_on");

		// Locked overlay
		lockedOverlay = new Image(skin.getDrawable(card ? "slot-building-locked" : "slot-item-locked"), Scaling.stretch);

		// Wrap the existing image in a stack with the locked overlay
		Cell imageCell = super.getCells().first();
		Actor existingImage = imageCell.getActor();

		stack = new Stack();
		stack.addActor(lockedOverlay);
		stack.addActor(existingImage);

		imageCell.setActor(stack);
		imageCell.grow();

		// Always use stretch scaling
		getImage().setScaling(Scaling.stretch);

		// Hide locked overlay by default
		setShowing(false);

		// Tooltip
		addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// Show tooltip
				if (showing) showTooltip();

				// Returning true claims the touch so this listener also receives the matching
				// touchUp.
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				// Hide tooltip
				hideTooltip();
			}
		});
	}

	private boolean isPressedVisual() {
		return checked;
	}

	public final void setPressedVisual(boolean isChecked) {
		if (this.checked != isChecked) {
			this.checked = isChecked;
			ImageButtonStyle style = this.getStyle();
			// Only the stored style is changed; the button reads imageUp again when it next draws.
			style.imageUp = isChecked ? pressedUp : defaultImageUp;
		}
	}

	private boolean isShowing() {
		return showing;
	}

	public void setShowing(boolean showing) {
		this.showing = showing;
		lockedOverlay.setVisible(showing);
	}

	public final void setRarity(Rarity rarity) {
		if (this.rarity != rarity) {
			this.rarity = rarity;
			final ImageButtonStyle style = this.getStyle();
			// A null rarity restores the style's own up drawable.
			style.up = rarity == null ? defaultUp : getRarityDrawable(getSkin(), rarity);
		}
	}

	private String getItemKey() {
		return itemKey;
	}

	private void setItemKey(String itemKey) {
		this.itemKey = itemKey;
	}

	public final void setContent(Actor content) {
		// Put the content into the stack next to the locked overlay
		stack.addActorBefore(lockedOverlay, content);
	}

	protected final void showTooltip() {
		if (itemKey != null) {
			// The tooltip is created on first use and then reused; with no parent yet nothing is
			// shown, and creation is tried again next time.
			if (tooltip == null) {
				Group parent = getTooltipParent();
				if (parent == null) return;
				tooltip = new Tooltip(getSkin(), null, parent);
			}
			tooltip.show(this, itemKey);
		}
	}

	/**
	 * Subclasses can override this to host the tooltip somewhere other than the direct parent.
	 */
	protected Group getTooltipParent() {
		return getParent();
	}

	private void hideTooltip() {
		if (tooltip != null) tooltip.hide();
	}

	private static ImageButtonStyle createSlotStyle(Skin skin, boolean toggle, boolean card) {
		ImageButtonStyle original;
		if (card) {
			original = skin.get(toggle ? "button-card-toggle" : "button-card", ImageButtonStyle.class);
		} else {
			original = skin.get(toggle ? "button-slot-toggle" : "button-slot", ImageButtonStyle.class);
		}
		ImageButtonStyle style = new ImageButtonStyle(original);
		return style;
	}

	/**
	 * Uncommon, Epic and Legendary get their own textures; every other rarity uses the common one.
	 */
	private static Drawable getRarityDrawable(Skin skin, Rarity rarity) {
		String name;
		switch (rarity) {
		case Uncommon:
			name = "slot-item-down-rare";
			break;
		case Epic:
			name = "slot-item-down-epic";
			break;
		case Legendary:
			name = "slot-item-down-legendary";
			break;
		default:
			name = "slot-item-down-common";
			break;
		}

		return skin.getDrawable(name);
	}
}
