package net.prideno.sacrifices.ui.content.windows;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import net.prideno.sacrifices.utils.spriter.SpriterPlayer;

/**
 * Steps through the outcome reveal. A click on Glow_1 flips to the oldest outcome, and a click on
 * Glow_2 either brings in the next one or ends the reveal. Clicks during Coming or Flip animations
 * do nothing.
 */
final class GlowClickListener extends ClickListener {

	final IdolWindow idolWindow;

	GlowClickListener(IdolWindow idolWindow) {
		this.idolWindow = idolWindow;
	}

	@Override
	public void clicked(InputEvent event, float x, float y) {
		// Disabled once the last outcome has been dismissed.
		if (idolWindow.glowActor.isDisabled())
			return;

		String animationName = idolWindow.glowActor.getAnimator().getCurrentAnimation().name;

		if ("Glow_1".equals(animationName)) {
			// Glow 1 => will play flip
			SpriterPlayer animator = idolWindow.glowActor.getAnimator();
			animator.playAnimationOnce("Flip", new FlipFinishedRunnable(this));
		} else if ("Glow_2".equals(animationName)) {
			// Glow 2

			// Means that we saw the last outcome
			if (idolWindow.outcomes.size == 0) {

				// So we hide the actor
				idolWindow.glowActor.setDisabled(true);
				idolWindow.glowActor.addAction(Actions.sequence(Actions.alpha(0f, 0.25f, null), Actions.removeActor()));

				// We also display the title again
				idolWindow.titleLabel.setVisible(true);

				// And we allow outside clicks
				idolWindow.contentTable.setTouchable(Touchable.childrenOnly);

			}
			// Not finished yet, set up for next one
			else {
				// peek returns the outcome the next flip will pop, so the glow colour matches it.
				SpriterPlayer animator = idolWindow.glowActor.getAnimator();
				animator.clearCharacterMaps();
				animator.addCharacterMap(IdolWindow.rarityName(idolWindow.outcomes.peek().rarity));
				animator.playAnimationOnce("Coming_2", new ResetGlowRunnable(this));

				idolWindow.glowActor.setScaleX(10f);
				idolWindow.glowActor.setScaleY(10f);
			}

			// Regardless, hide textual outcome
			idolWindow.outcomePanel.addAction(Actions.sequence(Actions.alpha(0f, 0.1f, null), Actions.removeActor()));
		}
	}

}
