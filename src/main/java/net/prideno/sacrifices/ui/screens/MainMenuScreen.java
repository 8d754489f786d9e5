package net.prideno.sacrifices.ui.screens;

import com.badlogic.gdx.graphics.g2d.r;
import com.badlogic.gdx.math.n;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.a.a_2;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.f;
import com.badlogic.gdx.scenes.scene2d.ui.g;
import com.badlogic.gdx.scenes.scene2d.utils.d;
import com.badlogic.gdx.scenes.scene2d.utils.q;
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

public class MainMenuScreen extends BaseScreen {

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
				// Release builds fade out for half a second before flushing; other builds flush at
				// once.
				if (game.isReleaseBuild()) {
					fadeOutThen(0.5f, new Runnable() {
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
		r loadingAtlas = game.assets.getAsset("data/Parallax/Parallax.atlas", r.class);
		f image4 = new f(new q(loadingAtlas.a("parallax_4")), Scaling.fillY);
		f image3 = new f(new q(loadingAtlas.a("parallax_3")), Scaling.fillY);
		f image2 = new f(new q(loadingAtlas.a("parallax_2")), Scaling.fillY);
		f image1 = new f(new q(loadingAtlas.a("parallax_1")), Scaling.fillY);
		// Each layer moves by its speed times the pointer's offset from the table centre, so
		// nearer layers (higher speed) move more.
		parallaxBackground.addLayer(image4, .01f);
		parallaxBackground.addLayer(image3, .02f);
		parallaxBackground.addLayer(image2, .03f);
		parallaxBackground.addLayer(image1, .04f);
		
		// Logo
		f logo = new f(skin.e("fapologo"));
		logo.setTouchable(Touchable.disabled);
		
		// Buttons
		continueButton = new TextButton(localization.mainContinue(), skin, "button-large");
		// Reopens the game named by the "lastGame" setting, or the first save when that name is
		// unset or unknown. Otherwise it opens name input for slot 0.
		continueButton.addListener(new d() {
			@Override
			public void a(com.badlogic.gdx.scenes.scene2d.b event) {
				// Play click sound
				playClick();
				
				// Open the last game (or the first known one),
				// otherwise ask for a name for a new game
				if (game.getShapeRenderer()) {
					GameWorldMetadata metadata = null;
					String lastGame = game.settings.getString("lastGame");
					if (lastGame != null) {
						metadata = game.getGameMetadata(lastGame);
					}
					game.loadGame(metadata == null ? (GameWorldMetadata) game.saves.getAll().values().next() : metadata);
				} else {
					NameInputScreen nextScreen = game.screenManager.nameInput();
					nextScreen.slot = 0;
					game.setScreen(nextScreen);
				}
			}
		});
		
		newGameButton = new TextButton(localization.mainGames(), skin, "button-large");
		newGameButton.addListener(new d() {
			@Override
			public void a(com.badlogic.gdx.scenes.scene2d.b event) {
				// Play click sound
				playClick();
				
				// Go to games
				game.setScreen(game.screenManager.games());
			}
		});
		
		Button quitButton = new TextButton(localization.mainExit(), skin, "button-large");
		quitButton.addListener(new d() {
			@Override
			public void a(com.badlogic.gdx.scenes.scene2d.b event) {
				// Play click sound
				playClick();
				
				// then exit
				exitListener.onBack();
			}
		});

		// Icons
		SkinImageButton options = new SkinImageButton(skin, "button-circle-big");
		options.setIcon("options_ico");
		options.setIconSize(UiScale.xDimension(200f), UiScale.yDimension(200f));
		options.addListener(new d() {
			@Override
			public void a(com.badlogic.gdx.scenes.scene2d.b event) {
				playClick();
				game.setScreen(game.screenManager.settings());
			}
		});
		SkinImageButton credits = new SkinImageButton(skin, "button-circle-big");
		credits.setIcon("credits_ico");
		credits.setIconSize(UiScale.xDimension(200f), UiScale.yDimension(200f));
		credits.addListener(new d() {
			@Override
			public void a(com.badlogic.gdx.scenes.scene2d.b event) {
				playClick();
				
				GameAssets gameAssets = game.assets;
				
				// The credits assets are unloaded, then loaded again by the loading screen before
				// the credits screen is shown.
				gameAssets.unloadArray(gameAssets.creditsAssets);
				// Prepare loading
				LoadingScreen loading = game.screenManager.loading();
				// Run the loading tasks, then show the credits
				loading.load(new SequenceTask(
						game.resumeRendering(),
						new AssetLoadingTask(game.assets)
					),
					new Runnable() {
						@Override
						public void run() {
							// The credits screen is created once, then reused on later visits.
							ScreenManager screens = game.screenManager;
							if (screens.creditsScreen == null) {
								screens.creditsScreen = new CreditsScreen(screens.game, screens.skin);
							}
							game.setScreen(screens.creditsScreen);
						}
					}
				);
				
				// load() is called before the screen switch, so the loading screen already holds
				// its task when it first renders.
				game.setScreen(loading);
			}
		});
		
		final Table buttons = new Table(skin);
		buttons.q_2.a(UiScale.xDimension(400f), UiScale.yDimension(140f)).o(UiScale.yDimension(30f));
		buttons.j();
		buttons.c(continueButton);
		buttons.j();
		buttons.c(newGameButton);
		buttons.j();
		buttons.c(quitButton);
		
		Table content = new Table(skin);
		content.j();
		content.c(logo).a(3).a(UiScale.xDimension(916f), UiScale.yDimension(493f)).m(UiScale.yDimension(30f));
		content.j().g().o(UiScale.yDimension(30f));
		content.c(options).f().a(UiScale.xDimension(200f), UiScale.yDimension(200f)).n(UiScale.xDimension(30f));
		content.c(buttons).l();
		content.c(credits).h().a(UiScale.xDimension(200f), UiScale.yDimension(200f)).p(UiScale.xDimension(30f));
		
		final float screenWidth = UiScale.screenWidth;
		final float screenHeight = UiScale.screenHeight;

		Table parallaxContainer = new Table(skin);
		// The background is 10% larger than the screen in each dimension, leaving room for the
		// layers to shift.
		parallaxContainer.c(parallaxBackground).a(screenWidth * 1.1f, screenHeight * 1.1f);

		// Background and menu content are stacked in root, both at full screen size.
		root.a(parallaxContainer, content).a(screenWidth, screenHeight);
		
		backHandler.setListener(exitListener);
	}
	
	@Override
	public final void show() {
		super.show();

		final Translator localization = game.localization;

		// Evaluated on every show, so the label and the visibility of the games button follow the
		// current state rather than the state at construction.
		if (game.getShapeRenderer()) {
			continueButton.b(localization.translate("ui.main.continue"));
			newGameButton.setVisible(true);
		} else {
			continueButton.b(localization.translate("ui.main.new"));
			newGameButton.setVisible(false);
		}
		
		// While a tutorial is requested, both game buttons stay disabled.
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
	 * Stacked background layers that follow the pointer at per-layer speeds and drift back when
	 * the pointer leaves or lifts.
	 */
	static final class ParallaxTable extends Table {

		private final Array<com.badlogic.gdx.scenes.scene2d.b> layers = new Array<com.badlogic.gdx.scenes.scene2d.b>();
		private final FloatArray speeds = new FloatArray();
		/**
		 * moveLayers queues stopWander and resetLayers queues wander, so the two runnables keep
		 * handing off to each other.
		 */
		private final Runnable wander = new Runnable() {
			@Override
			public void run() {
				final float x = (n.b(-1f, 1f) + 0.5f) * getWidth();
				final float y = (n.b(-1f, 1f) + 0.5f) * getHeight();
				moveLayers(x, y, 4f);
			}
		};
		private final Runnable stopWander = new Runnable() {
			@Override
			public void run() {
				resetLayers();
			}
		};

		private final g hoverHandler;
		
		public ParallaxTable(Skin skin) {
			super(skin);
			
			hoverHandler = new g();
			c(hoverHandler).i();
			
			setTouchable(Touchable.enabled);
			b_3 = true;
			
			addListener(new com.badlogic.gdx.scenes.scene2d.f() {
				@Override
				public boolean a(InputEvent event, float x, float y, int pointer, int button) {
					onPointer(x, y);
					return true;
				}
				@Override
				public void a(InputEvent event, float x, float y, int pointer) {
					onPointer(x, y);
				}
				@Override
				public void b(InputEvent event, float x, float y, int pointer, int button) {
					resetLayers();
				}
				@Override
				public boolean a(InputEvent event, float x, float y) {
					a(event, x, y, 0);
					return false;
				}
				@Override
				public void b(InputEvent event, float x, float y, int pointer, com.badlogic.gdx.scenes.scene2d.b toActor) {
					resetLayers();
				}
			});
		}
		
		/**
		 * Pointer moves use a short 0.5s duration. Idle drift uses 4s.
		 */
		protected final void onPointer(float x, float y) {
			moveLayers(x, y, .5f);
		}
		
		/**
		 * Worked example: width 2000 gives centerX 1000, so x = 1500 with speed 0.04 gives dx =
		 * 20. replaceAction drops whatever the layer was already doing.
		 */
		protected final void moveLayers(float x, float y, float duration) {
			final float centerX = getWidth() / 2f;
			final float centerY = getHeight() / 2f;

			Array<com.badlogic.gdx.scenes.scene2d.b> actors = layers;
			final int size = actors.size;

			for (int i = 0; i < size; i++) {
				com.badlogic.gdx.scenes.scene2d.b layer = actors.get(i);

				// speeds is indexed in step with layers; addLayer keeps both arrays the same
				// length.
				final float speed = speeds.get(i);
				final float dx = (0f + x - centerX) * speed;
				final float dy = speed * (0f + y - centerY);

				Actors.replaceAction(layer, a_2.a(a_2.a(dx, dy, duration), a_2.a(stopWander)));
			}
		}

		protected final void resetLayers() {
			Array<com.badlogic.gdx.scenes.scene2d.b> actors = layers;

			for (com.badlogic.gdx.scenes.scene2d.b layer : actors) {
				Actors.replaceAction(layer, a_2.a(a_2.a(0f, 0f, 4.5f), a_2.a(wander)));
			}
		}

		/**
		 * Layers must be added back to front; each is also placed in hoverHandler.
		 */
		public final void addLayer(com.badlogic.gdx.scenes.scene2d.b layer, float speed) {
			layers.add(layer);
			speeds.add(speed);

			hoverHandler.a(layer);
		}
	}
}
