/*
 * Lazily creates and caches one instance of each screen, all built with the same app and skin, so
 * repeated getter calls return the same screen object. reset drops most cached references so that
 * the next getter builds a fresh screen. Nothing here disposes screens.
 */
package net.prideno.sacrifices.ui.screens;

import com.badlogic.gdx.scenes.scene2d.ui.Skin;

import net.prideno.sacrifices.SacrificesGame;

public final class ScreenFactory {
	
	public final SacrificesGame app;
	public final Skin skin;
	
	private MainMenuScreen mainMenu;
	private SettingsScreen settings;
	AdvancedSettingsScreen advancedSettings;
	private GameLoadingScreen gameLoading;
	public CondorLoadingScreen condorLoading;
	CreditsScreen credits;
	private FeedbackScreen feedback;
	private GameManagementScreen gameManagement;
	private GameScreen game;
	private NameInputScreen nameInput;
	
	public ScreenFactory(SacrificesGame app, Skin skin) {
		this.app = app;
		this.skin = skin;
	}
	
	/**
	 * Clears every cached screen except game and condorLoading, which survive a reset; the dropped
	 * screens are not disposed.
	 */
	public final void reset() {
		mainMenu = null;
		settings = null;
		advancedSettings = null;
		gameLoading = null;
		credits = null;
		feedback = null;
		gameManagement = null;
		nameInput = null;
	}
	
	public final MainMenuScreen getMainMenu() {
		if (mainMenu == null) {
			mainMenu = new MainMenuScreen(app, skin);
		}
		return mainMenu;
	}
	
	public final SettingsScreen getSettings() {
		if (settings == null) {
			settings = new SettingsScreen(app, skin);
		}
		return settings;
	}
	
	private AdvancedSettingsScreen getAdvancedSettings() {
		if (advancedSettings == null) {
			advancedSettings = new AdvancedSettingsScreen(app, skin);
		}
		return advancedSettings;
	}
	
	/**
	 * Unlike the other getters, this one also sets started to true and reversed to false on every
	 * call, including on a cached instance.
	 */
	public final GameLoadingScreen getGameLoading() {
		if (gameLoading == null) {
			gameLoading = new GameLoadingScreen(app, skin);
		}
		gameLoading.started = true;
		gameLoading.reversed = false;
		return gameLoading;
	}
	
	public CondorLoadingScreen getCondorLoading() {
		if (condorLoading == null) {
			condorLoading = new CondorLoadingScreen(app, skin);
		}
		return condorLoading;
	}
	
	private CreditsScreen getCredits() {
		if (credits == null) {
			credits = new CreditsScreen(app, skin);
		}
		return credits;
	}
	
	public FeedbackScreen getFeedback() {
		if (feedback == null) {
			feedback = new FeedbackScreen(app, skin);
		}
		return feedback;
	}
	
	public final GameManagementScreen getGameManagement() {
		if (gameManagement == null) {
			gameManagement = new GameManagementScreen(app, skin);
		}
		return gameManagement;
	}
	
	public final GameScreen getGame() {
		if (game == null) {
			game = new GameScreen(app, skin);
		}
		return game;
	}
	
	public final NameInputScreen getNameInput() {
		if (nameInput == null) {
			nameInput = new NameInputScreen(app, skin);
		}
		return nameInput;
	}

}
