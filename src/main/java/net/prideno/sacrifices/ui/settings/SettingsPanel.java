/*
 * Builds a two-column libGDX settings table whose widgets read from and write to Preferences2 and
 * push some changes into the running game. The constructor creates every widget and its change
 * listener; refresh() then copies the stored preferences into the widgets; flagRestartRequired()
 * reports whether a restart-only option was toggled. refresh() sets the shared updating flag while
 * it works, so that the change events fired by programmatic setChecked/setValue calls are ignored
 * by the listeners instead of being written back. A typical order is construct, then refresh
 * before showing, then flagRestartRequired when leaving. Autosave intervals are stored in seconds
 * but shown on a six-step slider, and autosaveIntervalFor maps between the two.
 */
package net.prideno.sacrifices.ui.settings;

import static net.prideno.sacrifices.ui.UiScale.xDimension;
import static net.prideno.sacrifices.ui.UiScale.yDimension;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

import net.prideno.sacrifices.Preferences2;
import net.prideno.sacrifices.SacrificesGame;
import net.prideno.sacrifices.core.GameAssets;
import net.prideno.sacrifices.core.Translator;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.ui.screens.DialogScreen;
import net.prideno.sacrifices.ui.widgets.LabelledCheckBox;
import net.prideno.sacrifices.utils.NoOp;

/**
 * Two-column settings window. The left column holds language and quality toggles; the right holds
 * volumes, autosave, notifications, game services and the purchases button. Each widget writes to
 * Preferences2 from its own listener.
 */
public final class SettingsPanel extends Table {

	/**
	 * Cached from game at construction. The language listener can replace game.localization, but
	 * this panel keeps the Translator it was built with.
	 */
	private final SacrificesGame game;
	private final Translator strings;
	private final Preferences2 settings;
	
	private final CheckBox languageToggle;
	private final CheckBox hdToggle;
	private final CheckBox hdGrassToggle;
	private final CheckBox hdSkinToggle;
	private final CheckBox hdSpatialSoundToggle;
	private final Slider soundVolumeSlider;
	private final Slider gameVolumeSlider;
	private final Label autosaveValueLabel;
	private final Slider autosaveSlider;
	private final CheckBox notificationsToggle;
	private final Label gameServicesLabel;
	private final CheckBox gameServicesToggle;
	private final Label gameServicesStatusLabel;
	private final Button resetButton;
	
	/**
	 * updating is true only inside refresh(), and every listener returns early while it is set.
	 * Each *Changed flag flips on every toggle rather than being set to true, so toggling an
	 * option twice brings it back to false and no restart is flagged.
	 */
	private boolean updating = false, languageChanged, hdChanged, hdGrassChanged, hdSkinChanged;
	
