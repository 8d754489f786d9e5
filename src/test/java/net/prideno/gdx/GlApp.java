package net.prideno.gdx;

import java.io.File;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.ApplicationLogger;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Files.FileType;
import com.badlogic.gdx.backends.headless.HeadlessApplicationLogger;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

/**
 * Runs a listener in a small window (under Xvfb on a machine without a display) until it exits. Its
 * preferences are kept under the build's target/, not with the user's nor another checkout's.
 */
public final class GlApp {

	public static void run(ApplicationListener listener) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setWindowedMode(320, 240);
		config.disableAudio(true);
		config.setPreferencesConfig(new File("target", "glapp-prefs").getAbsolutePath(), FileType.Absolute);
		new Lwjgl3Application(listener, config);
	}

	/** Runs the action with the errors it reports kept from the log, and returns them. */
	public static String errorsOf(Runnable action) {
		final StringBuilder errors = new StringBuilder();
		ApplicationLogger logger = Gdx.app.getApplicationLogger();
		Gdx.app.setApplicationLogger(new HeadlessApplicationLogger() {
			@Override
			public void error(String tag, String message) {
				errors.append(message);
			}
		});
		try {
			action.run();
		} finally {
			Gdx.app.setApplicationLogger(logger);
		}
		return errors.toString();
	}
}
