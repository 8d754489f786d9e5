/*
 * Runs a stage screen that can lay a modal confirm/cancel dialog over its content, blur the
 * content behind it through a lazily created effect pipeline, and fade the whole screen to or from
 * black. showDialog builds the dialog widgets once, registers the blur with the pipeline and
 * blocks input to root. dismiss stops the blur, restores input and clears the stored actions, and
 * show() cancels and dismisses any dialog left open. While a dialog is shown, render draws the
 * screen without it and then draws the dialog alone on top, so pipeline effects never reach the
 * dialog.
 */
package net.prideno.sacrifices.ui.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.viewport.ScalingViewport;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

import net.prideno.gdx.postprocess.Component;
import net.prideno.gdx.postprocess.EffectPipeline;
import net.prideno.gdx.screens.stage.StageScreen;
import net.prideno.sacrifices.Preferences2;
import net.prideno.sacrifices.SacrificesGame;
import net.prideno.sacrifices.effects.RadialFade;
import net.prideno.sacrifices.ui.SceneUtils;
import net.prideno.sacrifices.ui.UiScale;
import net.prideno.sacrifices.ui.widgets.SkinImageButton;

public class DialogScreen extends StageScreen {
	
	/**
	 * Stays null until addComponent first needs it, so every other use checks for null before
	 * touching it.
	 */
	private EffectPipeline pipeline = null;
	
	/**
	 * True in degraded mode, where createViewport returns a stretching 960x540 ScalingViewport;
	 * the initializer runs after super(), so stage already exists.
	 */
	protected final boolean scaledViewport = !(stage.getViewport() instanceof ScreenViewport);
	
	/**
	 * The pipeline uses RGBA4444 instead of RGBA8888 off the desktop.
	 */
	private final boolean useRgba8888 = SacrificesGame.isDesktop();
	
	private final Preferences2 settings;

	protected final Skin skin;
	
	/**
	 * Black full-screen image shared by fadeIn and fadeOut; it is on the stage only while a fade
	 * runs.
	 */
	final Image background;
	
	protected DialogScreen(SacrificesGame game, Skin skin) {
		// The viewport comes from a static method because it must exist before the superclass
		// constructor runs.
		super(game, skin, createViewport());
		
		settings = game.settings;
		this.skin = skin;
		background = new Image(skin, "black");
		background.setFillParent(true);
	}
	
	/**
	 * Creates the pipeline on first use with the pixel format chosen by useRgba8888, then
	 * registers the component.
	 */
	private void addComponent(Component comp) {
		if (pipeline == null) {
			pipeline = new EffectPipeline(useRgba8888 ? Pixmap.Format.RGBA8888 : Pixmap.Format.RGBA4444);
		}
		pipeline.addComponent(comp);
	}
	
	private void removeComponent(Component comp) {
		if (pipeline != null) {
			pipeline.removeComponent(comp);
		}
	}
	
	private void finishPipeline() {
		if (pipeline != null) {
			pipeline.reset();
		}
	}
	
	@Override
	public void show() {
		// The debug flags are reread from settings on every show, so a changed setting applies the
		// next time the screen appears; they are set before super.show() runs.
		debug = settings.getBoolean("debug", false);
		test = settings.getBoolean("test", false);
		debugSystem = settings.getBoolean("debugSystem", false);
		
		super.show();
		
		// A dialog still open when the screen is shown again counts as cancelled: its cancel
		// action runs, then dismiss() closes it and clears both actions.
		if (cancelAction != null) {
			cancelAction.run();
		}
		dismiss();
	}
	
	@Override
	public void resume() {
		// Lets an existing pipeline rebind its resources when the application resumes.
		if (pipeline != null) {
			pipeline.rebind();
		}
	}

	@Override
	public void render(float delta) {
		// The dialog is taken off the stage for the regular pass, so anything applied there, such
		// as the blur, covers only the screen content. Then root is removed and a second
		// stage.draw() paints the dialog on top. Re-adding root puts it last in the actor order,
		// so toFront puts the dialog back above it for input and the next frame.
		if (shown) {
			dialogRoot.remove();
			super.render(delta);
			stage.addActor(dialogRoot);
			root.remove();
			stage.draw();
			stage.addActor(root);
			dialogRoot.toFront();
		} else {
			super.render(delta);
		}
	}
	
    @Override
    protected void act(float delta) {
    	super.act(delta);
    	
    	// Advances pipeline effects, such as the blur fading in or out, by the same delta as the
    	// stage.
    	if (pipeline != null) {
    		pipeline.update(delta);
    	}
    }

