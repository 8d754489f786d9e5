package net.prideno.condor.settings;

import net.prideno.gdx.settings.Settings;
import net.prideno.validation.FloatValidator;
import net.prideno.validation.IntValidator;

/**
 * Provide a simple interface to access to game preferences.
 *
 */
public final class GameSettings extends Settings {
	
	/**
	 * These are the stored preference names. Renaming one orphans saved values. FeedbackPanel and
	 * OverlayScreen repeat some of them as literals.
	 */
	private static final String gameVolumeKey = "gameVolume", debugSystemKey = "debugSystem", muteKey = "mute",
			gameServicesKey = "gameservices", feedbackAuthorKey = "feedbackauthor", adKey = "ad", languageKey = "language";
	
	/**
	 * Accepts (0, 1]: 0.5 passes, while 0 and 1.5 fail.
	 */
	public final FloatValidator volumeValidator = new FloatValidator() {
		@Override public boolean isValid(float value) {
			return value > 0f && value <= 1f;
		}
	};
	
	/**
	 * Accepts 0 and any positive index.
	 */
	public final IntValidator adValidator = new IntValidator() {
		@Override public boolean isValid(int value) {
			return value >= 0;
		}
	};
	
	/**
	 * @return Game volume, between 0 (0%) and 1 (100%).
	 */
	private float getGameVolume() {
		// 1f, full volume, is used when nothing is stored.
		return getFloat(gameVolumeKey, volumeValidator, 1f);
	}
	
	/**
	 * Set game volume.
	 * @param gameVolume Volume has to be greater than 0 and at most 1 (respectively
	 * for 0% and 100%).
	 */
	private void setGameVolume(float gameVolume) {
		setFloat(gameVolumeKey, gameVolume, volumeValidator);
	}
	
	private boolean isDebugSystem() {
		return getBoolean(debugSystemKey, false);
	}
	
	private void setDebugSystem(boolean debugSystem) {
		setBoolean(debugSystemKey, debugSystem);
	}
	
	private boolean isMute() {
		return getBoolean(muteKey, false);
	}
	
	private void setMute(boolean mute) {
		setBoolean(muteKey, mute);
	}
	
	private boolean isGameServices() {
		return getBoolean(gameServicesKey, false);
	}
	
	private void setGameServices(boolean gameServices) {
		setBoolean(gameServicesKey, gameServices);
	}
	
	private String getFeedbackAuthor() {
		return getString(feedbackAuthorKey);
	}
	
	private void setFeedbackAuthor(String feedbackAuthor) {
		setString(feedbackAuthorKey, feedbackAuthor);
	}
	
	/**
	 * @return The stored ad index, never negative.
	 */
	private int getAd() {
		// 0 is used when nothing is stored.
		return getInt(adKey, adValidator, 0);
	}
	
	private void setAd(int ad) {
		setInt(adKey, ad, adValidator);
	}
	
	/**
	 * @return The stored language preference.
	 */
	private String getLanguage() {
		return getString(languageKey);
	}
	
	/**
	 * Manually set a language.
	 */
	private void setLanguage(String language) {
		setString(languageKey, language);
	}
}
