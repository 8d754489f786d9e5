/*
 * Drives the settings screen of the real game window through a shared MenuSession, with the game
 * services replaced by a desktop adapter over a LocalCloud kept for the whole class. Before each
 * test the main menu is set if needed, and the settings are opened from its options icon. The
 * tests find controls by type and by position on the stage, so they rely on the order of the check
 * boxes and sliders on the panel. The session and its settings outlive each test, so a test that
 * changes a setting sets it back at its end.
 */
package net.prideno.sacrifices.menus;

import static net.prideno.sacrifices.menus.MenuSession.all;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Locale;

import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import net.prideno.gdx.gameservices.ServiceCallback;
import net.prideno.gdx.gameservices.ServiceResponse;
import net.prideno.gdx.gameservices.savedgame.SavedGame;
import net.prideno.sacrifices.SacrificesGame;
import net.prideno.sacrifices.core.Translator;
import net.prideno.sacrifices.desktop.DesktopGameCenter;
import net.prideno.sacrifices.local.LocalCloud;
import net.prideno.sacrifices.local.LocalRequests;
import net.prideno.sacrifices.ui.screens.AdvancedSettingsScreen;
import net.prideno.sacrifices.ui.screens.MainMenuScreen;
import net.prideno.sacrifices.ui.screens.SettingsScreen;

/** The settings, opened from the main menu of the game as the launcher builds it. */
public class SettingsTest {

	private static MenuSession session;
	private static SacrificesGame game;
	/**
	 * Static, so the cloud exists before the session hands it to the game, and the sign-in test
	 * can query it directly.
	 */
	private static final LocalCloud cloud = new LocalCloud();

	@BeforeClass
	public static void start() {
		// Replaces the launcher's game services before the game starts, so sign-in goes to this
		// cloud.
		session = new MenuSession(g -> g.gameServices = new DesktopGameCenter(cloud));
		game = session.game;
	}

	@AfterClass
	public static void stop() {
		session.close();
	}

	/** Each test starts on the settings, opened from the main menu. */
	@Before
	public void openSettings() {
		// A test that ended elsewhere is put back on the main menu directly, so one failed test
		// does not block the next.
		if (!(game.currentScreen instanceof MainMenuScreen)) session.run(() -> game.setScreen(game.screenManager.getMainMenu()));
		session.touch(session.icon("options_ico"));
		session.waitFor("the settings", 10, () -> game.currentScreen instanceof SettingsScreen);
	}

	/** Language, HD, HD grass, HD skin, spatial sound, notifications, game services. */
	private List<CheckBox> toggles() {
		// The indices used in the tests follow this order; a check box added or moved on the panel
		// shifts them.
		return session.call(() -> all(session.stage().getRoot(), CheckBox.class));
	}

	private void leave() {
		session.touch(session.icon("button-close"));
		session.waitFor("the main menu", 5, () -> game.currentScreen instanceof MainMenuScreen);
	}

	@Test
	public void languageSwitchesLiveOnTheMenu() {
		// The current translator and screen are kept so the test can see both replaced after the
		// switch.
		Translator english = game.localization;
		Object settings = game.currentScreen;
		session.touch(toggles().get(0));
		// Switching the language builds the settings screen again, so the wait is for a new screen
		// object, not just any settings screen.
		session.waitFor("the settings built again", 5, () -> game.currentScreen instanceof SettingsScreen && game.currentScreen != settings);
		assertEquals("fr", game.settings.getString("language"));
		assertEquals(Locale.FRENCH, game.assets.getTranslations().getLocale());
		assertNotSame(english, game.localization);
		// A missing translation shows between ??? markers, so no such marker may appear on the
		// French screen.
		assertFalse(session.texts(), session.texts().contains("???"));

		session.touch(toggles().get(0));
		session.waitFor("the English texts", 5, () -> !Locale.FRENCH.equals(game.assets.getTranslations().getLocale()));
		// Switching back stores en_US rather than clearing the setting.
		assertEquals("en_US", game.settings.getString("language"));
	}

	@Test
	public void hdChoicesAskForARestartThatHoldsNewGamesBack() {
		// The restart notice is read in the current language before anything changes.
		String notice = game.localization.translate("ui.settings.onrestart");
		// Chosen and chosen back, a choice asks for nothing
		session.touch(toggles().get(1));
		assertTrue(game.settings.getBoolean("hd", false));
		assertTrue(session.texts(), session.texts().contains(notice));
		// The dialog's close icon is the topmost one, so this closes the restart notice.
		session.touch(session.icon("button-close"));
		session.touch(toggles().get(1));
		session.touch(session.icon("button-close"));
		// Reading with a default of true shows the stored value really is false.
		assertFalse(game.settings.getBoolean("hd", true));
		leave();
		// With HD back to its earlier value, leaving the settings does not set tutorialRequested.
		assertFalse(game.tutorialRequested);

		openSettings();
		assertTrue("no HD skin at this size", toggles().get(3).isDisabled());
		session.touch(toggles().get(2));
		assertTrue(game.settings.getBoolean("hdgrass", false));
		assertTrue(session.texts().contains(notice));
		session.touch(session.icon("button-close"));
		leave();
		// A choice left changed sets tutorialRequested on leaving, and the main menu's first text
		// button stays disabled until a restart.
		assertTrue(game.tutorialRequested);
		assertTrue("no game until the restart", session.call(() -> all(session.stage().getRoot(), TextButton.class).get(0).isDisabled()));
		// Both are put back, so later tests see a main menu with no pending restart.
		session.run(() -> {
			game.tutorialRequested = false;
			game.settings.setBoolean("hdgrass", false);
		});
	}

