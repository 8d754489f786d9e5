/*
 * Mirrors the game state into an on-screen HUD built as a scene2d table. On every act() call it
 * reads the score, height and current stunt from the shared GameWorld2 field `state` and updates
 * three labels, fading each in or out with actions. When the formatted score gains a character, a
 * copy (scoreTable) pops up, flies off the top of the screen and removes itself. A stunt particle
 * effect starts when a stunt begins or changes and is allowed to complete when it ends. The volume
 * button writes its checked state through state.setMuted, so `state` must be assigned before act()
 * runs or the button changes, because the constructor never sets it.
 */
package net.prideno.condor.gameplay;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;

import net.prideno.condor.CondorGame;
import net.prideno.condor.GameWorld2;
import net.prideno.condor.assets.Translator;
import net.prideno.condor.particles.EffectActor;
import net.prideno.condor.model.Stunt;

public final class GameHud extends Table {

	// State
	GameWorld2 state;
	/**
	 * Character count of the last formatted score; starting at 1 means a one-character score never
	 * triggers the digit animation, and fadeIn resets it to 1.
	 */
	int displayedLength = 1;
	/**
	 * Last integer height shown, so the altitude text is rebuilt only when that value changes.
	 */
	private int lastBonus = 0;
	/**
	 * Holds the last score shown; act compares the new score against it to skip re-formatting.
	 */
	private long lastTime = 0L;
	/**
	 * Stunt currently on display, compared by reference with state.currentStunt.
	 */
	private Stunt currentStunt = null;

	// Services
	private final Translator text;

	// View
	final Label scoreLabel;
	/**
	 * Label inside scoreTable used only by the flying digit animation in act.
	 */
	private final Label scoreMeasure;
	private final Table scoreTable;
	final Label bonusLabel;
	private final Label stuntLabel;
	private final EffectActor effect;

	final Table buttonRow;
	final Button leftButton;
	final Button centerButton;
	final Button rightButton;

	final Button volumeButton;

