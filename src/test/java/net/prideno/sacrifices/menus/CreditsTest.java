/*
 * Drives the real game window through MenuSession from its main menu, covering the credits screen,
 * the falling game started from it, and the feedback form. One session is shared by the whole
 * class, and each test first waits for the main menu. A test must therefore end back there,
 * through its close buttons, or the next test's wait fails. Steps that touch game objects go
 * through session.run or session.call, so they run on the render thread. The values those calls
 * return are asserted afterwards on the test thread.
 */
package net.prideno.sacrifices.menus;

import static net.prideno.sacrifices.menus.MenuSession.all;
import static net.prideno.sacrifices.menus.MenuSession.find;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.util.List;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import net.prideno.condor.CondorGame;
import net.prideno.condor.gameplay.GameHud;
import net.prideno.condor.gameplay.GameScreen2;
import net.prideno.sacrifices.SacrificesGame;
import net.prideno.sacrifices.local.LocalRequests;
import net.prideno.sacrifices.ui.screens.CreditsScreen;
import net.prideno.sacrifices.ui.screens.MainMenuScreen;
import net.prideno.sacrifices.utils.spriter.SpriterPlayer;
import net.prideno.sacrifices.utils.spriter.SpriterPlayerActor;

/** The credits, the feedback and the falling game, from the main menu of the launcher's game. */
public class CreditsTest {

	private static MenuSession session;
	private static SacrificesGame game;

	@BeforeClass
	public static void start() {
		// The empty hand-in keeps the launcher's own services; the feedback test relies on the
		// feedback service being a LocalRequests.
		session = new MenuSession(g -> {});
		game = session.game;
	}

	@AfterClass
	public static void stop() {
		session.close();
	}

	@Before
	public void onTheMenu() {
		// Every test needs the main menu; a test that left another screen open makes this wait
		// fail.
		session.waitFor("the main menu", 20, () -> game.currentScreen instanceof MainMenuScreen);
	}

	private void openCredits() {
		session.touch(session.icon("credits_ico"));
		session.waitFor("the credits", 30, () -> game.currentScreen instanceof CreditsScreen);
	}

	@Test
	public void creditsShowTheStaffDancingToTheirMusic() {
		// The volume is set to 0.4 before the credits start their music, so the music can be
		// checked against it. It is set back to 1 at the end, because the session's settings
		// outlive the test.
		session.run(() -> game.settings.setFloat("soundVolume", 0.4f, game.settings.defaultVolume));
		openCredits();
		List<SpriterPlayerActor> dancers = session.call(() -> all(session.stage().getRoot(), SpriterPlayerActor.class));
		// The dancers' user objects must be exactly the staff list, in order, with one actor per
		// staff member.
		assertArrayEquals(CreditsScreen.Staff.ALL, dancers.stream().map(d -> d.getUserObject()).toArray());
		float[] times = new float[dancers.size()];
		for (int i = 0; i < times.length; i++) {
			SpriterPlayer player = dancers.get(i).getAnimator();
			// Each dancer must have at least one character map applied.
			assertFalse(player.getCharacterMaps().isEmpty());
			times[i] = player.getTime();
		}
		session.frames(10);
		for (int i = 0; i < times.length; i++) {
			assertNotSame("dancing", times[i], dancers.get(i).getAnimator().getTime());
		}
		// The 0.001 tolerance allows for float rounding of the stored volume.
		assertEquals("the music at the sound volume", 0.4f, game.assets.getMusic("totem_faith_full").getVolume(), 0.001f);

		session.touch(session.icon("button-close"));
		session.waitFor("the main menu", 20, () -> game.currentScreen instanceof MainMenuScreen);
		session.run(() -> game.settings.setFloat("soundVolume", 1, game.settings.defaultVolume));
	}

