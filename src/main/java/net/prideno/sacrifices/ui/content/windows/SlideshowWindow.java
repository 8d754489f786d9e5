/*
 * Shows a click-through sequence of full-window slides, each an atlas image with a translated
 * caption and optionally a looping narration track. Subclasses supply each page's image, text and
 * sound names, while the base class owns paging, fade timing and sound lifetimes. select() loads
 * the intro assets and shows page 1, each click advances through nextPage(), and deselect() fades
 * everything out, later marking the slideshow finished and unloading the assets. Input is switched
 * off during every transition and is turned back on only by the action queued in showPage().
 */
package net.prideno.sacrifices.ui.content.windows;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.Timer;

import net.prideno.gdx.audio.AtlasAsset;
import net.prideno.gdx.audio.MusicEffects;
import net.prideno.sacrifices.SacrificesGame;
import net.prideno.sacrifices.core.GameAssets;
import net.prideno.sacrifices.core.Translator;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.rendering.SoundSystem;
import net.prideno.sacrifices.ui.SceneUtils;
import net.prideno.sacrifices.ui.UiScale;
import net.prideno.sacrifices.ui.content.ContentHost;
import net.prideno.sacrifices.ui.content.SelectionListener;

public abstract class SlideshowWindow extends Table implements SelectionListener {

	public static final class IntroSlideshow extends SlideshowWindow {

		public IntroSlideshow(Skin skin, GameWorld world, ContentHost host) {
			super(skin, world, host, 5);
		}

		@Override
		protected final String getImageName(int pageIndex) {
			return "intro-" + pageIndex;
		}

		@Override
		protected final String getDescription(Translator messages, int pageIndex) {
			return messages.translate(messages.format("game.tutorial.intro", pageIndex));
		}

		@Override
		protected final String getSoundName(int pageIndex) {
			return "tutointro" + pageIndex;
		}

		@Override
		public final void select() {
			sound.playUIMusic("tutointroall");
			super.select();
		}

		@Override
		public final void deselect() {
			// super.deselect() only queues the fade-out, so the UI music stops at once rather than
			// after the slides have faded.
			super.deselect();
			sound.stopUIMusic();
		}
	}

	/**
	 * A single page that reuses the "intro-1" image with a fixed caption and no narration, so
	 * showPage() skips sound handling; a notification sound plays once the page is shown.
	 */
	public static final class ConclusionSlideshow extends SlideshowWindow {

		public ConclusionSlideshow(Skin skin, GameWorld world, ContentHost host) {
			super(skin, world, host, 1);
		}

		@Override
		protected final String getImageName(int pageIndex) {
			return "intro-" + pageIndex;
		}

		@Override
		protected final String getDescription(Translator messages, int pageIndex) {
			return messages.translate("game.tutorial.conclusion");
		}

		@Override
		protected final String getSoundName(int pageIndex) {
			return null;
		}

		@Override
		public final void select() {
			super.select();
			sound.playUISound("notifgood");
		}
	}

	private final ContentHost callbacks;
	protected final SoundSystem sound;
	private final GameAssets assets;
	private final Translator messages;

	/**
	 * pageIndex runs from 1 to pageCount while a page is shown, and is 0 before the first select()
	 * or after the last click.
	 */
	private final int pageCount;
	private int pageIndex;

	private final TextureRegionDrawable slideDrawable = new TextureRegionDrawable();
	private final Image slideImage;
	private final Label descriptionLabel;
	private final Table textBar;
	private final Label titleLabel;

	private boolean finished;
	/**
	 * Tracks started by showPage() stay here while they fade out, and act() keeps updating them
	 * until their update reports completion.
	 */
	private final Array<AtlasAsset> activeSounds = new Array<>();

	SlideshowWindow(Skin skin, GameWorld world, ContentHost callbacks, int length) {
		super(skin);

		SacrificesGame app = world.app;
		messages = app.localization;
		assets = app.assets;
		sound = world.sound;
		this.callbacks = callbacks;
		pageCount = length;

		setTouchable(Touchable.disabled);

		slideImage = new Image(slideDrawable);
		slideImage.setScaling(Scaling.fit);

		descriptionLabel = new Label("", skin, "bigger");
		descriptionLabel.setAlignment(Align.bottom);
		descriptionLabel.setWrap(true);

		Image textBarBackground = new Image(skin.getDrawable("text-bar"));
		textBarBackground.setScaling(Scaling.stretch);

		textBar = new Table(skin);
		textBar.stack(textBarBackground, descriptionLabel).width(UiScale.xDimension(1600)).expand().bottom().padBottom(UiScale.yDimension(40));

		titleLabel = new Label(messages.modalContinue(), skin, "big");

		row();
		stack(slideImage, textBar).size(UiScale.xDimension(1788), UiScale.yDimension(994));
		row();
		add(titleLabel).expandX().center().padBottom(UiScale.yDimension(50));

		addListener(new ClickListener() {
			@Override
			public final void clicked(InputEvent event, float x, float y) {
				nextPage();
			}
		});
	}

