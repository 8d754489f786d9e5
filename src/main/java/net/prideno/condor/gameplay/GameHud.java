package net.prideno.condor.gameplay;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.a.aa;
import com.badlogic.gdx.scenes.scene2d.a.e;
import com.badlogic.gdx.scenes.scene2d.a.o;
import com.badlogic.gdx.scenes.scene2d.a.p;
import com.badlogic.gdx.scenes.scene2d.a.z;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.m;

import net.prideno.condor.CondorGame;
import net.prideno.condor.GameWorld2;
import net.prideno.condor.assets.Translator;
import net.prideno.condor.particles.EffectActor;
import net.prideno.condor.model.Stunt;

/**
 * HUD table with the score, altitude and stunt labels, the stunt particle effect, three control
 * buttons and a volume toggle. Every frame act() compares the values in state with the last ones
 * shown and updates only what changed.
 */
public final class GameHud extends Table {

	// State
	GameWorld2 state;
	/**
	 * Starts at 1, so a one-character score never triggers the digit animation. Only a change in
	 * text length does.
	 */
	int displayedLength = 1;
	/**
	 * Altitude last written to bonusLabel. Because it starts at 0 and 0 is handled as "no
	 * altitude", the first positive height always updates the label.
	 */
	private int lastBonus = 0;
	/**
	 * Last score written to scoreLabel. Because it starts at 0, a score of exactly 0 leaves the
	 * label untouched until the score changes.
	 */
	private long lastTime = 0L;
	/**
	 * Last stunt seen, or null for none, so act() can tell a stunt starting, switching and ending
	 * apart.
	 */
	private Stunt currentStunt = null;

	// Services
	private final Translator text;

	// View
	final Label scoreLabel;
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
		net.prideno.settings.Settings preferences = game.screens;

		// Top row panel
		m topRow = new m();
		topRow.e = Scale.margin();

		scoreLabel = new Label("Condor", skin, "bigger");
		scoreLabel.a(4);
		scoreLabel.setVisible(false);

		scoreMeasure = new Label("Condor", skin, "bigger");
		scoreMeasure.a(1);

		scoreTable = new Table(skin);
		scoreTable.b_3 = true;
		scoreTable.c(scoreMeasure).i();

		bonusLabel = new Label("Condor", skin, "big");
		bonusLabel.setVisible(false);

		stuntLabel = new Label("Condor", skin, "big");
		stuntLabel.setVisible(false);
		stuntLabel.a(1);

		ParticleEffect par = game.assetManager.getParticle("Score");
		// Effect values are multiplied by twice the horizontal screen scale: with scaleX 1.5 they
		// grow by 3.
		float scale = 2f * Scale.scaleX;

		// Scale the effect
		for (ParticleEmitter em : par.a) {

			em.f.b(em.f.f * scale, em.f.g * scale);
			em.f.a(em.f.a * scale, em.f.d * scale);

			em.h.b(em.h.f * scale, em.h.g * scale);
			em.h.a(em.h.a * scale, em.h.d * scale);

			em.k.b(em.k.f * scale, em.k.g * scale);
			em.k.a(em.k.a * scale, em.k.d * scale);

			em.j.b(em.j.f * scale, em.j.g * scale);
			em.j.a(em.j.a * scale, em.j.d * scale);

			em.p.b(em.p.f * scale, em.p.g * scale);
			em.p.a(em.p.a * scale, em.p.d * scale);

			em.q.b(em.q.f * scale, em.q.g * scale);
			em.q.a(em.q.a * scale, em.q.d * scale);

			em.n_2.a(em.n_2.a * scale, em.n_2.d * scale);

			em.o.a(em.o.a * scale, em.o.d * scale);

		}
		effect = new EffectActor(par);

		com.badlogic.gdx.scenes.scene2d.ui.g scorePair = new com.badlogic.gdx.scenes.scene2d.ui.g();
		scorePair.a(stuntLabel);
		scorePair.a(effect);

		topRow.a(scoreLabel);
		topRow.a(bonusLabel);
		topRow.a(scorePair);

		// Bottom row panel
		buttonRow = new Table(skin);
		leftButton = new ImageButton(skin, "button-left");
		centerButton = new ImageButton(skin, "button-center");
		rightButton = new ImageButton(skin, "button-right");