	@Test
	public void fallingGameFromTheCreditsAndBack() {
		// The window size is read on the render thread before the falling game starts, so it can
		// be compared after the return.
		int[] size = session.call(() -> new int[] {Gdx.graphics.getWidth(), Gdx.graphics.getHeight()});
		openCredits();
		session.touch(session.icon("condor_ico"));
		// The null check keeps the wait from throwing while the falling game has not been created
		// yet.
		session.waitFor("the falling game", 30, () -> CondorGame.instance != null && CondorGame.instance.currentScreen instanceof GameScreen2);
		assertTrue("it knows this game is there", CondorGame.instance.sacrificeTracker.test());
		session.frames(30);
		session.run(() -> {
			Stage stage = CondorGame.instance.currentScreen.getStage();
			// The HUD's sound, left, stunt and right buttons lie inside the window
			List<Button> buttons = all(find(stage.getRoot(), GameHud.class), Button.class);
			assertEquals(4, buttons.size());
			for (Button button : buttons) {
				// Scene2d's local origin is bottom-left and the screen's is top-left. The local
				// top-left corner (0, height) therefore maps to the screen corner with the
				// smallest x and y, and the local bottom-right corner maps to the largest. Both
				// corners must fall within the window.
				Vector2 low = button.localToScreenCoordinates(new Vector2(0, button.getHeight()));
				Vector2 high = button.localToScreenCoordinates(new Vector2(button.getWidth(), 0));
				assertTrue(low + " " + high, low.x >= 0 && low.y >= 0 && high.x <= Gdx.graphics.getWidth() && high.y <= Gdx.graphics.getHeight());
			}
			// Escape is sent to the stage as a press and a release; this must take the game from
			// the falling game back to the main menu.
			stage.keyDown(Keys.ESCAPE);
			stage.keyUp(Keys.ESCAPE);
		});
		session.waitFor("the main menu again", 30, () -> game.currentScreen instanceof MainMenuScreen);
		session.frames(5);
		// The window must return to the size it had before the falling game.
		assertArrayEquals("this game's window size again", size, session.call(() -> new int[] {Gdx.graphics.getWidth(), Gdx.graphics.getHeight()}));
		// The exit text shows the main menu was built again with its texts.
		assertTrue(session.texts().contains(game.localization.mainExit()));
		// The credits show again, as the first time
		openCredits();
		session.frames(5);
		// Closing the credits leaves the session on the main menu for the next test.
		session.touch(session.icon("button-close"));
	}

	@Test
	public void feedbackIsSentToItsService() {
		// Opens the feedback screen directly rather than through a menu button.
		session.run(() -> game.setScreen(game.screenManager.getFeedback()));
		// The first TextButton on the stage is taken as the send button; the text fields are taken
		// in order, name then message.
		TextButton send = session.call(() -> all(session.stage().getRoot(), TextButton.class).get(0));
		assertTrue("nothing to send yet", send.isDisabled());
		List<TextField> fields = session.call(() -> all(session.stage().getRoot(), TextField.class));
		session.type(fields.get(0), "Ana");
		// A name alone does not enable sending; the message field must be filled as well.
		assertTrue("no message yet", send.isDisabled());
		session.type(fields.get(1), "More idols");
		assertFalse(send.isDisabled());
		session.touch(send);
		// Sending disables the button again; the second touch below must not record a second
		// entry.
		assertTrue("nothing left to send", send.isDisabled());
		// A second touch sends nothing more
		session.touch(send);

		LocalRequests service = (LocalRequests) game.feedbackService;
		// Exactly one entry shows the second touch sent nothing; the entry holds the name and the
		// message, in that order.
		assertEquals(1, service.feedback.size);
		assertArrayEquals(new String[] {"Ana", "More idols"}, service.feedback.first());
		// The name is kept in the settings for later, while the message field is emptied.
		assertEquals("Ana", game.settings.getString("lastUsername"));
		assertEquals("", fields.get(1).getText());
		session.touch(session.icon("button-close"));
	}
}