	public GameHud(Skin skin, CondorGame game) {
		super(skin);

		text = game.localizer;
		// Read here only for the initial mute state of the volume button.
		net.prideno.gdx.settings.Settings preferences = game.screens;

		// Top row panel
		VerticalGroup topRow = new VerticalGroup();
		topRow.space(Scale.margin());

		// Starts hidden; because lastTime starts at 0, a score of 0 does not reveal it, and it
		// fades in only once the score first differs from the last value shown.
		scoreLabel = new Label("Condor", skin, "bigger");
		// Align.bottom (4); the other labels use Align.center (1).
		scoreLabel.setAlignment(4);
		scoreLabel.setVisible(false);

		scoreMeasure = new Label("Condor", skin, "bigger");
		scoreMeasure.setAlignment(1);

		scoreTable = new Table(skin);
		// A Group draws its scale only when transform is on, so the scaleTo actions in act would
		// have no visible effect without this.
		scoreTable.setTransform(true);
		scoreTable.add(scoreMeasure).grow();

		bonusLabel = new Label("Condor", skin, "big");
		bonusLabel.setVisible(false);

		stuntLabel = new Label("Condor", skin, "big");
		stuntLabel.setVisible(false);
		stuntLabel.setAlignment(1);

		ParticleEffect par = game.assetManager.getParticle("Score");
		// Effect multiplier, e.g. Scale.scaleX of 0.5 gives 1.0, while 1.0 gives 2.0.
		float scale = 2f * Scale.scaleX;

		// Scale the effect
		for (ParticleEmitter em : par.getEmitters()) {

			// Both ends of every high and low range are multiplied, so random spreads keep their
			// shape while size, speed, forces and spawn area grow with the screen.
			em.getXScale().setHigh(em.getXScale().getHighMin() * scale, em.getXScale().getHighMax() * scale);
			em.getXScale().setLow(em.getXScale().getLowMin() * scale, em.getXScale().getLowMax() * scale);

			em.getVelocity().setHigh(em.getVelocity().getHighMin() * scale, em.getVelocity().getHighMax() * scale);
			em.getVelocity().setLow(em.getVelocity().getLowMin() * scale, em.getVelocity().getLowMax() * scale);

			em.getGravity().setHigh(em.getGravity().getHighMin() * scale, em.getGravity().getHighMax() * scale);
			em.getGravity().setLow(em.getGravity().getLowMin() * scale, em.getGravity().getLowMax() * scale);

			em.getWind().setHigh(em.getWind().getHighMin() * scale, em.getWind().getHighMax() * scale);
			em.getWind().setLow(em.getWind().getLowMin() * scale, em.getWind().getLowMax() * scale);

			em.getSpawnWidth().setHigh(em.getSpawnWidth().getHighMin() * scale, em.getSpawnWidth().getHighMax() * scale);
			em.getSpawnWidth().setLow(em.getSpawnWidth().getLowMin() * scale, em.getSpawnWidth().getLowMax() * scale);

			em.getSpawnHeight().setHigh(em.getSpawnHeight().getHighMin() * scale, em.getSpawnHeight().getHighMax() * scale);
			em.getSpawnHeight().setLow(em.getSpawnHeight().getLowMin() * scale, em.getSpawnHeight().getLowMax() * scale);

			em.getXOffsetValue().setLow(em.getXOffsetValue().getLowMin() * scale, em.getXOffsetValue().getLowMax() * scale);

			em.getYOffsetValue().setLow(em.getYOffsetValue().getLowMin() * scale, em.getYOffsetValue().getLowMax() * scale);

		}
		effect = new EffectActor(par);

		// Overlays the particle effect on the stunt label inside one cell of the top row.
		com.badlogic.gdx.scenes.scene2d.ui.Stack scorePair = new com.badlogic.gdx.scenes.scene2d.ui.Stack();
		scorePair.add(stuntLabel);
		scorePair.add(effect);

		topRow.addActor(scoreLabel);
		topRow.addActor(bonusLabel);
		topRow.addActor(scorePair);

		// Bottom row panel
		buttonRow = new Table(skin);
		leftButton = new ImageButton(skin, "button-left");
		centerButton = new ImageButton(skin, "button-center");
		rightButton = new ImageButton(skin, "button-right");

		buttonRow.add(leftButton).left().padLeft(Scale.scaleXOf(30f));
		buttonRow.add(centerButton).expand();
		buttonRow.add(rightButton).right().padRight(Scale.scaleXOf(30f));

		volumeButton = new ImageButton(skin, "button-volume");
		// Called before the listener is added, so this initial state sends no change to the
		// still-null `state`.
		volumeButton.setChecked(preferences.getBoolean("mute", false));

		// Listeners
		volumeButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ChangeListener() {
			@Override
			public final void changed(ChangeEvent event, Actor actor) {
				// Fires on every change of the checked state, including programmatic clicks from
				// pulseVolume.
				state.setMuted(volumeButton.isChecked());
			}
		});

		// Plug everything together
		// Top bar
		Table volumeCape = new Table(skin);
		volumeCape.row();
		volumeCape.add(volumeButton);
		// The expanding empty cell pushes the volume button to the left edge.
		volumeCape.add((Actor) null).expand();

		row();
		// scoreLabel and the volume bar share one stacked cell, so the button overlays the score
		// row instead of taking its own row.
		stack(new Actor[]{scoreLabel, volumeCape}).growX().pad(Scale.scaleYOf(30), Scale.scaleXOf(20), Scale.scaleYOf(15), Scale.scaleXOf(20));

		// Intermediate elements
		row();
		add(bonusLabel).padTop(Scale.scaleYOf(20));

		row();
		add(scorePair).padTop(Scale.scaleYOf(20));

		// Bottom bar
		row();
		// Empty growing row takes all spare height, pushing the button row to the bottom.
		add((Actor) null).grow();

