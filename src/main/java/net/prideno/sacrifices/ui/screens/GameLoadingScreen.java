/*
 * Shows a loading screen made of a background, a logo stacked under an animated progress bar, a
 * title line and a loading tip, driven by the LoadingTask that LoadingScreen holds in task. Each
 * render adds to the elapsed time and takes the smaller of the time fraction and the task's own
 * progress. When reversed is set, that value is mirrored. The result is then written into the
 * progress drawable. Release builds keep the screen up for at least three seconds through isReady.
 * When started is set, show first unloads the parallax assets and resets the screen manager, and
 * skip tears down the game assets before calling the parent skip.
 */
package net.prideno.sacrifices.ui.screens;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;

import net.prideno.gdx.loading.LoadingTask;
import net.prideno.sacrifices.SacrificesGame;
import net.prideno.sacrifices.core.GameAssets;
import net.prideno.sacrifices.core.Translator;
import net.prideno.sacrifices.ui.UiScale;
import net.prideno.sacrifices.utils.drawables.ProgressDrawable;

public class GameLoadingScreen extends LoadingScreen {

	public boolean started;
	public boolean reversed;

	private float elapsed;
	private final float minimumDuration;

	private final Translator strings;

	private final Label titleLabel;
	private final Label tipLabel;
	private final ProgressDrawable progressBar;

	GameLoadingScreen(SacrificesGame game, Skin skin) {
		super(game, skin);

		// Zero outside release builds makes isReady true at once and makes render use a time
		// fraction of 1, so only the task's own progress limits the bar.
		minimumDuration = game.isReleaseBuild() ? 3f : 0f;

		strings = game.localization;

		GameAssets assets = game.assets;

		titleLabel = new Label("", skin, "bigger");
		titleLabel.setEllipsis("...");

		TextureAtlas atlas = assets.getLoadingAtlas();
		Image background = new Image(atlas.findRegion("loading-background"));
		progressBar = new ProgressDrawable(atlas.findRegion("loading0"));
		progressBar.animated = true;

		tipLabel = new Label("", skin, "bigger");
		tipLabel.setAlignment(Align.bottom);
		tipLabel.setWrap(true);

		Image logoImage = new Image(atlas.findRegion("loading1"));
		logoImage.setScaling(Scaling.fit);
		Image barImage = new Image(progressBar, Scaling.fit);

		Table progressGroup = new Table(skin);
		progressGroup.row().top().padTop(UiScale.yDimension(12f)).padLeft(UiScale.xDimension(15f));
		progressGroup.add(titleLabel).expand().width(UiScale.xDimension(1850f));
		progressGroup.row().bottom();
		progressGroup.stack(logoImage, barImage).size(UiScale.xDimension(900f), UiScale.yDimension(800f)).padTop(UiScale.yDimension(55f));
		progressGroup.row().bottom();
		progressGroup.add(tipLabel).growX().left().padLeft(UiScale.xDimension(35f)).padBottom(UiScale.yDimension(80f));

		root.stack(background, progressGroup).grow();
	}

	private boolean isStarted() {
		return started;
	}

	private void setStarted(boolean started) {
		this.started = started;
	}

	private boolean getReversed() {
		return reversed;
	}

	private void setReversed(boolean reversed) {
		this.reversed = reversed;
	}

	@Override
	public final void show() {
		tipLabel.setText(strings.loadingTip());
		// The minimum-duration clock restarts on every showing, not only on the first one.
		elapsed = 0;

		if (started) {
			game.assets.unloadParallax(false);
			game.screenManager.reset();
		}

		super.show();
	}

	@Override
	public final void render(float deltaTime) {
		elapsed += deltaTime;

		LoadingTask task = this.task;

		// Example: with a minimum of 3 and 1.5 seconds elapsed the time fraction is 0.5, and the
		// clamp holds it at 1 after 3 seconds. The ternary avoids dividing by a zero minimum.
		float currentProgress = minimumDuration > 0f
				? MathUtils.clamp(elapsed / minimumDuration, 0f, 1f)
				: 1f;

		if (task != null) {
			if (debug) {
				String title = task.title();
				String taskText = title == null ? "" : title + " ";
				titleLabel.setText(taskText + task.subtitle());
			}

			float taskProgress = task.progress();
			// The bar shows the lower of the two values, so it never runs ahead of either one;
			// time 0.8 and task 0.4 give 0.4.
			currentProgress = currentProgress > taskProgress ? taskProgress : currentProgress;
		}

		if (reversed) {
			// Mirroring makes the bar empty instead of fill; 0.25 becomes 0.75. This branch never
			// starts the scene transition.
			currentProgress = 1f - currentProgress;
		} else {
			// Comparing the bar's previous value with the new one starts the transition once, on
			// the frame that crosses 0.55: 0.5 followed by 0.6 fires it, but 0.6 followed by 0.7
			// does not.
			if (progressBar.progress <= 0.55f && currentProgress > 0.55f) {
				game.sceneTransitions.startTransition();
			}
		}

		progressBar.progress = currentProgress;

		super.render(deltaTime);
	}

	@Override
	protected final boolean isReady() {
		return elapsed >= minimumDuration;
	}

	@Override
	protected final void skip() {
		// Nothing happens unless started is set.
		if (started) {
			game.cancelLoading();
			game.assets.unloadGame(true);
			game.assets.releaseCredits();
			game.assets.switchToParallax();
			// This blocks until the asset manager has loaded everything queued, so the parallax
			// assets are in place before the parent skip runs.
			game.assets.assetManager.finishLoading();
			super.skip();
		}
	}
}