	@Override
	public void select() {
		GameAssets assets = SacrificesGame.instance.assets;
		// finishLoading() blocks until the intro assets are ready, because showPage() fetches the
		// atlas and music straight away.
		assets.loadArray(assets.introAssets);
		assets.assetManager.finishLoading();

		// With pageIndex at 0 this shows page 1 without the hide transition, while the window
		// fades in from transparent over 0.45 s.
		nextPage();
		addAction(Actions.sequence(Actions.alpha(0f, 0f, null), Actions.alpha(1f, 0.45f, null)));
		finished = false;
	}

	@Override
	public void deselect() {
		// hideThen() runs this after 1 s; finished then becomes true 1.3 s later, about 2.3 s
		// after deselect(), while the window's own alpha fades to 0 over 1.6 s.
		hideThen(new Runnable() {
			@Override
			public final void run() {
				// Stop all sounds
				for (int i = activeSounds.size - 1; i >= 0; --i) {
					AtlasAsset sound = activeSounds.get(i);
					sound.addEffect(MusicEffects.fadeOut(1f));
					sound.stop();
				}

				// Enable exit
				Timer.schedule(new Timer.Task() {
					@Override
					public void run() {
						finished = true;

						// Clean assets
						Gdx.app.postRunnable(new Runnable() {
							@Override
							public final void run() {
								assets.unloadQuietly(assets.introAssets);
							}
						});
					}
				}, 1.3f);
			}
		});
		addAction(Actions.alpha(0.0f, 1.6f, null));
	}

	@Override
	public final boolean isSelected() {
		return finished;
	}

	@Override
	public void act(float delta) {
		super.act(delta);

		// Update all playing sounds
		for (int i = activeSounds.size - 1; i >= 0; --i) {
			// Iterating backwards keeps removeIndex() from skipping an element; a sound is dropped
			// once update(delta) returns true.
			if (activeSounds.get(i).update(delta)) {
				activeSounds.removeIndex(i);
			}
		}
	}

	/**
	 * With pageCount 5, select() takes pageIndex from 0 to 1 and shows it at once, and clicks take
	 * it to 2 through 5, each after a 1 s hide. The click on page 5 finds 5 >= 5, asks the host to
	 * hide the window and resets to 0, so a later select() starts over.
	 */
	final void nextPage() {
		if (pageIndex >= pageCount) {
			callbacks.hideWindow();
			pageIndex = 0;
		} else {
			pageIndex++;
			if (pageIndex == 1) {
				showPage();
			} else {
				hideThen(new Runnable() {
					@Override
					public final void run() {
						showPage();
					}
				});
			}
		}
	}

	final void showPage() {
		// Update image
		GameAssets assets = this.assets;
		slideDrawable.setRegion(assets.getAsset(assets.introAtlasPath, TextureAtlas.class).findRegion(getImageName(pageIndex)));

		// Update description
		descriptionLabel.setText(getDescription(messages, pageIndex));

		// Play sound
		String soundName = getSoundName(pageIndex);
		// Narration is skipped when the subclass returns null, when volume is 0, or when no music
		// has that name; earlier tracks then keep playing.
		if (soundName != null) {
			float volume = sound.getVolume();
			if (volume > 0) {
				AtlasAsset music = assets.getMusic(soundName);
				if (music != null) {
					// Stop other sounds
					for (int i = activeSounds.size - 1; i >= 0; --i) {
						// Each earlier track fades over 1 s and is stopped, but it stays in
						// activeSounds so that act() can finish its fade.
						AtlasAsset sound = activeSounds.get(i);
						sound.addEffect(MusicEffects.fadeOut(1f));
						sound.stop();
					}
					
					music.clearEffects();
					music.setVolume(volume);
					music.addEffect(MusicEffects.fadeIn(2f));
					music.setLooping(true);
					music.play();
					activeSounds.add(music);
				}
			}
		}

		// Show the bar, then the title, then apply clicks
		SceneUtils.replaceAction(textBar, Actions.sequence(Actions.alpha(0f, 0f, null), Actions.alpha(1f, 0.6f, null)));
		// The bar fades in over 0.6 s, clicks come back at 1 s, and the title starts at 1.4 s and
		// is fully visible at 1.7 s.
		SceneUtils.replaceAction(titleLabel, Actions.sequence(Actions.alpha(0f, 0f, null), Actions.delay(1.4f), Actions.alpha(1f, 0.3f, null)));
		SceneUtils.replaceAction(this, Actions.sequence(Actions.delay(1f), Actions.touchable(Touchable.enabled)));
	}

	/**
	 * Disables input, fades the bar out over 0.5 s and the title over 0.15 s, then runs r after 1
	 * s; input stays off until showPage() turns it back on.
	 */
	private void hideThen(Runnable r) {
		// Remove click, hide the bar, then the title, then execute runnable
		setTouchable(Touchable.disabled);
		SceneUtils.replaceAction(textBar, Actions.sequence(Actions.alpha(1f, 0f, null), Actions.alpha(0f, 0.5f, null)));
		SceneUtils.replaceAction(titleLabel, Actions.sequence(Actions.alpha(1f, 0f, null), Actions.alpha(0f, 0.15f, null)));
		SceneUtils.replaceAction(this, Actions.sequence(Actions.delay(1f), Actions.run(r)));
	}

	protected abstract String getImageName(int pageIndex);

	protected abstract String getDescription(Translator messages, int pageIndex);

	protected abstract String getSoundName(int pageIndex);
}
