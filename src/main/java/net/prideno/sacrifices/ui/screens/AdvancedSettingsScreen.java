/*
 * A paged settings dialog that edits two stores: display and debug flags kept in the game's
 * Preferences2 config, and world-generation parameters held in a GameWorldMetadata loaded from
 * save storage. Every control is built once in the constructor and appended to entries. showPage
 * lays out a window of PAGE_SIZE of them in controlsTable. show copies the current values into the
 * controls through loadSettings. The check button runs saveSettings, which writes config first and
 * then saves the metadata, and the screen closes only if that save succeeds. Small nested Table
 * subclasses pair a label with each control, and Resolution gives display modes equality and order
 * by size alone.
 */
package net.prideno.sacrifices.ui.screens;

import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;

import java.text.Format;
import java.text.NumberFormat;

import net.prideno.sacrifices.Preferences2;
import net.prideno.sacrifices.SacrificesGame;
import net.prideno.sacrifices.core.SaveManager;
import net.prideno.sacrifices.core.Translator;
import net.prideno.sacrifices.game.GameWorldMetadata;
import net.prideno.sacrifices.game.construction.BuildingType;
import net.prideno.sacrifices.ui.BackButtonListener;
import net.prideno.sacrifices.ui.UiScale;
import net.prideno.sacrifices.ui.widgets.LabelledCheckBox;
import net.prideno.sacrifices.ui.widgets.SkinImageButton;
import net.prideno.sacrifices.utils.Comparisons;

public class AdvancedSettingsScreen extends DialogScreen {
	
	/**
	 * Number of entries per page. The paging buttons step pageIndex by exactly this amount and
	 * show resets it to 0, so pageIndex is always a multiple of it.
	 */
	private static final int PAGE_SIZE = 10;

	private final Translator localisation;
	private final Preferences2 config;
	/**
	 * Loaded once in the constructor and then reused. saveSettings writes the control values into
	 * this same object before saving it, so a later show reloads the last saved values without
	 * reading storage again.
	 */
	private GameWorldMetadata worldMetadata;

	private final BackButtonListener closeAction;
	
	private final Table controlsTable;
	/**
	 * Every control in display order; its position decides which page it lands on. The
	 * desktop-only entries are added first, so page contents differ between platforms.
	 */
	private final Array<com.badlogic.gdx.scenes.scene2d.Actor> entries = new Array<com.badlogic.gdx.scenes.scene2d.Actor>();
	private int pageIndex = 0;

	/**
	 * Desktop only: distinct screen sizes, sorted. Its backing array is handed to
	 * resolutionSelector, so an index here matches the select box index that loadSettings selects.
	 */
	private final Array<Graphics.DisplayMode> resolutions;
	private final LabeledCheckBox fullscreenToggle;
	private final LabeledSelectBox<Graphics.DisplayMode> resolutionSelector;
	private final LabeledSlider speedupSlider;
	private final LabeledCheckBox debugPerfToggle;
	private final LabeledCheckBox debugUiToggle;
	private final LabeledCheckBox debugMissionsToggle;
	private final LabeledCheckBox debugSteerablesToggle;
	private final LabeledCheckBox debugAnimatorsToggle;
	private final LabeledTextField seedField;
	private final LabeledIntSlider worldWidthSlider;
	private final LabeledIntSlider worldHeightSlider;
	private final LabeledSlider treeDensitySlider;
	private final LabeledSlider clearingRadiusSlider;
	private final LabeledSlider pathWidthSlider;
	private final LabeledCheckBox tutorialToggle;
	private final LabeledIntSlider foodSlider;
	private final LabeledIntSlider herbsSlider;
	private final LabeledIntSlider woodSlider;
	private final LabeledIntSlider stoneSlider;
	private final LabeledIntSlider bloodSlider;
	private final LabeledIntSlider faithSlider;
	private final LabeledIntSlider commonMaterialsSlider;
	private final LabeledIntSlider uncommonMaterialsSlider;
	private final LabeledIntSlider epicMaterialsSlider;
	/**
	 * One slider per BuildingType, keyed by the enum constant. The metadata stores the same counts
	 * as a map keyed by bt.toString().
	 */
	private final ObjectMap<BuildingType, LabeledIntSlider> buildingSliders = new ObjectMap<BuildingType, LabeledIntSlider>();
	private final LabeledIntSlider charactersSlider;
	private final LabeledIntSlider itemsSlider;
	private final LabeledIntSlider enemiesSlider;
	private final LabeledIntSlider animalsSlider;
	
