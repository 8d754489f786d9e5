/*
 * Lists save slots as a horizontally scrolling row of buttons, each bound to one GameWorldMetadata
 * or to null for an empty slot. show rebuilds the slots array from the save manager's metadata
 * index, and hide clears it again. A change on a slot button sets dirty. The next act then
 * re-enables the list and shows the confirm and delete buttons according to the chosen slot.
 * Confirm opens name input for an empty slot or loads the chosen game. Delete asks in a dialog,
 * then removes the save and screenshot files, the index entry and any game-services copy, and
 * frees the slot.
 */
package net.prideno.sacrifices.ui.screens;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Base64Coder;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.Scaling;

import net.prideno.sacrifices.SacrificesGame;
import net.prideno.sacrifices.core.SaveManager;
import net.prideno.sacrifices.core.Translator;
import net.prideno.sacrifices.game.GameWorldMetadata;
import net.prideno.sacrifices.ui.BackButtonListener;
import net.prideno.sacrifices.ui.UiScale;
import net.prideno.sacrifices.ui.widgets.ArrayItemWidget;
import net.prideno.sacrifices.ui.widgets.ItemList;
import net.prideno.sacrifices.ui.widgets.SkinImageButton;

public class GameManagementScreen extends DialogScreen {

	/**
	 * Shared by show, the delete callback and the list widget. A null entry is an empty slot, and
	 * after show there are at least three entries.
	 */
	private final Array<GameWorldMetadata> slots = new Array<GameWorldMetadata>();

	final Translator strings;

	/**
	 * Every slot button joins this group. The minimum check count starts at 0, so no slot is
	 * chosen at first, and each button's change listener raises it to 1.
	 */
	final com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup<GameOverviewButton> selection;
	private final ItemList<GameWorldMetadata, GameOverviewButton> list;

	private final Table layout;
	private final SkinImageButton confirmButton;
	private final SkinImageButton deleteButton;

	// When dirty, the list is re-enabled and the confirm/delete buttons are refreshed on next update
	boolean dirty;

