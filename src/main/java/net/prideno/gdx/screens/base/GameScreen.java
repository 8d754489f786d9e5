package net.prideno.gdx.screens.base;

import com.badlogic.gdx.Screen;
import com.badlogic.gdx.scenes.scene2d.Stage;

/**
 * A screen of a {@link net.prideno.gdx.ScreenGame}, whose stage receives input while it is current.
 */
public abstract class GameScreen implements Screen {

	public abstract Stage getStage();
}
