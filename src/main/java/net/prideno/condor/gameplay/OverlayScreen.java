package net.prideno.condor.gameplay;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

import net.prideno.condor.CondorGame;
import net.prideno.condor.settings.GameSettings;
import net.prideno.gdx.screens.stage.StageScreen;

/**
 * A {@link StageScreen} that uses its skin to render a fader overlay on the whole screen
 * that can be animated.
 *
 */
public class OverlayScreen extends StageScreen {
	
	final Image overlay;
	private final GameSettings settings;
	
	protected OverlayScreen(CondorGame game, Skin skin) {
		this(game, skin, new ScreenViewport());
	}
	
	private OverlayScreen(CondorGame game, Skin skin, Viewport viewport) {
		super(game, skin, viewport);
		
		settings = game.screens;
		
		overlay = new Image(skin, "black");
		overlay.setFillParent(true);
	}

	@Override
	public void create() {
		// Set before super.create() so the base create sees them. "debugSystem" must match the key
		// GameSettings uses.
		super.debug = settings.getBoolean("debug", false);
		super.test = settings.getBoolean("test", false);
		super.debugSystem = settings.getBoolean("debugSystem", false);

		super.create();
	}
	
	@Override
	public void dispose() {
		Actors.disposeTree(root);
		super.dispose();
	}

	/**
	 * Animate the overlay until opacity reaches 1, call given runnable and remove the overlay
	 * from the scene.
	 */
	public final void fadeOutThen(final float duration, final Runnable andThen) {
		stage.addActor(overlay);
		// replaceAction drops any fade still running, so fadeIn and fadeOutThen can't overlap on
		// the overlay.
		Actors.replaceAction(overlay, Actions.sequence(Actions.alpha(0.0F, 0.0F, null), Actions.alpha(1.0F, duration, null), Actions.run(new Runnable() {
			@Override
			public void run() {
				andThen.run();
				// andThen runs while the screen is fully covered. The removal is posted to a later
				// frame so the overlay isn't detached from inside its own running action.
				Gdx.app.postRunnable(new Runnable() {
					@Override
					public void run() {
						overlay.remove();
					}
				});
			}
		})));
	}
	
	/**
	 * Animate the overlay from opacity 1 to 0.
	 */
	public final void fadeIn(final float duration) {
		stage.addActor(overlay);
		Actors.replaceAction(overlay, Actions.sequence(Actions.alpha(1.0F, 0.0F, null), Actions.alpha(0.0F, duration, null), Actions.removeActor()));
	}
	
}
