/*
 * Runs the in-game screen. It stacks a HUD and a hidden scoreboard in the debug overlay, creates
 * the world lazily on first show, and drives it each frame from the HUD button states. On
 * non-mobile worlds a stage key listener maps keys onto those same HUD buttons, so keyboard and
 * touch reach act through one path. Each act call feeds a clamped delta and the three button flags
 * into world.update. It then watches world.scoreSubmitted: when it turns true the HUD fades out
 * and the scoreboard fades in with staggered delays, and when it turns false that is reversed.
 * show must run before act, resume or dispose, since they all dereference world.
 */
package net.prideno.condor.gameplay;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

import net.prideno.condor.CondorGame;
import net.prideno.condor.GameWorld2;
import net.prideno.condor.util.Screenshots;

public final class GameScreen2 extends OverlayScreen {

    /**
     * Records whether the game-over transition has been played, so act runs the show transition
     * only on the first frame scoreSubmitted is true and the hide transition only on the first
     * frame it is false again.
     */
    private boolean gameOverShown = false;
    /**
     * Set by pause and cleared by resume; while true, act returns before touching the world.
     */
    private boolean paused = false;
	
	// HUD (interactive elements)
	final GameHud controls;
	
	/**
	 * Kept for its preference store (screens), its ad session and flush, all used from act and the
	 * key listener.
	 */
	final CondorGame game;
	
	// World
	GameWorld2 world;
	
	// Game over overview
	private final Scoreboard results;

	/**
	 * Game screen constructor
	 */
	public GameScreen2(CondorGame game, Skin skin) {
		// debugOverlay, used below, comes from the superclass, so the superclass constructor must
		// run first.
		super(game, skin);
		this.game = game;
		
		// Non-interactive background
		interactive = false;
		
		// Controls initialization
		controls = new GameHud(skin, game);
		
		// The scoreboard is built hidden and its game field stays unset until show creates the
		// world; act reads sb.game.score, so a frame must not reach the game-over branch before
		// show.
		results = new Scoreboard(skin, game, game.scoreBoard);
		results.setVisible(false);

        // Both actors share one stack cell, with results added last so it lies over the controls;
        // grow makes the cell fill the overlay.
        debugOverlay.stack(new Actor[]{controls, results}).grow();
	}

