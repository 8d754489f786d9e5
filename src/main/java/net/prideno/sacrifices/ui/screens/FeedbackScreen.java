/*
 * Shows a feedback form with a name field, a multi-line message area and a send button, plus
 * condor and close buttons and the game version, over the loading background. refreshForm sets the
 * send button's text and enabled state from whether a feedback service exists and whether both
 * fields are non-blank; it runs after each keystroke, on show and after a send. A send passes name
 * and message to the service, stores the name as lastUsername only if none is stored, and clears
 * the message. Taps on empty space and focus loss of the message area hide the on-screen keyboard.
 */
package net.prideno.sacrifices.ui.screens;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextArea;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.FocusListener;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

import net.prideno.commons.Strings;
import net.prideno.sacrifices.core.Translator;
import net.prideno.sacrifices.SacrificesGame;
import net.prideno.sacrifices.Preferences2;
import net.prideno.sacrifices.ui.UiScale;
import net.prideno.sacrifices.ui.widgets.SkinImageButton;

public class FeedbackScreen extends DialogScreen {
	private final Translator translator;
	private final Preferences2 settings;
	private final TextField nameField;
	private final TextField messageField;
	private final TextButton sendButton;
	
	FeedbackScreen(final SacrificesGame game, Skin uiSkin) {
		super(game, uiSkin);

		// Get services
		translator = game.localization;
		settings = game.settings;
		
		// Background
		TextureAtlas textureAtlas = game.assets.getLoadingAtlas();
		Image background = new Image(textureAtlas.findRegion("loading-background"));
		
		// Back button
		final net.prideno.sacrifices.ui.BackButtonListener backListener = new net.prideno.sacrifices.ui.BackButtonListener() {
			@Override
			public void onBack() {
				// Back goes straight to the main menu.
				game.setScreen(game.screenManager.getMainMenu());
			}
		};

		// Condor button
		SkinImageButton condorButton = new SkinImageButton(uiSkin, "button-circle-big");
		condorButton.setImageUp("condor_ico");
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
		
		// Feedback
		Table formTable = new Table(uiSkin);
		formTable.pad(UiScale.yDimension(10), UiScale.xDimension(40), UiScale.yDimension(30), UiScale.xDimension(40));
		
		nameField = new TextField("", uiSkin, "textfield-menu");
		nameField.setMessageText(translator.translate("ui.feedback.name"));
		// Each keystroke re-evaluates whether the form can be sent.
		nameField.setTextFieldListener(new TextField.TextFieldListener() {
			@Override
			public void keyTyped(TextField tf, char c) {
				refreshForm();
			}
		});
		
		Table nameBox = new Table(uiSkin);
		nameBox.setBackground("window-rock");
		nameBox.pad(UiScale.yDimension(10), UiScale.xDimension(20), UiScale.yDimension(10), UiScale.xDimension(20));
		nameBox.add(nameField).grow();
		
		messageField = new TextArea("", uiSkin, "textarea-menu");
		messageField.setMessageText(translator.translate("ui.feedback.message"));
		messageField.setTextFieldListener(new TextField.TextFieldListener() {
			@Override
			public void keyTyped(TextField tf, char c) {
				refreshForm();
			}
		});
		messageField.addListener(new FocusListener() {
			// hideKeyboard unfocuses the stage, which can report another focus loss to this field
			// while the first is handled; the flag makes that next loss only clear the flag
			// instead of hiding again.
			boolean ignoreFocusLoss = false;
			@Override
			public void keyboardFocusChanged(FocusEvent event, Actor actor, boolean focused) {
				super.keyboardFocusChanged(event, actor, focused);
				
				if (!focused)
				{
					if (ignoreFocusLoss) {
						ignoreFocusLoss = false;
					} else {
						ignoreFocusLoss = true;
						hideKeyboard();
					}
				}
			}
		});
		
		Table messageBox = new Table(uiSkin);
		messageBox.setBackground("window-rock");
		messageBox.pad(UiScale.yDimension(20), UiScale.xDimension(30), UiScale.yDimension(20), UiScale.xDimension(30));
		messageBox.add(messageField).grow();
		
		sendButton = new TextButton(translator.feedbackSend(), uiSkin, "button-large");
		// Stays disabled until refreshForm finds both fields filled and a service present.
		sendButton.setDisabled(true);
		sendButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Checked here because this added listener's clicked is not gated by the button's
				// disabled flag.
				if (!sendButton.isDisabled()) 
				{
					playClickSound();

					String userName = nameField.getText();

					// A blank name skips everything, including clearing the message.
					if (!Strings.isBlank(userName)) 
					{
						String feedback = messageField.getText();
						
						// Without a service nothing is sent, but the name is still stored and the
						// message cleared.
						if (game.feedbackService != null) {
							SacrificesGame.logInfo("Send feedback [" + userName + "]: " + feedback);
							game.feedbackService.send(userName, feedback);
						}

						// Only the first non-blank name is kept; later names never overwrite it.
						if (Strings.isBlank(settings.getString("lastUsername")))
							settings.setString("lastUsername", userName);
						
						// Null leaves the area empty, so the following refreshForm disables
						// sending again.
						messageField.setText(null);
						refreshForm();
					}
				}
			}
		});
		
		Label version = new Label(game.version, uiSkin);
		
		// Three rows fill the form: the name box, then the message box, then the send button.
		formTable.row();
		formTable.add(nameBox).size(UiScale.xDimension(1600), UiScale.yDimension(100)).padBottom(UiScale.yDimension(15));
		formTable.row();
		formTable.add(messageBox).size(UiScale.xDimension(1600), UiScale.yDimension(600));
		formTable.row();
		formTable.add(sendButton).padTop(UiScale.yDimension(80));
		
		// Sits behind the content in the stack, so taps that reach no form widget hide the
		// keyboard.
		Actor touchBlocker = new Actor();
		touchBlocker.setTouchable(Touchable.enabled);
		touchBlocker.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				hideKeyboard();
			}
		});
		
		Table content = new Table();
		// The form spans the three cells of the bottom row: condor button, version, close button.
		content.row().colspan(3);
		content.add(formTable).grow().padLeft(UiScale.xDimension(20)).padRight(UiScale.xDimension(20)).padTop(UiScale.yDimension(60));
		content.row();
		content.add(condorButton).bottom().left().size(UiScale.xDimension(200), UiScale.yDimension(200)).padLeft(UiScale.xDimension(30)).padBottom(UiScale.yDimension(30));
		content.add(version).expand();
		content.add(closeButton).bottom().right().size(UiScale.xDimension(200), UiScale.yDimension(200)).padRight(UiScale.xDimension(30)).padBottom(UiScale.yDimension(30));
		
		Table dialogTable = new Table();
		// The dialog is fixed at the design size scaled by UiScale.
		dialogTable.stack(touchBlocker, content).size(UiScale.xDimension(UiScale.DESIGN_WIDTH), UiScale.yDimension(UiScale.DESIGN_HEIGHT));
		
		root.stack(background, dialogTable).grow();
		
		// Back button listener
		stage.addListener(backListener);
	}

	@Override
	public void show() {
		super.show();
		
		// Prefills only an empty field, so a name typed earlier stays across shows.
		if (Strings.isEmpty(nameField.getText()))
			nameField.setText(settings.getString("lastUsername"));
		
		refreshForm();
	}

	/**
	 * Fields are hidden and the send button shows the unavailable text when there is no service.
	 * With a service, a blank name or message gives the noname text and disables sending; both
	 * non-blank enable it.
	 */
	protected void refreshForm() {
		boolean hasService = SacrificesGame.instance.feedbackService != null;
		
		nameField.setVisible(hasService);
		messageField.setVisible(hasService);

		if (hasService)
		{
			String name = nameField.getText(), msg = messageField.getText();
			
			if (Strings.isBlank(name) || Strings.isBlank(msg)) {
				sendButton.setText(translator.translate("ui.feedback.noname"));
				sendButton.setDisabled(true);
			} else {
				sendButton.setText(translator.translate("ui.feedback.send"));
				sendButton.setDisabled(false);
			}
		}
		else
		{
			sendButton.setText(translator.translate("ui.feedback.unavailable"));
			sendButton.setDisabled(true);
		}
	}
	
	/**
	 * Hides the on-screen keyboard and clears keyboard and scroll focus on the stage.
	 */
	final void hideKeyboard() {
		com.badlogic.gdx.Gdx.input.setOnscreenKeyboardVisible(false);
		getStage().unfocusAll();
	}
	
}
