/*
 * Builds a three-row table: a name field prefilled from the stored "feedbackauthor" setting, a
 * message area, and a send button. The button's text and disabled state follow whether the name is
 * blank. They are set once at construction and again on each key typed in the name field. An
 * enabled click stores the name back into settings, empties the message and calls onFeedbackSent.
 * Padding and sizes are Scale values, so they follow the current scale factors at layout time.
 */
package net.prideno.condor.gameplay;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextArea;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import net.prideno.condor.CondorGame;
import net.prideno.condor.assets.Translator;
import net.prideno.condor.settings.GameSettings;
import net.prideno.condor.util.Strings;

public final class FeedbackPanel extends Table {
	
	private final TextField authorField;
	private final TextField messageField;
	private final TextButton sendButton;
	
	private FeedbackPanel(Skin skin, final CondorGame game) {
		super(skin);
		
		final Translator translator = game.localizer;
		final GameSettings settings = game.screens;

		// The order is top, left, bottom, right. Scale values are read at layout, so with scaleY
		// 0.5 the top padding is 5.
		pad(Scale.scaleYOf(10), Scale.scaleXOf(40), Scale.scaleYOf(30), Scale.scaleXOf(40));
		
		// Author
		authorField = new TextField(settings.getString("feedbackauthor"), skin, "textfield-menu");
		authorField.setMessageText(translator.translate("condor.feedback.name"));
		// The listener uses sendButton, which is assigned later in this constructor. That works
		// because it only runs on typing after construction.
		authorField.setTextFieldListener(new TextField.TextFieldListener() {
			@Override
			public void keyTyped(TextField textField, char c) {
				// Checks the whole text rather than the typed char, so deleting down to blank also
				// disables the button.
				if (Strings.isBlank(authorField.getText())) {
					sendButton.setText(translator.translate("condor.feedback.noname"));
					sendButton.setDisabled(true);
				}
				else {
					sendButton.setText(translator.translate("condor.feedback.send"));
					sendButton.setDisabled(false);
				}
			}
		});
		
		// Message
		messageField = new TextArea("", skin, "textarea-menu");
		messageField.setMessageText(translator.translate("condor.feedback.message"));
		
		// Send button
		final boolean noAuthor = Strings.isBlank(authorField.getText());
		sendButton = new TextButton(translator.translate(noAuthor ? "condor.feedback.noname" : "condor.feedback.send"), skin, "button-menu");
		// Starts disabled with the no-name text when the author is blank.
		sendButton.setDisabled(noAuthor);
		sendButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Also guards against a click reaching the listener while the button shows the
				// no-name state.
				if (sendButton.isDisabled())
					return;
				
				String author = authorField.getText();
				
				// Shouldn't happen
				if (Strings.isBlank(author))
					return;
				
				messageField.getText();
				
				// Remember
				settings.setString("feedbackauthor", author);

				// Clear
				messageField.setText(null);
				onFeedbackSent();
			}
		});
		
		row();
		add(authorField).growX().padBottom(
				Scale.scaleYOf(15));
		row();
		// 700 base units scaled by scaleY, for example 1050 pixels when scaleY is 1.5.
		add(messageField).height(
				Scale.scaleYOf(700)).growX();
		row();
		add(sendButton)
		.padTop(Scale.scaleYOf(80));
	}
	
	protected static void onFeedbackSent() {}
	
}
