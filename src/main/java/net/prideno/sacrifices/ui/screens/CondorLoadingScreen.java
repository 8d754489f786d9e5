package net.prideno.sacrifices.ui.screens;

import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.f;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.viewport.ScreenViewport;

import net.prideno.condor.gameplay.Actors;
import net.prideno.sacrifices.SacrificesGame;
import net.prideno.sacrifices.core.GameAssets;

public class CondorLoadingScreen extends LoadingScreen {
	
	private final f icon;

	public CondorLoadingScreen(final SacrificesGame game, final Skin skin) {
		super(game, skin);
		
		if (SacrificesGame.suspendRendering()) {
			// With rendering suspended, the stage uses a ScreenViewport instead.
			stage.viewport = new ScreenViewport();
		}
		setBackgroundColor(GameAssets.getBackgroundColor());
		
		icon = new f(skin.e("condor_ico"), Scaling.fit);
		table.c(icon).i();
		
		// Removes the last listener on the stage root. Array.pop throws IllegalStateException if
		// the root has none.
		stage.root.getListeners().pop();
	}
	
	@Override
	public final void show() {
		super.show();
		
		Actors.replaceAction(icon, com.badlogic.gdx.scenes.scene2d.a.a_2.a(
				com.badlogic.gdx.scenes.scene2d.a.a_2.b(0f, 0f, null),
				com.badlogic.gdx.scenes.scene2d.a.a_2.a(com.badlogic.gdx.scenes.scene2d.a.a_2.a(
						com.badlogic.gdx.scenes.scene2d.a.a_2.b(1f, 1f, null),
						com.badlogic.gdx.scenes.scene2d.a.a_2.b(0f, 1f, null)))));
	}

}
