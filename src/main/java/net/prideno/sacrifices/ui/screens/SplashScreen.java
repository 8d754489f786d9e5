/*
 * Shows the logo animation and a loading indicator while a loading task runs. In release builds it
 * holds the screen until the logo animation has played through once. The constructor starts
 * loading and stacks a centered logo over a bottom row that holds an optional Condor icon and the
 * loading animation. It routes the back button to skip and registers a one-shot listener that sets
 * animationFinished, which isReady reports to the loading base class.
 */
package net.prideno.sacrifices.ui.screens;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;

import net.prideno.gdx.loading.LoadingTask;
import net.prideno.sacrifices.SacrificesGame;
import net.prideno.sacrifices.core.GameAssets;
import net.prideno.sacrifices.ui.BackButtonListener;
import net.prideno.sacrifices.ui.UiScale;
import net.prideno.sacrifices.utils.spriter.SpriterFasterEntity;
import net.prideno.sacrifices.utils.spriter.SpriterPlayer;
import net.prideno.sacrifices.utils.spriter.SpriterPlayerActor;
import net.prideno.sacrifices.utils.spriter.SpriterPlayerAdapter;
import net.prideno.sacrifices.utils.spriter.data.SpriterAnimation;

public class SplashScreen extends LoadingScreen {

	private final boolean introEnabled;

	private boolean animationFinished = false;

	SpriterPlayer logoPlayer;
	private final SpriterPlayer loadingPlayer;

	public SplashScreen(final SacrificesGame game, Skin skin, LoadingTask loadingTask, Runnable onLoaded) {
		super(game, skin);
		// Only release builds wait for the intro; other builds report ready at once.
		introEnabled = game.isReleaseBuild();
		load(loadingTask, onLoaded);
		setBackgroundColor(GameAssets.getBackgroundColor());

		// A null detector counts as not installed; the result sets whether the Condor icon is
		// visible.
		final boolean condorInstalled = (game.condorDetector != null && game.condorDetector.isInstalled());
		SacrificesGame.logInfo("Condor installed? " + condorInstalled);

		// Logo
		SpriterFasterEntity logo = game.assets.assetManager.get("data/Logo/Logo.scml", SpriterFasterEntity.class);

		// Logo table
		logoPlayer = new SpriterPlayer(logo, "Logo");
		SpriterPlayerActor logoActor = new SpriterPlayerActor(logoPlayer);
		logoActor.setScaling(Scaling.fit);
		// Scaling both axes by the smaller factor keeps the logo's aspect ratio: scaleX 1.5 and
		// scaleY 1.2 give 1.2 on both.
		logoActor.setScale(Math.min(UiScale.scaleX, UiScale.scaleY));

		Table logoTable = new Table(skin);
		logoTable.add(logoActor).expand();

		// Loading table
		loadingPlayer = new SpriterPlayer(logo, "Loading");
		SpriterPlayerActor loadingActor = new SpriterPlayerActor(loadingPlayer);
		loadingActor.setScaling(Scaling.fit);

		Image condorLogo = new Image(skin, "condor_ico");
		condorLogo.setScaling(Scaling.fit);
		condorLogo.setVisible(condorInstalled);
		
		Table loadingTable = new Table(skin);
		// The expanding empty first row pushes the icon and loading row to the bottom.
		loadingTable.row().colspan(Align.top);
		loadingTable.add().expand();
		loadingTable.row().bottom();
		loadingTable.add(condorLogo).padLeft(UiScale.xDimension(10)).padBottom(UiScale.yDimension(0));
		loadingTable.add(loadingActor).expandX().right().padBottom(UiScale.yDimension(18)).padRight(UiScale.xDimension(15));

		// Layer
		root.stack(new Actor[]{logoTable, loadingTable}).grow();

		// The back button calls skip(), which calls game.flush().
		stage.addListener(new BackButtonListener() {
			@Override
			public final void onBack() {
				skip();
			}
		});

		if (introEnabled) {
			// The listener removes itself after the first completion, so later completions don't
			// fire it.
			logoPlayer.addAnimationListener(new SpriterPlayerAdapter() {
				@Override
				public final void onAnimationFinished(SpriterPlayer player, SpriterAnimation animation) {
					animationFinished = true;
					logoPlayer.removeAnimationListener(this);
				}
			});
		}
	}

	@Override
	public final void load(LoadingTask loadingTask, Runnable onLoaded) {
		// Each new load clears the flag, so it waits for the animation again.
		super.load(loadingTask, onLoaded);
		animationFinished = false;
	}

	@Override
	public final void render(float delta) {
		// Clamps the frame time: a 0.5 s hitch while loading advances animations by only 1/60 s,
		// so a stall doesn't jump the logo animation ahead.
		super.render(Math.min(delta, 1f/60f));
	}

	@Override
	protected final boolean isReady() {
		// Ready at once when the intro is disabled; otherwise only after the logo animation has
		// finished.
		return !introEnabled || animationFinished;
	}

	@Override
	protected final void skip() {
		game.flush();
	}

	@Override
	public final void dispose() {
		super.dispose();
	}
}