	@Override
	public final void renderScreen(float delta) {
		// With active effects the screen is drawn into the pipeline, and the processed output
		// texture is rendered in its place; otherwise the screen draws directly.
		if (pipeline != null && pipeline.hasEffects()) {
				pipeline.beginPipeline();
		    	super.renderScreen(delta);
		    	pipeline.render(pipeline.getOutputTexture(), null);
	    } else {
	    	super.renderScreen(delta);
	    }
	}
	
	private void renderBase() {
		stage.draw();
	}
	
	@Override
	public void dispose() {
		// The pipeline and blur are nulled after disposal, so a second dispose skips them.
		if (pipeline != null) {
			pipeline.dispose();
			pipeline = null;
		}
		if (blurEffect != null) {
			blurEffect.dispose();
			blurEffect = null;
		}
		SceneUtils.disposeRecursive(root);
	}
	
	protected static void playClickSound() {
		// Reads the volume through the global game instance because the method is static; a volume
		// of zero or less plays nothing.
		SacrificesGame game = SacrificesGame.instance;
		float volume = game.settings.getVolume();
		if (volume > 0) {
			game.assets.getSoundEffect("click").play(volume);
		}
	}
	
	public final void fadeOut(float duration, final Runnable onFinished) {
		// The overlay goes from transparent to opaque over duration, then onFinished runs. Removal
		// is posted to the next frame, so the overlay stays opaque while onFinished runs and is
		// not removed from inside its own running action.
		stage.addActor(background);
		SceneUtils.replaceAction(background, Actions.sequence(
				Actions.alpha(0f, 0f, null),
				Actions.alpha(1f, duration, null),
				Actions.run(new Runnable() {
					@Override
					public final void run() {
						onFinished.run();
						Gdx.app.postRunnable(new Runnable() {
							@Override
							public final void run() {
								background.remove();
							}
						});
					}
				})));
	}
	
	public final void fadeIn(float duration) {
		// Mirrors fadeOut: the overlay jumps to opaque, fades to transparent over duration and
		// removes itself, so no callback is needed.
		stage.addActor(background);
		SceneUtils.replaceAction(background, Actions.sequence(
				Actions.alpha(1f, 0f, null),
				Actions.alpha(0f, duration, null),
				Actions.removeActor()));
	}
	
	//
	// Dialog stuff
	//
	
	private static final float DialogSpacing = 20;
	/**
	 * Sizes are in design units passed through UiScale. Two 140-wide buttons around a 1220 spacer
	 * make the button row 1500 wide against the 1200-wide panel: (1500-1200)/2 = 150 > 140, so
	 * each button sits just outside a panel edge.
	 */
	private static final float ButtonSize = 140;
	
	private Table dialogRoot;
	private Label titleLabel;
	private Label messageLabel;
	private Image iconImage;
	private SkinImageButton confirmButton;
	private SkinImageButton cancelButton;
	/**
	 * Read by the button listeners at click time, set by showDialog and cleared by dismiss.
	 */
	Runnable confirmAction;
	Runnable cancelAction;
	private RadialFade blurEffect;
	
	/**
	 * True from the first showDialog until dismiss; prevents adding dialogRoot and the blur twice.
	 */
	private boolean shown;
	
	/**
	 * Same dialog with no icon.
	 */
	public void showDialog(String title, String message, Runnable confirmAction, Runnable cancelAction) {
		showDialog(title, message, null, confirmAction, cancelAction);
	}
	
