package net.prideno.sacrifices.life;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;

import net.prideno.gdx.GlApp;
import net.prideno.sacrifices.SacrificesGame;
import net.prideno.sacrifices.desktop.DesktopLauncher;
import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.Families;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.GameWorldMetadata;
import net.prideno.sacrifices.game.construction.BuildingType;
import net.prideno.sacrifices.game.mission.AssignationMission;
import net.prideno.sacrifices.game.production.SuppliesComponent;
import net.prideno.sacrifices.ui.screens.GameScreen;
import net.prideno.sacrifices.ui.screens.MainMenuScreen;

/**
 * Test helper: the game as the desktop launcher builds it, run in a window on a thread of its own,
 * taken from its main menu into a new village made from the given world generation parameters (as
 * the advanced settings store them). Once the village shows, frames stop drawing unless asked for,
 * and the tests step the world themselves on the window's thread. On close, the files under data/
 * are put back as they were.
 */
final class Village {

	final SacrificesGame game = DesktopLauncher.createGame();
	private final Map<String, byte[]> before = read(list(new File("data"), new HashSet<String>()));
	private final Thread thread;
	private volatile boolean live = true;
	private volatile Throwable failure;
	private final Set<Entity> taken = new HashSet<Entity>();

	Village(GameWorldMetadata parameters) {
		this(parameters, null);
	}

