/*
 * Applies the card's power, through the panel's power system, to the entity currently highlighted,
 * and plays the "power" UI sound whenever a power card fires a change event.
 */
package net.prideno.sacrifices.ui.content.layouts;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent;

final class PowerClickListener extends ChangeListener {
	final PowerGrid grid;
	final PowerPanel.PowerCard card;

	PowerClickListener(PowerGrid grid, PowerPanel.PowerCard card) {
		this.grid = grid;
		this.card = card;
	}

	@Override
	public void changed(ChangeEvent event, Actor actor) {
		grid.content.getSelectable();
		grid.panel.powers.applyPower(card.selectedPower, grid.panel.highlights.getHighlighted());
		grid.sound.playUISound("power");
	}
}
