/*
 * End-to-end tests that run the whole game in a window through CondorSession and drive it each
 * frame with keys and button clicks. They check the screens, scoring, saved files, game services
 * and settings. Each script is a small state machine whose state lives in arrays, because the
 * lambdas can only change captured arrays. A run ends when the script returns true, the game exits
 * or the game time passes the timeout. Tests that call run twice on one session check what
 * survives a restart, and the local save files are deleted after every test so none leak into the
 * next.
 */
package net.prideno.condor.gameplay;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;

import org.junit.After;
import org.junit.Test;

import net.prideno.condor.GameWorld2;
import net.prideno.condor.services.CondorAchievement;
import net.prideno.gdx.gameservices.ServiceCallback;
import net.prideno.gdx.gameservices.ServiceResponse;
import net.prideno.gdx.gameservices.achievement.Achievement;
import net.prideno.gdx.gameservices.leaderboard.LeaderboardEntry;

/** The game's jobs, played through its own screens and keys in a window. */
public class CondorGameTest {

	@After
	public void clearLocalFiles() {
		CondorSession.clearLocalFiles();
	}

	/** Starts a round at once (R) and steers into the left wall until the round ends. */
	static boolean playShortRound(CondorSession s, float[] state) {
		// state[0] steps from 0 (start) to 1 (steering) to 2 (round over), and the caller keeps
		// the array across frames.
		GameWorld2 world = s.world();
		// Nothing happens until the game screen exists and its fade overlay is gone.
		if (world == null || s.screen().overlay.hasParent()) return false;
		if (state[0] == 0) {
			// R starts the round without the push-off wait, and holding LEFT steers into the wall
			// to end the round quickly.
			s.key(Keys.R);
			s.keyDown(Keys.LEFT);
			state[0] = 1;
		}
		else if (state[0] == 1 && world.scoreSubmitted) {
			s.keyUp(Keys.LEFT);
			state[0] = 2;
		}
		// The round counts as finished only once the board is visible and its show actions are
		// done, so clicks on it land on a settled board.
		return state[0] == 2 && s.board().isVisible() && !s.board().hasActions();
	}

	@Test
	public void bootsThroughTheIntroAndFadesIntoARound() throws Exception {
		final List<Class<?>> screens = new ArrayList<Class<?>>();
		final boolean[] fadingIn = new boolean[1];
		new CondorSession().run(1, 20, s -> {
			// A class is added only when the screen changes, so the list ends up as the sequence
			// of distinct screens.
			if (screens.isEmpty() || screens.get(screens.size() - 1) != s.game.currentScreen.getClass()) {
				screens.add(s.game.currentScreen.getClass());
				// This records whether the fade overlay was attached when GameScreen2 first
				// appeared.
				if (s.screen() != null) fadingIn[0] = s.screen().overlay.hasParent();
			}
			// The run ends once the overlay is gone and the player's animation name starts with
			// "Player_".
			return s.screen() != null && !s.screen().overlay.hasParent() && s.world().playerEntity.currentAnimation.name.startsWith("Player_");
		});
		assertEquals(Arrays.asList(IntroPanel.class, GameScreen2.class), screens);
		assertTrue(fadingIn[0]);
	}

