/*
 * A loading screen that shows the skin's condor_ico image, scaled to fit, over the game background
 * color, and pulses it while shown. Off the desktop it switches the stage to a ScreenViewport. Its
 * constructor removes the most recently added listener on the stage root.
 */
package net.prideno.sacrifices.ui.screens;

import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.viewport.ScreenViewport;

import net.prideno.condor.gameplay.Actors;
import net.prideno.sacrifices.SacrificesGame;
import net.prideno.sacrifices.core.GameAssets;

public class CondorLoadingScreen extends LoadingScreen {
	
	private final Image icon;

	public CondorLoadingScreen(final SacrificesGame game, final Skin skin) {
		super(game, skin);
		
		if (!SacrificesGame.isDesktop()) {
			// Off the desktop, the stage uses a ScreenViewport instead.
			stage.setViewport(new ScreenViewport());
		}
		setBackgroundColor(GameAssets.getBackgroundColor());
		
		icon = new Image(skin.getDrawable("condor_ico"), Scaling.fit);
		root.add(icon).grow();
		
		stage.getRoot().getListeners().pop();
	}
	
	@Override
	public final void show() {
		super.show();
		
		// Alpha snaps to 0 at once, then loops forever: fade in over one second, fade out over one
		// second.
		Actors.replaceAction(icon, com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(
				com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha(0f, 0f, null),
				com.badlogic.gdx.scenes.scene2d.actions.Actions.forever(com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(
						com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha(1f, 1f, null),
						com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha(0f, 1f, null)))));
	}

}
