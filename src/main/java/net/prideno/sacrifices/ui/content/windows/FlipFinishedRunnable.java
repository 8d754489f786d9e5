/*
 * Runs when the glow's Flip animation finishes. It switches the glow to Glow_2, which
 * GlowClickListener treats as the state where an outcome is on show. It then pops the oldest
 * queued outcome and fills the window's shared outcome panel with it, as OutcomePanel.showOutcome
 * does.
 */
package net.prideno.sacrifices.ui.content.windows;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.ObjectIntMap;

import net.prideno.sacrifices.game.sacrifice.IdolOutcome;
import net.prideno.sacrifices.game.stats.StatWrapper;

final class FlipFinishedRunnable implements Runnable {
	
	final GlowClickListener clickListener;

	FlipFinishedRunnable(GlowClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public void run() {
		clickListener.idolWindow.glowActor.getAnimator().play("Glow_2");

		// Show oucome
		IdolOutcome outcome = clickListener.idolWindow.outcomes.pop();
		
		// Set textual outcome
		IdolWindow.OutcomePanel panel = clickListener.idolWindow.outcomePanel;
		
		clickListener.idolWindow.outcomeHolder.addActor(panel);
		Skin skin = panel.getSkin();
		panel.icon.setDrawable(skin, outcome.icon);
		panel.category.setText(outcome.category);
		panel.image.setDrawable(skin, outcome.image);
		panel.titleLabel.setText(outcome.title);
		ObjectIntMap<StatWrapper> stats = outcome.stats;
		// Outcomes without a stat map show a localized quantity line. Outcomes with stats rebuild
		// the parallel wrapper and count arrays that the stat list reads by index.
		if (stats == null) {
			panel.statList.setVisible(false);
			panel.quantityLabel.setVisible(true);
			panel.quantityLabel.setText(
					clickListener.idolWindow.localization.format("ui.game.idols.outcome.quantity", outcome.quantity)
			);
		} else {
			panel.statList.setVisible(true);
			panel.quantityLabel.setVisible(false);
			panel.statWrappers.clear();
			panel.statCounts.clear();
			panel.statList.clear();
			for (ObjectIntMap.Entry<StatWrapper> entry : stats) {
				panel.statWrappers.add(entry.key);
				panel.statCounts.add(entry.value);
			}
			panel.statList.setDisabled(false);
		}

		// Alpha snaps to zero and then fades to one over 0.15 seconds.
		panel.addAction(Actions.sequence(Actions.alpha(0f, 0f, null), Actions.alpha(1f, 0.15f, null)));
	}
	
}
