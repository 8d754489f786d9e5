package net.prideno.sacrifices.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

import net.prideno.sacrifices.SacrificesGame;
import net.prideno.sacrifices.local.LocalCloud;
import net.prideno.sacrifices.local.LocalRequests;
import net.prideno.sacrifices.local.UnpaidStore;
import net.prideno.sacrifices.services.CondorDetector;
import net.prideno.sacrifices.utils.ecs.BaseEngine;
import net.prideno.sacrifices.utils.ecs.EngineProvider;
import net.prideno.sacrifices.utils.ecs.TimerEngine;

/**
 * Starts the game in a window, with the services of this machine: game services, store, feedback,
 * gift codes and teasers.
 */
public final class DesktopLauncher {

	public static void main(String[] args) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Sacrifices");
		config.setWindowedMode(1280, 720);
		new Lwjgl3Application(createGame(), config);
	}

	/** The game with this machine's services handed in, as the window runs it. */
	public static SacrificesGame createGame() {
		final SacrificesGame game = new SacrificesGame();
		LocalRequests requests = new LocalRequests();
		game.gameServices = new DesktopGameCenter(new LocalCloud());
		game.purchaseManager = new DesktopPurchaseManager(new UnpaidStore());
		game.purchaseService = requests;
		game.feedbackService = requests;
		game.teasers = requests;
		game.condorDetector = new CondorDetector() {
			@Override
			public boolean isInstalled() {
				// The falling game runs from this same class path when its launcher is on it
				try {
					Class.forName("net.prideno.condor.desktop.DesktopLauncher");
					return true;
				} catch (ClassNotFoundException e) {
					return false;
				}
			}
		};
		game.entityEngineFactory = new EngineProvider() {
			@Override
			public BaseEngine getEngine() {
				// The performance debug setting times every system
				return game.settings.getBoolean("debugSystem", false) ? new TimerEngine() : new BaseEngine();
			}
		};
		return game;
	}
}
