/*
 * Collects the player's name for a new game in the chosen slot, enabling confirm only while the
 * typed text passes isValidName. show loads the worldgen metadata, which the tutorial checkbox
 * edits and the confirm click saves before starting the game. Callers set slot before switching to
 * this screen. Back and the close button both return to game management.
 */
package net.prideno.sacrifices.ui.screens;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import net.prideno.sacrifices.Preferences2;
import net.prideno.sacrifices.SacrificesGame;
import net.prideno.sacrifices.core.Translator;
import net.prideno.sacrifices.game.GameWorldMetadata;
import net.prideno.sacrifices.game.GlobalData;
import net.prideno.sacrifices.game.stats.PlayerTitle;
import net.prideno.sacrifices.ui.BackButtonListener;
import net.prideno.sacrifices.ui.SceneUtils;
import net.prideno.sacrifices.ui.UiScale;
import net.prideno.sacrifices.ui.widgets.LabelledCheckBox;
import net.prideno.sacrifices.ui.widgets.SkinImageButton;
import net.prideno.sacrifices.utils.collection.CollectionUtils;

public class NameInputScreen extends DialogScreen {

	private final SacrificesGame game;
	private final TextField nameField;
	private final TextButton confirmButton;
	private final CheckBox tutorialCheck;
	private final Translator strings;
	private GameWorldMetadata metadata;
	int slot;
	private GlobalData data;
	
	NameInputScreen(final SacrificesGame game, Skin skin) {
		super(game, skin);
		
		this.game = game;
		this.strings = game.localization;
		// Global data is read once here; show only consults its titles to decide whether to offer
		// skipping the tutorial.
		this.data = game.saveStorage.getGlobalData();
		
		final Preferences2 settings = game.settings;
		
		final BackButtonListener backListener = new BackButtonListener() {
			@Override
			public void onBack() {
				game.setScreen(game.screenManager.getGameManagement());
			}
		};
		
		TextureAtlas loadingAtlas = game.assets.getLoadingAtlas();
		Image background = new Image(loadingAtlas.findRegion("loading-background"));
		
		SkinImageButton close = new SkinImageButton(skin, "button-circle");
		close.setImageUp("button-close");
		close.moveTo(UiScale.xDimension(140f), UiScale.yDimension(140f));
		close.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeListener.ChangeEvent changeEvent, com.badlogic.gdx.scenes.scene2d.Actor event) {
				playClickSound();
				backListener.onBack();
			}
		});
		
		Label title = new Label(strings.nameTitle(), skin, "huge");
		title.setWrap(true);
		title.setAlignment(1);
		// Prefilled with the last confirmed name, so show can enable confirm right away when that
		// name is still valid.
		nameField = new TextField(settings.getString("lastUsername"), skin, "textfield-name");
		nameField.setMessageText(strings.translate("ui.feedback.name"));
		// Validity is rechecked after every typed key, which keeps the button state current while
		// editing.
		nameField.setTextFieldListener(new TextField.TextFieldListener() {
			@Override
			public void keyTyped(TextField textField, char c) {
				updateConfirm();
			}
		});
		confirmButton = new TextButton(strings.nameValidate(), skin, "button-large");
		confirmButton.setDisabled(true);
		confirmButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// An added ClickListener still fires on a disabled button, so the disabled state
				// and the name are checked again here.
				if (!confirmButton.isDisabled()) {

					String name = nameField.getText();
					if (isValidName(name)) {
						playClickSound();
						
						// Only the remembered setting is trimmed; validation ran on the untrimmed
						// text.
						settings.setString("lastUsername", name.trim());
						
						// Save the world generation parameters and start worldgen
						try {
							game.saveStorage.saveWorldgen(metadata);
							game.startNewGame(slot);
						} catch (Exception e) {
							// If saving the worldgen parameters fails, an error dialog appears and
							// its Runnable starts the same slot's game anyway.
							showDialog(strings.translate("ui.error.title"), strings.translate("ui.error.saveworldgen"), null,
									new Runnable() {
										@Override
										public void run() {
											game.startNewGame(slot);
										}
									});
						}
					}
				}
			}
		});
		
		tutorialCheck = new LabelledCheckBox(strings.nameSkipTutorial(), skin, strings.yes(), strings.no());
		// With programmatic events off, the setChecked call in show does not fire the listener
		// below, so metadata is not rewritten on display.
		tutorialCheck.setProgrammaticChangeEvents(false);
		tutorialCheck.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeListener.ChangeEvent changeEvent, com.badlogic.gdx.scenes.scene2d.Actor event) {
				// The box means skip the tutorial, so checked stores tutorial as false.
				metadata.tutorial = !tutorialCheck.isChecked();
			}
		});

		Table nameTable = new Table();
		nameTable.row();
		nameTable.add(title).width(UiScale.xDimension(1600f)).padTop(UiScale.yDimension(40f)).padBottom(UiScale.yDimension(150f));
		nameTable.row();
		nameTable.add(nameField).size(UiScale.xDimension(900f), UiScale.yDimension(100f)).padBottom(UiScale.yDimension(150f));
		nameTable.row();
		nameTable.add(confirmButton).size(UiScale.xDimension(400f), UiScale.yDimension(140f)).padBottom(UiScale.yDimension(120f)).expand().bottom();
		nameTable.row();
		nameTable.add(tutorialCheck);
		nameTable.row();
		nameTable.add(close).expandX().bottom().right().size(UiScale.xDimension(140f), UiScale.yDimension(140f)).padRight(UiScale.xDimension(10f)).padBottom(UiScale.yDimension(10f));
		
		root.stack(background, nameTable).grow();
		
		stage.addListener(backListener);
	}

	private int getSlot() {
		return slot;
	}
	
	private void setSlot(int slot) {
		this.slot = slot;
	}
	
	@Override
	public final void show() {
		super.show();

		// Metadata is reloaded on each show, and the checkbox listener relies on it being
		// non-null.
		metadata = game.saveStorage.loadWorldgen();
		
		updateConfirm();
		
		// Fade in
		SceneUtils.replaceAction(root,
				Actions.sequence(Actions.alpha(0f, 0f, null),
						Actions.fadeIn(1.8f, Interpolation.pow2In))
				);
		
		// Skipping is offered only to players who already hold the Tutorial1 title.
		tutorialCheck.setVisible(CollectionUtils.contains(data.titles, PlayerTitle.Tutorial1));
		tutorialCheck.setChecked(!metadata.tutorial);
	}
	
	protected final void updateConfirm() {
		confirmButton.setDisabled(!isValidName(nameField.getText()));
	}

	
	/**
	 * A name is valid when it has 1 to 24 characters, every character has a glyph in the field's
	 * font, and at least one character is not whitespace. For example "   " fails, and so does a
	 * 25-character name.
	 */
	private boolean isValidName(String itemName) {
		if (itemName != null) {
			int count = itemName.length();
			if (count != 0 && count <= 24) {
				
				BitmapFont.BitmapFontData allStrings = nameField.getStyle().font.getData();
				boolean allWhitespaces = true;
				
				for (int i = 0; i < count; i++) {
					char c = itemName.charAt(i);
					if (allStrings.getGlyph(c) == null) {
						// Character missing from the font
						return false;
					}
					
					if (!Character.isWhitespace(c)) {
						allWhitespaces = false;
					}
				}
				
				// Reject names made only of whitespace
				if (allWhitespaces) {
					return false;
				} else {
					return true;
				}
			}
		}
		
		return false;
	}
}
