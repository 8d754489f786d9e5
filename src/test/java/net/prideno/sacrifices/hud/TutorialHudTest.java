package net.prideno.sacrifices.hud;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import net.prideno.sacrifices.game.tutorial.TutorialState;
import net.prideno.sacrifices.ui.content.windows.SlideshowWindow;

/** A new village with its tutorial: the slideshow it opens on, and the HUD as each step allows it. */
public class TutorialHudTest {

	static Village village;

	@BeforeClass
	public static void open() {
		village = Village.open(true);
	}

	@AfterClass
	public static void close() {
		village.close();
	}

	@Test
	public void theTutorialOpensOnItsSlideshowWhoseTouchesTurnThePagesWhileTheHudShowsOnlyTheMenu() {
		SlideshowWindow slides = village.shows(SlideshowWindow.class);
		// While the tutorial starts, the HUD keeps its resources and actions hidden
		assertFalse(village.call(() -> village.hud().hudButtons.population.isVisible()));
		assertFalse(village.call(() -> village.hud().layout.powerButton.isVisible()));
		assertTrue(village.call(() -> village.hud().layout.menuButton.isVisible()));
		for (int touches = 1; touches < 5; touches++) {
			String page = village.call(() -> Village.texts(slides));
			// It takes a touch once the page has shown
			village.until(() -> Village.touchable(slides), 5);
			village.tap(() -> slides);
			// Each page waits for the last to fade before it shows
			village.until(() -> !Village.texts(slides).equals(page), 5);
			assertFalse(village.call(() -> Village.texts(slides)).contains("???"));
		}
		village.until(() -> Village.touchable(slides), 5);
		village.tap(() -> slides);
		// Past the last page the slideshow closes, and the tutorial goes on
		village.until(() -> village.window() == null, 8);
		village.until(() -> village.world().tutorial.getTutorialState() != TutorialState.Introduction, 10);
	}
}
