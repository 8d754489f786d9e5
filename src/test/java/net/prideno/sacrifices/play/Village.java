package net.prideno.sacrifices.play;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;

import net.prideno.gdx.GlApp;
import net.prideno.sacrifices.SacrificesGame;
import net.prideno.sacrifices.desktop.DesktopLauncher;
import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.Families;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.GameWorldMetadata;
import net.prideno.sacrifices.game.construction.BuildingType;
import net.prideno.sacrifices.ui.screens.GameScreen;
import net.prideno.sacrifices.ui.screens.MainMenuScreen;

/**
 * The game as the desktop launcher builds it, run in a window on a thread of its own. Once the
 * main menu shows, it starts a new village from the given world generation parameters, as the
 * name screen does (a dev build generates from them, the advanced settings' way), and waits for
 * the game screen. Tests then run code on the window's thread, one task a frame. After its first
 * second the game is {@link #paused}: it is not rendered, and its world only moves when a test
 * plays it. What the game wrote under data/ is put back as it was on {@link #close()}.
 */
final class Village implements ApplicationListener {

	final SacrificesGame game = DesktopLauncher.createGame();
	GameWorld world;
	/** The game is not rendered while set. */
	volatile boolean paused;

	private final ConcurrentLinkedQueue<FutureTask<?>> tasks = new ConcurrentLinkedQueue<FutureTask<?>>();
	private final Map<File, byte[]> data = new HashMap<File, byte[]>();
	private Thread thread;
	private volatile Throwable failure;

	/** Starts the game, then a village of the given parameters; the world is paused once shown. */
	static Village open(final GameWorldMetadata parameters) {
		final Village village = new Village();
		village.keepData(new File("data"));
		village.thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					GlApp.run(village);
				} catch (Throwable e) {
					village.failure = e;
				}
			}
		}, "village");
		village.thread.start();
		village.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return village.game.currentScreen instanceof MainMenuScreen;
			}
		});
		village.run(new Callable<Void>() {
			@Override
			public Void call() {
				village.game.saveStorage.saveWorldgen(parameters);
				village.game.startNewGame(1);
				return null;
			}
		});
		village.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				if (!(village.game.currentScreen instanceof GameScreen)) return false;
				village.world = ((GameScreen) village.game.currentScreen).gameUi.world;
				village.paused = true;
				return true;
			}
		});
		// Its first second
		village.play(1);
		return village;
	}

	/** Runs the code on the window's thread in a frame of its own and hands back its result. */
	<T> T run(Callable<T> code) {
		FutureTask<T> task = new FutureTask<T>(code);
		tasks.add(task);
		try {
			return task.get(120, TimeUnit.SECONDS);
		} catch (ExecutionException e) {
			if (e.getCause() instanceof RuntimeException) throw (RuntimeException) e.getCause();
			if (e.getCause() instanceof Error) throw (Error) e.getCause();
			throw new RuntimeException(e.getCause());
		} catch (Exception e) {
			throw new AssertionError("the game did not run the code" + (failure == null ? "" : ": " + failure), e);
		}
	}

	/** Waits, frame after frame, for the condition to hold. */
	void await(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 60000;
		while (!run(condition)) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting on the game");
		}
	}

	/** The first building of the type. */
	Entity building(BuildingType type) {
		for (Entity e : world.getEntities(Families.Building)) {
			if (ComponentMappers.Building.get(e).type == type) return e;
		}
		return null;
	}

	/** Plays on till the condition holds, for the given seconds at most. */
	boolean playUntil(float seconds, Callable<Boolean> condition) {
		for (float played = 0; played <= seconds; played += 0.5f) {
			if (run(condition)) return true;
			play(0.5f);
		}
		return false;
	}

	/**
	 * Moves the world on by the given seconds, in frames of a twentieth of a second. The world is
	 * not drawn meanwhile, which would take most of the time.
	 */
	void play(final float seconds) {
		run(new Callable<Void>() {
			@Override
			public Void call() {
				world.rendering.setProcessing(false);
				try {
					for (int frame = 0, frames = Math.round(seconds * 20); frame < frames; frame++) world.update(0.05f);
				} finally {
					world.rendering.setProcessing(true);
				}
				return null;
			}
		});
	}

	/** Exits the game and puts data/ back as it was. */
	void close() {
		if (thread.isAlive()) {
			run(new Callable<Void>() {
				@Override
				public Void call() {
					Gdx.app.exit();
					return null;
				}
			});
		}
		try {
			thread.join(60000);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		restoreData(new File("data"));
	}

	private void keepData(File file) {
		if (!file.exists()) return;
		if (file.isDirectory()) {
			data.put(file, null);
			for (File child : file.listFiles()) keepData(child);
		} else {
			try {
				data.put(file, Files.readAllBytes(file.toPath()));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
	}

	private void restoreData(File file) {
		if (!data.containsKey(file)) {
			if (file.isDirectory()) {
				for (File child : file.listFiles()) restoreData(child);
			}
			file.delete();
		} else if (file.isDirectory()) {
			for (File child : file.listFiles()) restoreData(child);
		} else {
			try {
				Files.write(file.toPath(), data.get(file));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
	}

	@Override
	public void create() {
		game.create();
	}

	@Override
	public void render() {
		if (!paused) game.render();
		// One a frame, so that what a task posts runs before the next one
		FutureTask<?> task = tasks.poll();
		if (task != null) task.run();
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
}