	private final Button deleteLocalDataButton;
	private final Button deleteServicesDataButton;

	private final Label pageLabel;
	private final SkinImageButton previousButton;
	private final SkinImageButton nextButton;

	AdvancedSettingsScreen(final SacrificesGame game, final Skin skin) {
		super(game, skin);
		localisation = game.localization;
		config = game.settings;
		worldMetadata = game.saveStorage.loadWorldgen();

		// A single exit shared by the close button, the check button after a successful save, the
		// save-error dialog's callback and the stage listener added at the end of the constructor.
		// It always switches to the screen returned by screenManager.getSettings().
		closeAction = new BackButtonListener() {
			@Override
			public void onBack() {
				game.setScreen(game.screenManager.getSettings());
			}
		};

		controlsTable = new Table(skin);

		// Off the desktop, resolutions, fullscreenToggle and resolutionSelector are
		// all null. They are always null or non-null together, which saveSettings relies on when
		// it reads fullscreenToggle inside the resolutionSelector check.
		if (!SacrificesGame.isDesktop()) {
			resolutions = null;
			fullscreenToggle = null;
			resolutionSelector = null;
		} else {
			// Collect display modes, skipping duplicates
			resolutions = new Array<Graphics.DisplayMode>(Graphics.DisplayMode.class);
			Graphics.DisplayMode[] currentDisplayModes = com.badlogic.gdx.Gdx.graphics.getDisplayModes();
			for (int i = 0; i < currentDisplayModes.length; i++) {
				Graphics.DisplayMode next = currentDisplayModes[i];
				Resolution resolution = new Resolution(next);
				// contains with identity false compares by equals, and Resolution.equals looks
				// only at width and height. Modes that differ just in refresh rate or bit depth
				// therefore collapse into the first one seen; for example, 1920x1080 at 60 Hz and
				// at 144 Hz yield one entry.
				if (!resolutions.contains(resolution, false)) {
					resolutions.add(resolution);
				}
			}
			// Natural order from Resolution.compareTo: by width, then by height, e.g. 1280x720,
			// 1280x1024, 1920x1080.
			resolutions.sort();

			// Trims the backing array to exactly size elements, so resolutions.items carries no
			// trailing null slots into the select box.
			resolutions.shrink();
			entries.add(fullscreenToggle = new LabeledCheckBox(game, "fullscreen", skin));
			entries.add(resolutionSelector = new LabeledSelectBox<Graphics.DisplayMode>("resolution", resolutions.items, skin));
		}
		// The short LabeledSlider constructor uses a step of 0.5 within the 0.1 to 30 range.
		entries.add(speedupSlider = new LabeledSlider("speedup", 0.1f, 30f, skin));

		entries.add(debugPerfToggle = new LabeledCheckBox(game, "debug perf", skin));
		entries.add(debugUiToggle = new LabeledCheckBox(game, "debug ui", skin));
		entries.add(debugMissionsToggle = new LabeledCheckBox(game, "debug missions", skin));
		entries.add(debugSteerablesToggle = new LabeledCheckBox(game, "debug steerables", skin));
		entries.add(debugAnimatorsToggle = new LabeledCheckBox(game, "debug animators", skin));

		// The digits-only filter keeps signs and letters out of the field. The "random" hint shows
		// while the field is empty, and saveSettings turns empty text into a null seed.
		entries.add(seedField = new LabeledTextField("seed", skin, new TextField.TextFieldFilter.DigitsOnlyFilter(), "random"));

		entries.add(worldWidthSlider = new LabeledIntSlider("world width", 1, 200, 1, skin));
		entries.add(worldHeightSlider = new LabeledIntSlider("world height", 1, 200, 1, skin));

		// The percent format displays the 0 to 1 value as a percentage, e.g. 0.35 shows as 35%.
		entries.add(treeDensitySlider = new LabeledSlider("tree density", 0, 1, 0.01f, skin, NumberFormat.getPercentInstance()));

		entries.add(clearingRadiusSlider = new LabeledSlider("clearing radius", 1, 30, 1, skin, NumberFormat.getIntegerInstance()));

		entries.add(pathWidthSlider = new LabeledSlider("path width", 0, 10, skin));

		entries.add(tutorialToggle = new LabeledCheckBox(game, "tutorial", skin));

		// Resource sliders step by 10 up to 10000; blood is the exception, with step 1 up to 1000.
		entries.add(foodSlider = new LabeledIntSlider("food", 0, 10000, 10, skin));
		entries.add(herbsSlider = new LabeledIntSlider("herbs", 0, 10000, 10, skin));
		entries.add(woodSlider = new LabeledIntSlider("wood", 0, 10000, 10, skin));
		entries.add(stoneSlider = new LabeledIntSlider("stone", 0, 10000, 10, skin));
		entries.add(bloodSlider = new LabeledIntSlider("blood", 0, 1000, 1, skin));
		entries.add(faithSlider = new LabeledIntSlider("faith", 0, 10000, 10, skin));

		entries.add(commonMaterialsSlider = new LabeledIntSlider("common materials", 0, 10000, 10, skin));
		entries.add(uncommonMaterialsSlider = new LabeledIntSlider("uncommon materials", 0, 10000, 10, skin));
		entries.add(epicMaterialsSlider = new LabeledIntSlider("epic materials", 0, 10000, 10, skin));

		for (BuildingType bt : BuildingType.All) {
			// Labelled with the enum constant's name(), allowing 0 to 20 of each building.
			LabeledIntSlider buildingSlider = new LabeledIntSlider(bt.name(), 0, 20, 1, skin);
			buildingSliders.put(bt, buildingSlider);
			entries.add(buildingSlider);
		}

		// The short constructor starts the range at 0 with step 1.
		entries.add(charactersSlider = new LabeledIntSlider("characters", 200, skin));
		entries.add(itemsSlider = new LabeledIntSlider("items", 1000, skin));
		entries.add(enemiesSlider = new LabeledIntSlider("enemies", 200, skin));
		entries.add(animalsSlider = new LabeledIntSlider("animals", 200, skin));

		deleteLocalDataButton = new TextButton("Delete local data", skin, "button-large");
		// Removes the global data file, the worldgen file and every file listed under data/saves,
		// and drops the cached globalData and metadataCache references held by SaveManager.
		// worldMetadata in this screen is left untouched, so a later save writes the on-screen
		// values back to storage.
		deleteLocalDataButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ChangeListener() {
			@Override
			public final void changed(com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent changeEvent, com.badlogic.gdx.scenes.scene2d.Actor event) {
				SacrificesGame.logInfo("Delete local data!");
				SaveManager saveStorage = game.saveStorage;
				saveStorage.files.resolve("data/global.bin").delete();
				saveStorage.globalData = null;
				saveStorage.files.resolve("data/worldgen.bin").delete();
				com.badlogic.gdx.files.FileHandle[] saves = saveStorage.files.resolve("data/saves").list();
				for (com.badlogic.gdx.files.FileHandle save : saves) {
					save.delete();
				}
				saveStorage.metadataCache = null;
			}
		});
		entries.add(deleteLocalDataButton);

