package net.prideno.sacrifices.ui.screens;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.utils.Array;

import net.prideno.sacrifices.SacrificesGame;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.input.InputSystem;
import net.prideno.sacrifices.game.rendering.GameRenderingSystem;
import net.prideno.sacrifices.game.rendering.SoundSystem;
import net.prideno.sacrifices.ui.BackButtonListener;
import net.prideno.sacrifices.ui.UiScale;
import net.prideno.sacrifices.ui.content.TutorialOverlay;

/**
 * Game screen: show builds the HUD for the current world and starts its systems; hide removes the
 * HUD and stops them.
 */
public class GameScreen extends DialogScreen {

	private final SacrificesGame app;

	public TutorialOverlay gameUi;
	private GameWorld world;
	private GameRenderingSystem rendering;
	private SoundSystem sound;
	private InputSystem input;
	private boolean noticeVisible;

	GameScreen(SacrificesGame game, Skin skin) {
		super(game, skin);

		app = game;
		noticeVisible = false;

		stage.addListener(new BackButtonListener() {

			@Override
			public void onBack() {
				// Back closes an open window first. With none open, it taps the back target, but
				// only when nothing is selectable.
				if (gameUi != null) {
					getGameUi().handleBackPressed();
				}
			}

			@Override
			public boolean keyUp(InputEvent event, int keycode) {
				boolean processed = true;
				// F10 is handled here. Every other key falls through to the default handling.
				if (keycode == Keys.F10) {
					// Toggles visibility of the whole HUD
					Group hud = stage.getRoot();
					hud.setVisible(!hud.isVisible());
				}
				else {
					processed = super.keyUp(event, keycode);
				}
				return processed;
			}
		});
	}

	private TutorialOverlay getGameUi() {
		return gameUi;
	}

	public final void setWorld(GameWorld world) {
		// Setting the same world does nothing. Switching drops the old world's rendering and sound
		// references.
		if (this.world != world) {
			if (this.world != null) {
				this.world = null;
				rendering = null;
				sound = null;
			}
			if (world != null) {
				this.world = world;
				rendering = world.rendering;
				sound = world.sound;
				input = world.input;
			}
		}
	}

	@Override
	public void show() {
		// setWorld must have been given a non-null world before show, or rendering, sound and
		// input are null here.
		rendering.attach(batch, shapeRenderer, 1f / 60f, 1f);
		sound.start();
		input.start();

		// Add UI
		Group dialogHostRoot = stage.getRoot();
		gameUi = new TutorialOverlay(skin, app, world, dialogHostRoot);
		// The overlay cell is fixed to the full screen size.
		com.badlogic.gdx.scenes.scene2d.ui.Cell cell = root.add(gameUi).grow();
		cell.maxWidth(new Value.Fixed(UiScale.screenWidth));
		cell.maxHeight(new Value.Fixed(UiScale.screenHeight));

		// Hook HUD listeners into the world
		gameUi.registerListeners();

		super.show();
	}

	@Override
	public void resize(int width, int height) {

	}

	@Override
	public void pause() {

	}

	/**
	 * The world updates, and draws itself, under the interface.
	 */
	@Override
	protected void act(float delta) {
		world.update(delta);
		super.act(delta);
	}

	@Override
	public void resume() {
		// Rebind rendering resources
		rendering.rebind();
	}

	@Override
	public void hide() {
		// Remove all windows from the dialog host except for the "root" scene
		Array<Actor> children = stage.getRoot().getChildren();
		// Every window on the dialog host is removed except this screen's root, which is cleared
		// instead.
		for (int i = children.size - 1; i >= 0; i--) {
			Actor child = children.get(i);
			if (child != root) {
				child.remove();
			}
		}

		// Clear all temporary UI content
		root.clear();
		gameUi.dispose();
		// gameUi is rebuilt on every show. Null also tells the back handler there is no HUD.
		gameUi = null;

		// Unbind data from systems
		rendering.detach();
		sound.stop();
		input.stop();
	}

	@Override
	public void showDialog(String title, String message, Runnable yes, Runnable no) {
		super.showDialog(title, message, yes, no);

		// noticeVisible is true while a confirmation is open, and dismiss resets it.
		noticeVisible = true;
	}

	@Override
	public void dismiss() {
		super.dismiss();

		noticeVisible = false;
	}

	@Override
	public void dispose() {
		super.dispose();
	}
}
