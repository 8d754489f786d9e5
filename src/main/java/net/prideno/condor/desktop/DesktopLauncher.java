package net.prideno.condor.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

import net.prideno.condor.CondorGame;
import net.prideno.condor.ScoreBoard;
import net.prideno.condor.services.CondorLeaderboardService;
import net.prideno.gdx.gameservices.local.LocalGameServices;

/**
 * Starts the game in a portrait window, with the local score board and game services on this
 * machine.
 */
public final class DesktopLauncher {

	public static void main(String[] args) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Condor");
		config.setWindowedMode(540, 960);
		new Lwjgl3Application(new CondorGame(new CondorLeaderboardService(new DesktopGameServices(new LocalGameServices())), new ScoreBoard()), config);
	}
}
