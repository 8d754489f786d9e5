/*
 * Shows the panel's shared power array as a grid of cards. createItem builds a card wired to a
 * PowerClickListener, addItem pads its cell by 10 on three sides and sizes it 300x400, and
 * updateItem fills a card's translated name, icon and description from the power paired with it.
 */
package net.prideno.sacrifices.ui.content.layouts;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Array;

import net.prideno.sacrifices.core.Translator;
import net.prideno.sacrifices.game.power.Power;
import net.prideno.sacrifices.game.rendering.SoundSystem;
import net.prideno.sacrifices.ui.UiScale;
import net.prideno.sacrifices.ui.content.ContentHost;
import net.prideno.sacrifices.ui.widgets.ArrayItemWidget;

@SuppressWarnings("rawtypes")
final class PowerGrid extends ArrayItemWidget {
	final PowerPanel panel;
	final Skin cardSkin;
	final ContentHost content;
	final SoundSystem sound;

	PowerGrid(PowerPanel panel, Skin skin, Array items, Skin cardSkin, ContentHost contentHost,
			SoundSystem sound) {
		super(skin, items);
		this.panel = panel;
		this.cardSkin = cardSkin;
		this.content = contentHost;
		this.sound = sound;
	}

	@Override
	protected void updateItem(Actor actor, Object item) {
		PowerPanel.PowerCard card = (PowerPanel.PowerCard) actor;
		Power power = (Power) item;
		// Texts and icon are rebuilt only for a different, non-null power, so a card kept on the
		// same power skips the translation work. A null power leaves the old texts in place while
		// selectedPower still becomes null below.
		if (power != null && power != card.selectedPower) {
			card.nameLabel.setText(panel.texts.translate(panel.texts.concat2("game.power.", Translator.keyOf(power))));
			card.icon.setDrawable(card.getSkin(), power.icon());
			card.descriptionLabel.setText(panel.texts.translate(panel.texts.concat3("game.power.", Translator.keyOf(power), ".description")));
		}

		card.selectedPower = power;
	}

	@Override
	protected Cell addItem(Actor actor) {
		return super.addItem((PowerPanel.PowerCard) actor).padLeft(UiScale.xDimension(10)).padRight(UiScale.xDimension(10))
				.padBottom(UiScale.yDimension(10)).size(UiScale.xDimension(300), UiScale.yDimension(400));
	}

	@Override
	protected Actor createItem() {
		// panel.new is required because PowerCard is an inner class that reads the panel's
		// translator and power system.
		PowerPanel.PowerCard card = panel.new PowerCard(cardSkin);
		card.addListener(new PowerClickListener(this, card));
		return card;
	}
}
