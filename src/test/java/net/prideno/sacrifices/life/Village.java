package net.prideno.sacrifices.life;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;

import net.prideno.sacrifices.GameWindow;
import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.Families;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.GameWorldMetadata;
import net.prideno.sacrifices.game.construction.BuildingType;
import net.prideno.sacrifices.game.mission.AssignationMission;
import net.prideno.sacrifices.game.production.SuppliesComponent;

/**
 * The game in its window, taken from its main menu into a new village made from the given world
 * generation parameters (as the advanced settings store them). Once the village shows, frames stop
 * drawing unless asked for, and the tests step the world themselves on the window's thread.
 */
final class Village extends GameWindow {

	private final Set<Entity> taken = new HashSet<Entity>();

	Village(GameWorldMetadata parameters) {
		this(parameters, null);
	}

	/** A village of the build of the given version, or of this build's when null. */
	Village(final GameWorldMetadata parameters, final String version) {
		start();
		if (version != null) game.version = version;
		enter(parameters, 0);
		drawn = false;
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

	/** The world lives on for the given game seconds, in steps of a sixtieth of a second, as frames go. */
	void live(float seconds) {
		live(seconds, false);
	}

	/** The same, with a finger held on the screen when touched. */
	void live(final float seconds, final boolean touched) {
		run(new Runnable() {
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

	/**
	 * The whole game runs frame after frame until the condition holds, or the given seconds of
	 * real time pass (the interface counts real time). Returns whether the condition holds.
	 */
	boolean until(Callable<Boolean> condition, float seconds) {
		long end = System.currentTimeMillis() + (long) (seconds * 1000);
		drawn = true;
		try {
			while (!call(condition)) {
				if (System.currentTimeMillis() > end) return false;
			}
			return true;
		} finally {
			drawn = false;
		}
	}
}
