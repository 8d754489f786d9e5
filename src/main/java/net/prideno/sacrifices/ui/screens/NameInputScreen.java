package net.prideno.sacrifices.ui.screens;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.r;
import com.badlogic.gdx.math.l;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.a.a_2;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.ui.f;
import com.badlogic.gdx.scenes.scene2d.utils.d;
import com.badlogic.gdx.scenes.scene2d.utils.e;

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

public class NameInputScreen extends BaseScreen {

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
		this.data = game.getWindowTitle();
		
		final Preferences2 settings = game.settings;
		
		final BackButtonListener backListener = new BackButtonListener() {
			@Override
			public void onBack() {
				game.setScreen(game.screenManager.games());
			}
		};
		
		r loadingAtlas = game.assets.getLoadingAtlas();
		f background = new f(loadingAtlas.a("loading-background"));
		
		SkinImageButton close = new SkinImageButton(skin, "button-circle");
		close.setIcon("button-close");
		close.setIconSize(UiScale.xDimension(140f), UiScale.yDimension(140f));
		close.addListener(new d() {
			@Override
			public void a(com.badlogic.gdx.scenes.scene2d.b event) {
				playClick();
				backListener.onBack();
			}
		});
		
		Label title = new Label(strings.nameTitle(), skin, "huge");
		title.a();
		title.a(1);
		nameField = new TextField(settings.getString("lastUsername"), skin, "textfield-name");
		nameField.s = strings.translate("ui.feedback.name");
		// The confirm button state is recomputed on every text change.
		nameField.w = new TextField.f() {
			@Override
			public void a(TextField textField) {
				updateConfirm();
			}
		};
		confirmButton = new TextButton(strings.nameValidate(), skin, "button-large");
		confirmButton.setDisabled(true);
		confirmButton.addListener(new e() {
			@Override
			public void b(InputEvent event, float x, float y) {
				// The button's disabled state and the name are both checked again before anything
				// is saved.
				if (!confirmButton.isDisabled()) {

					String name = nameField.i();
					if (isValidName(name)) {
						playClick();
						
						// The trimmed name is stored and prefills the field next time.
						settings.putString("lastUsername", name.trim());
						
						// Save the world generation parameters and start worldgen
						try {
							game.saveWorldGenParameters(metadata);
							game.startNewGame(slot);
						} catch (Exception e) {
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
		tutorialCheck.g = false;
		tutorialCheck.addListener(new d() {
			@Override
			public void a(com.badlogic.gdx.scenes.scene2d.b event) {
				// The box means "skip tutorial", so checked sets tutorial to false.
				metadata.tutorial = !tutorialCheck.c;
			}
		});

		Table nameTable = new Table();
		nameTable.j();
		nameTable.c(title).a(UiScale.xDimension(1600f)).m(UiScale.yDimension(40f)).o(UiScale.yDimension(150f));
		nameTable.j();
		nameTable.c(nameField).a(UiScale.xDimension(900f), UiScale.yDimension(100f)).o(UiScale.yDimension(150f));
		nameTable.j();
		nameTable.c(confirmButton).a(UiScale.xDimension(400f), UiScale.yDimension(140f)).o(UiScale.yDimension(120f)).l().g();
		nameTable.j();
		nameTable.c(tutorialCheck);
		nameTable.j();
		nameTable.c(close).m().g().h().a(UiScale.xDimension(140f), UiScale.yDimension(140f)).p(UiScale.xDimension(10f)).o(UiScale.yDimension(10f));
		
		root.a(background, nameTable).i();
		
		backHandler.setListener(backListener);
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

		// The metadata is refetched on every show, and the confirm state is rechecked because the
		// field may already hold the remembered name.
		metadata = game.getBatch();
		
		updateConfirm();
		
		// Fade in
		SceneUtils.replaceAction(root,
				a_2.a(a_2.b(0f, 0f, null),
						a_2.b(1.8f, l.g))
				);
		
		// The skip option is shown only when the player's titles include PlayerTitle.Tutorial1.
		tutorialCheck.setVisible(CollectionUtils.contains(data.titles, PlayerTitle.Tutorial1));
		tutorialCheck.a(!metadata.tutorial);
	}
	
	protected final void updateConfirm() {
		confirmButton.setDisabled(!isValidName(nameField.i()));
	}

	
	/**
	 * A name is valid when it is non-null, 1 to 24 characters long, every character is present in
	 * the font, and at least one character is not whitespace. Length is counted before trimming,
	 * so "  Bob" has length 5.
	 */
	private boolean isValidName(String itemName) {
		if (itemName != null) {
			int count = itemName.length();
			if (count != 0 && count <= 24) {
				
				BitmapFont.a_2 allStrings = font.a;
				boolean allWhitespaces = true;
				
				for (int i = 0; i < count; i++) {
					char c = itemName.charAt(i);
					if (allStrings.b(c) == null) {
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
