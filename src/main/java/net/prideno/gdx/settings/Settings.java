package net.prideno.gdx.settings;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import net.prideno.gdx.context.GameContext;
import net.prideno.validation.FloatValidator;
import net.prideno.validation.IntValidator;

/**
 * A game's stored settings, kept in the preferences named after the settings class. Every change is
 * written at once. A number the validator refuses is neither stored nor read back: the default
 * stands in for it.
 */
public class Settings implements GameContext {

	private final Preferences preferences;

	public Settings() {
		preferences = Gdx.app.getPreferences(getClass().getName());
	}

	/** @return The stored text, or null. */
	public String getString(String key) {
		return preferences.getString(key, null);
	}

	public void setString(String key, String value) {
		preferences.putString(key, value).flush();
	}

	public boolean getBoolean(String key, boolean defaultValue) {
		return preferences.getBoolean(key, defaultValue);
	}

	public void setBoolean(String key, boolean value) {
		preferences.putBoolean(key, value).flush();
	}

	public float getFloat(String key, FloatValidator validator, float defaultValue) {
		float value = preferences.getFloat(key, defaultValue);
		return validator.isValid(value) ? value : defaultValue;
	}

	public void setFloat(String key, float value, FloatValidator validator) {
		if (validator.isValid(value)) preferences.putFloat(key, value).flush();
	}

	public int getInt(String key, IntValidator validator, int defaultValue) {
		int value = preferences.getInteger(key, defaultValue);
		return validator.isValid(value) ? value : defaultValue;
	}

	public void setInt(String key, int value, IntValidator validator) {
		if (validator.isValid(value)) preferences.putInteger(key, value).flush();
	}
}