	/**
	 * Screen show.
	 * Creates the world on first show and links it to the HUD and the scoreboard.
	 */
	@Override
	public final void show() {
		
		// The world is created only on the first show; later shows reuse it and skip straight to
		// super.show.
		if (null == world) {
			world = new GameWorld2(game, batch, shapeRenderer);

			// Linking here, right after creation, gives the HUD and the scoreboard the same world
			// that act updates.
			controls.state = world;
			results.game = world;

			// Added only on first creation, so repeated shows never stack duplicate listeners;
			// mobile worlds get no keyboard mapping.
			if (!world.isMobile) getStage().addListener(new InputListener() {
				
				@Override
				public boolean keyDown(InputEvent event, int keycode) {
					// Keys not matched fall through to InputListener's own keyDown, whose false
					// result lets the event go unhandled.
					boolean treated = true;
					switch (keycode) {
                        case Keys.DOWN:
                        case Keys.S:
                        case Keys.SPACE:
                            // Keys go to the HUD button rather than to the world, because act
                            // samples the buttons' pressed state each frame.
                            Actors.press(controls.centerButton);
                            break;

						case Keys.LEFT:
						case Keys.A:
						case Keys.Q:
                            Actors.press(controls.leftButton);
                            break;

						case Keys.RIGHT:
						case Keys.D:
                            Actors.press(controls.rightButton);
                            break;

						default:
							treated = super.keyDown(event, keycode);
					}
					return treated;
				}
				
				@Override
				public boolean keyUp(InputEvent event, int keycode) {
					// Debug and command keys act on release, so holding one down fires it only
					// once.
					boolean treated = true;
					switch (keycode) {
                        case Keys.DOWN:
                        case Keys.S:
                        case Keys.SPACE:
                            Actors.release(controls.centerButton);
                            break;

						case Keys.LEFT:
						case Keys.A:
						case Keys.Q:
                            Actors.release(controls.leftButton);
                            break;

						case Keys.RIGHT:
						case Keys.D:
                            Actors.release(controls.rightButton);
                            break;

						case Keys.R:
							// Reset
							world.startRound(false, true);
							break;

						case Keys.ESCAPE:
                            // Leaves the game after a 0.5 s fade.
                            fadeOutThen(0.5F, new Runnable() {
                                @Override
                                public void run() {
                                    game.flush();
                                }
                            });
                            break;

						case Keys.F1:
							// Toggle collisions
							world.collisionsEnabled = !world.collisionsEnabled;
							break;

						case Keys.F2:
							// Display debug lines
							world.debugDraw = !world.debugDraw;
							break;

						case Keys.F3:
							world.flipped = !world.flipped;
							break;

                        case Keys.F4:
                            // Clicking the volume button makes F4 behave the same as tapping it.
                            Actors.click(controls.volumeButton);
                            break;

						case Keys.F5:
							world.blockedSides = !world.blockedSides;
							break;

						case Keys.F6:
							world.playerAnimationsEnabled = !world.playerAnimationsEnabled;
							break;

						case Keys.F7:
							// Screenshot
                            Screenshots.saveScreenshot();
							break;

						case Keys.F10:
							// Toggle overlay visibility
                            debugOverlay.setVisible(!debugOverlay.isVisible());
							break;

						case Keys.F11:
							// Toggle debug mode
							game.screens.setBoolean("debug", !game.screens.getBoolean("debug", false));

							// Two steps to apply
							GameScreen2.super.show();
							break;

						case Keys.F12:
							// Toggle system debug mode
							game.screens.setBoolean("debugSystem", debugSystem = !game.screens.getBoolean("debugSystem", false));
							break;

						default:
							treated = super.keyUp(event, keycode);
					}
					return treated;
				}
			});
		}
		
		super.show();
	}
	
