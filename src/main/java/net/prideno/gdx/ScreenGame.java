/*
 * Runs the libGDX application lifecycle and hands resize, render, pause and resume to one current
 * GameScreen. create builds the context, a shared batch, shape renderer and font, and an input
 * multiplexer installed as the input processor. setScreen retires the old screen and puts the new
 * screen's stage at the front of that multiplexer, while postScreen defers the switch to the next
 * frame. dispose releases the current screen, the shared objects and any registered disposables.
 */
package net.prideno.gdx;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.GdxRuntimeException;

import net.prideno.app.ApplicationLabels;
import net.prideno.gdx.context.GameContext;
import net.prideno.gdx.screens.base.GameScreen;

public abstract class ScreenGame implements ApplicationListener, ApplicationLabels {

	private GameContext context;

	public SpriteBatch batch;
	public ShapeRenderer shapeRenderer;
	public BitmapFont font;
	public InputMultiplexer stage;
	public GameScreen currentScreen;

	public String version = "dev";
	private boolean paused;

	public final Array<Disposable> disposables = new Array<Disposable>();

	public abstract GameContext createContext();

	@Override
	public void create() {
		context = createContext();
		stage = new InputMultiplexer();

		// Read TXT version_number
		try {
			// A missing or unreadable version.txt throws GdxRuntimeException, which is swallowed
			// so version stays "dev".
			version = Gdx.files.internal("version.txt").readString();
		}
		catch (GdxRuntimeException e) {}

		// Prepare common objects needed in most screens.
		batch = new SpriteBatch();
		shapeRenderer = new ShapeRenderer();
		// Lets begin() be called without a shape type and the type be switched with set() while
		// drawing.
		shapeRenderer.setAutoShapeType(true);

		// Prepare the font.
		font = new BitmapFont();
		font.setColor(Color.YELLOW);

		// Installed once; screens join this multiplexer instead of replacing the input processor.
		Gdx.input.setInputProcessor(stage);
	}

	@Override
	public void resize(int width, int height) {
		if (currentScreen != null) currentScreen.resize(width, height);
	}

	@Override
	public final void render() {

		final float delta = Gdx.graphics.getDeltaTime();
		// Only suspendRendering sets this flag; the lifecycle pause() forwards to the screen and
		// leaves it unchanged.
		if (!paused) renderScreen(delta);
	}

	public void renderScreen(float deltaTime) {
		if (currentScreen != null) currentScreen.render(deltaTime);
	}

	@Override
	public void pause() {
		if (currentScreen != null) currentScreen.pause();
	}

	@Override
	public void resume() {
		if (currentScreen != null) currentScreen.resume();
	}

	private GameScreen getCurrentScreen() {
		return currentScreen;
	}

	public final void postScreen(final GameScreen screen) {
		// postRunnable runs the switch on the application thread before the next frame, not during
		// the caller's current frame.
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public final void run() {
				setScreen(screen);
			}
		});
	}

	public final void postScreen(final GameScreen screen, final Runnable callback) {
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public final void run() {
				setScreen(screen, callback);
			}
		});
	}

	private static void noop() {}

	public void setScreen(GameScreen screen) {
		setScreen(screen, null);
	}

	public void setScreen(GameScreen screen, Runnable callback) {
		GameScreen previous = currentScreen;
		if (previous != null) {
			stage.removeProcessor(previous.getStage());
			previous.hide();
			// Cancelling every touch focus keeps pending touch events from reaching a stage that
			// is about to be disposed.
			previous.getStage().cancelTouchFocusExcept((EventListener) null, (Actor) null);
			previous.dispose();
		}
		currentScreen = screen;
		// Runs after currentScreen is assigned but before show(), and runs even when the new
		// screen is null.
		if (callback != null) callback.run();
		if (currentScreen != null) {
			currentScreen.show();
			// The new screen receives input before any other processor
			Stage processor = currentScreen.getStage();
			if (processor == null) throw new NullPointerException("processor cannot be null");
			stage.addProcessor(0, processor);
			// show() receives no size, so the new screen is sized to the current window here.
			currentScreen.resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		}
	}

	private void suspendRendering() {
		paused = true;
	}

	private void resumeRendering() {
		paused = false;
	}

	public void flush() {
		Gdx.app.exit();
	}

	private String getWindowTitle() {
		return "Example Studio/" + getVersionName();
	}

	@Override
	public final String getPackageName() {
		return getClass().getPackage().getName();
	}

	public GameContext getContext() {
		return context;
	}

	private SpriteBatch getBatch() {
		return batch;
	}

	private ShapeRenderer getShapeRenderer() {
		return shapeRenderer;
	}

	private BitmapFont getFont() {
		return font;
	}

	private InputMultiplexer getStage() {
		return stage;
	}

	private void registerDisposable(Disposable disposable) {
		disposables.add(disposable);
	}

	@Override
	public void dispose() {
		if (currentScreen != null) {
			currentScreen.hide();
			currentScreen.dispose();
		}
		batch.dispose();
		shapeRenderer.dispose();
		font.dispose();
		// Registered disposables are released last, in the order they were added.
		for (Disposable disposable : disposables) {
			disposable.dispose();
		}
	}
}
