package net.prideno.condor.services;

import com.badlogic.gdx.utils.Array;

import net.prideno.condor.model.Stunt;

/**
 * The game's achievements, each reached by the progress kept across games. unlocked holds whether
 * it was reached here or reported by the game services.
 */
public enum CondorAchievement {
	/** Reach the second level. */
	Level2 {
		@Override
		boolean isReached(Progress progress) {
			return progress.maxAltitude >= 2;
		}
	},
	/** Reach the fifth level. */
	Level5 {
		@Override
		boolean isReached(Progress progress) {
			return progress.maxAltitude >= 5;
		}
	},
	/** Do every stunt. */
	AllStunts {
		@Override
		boolean isReached(Progress progress) {
			for (Stunt stunt : Stunt.Values) {
				if (!progress.stunts.contains(stunt.toString(), false)) return false;
			}
			return true;
		}
	},
	/** End five different ways. */
	FiveFalls {
		@Override
		boolean isReached(Progress progress) {
			return progress.items.size >= 5;
		}
	};

	public static final CondorAchievement[] ALL = values();

	public boolean unlocked;

	abstract boolean isReached(Progress progress);

	/**
	 * Unlocks what the progress reaches, and tells the listener when something new was unlocked.
	 */
	public static void update(Progress progress, Listener listener) {
		boolean changed = false;
		for (CondorAchievement achievement : ALL) {
			if (!achievement.unlocked && achievement.isReached(progress)) {
				achievement.unlocked = true;
				changed = true;
			}
		}
		if (changed) listener.onUpdate();
	}

	/**
	 * What the player did across games: the highest level reached, the stunts done and the ways
	 * the games ended.
	 */
	public static final class Progress {
		public int maxAltitude;
		public Array<String> stunts = new Array<String>();
		public Array<String> items = new Array<String>();
	}

	public interface Listener {
		void onUpdate();
	}
}
