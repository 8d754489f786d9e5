/*
 * Tests for the rules the game relies on: ScoreBoard ranking, score loading through DualResolver
 * and the resolver's order, Translator formats, GameSettings validation, Scale tiers, leaderboard
 * services and achievement unlocking. The class starts one headless libGDX application, with its
 * preferences in a class-wide temporary folder, so that Gdx.app and preferences exist for every
 * test. It also builds a CondorGame once so the game's log helpers work. The file helper writes
 * fixtures into that same folder; several tests use it to make files that exist and handles that
 * point at files that don't.
 */
package net.prideno.condor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Locale;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.I18NBundle;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import net.prideno.condor.assets.Translator;
import net.prideno.condor.desktop.DesktopGameServices;
import net.prideno.condor.gameplay.Scale;
import net.prideno.condor.model.Stunt;
import net.prideno.condor.services.CondorAchievement;
import net.prideno.condor.services.CondorLeaderboard;
import net.prideno.condor.services.CondorLeaderboardService;
import net.prideno.condor.settings.GameSettings;
import net.prideno.gdx.GlApp;
import net.prideno.gdx.files.resolvers.DualResolver;
import net.prideno.gdx.gameservices.ServiceCallback;
import net.prideno.gdx.gameservices.ServiceResponse;
import net.prideno.gdx.gameservices.leaderboard.LeaderboardEntry;
import net.prideno.gdx.gameservices.local.LocalGameServices;

/** The rules the game's jobs rest on, on the headless backend. */
public class CondorRulesTest {

	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	/**
	 * This is shared by all tests: created in start and exited in stop.
	 */
	static HeadlessApplication app;

	@BeforeClass
	public static void start() throws Exception {
		HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
		// Keeping preferences in the temporary folder stops the settings tests from reading or
		// changing any stored settings outside this run.
		config.preferencesDirectory = folder.newFolder().getPath();
		// The empty adapter renders nothing; only the Gdx statics and preferences are needed.
		app = new HeadlessApplication(new ApplicationAdapter() {}, config);
		new CondorGame(null, null); // the game's log helpers need one
	}

	@AfterClass
	public static void stop() {
		app.exit();
	}

	/**
	 * With null content nothing is written, so the handle names a file that may not exist; this
	 * serves for missing files and for a bundle's base name.
	 */
	static FileHandle file(String name, String content) throws Exception {
		FileHandle file = new FileHandle(new File(folder.getRoot(), name));
		if (content != null) file.writeString(content, false, "UTF-8");
		return file;
	}

	@Test
	public void theScoreBoardKeepsItsBestThreeAndTheLatest() {
		ScoreBoard board = new ScoreBoard();
		long[] scores = { 30, 90, 50, 70, 40, 10 };
		// The third argument is 100 minus the score, giving times 70, 10, 50, 30, 60, 90. The
		// expected top list is 90, 70, 50 from rounds 1, 3 and 2, then round 5's 10 appended as
		// the latest even though it ranks lowest. The secondary list leads with 90, the largest
		// time, which is round 5's 100 - 10.
		for (int i = 0; i < scores.length; i++) board.addScore(i, scores[i], 100 - scores[i]);
		assertEquals(4, board.topScores.size);
		assertArrayEquals(new long[] { 90, 70, 50, 10 }, new long[] { board.topScores.get(0)[1], board.topScores.get(1)[1], board.topScores.get(2)[1], board.topScores.get(3)[1] });
		assertArrayEquals(new long[] { 1, 3, 2, 5 }, new long[] { board.topScores.get(0)[0], board.topScores.get(1)[0], board.topScores.get(2)[0], board.topScores.get(3)[0] });
		assertEquals(90, board.secondaryScores.first()[1]);
		assertEquals(10, board.lastScore);
		assertEquals(90, board.lastTime);
	}