	/**
	 * Main rendering method.
	 * Contains updating code as well.
	 */
	@Override
	protected final void act(float delta) {
		// Runs before the pause check, so the superclass's per-frame work still happens while
		// paused.
		super.act(delta);
		
		// Nothing to do while paused
		if (paused) return;

        GameWorld2 world = this.world;
        // Caps one step at one second: after a 3 s stall the world advances 1 s, not 3.
        float delta2 = Math.min(delta, 1f);
        // Button states are sampled once per frame, whether they were set by touch or by the key
        // listener.
        boolean leftDown = this.controls.leftButton.isPressed();
        boolean rightDown = this.controls.rightButton.isPressed();
        boolean centerDown = this.controls.centerButton.isPressed();

        // The world updates and draws itself; it does nothing once disposed.
        world.update(delta2, leftDown, rightDown, centerDown);

        if (world.scoreSubmitted)
        {
            if (!gameOverShown)
            {
                gameOverShown = true;

                Scoreboard sb = results;
                // The title text is built from the "condor.lost" key and a random index from 0 to
                // 5 inclusive.
                sb.title.setText(sb.formatter.translate(sb.formatter.formatTranslation("condor.lost", MathUtils.random(0, 5))));
                // The score is cast to long and the depth is truncated to int before formatting.
                sb.fallLabel.setText(sb.formatter.formatScore((long) sb.game.score));
                sb.scoreLabel.setText(sb.formatter.formatAltitude((int) sb.game.depth));

                // Both history tables are filled only when bestScoreTable exists; the top list is
                // paired with the last score and the secondary list with the last time.
                if (sb.bestScoreTable != null)
                {
                    sb.fillHistoryRows(sb.result.topScores, sb.result.lastScore, sb.bestScoreTable.getChildren(), false);
                    sb.fillHistoryRows(sb.result.secondaryScores, sb.result.lastTime, sb.bestFallTable.getChildren(), true);
                }

                // Update controls display

                GameHud hud = controls;

                // Score and bonus labels
                Actors.replaceAction(hud.scoreLabel,
                        Actions.sequence(
                                Actions.alpha(0f, 0.3f, null),
                                Actions.visible(false)
                        ));
                Actors.replaceAction(hud.bonusLabel,
                        Actions.sequence(
                                Actions.alpha(0f, 0.3f, null),
                                Actions.visible(false)
                        ));

                // Hide the rest
                Actors.replaceAction(hud.volumeButton,
                        Actions.sequence(
                                Actions.touchable(Touchable.disabled),
                                Actions.alpha(0f, 0.3f, null),
                                Actions.visible(false)
                        ));
                Actors.replaceAction(hud.buttonRow,
                        Actions.sequence(
                                Actions.touchable(Touchable.disabled),
                                Actions.alpha(0f, 0.3f, null),
                                Actions.visible(false)
                        ));

                // Smooth appearance of score board
                Actors.replaceAction(results,
                        Actions.sequence(
                                Actions.alpha(0f, 0f, null),
                                Actions.visible(true),
                                Actions.alpha(1f, 0.2f, null)
                        ));

                // The reveal is staggered: restart appears at once over 0.3 s, the board after 1.2
                // s, the services button after 2.5 s and the leaderboard after 3.5 s. Both
                // optional buttons are null-guarded.
                Actors.replaceAction(results.board,
                        Actions.sequence(
                                Actions.alpha(0f, 0f, null),
                                Actions.delay(1.2f),
                                Actions.visible(true),
                                Actions.touchable(Touchable.enabled),
                                Actions.fadeIn(2.8f, Interpolation.exp5Out)
                        ));

                if (results.servicesButton != null)
                {
                    Actors.replaceAction(results.servicesButton,
                            Actions.sequence(
                                    Actions.alpha(0f, 0f, null),
                                    Actions.delay(2.5f),
                                    Actions.visible(true),
                                    Actions.touchable(Touchable.enabled),
                                    Actions.alpha(1f, 0.6f, null)
                            ));
                }

                Actors.replaceAction(results.restartButton,
                        Actions.sequence(
                                Actions.alpha(0f, 0f, null),
                                Actions.visible(true),
                                Actions.touchable(Touchable.enabled),
                                Actions.alpha(1f, 0.3f, null)
                        ));

                if (results.leaderboardButton != null)
                {
                    Actors.replaceAction(results.leaderboardButton,
                            Actions.sequence(
                                    Actions.alpha(0f, 0f, null),
                                    Actions.delay(3.5f),
                                    Actions.visible(true),
                                    Actions.touchable(Touchable.enabled),
                                    Actions.alpha(1f, 0.6f, null)
                            ));
                }

                // Count games since the last ad, wrapping after 7
                // Only if ads are actually being displayed though
                if (game.gameSession != null)
                {
                    // The stored count goes up by one per finished game and wraps to 0 on reaching
                    // 7: a stored 6 becomes 7 and is saved as 0. This only happens when
                    // gameSession is non-null.
                    int counter = game.screens.getInt("ad", game.screens.adValidator, 0);
                    counter = counter + 1;
                    CondorGame.logInfo(counter + " games since last ad");
                    if (counter >= 7)
                    {
                        counter = 0;
                    }
                    game.screens.setInt("ad", counter, game.screens.adValidator);
                }
            }
        }
        else if (gameOverShown)
        {
            // scoreSubmitted has gone false after a game over, so the restore runs once and the
            // flag is cleared.
            gameOverShown = false;

            // Restore the HUD

            {
                GameHud hud = controls;

                controls.displayedLength = 1;

                // Score and bonus labels
                Actors.replaceAction(hud.scoreLabel,
                        Actions.sequence(
                                Actions.alpha(0f, 0f, null),
                                Actions.visible(true),
                                Actions.alpha(1f, 0.5f, null)
                        ));
                Actors.replaceAction(hud.bonusLabel,
                        Actions.sequence(
                                Actions.alpha(0f, 0f, null),
                                Actions.visible(true),
                                Actions.alpha(1f, 0.5f, null)
                        ));

                // Display the rest
                Actors.replaceAction(hud.volumeButton,
                        Actions.sequence(
                                Actions.alpha(0f, 0f, null),
                                Actions.visible(true),
                                Actions.touchable(Touchable.enabled),
                                Actions.alpha(1f, 0.5f, null)
                        ));
                Actors.replaceAction(hud.buttonRow,
                        Actions.sequence(
                                Actions.alpha(0f, 0f, null),
                                Actions.visible(true),
                                Actions.touchable(Touchable.enabled),
                                Actions.alpha(1f, 0.5f, null)
                        ));
            }

            {
                Scoreboard rsults = results;

                // Hide the score board
                Actors.replaceAction(rsults,
                        Actions.sequence(
                                Actions.alpha(1f, 0f, null),
                                Actions.alpha(0f, 0.4f, null),
                                Actions.visible(false)
                        ));

                // Touch is removed at once, and each child is hidden after 0.5 s, by which time
                // the parent's 0.4 s fade has finished; the leaderboard button fades itself out
                // instead of waiting.
                Actors.replaceAction(rsults.board,
                        Actions.sequence(
                                Actions.touchable(Touchable.disabled),
                                Actions.delay(0.5f),
                                Actions.visible(false)
                        ));
                if (rsults.servicesButton != null)
                {
                    Actors.replaceAction(rsults.servicesButton,
                            Actions.sequence(
                                    Actions.touchable(Touchable.disabled),
                                    Actions.delay(0.5f),
                                    Actions.visible(false)
                            ));
                }

                Actors.replaceAction(rsults.restartButton,
                        Actions.sequence(
                                Actions.touchable(Touchable.disabled),
                                Actions.delay(0.5f),
                                Actions.visible(false)
                        ));

                if (rsults.leaderboardButton != null)
                {
                    Actors.replaceAction(rsults.leaderboardButton,
                            Actions.sequence(
                                    Actions.touchable(Touchable.disabled),
                                    Actions.alpha(0f, 0.5f, null),
                                    Actions.visible(false)
                            ));
                }
            }
        }

        // Makes the stage's viewport current again after world.update, which also draws.
        getStage().getViewport().apply();
    }

