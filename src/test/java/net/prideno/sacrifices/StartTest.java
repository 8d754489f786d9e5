/*
 * Runs the game as the desktop launcher builds it, inside a listener that passes on every
 * lifecycle call. After each frame, the listener records the screen class whenever it differs from
 * the last one recorded. Once the main menu shows and more than a second has passed, it presses
 * the menu's first text button where it shows on the screen. On the next frame it notes the
 * current screen and exits. A 30 second cap also ends the run, and the assertions read what the
 * listener kept.
 */
package net.prideno.sacrifices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import java.util.ArrayList;
import java.util.List;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import org.junit.Test;

import net.prideno.gdx.GlApp;
import net.prideno.sacrifices.desktop.DesktopLauncher;
import net.prideno.sacrifices.ui.screens.MainMenuScreen;
import net.prideno.sacrifices.ui.screens.SplashScreen;

/** The game as the desktop launcher builds it, in a window: the splash, then the main menu. */
public class StartTest {

	@Test
	public void startsOnTheSplashThenTheMainMenuTakesATouch() {
		final SacrificesGame game = DesktopLauncher.createGame();
		final List<Class<?>> screens = new ArrayList<Class<?>>();
		// One-element arrays carry values out of the anonymous listener to the assertions after
		// GlApp.run returns.
		final String[] texts = new String[1];
		// Slot 0 holds the pressed button; slot 1 holds the screen current on the frame after the
		// press.
		final Object[] touched = new Object[2];
		GlApp.run(new ApplicationListener() {
			float time;

			@Override public void create() { game.create(); }

			@Override
			public void render() {
				game.render();
				time += Gdx.graphics.getDeltaTime();
				Class<?> shown = game.currentScreen.getClass();
				// Appends only on a change, so a screen held for many frames is listed once.
				if (screens.isEmpty() || screens.get(screens.size() - 1) != shown) screens.add(shown);
				if (shown == MainMenuScreen.class && touched[0] == null && time > 1) {
					// The first button, pressed where it shows on the screen
					Stage stage = game.currentScreen.getStage();
					texts[0] = GameWindow.texts(stage.getRoot());
					TextButton button = GameWindow.find(stage.getRoot(), TextButton.class);
					GameWindow.press(button);
					touched[0] = button;
				}
				else if (touched[0] != null) {
					touched[1] = game.currentScreen;
					Gdx.app.exit();
				}
				// Ends the run after 30 seconds in any case, so a menu that never shows ends in
				// failed asserts, not a hang.
				if (time > 30) Gdx.app.exit();
			}

			@Override public void resize(int width, int height) { game.resize(width, height); }
			@Override public void pause() { game.pause(); }
			@Override public void resume() { game.resume(); }
			@Override public void dispose() { game.dispose(); }
		});
		assertEquals(SplashScreen.class, screens.get(0));
		assertEquals(MainMenuScreen.class, screens.get(1));
		assertNotNull("a button on the menu", touched[0]);
		// The texts were read before the press; a ??? among them fails the test with the texts as
		// its message.
		assertFalse("the menu's texts are translated: " + texts[0], texts[0].contains("???"));
		assertNotNull(touched[1]);
		assertFalse("the button opened another screen", touched[1] instanceof MainMenuScreen);
	}
}
