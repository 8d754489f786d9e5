package net.prideno.sacrifices.start;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Array;

import net.prideno.gdx.GlApp;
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

	/** Touches the actor's centre where it shows on the screen. */
	static void press(Actor actor) {
		Stage stage = actor.getStage();
		Vector2 at = actor.localToScreenCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
		stage.touchDown((int) at.x, (int) at.y, 0, 0);
		stage.touchUp((int) at.x, (int) at.y, 0, 0);
	}

	/** The first visible actor of the type under the given one, or null. */
	static <T> T find(Actor actor, Class<T> type) {
		if (!actor.isVisible()) return null;
		if (type.isInstance(actor)) return type.cast(actor);
		if (actor instanceof Group) {
			for (Actor child : ((Group) actor).getChildren()) {
				T found = find(child, type);
				if (found != null) return found;
			}
		}
		return null;
	}

	/** The visible label showing the text, or null: pressing it presses the button it is on. */
	static Label label(Actor actor, String text) {
		if (!actor.isVisible()) return null;
		if (actor instanceof Label && text.equals(((Label) actor).getText().toString())) return (Label) actor;
		if (actor instanceof Group) {
			for (Actor child : ((Group) actor).getChildren()) {
				Label found = label(child, text);
				if (found != null) return found;
			}
		}
		return null;
	}

	/** The visible actors of the type under the given one, in drawing order. */
	static <T> Array<T> all(Actor actor, Class<T> type, Array<T> found) {
		if (actor.isVisible()) {
			if (type.isInstance(actor)) found.add(type.cast(actor));
			if (actor instanceof Group) {
				for (Actor child : ((Group) actor).getChildren()) all(child, type, found);
			}
		}
		return found;
	}

	/** The topmost visible image button showing the skin's image, or null. */
	static ImageButton icon(SacrificesGame game, String image) {
		Drawable drawable = game.assets.getSkin().getDrawable(image);
		Array<ImageButton> buttons = all(stage(game).getRoot(), ImageButton.class, new Array<ImageButton>());
		for (int i = buttons.size - 1; i >= 0; i--) {
			if (buttons.get(i).getStyle().imageUp == drawable) return buttons.get(i);
		}
		return null;
	}

	/** The texts of the visible labels under the actor. */
	static Array<String> texts(Actor actor, Array<String> texts) {
		if (actor.isVisible()) {
			if (actor instanceof Label) texts.add(((Label) actor).getText().toString());
			if (actor instanceof Group) {
				for (Actor child : ((Group) actor).getChildren()) texts(child, texts);
			}
		}
		return texts;
	}

	static Stage stage(SacrificesGame game) {
		return game.currentScreen.getStage();
	}

	/** The files the game keeps under the working folder. */
	static FileHandle data(String path) {
		return new FileHandle("data/" + path);
	}
}
