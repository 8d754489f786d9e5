/*
 * Drives a LoadingTask one update per frame until it reports completion, then runs the completion
 * callback once and clears both, provided isReady allows it. load must be called before the screen
 * renders, because render calls update on the stored task. The back button sets skipped and
 * returns to the main menu, after which render stops advancing the task.
 */
package net.prideno.sacrifices.ui.screens;

import com.badlogic.gdx.scenes.scene2d.ui.Skin;

import net.prideno.gdx.loading.LoadingTask;
import net.prideno.sacrifices.SacrificesGame;
import net.prideno.sacrifices.ui.BackButtonListener;

public class LoadingScreen extends DialogScreen {

	LoadingTask task;
	private boolean finished = false, skipped = false;
	private Runnable onComplete;
	
	protected final SacrificesGame game;
	
	protected LoadingScreen(SacrificesGame game, Skin skin) {
		super(game, skin);
		
		this.game = game;
		
		stage.addListener(new BackButtonListener() {
			@Override
			public void onBack() {
				skip();
			}
		});
	}
	
	private LoadingTask getTask() {
		return task;
	}
	public void load(LoadingTask task, Runnable onComplete) {
		this.task = task;
		this.onComplete = onComplete;
		this.finished = false;
	}

	@Override
	public void render(float delta) {
		if (!skipped) {
			if (!finished) {
				
				try {
					finished = task.update();
				} catch (Exception e) {
					SacrificesGame.logException("Error during loading task", e);
					// reinit
					load(null, null);
					// Stop
					finished = true;
				}
			}
			if (onComplete != null && finished && isReady()) {
				onComplete.run();
				task = null;
				onComplete = null;
			}
		}
		super.render(delta);
	}

	protected void skip() {
		skipped = true;
		game.setScreen(game.screenManager.getMainMenu());
	}
	
	protected boolean isReady() {
		return true;
	}
}