	/** A village of the build of the given version, or of this build's when null. */
	Village(final GameWorldMetadata parameters, final String version) {
		final CountDownLatch ready = new CountDownLatch(1);
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				GlApp.run(new ApplicationListener() {
					boolean started;

					@Override public void create() { game.create(); }

					@Override
					public void render() {
						if (!live) return;
						try {
							game.render();
							if (!started && game.currentScreen instanceof MainMenuScreen) {
								started = true;
								if (version != null) game.version = version;
								game.saveStorage.saveWorldgen(parameters);
								game.startNewGame(0);
							}
							if (started && game.currentScreen instanceof GameScreen && game.isGameRunning()) {
								live = false;
								ready.countDown();
							}
						} catch (Throwable e) {
							failure = e;
							ready.countDown();
							Gdx.app.exit();
						}
					}

					@Override public void resize(int width, int height) { game.resize(width, height); }
					@Override public void pause() {}
					@Override public void resume() {}
					@Override public void dispose() { game.dispose(); }
				});
			}
		}, "village");
		thread.start();
		try {
			if (!ready.await(120, TimeUnit.SECONDS)) throw new AssertionError("no village after 2 minutes");
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		if (failure != null) throw new AssertionError("the village failed to start", failure);
		live(1);
	}

	GameWorld world() {
		return game.screenManager.getGame().gameUi.world;
	}

	/** The first building of the type. */
	Entity building(BuildingType type) {
		for (Entity building : world().getEntities(Families.Building)) {
			if (ComponentMappers.Building.get(building).type == type) return building;
		}
		throw new AssertionError("no " + type);
	}

	/** A grown-up living villager that no other test of the class took, free of any slot. */
	Entity villager() {
		GameWorld world = world();
		for (Entity villager : world.getEntities(Families.LivingVillager)) {
			if (taken.add(villager) && !world.child.isChild(villager)) {
				world.mission.unassignWorker(villager);
				return villager;
			}
		}
		throw new AssertionError("no villager left");
	}

	/** The villager goes into the building's slot, as the slot's choice list puts it. */
	void assign(Entity building, int slot, Entity villager) {
		Entity assignation = ComponentMappers.Assignation.get(building).assignation;
		((AssignationMission) ComponentMappers.Mission.get(assignation).mission).getAssigneds().set(slot, villager);
	}

	SuppliesComponent supplies() {
		return ComponentMappers.Supplies.get(world().getFirstEntity(Families.Nation));
	}

	/** The first visible actor of the type on the shown screen's stage, or null. */
	<T> T find(Class<T> type) {
		return find(game.currentScreen.getStage().getRoot(), type);
	}

	private static <T> T find(Actor actor, Class<T> type) {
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

	/** A finger goes down and up on the middle of the actor, where the screen shows it. */
	void click(Actor actor) {
		Stage stage = game.currentScreen.getStage();
		Vector2 at = actor.localToScreenCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
		stage.touchDown((int) at.x, (int) at.y, 0, 0);
		stage.touchUp((int) at.x, (int) at.y, 0, 0);
	}

	/** Runs the code on the window's thread and hands back its result. */
	<T> T gl(final Callable<T> code) {
		final Object[] result = new Object[2];
		final CountDownLatch done = new CountDownLatch(1);
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				try {
					result[0] = code.call();
				} catch (Throwable e) {
					result[1] = e;
				}
				done.countDown();
			}
		});
		try {
			if (!done.await(120, TimeUnit.SECONDS)) throw new AssertionError("the window's thread did not answer");
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		if (result[1] instanceof Error) throw (Error) result[1];
		if (result[1] instanceof RuntimeException) throw (RuntimeException) result[1];
		if (result[1] != null) throw new AssertionError(result[1]);
		@SuppressWarnings("unchecked") T value = (T) result[0];
		return value;
	}

	void gl(final Runnable code) {
		gl(new Callable<Object>() {
			@Override
			public Object call() {
				code.run();
				return null;
			}
		});
	}

	/** The world lives on for the given game seconds, in steps of a sixtieth of a second, as frames go. */
	void live(float seconds) {
		live(seconds, false);
	}

	/** The same, with a finger held on the screen when touched. */
	void live(final float seconds, final boolean touched) {
		gl(new Runnable() {
			@Override
			public void run() {
				GameWorld world = world();
				final Input input = Gdx.input;
				if (touched) {
					Gdx.input = (Input) Proxy.newProxyInstance(Input.class.getClassLoader(), new Class<?>[] {Input.class}, new InvocationHandler() {
						@Override
						public Object invoke(Object proxy, Method method, Object[] arguments) throws Throwable {
							return method.getName().equals("isTouched") ? Boolean.TRUE : method.invoke(input, arguments);
						}
					});
				}
				// Nothing is drawn meanwhile: the rules read nothing that drawing makes
				world.rendering.setProcessing(false);
				try {
					for (float t = 0; t < seconds; t += 1 / 60f) world.update(1 / 60f);
				} finally {
					world.rendering.setProcessing(true);
					Gdx.input = input;
				}
			}
		});
	}

	/** The whole game runs the given number of frames, screen and interface included. */
	void frames(int count) {
		for (int i = 0; i < count; i++) {
			gl(new Runnable() {
				@Override
				public void run() {
					game.render();
				}
			});
		}
	}

	/**
	 * The whole game runs frame after frame until the condition holds, or the given seconds of
	 * real time pass (the interface counts real time). Returns whether the condition holds.
	 */
	boolean until(Callable<Boolean> condition, float seconds) {
		long end = System.currentTimeMillis() + (long) (seconds * 1000);
		while (!gl(condition)) {
			if (System.currentTimeMillis() > end) return false;
			frames(1);
		}
		return true;
	}

	void close() {
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				Gdx.app.exit();
			}
		});
		try {
			thread.join(60000);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		// What the game wrote goes, what it changed comes back
		for (String path : list(new File("data"), new HashSet<String>())) {
			if (!before.containsKey(path)) new File(path).delete();
		}
		for (Map.Entry<String, byte[]> file : before.entrySet()) {
			try {
				Path path = Paths.get(file.getKey());
				if (!Files.exists(path) || !Arrays.equals(Files.readAllBytes(path), file.getValue())) Files.write(path, file.getValue());
			} catch (IOException e) {
				throw new AssertionError(e);
			}
		}
	}

	private static Map<String, byte[]> read(Set<String> paths) {
		Map<String, byte[]> contents = new HashMap<String, byte[]>();
		for (String path : paths) {
			try {
				contents.put(path, Files.readAllBytes(Paths.get(path)));
			} catch (IOException e) {
				throw new AssertionError(e);
			}
		}
		return contents;
	}

	private static Set<String> list(File file, Set<String> into) {
		File[] children = file.listFiles();
		if (children == null) return into;
		for (File child : children) {
			if (child.isDirectory()) list(child, into);
			else into.add(child.getPath());
		}
		return into;
	}
}