	public final void showDialog(String title, String message, String icon, Runnable confirmAction, Runnable cancelAction) {
		
		final boolean cancelEnabled = true;
		
		// The blur is created once at the current backbuffer size. If creation fails, the error is
		// logged, any partly built effect is disposed, and dialogs show without blur.
		if (blurEffect == null) {
			try {
				blurEffect = new RadialFade(Pixmap.Format.RGBA8888, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
				blurEffect.setAmplitude(4f);
				blurEffect.setDurationIn(1.2f);
				blurEffect.setDurationOut(0.15f);
			} catch (Exception e) {
				SacrificesGame.logException("An error happened while initializing popup blur", e);
				if (blurEffect != null) {
					try {
						blurEffect.dispose();
					} catch (Exception e1) {
						// Ignore
					}
				}
				blurEffect = null;
			}
		}
		
		// Widgets are built on the first call only; later calls reuse them and change only texts,
		// icon and actions.
		if (dialogRoot == null) {
			Table dialogTable = new Table(skin);
			dialogTable.setBackground("parchment-activity");
			{
				titleLabel = new Label("", skin, "huge");
				titleLabel.setAlignment(Align.center);
				titleLabel.setWrap(true);

				messageLabel = new Label("", skin, "bigger");
				messageLabel.setAlignment(Align.center);
				messageLabel.setWrap(true);
				
				iconImage = new Image((Drawable) null, Scaling.fit);

				dialogTable.row();
				dialogTable.add(titleLabel).width(UiScale.xDimension(1000)).padTop(UiScale.yDimension(85));

				dialogTable.row();
				dialogTable.add(messageLabel).width(UiScale.xDimension(1000)).padTop(UiScale.yDimension(50));

				dialogTable.row();
				dialogTable.add(iconImage).width(UiScale.xDimension(1000)).padBottom(UiScale.yDimension(80)).expand().center();
			}
			confirmButton = new SkinImageButton(skin, "button-circle");
			confirmButton.setImageUp("button-check");
			confirmButton.moveTo(UiScale.xDimension(ButtonSize), UiScale.yDimension(ButtonSize));
			// The listener reads confirmAction when clicked, not when created, so it runs the
			// action from the latest showDialog call before dismiss clears it.
			confirmButton.addListener(new ChangeListener() {
				@Override
				public final void changed(ChangeListener.ChangeEvent event, Actor actor) {
					playClickSound();
					if (DialogScreen.this.confirmAction != null) {
						DialogScreen.this.confirmAction.run();
					}
					dismiss();
				}
			});
			cancelButton = new SkinImageButton(skin, "button-circle");
			cancelButton.setImageUp("button-close");
			cancelButton.moveTo(UiScale.xDimension(ButtonSize), UiScale.yDimension(ButtonSize));
			cancelButton.addListener(new ChangeListener() {
				@Override
				public final void changed(ChangeListener.ChangeEvent event, Actor actor) {
					playClickSound();
					if (DialogScreen.this.cancelAction != null) {
						DialogScreen.this.cancelAction.run();
					}
					dismiss();
				}
			});
			
			Table buttonTable = new Table(skin);
			buttonTable.row().expandY().bottom().padBottom(UiScale.yDimension(DialogSpacing));
			buttonTable.add(confirmButton).size(UiScale.xDimension(ButtonSize), UiScale.yDimension(ButtonSize));
			// Empty spacer cell that pushes the two buttons apart.
			buttonTable.add((Actor) null).width(UiScale.xDimension(1220));
			buttonTable.add(cancelButton).size(UiScale.xDimension(ButtonSize), UiScale.yDimension(ButtonSize));
			
			Table container = new Table(skin);
			container.add(dialogTable).size(UiScale.xDimension(1200), UiScale.yDimension(1000));
			
			dialogRoot = new Table(skin);
			dialogRoot.setFillParent(true);
			// Stacks the button row over the centered panel, with both filling the stage.
			dialogRoot.stack(new Actor[]{container, buttonTable}).grow();
		}
		
		// Calling again while a dialog is open only updates its content, without re-adding it or
		// restarting the blur.
		if (!shown) {
			shown = true;
			
			if (blurEffect != null) {
				addComponent(blurEffect);
				blurEffect.reset();
			}
			
			// Input to the screen underneath stays blocked until dismiss sets root back to
			// childrenOnly.
			root.setTouchable(Touchable.disabled);
			stage.addActor(dialogRoot);
			
		}
		
		titleLabel.setText(title);
		messageLabel.setText(message);
		if (icon == null) {
			iconImage.setDrawable((Drawable) null);
		} else {
			iconImage.setDrawable(skin, icon);
		}
		
		this.confirmAction = confirmAction;
		this.cancelAction = cancelAction;
		
		// A null action hides its button, so a dialog with neither action closes only through a
		// dismiss() call from code or show().
		confirmButton.setVisible(confirmAction != null);
		cancelButton.setVisible(cancelAction != null && cancelEnabled);
	}
	
	public void dismiss() {
		// Also works before any dialog was built; then it only clears the flag and the actions.
		shown = false;
		if (dialogRoot != null) {
			// The blur is stopped but stays registered in the pipeline; the next showDialog resets
			// it.
			if (blurEffect != null) {
				blurEffect.stop();
			}
			root.setTouchable(Touchable.childrenOnly);
			while (dialogRoot.getParent() != null && !dialogRoot.remove()) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					// Ignore
				}
			}
		}
		confirmAction = null;
		cancelAction = null;
	}

	/**
	 * Degraded mode stretches a fixed 960x540 virtual screen over the window; otherwise a
	 * ScreenViewport maps one world unit to one pixel.
	 */
	private static Viewport createViewport() {
		return UiScale.degraded ? new ScalingViewport(Scaling.stretch, 960, 540) : new ScreenViewport();
	}
}
