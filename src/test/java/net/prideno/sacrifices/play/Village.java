package net.prideno.sacrifices.play;

import java.util.concurrent.Callable;

import com.badlogic.ashley.core.Entity;

import net.prideno.sacrifices.GameWindow;
import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.Families;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.GameWorldMetadata;
import net.prideno.sacrifices.game.construction.BuildingType;

/**
 * The game in its window, in a new village started from the given world generation parameters, as
 * the name screen does (a dev build generates from them, the advanced settings' way). After its
 * first second the game is no longer drawn, and its world only moves when a test plays it.
 */
final class Village extends GameWindow {

	GameWorld world;

	/** Starts the game, then a village of the given parameters. */
	static Village open(final GameWorldMetadata parameters) {
		final Village village = new Village();
		village.start();
		village.world = village.enter(parameters, 1);
		village.drawn = false;
		// Its first second
		village.play(1);
		return village;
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
			if (call(condition)) return true;
			play(0.5f);
		}
		return false;
	}

	/**
	 * Moves the world on by the given seconds, in frames of a twentieth of a second. The world is
	 * not drawn meanwhile, which would take most of the time.
	 */
	void play(final float seconds) {
		run(new Runnable() {
			@Override
			public void run() {
				world.rendering.setProcessing(false);
				try {
					for (int frame = 0, frames = Math.round(seconds * 20); frame < frames; frame++) world.update(0.05f);
				} finally {
					world.rendering.setProcessing(true);
				}
			}
		});
	}
}
