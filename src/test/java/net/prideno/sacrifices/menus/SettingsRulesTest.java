/*
 * Checks Preferences2's range rules, the HD skin condition, Translator's formatting and icon
 * markup, and how GameAssets chooses a translation bundle. Everything runs on a headless
 * application with its preferences in a temporary folder. One SacrificesGame is created and given
 * its context once for the class, and the tests share its settings. A test that changes shared
 * state therefore puts it back in a finally block. The translation tests read bundles from the
 * classpath, or load them through their own GameAssets, rather than through the game.
 */
package net.prideno.sacrifices.menus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Locale;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.assets.loaders.resolvers.LocalFileHandleResolver;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.utils.I18NBundle;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import net.prideno.gdx.GlApp;
import net.prideno.gdx.files.resolvers.DualResolver;
import net.prideno.sacrifices.Preferences2;
import net.prideno.sacrifices.SacrificesGame;
import net.prideno.sacrifices.core.GameAssets;
import net.prideno.sacrifices.core.Translator;
import net.prideno.sacrifices.ui.UiScale;

/** The stored settings and the texts the menus show, on the headless backend. */
public class SettingsRulesTest {

	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	private static HeadlessApplication app;
	private static SacrificesGame game;

	@BeforeClass
	public static void start() throws Exception {
		HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
		config.preferencesDirectory = folder.newFolder().getPath();
		app = new HeadlessApplication(new ApplicationAdapter() {}, config);
		game = new SacrificesGame();
		game.createContext();
	}

	@AfterClass
	public static void stop() {
		app.exit();
	}

	@Test
	public void numbersOutOfRangeAreNotKeptAndReadAsTheDefault() {
		// These are the defaults before anything is stored: full volume, a 300-second autosave, no
		// speedup, and notifications on.
		Preferences2 settings = game.settings;
		assertEquals(1f, settings.getVolume(), 0);
		assertEquals("autosave every 5 minutes", 300f, settings.getAutosaveDelay(), 0);
		assertEquals(1f, settings.getSpeedup(), 0);
		assertTrue(settings.isNotificationsEnabled());

		settings.setFloat("soundVolume", 0.25f, settings.defaultVolume);
		settings.setFloat("soundVolume", 1.5f, settings.defaultVolume);
		settings.setFloat("soundVolume", -0.1f, settings.defaultVolume);
		// Only the in-range 0.25 is stored; 1.5 and -0.1 are refused and leave 0.25 in place.
		assertEquals(0.25f, settings.getVolume(), 0);
		// A negative autosave is not stored and reads as the default 300; zero is in range and
		// means off.
		settings.setFloat("autosave", -60, settings.defaultAutosave);
		assertEquals(300f, settings.getAutosaveDelay(), 0);
		settings.setFloat("autosave", 0, settings.defaultAutosave);
		assertEquals("off", 0f, settings.getAutosaveDelay(), 0);
		// A speedup of 0 is refused, leaving the default 1.
		settings.setFloat("speedup", 0, settings.defaultSpeedup);
		assertEquals(1f, settings.getSpeedup(), 0);
		// A width one below the UI minimum is not stored, so reading with the fallback 0 gives 0;
		// the next lines show that a valid width is stored.
		settings.setInt("screenWidth", UiScale.MIN_WIDTH - 1, settings.defaultWidth);
		assertEquals(0, settings.getInt("screenWidth", settings.defaultWidth, 0));
		settings.setInt("screenWidth", 1280, settings.defaultWidth);
		assertEquals(1280, settings.getInt("screenWidth", settings.defaultWidth, 0));

		// A value stored out of range by another hand reads as the default
		Gdx.app.getPreferences(Preferences2.class.getName()).putFloat("gameVolume", 3).flush();
		// The raw write skips setFloat's range check, so this shows the getter applies the range
		// again on read.
		assertEquals(1f, settings.getSpatialVolume(), 0);
	}

	@Test
	public void hdSkinOnlyWhereTheScreenTakesIt() {
		// UiScale.targetWidth is static, so it is saved here and restored in finally, together
		// with the hdskin flag; other tests see neither change.
		int width = UiScale.targetWidth;
		try {
			game.settings.setBoolean("hdskin", true);
			UiScale.targetWidth = UiScale.DESIGN_WIDTH;
			// The stored flag alone is not enough: the HD skin holds at the design width but not
			// at the minimum width.
			assertTrue(game.settings.isHdSkin());
			UiScale.targetWidth = UiScale.MIN_WIDTH;
			assertFalse(game.settings.isHdSkin());
		} finally {
			UiScale.targetWidth = width;
			game.settings.setBoolean("hdskin", false);
		}
	}

	@Test
	public void textsFillTheirArgumentsAndIconsAndSurviveBadOnes() {
		// Built from the root bundle on the classpath, so this test does not depend on the game's
		// asset loading.
		Translator texts = new Translator(I18NBundle.createBundle(Gdx.files.classpath("data/I18n/translations"), Locale.ROOT));
		// 300 seconds reads as 5 through the formatted minutes text.
		assertEquals(texts.format("ui.settings.autosave.value", 5), texts.autosaveValue(300));
		// 20 seconds, below a minute, reads as the singular text.
		assertEquals("under a minute reads one", texts.translate("ui.settings.autosave.value.one"), texts.autosaveValue(20));
		// Zero reads as the off text.
		assertEquals(texts.translate("ui.settings.autosave.value.none"), texts.autosaveValue(0));
		// A text missing its argument is reported, to the log alone
		String reported = GlApp.errorsOf(() -> assertEquals("???ERROR???", texts.format("ui.settings.playername")));
		assertTrue(reported, reported.startsWith("Translation format error on key ui.settings.playername"));
		// A known icon name between colons becomes a glyph coloured white, followed by a colour
		// reset; an unknown name such as x stays as written.
		assertEquals("a[WHITE]\u4dc1[]b :x: c", Translator.applyIcons("a:food:b :x: c"));
	}

	@Test
	public void frenchFallsBackToTheBaseTextsAndOtherLanguagesGetThem() {
		GameAssets assets = new GameAssets(new DualResolver(new InternalFileHandleResolver(), new LocalFileHandleResolver()));
		// An upper-case FR still selects the French bundle.
		assets.setLocale("FR");
		assets.loadTranslations();
		assets.finishLoading();
		assertEquals(Locale.FRENCH, assets.getTranslations().getLocale());
		Translator french = new Translator(assets.getTranslations());
		// A key absent from the French file falls back to the base bundle's text.
		assertEquals("not in the French file", "game store title", french.storeTitle());
		assertEquals("a missing text shows, not throws", "???no.such.text???", french.translate("no.such.text"));

		// The bundle is unloaded first, so the asset manager does not serve the next load under
		// another locale from the one already loaded.
		assets.assetManager.unload("data/I18n/translations");
		assets.setLocale("de");
		assets.loadTranslations();
		assets.finishLoading();
		// German has no bundle of its own, so the root bundle is used.
		assertEquals(Locale.ROOT, assets.getTranslations().getLocale());
		assets.dispose();
	}
}