	/**
	 * world may be null, for example when the panel is opened outside a running game. Several
	 * listeners use that to choose between applying a change now and asking for a restart.
	 */
	public SettingsPanel(final SacrificesGame game, final Skin skin, final GameWorld world) {
		super(skin);
		
		this.game = game;
		this.strings = game.localization;
		this.settings = game.settings;
		
		final Label languageLabel = new Label(strings.language(), skin);
		languageToggle = new LabelledCheckBox("", skin, "En", "Fr");
		languageToggle.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeListener.ChangeEvent changeEvent, Actor event) {
				// setChecked also fires a ChangeEvent, so without this guard refresh() would write
				// every loaded value straight back and show the restart dialogs.
				if (updating) return;
				
				// Checked means English, stored as "en_US"; unchecked stores "fr". refresh() uses
				// the reverse test: any stored value other than "fr" checks the box.
				final String language = languageToggle.isChecked() ? "en_US" : "fr";
				settings.setString("language", language);
				
				final boolean android = SacrificesGame.isAndroid();
				// Only when not on Android and no world is loaded is the language switched on the
				// spot. In every other case the restart dialog is shown, which requires
				// game.currentScreen to be a DialogScreen or the cast throws.
				if (!android && world == null) {
					if (!android) {
						// Forcing asset renewal
						GameAssets assets = game.assets;
						assets.setLocale(language);
						// The translation bundle is unloaded before it is queued again, so the
						// asset manager loads it fresh for the new locale. finishLoading() blocks
						// until that load completes, which is needed because getTranslations() is
						// read right after it.
						if (assets.assetManager.isLoaded("data/I18n/translations")) assets.assetManager.unload("data/I18n/translations");
						assets.loadTranslations(); assets.assetManager.finishLoading();
						// Reloading translations
						game.localization = new Translator(assets.getTranslations());
						// Reloading ui
						game.screenManager.reset(); game.postScreen(game.screenManager.getSettings());
					}
				} else {
					// Otherwise a restart is needed
					((DialogScreen)game.currentScreen).showDialog(strings.translate("ui.popup.info.title"), strings.translate("ui.settings.onrestart"), null, NoOp.NO_OP);
					// The flag is only flipped on the restart path, so a language that was applied
					// immediately never feeds flagRestartRequired().
					languageChanged = !languageChanged;
				}
				
			}
		});
		
		final Label hdKeyLabel = new Label(strings.quality(), skin);
		hdToggle = new LabelledCheckBox("", skin, "HD", "SD");
		hdToggle.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeListener.ChangeEvent changeEvent, Actor event) {
				if (updating) return;
				
				final boolean checked = hdToggle.isChecked();
				settings.setBoolean("hd", checked);
				((DialogScreen)game.currentScreen).showDialog(strings.translate("ui.popup.info.title"), strings.translate("ui.settings.onrestart"), null, NoOp.NO_OP);
				// The HD, grass and skin toggles each save their value, show the restart notice
				// and flip their own flag for flagRestartRequired().
				hdChanged = !hdChanged;
			}
		});
		
		final Label hdGrassKeyLabel = new Label(strings.qualityGrass(), skin);
		hdGrassToggle = new LabelledCheckBox("", skin, "HD", "SD");
		hdGrassToggle.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeListener.ChangeEvent changeEvent, Actor event) {
				if (updating) return;
				
				final boolean checked = hdGrassToggle.isChecked();
				settings.setBoolean("hdgrass", checked);
				((DialogScreen)game.currentScreen).showDialog(strings.translate("ui.popup.info.title"), strings.translate("ui.settings.onrestart"), null, NoOp.NO_OP);
				hdGrassChanged = !hdGrassChanged;
			}
		});
		
		final Label hdSkinKeyLabel = new Label(strings.qualitySkin(), skin);
		hdSkinToggle = new LabelledCheckBox("", skin, "HD", "SD");
		hdSkinToggle.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeListener.ChangeEvent changeEvent, Actor event) {
				if (updating) return;
				
				final boolean checked = hdSkinToggle.isChecked();
				settings.setBoolean("hdskin", checked);
				((DialogScreen)game.currentScreen).showDialog(strings.translate("ui.popup.info.title"), strings.translate("ui.settings.onrestart"), null, NoOp.NO_OP);
				hdSkinChanged = !hdSkinChanged;
			}
		});
		
		final Label hdSpatialSoundKeyLabel = new Label(strings.qualitySpatialSound(), skin);
		hdSpatialSoundToggle = new LabelledCheckBox("", skin, "HD", "SD");
		hdSpatialSoundToggle.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeListener.ChangeEvent changeEvent, Actor event) {
				if (updating) return;
				
				final boolean checked = hdSpatialSoundToggle.isChecked();
				settings.setBoolean("hdspatialsound", checked);
				// Spatial sound is saved in every case, but the restart notice appears only while
				// a world is loaded, and no restart flag is kept for it.
				if (world != null) {
					((DialogScreen)game.currentScreen).showDialog(strings.translate("ui.popup.info.title"), strings.translate("ui.settings.onrestart"), null, NoOp.NO_OP);
				}
			}
		});
		
		final Label soundVolumeLabel = new Label(strings.soundVolume(), skin);
		soundVolumeSlider = new Slider(0f, 1f, 0.1f, false, skin);
		soundVolumeSlider.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeListener.ChangeEvent changeEvent, Actor event) {
				if (updating) return;
				
				final float soundVolume = soundVolumeSlider.getValue();
				// The slider runs from 0 to 1 in steps of 0.1. The effective volume is then read
				// back through getVolume() instead of using the slider value directly.
				settings.setFloat("soundVolume", soundVolume, settings.defaultVolume);
				
				final float newVolume = settings.getVolume();
				if (world != null) {
					world.sound.setVolume(newVolume);
				}
				// The scene transitions take the new volume even when no world exists, while
				// world.sound is updated only when a world is loaded.
				game.sceneTransitions.setVolume(newVolume);
			}
		});
		
		final Label gameVolumeLabel = new Label(strings.gameVolume(), skin);
		gameVolumeSlider = new Slider(0f, 1f, 0.1f, false, skin);
		gameVolumeSlider.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeListener.ChangeEvent changeEvent, Actor event) {
				if (updating) return;
				
				final float gameVolume = gameVolumeSlider.getValue();
				settings.setFloat("gameVolume", gameVolume, settings.defaultVolume);
				
				// The game-volume slider feeds the spatial volume, which is pushed only to a
				// loaded world.
				final float newVolume = settings.getSpatialVolume();
				if (world != null) {
					world.sound.setSpatialVolume(newVolume);
				}
			}
		});

		final Label autosaveLabel = new Label(strings.autosave(), skin);
		autosaveValueLabel = new Label(strings.autosaveValue(0), skin);
		autosaveValueLabel.setAlignment(1);
		// Steps 0 to 5 are slider indices, not seconds; autosaveIntervalFor turns them into
		// intervals.
		autosaveSlider = new Slider(0f, 5f, 1f, false, skin);
		autosaveSlider.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeListener.ChangeEvent changeEvent, Actor event) {
				if (updating) return;
				
				final float autosaveSliderValue = autosaveSlider.getValue();
				// Worked example: slider index 3 gives 300 seconds, which is stored and then shown
				// through autosaveValue using the delay read back from settings.
				final float autosaveValue = autosaveIntervalFor(autosaveSliderValue);
				settings.setFloat("autosave", autosaveValue, settings.defaultAutosave);
				
				final float newAutosave = settings.getAutosaveDelay();
				autosaveValueLabel.setText(strings.autosaveValue(newAutosave));
				
				if (world != null) {
					// Reschedule autosave
					world.autosave.reschedule();
				}
			}
		});
		
		final Label notificationsLabel = new Label(strings.notifications(), skin);
		notificationsToggle = new LabelledCheckBox("", skin, strings.yes(), strings.no());
		notificationsToggle.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeListener.ChangeEvent changeEvent, Actor event) {
				if (updating) return;
				
				final boolean checked = notificationsToggle.isChecked();
				settings.setBoolean("notifications", checked);
			}
		});
		
		// The label text includes the service name from game.getServiceName().
		gameServicesLabel = new Label(strings.format("ui.settings.gameservices", game.getServiceName()), skin);
		gameServicesToggle = new LabelledCheckBox("", skin, strings.yes(), strings.no());
		gameServicesToggle.addListener(
						new ChangeListener() {
							@Override
							public void changed(ChangeListener.ChangeEvent changeEvent, Actor event) {
								if (updating) return;
								
								final boolean checked = gameServicesToggle.isChecked();
								settings.setBoolean("gameservices", checked);
								// The value just written is read back, and that stored value, not
								// the checkbox, decides whether to connect or disconnect.
								boolean toggleServices = settings.getBoolean("gameservices", false);
								if (toggleServices) {
									// Activate
									game.connectGameServices(
										// Success
										new Runnable() {
											@Override
											public void run() {
												gameServicesStatusLabel.setText(strings.playerName(game.getUsername()));
											}
										},
										// Error
										new Runnable() {
											@Override
											public void run() {
												// Runs after the error popup closes.
												// setChecked(false) fires this same listener again
												// (updating is false by then), which stores false
												// and goes to the disconnect branch before the
												// status label is cleared.
												final Runnable onPopupClose = new Runnable() {
													@Override
													public void run() {
														gameServicesToggle.setChecked(false);
														gameServicesStatusLabel.setText("");
													}
												};
												
												// The popup is posted with postRunnable so that it
												// is shown on the libGDX render thread; the error
												// callback may not arrive on that thread.
												Gdx.app.postRunnable(new Runnable() {
													@Override
													public void run() {
														game.showPopup(
																strings.translate("ui.error.title"),
																strings.gameServicesConnectionError(game.getServiceName()),
																null,
																onPopupClose);
													}
												});
											}
										});
								}
								else {
									// Deactivate
									game.disconnectGameServices();
									gameServicesStatusLabel.setText(strings.playerName(game.getUsername()));
								}
							}
						});
		// Built after the listeners that use it. Those listeners only run on user interaction,
		// which happens after the constructor has finished.
		gameServicesStatusLabel = new Label("", skin);

		final String restorePurchasesText = strings.restorePurchases();
		resetButton = new TextButton(restorePurchasesText, skin, "button-larger");
		resetButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeListener.ChangeEvent changeEvent, Actor event) {
				if (updating) return;
				
				game.refreshPurchases();
			}
		});
		
		// Container
		this.setBackground("menu-window");
		// Padding order is top, left, bottom, right, scaled through UiScale. The large top padding
		// leaves room at the top of the window background.
		this.pad(yDimension(300), xDimension(50), yDimension(60), xDimension(50));

		Table settingsColumn = new Table(skin);
		settingsColumn.row();
		settingsColumn.add(languageLabel); settingsColumn.row();
		settingsColumn.add(languageToggle).size(xDimension(460), yDimension(84)); settingsColumn.row();
		settingsColumn.add(hdKeyLabel); settingsColumn.row();
		settingsColumn.add(hdToggle).size(xDimension(460), yDimension(84)); settingsColumn.row();
		settingsColumn.add(hdGrassKeyLabel); settingsColumn.row();
		settingsColumn.add(hdGrassToggle).size(xDimension(460), yDimension(84)); settingsColumn.row();
		settingsColumn.add(hdSkinKeyLabel); settingsColumn.row();
		settingsColumn.add(hdSkinToggle).size(xDimension(460), yDimension(84)); settingsColumn.row();
		settingsColumn.add(hdSpatialSoundKeyLabel); settingsColumn.row();
		settingsColumn.add(hdSpatialSoundToggle).size(xDimension(460), yDimension(84));

		Table gameColumn = new Table(skin);
		gameColumn.row();
		gameColumn.add(soundVolumeLabel); gameColumn.row();
		gameColumn.add(soundVolumeSlider).size(xDimension(400), yDimension(80)); gameColumn.row();
		gameColumn.add(gameVolumeLabel); gameColumn.row();
		gameColumn.add(gameVolumeSlider).size(xDimension(400), yDimension(80));
		// The autosave slider and its value label share one row in a nested table, so that
		// together they fit the column width.
		final Table autosaveSubtable = new Table();
		autosaveSubtable.add(autosaveSlider).size(xDimension(250), yDimension(80));
		autosaveSubtable.add(autosaveValueLabel).padLeft(xDimension(10)).width(xDimension(140));
		gameColumn.row();
		gameColumn.add(autosaveLabel);
		gameColumn.row();
		gameColumn.add(autosaveSubtable);
		gameColumn.row();
		gameColumn.add(notificationsLabel); gameColumn.row();
		gameColumn.add(notificationsToggle).size(xDimension(460), yDimension(84));
		gameColumn.row();
		gameColumn.add(gameServicesLabel); gameColumn.row();
		gameColumn.add(gameServicesToggle).size(xDimension(460), yDimension(84)); gameColumn.row();
		gameColumn.add(gameServicesStatusLabel); gameColumn.row();
		// Two empty cells. The second one expands, which pushes the purchases button to the bottom
		// of the right column.
		gameColumn.add((Actor) null);  gameColumn.row();
		gameColumn.add((Actor) null).expand();
		gameColumn.row();
		gameColumn.add(resetButton).size(xDimension(460), yDimension(84));

		// These defaults apply to the cells of this row: both columns grow vertically, stay
		// aligned to the top and are spaced 50 scaled units apart.
		row().expandX().spaceLeft(xDimension(50)).growY().top();
		add(settingsColumn);
		add(gameColumn);
	}
	
	public void refresh() {
		// Held until the end of the method, so that none of the setChecked/setValue calls below
		// reach the listeners.
		updating = true;
		// Reset the restart flags
		hdSkinChanged = hdGrassChanged = hdChanged = languageChanged = false;
		languageToggle.setChecked(!"fr".equals(settings.getString("language")));
		hdToggle.setChecked(settings.getBoolean("hd", false));
		hdGrassToggle.setChecked(settings.getBoolean("hdgrass", false));
		hdSkinToggle.setChecked(settings.isHdSkin());
		// Disabled only greys the box out; its checked state still comes from isHdSkin().
		hdSkinToggle.setDisabled(!Preferences2.isHdSkinSupported());
		hdSpatialSoundToggle.setChecked(settings.getBoolean("hdspatialsound", false));
		soundVolumeSlider.setValue(settings.getVolume());
		gameVolumeSlider.setValue(settings.getSpatialVolume());
		
		// The stored delay is matched to a slider step within a tolerance of 1 second, so for
		// example 299.5 selects index 3. If no step matches, the slider stays at index 0, but the
		// label still shows the stored delay.
		final float previousAutosaveValue = settings.getAutosaveDelay();
		float autosaveIndex = 0;
		for (int i=0;i<6;i+=1) {
			float expectedValue = autosaveIntervalFor(i);
			if (MathUtils.isEqual(previousAutosaveValue, expectedValue, 1)) {
				autosaveIndex = i;
				break;
			}
		}
		autosaveSlider.setValue(autosaveIndex);
		autosaveValueLabel.setText(strings.autosaveValue(previousAutosaveValue));
		
		notificationsToggle.setChecked(settings.isNotificationsEnabled());
		
		// Services
		gameServicesLabel.setVisible(game.hasGameServices());
		gameServicesToggle.setChecked(settings.getBoolean("gameservices", false));
		gameServicesToggle.setVisible(game.hasGameServices());
		gameServicesStatusLabel.setText(strings.playerName(game.getUsername()));
		gameServicesStatusLabel.setVisible(game.hasGameServices());
		
		// Purchases
		resetButton.setVisible(false);
	    
	    updating = false;
	}
	
	public void flagRestartRequired() {
		// A compound OR, so it can only set tutorialRequested and never clears one that is already
		// true.
		game.tutorialRequested |= languageChanged || hdChanged || hdGrassChanged || hdSkinChanged;
	}
	
	/**
	 * Rounds the slider value to the nearest step. Steps 1 to 5 map to 60, 180, 300, 600 and 900
	 * seconds; 0 and anything else map to 0.
	 */
	private static final float autosaveIntervalFor(float sliderIndex) {
		final float autosaveValue;
		switch (MathUtils.roundPositive(sliderIndex)) {
		case 1:
			autosaveValue = 60f;
			break;
		case 2:
			autosaveValue = 180f;
			break;
		case 3:
			autosaveValue = 300f;
			break;
		case 4:
			autosaveValue = 600f;
			break;
		case 5:
			autosaveValue = 900f;
			break;
		case 0:
		default:
			autosaveValue = 0f;
		}
		return autosaveValue;
	}
	
	/**
	 * Performs the same search as the loop in refresh(): it returns the first index whose interval
	 * is within 1 second of autosaveValue, or 0 when none matches.
	 */
	private static final float autosaveIndexFor(final float autosaveValue) {
		float autosaveSliderValue = 0;
		for (int i=0;i<=5;i+=1) {
			float expectedValue = autosaveIntervalFor(i);
			if (MathUtils.isEqual(autosaveValue, expectedValue, 1)) {
				autosaveSliderValue = i;
				break;
			}
		}
		return autosaveSliderValue;
	}
}