		row().bottom().padBottom(Scale.scaleYOf(30));
		add(buttonRow).growX();
	}

	private GameWorld2 getState() {
		return this.state;
	}

	private void setState(GameWorld2 gameState) {
		this.state = gameState;
	}

	/**
	 * Alpha is set to 0 instantly before the actor becomes visible, so nothing flashes at full
	 * opacity before the 0.5 s fade.
	 */
	private void fadeIn() {

		displayedLength = 1;

		Actors.replaceAction(scoreLabel,
				Actions.sequence(Actions.alpha(0f, 0f, null), Actions.visible(true), Actions.alpha(1f, 0.5f, null)));

		Actors.replaceAction(bonusLabel,
				Actions.sequence(Actions.alpha(0f, 0f, null), Actions.visible(true), Actions.alpha(1f, 0.5f, null)));

		Actors.replaceAction(volumeButton,
				Actions.sequence(Actions.alpha(0f, 0f, null), Actions.visible(true), Actions.touchable(Touchable.enabled), Actions.alpha(1f, 0.5f, null)));

		Actors.replaceAction(buttonRow,
				Actions.sequence(Actions.alpha(0f, 0f, null), Actions.visible(true), Actions.touchable(Touchable.enabled), Actions.alpha(1f, 0.5f, null)));
	}

	/**
	 * For the buttons, touch is disabled first so they stop taking input during the 0.3 s fade,
	 * and only then are they hidden.
	 */
	private void fadeOut() {
		Actors.replaceAction(scoreLabel,
				Actions.sequence(Actions.alpha(0f, 0.3f, null), Actions.visible(false)));

		Actors.replaceAction(bonusLabel,
				Actions.sequence(Actions.alpha(0f, 0.3f, null), Actions.visible(false)));

		Actors.replaceAction(volumeButton,
				Actions.sequence(Actions.touchable(Touchable.disabled), Actions.alpha(0f, 0.3f, null), Actions.visible(false)));

		Actors.replaceAction(buttonRow,
				Actions.sequence(Actions.touchable(Touchable.disabled), Actions.alpha(0f, 0.3f, null), Actions.visible(false)));
	}

	@Override
	public final void act(float delta) {

		// Process score label
		Label scoreView = scoreLabel;
		// The cast truncates; any negative score makes the label fade out instead.
		long score = (long) state.score;
		if (score >= 0L) {
			if (score != lastTime) {
				// The hasActions check keeps a second fade-in from stacking on one already
				// running.
				if (!scoreView.isVisible() && !scoreView.hasActions()) {
					scoreView.addAction(Actions.sequence(Actions.alpha(0, 0, null), Actions.visible(true), Actions.alpha(1f, 1.5f, null)));
				}

				lastTime = score;
				String formattedText = text.formatScore(score);

				// Make a nice animation whenever it's time for another digit to appear
				int newLength = formattedText.length();
				if (newLength != displayedLength) {
					displayedLength = newLength;
					// Only animate when digits > 1
					if (newLength > 1) {
						// Builds a round number of the same length, e.g. "250" becomes "000" by
						// replaceAll and then "100" by replaceFirst.
						scoreMeasure.setText(formattedText.replaceAll("[1-9]", "0").replaceFirst("0", "1"));
						Table tableView = scoreTable;
						// Re-attached on each new length; the removeActor at the end of the
						// sequence detaches it again.
						addActor(tableView);
						// The pop-up starts at 53.5% of the score label's width and 30% up its
						// parent's height.
						final float targetX = scoreView.getWidth() * 0.535f;
						final float targetY = scoreView.getParent().getY() + scoreView.getParent().getHeight() * 0.3f;
						ParallelAction parallel = Actions.action(ParallelAction.class);
						ScaleToAction scale = Actions.scaleTo(1, 1, 2f, null);
						// For 2 s, scale back to 1, move to 10 px above the screen height and fade
						// to 0, all at once.
						MoveToAction move = Actions.moveTo(targetX, Gdx.graphics.getHeight() + 10f, 2f);
						AlphaAction fade = Actions.alpha(0, 2f, null);
						parallel.addAction(scale);
						parallel.addAction(move);
						parallel.addAction(fade);
						SequenceAction sequence = Actions.action(SequenceAction.class);
						// Order: reset alpha, show, jump to the start point, grow to 1.4 in 0.2 s,
						// fly away, then hide and detach.
						Action[] actions =
								new Action[]{
									Actions.alpha(1f, 0f, null),
									Actions.visible(true),
									Actions.moveTo(targetX, targetY, 0.0f),
									Actions.scaleTo(1.4f, 1.4f, 0.2f),
									parallel,
									Actions.visible(false),
									Actions.removeActor()
								};
						for (int i = 0; i < actions.length; i++) {
							sequence.addAction(actions[i]);
						}
						Actors.replaceAction(tableView, sequence);
					}
				}

				// Set after the length check, so the main label always shows the full formatted
				// score.
				scoreView.setText(formattedText);
			}
		} else {
			// With a negative score, a visible label fades out over 0.9 s unless it is already
			// animating.
			if (scoreView.isVisible() && !scoreView.hasActions()) {
				scoreView.addAction(Actions.sequence(Actions.alpha(0, 0.9f, null), Actions.visible(false)));
			}
		}

		// Process bonus label
		Label bonus = bonusLabel;
		// Truncated to int; only positive heights are shown, formatted by formatAltitude.
		int height = (int) state.getHeight();
		if (height > 0) {
			if (height != lastBonus) {
				if (!bonus.isVisible() && !bonus.hasActions()) {
					bonus.addAction(Actions.sequence(Actions.alpha(0, 0, null), Actions.visible(true), Actions.alpha(1f, 1.5f, null)));
				}
				lastBonus = height;
				bonus.setText(text.formatAltitude(height));
			}
		} else {
			if (bonus.isVisible() && !bonus.hasActions()) {
				bonus.addAction(Actions.sequence(Actions.alpha(0, 0.9f, null), Actions.visible(false)));
			}
		}

		// Process stunt label
		Label stunt = stuntLabel;
		// Stunts are compared by reference. effect.effect.start() runs when a stunt begins and when
		// it switches. allowCompletion() runs only when it ends.
		Stunt stuntType = state.currentStunt;
		if (stuntType != null) {
			// First stunt after none: there is no alpha reset, so the label fades from its current
			// alpha to 1 over 0.8 s.
			if (currentStunt == null) {
				stunt.setText(text.stuntMessage(stuntType));
				Actors.replaceAction(stunt, Actions.sequence(Actions.visible(true), Actions.alpha(1f, 0.8f, null)));
				currentStunt = stuntType;
				effect.effect.start();
			} else if (stuntType != currentStunt) {
				effect.effect.start();
				stunt.setText(text.stuntMessage(stuntType));
				currentStunt = stuntType;
			}
		} else {
			if (currentStunt != null) {
				// Ending a stunt fades the label out over 0.5 s and clears currentStunt, so the
				// next stunt takes the first-stunt branch again.
				Actors.replaceAction(stunt, Actions.sequence(Actions.alpha(0, 0.5f, null), Actions.visible(false)));
				currentStunt = null;
				effect.effect.allowCompletion();
			}
		}

		// Runs child actions after the checks above, so actions queued in this frame start
		// advancing in the same frame.
		super.act(delta);
	}

	private void showLeft() {
		Actors.press(leftButton);
	}

	private boolean isLeftChecked() {
		return leftButton.isChecked();
	}

	private void hideLeft() {
		Actors.release(leftButton);
	}

	private void showRight() {
		Actors.press(rightButton);
	}

	private boolean isRightChecked() {
		return rightButton.isChecked();
	}

	private void hideRight() {
		Actors.release(rightButton);
	}

	private void showCenter() {
		Actors.press(centerButton);
	}

	private boolean isCenterChecked() {
		return centerButton.isChecked();
	}

	private void hideCenter() {
		Actors.release(centerButton);
	}

	/**
	 * Clicks the volume button; any resulting change of checked state reaches `state` through the
	 * ChangeListener.
	 */
	private void pulseVolume() {
		Actors.click(volumeButton);
	}
}
