/*
 * Acts as the libGDX game root. On create it sets up file resolution, assets, translations and
 * screen scale, then restores saved local scores and achievement progress before showing the first
 * gameplay screen. Every screen change goes through a fade: an outgoing OverlayScreen fades out
 * first, then the new screen is set and fades in. submitScore updates the ScoreBoard, writes both
 * score lists as JSON, pushes scores to the leaderboard service when it is available and records
 * achievement progress to a second JSON file. Whether the optional service and score board were
 * passed to the constructor decides which of these steps run.
 */
package net.prideno.condor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.assets.loaders.resolvers.LocalFileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter;
import com.badlogic.gdx.utils.SerializationException;

import net.prideno.condor.assets.GameAssets;
import net.prideno.condor.assets.Translator;
import net.prideno.condor.gameplay.GameScreen2;
import net.prideno.condor.gameplay.IntroPanel;
import net.prideno.condor.gameplay.OverlayScreen;
import net.prideno.condor.gameplay.Scale;
import net.prideno.condor.model.Stunt;
import net.prideno.condor.services.CondorAchievement;
import net.prideno.condor.services.CondorLeaderboardService;
import net.prideno.condor.settings.GameSettings;
import net.prideno.condor.util.Condition;
import net.prideno.condor.util.Finishable;
import net.prideno.condor.util.LoadingTask;
import net.prideno.condor.util.Task2;
import net.prideno.gdx.ScreenGame;
import net.prideno.gdx.files.resolvers.DualResolver;
import net.prideno.gdx.gameservices.ServiceCallback;
import net.prideno.gdx.gameservices.leaderboard.LeaderboardEntry;
import net.prideno.gdx.screens.base.GameScreen;
import net.prideno.gdx.settings.Settings;

public class CondorGame extends ScreenGame {

	/**
	 * Set by the constructor; the static log helpers call instance.isRelease(), so a game must
	 * exist before any of them is used.
	 */
	public static CondorGame instance;
	
	private static final String LOG_TAG = "CONDOR";
	
	/**
	 * Holds a JSON long[][]: index 0 is the flattened (points, score) pairs, index 1 the flattened
	 * (points, time) pairs.
	 */
	private static final String SCORING_FILE = "data/condor_scoring.txt";
	private static final String ACHIEVEMENTS_FILE = "data/condor_achievements.txt";

	public Finishable statusProbe;
	public Condition sacrificeTracker;
	public Task2 gameSession;
	
	/**
	 * Filled by createContext; create() reads the language setting from it, so createContext must
	 * have run first.
	 */
	public GameSettings screens;
	public GameAssets assetManager;
	public Translator localizer;
	public DualResolver resolver;
	/**
	 * Both come from the platform, either may be null. Every use below checks for null first.
	 */
	public final CondorLeaderboardService playServices;
	public final ScoreBoard scoreBoard;
	CondorAchievement.Progress achievements;
	/**
	 * Pushes achievement state to the platform only when a service exists and reports itself
	 * available.
	 */
	private final CondorAchievement.Listener achievementListener = new CondorAchievement.Listener() {
		@Override
		public final void onUpdate() {
			
			if (CondorGame.this.playServices != null && CondorGame.this.playServices.isAvailable()) {
				CondorGame.this.playServices.platform.syncAchievements();
			}

		}
	};
	
	/**
	 * One instance serves every score and achievement file; ignoring unknown fields lets files
	 * with extra keys still load.
	 */
	private final Json json;
	
	@SuppressWarnings("unused")
	private static CondorAchievement.Progress setAchievements(CondorGame game, CondorAchievement.Progress data) {
		return game.achievements = data;
	}
	
	@SuppressWarnings("unused")
	private static CondorLeaderboardService playServicesOf(CondorGame game) {
		return game.playServices;
	}
	
	@SuppressWarnings("unused")
	private static ScoreBoard scoreBoardOf(CondorGame game) {
		return game.scoreBoard;
	}
	
	@SuppressWarnings("unused")
	private static CondorAchievement.Progress achievementsOf(CondorGame game) {
		return game.achievements;
	}
	
	/**
	 * Either argument may be null; building a game also replaces the static instance.
	 */
	public CondorGame(CondorLeaderboardService playServices, ScoreBoard scoreBoard) {
		instance = this;
		
		json = new Json(JsonWriter.OutputType.minimal);
		json.setIgnoreUnknownFields(true);
		
		this.playServices = playServices;
		this.scoreBoard = scoreBoard;
	}
	
