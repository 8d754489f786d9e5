package net.prideno.sacrifices;

import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Graphics.DisplayMode;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.assets.loaders.resolvers.LocalFileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.pay.Information;
import com.badlogic.gdx.pay.Transaction;
import com.badlogic.gdx.utils.Array;

import net.prideno.condor.CondorGame;
import net.prideno.condor.ScoreBoard;
import net.prideno.condor.util.Condition;
import net.prideno.gdx.ScreenGame;
import net.prideno.gdx.files.resolvers.DualResolver;
import net.prideno.gdx.gameservices.ServiceCallback;
import net.prideno.gdx.gameservices.ServiceResponse;
import net.prideno.gdx.loading.LoadingTask;
import net.prideno.gdx.postprocess.BufferCache;
import net.prideno.gdx.storage.files.FileResolver;
import net.prideno.sacrifices.core.GameAssets;
import net.prideno.sacrifices.core.SaveManager;
import net.prideno.sacrifices.core.Translator;
import net.prideno.sacrifices.game.Families;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.GameWorldMetadata;
import net.prideno.sacrifices.game.GlobalData;
import net.prideno.sacrifices.game.generation.GameWorldCreationTask;
import net.prideno.sacrifices.game.generation.GameWorldGenerationTask;
import net.prideno.sacrifices.game.generation.GameWorldLoadingTask;
import net.prideno.sacrifices.game.generation.GameWorldSaveTask;
import net.prideno.sacrifices.game.stats.PlayerTitle;
import net.prideno.sacrifices.services.CondorDetector;
import net.prideno.sacrifices.services.FeedbackService;
import net.prideno.sacrifices.services.GameService;
import net.prideno.sacrifices.services.PurchaseListener;
import net.prideno.sacrifices.services.PurchaseManager;
import net.prideno.sacrifices.services.PurchaseService;
import net.prideno.sacrifices.services.TeaserService;
import net.prideno.sacrifices.services.TransactionDetails;
import net.prideno.sacrifices.services.TransactionType;
import net.prideno.sacrifices.ui.UiScale;
import net.prideno.sacrifices.ui.screens.CondorLoadingScreen;
import net.prideno.sacrifices.ui.screens.DialogScreen;
import net.prideno.sacrifices.ui.screens.GameLoadingScreen;
import net.prideno.sacrifices.ui.screens.GameScreen;
import net.prideno.sacrifices.ui.screens.ScreenFactory;
import net.prideno.sacrifices.ui.screens.SplashScreen;
import net.prideno.sacrifices.utils.ConnectionStreak;
import net.prideno.sacrifices.utils.NoOp;
import net.prideno.sacrifices.utils.ecs.EngineProvider;
import net.prideno.sacrifices.utils.loading.AssetLoadingTask;
import net.prideno.sacrifices.utils.loading.SequenceTask;
import net.prideno.sacrifices.utils.loading.SpriterPreloadTask;

/**
 * The village game. It holds settings, assets, saves, translations and screens, starts a world
 * from a save or from the world generation parameters, saves it and leaves it. The platform hands
 * in its services through the public hook fields before {@link #create()}; each may be null. The
 * static log helpers read instance, which the constructor sets.
 */
public class SacrificesGame extends ScreenGame {

	public static SacrificesGame instance;

	private static final String LOG_TAG = "SACRIFICES";

	// Platform hooks
	public GameService gameServices;
	public PurchaseManager purchaseManager;
	public PurchaseService purchaseService;
	public FeedbackService feedbackService;
	public TeaserService teasers;
	public CondorDetector condorDetector;
	public EngineProvider entityEngineFactory;

	public Preferences2 settings;
	public DualResolver resolver;
	public GameAssets assets;
	public SaveManager saveStorage;
	/** Replaced when the language changes. */
	public Translator localization;
	public ScreenFactory screenManager;
	public BufferCache gameRenderer;
	public SceneTransitions sceneTransitions;
	public ConnectionStreak connectionTracker;

	/** Set when a changed setting needs a restart; the menus then offer no game. */
	public boolean tutorialRequested;
	/** Set once a gift code was sent for redeeming. */
	public boolean purchaseActive;

