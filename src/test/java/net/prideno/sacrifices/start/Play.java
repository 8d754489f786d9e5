package net.prideno.sacrifices.start;

import java.util.List;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Array;

import net.prideno.gdx.GlApp;
import net.prideno.sacrifices.GameWindow;
import net.prideno.sacrifices.SacrificesGame;
import net.prideno.sacrifices.desktop.DesktopLauncher;

/**
 * Runs the game as the desktop launcher builds it, in a window, and plays a script on it: each
 * step is called once a frame, after the game's, until it reports that it is done. The window
 * closes after the last step, on the game's own exit, or when a step takes too long; what went
 * wrong is then in {@link #failure}.
 */
class Play implements ApplicationListener {

	/** One part of a script. */
	interface Step {
		/** @return True when done; time counts the seconds since this step began. */
		boolean run(SacrificesGame game, float time) throws Exception;
	}

	final SacrificesGame game = DesktopLauncher.createGame();
	private final Array<Step> steps = new Array<Step>();
	private int index;
	private float time;
	/** Seconds a step may take. */
	static final float TIMEOUT = 20;
	/** The step that failed and why, or null. */
	String failure;
	/** Whether the script ran through. */
	boolean finished;
	/** Whether the game ended itself, before the script did. */
	boolean exited;

	Play then(Step step) {
		steps.add(step);
		return this;
	}

	/** Runs the game until the script ends or the game exits. */
	Play run() {
		GlApp.run(this);
		return this;
	}

	@Override public void create() { game.create(); }

	@Override
	public void render() {
		game.render();
		if (finished || failure != null) return;
		time += Gdx.graphics.getDeltaTime();
		try {
			if (steps.get(index).run(game, time)) {
				index++;
				time = 0;
				if (index == steps.size) {
					finished = true;
					Gdx.app.exit();
				}
			} else if (time > TIMEOUT) {
				fail("step " + index + " timed out on " + game.currentScreen.getClass().getSimpleName());
			}
		} catch (Throwable e) {
			e.printStackTrace();
			fail("step " + index + ": " + e);
		}
	}

	private void fail(String message) {
		failure = message;
		Gdx.app.exit();
	}

	@Override public void resize(int width, int height) { game.resize(width, height); }
	@Override public void pause() { game.pause(); }
	@Override public void resume() { game.resume(); }
	@Override
	public void dispose() {
		exited = !finished && failure == null;
		game.dispose();
	}

	// //// HELPERS

	/** The visible label showing the text, or null: pressing it presses the button it is on. */
	static Label label(Actor actor, String text) {
		for (Label label : GameWindow.all(actor, Label.class)) {
			if (text.equals(label.getText().toString())) return label;
		}
		return null;
	}

	/** The topmost visible image button showing the skin's image, or null. */
	static ImageButton icon(SacrificesGame game, String image) {
		Drawable drawable = game.assets.getSkin().getDrawable(image);
		List<ImageButton> buttons = GameWindow.all(stage(game).getRoot(), ImageButton.class);
		for (int i = buttons.size() - 1; i >= 0; i--) {
			if (buttons.get(i).getStyle().imageUp == drawable) return buttons.get(i);
		}
		return null;
	}

	static Stage stage(SacrificesGame game) {
		return game.currentScreen.getStage();
	}

	/** The files the game keeps under the working folder. */
	static FileHandle data(String path) {
		return new FileHandle("data/" + path);
	}
}