	GameManagementScreen(final SacrificesGame game, Skin skin) {
		super(game, skin);

		this.strings = game.localization;

		TextureAtlas atlas = game.assets.getLoadingAtlas();
		Image background = new Image(atlas.findRegion("loading-background"));

		selection = new com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup<GameOverviewButton>();

		// Both the stage's back handling and the close button return to the main menu through this
		// listener.
		final BackButtonListener backListener = new BackButtonListener() {
			@Override
			public void onBack() {
				game.setScreen(game.screenManager.getMainMenu());
			}
		};

		list = new ArrayItemWidget<GameWorldMetadata, GameOverviewButton>(skin, slots) {
			@Override
			protected void updateItem(GameOverviewButton item, GameWorldMetadata data) {
				bindMetadata(item, data);
			}

			@Override
			protected GameOverviewButton createItem() {
				return newOverviewButton();
			}

			@Override
			protected com.badlogic.gdx.scenes.scene2d.ui.Cell<GameOverviewButton> addItem(GameOverviewButton button) {
				// Every item button is added to selection as its cell is built, so
				// selection.getChecked() returns one of these buttons.
				selection.add(button);
				return super.addItem(button).size(UiScale.xDimension(550f), UiScale.yDimension(750f))
						.padLeft(UiScale.xDimension(40f)).padRight(UiScale.xDimension(40f));
			}

			@Override
			public void act(float delta) {
				// Each act of the list ends by disabling it again; the screen's act re-enables it
				// only when dirty is set.
				super.act(delta);

				// "Disable" list
				setDisabled(true);
			}
		};
		selection.setMinCheckCount(0);

		ScrollPane scrollPane = new ScrollPane(list);
		// Scrolling is allowed horizontally and disabled vertically.
		scrollPane.setScrollingDisabled(false, true);

		layout = new Table(skin);

		confirmButton = new SkinImageButton(skin, "button-circle");
		confirmButton.setImageUp("button-check");
		confirmButton.moveTo(UiScale.xDimension(140f), UiScale.yDimension(140f));
		confirmButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeListener.ChangeEvent event, Actor actor) {
				DialogScreen.playClickSound();
				
				// For an empty slot, the checked button's index in the group becomes the slot
				// number handed to the name input screen.
				int currentSlot = selection.getCheckedIndex();
				SacrificesGame app = SacrificesGame.instance;

				// Selected metadata
				GameWorldMetadata metadata = selection.getChecked().metadata;
				if (metadata == null) {
					// No chosen game, new one
					NameInputScreen newNameScreen = app.screenManager.getNameInput();
					newNameScreen.slot = currentSlot;
					app.setScreen(newNameScreen);
				} else {
					// Chosen game, load it
					app.loadGame(metadata);
				}
			}
		});
		confirmButton.setVisible(false);

		deleteButton = new SkinImageButton(skin, "button-circle");
		deleteButton.setImageUp("delete_ico");
		deleteButton.moveTo(UiScale.xDimension(74f), UiScale.yDimension(91f));
		deleteButton.addListener(new ChangeListener() {

			@Override
			public void changed(ChangeListener.ChangeEvent event, Actor actor) {
				DialogScreen.playClickSound();

				// Both buttons stay hidden while the dialog is open. Either outcome sets dirty, so
				// the next act shows them again for the current choice.
				confirmButton.setVisible(false);
				deleteButton.setVisible(false);

				showDialog(strings.translate("ui.main.delete.title"), strings.translate("ui.main.delete.warning"), "deletegame", new Runnable() {

					@Override
					public void run() {
						GameOverviewButton currentSelected = selection.getChecked();
						GameWorldMetadata metadata = currentSelected.metadata;

						// Delete files
						SaveManager sm = game.saveStorage;
						// The calls with false and true resolve the save file and the screenshot
						// file. Each backup is deleted only when it exists, and the main file is
						// deleted after its backup.
						com.badlogic.gdx.files.FileHandle saveFile = sm.files.resolve(SaveManager.getSavePath(metadata, false));
						com.badlogic.gdx.files.FileHandle backupSaveFile = SaveManager.getBackupFile(saveFile);
						if (backupSaveFile.exists()) {
							backupSaveFile.delete();
						}
						saveFile.delete();
						com.badlogic.gdx.files.FileHandle screenshotFile = sm.files.resolve(SaveManager.getSavePath(metadata, true));
						com.badlogic.gdx.files.FileHandle backupScreenshotFile = SaveManager.getBackupFile(screenshotFile);
						if (backupScreenshotFile.exists()) {
							backupScreenshotFile.delete();
						}
						screenshotFile.delete();
						
						// Remove metadata from index
						sm.getMetadataIndex().remove(metadata.getId());
						
						// Delete from services as well
						if (game.gameServices != null && game.gameServices.isLoggedIn()) {
							SacrificesGame.logInfo("Delete game save from game services");
							// This runs only when a services object exists and reports a login.
							// The metadata's source is set to the service name before the delete
							// request is sent.
							metadata.source = game.gameServices.getServiceName();
							game.gameServices.deleteGame(metadata, game.new SaveServicesListener());
						}

						// Clear UI
						currentSelected.setMetadata(null);

						// Free slots list
						int savedSlot = slots.indexOf(metadata, true);
						// Indices 0 to 2 are kept as null placeholders so at least three slots
						// remain, while later indices are removed and the entries after them shift
						// down. For example, deleting index 4 of six entries leaves five, and
						// deleting index 1 leaves null there. The search uses identity, so it
						// finds the exact object bound to the button.
						if (savedSlot >= 3) {
							slots.removeIndex(savedSlot);
						} else {
							slots.set(savedSlot, null);
						}

						// Changed, needs update
						dirty = true;
					}
				}, new Runnable() {

					@Override
					public void run() {
						// Cancelling keeps save file, but we must update confirm and delete
						dirty = true;
					}
				});
			}
		});
		deleteButton.setVisible(false);

		SkinImageButton close = new SkinImageButton(skin, "button-circle");
		close.setImageUp("button-close");
		close.moveTo(UiScale.xDimension(140f), UiScale.yDimension(140f));
		close.addListener(new ChangeListener() {

			@Override
			public void changed(ChangeListener.ChangeEvent event, Actor actor) {
				DialogScreen.playClickSound();
				backListener.onBack();
			}
		});

		layout.row().expandY().bottom().padBottom(UiScale.yDimension(10f)).size(UiScale.xDimension(140f), UiScale.yDimension(140f));
		layout.add(confirmButton).padLeft(UiScale.xDimension(10f));
		layout.add(deleteButton).expandX();
		layout.add(close).padRight(UiScale.xDimension(10f));

		root.stack(background, scrollPane, layout).grow();
		stage.addListener(backListener);
	}

	/**
	 * Any change on a new slot button sets dirty and raises the group's minimum check count to 1.
	 */
	private GameOverviewButton newOverviewButton() {
		GameOverviewButton button = new GameOverviewButton(strings, skin);
		button.addListener(new ChangeListener() {

			@Override
			public void changed(ChangeListener.ChangeEvent event, Actor actor) {
				dirty = true;
				selection.setMinCheckCount(1);
			}
		});
		return button;
	}

	private static void bindMetadata(GameOverviewButton button, GameWorldMetadata metadata) {
		button.setMetadata(metadata);
	}

	@Override
	public void show() {
		super.show();

		Array<GameWorldMetadata> items = slots;

		// Compute slots
		SacrificesGame game = SacrificesGame.instance;
		SaveManager manager = game.saveStorage;

		// Each index entry goes to its slotHint when that position lies past the end, padding with
		// nulls up to it, or when the slot is null. Otherwise it takes the first null slot, and if
		// none exists it is appended. Example: with [A, null], hints 1 then 5 place the first
		// entry at index 1, and the second pads indices 2 to 4 with null and lands at 5. Iteration
		// order of the index decides which entry wins a shared hint.
		for (GameWorldMetadata metadata : manager.getMetadataIndex().values()) {
			int slotHint = metadata.slotHint;
			int currentNbItems = items.size;
			if (slotHint >= currentNbItems) {
				// Directly in correct position

				// Fill with missing items
				for (int i = currentNbItems; i < slotHint; i++) {
					items.add(null);
				}
				// Ok, now that we are at correct position, simply add
				items.add(metadata);
			} else {
				// Use the hinted slot if free, else look up an empty slot instead
				if (items.get(slotHint) == null) {
					items.set(slotHint, metadata);
				} else {
					boolean found = false;
					for (int i = 0; i < currentNbItems; i++) {
						if (items.get(i) == null) {
							// Ok, we have a first empty slot, insert there
							items.set(i, metadata);
							found = true;
							break;
						}
					}
					// If not, simply add at last
					if (!found) {
						items.add(metadata);
					}
				}
			}
		}
		
		// Fill items to 3 minimum
		for (int i = items.size; i < 3; i++) {
			items.add(null);
		}
	}

	@Override
	protected void act(float delta) {
		if (dirty) {
			dirty = false;

			// Clear disabling state
			list.setDisabled(false);

			// With no choice, both buttons are hidden. An empty slot shows only confirm, and a
			// saved game shows both confirm and delete.
			GameOverviewButton currentSelected = selection.getChecked();
			if (currentSelected == null) {
				confirmButton.setVisible(false);
				deleteButton.setVisible(false);
			} else {
				if (currentSelected.metadata == null) {
					confirmButton.setVisible(true);
					deleteButton.setVisible(false);
				} else {
					confirmButton.setVisible(true);
					deleteButton.setVisible(true);
				}
			}
		}

		super.act(delta);
	}

	@Override
	public void hide() {
		// Clear slots
		slots.clear();

		super.hide();
	}

	@Override
	public void dispose() {
		// Frees the screenshot pixmap and texture each slot button holds.
		for (GameOverviewButton button : selection.getButtons()) {
			button.dispose();
		}
		dirty = true;
		super.dispose();
	}

	/**
	 * A slot button that shows a saved game's name, title, decoded screenshot and population, or a
	 * launch prompt when no metadata is bound. It owns the screenshot Pixmap and Texture it
	 * creates and frees them in dispose.
	 */
	static final class GameOverviewButton extends Button implements Disposable {

		GameWorldMetadata metadata;
		private Pixmap screenshotPixmap = null;
		private Texture screenshotTexture = null;

		private final Translator strings;

		private final Label nameLabel;
		private final Label titleLabel;
		private final Image screenshotImage;
		private final Label populationLabel;

		public GameOverviewButton(Translator strings, Skin skin) {
			super(skin, "game-overview");

			this.strings = strings;

			nameLabel = new Label("", skin, "huge");
			nameLabel.setAlignment(Align.center);
			nameLabel.setEllipsis("...");

			titleLabel = new Label("", skin, "bigger");
			titleLabel.setAlignment(Align.center);
			titleLabel.setWrap(true);

			screenshotImage = new Image();
			screenshotImage.setScaling(Scaling.fit);

			populationLabel = new Label("", skin, "bigger");

			Table center = new Table();
			center.defaults().expandX().center();
			center.row();
			center.add(nameLabel).width(UiScale.xDimension(440f));
			center.row();
			center.add(titleLabel).width(UiScale.xDimension(440f));

			row();
			add(center).height(UiScale.yDimension(160f)).padTop(UiScale.yDimension(40f));
			row();
			add(screenshotImage).size(UiScale.xDimension(400f), UiScale.yDimension(400f)).expandX();
			row();
			add(populationLabel).height(UiScale.yDimension(100f)).padBottom(UiScale.yDimension(50f));
		}

		private GameWorldMetadata getMetadata() {
			return metadata;
		}

		public void setMetadata(GameWorldMetadata metadata) {
			this.metadata = metadata;
			refresh();
		}

		private void refresh() {
			// The previous screenshot resources are freed before rebinding, so switching metadata
			// releases the old pixmap and texture.
			dispose();

			GameWorldMetadata metadata = this.metadata;
			if (metadata == null) {
				nameLabel.setText("");
				titleLabel.setText(strings.translate("ui.main.launch"));
				screenshotImage.setDrawable((Drawable)null);
				screenshotImage.setColor(Color.WHITE);
				populationLabel.setText("");
			} else {
				nameLabel.setText(metadata.name);
				titleLabel.setText(metadata.title);

				Drawable screenshotDrawable = null;
				String screenshot = metadata.screenshot;
				if (screenshot != null) {
					// The screenshot string is Base64 image data decoded into a Pixmap. Both the
					// pixmap and the texture built from it are kept in fields so that dispose can
					// free them later.
					byte[] decoded = Base64Coder.decode(screenshot);
					Pixmap pixmap = screenshotPixmap = new Pixmap(decoded, 0, decoded.length);
					Texture texture = screenshotTexture = new Texture(pixmap);
					TextureRegion region = new TextureRegion(texture);
					screenshotDrawable = new TextureRegionDrawable(region);
				}
				screenshotImage.setDrawable(screenshotDrawable);
				// Remote entries are tinted red. Otherwise white is set, which clears any earlier
				// tint left on the reused image.
				screenshotImage.setColor(metadata.remote ? Color.RED : Color.WHITE);
				populationLabel.setText(strings.format("ui.main.population", metadata.population));
			}
		}

		@Override
		public void dispose() {
			// Nulling each field after freeing it makes repeated calls harmless, since refresh
			// calls dispose on every rebind.
			if (screenshotPixmap != null) {
				screenshotPixmap.dispose();
				screenshotPixmap = null;
			}
			if (screenshotTexture != null) {
				screenshotTexture.dispose();
				screenshotTexture = null;
			}
		}
	}
}
