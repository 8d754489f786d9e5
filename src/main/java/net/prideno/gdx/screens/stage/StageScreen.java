package net.prideno.gdx.screens.stage;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.viewport.Viewport;

import net.prideno.gdx.ScreenGame;
import net.prideno.gdx.screens.base.GameScreen;

/**
 * A screen drawn by a scene2d stage over a background colour. Its content goes in root; the
 * debugOverlay table lies above it. show applies the debug switches: debug outlines the actors,
 * debugSystem prints the frame rate and memory. A screen that is not interactive lets touches
 * through root to its children only; the overlay always does.
 */
public class StageScreen extends GameScreen {

	public final Stage stage;
	public final Table root;
	public final Table debugOverlay;
	public final SpriteBatch batch;
	public final ShapeRenderer shapeRenderer;

	public boolean interactive = true;
	public boolean debug, test, debugSystem;

	private final BitmapFont font;
	private final Color backgroundColor = new Color(Color.BLACK);

	public StageScreen(ScreenGame game, Skin skin, Viewport viewport) {
		batch = game.batch;
		shapeRenderer = game.shapeRenderer;
		font = game.font;

		stage = new Stage(viewport, batch);

		root = new Table(skin);
		root.setFillParent(true);
		stage.addActor(root);

		debugOverlay = new Table(skin);
		debugOverlay.setFillParent(true);
		stage.addActor(debugOverlay);
	}

	/**
	 * Applies the screen's switches; show calls it.
	 */
	public void create() {
		stage.setDebugAll(debug);
		Touchable touchable = interactive ? Touchable.enabled : Touchable.childrenOnly;
		root.setTouchable(touchable);
		debugOverlay.setTouchable(Touchable.childrenOnly);
	}

	public void setBackgroundColor(Color color) {
		backgroundColor.set(color);
	}

	@Override
	public Stage getStage() {
		return stage;
	}

	@Override
	public void show() {
		create();
	}

	@Override
	public void render(float delta) {
		renderScreen(delta);
	}

	/**
	 * Clears to the background colour, acts and draws the stage.
	 */
	public void renderScreen(float delta) {
		Gdx.gl.glClearColor(backgroundColor.r, backgroundColor.g, backgroundColor.b, backgroundColor.a);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		act(delta);
		stage.draw();

		if (debugSystem) {
			batch.setProjectionMatrix(stage.getCamera().combined);
			batch.begin();
			font.draw(batch, Gdx.graphics.getFramesPerSecond() + " fps, " + (Gdx.app.getJavaHeap() >> 20) + " MB", 8f, stage.getHeight() - 8f);
			batch.end();
		}
	}

	protected void act(float delta) {
		stage.act(delta);
	}

	@Override
	public void resize(int width, int height) {
		stage.getViewport().update(width, height, true);
	}

	@Override
	public void pause() {}

	@Override
	public void resume() {}

	@Override
	public void hide() {}

	@Override
	public void dispose() {
		stage.dispose();
	}
}