    /**
     * Applies the same ad-counter rule as act: increment, log, wrap at 7, store, and only when
     * gameSession is non-null.
     */
    private void recordGameForAd() {
        // Count games since the last ad, wrapping after 7
        // Only if ads are actually being displayed though
        if (game.gameSession != null)
        {
            int counter = game.screens.getInt("ad", game.screens.adValidator, 0);
            counter = counter + 1;
            CondorGame.logInfo(counter + " games since last ad");
            if (counter >= 7)
            {
                counter = 0;
            }
            game.screens.setInt("ad", counter, game.screens.adValidator);
        }
    }
	
	@Override
	public final void pause() {
		super.pause();
		
		// Set after super.pause, so act stops updating the world from the next frame.
		paused = true;
	}
	
	@Override
	public final void resume() {
        GameWorld2 world = this.world;

        // The world's post-processor, blur and fade effects are rebound before super.resume;
        // paused is cleared only afterwards, so no world update runs before this.
        world.postProcessor.rebind();
        world.blur.rebind();
        world.screenFade.rebind();

		super.resume();
		
		paused = false;
	}
	
	@Override
	public final void hide() {
		super.hide();
	}
	
	@Override
	public final void dispose() {
		// The world is disposed before the superclass cleans up its own resources.
		world.dispose();
		
		super.dispose();
	}
}
