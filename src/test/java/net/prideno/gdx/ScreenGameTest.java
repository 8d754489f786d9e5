/*
 * Runs a ScreenGame through GlApp.run and checks the order of lifecycle calls that two
 * RecordingScreens wrote to a shared log. The check runs after the run returns. The game's create
 * sets the first screen, then swaps in the second with a callback. Its renderScreen passes frames
 * on only until the second screen has rendered, and it calls flush on every frame.
 */
package net.prideno.gdx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.ScreenViewport;

import org.junit.Test;

import net.prideno.gdx.context.GameContext;
import net.prideno.gdx.screens.base.GameScreen;

public class ScreenGameTest {

	/**
	 * Logs show, render, hide and dispose under its name. Resize, pause and resume log nothing, so
	 * window events add no entries to the expected list.
	 */
	static final class RecordingScreen extends GameScreen {
		final String name;
		final List<String> log;
		final Stage stage = new Stage(new ScreenViewport());

		RecordingScreen(String name, List<String> log) {
			this.name = name;
			this.log = log;
		}

		@Override public void show() { log.add(name + ".show"); }
		@Override public void render(float delta) { log.add(name + ".render"); }
		@Override public void resize(int width, int height) {}
		@Override public void pause() {}
		@Override public void resume() {}
		@Override public void hide() { log.add(name + ".hide"); }
		@Override public void dispose() { stage.dispose(); log.add(name + ".dispose"); }
		@Override public Stage getStage() { return stage; }
	}

	@Test
	public void switchesScreensRendersAndDisposesOnExit() {
		final List<String> log = new ArrayList<String>();
		final ScreenGame game = new ScreenGame() {
			@Override public GameContext createContext() { return new GameContext() {}; }
			@Override public String getApplicationName() { return "test"; }
			@Override public String getVersionName() { return "test"; }

			@Override
			public void create() {
				super.create();
				RecordingScreen first = new RecordingScreen("first", log);
				setScreen(first);
				// The new screen's stage is put first among the processors of the game's stage
				// field.
				assertSame(first.getStage(), stage.getProcessors().first());

				RecordingScreen second = new RecordingScreen("second", log);
				// As the expected log orders it, the old screen is hidden and disposed, the
				// callback runs, and only then is the new screen shown.
				setScreen(second, new Runnable() {
					@Override public void run() { log.add("callback"); }
				});
				// Still one processor: the first screen's stage was taken out, not left beneath
				// the second's.
				assertEquals(1, stage.size());
				assertSame(second.getStage(), stage.getProcessors().first());
			}

			@Override
			public void renderScreen(float delta) {
				// Stops rendering once the second screen has rendered, so the log holds exactly
				// one second.render.
				if (!log.contains("second.render")) super.renderScreen(delta);
				flush();
			}
		};
		GlApp.run(game);
		assertEquals(Arrays.asList("first.show", "first.hide", "first.dispose", "callback", "second.show",
				"second.render", "second.hide", "second.dispose"), log);
	}
}