		deleteServicesDataButton = new TextButton("Delete services data", skin, "button-large");
		deleteServicesDataButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ChangeListener() {
			@Override
			public final void changed(com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent changeEvent, com.badlogic.gdx.scenes.scene2d.Actor event) {
				// Does nothing when gameServices is null.
				if (game.gameServices != null) {
					SacrificesGame.logInfo("Delete game services data!");
					game.gameServices.deleteAllGames();
				}
			}
		});
		entries.add(deleteServicesDataButton);

		pageLabel = new Label("", skin);
		previousButton = new SkinImageButton(skin, "button-circle");
		previousButton.setImageUp("button-previous");
		previousButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ChangeListener() {
			@Override
			public final void changed(com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent changeEvent, com.badlogic.gdx.scenes.scene2d.Actor event) {
				// The compound assignment updates pageIndex before showPage reads it. The disabled
				// state that showPage sets on this button when first is 0 is what keeps the index
				// from going negative.
				showPage(pageIndex -= PAGE_SIZE);
			}
		});
		nextButton = new SkinImageButton(skin, "button-circle");
		nextButton.setImageUp("button-next");
		nextButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ChangeListener() {
			@Override
			public final void changed(com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent changeEvent, com.badlogic.gdx.scenes.scene2d.Actor event) {
				// The counterpart of the previous button. showPage disables nextButton once the
				// page reaches the last entry, which bounds pageIndex from above.
				showPage(pageIndex += PAGE_SIZE);
			}
		});

		SkinImageButton checkButton = new SkinImageButton(skin, "button-circle-big");
		checkButton.setImageUp("button-check");
		checkButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ChangeListener() {
			@Override
			public final void changed(com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent changeEvent, com.badlogic.gdx.scenes.scene2d.Actor event) {
				playClickSound();
				// Only a successful save leaves the screen here. On failure saveSettings has
				// already shown an error dialog, whose callback runs closeAction instead.
				if (saveSettings(game)) {
					closeAction.onBack();
				}
			}
		});

		SkinImageButton destroyButton = new SkinImageButton(skin, "button-circle-big");
		destroyButton.setImageUp("destroy_item");
		destroyButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ChangeListener() {
			@Override
			public final void changed(com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent changeEvent, com.badlogic.gdx.scenes.scene2d.Actor event) {
				playClickSound();
				// Resets the world controls to the defaults of a fresh GameWorldMetadata without
				// storing anything. Config-backed controls are reread from config, so they return
				// to their saved values. Nothing persists until the check button is pressed.
				loadSettings(new GameWorldMetadata());
			}
		});

		SkinImageButton closeButton = new SkinImageButton(skin, "button-circle-big");
		closeButton.setImageUp("button-close");
		closeButton.moveTo(UiScale.xDimension(140f), UiScale.yDimension(140f));

		closeButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ChangeListener() {
			@Override
			public final void changed(com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent changeEvent, com.badlogic.gdx.scenes.scene2d.Actor event) {
				playClickSound();
				closeAction.onBack();
			}
		});

		// A three-column grid. The paging buttons flank the controls, the page label sits alone in
		// the middle column, and the three action buttons fill the last row.
		root.row();
		root.add(previousButton);
		root.add(controlsTable).grow().pad(UiScale.xDimension(12f));
		root.add(nextButton);
		root.row();
		// Empty cells on each side keep pageLabel in the middle column, under controlsTable.
		root.add((com.badlogic.gdx.scenes.scene2d.Actor) null);
		root.add(pageLabel);
		root.add((com.badlogic.gdx.scenes.scene2d.Actor) null);
		root.row();
		root.add(checkButton);
		root.add(destroyButton);
		root.add(closeButton);

		// The same listener instance that the buttons call is also registered on the stage.
		stage.addListener(closeAction);
	}
	
	@Override
	public final void show() {
		super.show();
		// Controls are refreshed from worldMetadata and config on every show, which discards
		// unsaved edits from a previous visit. Paging restarts at the first page.
		loadSettings(worldMetadata);
		showPage(pageIndex = 0);
	}
	
	/**
	 * Rebuilds controlsTable with the entries from first up to first + PAGE_SIZE, clipped at the
	 * end of the list, one per row, then updates the paging state. With 35 entries and first = 10,
	 * entries 10 to 19 show, both buttons are enabled and the label reads 2/4. With first = 30,
	 * entries 30 to 34 show, next is disabled because 40 >= 35, and the label reads 4/4.
	 */
	private void showPage(int first) {

		Array<com.badlogic.gdx.scenes.scene2d.Actor> entries = this.entries;
		Table controlsTable = this.controlsTable;

		// The previous page's actors must be removed first, or rows would pile up across pages.
		controlsTable.clear();

		int n = entries.size;
		for (int i = 0; i < PAGE_SIZE; i++) {
			int idx = first + i;
			if (idx >= n) {
				break;
			}
			controlsTable.row().growX().pad(UiScale.xDimension(5f));
			controlsTable.add(entries.get(idx));
		}

		previousButton.setDisabled(first == 0);
		nextButton.setDisabled(first + PAGE_SIZE >= n);

		// Page numbers are 1-based; the total comes from integer division of the entry count.
		pageLabel.setText((first / PAGE_SIZE + 1) + "/" + (n / PAGE_SIZE + 1));
	}
	
	/**
	 * Fills every control from config (display, speedup and debug flags) and from the given
	 * metadata (world generation). The parameter is only read; nothing is stored.
	 */
	private void loadSettings(GameWorldMetadata controls) {

		if (fullscreenToggle != null) {
			fullscreenToggle.setChecked(config.getBoolean("fullscreen", false));
		}

		if (resolutionSelector != null) {
			int w = config.getInt("screenWidth", config.defaultWidth, 640);
			int h = config.getInt("screenHeight", config.defaultHeight, 480);

			// If the saved size matches no listed mode, the loop selects nothing and the select
			// box keeps its current selection.
			for (int i = 0; i < resolutions.size; i++) {
				Graphics.DisplayMode mode = resolutions.get(i);
				if (mode.width == w && mode.height == h) {
					resolutionSelector.select(i);
					break;
				}
			}
		}
		speedupSlider.setValue(config.getSpeedup());
		debugPerfToggle.setChecked(config.getBoolean("debugSystem", false));
		debugUiToggle.setChecked(config.getBoolean("debug", false));
		debugMissionsToggle.setChecked(config.getBoolean("debugMissions", false));
		debugSteerablesToggle.setChecked(config.getBoolean("debugSteerables", false));
		debugAnimatorsToggle.setChecked(config.getBoolean("debugAnimators", false));

		// A null seed shows as an empty field, so the "random" hint appears.
		seedField.setText((controls.seed == null) ? "" : Long.toString(controls.seed));

		worldWidthSlider.setIntValue(controls.width);
		worldHeightSlider.setIntValue(controls.height);

		treeDensitySlider.setValue(controls.treeDensity);
		clearingRadiusSlider.setValue(controls.clearingRadius);
		pathWidthSlider.setValue(controls.pathWidth);

		tutorialToggle.setChecked(controls.tutorial);

		foodSlider.setIntValue(controls.food);
		herbsSlider.setIntValue(controls.herbs);
		woodSlider.setIntValue(controls.wood);
		stoneSlider.setIntValue(controls.stone);
		bloodSlider.setIntValue(controls.blood);
		faithSlider.setIntValue(controls.faith);
		commonMaterialsSlider.setIntValue(controls.commonMaterials);
		uncommonMaterialsSlider.setIntValue(controls.uncommonMaterials);
		epicMaterialsSlider.setIntValue(controls.epicMaterials);

		for (BuildingType bt : BuildingType.All) {
			// Counts are looked up by bt.toString(); a building missing from the map shows as 0.
			Integer count = controls.buildings.get(bt.toString());
			buildingSliders.get(bt).setIntValue(count == null ? 0 : count);
		}

		charactersSlider.setIntValue(controls.characters);
		itemsSlider.setIntValue(controls.items);
		enemiesSlider.setIntValue(controls.enemies);
		animalsSlider.setIntValue(controls.animals);
	}
	
	/**
	 * Writes the config values first, then copies every control into worldMetadata and saves it.
	 * Returns false only when saveWorldgen throws, and the config writes made before that point
	 * stay in place.
	 */
	private boolean saveSettings(SacrificesGame game) {

		if (fullscreenToggle != null) {
			config.setBoolean("fullscreen", fullscreenToggle.isChecked());
		}

		// The resolution is written only once the select box has reported a change. isChanged is
		// never reset in this class, so after one change every later save writes it again.
		if (resolutionSelector != null && resolutionSelector.isChanged()) {
			Graphics.DisplayMode next = resolutionSelector.getSelected();
			config.setInt("screenWidth", next.width, config.defaultWidth);
			config.setInt("screenHeight", next.height, config.defaultHeight);
			resolutionSelector.getSelected();
			boolean fullscreen = fullscreenToggle.isChecked();
		}
		config.setFloat("speedup", speedupSlider.getValue(), config.defaultSpeedup);
		config.setBoolean("debugSystem", debugPerfToggle.isChecked());
		config.setBoolean("debug", debugUiToggle.isChecked());
		config.setBoolean("debugMissions", debugMissionsToggle.isChecked());
		config.setBoolean("debugSteerables", debugSteerablesToggle.isChecked());
		config.setBoolean("debugAnimators", debugAnimatorsToggle.isChecked());

		try {
			// Empty text, or a digit string too long for a long, makes parseLong throw. The seed
			// then becomes null, which the field later displays as the "random" hint.
			worldMetadata.seed = Long.parseLong(seedField.getText());
		} catch (Exception e) {
			worldMetadata.seed = null;
		}

		// On LabeledIntSlider fields, getValue returns a rounded int. treeDensity, clearingRadius
		// and pathWidth below instead come from LabeledSlider's float getValue.
		worldMetadata.width = worldWidthSlider.getValue();
		worldMetadata.height = worldHeightSlider.getValue();

		worldMetadata.treeDensity = treeDensitySlider.getValue();
		worldMetadata.clearingRadius = clearingRadiusSlider.getValue();
		worldMetadata.pathWidth = pathWidthSlider.getValue();

		worldMetadata.tutorial = tutorialToggle.isChecked();

		worldMetadata.food = foodSlider.getValue();
		worldMetadata.herbs = herbsSlider.getValue();
		worldMetadata.wood = woodSlider.getValue();
		worldMetadata.stone = stoneSlider.getValue();
		worldMetadata.blood = bloodSlider.getValue();
		worldMetadata.faith = faithSlider.getValue();
		worldMetadata.commonMaterials = commonMaterialsSlider.getValue();
		worldMetadata.uncommonMaterials = uncommonMaterialsSlider.getValue();
		worldMetadata.epicMaterials = epicMaterialsSlider.getValue();

		for (BuildingType bt : BuildingType.All) {
			// Every building type is written, including zeros, so the map holds one key per type.
			worldMetadata.buildings.put(bt.toString(), buildingSliders.get(bt).getValue());
		}

		worldMetadata.characters = charactersSlider.getValue();
		worldMetadata.items = itemsSlider.getValue();
		worldMetadata.enemies = enemiesSlider.getValue();
		worldMetadata.animals = animalsSlider.getValue();

		try {
			game.saveStorage.saveWorldgen(worldMetadata);
		} catch (Exception ex) {
			// The error dialog receives a callback that runs closeAction. Returning false keeps
			// the check button from also calling closeAction.
			showDialog(
					localisation.translate("ui.error.title"),
					localisation.translate("ui.error.saveworldgen"),
					null, new Runnable() {
						@Override
						public void run() {
							closeAction.onBack();
						}
					});
			return false;
		}

		return true;
	}
	
	private void readResolution() {
		Graphics.DisplayMode next = resolutionSelector.getSelected();
		boolean fullscreen = fullscreenToggle.isChecked();
	}
	
	/**
	 * Label plus select box, with a flag recording whether the selection has been changed.
	 */
	private static final class LabeledSelectBox<T> extends Table {

		final SelectBox<T> selectBox;
		private final Label label;
		/**
		 * Set to true by the first change event from the select box and never cleared; isChanged
		 * reports it.
		 */
		boolean fullscreenFlag = false;

		@SuppressWarnings("unchecked")
		public LabeledSelectBox(String labelText, T[] data, Skin skin) {
			super(skin);

			label = new Label(labelText, skin);
			selectBox = new SelectBox<T>(skin);
			if (data == null) {
				throw new IllegalArgumentException("newItems cannot be null.");
			}
			selectBox.setItems(data);

			// 16 is libGDX's Align.right, so the label text sits against the control beside it.
			label.setAlignment(16);

			add(label).width(UiScale.xDimension(300f)).padRight(UiScale.xDimension(20f));
			add(selectBox).left().expandX().fillY().padLeft(UiScale.xDimension(40f));

			selectBox.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ChangeListener() {
				@Override
				public final void changed(com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent changeEvent, com.badlogic.gdx.scenes.scene2d.Actor event) {
					fullscreenFlag = true;
				}
			});
		}

		private T getSelected() {
			return selectBox.getSelected();
		}

		private void select(int idx) {
			selectBox.setSelectedIndex(idx);
		}

		private boolean isChanged() {
			return fullscreenFlag;
		}
	}
	
	/**
	 * Row holding a label, a true/false text mirror of the state, and a LabelledCheckBox given the
	 * localized yes/no strings.
	 */
	private static final class LabeledCheckBox extends Table {
		final CheckBox checkBox;
		private final Label label;
		private final Label valueLabel;

		public LabeledCheckBox(SacrificesGame game, String labelText, Skin skin) {
			super(skin);

			label = new Label(labelText, skin);
			checkBox = new LabelledCheckBox("", skin, game.localization.yes(), game.localization.no());
			valueLabel = new Label(Boolean.toString(checkBox.isChecked()), skin);

			label.setAlignment(16);
			valueLabel.setAlignment(1);

			checkBox.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ChangeListener() {
				@Override
				public final void changed(com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent changeEvent, com.badlogic.gdx.scenes.scene2d.Actor event) {
					// Keeps valueLabel in step with the box after every change.
					valueLabel.setText(Boolean.toString(checkBox.isChecked()));
				}
			});

			add(label).width(UiScale.xDimension(300f)).padRight(UiScale.xDimension(20f));
			add(valueLabel).width(UiScale.xDimension(100f)).padRight(UiScale.xDimension(8f));
			add(checkBox).left().expandX().fillY().padLeft(UiScale.xDimension(40f));
		}

		private boolean isChecked() {
			return checkBox.isChecked();
		}

		public final void setChecked(boolean isChecked) {
			checkBox.setChecked(isChecked);
		}
	}
	
	/**
	 * Label plus single-line text field, with an optional input filter and hint text.
	 */
	private static final class LabeledTextField extends Table {
		final TextField textField;
		private final Label label;
		
		public LabeledTextField(String labelText, Skin skin, TextField.TextFieldFilter filter, String defaultText) {
			// The private constructor sets the hint to the label text. This constructor then
			// replaces it with defaultText, so the seed field shows "random" rather than "seed".
			this(labelText, skin);
			textField.setTextFieldFilter(filter);
			textField.setMessageText(defaultText);
		}

		private LabeledTextField(String labelText, Skin skin) {
			super(skin);

			label = new Label(labelText, skin);
			textField = new TextField("", skin);

			label.setAlignment(16);

			add(label).width(UiScale.xDimension(300f)).padRight(UiScale.xDimension(20f));
			add(textField).growX();

			textField.setMessageText(labelText);
		}
		
		private String getText() {
			return textField.getText();
		}

		private void setText(String newText) {
			textField.setText(newText);
		}

		private TextField.TextFieldFilter getFilter() {
			return textField.getTextFieldFilter();
		}

		private void setFilter(TextField.TextFieldFilter filter) {
			textField.setTextFieldFilter(filter);
		}
	}
	
	/**
	 * Row holding a label, the formatted current value and a horizontal slider, with the value
	 * text redrawn through the given Format on each change. LabeledIntSlider builds on it.
	 */
	private static class LabeledSlider extends Table {
		final Slider slider;
		private final Label label;
		private final Label valueLabel;

		public LabeledSlider(String labelText, float min, float max, Skin skin) {
			this(labelText, min, max, 0.5f, skin, NumberFormat.getNumberInstance());
		}

		public LabeledSlider(String labelText, float min, float max, float step, Skin skin, final Format format) {
			super(skin);

			label = new Label(labelText, skin);
			slider = new Slider(min, max, step, false, skin);
			// The initial text uses the slider's starting value, which libGDX sets to min.
			valueLabel = new Label(format.format(slider.getValue()), skin);

			label.setAlignment(16);
			valueLabel.setAlignment(1);

			slider.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ChangeListener() {
				@Override
				public final void changed(com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent changeEvent, com.badlogic.gdx.scenes.scene2d.Actor event) {
					valueLabel.setText(format.format(slider.getValue()));
				}
			});

			add(label).width(UiScale.xDimension(300f)).padRight(UiScale.xDimension(20f));
			add(valueLabel).width(UiScale.xDimension(100f)).padRight(UiScale.xDimension(8f));
			add(slider).growX();
		}

		/**
		 * Private, so LabeledIntSlider's int getValue does not override it. Which method a call
		 * reaches depends on the declared type of the field.
		 */
		private float getValue() {
			return slider.getValue();
		}

		public final void setValue(float number) {
			slider.setValue(number);
		}
	}
	
	/**
	 * Integer-valued slider whose value text uses NumberFormat's integer instance.
	 */
	private static final class LabeledIntSlider extends LabeledSlider {
		public LabeledIntSlider(String labelText, int max, Skin skin) {
			this(labelText, 0, max, 1, skin);
		}

		public LabeledIntSlider(String labelText, int min, int max, int step, Skin skin) {
			super(labelText, min, max, step, skin, NumberFormat.getIntegerInstance());
		}

		/**
		 * roundPositive rounds half up, which fits the non-negative ranges used here: 9.6 gives 10
		 * and 9.4 gives 9.
		 */
		public final int getValue() {
			return MathUtils.roundPositive(slider.getValue());
		}

		/**
		 * Uses a separate name because setValue is final in LabeledSlider.
		 */
		public final void setIntValue(int number) {
			super.setValue(number);
		}
	}
	
	/**
	 * A copy of a DisplayMode whose equality, hash and ordering use width and height only; the
	 * wrapped mode is kept in mode.
	 */
	private static final class Resolution extends Graphics.DisplayMode implements Comparable {
		final Graphics.DisplayMode mode;
		
		public Resolution(Graphics.DisplayMode mode) {
			super(mode.width, mode.height, mode.refreshRate, mode.bitsPerPixel);

			this.mode = mode;
		}

		private int compareResolution(Graphics.DisplayMode o) {
			// Height breaks ties in width, so 1280x1024 sorts after 1280x720 and before 1366x768.
			int byWidth = Comparisons.compareInts(width, o.width);
			if (byWidth == 0) {
				return Comparisons.compareInts(height, o.height);
			}
			return byWidth;
		}
		
		@Override
		public final int compareTo(Object o) {
			// Raw Comparable, so a non-Graphics.DisplayMode argument fails here with ClassCastException.
			Graphics.DisplayMode other = (Graphics.DisplayMode) o;
			return compareResolution(other);
		}

		@Override
		public final boolean equals(Object o) {
			if (!(o instanceof Graphics.DisplayMode)) {
				return false;
			}
			Graphics.DisplayMode other = (Graphics.DisplayMode) o;
			return width == other.width && height == other.height;
		}

		@Override
		public final int hashCode() {
			// Consistent with equals because it mixes only width and height: 1920x1080 hashes to
			// 31 * 1920 + 1080 = 60600.
			return 31 * width + height;
		}
		
		@Override
		public final String toString() {
			// SelectBox shows each item through toString, so entries read as DisplayMode's own
			// text.
			return super.toString();
		}
	}

}
