package net.prideno.sacrifices.ui.screens;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.b;
import com.badlogic.gdx.scenes.scene2d.e;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.l;
import com.badlogic.gdx.scenes.scene2d.ui.m;
import com.badlogic.gdx.utils.Array;

import net.prideno.sacrifices.SacrificesGame;
import net.prideno.sacrifices.game.Families;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.input.InputSystem;
import net.prideno.sacrifices.game.rendering.GameRenderingSystem;
import net.prideno.sacrifices.game.rendering.SoundSystem;
import net.prideno.sacrifices.ui.BackButtonListener;
import net.prideno.sacrifices.ui.SceneUtils;
import net.prideno.sacrifices.ui.UiScale;
import net.prideno.sacrifices.ui.content.TutorialOverlay;
import net.prideno.sacrifices.ui.content.hud.EntityOverlay;
import net.prideno.sacrifices.ui.content.notification2.EntityWidgetListener;
import net.prideno.sacrifices.ui.content.notification2.NotificationDisplay;
import net.prideno.sacrifices.ui.content.hud.NotificationPanel;
import net.prideno.sacrifices.ui.content.windows.NotificationWindow;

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

	GameScreen(SacrificesGame game, Skin skin) {
		super(game, skin);

		app = game;
		noticeVisible = false;

		host.addBackListener(new BackButtonListener() {

			@Override
			public void onBack() {
				// Back closes an open window first. With none open, it taps the back target, but
				// only when nothing is selectable.
				if (gameUi != null) {
					TutorialOverlay ui = getGameUi();
					if (ui.windowSlot.current == null) {
						if (ui.getSelectable() == null) {
							SceneUtils.tap(ui.mainLayout.backTarget);
						}
					}
					else {
						ui.hideWindow();
					}
				}
			}

			@Override
			public boolean b(InputEvent event, int keycode) {
				boolean processed = true;
				// Key 253 is handled here. Every other key falls through to the default handling.
				if (keycode == 253) {
					// Toggles visibility of the whole HUD
					e hud = getDialogHost().root;
					hud.setVisible(!hud.isVisible());
				}
				else {
					processed = super.b(event, keycode);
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
		rendering.attach(camera, viewport, world.width, world.height);
		sound.start();
		input.start();

		// Add UI
		e dialogHostRoot = host.root;
		gameUi = new TutorialOverlay(skin, app, world, dialogHostRoot);
		// The overlay cell is fixed to the full screen size.
		com.badlogic.gdx.scenes.scene2d.ui.b cell = root.c(gameUi).i();
		cell.e = new l.a_2(UiScale.screenWidth);
		cell.f_3 = new l.a_2(UiScale.screenHeight);

		// Hook HUD listeners into the world
		TutorialOverlay ui = gameUi;
		EntityOverlay overlay = ui.entityOverlay;
		GameWorld uiWorld = ui.world;
		e entityLayer = ui.entityLayer;
		NotificationPanel notificationPanel = ui.mainLayout.notificationPanel;
		m notificationContainer = ui.mainLayout.notificationContainer;
		NotificationWindow notificationWindow = ui.notificationWindow;
		EntityWidgetListener entityListener = new EntityWidgetListener(overlay, uiWorld, entityLayer);
		// One listener serves both characters and buildings.
		uiWorld.addEntityListener(Families.Character, entityListener);
		uiWorld.addEntityListener(Families.Building, entityListener);
		uiWorld.notification.registerNotifier(new NotificationDisplay(overlay, uiWorld, notificationWindow, notificationContainer, notificationPanel));

		super.show();
	}

	@Override
	public void resize(int width, int height) {

	}

	@Override
	public void pause() {

	}

	@Override
	public void resume() {
		// Rebind rendering resources
		rendering.rebind();
	}

	@Override
	public void hide() {
		// Remove all windows from the dialog host except for the "root" scene
		Array<b> children = getDialogHost().root.a;
		// Every window on the dialog host is removed except this screen's root, which is cleared
		// instead.
		for (b child : children) {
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
	public void showConfirm(String title, String message, Runnable yes, Runnable no) {
		super.showConfirm(title, message, yes, no);

		// noticeVisible is true while a confirmation is open, and clearNotice resets it.
		noticeVisible = true;
	}

	@Override
	public void clearNotice() {
		super.clearNotice();

		noticeVisible = false;
	}

	@Override
	public void dispose() {
		super.dispose();
	}
}