		buttonRow.c(leftButton).f().n(Scale.scaleXOf(30f));
		buttonRow.c(centerButton).l();
		buttonRow.c(rightButton).h().p(Scale.scaleXOf(30f));

		volumeButton = new ImageButton(skin, "button-volume");
		// The volume button starts from the "mute" preference, false when unset. The listener
		// below forwards later changes to state.
		volumeButton.a(preferences.getBoolean("mute", false));

		// Listeners
		volumeButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.d() {
			@Override
			public final void a(Actor actor) {
				state.setMuted(volumeButton.c);
			}
		});

		// Plug everything together
		// Top bar
		Table volumeCape = new Table(skin);
		volumeCape.j();
		volumeCape.c(volumeButton);
		volumeCape.c((Actor) null).l();

		j();
		a(new Actor[]{scoreLabel, volumeCape}).j().a(Scale.scaleYOf(30), Scale.scaleXOf(20), Scale.scaleYOf(15), Scale.scaleXOf(20));

		// Intermediate elements
		j();
		c(bonusLabel).m(Scale.scaleYOf(20));

		j();
		c(scorePair).m(Scale.scaleYOf(20));

		// Bottom bar
		j();
		c((Actor) null).i();

		j().g().o(Scale.scaleYOf(30));
		c(buttonRow).j();
	}

	private GameWorld2 getState() {
		return this.state;
	}

	private void setState(GameWorld2 gameState) {
		this.state = gameState;
	}

	/**
	 * Resetting displayedLength makes the next score change measure its length afresh. The volume
	 * button and button row also get input back here.
	 */
	private void fadeIn() {

		displayedLength = 1;

		Actors.replaceAction(scoreLabel,
				Actions.a(Actions.b(0f, 0f, null), Actions.a(true), Actions.b(1f, 0.5f, null)));

		Actors.replaceAction(bonusLabel,
				Actions.a(Actions.b(0f, 0f, null), Actions.a(true), Actions.b(1f, 0.5f, null)));

		Actors.replaceAction(volumeButton,
				Actions.a(Actions.b(0f, 0f, null), Actions.a(true), Actions.touchable(Touchable.enabled), Actions.b(1f, 0.5f, null)));

		Actors.replaceAction(buttonRow,
				Actions.a(Actions.b(0f, 0f, null), Actions.a(true), Actions.touchable(Touchable.enabled), Actions.b(1f, 0.5f, null)));
	}

	/**
	 * Input to the buttons is disabled as the first step, before anything else in each sequence
	 * runs.
	 */
	private void fadeOut() {
		Actors.replaceAction(scoreLabel,
				Actions.a(Actions.b(0f, 0.3f, null), Actions.a(false)));

		Actors.replaceAction(bonusLabel,
				Actions.a(Actions.b(0f, 0.3f, null), Actions.a(false)));

		Actors.replaceAction(volumeButton,
				Actions.a(Actions.touchable(Touchable.disabled), Actions.b(0f, 0.3f, null), Actions.a(false)));

		Actors.replaceAction(buttonRow,
				Actions.a(Actions.touchable(Touchable.disabled), Actions.b(0f, 0.3f, null), Actions.a(false)));
	}

	@Override
	public final void act(float delta) {

		// Process score label
		Label scoreView = scoreLabel;
		// Negative scores go to the else branch below and hide the label.
		long score = (long) state.score;
		if (score >= 0L) {
			if (score != lastTime) {
				// Only starts the show sequence when the label is hidden and idle, so it is not
				// queued again every frame.
				if (!scoreView.isVisible() && !scoreView.hasActions()) {
					scoreView.addAction(Actions.a(Actions.b(0, 0, null), Actions.a(true), Actions.b(1f, 1.5f, null)));
				}

				Translator txt = text;
				lastTime = score;
				String formattedText = txt.formatScore(score);

				// Make a nice animation whenever it's time for another digit to appear
				int newLength = formattedText.length();
				// Length counts every character formatScore returns, not only digits.
				if (newLength != displayedLength) {
					displayedLength = newLength;
					// Only animate when digits > 1
					if (newLength > 1) {
						// Turns the text into a 1 followed by zeros of the same length, e.g. "205"
						// gives "000" and then "100".
						scoreMeasure.a(formattedText.replaceAll("[1-9]", "0").replaceFirst("0", "1"));
						Table tableView = scoreTable;
						a(tableView);
						// With a label 200 wide, x is 107. With a parent at y 600 and 100 high, y
						// is 630.
						final float targetX = scoreView.getWidth() * 0.535f;
						final float targetY = scoreView.getParent().getY() + scoreView.getParent().getHeight() * 0.3f;
						p parallel = Actions.action(p.class);
						z scale = Actions.b(1, 1, 2f, null);
						o move = Actions.a(targetX, Gdx.b.e() + 10f, 2f);
						e fade = Actions.b(0, 2f, null);
						parallel.a(scale);
						parallel.a(move);
						parallel.a(fade);
						aa sequence = Actions.action(aa.class);
						Action[] actions =
								new Action[]{
									Actions.b(1f, 0f, null),
									Actions.a(true),
									Actions.a(targetX, targetY, 0.0f),
									Actions.b(1.4f, 1.4f, 0.2f),
									parallel,
									Actions.a(false),
									Actions.a()
								};
						for (int i = 0; i < actions.length; i++) {
							sequence.a(actions[i]);
						}
						// Replacing, not adding, lets a new length change restart the animation
						// instead of stacking a second one.
						Actors.replaceAction(tableView, sequence);
					}
				}

				scoreView.a(formattedText);
			}
		} else {
			// Hidden only when visible and idle, so the hide sequence runs once.
			if (scoreView.isVisible() && !scoreView.hasActions()) {
				scoreView.addAction(Actions.a(Actions.b(0, 0.9f, null), Actions.a(false)));
			}
		}

		// Process bonus label
		Label bonus = bonusLabel;
		// Truncated to int, so a height of 0.9 counts as 0 and hides the label.
		int height = (int) state.getHeight();
		if (height > 0) {
			if (height != lastBonus) {
				if (!bonus.isVisible() && !bonus.hasActions()) {
					bonus.addAction(Actions.a(Actions.b(0, 0, null), Actions.a(true), Actions.b(1f, 1.5f, null)));
				}
				lastBonus = height;
				bonus.a(text.formatAltitude(height));
			}
		} else {
			if (bonus.isVisible() && !bonus.hasActions()) {
				bonus.addAction(Actions.a(Actions.b(0, 0.9f, null), Actions.a(false)));
			}
		}

		// Process stunt label
		Label stunt = stuntLabel;
		// Stunts are compared by reference. effect.effect.a() runs when a stunt begins and when it
		// switches. c() runs only when it ends.
		Stunt stuntType = state.currentStunt;
		if (stuntType != null) {
			if (currentStunt == null) {
				stunt.a(text.stuntMessage(stuntType));
				Actors.replaceAction(stunt, Actions.a(Actions.a(true), Actions.b(1f, 0.8f, null)));
				currentStunt = stuntType;
				effect.effect.a();
			} else if (stuntType != currentStunt) {
				effect.effect.a();
				stunt.a(text.stuntMessage(stuntType));
				currentStunt = stuntType;
			}
		} else {
			if (currentStunt != null) {
				Actors.replaceAction(stunt, Actions.a(Actions.b(0, 0.5f, null), Actions.a(false)));
				currentStunt = null;
				effect.effect.c();
			}
		}

		// Called last so actions added above this frame are advanced in this same frame.
		super.act(delta);
	}

	private void showLeft() {
		Actors.press(leftButton);
	}

	private boolean isLeftChecked() {
		return leftButton.f();
	}

	private void hideLeft() {
		Actors.release(leftButton);
	}

	private void showRight() {
		Actors.press(rightButton);
	}

	private boolean isRightChecked() {
		return rightButton.f();
	}

	private void hideRight() {
		Actors.release(rightButton);
	}

	private void showCenter() {
		Actors.press(centerButton);
	}

	private boolean isCenterChecked() {
		return centerButton.f();
	}

	private void hideCenter() {
		Actors.release(centerButton);
	}

	private void pulseVolume() {
		Actors.click(volumeButton);
	}
}
