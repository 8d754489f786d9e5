/*
 * Builds the credits dialog: a carousel of animated Spriter staff figures at the bottom of a
 * stack, two wrapping, vertically scrollable text columns around a logo above it, and the condor
 * and close buttons on top. Each Staff constant feeds its animation and character maps to one
 * SpriterPlayer, and the resulting actor is both a carousel item and a target of one shared touch
 * listener. When not dragged, the carousel scrolls at a fixed speed in the last drag direction,
 * mirrors figures by the half they are in, and draws them in depth order. show starts the music
 * asset at the settings volume and hide releases it; back or close releases the credits assets and
 * returns to the main menu through the loading screen.
 */
package net.prideno.sacrifices.ui.screens;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.SnapshotArray;

import java.util.Comparator;

import net.prideno.gdx.audio.AtlasAsset;
import net.prideno.sacrifices.core.Translator;
import net.prideno.sacrifices.SacrificesGame;
import net.prideno.sacrifices.ui.BackButtonListener;
import net.prideno.sacrifices.ui.SceneUtils;
import net.prideno.sacrifices.ui.UiScale;
import net.prideno.sacrifices.ui.widgets.ChartLayout;
import net.prideno.sacrifices.ui.widgets.ColumnSpacing;
import net.prideno.sacrifices.ui.widgets.SkinImageButton;
import net.prideno.sacrifices.utils.loading.AssetLoadingTask;
import net.prideno.sacrifices.utils.spriter.SpriterFasterEntity;
import net.prideno.sacrifices.utils.spriter.SpriterPlayer;
import net.prideno.sacrifices.utils.spriter.SpriterPlayerActor;

public class CreditsScreen extends DialogScreen {

	/**
	 * Spriter actor whose touch area is a centred box smaller than its bounds.
	 */
	static final class CreditsStaffActor extends SpriterPlayerActor {
		
		private final float insetX, insetY;
		
		private CreditsStaffActor(SpriterPlayer player, float padding) {
			this(player, padding, padding);
		}

		public CreditsStaffActor(SpriterPlayer player, float insetX, float insetY) {
			super(player);

			// Each argument is the fraction of the size that stays touchable; the stored value is
			// the margin on each side. For example, 0.65 gives (1 - 0.65) * 0.5 = 0.175, so x from
			// 17.5% to 82.5% of the width hits. The clamp keeps each margin between 0 and half the
			// size.
			this.insetX = MathUtils.clamp(1f - insetX, 0f, 1f) * 0.5f;
			this.insetY = MathUtils.clamp(1f - insetY, 0f, 1f) * 0.5f;
		}
		
		@Override
		public Actor hit(float x, float y, boolean touchable) {
			// Same early exit as the default Actor.hit when touchable actors are requested.
			if (touchable && getTouchable() != Touchable.enabled)
				return null;

			// Only the inner part of the actor reacts to touches
			final float w = getWidth(), h = getHeight(), xi = insetX * w, yi = insetY * h;

			// x and y are local, and x + xi < w is the right margin test, x < w - xi.
			return (x >= xi && x+xi < w && y >= yi && y+yi < h) ? this : null;
		}
	}

	/**
	 * The order of ALL sets the order of the players array and of the carousel items.
	 */
	public enum Staff {
		Programmer(1, "Totem_Bombo1", "19M_a", "Dance_Bombo"),
		Designer(3, "Totem_Charango", "25M_c", "Dance_Charango"),
		Musician(2, "Totem_Pan1", "13M_b", "Dance_Pan"),
		
		;
		
		public static final Staff[] ALL = values();
		
		public final int musicIndex;
		final String animation;
		final String[] characterMaps;
		
		/**
		 * musicIndex must be a valid index into the given array, so Designer needs at least four
		 * sounds.
		 */
		private com.badlogic.gdx.audio.Sound pickMusic(com.badlogic.gdx.audio.Sound[] musics) {
			return musics[musicIndex];
		}
		private String getAnimation() {
			return animation;
		}
		private String[] getCharacterMaps() {
			return characterMaps;
		}
		
		private Staff(int musicIndex, String animation, String... mapNames) {
			this.musicIndex = musicIndex;
			this.animation = animation;
			this.characterMaps = mapNames;
		}
	}
	
	private final AtlasAsset totemFaith;
	/**
	 * One player per Staff constant, in the order of Staff.ALL.
	 */
	private final SpriterPlayer[] players;
	
	private float musicVolume;
	
