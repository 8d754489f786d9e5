package net.prideno.sacrifices;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import net.prideno.gdx.GlApp;
import net.prideno.sacrifices.desktop.DesktopLauncher;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.GameWorldMetadata;
import net.prideno.sacrifices.ui.screens.GameScreen;
import net.prideno.sacrifices.ui.screens.MainMenuScreen;

/**
 * The game as the desktop launcher builds it, run in a window on a thread of its own, so that the
 * tests of a class share it. The steps a test hands it run on the window's thread, after the frame
 * that follows; while {@link #drawn} is off, the frames leave the game alone and only run the
 * steps. What the game wrote under data/ is put back as it was on {@link #close()}.
 */
public class GameWindow implements ApplicationListener {

	public final SacrificesGame game = DesktopLauncher.createGame();
	/** Whether the frames run the game; when not, only the steps do. */
	public volatile boolean drawn = true;

	private final ConcurrentLinkedQueue<FutureTask<?>> steps = new ConcurrentLinkedQueue<FutureTask<?>>();
	private final Map<File, byte[]> data = new HashMap<File, byte[]>();
	private Thread thread;
	private volatile Throwable failure;

	public GameWindow() {
		keep(new File("data"));
	}

	/** Opens the window and waits for the main menu. */
	protected void start() {
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					GlApp.run(GameWindow.this);
				} catch (Throwable e) {
					failure = e;
				}
			}
		}, "game");
		thread.start();
		waitFor("the main menu", 60, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return game.currentScreen instanceof MainMenuScreen;
			}
		});
	}

	/**
	 * From the main menu, starts a new village in the slot from the world generation parameters, as
	 * the advanced settings store them, and waits for its screen.
	 */
	protected GameWorld enter(final GameWorldMetadata parameters, final int slot) {
		run(new Runnable() {
			@Override
			public void run() {
				game.saveStorage.saveWorldgen(parameters);
				game.startNewGame(slot);
			}
		});
		waitFor("the village", 60, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return game.currentScreen instanceof GameScreen && game.isGameRunning() && ((GameScreen) game.currentScreen).gameUi != null;
			}
		});
		return ((GameScreen) game.currentScreen).gameUi.world;
	}

	/** Runs the step on the window's thread after the next frame and hands back its result; on that thread, at once. */
	public <T> T call(Callable<T> step) {
		if (Thread.currentThread() == thread) {
			try {
				return step.call();
			} catch (RuntimeException e) {
				throw e;
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		}
		FutureTask<T> task = new FutureTask<T>(step);
		steps.add(task);
		long end = System.currentTimeMillis() + 120000;
		while (true) {
			try {
				return task.get(100, TimeUnit.MILLISECONDS);
			} catch (TimeoutException e) {
				if (!thread.isAlive() || System.currentTimeMillis() > end) throw new AssertionError("the game did not run the step", failure);
			} catch (ExecutionException e) {
				if (e.getCause() instanceof RuntimeException) throw (RuntimeException) e.getCause();
				if (e.getCause() instanceof Error) throw (Error) e.getCause();
				throw new AssertionError(e.getCause());
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	public void run(final Runnable step) {
		call(new Callable<Void>() {
			@Override
			public Void call() {
				step.run();
				return null;
			}
		});
	}

	/** Waits, frame after frame, until the condition holds on the window's thread; fails after the given seconds. */
	public void waitFor(String what, float seconds, Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + (long) (seconds * 1000);
		while (!call(condition)) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("waited in vain for " + what + ", on " + game.currentScreen + ": " + call(new Callable<String>() {
					@Override
					public String call() {
						return game.currentScreen == null ? "" : texts(game.currentScreen.getStage().getRoot());
					}
				}));
			}
		}
	}

	/** Exits the game, puts data/ back as it was and tells what stopped the game, if anything did. */
	public void close() {
		if (thread.isAlive()) {
			run(new Runnable() {
				@Override
				public void run() {
					Gdx.app.exit();
				}
			});
		}
		try {
			thread.join(60000);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		restore(new File("data"));
		for (Map.Entry<File, byte[]> kept : data.entrySet()) {
			try {
				kept.getKey().getAbsoluteFile().getParentFile().mkdirs();
				if (kept.getValue() == null) kept.getKey().mkdirs();
				else Files.write(kept.getKey().toPath(), kept.getValue());
			} catch (IOException e) {
				throw new AssertionError(e);
			}
		}
		if (failure != null) throw new AssertionError("the game stopped", failure);
	}

	private void keep(File file) {
		if (!file.exists()) return;
		if (file.isDirectory()) {
			data.put(file, null);
			for (File child : file.listFiles()) keep(child);
		} else {
			try {
				data.put(file, Files.readAllBytes(file.toPath()));
			} catch (IOException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** What the game wrote goes, what it changed or deleted comes back. */
	private void restore(File file) {
		if (file.isDirectory()) {
			for (File child : file.listFiles()) restore(child);
		}
		if (!data.containsKey(file)) file.delete();
	}

	@Override
	public void create() {
		game.create();
	}

	@Override
	public void render() {
		if (drawn && failure == null) {
			try {
				game.render();
			} catch (Throwable e) {
				failure = e;
				Gdx.app.exit();
				return;
			}
		}
		// The steps asked for before this frame; those they lead to wait for the next
		for (int count = steps.size(); count > 0; count--) steps.poll().run();
	}

	@Override
	public void resize(int width, int height) {
		game.resize(width, height);
	}

	@Override
	public void pause() {
		game.pause();
	}

	@Override
	public void resume() {
		game.resume();
	}

	@Override
	public void dispose() {
		game.dispose();
	}

	// //// THE STAGE, AS A PLAYER SEES IT

	/** A finger goes down and up on the middle of the actor, where the screen shows it. */
	public static void press(Actor actor) {
		Stage stage = actor.getStage();
		if (stage == null) throw new AssertionError("not on the stage: " + actor);
		Vector2 at = actor.localToScreenCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
		stage.touchDown((int) at.x, (int) at.y, 0, 0);
		stage.touchUp((int) at.x, (int) at.y, 0, 0);
	}

	/** The first visible actor of the type under the given one, depth first, or null. */
	public static <T> T find(Actor actor, Class<T> type) {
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

	/** The visible actors of the type under the given one, in the order they are drawn. */
	public static <T> List<T> all(Actor actor, Class<T> type) {
		List<T> found = new ArrayList<T>();
		all(actor, type, found);
		return found;
	}

	private static <T> void all(Actor actor, Class<T> type, List<T> found) {
		if (!actor.isVisible()) return;
		if (type.isInstance(actor)) found.add(type.cast(actor));
		if (actor instanceof Group) {
			for (Actor child : ((Group) actor).getChildren()) all(child, type, found);
		}
	}

	/** The texts of the visible labels under the actor, each followed by a bar. */
	public static String texts(Actor actor) {
		StringBuilder texts = new StringBuilder();
		for (Label label : all(actor, Label.class)) texts.append(label.getText()).append('|');
		return texts.toString();
	}
}