	/** Returns true unless running the "dev" version */
	public final boolean isRelease() {
		return !"dev".equals(version);
	}
	
	@Override
	public final Settings getContext() {
		return screens;
	}

	@Override
	public void create() {
		super.create();
		
		Gdx.app.getAudio();

		// Configure screen scale
		Graphics graphics = Gdx.graphics;
		// Scale is set from the real window size and density before any screen is built; resize
		// repeats this.
		Scale.configure(graphics.getWidth(), graphics.getHeight(), graphics.getDensity());

		// Init resolver
		if (resolver == null) {
			resolver = new DualResolver(new InternalFileHandleResolver(), new LocalFileHandleResolver());
		}
		
		// Stays true only when assetManager was set before create; then gameStart runs at once
		// instead of behind the IntroPanel.
		boolean intro = true;
		
		if (assetManager == null) {
			assetManager = new GameAssets(new com.badlogic.gdx.assets.AssetManager(resolver));
			intro = false;
		}

		// Load UI assets
		assetManager.loadUi(screens.getString("language"));
		// Blocks until the UI assets are in, since the translation bundle and skin are read right
		// after.
		assetManager.manager.finishLoading();
		
		logInfo("Start Condor");

		localizer = new Translator(assetManager.getAsset("data/Condor/I18n/translations", I18NBundle.class));

		assetManager.loadGameAssets();

		// Runs once assets are ready
		Runnable gameStart = new Runnable() {
			@Override
			public final void run() {
				if (scoreBoard != null) {
					// scores[0] and scores[1] hold the same number of flattened pairs: score pairs
					// and time pairs.
					long[][] scores = loadScores();
					if (scores != null) {
						// Load top scores
						Array<long[]> scoreList = scoreBoard.topScores;
						scoreList.clear();
						// Load secondary scores
						Array<long[]> timeList = scoreBoard.secondaryScores;
						timeList.clear();
						
						long[] scoreArray = scores[0];
						long[] timeArray = scores[1];
						// Reads two values per pair and at most capacity pairs: with capacity 4
						// and a saved array of 10 values, len is 8 and 4 pairs load. timeArray
						// must be at least as long as the part of scoreArray read.
						for (int s = 0, len = Math.min(scoreArray.length, 2*scoreBoard.capacity); s < len; s += 2) {
							scoreList.add(new long[]{scoreArray[s], scoreArray[s + 1]});
							timeList.add(new long[]{timeArray[s], timeArray[s + 1]});
						}
					}
				}
				// Progress exists only when a platform service exists; a missing or unreadable
				// file gives fresh progress.
				if (playServices != null) {
					achievements = loadAchievements();
					if (achievements == null) {
						achievements = new CondorAchievement.Progress();
					}
				}
				
				setScreen(new GameScreen2(CondorGame.this, assetManager.getSkin()));
			}
		};

		if (intro) {
			gameStart.run();
		} else {
			// Show intro while loading
			setScreen(new IntroPanel(CondorGame.this, assetManager.getSkin(), new LoadingTask(assetManager), gameStart));
		}
	}
	
	@SuppressWarnings("unused")
	private com.badlogic.gdx.assets.loaders.FileHandleResolver getResolver() {
		return resolver;
	}

	@Override
	public final void renderScreen(float delta) {
		super.renderScreen(delta);
	}

	@Override
	public final void resize(int width, int height) {
		Scale.configure(width, height, Gdx.graphics.getDensity());
		super.resize(width, height);
	}

	@Override
	public final void setScreen(final GameScreen screen) {
		// The default fade has an out duration of .3 and an in duration of .2.
		fadeToScreen(screen, .3f, .2f);
	}

	private void postFade(final GameScreen screen, final float outDuration, final float inDuration) {
		// Postpones the fade to the start of the next frame on the render thread.
		Gdx.app.postRunnable( new Runnable() {
			@Override
			public final void run() {
				fadeToScreen(screen, outDuration, inDuration);
			}
		});
	}
	
