package net.prideno.sacrifices.menus;

import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.Consumer;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

import net.prideno.gdx.GlApp;
import net.prideno.sacrifices.Preferences2;
import net.prideno.sacrifices.SacrificesGame;
import net.prideno.sacrifices.desktop.DesktopLauncher;
import net.prideno.sacrifices.ui.screens.MainMenuScreen;
import net.prideno.sacrifices.ui.widgets.SkinImageButton;

/**
 * The village game as the desktop launcher builds it, in a GlApp window on a thread of its own, so
 * that the tests of a class share it. A test runs its steps on the render thread, between frames,
 * and waits for what the game shows. Each session starts with fresh settings and without the
 * saves and global data an earlier run left in the working directory, and leaves none.
 */
final class MenuSession {

	private static final String[] FILES = {"data/global.bin", "data/global.bin.back", "data/worldgen.bin", "data/worldgen.bin.back"};

	final SacrificesGame game = DesktopLauncher.createGame();
	private final ConcurrentLinkedQueue<FutureTask<?>> steps = new ConcurrentLinkedQueue<FutureTask<?>>();
	private final Thread thread;
	private volatile Throwable failure;

	/** Starts the game, with what the test hands in beside the launcher's, and waits for the menu. */
	MenuSession(final Consumer<SacrificesGame> handIn) {
		clearFiles();
		handIn.accept(game);
		thread = new Thread(() -> {
			try {
				GlApp.run(new ApplicationListener() {
					@Override
					public void create() {
						clearSettings();
						game.create();
					}

					@Override
					public void render() {
						game.render();
						// The steps asked for before this frame; those they lead to wait for the next
						for (int n = steps.size(); n > 0; n--) steps.poll().run();
					}

					@Override public void resize(int width, int height) { game.resize(width, height); }
					@Override public void pause() { game.pause(); }
					@Override public void resume() { game.resume(); }
					@Override public void dispose() { game.dispose(); }
				});
			} catch (Throwable t) {
				failure = t;
			}
		}, "village game");
		thread.start();
		waitFor("the main menu", 60, () -> game.currentScreen instanceof MainMenuScreen);
	}

	/**
	 * Runs the step on the render thread after the next frame and hands back its result; on the
	 * render thread, at once.
	 */
	<T> T on(Callable<T> step) {
		if (Thread.currentThread() == thread) {
			try {
				return step.call();
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		}
		FutureTask<T> task = new FutureTask<T>(step);
		steps.add(task);
		while (true) {
			try {
				return task.get(100, TimeUnit.MILLISECONDS);
			} catch (TimeoutException e) {
				if (!thread.isAlive()) throw new AssertionError("the game stopped", failure);
			} catch (java.util.concurrent.ExecutionException e) {
				if (e.getCause() instanceof Error) throw (Error) e.getCause();
				throw new AssertionError(e.getCause());
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	void run(Runnable step) {
		on(() -> {
			step.run();
			return null;
		});
	}

	/** Waits, frame after frame, until the condition holds on the render thread. */
	void waitFor(String what, float seconds, Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + (long) (seconds * 1000);
		while (!on(condition)) {
			if (System.currentTimeMillis() > end) fail("waited in vain for " + what + ", on " + game.currentScreen + ": " + texts());
		}
	}

	/** Lets the game run for a while. */
	void frames(int count) {
		for (int i = 0; i < count; i++) on(() -> null);
	}

	/** Presses and releases the pointer on the middle of the actor, where it shows on the screen. */
	void touch(final Actor actor) {
		run(() -> touchNow(actor));
	}

	private static void touchNow(Actor actor) {
		Stage stage = actor.getStage();
		if (stage == null) throw new AssertionError("not on the stage: " + actor);
		Vector2 at = actor.localToScreenCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
		stage.touchDown((int) at.x, (int) at.y, 0, 0);
		stage.touchUp((int) at.x, (int) at.y, 0, 0);
	}

	/** The stage of the current screen, with a dialog it shows. */
	Stage stage() {
		return game.currentScreen.getStage();
	}

	/** Types the text in the field as the keyboard does. */
	void type(final TextField field, final String text) {
		run(() -> {
			field.getStage().setKeyboardFocus(field);
			for (char c : text.toCharArray()) field.getStage().keyTyped(c);
		});
	}

	/**
	 * The visible icon button of the current screen that shows the skin's image, the topmost one
	 * (a dialog's over the screen's).
	 */
	SkinImageButton icon(final String image) {
		SkinImageButton found = on(() -> findIcon(image));
		if (found == null) throw new AssertionError("no " + image + " button on " + game.currentScreen);
		return found;
	}

	/** Waits for the icon button, then touches it. */
	void touchIcon(final String image) {
		waitFor("the " + image + " button", 5, () -> findIcon(image) != null);
		touch(icon(image));
	}

	/** Touches the icon button if the current screen shows it, and tells whether it did. */
	boolean touchIconIfShown(final String image) {
		return on(() -> {
			SkinImageButton button = findIcon(image);
			if (button != null) touchNow(button);
			return button != null;
		});
	}

	private SkinImageButton findIcon(String image) {
		SkinImageButton found = null;
		for (SkinImageButton button : all(stage().getRoot(), SkinImageButton.class)) {
			Drawable shown = button.getStyle().imageUp;
			if (shown instanceof BaseDrawable && image.equals(((BaseDrawable) shown).getName())) found = button;
		}
		return found;
	}

	/** The topmost visible label of the current screen that shows the text. */
	Label label(final CharSequence text) {
		Label found = on(() -> findLabel(text));
		if (found == null) throw new AssertionError("no label " + text + " on " + game.currentScreen + ": " + texts());
		return found;
	}

	/** Touches the label if the current screen shows it, and tells whether it did. */
	boolean touchTextIfShown(final CharSequence text) {
		return on(() -> {
			Label label = findLabel(text);
			if (label != null) touchNow(label);
			return label != null;
		});
	}

	private Label findLabel(CharSequence text) {
		Label found = null;
		for (Label label : all(stage().getRoot(), Label.class)) {
			if (label.getText().toString().equals(text.toString())) found = label;
		}
		return found;
	}

	/** The texts that the current screen's labels show. */
	String texts() {
		return on(() -> {
			StringBuilder texts = new StringBuilder();
			for (Label label : all(stage().getRoot(), Label.class)) texts.append(label.getText()).append('|');
			return texts.toString();
		});
	}

	/** The visible actors of the type under the actor, in the order they are drawn. */
	static <T> List<T> all(Actor actor, Class<T> type) {
		List<T> found = new ArrayList<T>();
		collect(actor, type, found);
		return found;
	}

	private static <T> void collect(Actor actor, Class<T> type, List<T> found) {
		if (!actor.isVisible()) return;
		if (type.isInstance(actor)) found.add(type.cast(actor));
		if (actor instanceof Group) {
			for (Actor child : ((Group) actor).getChildren()) collect(child, type, found);
		}
	}

	/** Leaves the game and takes away the files and settings it left. */
	void close() {
		if (thread.isAlive()) {
			run(() -> {
				clearSettings();
				Gdx.app.exit();
			});
		}
		try {
			thread.join(30000);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		clearFiles();
	}

	private static void clearSettings() {
		Preferences settings = Gdx.app.getPreferences(Preferences2.class.getName());
		settings.clear();
		settings.flush();
	}

	private static void clearFiles() {
		for (String file : FILES) new java.io.File(file).delete();
		FileHandle saves = new FileHandle("data/saves");
		saves.deleteDirectory();
	}
}