	@Test
	public void aRoundIsPushedOffSteeredStuntedAndEndedByAHit() throws Exception {
		// v[0] is the step, v[1] the score after the stunt, v[2] and v[4] the x before and after
		// steering right, v[3] a time mark, and v[5] the x after steering left.
		final float[] v = new float[8];
		// Speed 4 renders four game frames per window frame, so the 60-second game-time limit
		// passes faster.
		new CondorSession().run(4, 60, s -> {
			GameWorld2 world = s.world();
			if (world == null) return false;
			float x = world.playerEntity.root.x;
			switch ((int) v[0]) {
			case 0: // pushed off the platform: the fall begins, collisions off (F1) while testing the moves
				if (!s.falling()) return false;
				s.key(Keys.F1);
				s.keyDown(Keys.SPACE);
				v[0] = 1;
				break;
			case 1:
				// Holding space starts a stunt; the key is released once one is under way.
				if (world.currentStunt != null) { s.keyUp(Keys.SPACE); v[0] = 2; }
				break;
			case 2: // the stunt is over and paid; a button stays pressed a moment after its key is up
				// This waits until the stunt has finished and the center button no longer shows
				// pressed before steering.
				if (world.currentStunt != null || s.screen().controls.centerButton.isPressed()) break;
				v[1] = (float) world.score;
				s.keyDown(Keys.RIGHT);
				v[2] = x; v[3] = s.time; v[0] = 3;
				break;
			case 3:
				// Steering right lasts 0.3 seconds of game time.
				if (s.time - v[3] < 0.3f) break;
				s.keyUp(Keys.RIGHT);
				v[4] = x; v[3] = s.time; v[0] = 4;
				s.keyDown(Keys.LEFT);
				break;
			case 4: // collisions back on: the left wall stops the player
				// The player steers left for one second with collisions still off before they are
				// switched back on.
				if (s.time - v[3] < 1f) break;
				v[5] = x; v[0] = 5;
				s.key(Keys.F1);
				break;
			case 5:
				// hitPart is set once the player hits something, which ends the fall.
				if (world.hitPart != null) { s.keyUp(Keys.LEFT); v[0] = 6; }
				break;
			case 6:
				return world.scoreSubmitted;
			}
			return false;
		});
		assertEquals(6, (int) v[0]);
		// The stunt must have paid at least 1000 points.
		assertTrue("stunt paid", v[1] >= 1000);
		assertTrue("steered right", v[4] > v[2]);
		assertTrue("steered left", v[5] < v[4]);
	}

	@Test
	public void theBoardShowsTheTopScoresKeptAcrossRestartsAndRetries() throws Exception {
		final CondorSession session = new CondorSession();
		final float[] state = new float[1];
		final long[] score = new long[1];
		session.run(4, 60, s -> {
			// States 0 to 2 belong to playShortRound; state 3 means restart was clicked.
			if (state[0] <= 2) {
				if (!playShortRound(s, state)) return false;
				Scoreboard board = s.board();
				score[0] = (long) s.world().score;
				// The first row of the best-score table must hold the round's highscore text as
				// one label.
				assertTrue(CondorSession.texts(board.bestScoreTable.getChildren().first()).contains(s.game.localizer.highscoreText(score[0]) + "|"));
				Actors.click(board.restartButton);
				state[0] = 3;
			}
			// The run ends once the restarted round has begun: score not yet submitted and height
			// above 2.
			return !s.world().scoreSubmitted && s.world().getHeight() > 2f;
		});
		assertTrue(score[0] > 0);
		// The score file sits in the session directory, where the second run finds it.
		assertTrue(new File(session.dir, "data/condor_scoring.txt").exists());

		final long[] loaded = new long[1];
		// The second run builds a new CondorGame, which must load the saved score as its top
		// entry.
		session.run(1, 20, s -> {
			if (s.screen() == null) return false;
			loaded[0] = s.game.scoreBoard.topScores.first()[1];
			return true;
		});
		assertEquals(score[0], loaded[0]);
	}