	CreditsScreen(final SacrificesGame game, Skin uiSkin) {
		super(game, uiSkin);
		
		// Get services
		Translator t = game.localization;
		boolean hd = game.settings.getBoolean("hd", false);

		// Audio
		totemFaith = game.assets.getMusic("totem_faith_full");
		
		// Back button
		final net.prideno.sacrifices.ui.BackButtonListener backListener = new net.prideno.sacrifices.ui.BackButtonListener() {
			@Override
			public void onBack() {
				// Release the credits and the Spriter data, queue the menus
				game.assets.releaseCredits();
				game.assets.resetSpriter();
				game.assets.switchToParallax();
				
				// Clear screen manager
				game.screenManager.reset();

				AssetLoadingTask loadingTask = new AssetLoadingTask(game.assets);
				GameLoadingScreen screen = game.screenManager.getGameLoading();
				screen.started = false;
				screen.reversed = true;
				screen.load(loadingTask, new Runnable() {
					@Override
					public void run() {
						game.setScreen(game.screenManager.getMainMenu(), new Runnable() {
							@Override
							public void run() {
								game.sceneTransitions.start();
							}
						});
					}
				});
				game.setScreen(screen);
			}
		};
		
		// Condor button
		SkinImageButton condorButton = new SkinImageButton(uiSkin, "button-circle-big");
		condorButton.setImageUp("condor_ico");
		condorButton.moveTo(UiScale.xDimension(200), UiScale.yDimension(200));
		condorButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeListener.ChangeEvent event, Actor actor) {
				playClickSound();
				game.startCondorLoading(true);
			}
		});
		
		// Close button
		SkinImageButton closeButton = new SkinImageButton(uiSkin, "button-circle-big");
		closeButton.setImageUp("button-close");
		closeButton.moveTo(UiScale.xDimension(140), UiScale.yDimension(140));
		closeButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeListener.ChangeEvent event, Actor actor) {
				playClickSound();
				backListener.onBack();
			}
		});
		
		// Staff list
		// Part 1
		Label labelLeft = new Label(t.creditsStaffLeft(), uiSkin);
		labelLeft.setWrap(true);

		// Part 2
		Label labelRight = new Label(t.creditsStaffRight(), uiSkin);
		labelRight.setWrap(true);
		
		// Staff carousel
		SpriterFasterEntity staffEntity = game.assets.getSpriterEntity("Male");
		
		final Array<Actor> staffActors = new Array<Actor>();
		
		// Column spacing is a quarter of the shorter screen side, e.g. 1920x1080 gives 270.
		ChartLayout staffCarousel = new ChartLayout(new ColumnSpacing(Math.min(com.badlogic.gdx.Gdx.graphics.getWidth(), com.badlogic.gdx.Gdx.graphics.getHeight()) * .25f), true) {
			final Comparator<Actor> depthComparator = new Comparator<Actor>() {
				@Override
				public int compare(Actor o1, Actor o2) {
					// Descending Y, so higher figures are drawn first and lower ones overlap them.
					return Float.compare(o2.getY(), o1.getY());
				}
			};
			
			// Scratch list used to restore the child order after the depth-sorted draw.
			final Array<Actor> savedChildren = new Array<Actor>();
			
			// Sign of the last drag velocity; auto-scroll keeps going this way.
			float direction = 1f;
			
			@Override
			public void act(float delta) {
				final ChartLayout.CarouselSettings s = settings;
				final float centerY = getHeight() / 2f;
				final float velocity;
				
				// While dragging, the user's velocity is used and its sign remembered, with zero
				// counted as positive.
				if (s.dragging) {
					velocity = s.velocity;
					direction = velocity < 0 ? -1f : 1f;
				}
				else {
					// Otherwise the velocity is overwritten each frame with 50 in the remembered
					// direction.
					velocity = s.velocity = direction * 50f;
				}
				
				// Mirror actors depending on their half of the carousel and the scrolling direction
				for (Actor ca : getChildren()) {
					boolean upToDown = velocity > 0f;
					boolean pos = (ca.getY() + ca.getHeight() * .5f) > centerY;
					float sc = ca.getScaleX();
					// The rule is that scaleX is positive exactly when the scroll sign matches the
					// half: with velocity > 0, figures whose centre is above the middle face
					// positive and those below face negative. Flipping only the sign keeps the
					// UiScale magnitude.
					if ((upToDown == pos) != (sc > 0f)) {
						ca.setScaleX(sc * -1f);
					}
				}
				
				super.act(delta);
			}
			
			@Override
			protected void drawItems(Batch batch, float parentAlpha) {
				SnapshotArray<Actor> children = getChildren();
				
				// Sorting reorders the live child list, so it is saved here and restored after
				// drawing; every other use of the children keeps the order they were added in.
				savedChildren.addAll(children);
				
				children.sort(depthComparator);
				
				super.drawItems(batch, parentAlpha);
				
				children.clear();
				children.addAll(savedChildren);
				savedChildren.clear();
			}
		};
		
		ChartLayout.CarouselSettings carouselSettings = staffCarousel.settings;
		carouselSettings.deceleration = 20f;
		carouselSettings.maxVelocity = 5000f;
		
		// One listener on all staff actors; getListenerActor tells which figure was touched.
		final InputListener staffListener = new InputListener() {
			
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				Actor receiver = event.getListenerActor();
				
				for (Actor other : staffActors) {
					if (other != receiver) {
						other.clearActions();
						other.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha(0.3f, 0.5f, null));
					}
				}
				
				// Returning true makes this listener receive the touchUp for the same pointer.
				return true;
			}
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				Actor receiver = event.getListenerActor();
				
				for (Actor other : staffActors) {
					if (other != receiver) {
						// The other figures fade back to full opacity over 0.5 s.
						SceneUtils.replaceAction(other, com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha(1f, 0.5f, null));
					}
				}
			}
		};
		
		final Staff[] allStaff = Staff.ALL;
		// Base scale 2 in HD and 4 otherwise, then scaled per axis by UiScale.
		float staffScale = hd ? 2f : 4f; 
		
		players = new SpriterPlayer[allStaff.length];
		
		for (int i = 0; i < allStaff.length; i++) {
			Staff e = allStaff[i];

			SpriterPlayer player = new SpriterPlayer(staffEntity, e.getAnimation());
			players[i] = player;
			
			for (String map : e.getCharacterMaps()) {
				player.addCharacterMap(map);
			}
			
			// Only the central 65% of the width and 75% of the height react to touches (margins of
			// 17.5% and 12.5%).
			CreditsStaffActor actor = new CreditsStaffActor(player, .65f, .75f);
			actor.setUserObject(e);
			actor.setScale(UiScale.scaledX(staffScale), UiScale.scaledY(staffScale));
			actor.addListener(staffListener);
			
			staffActors.add(actor);
			
			staffCarousel.addItem(actor);
		}
		
		TextureAtlas uiAtlas = game.assets.getAsset("data/Credits/Credits.atlas", TextureAtlas.class);

		root.setBackground(new TextureRegionDrawable(uiAtlas.findRegion("credits-background")));
		
		Image logoImg = new Image(uiSkin.getDrawable("fapologo"), Scaling.fit, 2);
		logoImg.setTouchable(Touchable.disabled);
		
		Table staffPart1Table = new Table(uiSkin);
		staffPart1Table.add(labelLeft).width(UiScale.xDimension(500));
		ScrollPane staffListPart1 = new ScrollPane(staffPart1Table);
		staffListPart1.setScrollingDisabled(true, false);
		staffListPart1.isDragging();

		Table staffPart2Table = new Table(uiSkin);
		staffPart2Table.add(labelRight).width(UiScale.xDimension(500));
		ScrollPane staffListPart2 = new ScrollPane(staffPart2Table);
		staffListPart2.setScrollingDisabled(true, false);
		
		Table staffTable = new Table(uiSkin);
		staffTable.row().expandY().top().padTop(UiScale.yDimension(60));
		
		staffTable.add(staffListPart1).width(UiScale.xDimension(500)).padLeft(UiScale.xDimension(50)).padBottom(UiScale.yDimension(250));
		staffTable.add(logoImg).expandX().padTop(UiScale.yDimension(30));
		staffTable.add(staffListPart2).width(UiScale.xDimension(500)).padRight(UiScale.xDimension(20)).padBottom(UiScale.yDimension(250));

		Table carouselTable = new Table(uiSkin);
		carouselTable.add(staffCarousel).grow().padTop(UiScale.yDimension(300));
		
		Table buttonsTable = new Table(uiSkin);
		buttonsTable.row().expand().bottom().padBottom(UiScale.yDimension(30));
		
		buttonsTable.add(condorButton).size(UiScale.xDimension(200), UiScale.yDimension(200)).left().padLeft(UiScale.xDimension(30));
		buttonsTable.add(closeButton).size(UiScale.xDimension(200), UiScale.yDimension(200)).right().padRight(UiScale.xDimension(30));
		
		// Stack draws later children on top: carousel, then text and logo, then buttons.
		root.stack(carouselTable, staffTable, buttonsTable).grow();
		
		// Back button listener
		stage.addListener(backListener);
	}
	
	@Override
	public void show() {
		SacrificesGame game = SacrificesGame.instance;

		// Transitions stop while the credits show; the back path starts them again after the main
		// menu is set.
		game.sceneTransitions.stop();
		
		musicVolume = game.settings.getVolume();

		// The volume is set before activate, so playback starts at the settings volume.
		totemFaith.setActive(true);
		totemFaith.setVolume(musicVolume);
		totemFaith.activate();
		
		super.show();
	}

	@Override
	public void hide() {
		// The music is released on every hide and activated again on the next show.
		totemFaith.setActive(false);
		totemFaith.release();
		
		super.hide();
	}
	
}