	@Test
	public void unreadableScoresLoadAsNone() throws Exception {
		CondorGame game = new CondorGame(null, new ScoreBoard());
		// The first resolver always gives a missing file. The second maps a path such as
		// data/condor_scoring.txt to data-condor_scoring.txt in the temporary folder, so the
		// fixtures below control what loads.
		game.resolver = new DualResolver(name -> new FileHandle(new File(folder.getRoot(), "missing")), name -> new FileHandle(new File(folder.getRoot(), name.replace('/', '-'))));
		// With no file on either side, loadScores returns null.
		assertNull(game.loadScores());
		// Unbalanced brackets make the JSON unreadable; the test expects null rather than an
		// exception.
		file("data-condor_scoring.txt", "[[1, 2], [3, 4]");
		assertNull(game.loadScores());
		file("data-condor_scoring.txt", "[[1, 2], [3, 4]]");
		// Index [1][1] is the 4 of the second pair, [3, 4].
		assertEquals(4, game.loadScores()[1][1]);
	}

	@Test
	public void theResolverPrefersTheLocalFileThenTheGamesOwn() throws Exception {
		FileHandle own = file("own.txt", "own"), local = file("local.txt", "local"), none = file("none.txt", null);
		// Name a exists on both sides, b only on the first (the second gives the missing none),
		// and c on neither. So the second resolver wins when its file exists, the first comes
		// next, and a name found nowhere yields the missing handle itself.
		DualResolver resolver = new DualResolver(name -> name.equals("a") || name.equals("b") ? own : none, name -> name.equals("a") ? local : none);
		assertSame(local, resolver.resolve("a"));
		assertSame(own, resolver.resolve("b"));
		assertSame(none, resolver.resolve("c"));
	}

	@Test
	public void theTranslatorPicksTheFormatByDigitsAndReportsBadFormats() throws Exception {
		// formatScore picks the key by the score's digit count: 7 has one digit and uses score.0,
		// and 205 has three and uses score.000. 123456789 has no key for its length and falls back
		// to score.X. condor.lost formats 3 into the key condor.lost3, which translate then
		// resolves to third. %q is not a valid format.
		file("t.properties", "condor.score.0=one %d\ncondor.score.000=three %d\ncondor.score.X=many %d\n"
				+ "condor.altitude=%dm\ncondor.lost=condor.lost%d\ncondor.lost3=third\ncondor.stunt.dive=dived\ncondor.highscore=%q\n");
		// The null-content handle t is the bundle base name; createBundle reads t.properties for
		// the root locale.
		Translator translator = new Translator(I18NBundle.createBundle(file("t", null), Locale.ROOT));
		assertEquals("one 7", translator.formatScore(7));
		assertEquals("three 205", translator.formatScore(205));
		assertEquals("many 123456789", translator.formatScore(123456789));
		assertEquals("42m", translator.formatAltitude(42));
		assertEquals("third", translator.translate(translator.formatTranslation("condor.lost", 3)));
		assertEquals("dived", translator.stuntMessage(Stunt.Dive));
		// errorsOf keeps the logged error so the bad %q format can be checked: the text becomes
		// ???ERROR??? and an error naming the key is logged.
		String reported = GlApp.errorsOf(() -> assertEquals("???ERROR???", translator.highscoreText(5)));
		assertTrue(reported, reported.startsWith("Translation format error on key condor.highscore"));
	}

	@Test
	public void settingsKeepOnlyValidNumbers() {
		GameSettings settings = new GameSettings();
		settings.setFloat("gameVolume", 0.5f, settings.volumeValidator);
		// A fresh GameSettings reads the stored preference, which shows that setFloat persisted
		// the value.
		assertEquals(0.5f, new GameSettings().getFloat("gameVolume", settings.volumeValidator, 1f), 0f);
		// The validator rejects 1.5, so the stored 0.5 stays.
		settings.setFloat("gameVolume", 1.5f, settings.volumeValidator);
		assertEquals(0.5f, new GameSettings().getFloat("gameVolume", settings.volumeValidator, 1f), 0f);
		// Writing -3 straight into the preferences bypasses setInt, which shows that getInt also
		// validates stored values and returns the default 0.
		Gdx.app.getPreferences(GameSettings.class.getName()).putInteger("ad", -3).flush();
		assertEquals(0, settings.getInt("ad", settings.adValidator, 0));
		settings.setBoolean("mute", true);
		assertTrue(new GameSettings().getBoolean("mute", false));
	}