	/** The running world, or null. */
	private GameWorld world;
	/** The world being created or loaded, or null. */
	private GameWorldCreationTask creation;
	private Thread spriterThread;
	private long pausedAt;
	/** The falling game while it runs inside this one, or null. */
	private CondorGame condor;
	/** This game's window size, given back when the falling game leaves. */
	private int windowWidth, windowHeight;
	/** This game's full screen mode, given back when the falling game leaves, or null. */
	private DisplayMode fullscreenMode;

	public SacrificesGame() {
		instance = this;
	}

	@Override
	public Preferences2 createContext() {
		return settings = new Preferences2();
	}

	@Override
	public void create() {
		super.create();

		Graphics graphics = Gdx.graphics;
		if (isDesktop()) applyDisplayMode(graphics);
		UiScale.resize(graphics.getWidth(), graphics.getHeight(), graphics.getDensity());

		resolver = new DualResolver(new InternalFileHandleResolver(), new LocalFileHandleResolver());
		assets = new GameAssets(resolver);
		saveStorage = new SaveManager(new FileResolver() {
			@Override
			public FileHandle resolve(String path) {
				return Gdx.files.local(path);
			}
		});

		// What the splash needs: translations, skin, click sound, logo and loading images
		assets.setLocale(settings.getString("language"));
		assets.loadSkin();
		assets.loadLogo();
		assets.loadLoading();
		assets.finishLoading();

		localization = new Translator(assets.getTranslations());
		screenManager = new ScreenFactory(this, assets.getSkin());
		gameRenderer = new BufferCache();
		disposables.add(gameRenderer);
		sceneTransitions = new SceneTransitions(assets, settings.getVolume());

		// Global data: today's connection, then the copy kept by the game services
		GlobalData global = loadGlobalData();
		connectionTracker = new ConnectionStreak();
		connectionTracker.updateStreak(global);
		global.sanitize();
		saveStorage.saveGlobalData(global);
		if (gameServices != null && settings.getBoolean("gameservices", false)) {
			connectGameServices(null, null);
		}

		if (purchaseManager != null) {
			purchaseManager.install(new StoreListener());
		}

		preloadSpriter();

		// The menus' images and music load behind the splash
		assets.switchToParallax();
		setScreen(new SplashScreen(this, assets.getSkin(), new AssetLoadingTask(assets), new Runnable() {
			@Override
			public void run() {
				showMainMenu();
			}
		}));
	}

	/**
	 * The window size or the full screen mode chosen in the advanced settings; the full screen
	 * takes the display mode of that size when there is one.
	 */
	private void applyDisplayMode(Graphics graphics) {
		int width = settings.getInt("screenWidth", settings.defaultWidth, 0);
		int height = settings.getInt("screenHeight", settings.defaultHeight, 0);
		if (settings.getBoolean("fullscreen", false)) {
			DisplayMode chosen = graphics.getDisplayMode();
			for (DisplayMode mode : graphics.getDisplayModes()) {
				if (mode.width == width && mode.height == height) chosen = mode;
			}
			graphics.setFullscreenMode(chosen);
		} else if (width > 0 && height > 0) {
			graphics.setWindowedMode(width, height);
		}
	}

	/**
	 * The global data file, or its backup when the file cannot be read, or new data.
	 */
	private GlobalData loadGlobalData() {
		if (saveStorage.hasGlobalData()) {
			try {
				return saveStorage.getGlobalData();
			} catch (RuntimeException exception) {
				logException("Unable to read global data, restoring its backup", exception);
				saveStorage.restoreGlobalBackup();
				try {
					return saveStorage.getGlobalData();
				} catch (RuntimeException backupException) {
					logException("Unable to read global data backup", backupException);
				}
			}
		}
		return new GlobalData();
	}

