package net.prideno.sacrifices;

import net.prideno.gdx.settings.Settings;
import net.prideno.sacrifices.ui.UiScale;
import net.prideno.validation.FloatValidator;
import net.prideno.validation.IntValidator;

/**
 * The village game's stored settings. Each stored number has its validator; a number it refuses
 * is not stored, and reads back as the default. "soundVolume" is the volume of the music, the
 * ambience and the interface sounds, "gameVolume" the one of the sounds placed in the world.
 */
public final class Preferences2 extends Settings {

	/** Accepts volumes from 0 (silent) to 1 (full). */
	public final FloatValidator defaultVolume = new FloatValidator() {
		@Override public boolean isValid(float value) {
			return value >= 0f && value <= 1f;
		}
	};

	/** Accepts autosave intervals in seconds, 0 turning autosave off. */
	public final FloatValidator defaultAutosave = new FloatValidator() {
		@Override public boolean isValid(float value) {
			return value >= 0f;
		}
	};

	/** Accepts any speed factor above 0. */
	public final FloatValidator defaultSpeedup = new FloatValidator() {
		@Override public boolean isValid(float value) {
			return value > 0f;
		}
	};

	/** Accepts window sizes no smaller than the smallest the interface lays out. */
	public final IntValidator defaultWidth = new IntValidator() {
		@Override public boolean isValid(int value) {
			return value >= UiScale.MIN_WIDTH;
		}
	};

	public final IntValidator defaultHeight = new IntValidator() {
		@Override public boolean isValid(int value) {
			return value >= UiScale.MIN_HEIGHT;
		}
	};

	public float getVolume() {
		return getFloat("soundVolume", defaultVolume, 1f);
	}

	public float getSpatialVolume() {
		return getFloat("gameVolume", defaultVolume, 1f);
	}

	/** @return Seconds between two autosaves, 0 when autosave is off; 5 minutes by default. */
	public float getAutosaveDelay() {
		return getFloat("autosave", defaultAutosave, 300f);
	}

	public float getSpeedup() {
		return getFloat("speedup", defaultSpeedup, 1f);
	}

	/** The HD skin is used when chosen and supported. */
	public boolean isHdSkin() {
		return isHdSkinSupported() && getBoolean("hdskin", false);
	}

	public boolean isNotificationsEnabled() {
		return getBoolean("notifications", true);
	}

	/**
	 * The HD skin is drawn at the design size, so it is offered only when the interface runs at
	 * that size; a smaller screen takes the SD skin with doubled fonts.
	 */
	public static boolean isHdSkinSupported() {
		return UiScale.targetWidth == UiScale.DESIGN_WIDTH;
	}
}