	@Test
	public void achievementsAreKeptAndSyncedWhenSignedIn() throws Exception {
		CondorSession session = new CondorSession();
		CondorAchievement.Progress earlier = new CondorAchievement.Progress();
		// Four earlier items are stored before the game starts so that it loads them.
		earlier.items.addAll("Earlier_1", "Earlier_2", "Earlier_3", "Earlier_4");
		File file = new File(session.dir, "data/condor_achievements.txt");
		file.getParentFile().mkdirs();
		java.nio.file.Files.write(file.toPath(), new Json().toJson(earlier).getBytes("UTF-8"));
		// Logging in before the run makes the game play signed in.
		session.backend.login(null);

		final float[] state = new float[1];
		session.run(4, 60, s -> playShortRound(s, state));

		CondorAchievement.Progress kept = new Json().fromJson(CondorAchievement.Progress.class, new String(java.nio.file.Files.readAllBytes(file.toPath()), "UTF-8"));
		// One round adds a fifth item to the four loaded, and maxAltitude becomes 1.
		assertEquals(5, kept.items.size);
		assertEquals(1, kept.maxAltitude);
		final Array<String> synced = new Array<String>();
		session.backend.login(null); // the game signs out when it closes
		session.backend.getAchievements(new ServiceCallback<Iterable<Achievement>>() {
			@Override public void onSuccess(Iterable<Achievement> result, ServiceResponse response) { for (Achievement a : result) synced.add(a.getId()); }
			@Override public void onFailure(ServiceResponse response) {}
		});
		// With five items saved, the achievement must have reached the backend under the id
		// condor.FiveFalls.
		assertTrue(synced.toString(), synced.contains("condor.FiveFalls", false));
	}

	@Test
	public void signedInTheScoreGoesToTheLeaderboardWhichIsFetched() throws Exception {
		final CondorSession session = new CondorSession();
		final float[] state = new float[1];
		// row[0] and row[1] hold the texts of the leaderboard's second child before and after the
		// signed-in round; round holds that round's score and depth.
		final String[] row = new String[2];
		final long[] round = new long[2];
		session.run(4, 120, s -> {
			Scoreboard board = s.board();
			switch ((int) state[0]) {
			case 0: case 1: case 2: // a first round, then sign in on the board
				if (playShortRound(s, state)) {
					// Clicking the services button signs the player in.
					Actors.click(board.servicesButton);
					state[0] = 3;
				}
				break;
			case 3: // the leaderboard opens empty: nothing was sent yet
				if (!board.leaderboardButton.isDisabled()) { Actors.click(board.leaderboardButton); state[0] = 4; }
				break;
			case 4:
				if (!board.leaderboard.isVisible() || board.leaderboard.hasActions()) break;
				row[0] = CondorSession.texts(board.leaderboard.getChildren().get(1));
				// The menu's last child closes the leaderboard.
				Actors.click(board.leaderboardMenu.getChildren().peek());
				state[0] = 5;
				break;
			case 5: // closed, a round signed in
				if (board.leaderboard.isVisible()) break;
				Actors.click(board.restartButton);
				state[0] = 6;
				break;
			case 6:
				// LEFT is held once the restarted round has begun, steering into the wall.
				if (!s.world().scoreSubmitted) { s.keyDown(Keys.LEFT); state[0] = 7; }
				break;
			case 7:
				if (s.world().scoreSubmitted) {
					s.keyUp(Keys.LEFT);
					round[0] = (long) s.world().score;
					round[1] = (long) s.world().depth;
					state[0] = 8;
				}
				break;
			case 8: // and the leaderboard opened again
				if (board.isVisible() && !board.leaderboardButton.isDisabled()) { Actors.click(board.leaderboardButton); state[0] = 9; }
				break;
			case 9:
				if (!board.leaderboard.isVisible()) break;
				row[1] = CondorSession.texts(board.leaderboard.getChildren().get(1));
				return true;
			}
			return false;
		});
		final long[] best = new long[2];
		session.backend.login(null); // the game signs out when it closes
		for (int i = 0; i < 2; i++) {
			final int board = i;
			// Each best score is read back from condor.Score and condor.Fall and must equal the
			// round's score and depth.
			session.backend.getPlayerScore(i == 0 ? "condor.Score" : "condor.Fall", null, new ServiceCallback<LeaderboardEntry>() {
				@Override public void onSuccess(LeaderboardEntry result, ServiceResponse response) { best[board] = result.getScore(); }
				@Override public void onFailure(ServiceResponse response) {}
			});
		}
		assertTrue(round[0] > 0 && round[1] > 0);
		assertArrayEquals(round, best);
		// Before any score was sent, the row holds three empty labels.
		assertEquals("|||", row[0]);
		assertEquals("|" + session.backend.getPlayerName() + "|" + session.game.localizer.highscoreText(round[0]) + "|", row[1]);
	}