	protected final void fadeToScreen(final GameScreen screen, final float outDuration, final float inDuration) {

		GameScreen exitScreen = currentScreen;

		// With no current screen, as on the first call, the new screen opens and fades in straight
		// away.
		if (exitScreen == null) {
			openScreen(screen, inDuration);
		} else if (exitScreen instanceof OverlayScreen) {
			// Fade out current screen before leaving
			((OverlayScreen)exitScreen).fadeOutThen(outDuration, new Runnable() {
				@Override
				public final void run() {
					openScreen(screen, inDuration);
				}
			});
		} else {
			logError("Exiting screen cannot support fade-out!");
			openScreen(screen, inDuration);
		}
	}
	
	private void openScreen(GameScreen screen, float fadeInDuration) {

		logInfo("Open " + screen.getClass().getSimpleName());

		// Calls the base setScreen directly; this class's own setScreen would start yet another
		// fade.
		super.setScreen(screen);

		if (screen instanceof OverlayScreen) {
			// Fade in new screen
			((OverlayScreen)screen).fadeIn(fadeInDuration);
		} else {
			logError("Entering screen cannot support fade-in!");
		}
	}

	@Override
	public void dispose() {
		if (playServices != null && playServices.isAvailable()) {
			playServices.logout();
		}
		
		super.dispose();
		assetManager.dispose();
	}

	@Override
	public final String getApplicationName() {
		return "condor";
	}
	
	@Override
	public final String getVersionName() {
		return "Condor";
	}

	private static boolean isMobile() {
		switch (Gdx.app.getType()) {
			case Android:
			case iOS:
				return true;
			default:
				return false;
		}
	}

	@Override
	public final Settings createContext() {
		// Also keeps the settings in screens, which getContext returns and create reads.
		return (this.screens = new GameSettings());
	}
	
	@SuppressWarnings("unused")
	private GameSettings getSettings() {
		return screens;
	}
	
	/* -- LOAD SCORES -- */
	
	public final long[][] loadScores() {
		// Returns null when the file is missing or cannot be parsed; gameStart then leaves the
		// board's lists as they were.
		FileHandle fileHandle = resolver.resolve(SCORING_FILE);
		if (fileHandle.exists()) {
			try {
				return json.fromJson(long[][].class, fileHandle);
			} catch (SerializationException e) {
				logError("Unable to load Condor scores " + fileHandle.name() + " (" + e.getCause().getMessage() + ")");
			}
		}
		return null;
	}
	
	private void saveScores(long[][] values) {
		FileHandle fileHandle = resolver.resolve(SCORING_FILE);
		try {
			// Overwrites the whole file (append is false) in UTF-8.
			fileHandle.writeString(json.prettyPrint(values), false, "UTF-8");
		} catch (SerializationException e) {
			logError("Unable to save Condor scores " + fileHandle.name() + " (" + e.getCause().getMessage() + ")");
		}
	}
	
	/* -- LOAD ACHIVEMENTS -- */

	public final CondorAchievement.Progress loadAchievements() {
		FileHandle fileHandle = resolver.resolve(ACHIEVEMENTS_FILE);
		if (fileHandle.exists()) {
			try {
				return json.fromJson(CondorAchievement.Progress.class, fileHandle);
			} catch (SerializationException e) {
				logError("Unable to load Condor achievements " + fileHandle.name() + " (" + e.getCause().getMessage() + ")");
			}
		}
		return null;
	}
	
	private void saveAchievements(CondorAchievement.Progress values) {
		FileHandle fileHandle = resolver.resolve(ACHIEVEMENTS_FILE);
		try {
			fileHandle.writeString(json.prettyPrint(values), false, "UTF-8");
		} catch (SerializationException e) {
			logError("Unable to save Condor achievements " + fileHandle.name() + " (" + e.getCause().getMessage() + ")");
		}
	}
	
	/**
	 * Needs achievements to be non-null; gameStart sets it whenever playServices is set, and
	 * submitScore only calls this in that case.
	 */
	private void recordGame(int maxAltitude, Array<Stunt> stunts, String itemText) {

		// Update achievements
		if (maxAltitude > achievements.maxAltitude)
			achievements.maxAltitude = maxAltitude;

		for (int i = 0, size = stunts.size; i < size; i++) {
			String stuntText = stunts.get(i).toString();
			// With identity false, contains compares by equals, so each stunt string is stored
			// once.
			if (!achievements.stunts.contains(stuntText, false))
				achievements.stunts.add(stuntText);
		}

		if (!achievements.items.contains(itemText, false))
			achievements.items.add(itemText);

		saveAchievements(achievements);
	}