	/**
	 * Starts reading the Spriter data on a thread of its own, unless it is read or being read.
	 * 
	 * @return A task that waits for the data
	 */
	public LoadingTask preloadSpriter() {
		if (!assets.isSpriterReady() && (spriterThread == null || !spriterThread.isAlive())) {
			spriterThread = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						assets.loadSpriterData();
					} catch (RuntimeException exception) {
						logException("Unable to load Spriter data", exception);
					}
				}
			}, "Spriter data");
			spriterThread.setDaemon(true);
			spriterThread.start();
		}
		return new SpriterPreloadTask(assets);
	}

	@Override
	public void renderScreen(float delta) {
		if (condor != null) {
			condor.render();
			return;
		}
		sceneTransitions.update(delta);
		super.renderScreen(delta);
	}

	@Override
	public void resize(int width, int height) {
		if (condor != null) condor.resize(width, height);
		UiScale.resize(width, height, Gdx.graphics.getDensity());
		super.resize(width, height);
	}

	@Override
	public void pause() {
		if (condor != null) condor.pause();
		pausedAt = System.currentTimeMillis();
		if (world != null) {
			try {
				save();
			} catch (RuntimeException exception) {
				logException("Unable to save on pause", exception);
			}
		}
		super.pause();
	}

	@Override
	public void resume() {
		if (condor != null) condor.resume();
		super.resume();
		// The world lives on while the game is paused
		if (world != null && pausedAt > 0) {
			world.fastForward((System.currentTimeMillis() - pausedAt) / 1000f);
		}
		pausedAt = 0;
	}

	@Override
	public void dispose() {
		if (condor != null) condor.dispose();
		super.dispose();
		if (world != null) world.dispose();
		assets.dispose();
		if (purchaseManager != null) purchaseManager.dispose();
		if (gameServices != null && gameServices.isLoggedIn()) gameServices.logout();
	}

	@Override
	public String getApplicationName() {
		return "sacrifices";
	}

	@Override
	public String getVersionName() {
		return "Sacrifices";
	}

	/** Returns true unless running the "dev" version */
	public boolean isReleaseBuild() {
		return !"dev".equals(version);
	}

	/** The development keys and settings are offered outside release builds only. */
	public boolean areCheatsEnabled() {
		return !isReleaseBuild();
	}

	public static boolean isAndroid() {
		return Gdx.app.getType() == ApplicationType.Android;
	}

	public static boolean isDesktop() {
		return Gdx.app.getType() == ApplicationType.Desktop;
	}

	// //// SCREENS

	/** The menus' music plays again and the main menu shows. */
	private void showMainMenu() {
		sceneTransitions.start();
		setScreen(screenManager.getMainMenu());
	}

	/**
	 * Shows a dialog over the current screen. A null action hides its button; a popup with no
	 * action at all only tells, and its close button does nothing more.
	 */
	public void showPopup(String title, String message, Runnable confirmAction, Runnable cancelAction) {
		if (currentScreen instanceof DialogScreen) {
			if (confirmAction == null && cancelAction == null) cancelAction = NoOp.NO_OP;
			((DialogScreen) currentScreen).showDialog(title, message, confirmAction, cancelAction);
		} else {
			logError(title + ": " + message);
		}
	}

	// //// FALLING GAME

	/**
	 * Runs the falling game inside this one, on its own assets under data/Condor. Preloaded, they
	 * load behind the condor loading screen and it starts at once; otherwise it shows its own
	 * intro while they load. Leaving it brings back the main menu.
	 */
	public void startCondorLoading(boolean preload) {
		final CondorGame game = new CondorGame(null, new ScoreBoard()) {
			@Override
			public void flush() {
				Gdx.app.postRunnable(new Runnable() {
					@Override
					public void run() {
						stopCondor();
					}
				});
			}
		};
		// Its intros know whether this game is there
		game.sacrificeTracker = new Condition() {
			@Override
			public boolean test() {
				return true;
			}
		};
		game.resolver = resolver;
		if (preload) {
			game.assetManager = new net.prideno.condor.assets.GameAssets(new AssetManager(resolver));
			game.assetManager.loadUi(settings.getString("language"));
			game.assetManager.loadGameAssets();
			CondorLoadingScreen loading = screenManager.getCondorLoading();
			loading.load(new net.prideno.condor.util.LoadingTask(game.assetManager), new Runnable() {
				@Override
				public void run() {
					runCondor(game);
				}
			});
			setScreen(loading);
		} else {
			runCondor(game);
		}
	}

	private void runCondor(CondorGame game) {
		sceneTransitions.stop();
		logInfo("Start the falling game");
		condor = game;
		windowWidth = Gdx.graphics.getWidth();
		windowHeight = Gdx.graphics.getHeight();
		fullscreenMode = Gdx.graphics.isFullscreen() ? Gdx.graphics.getDisplayMode() : null;
		// The falling game is a portrait game, in the window its own launcher opens
		Gdx.graphics.setWindowedMode(540, 960);
		game.create();
		game.resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
	}

	/** The falling game ends; this game takes the input back and shows the main menu. */
	private void stopCondor() {
		condor.dispose();
		condor = null;
		if (fullscreenMode != null) {
			Gdx.graphics.setFullscreenMode(fullscreenMode);
		} else {
			Gdx.graphics.setWindowedMode(windowWidth, windowHeight);
		}
		Gdx.input.setInputProcessor(stage);
		GameLoadingScreen loading = screenManager.getGameLoading();
		loading.started = false;
		loading.reversed = true;
		setScreen(loading);
		// As the credits leave: their sprites and screens go, and are built again when next shown
		assets.releaseCredits();
		assets.resetSpriter();
		screenManager.reset();
		assets.switchToParallax();
		loading.load(new AssetLoadingTask(assets), new Runnable() {
			@Override
			public void run() {
				showMainMenu();
			}
		});
	}

	// //// WORLDS

	/** Generates a new world from the stored world generation parameters. */
	public void startNewGame(int slot) {
		GameWorldMetadata parameters = saveStorage.loadWorldgen();
		parameters.slotHint = slot;
		openWorld(new GameWorldGenerationTask(this, saveStorage.getGlobalData(), parameters), 0);
	}

	/** Loads a saved world; it lives on for the time it was left. */
	public void loadGame(GameWorldMetadata metadata) {
		float elapsed = (System.currentTimeMillis() - metadata.timestamp) / 1000f;
		openWorld(new GameWorldLoadingTask(this, saveStorage.getGlobalData(), metadata), elapsed);
	}

	/**
	 * Loads the game assets and runs the creation task on the loading screen, then shows the
	 * world.
	 */
	private void openWorld(final GameWorldCreationTask task, final float elapsed) {
		dropCreation();
		creation = task;
		assets.loadGame();
		GameLoadingScreen loading = screenManager.getGameLoading();
		loading.load(new SequenceTask(preloadSpriter(), new AssetLoadingTask(assets), task), new Runnable() {
			@Override
			public void run() {
				creation = null;
				world = task.getGame();
				world.fastForward(elapsed);
				settings.setString("lastGame", world.getId());
				GameScreen screen = screenManager.getGame();
				screen.setWorld(world);
				setScreen(screen);
			}
		});
		if (currentScreen != loading) setScreen(loading);
	}

	/**
	 * Drops the world that a stopped creation task left. Its systems tell of its nation as they
	 * are disposed, so a world stopped before its nation came in (a save that could not be read)
	 * only has its autosave stopped.
	 */
	private void dropCreation() {
		if (creation != null) {
			GameWorld created = creation.getGame();
			creation = null;
			if (created != null && created.getEntities(Families.Nation).size() == 0) {
				created.autosave.removedFromEngine(null);
			} else if (created != null) {
				created.dispose();
			}
		}
	}

	/** The player left the loading screen: the world being created is dropped. */
	public void cancelLoading() {
		dropCreation();
		sceneTransitions.start();
	}

	public boolean isGameRunning() {
		return world != null;
	}

	/** Reads the entities of a local save into its metadata. */
	public GameWorldMetadata loadSaveEntities(GameWorldMetadata metadata) {
		metadata.entities = saveStorage.loadEntities(metadata);
		return metadata;
	}

	/**
	 * Saves the running world on this device, then to the game services when connected; the
	 * global data goes with it, with what its idols used up of the purchases.
	 */
	public void save() {
		GameWorldSaveTask task = new GameWorldSaveTask(world);
		task.updateToEnd();
		GameWorldMetadata save = task.getSave();
		saveStorage.saveGame(save);
		settings.setString("lastGame", save.getId());
		if (gameServices != null && gameServices.isLoggedIn()) {
			gameServices.saveGame(save, new SaveServicesListener());
		}
		storeGlobalData();
	}

	/** Saves the running world and goes back to the main menu. */
	public void leaveGame() {
		try {
			save();
		} catch (RuntimeException exception) {
			logException("Unable to save on leave", exception);
		}
		closeWorld();
	}

	/** The village is lost: its save goes, and the main menu shows. */
	public void onGameLost() {
		GameWorldMetadata lost = world.metadata;
		saveStorage.deleteSave(lost);
		if (gameServices != null && gameServices.isLoggedIn()) {
			gameServices.deleteGame(lost, new SaveServicesListener());
		}
		closeWorld();
	}

	/**
	 * Drops the running world and its assets while the loading screen runs backwards, then shows
	 * the main menu. This happens on the next frame, out of the world's update.
	 */
	private void closeWorld() {
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				dropWorld();
			}
		});
	}

	private void dropWorld() {
		// A second request in the same frame finds it gone
		if (world == null) return;
		GameLoadingScreen loading = screenManager.getGameLoading();
		loading.started = false;
		loading.reversed = true;
		setScreen(loading);
		GameWorld closed = world;
		world = null;
		screenManager.getGame().setWorld(null);
		closed.dispose();
		assets.unloadGame(true);
		assets.switchToParallax();
		loading.load(new AssetLoadingTask(assets), new Runnable() {
			@Override
			public void run() {
				showMainMenu();
			}
		});
	}

	// //// GLOBAL DATA, GAME SERVICES

	/** Keeps the global data on this device, and with the game services when connected. */
	private void storeGlobalData() {
		GlobalData global = saveStorage.getGlobalData();
		saveStorage.saveGlobalData(global);
		if (gameServices != null && gameServices.isLoggedIn()) {
			gameServices.saveGlobalData(global, new SaveServicesListener());
		}
	}

	public boolean hasGameServices() {
		return gameServices != null;
	}

	public String getServiceName() {
		return gameServices == null ? null : gameServices.getServiceName();
	}

	/** @return The connected player's name, or null. */
	public String getUsername() {
		return gameServices != null && gameServices.isLoggedIn() ? gameServices.getPlayerName() : null;
	}

	/**
	 * Signs in to the game services, then merges the global data they keep with this device's.
	 */
	public void connectGameServices(final Runnable onSuccess, final Runnable onError) {
		gameServices.login(new ServiceCallback<Void>() {
			@Override
			public void onSuccess(Void result, ServiceResponse response) {
				logInfo("Connected to " + gameServices.getServiceName() + " as " + gameServices.getPlayerName());
				mergeGlobalData();
				if (onSuccess != null) onSuccess.run();
			}

			@Override
			public void onFailure(ServiceResponse response) {
				logError("Unable to connect to " + gameServices.getServiceName() + " (" + response.getErrorMessage() + ")");
				if (onError != null) onError.run();
			}
		});
	}

	public void disconnectGameServices() {
		gameServices.logout();
	}

	/**
	 * Merges the remote global data into this device's, which then goes back to the services. Data
	 * of another player is left on both sides.
	 */
	private void mergeGlobalData() {
		gameServices.loadGlobalData(new ServiceCallback<GlobalData>() {
			@Override
			public void onSuccess(GlobalData remote, ServiceResponse response) {
				GlobalData global = saveStorage.getGlobalData();
				if (remote != null) {
					GlobalData.MergeStatus status = global.merge(remote);
					if (status == GlobalData.MergeStatus.Conflict) {
						showPopup(localization.errorTitle(), localization.globalDataConflictError(gameServices.getServiceName()), null, null);
						return;
					}
					global.sanitize();
				}
				if (global.playerId == null) global.playerId = gameServices.getPlayerId();
				storeGlobalData();
			}

			@Override
			public void onFailure(ServiceResponse response) {
				showPopup(localization.errorTitle(), localization.globalDataDownloadError(response.getErrorMessage()), null, null);
			}
		});
	}

	public void onPlayerTitleUnlocked(PlayerTitle title) {
		GlobalData global = saveStorage.getGlobalData();
		if (!global.titles.contains(title, true)) {
			global.titles.add(title);
			storeGlobalData();
		}
		if (gameServices != null && gameServices.isLoggedIn()) {
			gameServices.unlockAchievement(title);
		}
	}

	/** Logs how a request to the game services ended. */
	public class SaveServicesListener implements ServiceCallback<Void> {

		@Override
		public void onSuccess(Void result, ServiceResponse response) {
			logInfo("Game services request done");
		}

		@Override
		public void onFailure(ServiceResponse response) {
			logError("Game services request failed (" + response.getErrorMessage() + ")");
		}
	}

	/** Asks the platform to show the teaser at the given time, if notifications are on. */
	public void trackEvent(long time, String text) {
		if (teasers != null && settings.isNotificationsEnabled()) {
			teasers.schedule(time, text);
		}
	}

	// //// PURCHASES

	public boolean isShopAvailable() {
		return purchaseManager != null && purchaseManager.isInstalled() && purchaseManager.isEnabled();
	}

	public void purchaseProduct(TransactionType type) {
		if (isShopAvailable()) {
			purchaseManager.requestPurchase(type);
		}
	}

	public void refreshPurchases() {
		if (isShopAvailable()) {
			purchaseManager.restorePurchases();
		}
	}

	public Information getPurchaseInformation(TransactionType type) {
		return isShopAvailable() ? purchaseManager.requestInformation(type) : Information.UNAVAILABLE;
	}

	/** Grants a transaction made without the store. */
	public void processTransaction(TransactionType type) {
		grant(PurchaseManager.newDetails(type));
	}

	/**
	 * Keeps the transaction in the global data and grants it to the running world. New worlds get
	 * what is not consumed yet.
	 */
	private void grant(TransactionDetails details) {
		GlobalData global = saveStorage.getGlobalData();
		global.transactions.add(details);
		global.sanitize();
		storeGlobalData();
		details.type.grant(this, world, details);
	}

	/** @return The number of transactions bought in the store. */
	public int getPurchaseTotal() {
		int total = 0;
		for (TransactionDetails details : saveStorage.getGlobalData().transactions) {
			if (details.type.getStoreKey() != null) total++;
		}
		return total;
	}

	public GlobalData getTransactionStore() {
		return saveStorage.getGlobalData();
	}

	/** Grants what the store reports bought. */
	private final class StoreListener implements PurchaseListener {

		@Override
		public void onPurchaseCanceled() {
			endPurchase();
		}

		@Override
		public void onPurchase(Transaction transaction) {
			grant(purchaseManager.toTransactionDetails(transaction));
			endPurchase();
		}

		@Override
		public void onPurchaseError(Throwable e) {
			endPurchase();
			showPopup(localization.errorTitle(), localization.transactionError(e.getMessage()), null, NoOp.NO_OP);
		}

		@Override
		public void onRestore(Transaction[] transactions) {
			Array<TransactionDetails> known = saveStorage.getGlobalData().transactions;
			for (Transaction transaction : transactions) {
				TransactionDetails details = purchaseManager.toTransactionDetails(transaction);
				if (!known.contains(details, false)) grant(details);
			}
		}

		@Override
		public void onRestoreError(Throwable e) {
			showPopup(localization.errorTitle(), localization.transactionError(e.getMessage()), null, NoOp.NO_OP);
		}

		/** The store is done with the pending product. */
		private void endPurchase() {
			TransactionType pending = purchaseManager.getPendingType();
			if (pending != null) purchaseManager.consume(purchaseManager.getProductId(pending));
		}
	}

	// //// LOG

	public static void logDebug(String s) {
		// Logging is silent in release builds
		if (!instance.isReleaseBuild()) {
			Gdx.app.debug(LOG_TAG, s);
		}
	}

	public static void logInfo(String s) {
		if (!instance.isReleaseBuild()) {
			Gdx.app.log(LOG_TAG, s);
		}
	}

	public static void logError(String s) {
		if (!instance.isReleaseBuild()) {
			Gdx.app.error(LOG_TAG, s);
		}
	}

	public static void logException(String s, Throwable cause) {
		if (!instance.isReleaseBuild()) {
			Gdx.app.error(LOG_TAG, s, cause);
		}
	}
}