	@Test
	public void theScreenSizePicksTheScaleTier() {
		// Each size is a multiple of 1080x1920: half size gives scale 0.5, the base size 1, and
		// one and a half times gives 1.5.
		Scale.configure(540, 960, 1f);
		assertEquals(0.5f, Scale.scaleX, 0f);
		Scale.configure(1080, 1920, 1f);
		assertEquals(1f, Scale.scaleX, 0f);
		Scale.configure(1620, 2880, 1f);
		assertEquals(1.5f, Scale.scaleY, 0f);
		// Scale is static, so it is set back to the base tier for the tests that run later.
		Scale.configure(1080, 1920, 1f);
	}

	@Test
	public void servicesMapTheirIdsBackAndNeedASignedInPlayer() {
		LocalGameServices backend = new LocalGameServices();
		CondorLeaderboardService services = new CondorLeaderboardService(new DesktopGameServices(backend));
		final Array<Object> answers = new Array<Object>();
		ServiceCallback<Iterable<LeaderboardEntry>> scores = new ServiceCallback<Iterable<LeaderboardEntry>>() {
			@Override public void onSuccess(Iterable<LeaderboardEntry> result, ServiceResponse response) { answers.add(result); }
			@Override public void onFailure(ServiceResponse response) { answers.add(response.getErrorMessage()); }
		};
		services.getLeaderboard(false, scores);
		// Before login, the local backend answers with a failure whose message is "not signed in";
		// pop works because the callback has already run.
		assertEquals("not signed in", answers.pop());

		backend.login(null);
		// Unlocking through the platform wrapper must come back from getAchievements as the same
		// enum value.
		services.platform.unlockAchievement(CondorAchievement.Level5);
		services.platform.getAchievements(new ServiceCallback<CondorAchievement[]>() {
			@Override public void onSuccess(CondorAchievement[] result, ServiceResponse response) { answers.add(result); }
			@Override public void onFailure(ServiceResponse response) {}
		});
		// The test expects the local backend to answer before the call returns, so the result is
		// already in answers.
		assertArrayEquals(new CondorAchievement[] { CondorAchievement.Level5 }, (CondorAchievement[]) answers.pop());

		// The false calls send 60 and 40; the true call sends 9.
		services.saveScore(60, false);
		services.saveScore(40, false);
		services.saveScore(9, true);
		ScoreBoard board = new ScoreBoard();
		board.addScore(1, 80, 5);
		board.addScore(2, 50, 4);
		services.loadSpecificScore(board, false);
		services.loadSpecificScore(board, false);
		services.loadSpecificScore(board, true);
		// The board started with 80 and 50. Loading twice adds 60 once, between them, so the list
		// ends as 80, 60, 50 with three rows; 40 does not appear.
		assertArrayEquals(new long[] { 80, 60, 50 }, new long[] { board.topScores.get(0)[1], board.topScores.get(1)[1], board.topScores.get(2)[1] });
		assertEquals(3, board.topScores.size);
		// The true load puts 9 at the head of the secondary list.
		assertEquals(9, board.secondaryScores.first()[1]);
	}

	@Test
	public void progressUnlocksEachAchievementOnce() {
		final int[] updates = new int[1];
		CondorAchievement.Listener listener = () -> updates[0]++;
		CondorAchievement.Progress progress = new CondorAchievement.Progress();
		try {
			progress.maxAltitude = 1;
			// An altitude of 1 unlocks nothing.
			CondorAchievement.update(progress, listener);
			progress.maxAltitude = 3;
			// An altitude of 3 unlocks Level2, and repeating the update with the same progress
			// must not unlock it again, so the listener runs once in all.
			CondorAchievement.update(progress, listener);
			CondorAchievement.update(progress, listener);
			assertEquals(1, updates[0]);
			assertTrue(CondorAchievement.Level2.unlocked);
			assertTrue(!CondorAchievement.Level5.unlocked);
		} finally {
			// unlocked is static enum state, so it is reset even if an assertion fails, and later
			// tests start with Level2 locked.
			CondorAchievement.Level2.unlocked = false;
		}
	}
}
