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
import com.badlogic.gdx.scenes.scene2d.utils.d;

import net.prideno.commons.Strings;
import net.prideno.sacrifices.core.Translator;
import net.prideno.sacrifices.SacrificesGame;
import net.prideno.sacrifices.Preferences2;
import net.prideno.sacrifices.ui.UiScale;
import net.prideno.sacrifices.ui.widgets.SkinImageButton;

/**
 * Feedback form with a name field, a message field and a send button. Sending is possible only
 * when a feedback service exists and both fields are non-blank.
 */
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
		Image background = new Image(textureAtlas.a("loading-background"));
		
		// Back button
		final net.prideno.sacrifices.ui.BackButtonListener backListener = new net.prideno.sacrifices.ui.BackButtonListener() {
			@Override
			public void onBack() {
				// Going back returns straight to the main menu without reloading anything.
				game.setScreen(game.screenManager.getMainMenuScreen());
			}
		};

		// Condor button
		SkinImageButton condorButton = new SkinImageButton(uiSkin, "button-circle-big");
		condorButton.setIcon("condor_ico");
		condorButton.addListener(new d() {
			@Override
			public void a(Actor actor) {
				playClickSound();
				game.startCondorLoading(true);
			}
		});
		
		// Close button
		SkinImageButton closeButton = new SkinImageButton(uiSkin, "button-circle-big");
		closeButton.setIcon("button-close");
		closeButton.moveTo(UiScale.width(140), UiScale.height(140));
		closeButton.addListener(new d() {
			@Override
			public void a(Actor actor) {
				playClickSound();
				backListener.onBack();
			}
		});
		
		// Feedback
		Table nameTable = new Table(uiSkin);
		nameTable.a(UiScale.height(10), UiScale.width(40), UiScale.height(30), UiScale.width(40));
		
		nameField = new TextField("", uiSkin, "textfield-menu");
		nameField.s = translator.get("ui.feedback.name");
		nameField.w = new TextField.f() {
			@Override
			public void a(TextField tf) {
				// The send button state is recomputed from this callback.
				refreshForm();
			}
		};
		
		Table nameTable2 = new Table(uiSkin);
		nameTable2.a("window-rock");
		nameTable2.a(UiScale.height(10), UiScale.width(20), UiScale.height(10), UiScale.width(20));
		nameTable2.c(nameField).i();
		
		messageField = new TextArea("", uiSkin, "textarea-menu");
		messageField.s = translator.get("ui.feedback.message");
		messageField.w = new TextField.f() {
			@Override
			public void a(TextField tf) {
				refreshForm();
			}
		};
		messageField.addListener(new FocusListener() {
			// The flag alternates. A focus loss that calls dismiss sets it, so the next loss is
			// skipped and clears it. As a result only every other focus loss dismisses.
			boolean ignoreFocusLoss = false;
			@Override
			public void a(FocusEvent event, Actor actor, boolean focused) {
				super.a(event, actor, focused);
				
				if (!focused)
				{
					if (ignoreFocusLoss) {
						ignoreFocusLoss = false;
					} else {
						ignoreFocusLoss = true;
						dismiss();
					}
				}
			}
		});
		
		Table messageTable2 = new Table(uiSkin);
		messageTable2.a("window-rock");
		messageTable2.a(UiScale.height(20), UiScale.width(30), UiScale.height(20), UiScale.width(30));
		messageTable2.c(messageField).i();
		
		sendButton = new TextButton(translator.feedbackSend(), uiSkin, "button-large");
		// Stays disabled until refreshForm finds both fields filled and a service present.
		sendButton.setDisabled(true);
		sendButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// clicked still reaches this listener while the button is disabled, so the state
				// is checked here.
				if (!sendButton.isDisabled()) 
				{
					playClickSound();

					String userName = nameField.i();

					// With a blank name nothing is sent, stored or cleared.
					if (!Strings.isBlank(userName)) 
					{
						String feedback = messageField.i();
						
						// With no service the message is not sent, but the name is still stored
						// and the message still reset.
						if (game.feedbackService != null) {
							SacrificesGame.log("Send feedback [" + userName + "]: " + feedback);
							game.feedbackService.send(userName, feedback);
						}

						// Only the first name is stored. Later names never overwrite a non-blank
						// stored one.
						if (Strings.isBlank(settings.getString("lastUsername")))
							settings.putString("lastUsername", userName);
						
						messageField.a(null);
					}
				}
			}
		});
		
		Label version = new Label(game.version, uiSkin);
		
		{
			// All three blocks fill nameTable: the name box, then the message box, then the send
			// button.
			Table wrapper = nameTable;
			wrapper.j();
			wrapper.c(nameTable2).a(UiScale.width(1600), UiScale.height(100)).o(UiScale.height(15));
		}
		{
			Table wrapper = nameTable;
			wrapper.j();
			wrapper.c(messageTable2).a(UiScale.width(1600), UiScale.height(600));
		}
		{
			Table wrapper = nameTable;
			wrapper.j();
			wrapper.c(sendButton).m(UiScale.height(80));
		}
		
		Actor touchBlocker = new Actor();
		touchBlocker.setTouchable(Touchable.enabled);
		// Clicks landing on this actor rather than on the form dismiss.
		touchBlocker.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				dismiss();
			}
		});
		
		Table content = new Table();
		{
			Table wrapper = content;
			wrapper.j().a(3);
			wrapper.c(nameTable).i().n(UiScale.width(20)).p(UiScale.width(20)).m(UiScale.height(60));
		}
		{
			Table wrapper = content;
			wrapper.j();
			wrapper.c(condorButton).g().f().a(UiScale.width(200), UiScale.height(200)).n(UiScale.width(30)).o(UiScale.height(30));
		}
		{
			Table wrapper = content;
			wrapper.c(version).l();
		}
		{
			Table wrapper = content;
			wrapper.c(closeButton).g().h().a(UiScale.width(200), UiScale.height(200)).p(UiScale.width(30)).o(UiScale.height(30));
		}
		
		Table dialogTable = new Table();
		{
			Table wrapper = dialogTable;
			wrapper.a(touchBlocker, content).a(UiScale.width(1920), UiScale.height(1080));
		}
		
		rootTable.a(background, dialogTable).i();
		
		// Back button listener
		backStack.push(backListener);
	}

	@Override
	public void onShow() {
		// The base show runs first, then the stored name is filled in.
		super.onShow();
		
		// Prefills only an empty field, so a typed name survives re-showing.
		if (Strings.isEmpty(nameField.i()))
			nameField.a(settings.getString("lastUsername"));
		
		// Runs after the prefill so the button reflects the restored name.
		refreshForm();
	}

	protected void refreshForm() {
		// The service is checked on every call, so one that appears later is picked up on the next
		// refresh. Without a service both fields are hidden and the button shows the unavailable
		// text.
		boolean hasService = SacrificesGame.instance.feedbackService != null;
		
		nameField.setVisible(hasService);
		messageField.setVisible(hasService);

		if (hasService)
		{
			String name = nameField.i(), msg = messageField.i();
			
			if (Strings.isBlank(name) || Strings.isBlank(msg)) {
				sendButton.b(translator.get("ui.feedback.noname"));
				sendButton.setDisabled(true);
			} else {
				sendButton.b(translator.get("ui.feedback.send"));
				sendButton.setDisabled(false);
			}
		}
		else
		{
			sendButton.b(translator.get("ui.feedback.unavailable"));
			sendButton.setDisabled(true);
		}
	}
	
	final void dismiss() {
		com.badlogic.gdx.f.d.a(false);
		getStage().b();
	}
	
}