	public final void bindAchievementListener() {
		CondorAchievement.update(achievements, achievementListener);
	}

	public final void submitScore(long currentPoints, long currentScore, long currentTime, int maxAltitude, Array<Stunt> stunts, String itemText) {
		
		if (scoreBoard != null) {
			// The board is updated in memory first; both lists are then flattened and written so
			// the file matches it.
			scoreBoard.addScore(currentPoints, currentScore, currentTime);
			
			// Flatten both score lists as consecutive pairs
			Array<long[]> scores = scoreBoard.topScores;
			int size = scores.size;
			// Pair s takes slots 2s and 2s+1; for example, three pairs give an array of six.
			long[] scoreArray = new long[2 * size];
			
			for (int s = 0; s < size; s++) {
				long[] scoreCouple = scores.get(s);
				scoreArray[2 * s] = scoreCouple[0];
				scoreArray[2 * s + 1] = scoreCouple[1];
			}
			
			scores = scoreBoard.secondaryScores;
			// Uses the top list's size; addScore and the loaders add to both lists together.
			long[] timeArray = new long[2 * size];
			
			for (int s = 0; s < size; s++) {
				long[] scoreCouple = scores.get(s);
				timeArray[2 * s] = scoreCouple[0];
				timeArray[2 * s + 1] = scoreCouple[1];
			}
			
			saveScores(new long[][]{scoreArray, timeArray});
		}
		
		if (playServices != null) {
			if (playServices.isAvailable()) {
				// Score is sent with false and time with true, the same flags SaveAndRunTask uses
				// to load them back.
				playServices.saveScore(currentScore, false);
				playServices.saveScore(currentTime, true);
			}
			// Achievement progress is recorded locally even when the service is unavailable.
			recordGame(maxAltitude, stunts, itemText);
			bindAchievementListener();
		}
	}
	
	public final void fetchLeaderboard(boolean mode, ServiceCallback<Iterable<LeaderboardEntry>> callback) {
		if (playServices != null && playServices.isAvailable()) {
			playServices.getLeaderboard(mode, callback);
		} else {
			// Without an available service the callback fails at once with a null argument, so
			// onFailure must accept null.
			callback.onFailure(null);
		}
	}
	
	@SuppressWarnings("unused")
	private String getPlayerId() {
		if (playServices == null) return null;
		return playServices.platform.getPlayerId();
	}
	
	private void saveThenRun(Runnable action, Runnable errorAction) {
		if (playServices == null) {
			errorAction.run();
		} else {
			// errorAction runs directly when there is no service; otherwise SaveAndRunTask
			// refreshes scores and achievements from the service before action runs.
			playServices.saveThenRun(new SaveAndRunTask(this, action), errorAction);
		}
	}

	private void syncLeaderboards() {
		if (playServices != null) {
			playServices.logout();
		}
	}
	
	private ScoreBoard getScoreBoard() {
		return scoreBoard;
	}
	
	private boolean isStatusReady() {
		// False until a probe is set.
		return statusProbe == null ? false : statusProbe.isFinished();
	}
	
	private boolean hasGameSession() {
		return gameSession != null;
	}
	
	private static void noop() {}
	
	@SuppressWarnings("unused")
	private boolean checkSacrificesInstalled() {
		boolean result = sacrificeTracker != null && sacrificeTracker.test();
		logInfo("Sacrifices installed? " + result);
		return result;
	}
	
	/* LOG */
	
	@SuppressWarnings("unused")
	private static void logDebug(String s) {
		// Every log helper writes only when isRelease is false and needs instance to be set.
		if (!instance.isRelease()) {
			Gdx.app.debug(LOG_TAG, s);
		}
	}

	public static void logInfo(String s) {
		if (!instance.isRelease()) {
			Gdx.app.log(LOG_TAG, s);
		}
	}
	
	public static void logError(String s) {
		if (!instance.isRelease()) {
			Gdx.app.error(LOG_TAG, s);
		}
	}

	private static void logErrorWithCause(String s, Throwable cause) {
		if (!instance.isRelease()) {
			Gdx.app.error(LOG_TAG, s, cause);
		}
	}
}
