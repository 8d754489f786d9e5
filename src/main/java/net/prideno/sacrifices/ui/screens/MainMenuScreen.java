/*
 * Builds the main menu: a layered parallax background with the logo, the continue, games and exit
 * buttons, and options and credits icons stacked on top of it. Continue resumes a saved game or
 * opens name input. Credits first queues its assets and runs them through the loading screen,
 * which then shows the credits screen. show relabels and hides buttons according to whether saves
 * exist, and disables them while a tutorial is requested. The nested ParallaxTable shifts its
 * layers toward the pointer, and when left idle keeps them drifting between random points and the
 * origin.
 */
package net.prideno.sacrifices.ui.screens;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.FloatArray;
import com.badlogic.gdx.utils.Scaling;

import net.prideno.condor.gameplay.Actors;
import net.prideno.sacrifices.SacrificesGame;
import net.prideno.sacrifices.core.GameAssets;
import net.prideno.sacrifices.core.Translator;
import net.prideno.sacrifices.game.GameWorldMetadata;
import net.prideno.sacrifices.ui.BackButtonListener;
import net.prideno.sacrifices.ui.UiScale;
import net.prideno.sacrifices.ui.widgets.SkinImageButton;
import net.prideno.sacrifices.utils.loading.AssetLoadingTask;
import net.prideno.sacrifices.utils.loading.SequenceTask;

public class MainMenuScreen extends DialogScreen {

	private final TextButton continueButton;
	private final Button newGameButton;

	private final SacrificesGame game;
	