	@Test
	public void volumesAutosaveAndNotificationsAreKept() {
		// The sliders come in order: music volume, spatial volume, autosave. The autosave slider
		// counts minutes, so 1 gives 60 seconds.
		List<Slider> sliders = session.call(() -> all(session.stage().getRoot(), Slider.class));
		session.run(() -> {
			sliders.get(0).setValue(0.3f);
			sliders.get(1).setValue(0.5f);
			sliders.get(2).setValue(1);
		});
		assertEquals(0.3f, game.settings.getVolume(), 0.001f);
		// The menus' music, started again as when they come back
		session.run(() -> game.sceneTransitions.start());
		// The restarted intro music takes the new volume.
		assertEquals(0.3f, game.assets.getIntroMusic().getVolume(), 0.001f);
		assertEquals(0.5f, game.settings.getSpatialVolume(), 0.001f);
		assertEquals(60f, game.settings.getAutosaveDelay(), 0);
		assertTrue(session.texts().contains(game.localization.autosaveValue(60)));

		LocalRequests teasers = (LocalRequests) game.teasers;
		int scheduled = teasers.teasers.size;
		// Toggle 5 is notifications; while they are off, a tracked event schedules no teaser.
		session.touch(toggles().get(5));
		session.run(() -> game.trackEvent(1000L, "off"));
		assertEquals("no teaser while notifications are off", scheduled, teasers.teasers.size);
		session.touch(toggles().get(5));
		session.run(() -> game.trackEvent(1000L, "on"));
		// Turned back on, the same kind of event schedules exactly one more teaser.
		assertEquals(scheduled + 1, teasers.teasers.size);

		// Opened again, the panel shows what was kept
		leave();
		openSettings();
		List<Slider> shown = session.call(() -> all(session.stage().getRoot(), Slider.class));
		// Reopened, the panel reads the kept values back into new sliders.
		assertEquals(0.3f, shown.get(0).getValue(), 0.001f);
		assertEquals(1f, shown.get(2).getValue(), 0);
		// Puts the volumes back to full and the autosave slider to 3 for the tests that follow.
		session.run(() -> {
			shown.get(0).setValue(1);
			shown.get(1).setValue(1);
			shown.get(2).setValue(3);
		});
	}

	@Test
	public void gameServicesSignInAndOut() {
		// Toggle 6 signs in through the cloud-backed adapter and stores the choice.
		session.touch(toggles().get(6));
		assertTrue(game.gameServices.isLoggedIn());
		assertTrue(game.settings.getBoolean("gameservices", false));
		assertTrue(session.texts().contains(game.localization.playerName(cloud.getPlayerName())));
		// The global data is the player's now, and the services keep a copy
		assertEquals(cloud.getPlayerId(), game.saveStorage.getGlobalData().playerId);
		// Asks the cloud directly for its saved games on the render thread; the callback raises
		// the flag when one is titled global. The flag is read as soon as getSavedGames returns,
		// so the check relies on the LocalCloud answering before then.
		assertTrue(session.call(() -> {
			boolean[] kept = new boolean[1];
			cloud.getSavedGames(new ServiceCallback<Iterable<SavedGame>>() {
				@Override
				public void onSuccess(Iterable<SavedGame> saves, ServiceResponse response) {
					for (SavedGame save : saves) kept[0] |= save.getTitle().equals("global");
				}

				@Override
				public void onFailure(ServiceResponse response) {
				}
			});
			return kept[0];
		}));

		// Toggling again signs out and stores false.
		session.touch(toggles().get(6));
		assertFalse(game.gameServices.isLoggedIn());
		assertFalse(game.settings.getBoolean("gameservices", true));
	}

	@Test
	public void advancedSettingsOfADevBuildKeepSpeedAndWorldGeneration() {
		// This test needs a development build, where the advanced settings open from the settings
		// screen.
		assertFalse(game.isReleaseBuild());
		session.touch(session.icon("button-notif"));
		session.waitFor("the advanced settings", 5, () -> game.currentScreen instanceof AdvancedSettingsScreen);
		session.run(() -> {
			// The first slider is the speedup and the first text field the world generation seed;
			// the check icon applies both.
			all(session.stage().getRoot(), Slider.class).get(0).setValue(2);
			all(session.stage().getRoot(), TextField.class).get(0).setText("1234");
		});
		session.touch(session.icon("button-check"));
		session.waitFor("the settings", 5, () -> game.currentScreen instanceof SettingsScreen);
		assertEquals(2f, game.settings.getSpeedup(), 0);
		// The seed typed as text comes back as a number from the world generation that
		// loadWorldgen reads.
		assertEquals(Long.valueOf(1234), game.saveStorage.loadWorldgen().seed);
	}
}
