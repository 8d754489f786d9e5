/*
 * Shows an overlay screen while a LoadingTask runs, with a randomly chosen intro title and
 * subtitle, a logo animation, a loading animation, the version text and a sacrifice icon. Each
 * renderScreen call polls the loader until it reports done. The panel then runs onFinished once
 * and clears both the loader and the callback, provided that in release builds the logo animation
 * has also ended. resetLoader re-arms the panel with a new loader and callback, and dispose
 * releases both animators.
 */
package net.prideno.condor.gameplay;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Scaling;

import net.prideno.condor.CondorGame;
import net.prideno.condor.assets.GameAssets;
import net.prideno.condor.assets.Translator;
import net.prideno.condor.spriter.SpriterImage;
import net.prideno.condor.util.spriter.AnimationEndListener;
import net.prideno.condor.util.spriter.SpriterAnimator;
import net.prideno.condor.util.spriter.SpriterResources;
import net.prideno.gdx.loading.LoadingTask;
import net.prideno.gdx.spriter.data.SpriterAnimation;

public final class IntroPanel extends OverlayScreen {

	/**
	 * Latches true once loader.update() returns true; the loader is not polled after that.
	 */
	private boolean loaded = false;
	boolean introFinished = false;
	protected final CondorGame game;
	/**
	 * Only release builds (isRelease) wait for the logo animation to end.
	 */
	private final boolean waitForLogo;
	private LoadingTask loader;
	private Runnable onFinished;

	final SpriterAnimator logoAnimation;
	private final SpriterAnimator loadingAnimation;

	public IntroPanel(final CondorGame game, Skin skin, LoadingTask startLoader, Runnable onFinished) {
		super(game, skin);

		this.game = game;
		waitForLogo = game.isRelease();

		loader = startLoader;
		this.onFinished = onFinished;

		loaded = false;
		introFinished = false;

		setBackgroundColor(GameAssets.getBackgroundColor());

		// A missing tracker counts as no sacrifices, without calling test().
		boolean sacrificeReady = game.sacrificeTracker != null && game.sacrificeTracker.test();

		CondorGame.logInfo("Sacrifices installed? " + String.valueOf(sacrificeReady));
		// Both bounds are inclusive, so there are nine candidate intros, 0 to 8.
		int index = MathUtils.random(0, 8);

		final boolean disconnected = game.scoreBoard == null;
		// Intros 6 and 7 are skipped without a score board
		if (disconnected && (index == 6 || index == 7)) {
			index = 0;
		}
		// Intro 0 is only used without sacrifices and intro 1 only with them; e.g. with no score
		// board and sacrifices ready, 7 becomes 0 and then 1.
		if (sacrificeReady) {
			if (index == 0) {
				index = 1;
			}
		} else {
			// No sacrifices
			if (!sacrificeReady && (index == 1)) {
				index = 0;
			}
		}

		Translator localizer = game.localizer;
		// Builds keys such as "condor.intro.3.title".
		String titleStr = localizer.translate(localizer.concat3("condor.intro.", index, ".title"));
		String subtitleStr = localizer.translate(localizer.concat3("condor.intro.", index, ".subtitle"));

		Label title = new Label(titleStr, skin, "big");
		title.setAlignment(1);
		title.setWrap(true);

		Label subtitle = new Label(subtitleStr, skin, "big");
		subtitle.setAlignment(1);
		subtitle.setWrap(true);

		// Logo
		SpriterResources data = game.assetManager.getAsset("data/Condor/Logo/Logo.scml", SpriterResources.class);

		logoAnimation = new SpriterAnimator(data, "Logo");
		SpriterImage logo = new SpriterImage(logoAnimation);
		logo.scaling = Scaling.none;
		// Uses the smaller axis factor so the logo keeps its proportions, reduced by 1.5.
		logo.setScale(Math.min(Scale.scaleX, Scale.scaleY) / 1.5f);

		Table logoBox = new Table(skin);
		logoBox.add(logo).expand();

		// Loading
		loadingAnimation = new SpriterAnimator(data, "Loading");
		SpriterImage loadingGraphic = new SpriterImage(loadingAnimation);
		loadingGraphic.scaling = Scaling.none;

		// Sacrifices infos
		Image ico = new Image(skin, "sacrifice_ico");
		ico.setScaling(Scaling.none);
		// The hidden icon still holds its sized cell, so the layout stays the same either way.
		ico.setVisible(sacrificeReady);

		Label version = new Label(game.version, skin);

		// Plug everything together

		Table rightBox = new Table(skin);

		// The colspan(2) rows span both bottom columns (icon and loading graphic).
		rightBox.row().colspan(2).padTop(Scale.scaleYOf(20f)).padRight(Scale.scaleXOf(20f));
		rightBox.add(version).expandX().right();

		rightBox.row().colspan(2).top().padTop(Scale.scaleYOf(80f));
		rightBox.add(title).width(Scale.scaleXOf(900f));

		rightBox.row().colspan(2);
		// Expanding empty cell pushes the subtitle toward the bottom.
		rightBox.add().expand();
		rightBox.row().colspan(2);
		rightBox.add(subtitle).width(Scale.scaleXOf(900f)).padBottom(Scale.scaleYOf(110f));

		rightBox.row().padBottom(Scale.scaleYOf(18f)).bottom();
		rightBox.add(ico).padLeft(Scale.scaleXOf(20f)).size(Scale.scaleXOf(73f), Scale.scaleYOf(80f));

		rightBox.add(loadingGraphic).expandX().right().padRight(Scale.scaleXOf(15));
		// The logo box and right box are stacked, so the centred logo sits under the text layout.
		root.stack(new Actor[]{logoBox, rightBox}).grow();

		// Listeners
		if (waitForLogo) {
			// The listener removes itself after the first end, so introFinished is set only once.
			logoAnimation.addListener(new AnimationEndListener() {
				@Override
				public final void onAnimationEnd(SpriterAnimator actor, SpriterAnimation anim) {
					introFinished = true;
					logoAnimation.removeListener(this);
				}
			});
		}
	}

	private LoadingTask getLoader() {
		return loader;
	}

	/**
	 * Clears both flags, so completion is decided from scratch for the new loader.
	 */
	private void resetLoader(LoadingTask newLoader, Runnable changeScreen) {
		loader = newLoader;
		onFinished = changeScreen;

		loaded = false;
		introFinished = false;
	}

	@Override
	public final void renderScreen(float delta) {
		// Caps the frame step, e.g. a 0.5 s loading stall advances animations by only 1/60 s.
		float clamped = Math.min(delta, 1f / 60f);

		if (!loaded) {
			loaded = loader.update();
		}

		// Needs a callback, a finished load and, when waiting for the logo, the logo's end.
		boolean completed = onFinished != null && loaded && (!waitForLogo || introFinished);
		if (completed) {
			onFinished.run();
			// Nulling the callback makes completed false on later frames, so onFinished runs only
			// once, and the loader is not touched again because loaded stays true.
			loader = null;
			onFinished = null;
		} else {
			super.renderScreen(clamped);
		}
	}

	@Override
	public final void dispose() {
		// The animators are released before the base overlay is disposed.
		logoAnimation.dispose();
		loadingAnimation.dispose();
		super.dispose();
	}
}