	MainMenuScreen(final SacrificesGame game, Skin skin) {
		super(game, skin);

		this.game = game;
		
		// Back button handler
		final BackButtonListener exitListener = new BackButtonListener() {
			
			@Override
			public void onBack() {
				// Release builds fade the screen out over half a second before flushing; other
				// builds flush at once.
				if (game.isReleaseBuild()) {
					fadeOut(0.5f, new Runnable() {
						@Override
						public void run() {
							game.flush();
						}
					});
				} else {
					game.flush();
				}
			}
		};
		
		final Translator localization = game.localization;
		
		// Parallax background
		ParallaxTable parallaxBackground = new ParallaxTable(skin);
		// Layers are added back to front with rising speeds, so the nearest image (parallax_1)
		// moves four times as far as the farthest for the same pointer offset.
		TextureAtlas loadingAtlas = game.assets.getAsset("data/Parallax/Parallax.atlas", TextureAtlas.class);
		Image image4 = new Image(new TextureRegionDrawable(loadingAtlas.findRegion("parallax_4")), Scaling.fillY);
		Image image3 = new Image(new TextureRegionDrawable(loadingAtlas.findRegion("parallax_3")), Scaling.fillY);
		Image image2 = new Image(new TextureRegionDrawable(loadingAtlas.findRegion("parallax_2")), Scaling.fillY);
		Image image1 = new Image(new TextureRegionDrawable(loadingAtlas.findRegion("parallax_1")), Scaling.fillY);
		parallaxBackground.addLayer(image4, .01f);
		parallaxBackground.addLayer(image3, .02f);
		parallaxBackground.addLayer(image2, .03f);
		parallaxBackground.addLayer(image1, .04f);
		
		// Logo
		Image logo = new Image(skin.getDrawable("fapologo"));
		// Without touch on the logo, pointer events over it fall through to the parallax table
		// beneath, so hovering there still moves the layers.
		logo.setTouchable(Touchable.disabled);
		
		// Buttons
		continueButton = new TextButton(localization.mainContinue(), skin, "button-large");
		continueButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeListener.ChangeEvent changeEvent, com.badlogic.gdx.scenes.scene2d.Actor event) {
				// Play click sound
				playClickSound();
				
				// Open the last game (or the first known one),
				// otherwise ask for a name for a new game
				if (game.saveStorage.hasSaves()) {
					GameWorldMetadata metadata = null;
					String lastGame = game.settings.getString("lastGame");
					// A missing lastGame setting, or one that no longer matches stored metadata,
					// falls back to the first entry of the metadata index. hasSaves has been
					// checked, so that entry is taken to exist.
					if (lastGame != null) {
						metadata = game.saveStorage.getMetadata(lastGame);
					}
					game.loadGame(metadata == null ? (GameWorldMetadata) game.saveStorage.getMetadataIndex().values().next() : metadata);
				} else {
					NameInputScreen nextScreen = game.screenManager.getNameInput();
					// Continue with no saves always creates the new game in slot 0.
					nextScreen.slot = 0;
					game.setScreen(nextScreen);
				}
			}
		});
		
		newGameButton = new TextButton(localization.mainGames(), skin, "button-large");
		newGameButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeListener.ChangeEvent changeEvent, com.badlogic.gdx.scenes.scene2d.Actor event) {
				// Play click sound
				playClickSound();
				
				// Go to games
				game.setScreen(game.screenManager.getGameManagement());
			}
		});
		
		Button quitButton = new TextButton(localization.mainExit(), skin, "button-large");
		quitButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeListener.ChangeEvent changeEvent, com.badlogic.gdx.scenes.scene2d.Actor event) {
				// Play click sound
				playClickSound();
				
				// then exit
				exitListener.onBack();
			}
		});

		// Icons
		SkinImageButton options = new SkinImageButton(skin, "button-circle-big");
		options.setImageUp("options_ico");
		options.moveTo(UiScale.xDimension(200f), UiScale.yDimension(200f));
		options.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeListener.ChangeEvent changeEvent, com.badlogic.gdx.scenes.scene2d.Actor event) {
				playClickSound();
				game.setScreen(game.screenManager.getSettings());
			}
		});
		SkinImageButton credits = new SkinImageButton(skin, "button-circle-big");
		credits.setImageUp("credits_ico");
		credits.moveTo(UiScale.xDimension(200f), UiScale.yDimension(200f));
		credits.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeListener.ChangeEvent changeEvent, com.badlogic.gdx.scenes.scene2d.Actor event) {
				playClickSound();
				
				GameAssets gameAssets = game.assets;
				
				// The credits assets are queued, then loaded by the loading screen before the
				// credits screen is shown.
				gameAssets.loadArray(gameAssets.creditsAssets);
				// Prepare loading
				LoadingScreen loading = game.screenManager.getGameLoading();
				// Run the loading tasks, then show the credits
				loading.load(new SequenceTask(
						game.preloadSpriter(),
						new AssetLoadingTask(game.assets)
					),
					new Runnable() {
						@Override
						public void run() {
							ScreenFactory screens = game.screenManager;
							// The credits screen is built lazily on first completion and reused on
							// later visits.
							if (screens.credits == null) {
								screens.credits = new CreditsScreen(screens.app, screens.skin);
							}
							game.setScreen(screens.credits);
						}
					}
				);
				
				game.setScreen(loading);
			}
		});
		
		final Table buttons = new Table(skin);
		// Every cell in the button column gets the same scaled size and bottom gap.
		buttons.defaults().size(UiScale.xDimension(400f), UiScale.yDimension(140f)).padBottom(UiScale.yDimension(30f));
		buttons.row();
		buttons.add(continueButton);
		buttons.row();
		buttons.add(newGameButton);
		buttons.row();
		buttons.add(quitButton);
		
		Table content = new Table(skin);
		content.row();
		// colspan(3) lets the logo span the options, buttons and credits cells of the row below.
		content.add(logo).colspan(3).size(UiScale.xDimension(916f), UiScale.yDimension(493f)).padTop(UiScale.yDimension(30f));
		content.row().bottom().padBottom(UiScale.yDimension(30f));
		content.add(options).left().size(UiScale.xDimension(200f), UiScale.yDimension(200f)).padLeft(UiScale.xDimension(30f));
		// expand gives the middle cell all spare space, which pushes the two icons to the screen
		// edges.
		content.add(buttons).expand();
		content.add(credits).right().size(UiScale.xDimension(200f), UiScale.yDimension(200f)).padRight(UiScale.xDimension(30f));
		
		final float screenWidth = UiScale.screenWidth;
		final float screenHeight = UiScale.screenHeight;

		Table parallaxContainer = new Table(skin);
		// The parallax table is 10% larger than the screen in each dimension, while the stack cell
		// itself stays at screen size.
		parallaxContainer.add(parallaxBackground).size(screenWidth * 1.1f, screenHeight * 1.1f);

		root.stack(parallaxContainer, content).size(screenWidth, screenHeight);
		
		stage.addListener(exitListener);
	}
	
	@Override
	public final void show() {
		super.show();

		final Translator localization = game.localization;

		// With saves the first button reads continue and games is shown; without saves it reads
		// new and games is hidden, matching the branch in its click handler.
		if (game.saveStorage.hasSaves()) {
			continueButton.setText(localization.translate("ui.main.continue"));
			newGameButton.setVisible(true);
		} else {
			continueButton.setText(localization.translate("ui.main.new"));
			newGameButton.setVisible(false);
		}
		
		// Both buttons stay disabled while a tutorial is requested. Quit and the icons remain
		// usable.
		boolean playing = game.tutorialRequested;
		continueButton.setDisabled(playing);
		newGameButton.setDisabled(playing);
	}
	
	@Override
	public final void render(float delta) {
		super.render(delta);
	}
	
	@Override
	public final void hide() {
		super.hide();
	}

	/**
	 * Holds background layers in a Stack and moves each layer by the pointer's offset from the
	 * table centre times that layer's speed. layers and speeds are parallel arrays that addLayer
	 * fills together, so index i in one matches index i in the other.
	 */
	static final class ParallaxTable extends Table {

		private final Array<com.badlogic.gdx.scenes.scene2d.Actor> layers = new Array<com.badlogic.gdx.scenes.scene2d.Actor>();
		private final FloatArray speeds = new FloatArray();
		/**
		 * Idle loop: a move ends by running stopWander, which eases every layer back to the origin
		 * over 4.5 s and then runs wander. wander moves toward a random point over 4 s, and that
		 * move ends in stopWander again, so the drift repeats.
		 */
		private final Runnable wander = new Runnable() {
			@Override
			public void run() {
				// random(-1, 1) + 0.5 puts the target anywhere from -0.5 to 1.5 times the size.
				// With width 1000 and a roll of 0.2, x = 700.
				final float x = (MathUtils.random(-1f, 1f) + 0.5f) * getWidth();
				final float y = (MathUtils.random(-1f, 1f) + 0.5f) * getHeight();
				moveLayers(x, y, 4f);
			}
		};
		private final Runnable stopWander = new Runnable() {
			@Override
			public void run() {
				resetLayers();
			}
		};

		private final Stack hoverHandler;
		
		public ParallaxTable(Skin skin) {
			super(skin);
			
			hoverHandler = new Stack();
			add(hoverHandler).grow();
			
			setTouchable(Touchable.enabled);
			setTransform(true);
			
			addListener(new com.badlogic.gdx.scenes.scene2d.InputListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					onPointer(x, y);
					return true;
				}
				@Override
				public void touchDragged(InputEvent event, float x, float y, int pointer) {
					onPointer(x, y);
				}
				@Override
				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
					resetLayers();
				}
				@Override
				public boolean mouseMoved(InputEvent event, float x, float y) {
					// Mouse hover reuses the drag path but returns false, so the move is not
					// marked as handled.
					touchDragged(event, x, y, 0);
					return false;
				}
				@Override
				public void exit(InputEvent event, float x, float y, int pointer, com.badlogic.gdx.scenes.scene2d.Actor toActor) {
					resetLayers();
				}
			});
		}
		
		protected final void onPointer(float x, float y) {
			moveLayers(x, y, .5f);
		}
		
		protected final void moveLayers(float x, float y, float duration) {
			final float centerX = getWidth() / 2f;
			final float centerY = getHeight() / 2f;

			Array<com.badlogic.gdx.scenes.scene2d.Actor> actors = layers;
			final int size = actors.size;

			for (int i = 0; i < size; i++) {
				com.badlogic.gdx.scenes.scene2d.Actor layer = actors.get(i);

				final float speed = speeds.get(i);
				// Example: a 1000x600 table with the pointer at (800, 300) gives a centre of (500,
				// 300). With speed .04 the layer moves to (12, 0).
				final float dx = (0f + x - centerX) * speed;
				final float dy = speed * (0f + y - centerY);

				// Each layer's move ends in stopWander, so releasing control after any move starts
				// the return-and-drift cycle.
				Actors.replaceAction(layer, Actions.sequence(Actions.moveTo(dx, dy, duration), Actions.run(stopWander)));
			}
		}

		protected final void resetLayers() {
			Array<com.badlogic.gdx.scenes.scene2d.Actor> actors = layers;

			for (com.badlogic.gdx.scenes.scene2d.Actor layer : actors) {
				Actors.replaceAction(layer, Actions.sequence(Actions.moveTo(0f, 0f, 4.5f), Actions.run(wander)));
			}
		}

		/**
		 * Speeds must be added in the same order as their layers, since moveLayers pairs them by
		 * index.
		 */
		public final void addLayer(com.badlogic.gdx.scenes.scene2d.Actor layer, float speed) {
			layers.add(layer);
			speeds.add(speed);

			hoverHandler.addActor(layer);
		}
	}
}