	@Test
	public void theKeysPressTheButtonsAndSwitchTheDebugAidsAndEscapeLeaves() throws Exception {
		final CondorSession session = new CondorSession();
		// seen[0] marks that the checks ran; seen[1] to seen[10] each record one key's effect.
		final boolean[] seen = new boolean[12];
		session.run(1, 30, s -> {
			GameWorld2 world = s.world();
			// The checks run once, after the fade, and later frames do nothing.
			if (world == null || s.screen().overlay.hasParent() || seen[0]) return false;
			GameHud hud = s.screen().controls;
			s.keyDown(Keys.LEFT); seen[1] = hud.leftButton.isPressed(); s.keyUp(Keys.LEFT);
			s.keyDown(Keys.D); seen[2] = hud.rightButton.isPressed(); s.keyUp(Keys.D);
			s.keyDown(Keys.SPACE); seen[3] = hud.centerButton.isPressed(); s.keyUp(Keys.SPACE);
			s.key(Keys.F1); seen[4] = !world.collisionsEnabled;
			s.key(Keys.F2); seen[5] = world.debugDraw;
			s.key(Keys.F5); seen[6] = world.blockedSides;
			s.key(Keys.F6); seen[7] = !world.playerAnimationsEnabled;
			s.key(Keys.F10); seen[8] = !s.screen().debugOverlay.isVisible();
			s.key(Keys.F11); seen[9] = s.game.screens.getBoolean("debug", false) && s.screen().debug;
			// R restarts the round, which puts the player above height 2.
			s.key(Keys.R); seen[10] = world.getHeight() > 2f;
			// ESCAPE should exit the game well before the 30-second timeout, as checked after the
			// run.
			s.key(Keys.ESCAPE);
			seen[0] = true;
			return false;
		});
		assertTrue("escape left the game", session.time < 30);
		// Indexes 0 to 10 cover the done flag and every key checked.
		for (int i = 0; i < 11; i++) assertTrue("key " + i, seen[i]);
	}

	@Test
	public void f7SavesAScreenshot() throws Exception {
		// The folder is relative to the working directory; listing it first lets the new shot be
		// told apart.
		final File folder = new File("screenshots");
		final String[] before = folder.list();
		final File[] shot = new File[1];
		new CondorSession().run(1, 20, s -> {
			if (s.screen() == null || s.screen().overlay.hasParent()) return false;
			s.key(Keys.F7);
			for (File file : folder.listFiles()) {
				// Any file not listed before counts as the new shot; before is null when the
				// folder did not exist yet.
				if (before == null || !Arrays.asList(before).contains(file.getName())) shot[0] = file;
			}
			return true;
		});
		assertNotNull(shot[0]);
		try {
			Pixmap pixmap = new Pixmap(new com.badlogic.gdx.files.FileHandle(shot[0]));
			// The shot must match the 320 by 240 window that GlApp opens.
			assertEquals(320, pixmap.getWidth());
			assertEquals(240, pixmap.getHeight());
		} finally {
			// The shot is deleted so shots do not pile up in the working directory.
			shot[0].delete();
		}
	}

	@Test
	public void muteIsKeptAcrossRestarts() throws Exception {
		CondorSession session = new CondorSession();
		final boolean[] muted = new boolean[4];
		session.run(1, 20, s -> {
			if (s.screen() == null || s.screen().overlay.hasParent()) return false;
			// The first run starts from cleared settings, so the game is expected to be unmuted.
			muted[0] = s.world().muted;
			s.key(Keys.F4);
			muted[1] = s.world().muted;
			return true;
		});
		// The second run keeps the preferences, so mute must still be on, the volume button
		// checked, and gameVolume left at 1.
		session.run(1, 20, s -> {
			if (s.screen() == null) return false;
			muted[2] = s.world().muted;
			muted[3] = s.screen().controls.volumeButton.isChecked();
			assertEquals(1f, s.world().gameVolume, 0f);
			return true;
		});
		assertArrayEquals(new boolean[] { false, true, true, true }, muted);
	}
}
