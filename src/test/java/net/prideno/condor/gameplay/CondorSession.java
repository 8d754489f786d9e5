package net.prideno.condor.gameplay;

import java.io.File;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import net.prideno.condor.CondorGame;
import net.prideno.condor.GameWorld2;
import net.prideno.condor.ScoreBoard;
import net.prideno.condor.desktop.DesktopGameServices;
import net.prideno.condor.services.CondorLeaderboardService;
import net.prideno.condor.settings.GameSettings;
import net.prideno.gdx.GlApp;
import net.prideno.gdx.gameservices.local.LocalGameServices;

/**
 * Runs the game as the desktop launcher builds it, in a GlApp window, with fresh settings and
 * without the local files (saves, screenshots) an earlier session left in the working directory,
 * where the game keeps them. Each frame renders the game speed times, then hands it to the script,
 * until the script says it is done or the game time runs out.
 */
final class CondorSession {

	interface Script {
		boolean frame(CondorSession session);
	}

	final LocalGameServices backend = new LocalGameServices();
	/** Where the game keeps its local files. */
	final File dir = new File(".");
	CondorGame game;
	float time;
	private boolean fresh = true;

	CondorSession() {
		clearLocalFiles();
	}

	static void clearLocalFiles() {
		new File("data/condor_scoring.txt").delete();
		new File("data/condor_achievements.txt").delete();
	}

	/** Runs the game once more with the files and settings the earlier runs left. */
	void run(final int speed, final float timeout, final Script script) {
		time = 0;
		game = new CondorGame(new CondorLeaderboardService(new DesktopGameServices(backend)), new ScoreBoard());
		GlApp.run(new ApplicationListener() {
			boolean done;

			@Override
			public void create() {
				if (fresh) {
					Preferences settings = Gdx.app.getPreferences(GameSettings.class.getName());
					settings.clear();
					settings.flush();
				}
				fresh = false;
				game.create();
			}

			@Override
			public void render() {
				for (int i = 0; i < speed && !done; i++) {
					game.render();
					time += Gdx.graphics.getDeltaTime();
					done = script.frame(CondorSession.this);
				}
				if (done || time > timeout) Gdx.app.exit();
			}

			@Override public void resize(int width, int height) { game.resize(width, height); }
			@Override public void pause() { game.pause(); }
			@Override public void resume() { game.resume(); }
			@Override public void dispose() { game.dispose(); }
		});
	}

	Stage stage() {
		return game.currentScreen.getStage();
	}

	GameScreen2 screen() {
		return game.currentScreen instanceof GameScreen2 ? (GameScreen2) game.currentScreen : null;
	}

	GameWorld2 world() {
		return screen() == null ? null : screen().world;
	}

	/** The game's board, found in the stage. */
	Scoreboard board() {
		return find(stage().getRoot(), Scoreboard.class);
	}

	static <T> T find(Actor actor, Class<T> type) {
		if (type.isInstance(actor)) return type.cast(actor);
		if (actor instanceof Group) {
			for (Actor child : ((Group) actor).getChildren()) {
				T found = find(child, type);
				if (found != null) return found;
			}
		}
		return null;
	}

	/** The texts of the labels under the actor, in order. */
	static String texts(Actor actor) {
		if (actor instanceof Label) return ((Label) actor).getText() + "|";
		StringBuilder texts = new StringBuilder();
		if (actor instanceof Group) {
			for (Actor child : ((Group) actor).getChildren()) texts.append(texts(child));
		}
		return texts.toString();
	}

	void keyDown(int key) {
		stage().keyDown(key);
	}

	void keyUp(int key) {
		stage().keyUp(key);
	}

	void key(int key) {
		keyDown(key);
		keyUp(key);
	}

	/** True while the player falls freely: pushed off, not yet hit. */
	boolean falling() {
		GameWorld2 world = world();
		return world != null && world.getHeight() > 2f && world.hitPart == null;
	}
}
