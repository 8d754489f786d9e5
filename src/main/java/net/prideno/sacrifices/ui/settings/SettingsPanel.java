package net.prideno.sacrifices.ui.settings;

import static net.prideno.sacrifices.ui.UiScale.xDimension;
import static net.prideno.sacrifices.ui.UiScale.yDimension;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.n;
import com.badlogic.gdx.scenes.scene2d.b;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.d;

import net.prideno.sacrifices.GameSettings;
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
 * GameSettings from its own listener.
 */
public final class SettingsPanel extends Table {

	private final SacrificesGame game;
	private final Translator strings;
	private final GameSettings settings;
	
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
	 * updating is true only while refresh() copies stored settings into the widgets, so every
	 * listener returns early and those writes are not saved back as user changes. The four restart
	 * flags flip on each change, so toggling a setting twice leaves its flag false.
	 */
	private boolean updating = false, languageChanged, hdChanged, hdGrassChanged, hdSkinChanged;
	
	public SettingsPanel(final SacrificesGame game, final Skin skin, final GameWorld world) {
		super(skin);
		
		this.game = game;
		this.strings = game.localization;
		this.settings = game.settings;
		
		final Label languageLabel = new Label(strings.language(), skin);
		languageToggle = new LabelledCheckBox("", skin, "En", "Fr");
		languageToggle.addListener(new d() {
			@Override
			public void a(b event) {
				if (updating) return;
				
				final String language = languageToggle.c ? "en_US" : "fr";
				settings.putString("language", language);
				
				// The language is swapped live only off Android and when no game world is open.
				// Otherwise the new value is stored and a restart popup is shown.
				final boolean android = SacrificesGame.isAndroid();
				if (!android && world == null) {
					if (!android) {
						// Forcing asset renewal
						GameAssets assets = game.assets;
						assets.setLanguage(language);
						if (assets.manager.c("data/I18n/translations")) assets.manager.b("data/I18n/translations");
						// Order matters: the assets must reload under the new language before the
						// Translator is rebuilt from them. The screens reload last so they pick up
						// the new strings.
						assets.load(); assets.manager.b();
						// Reloading translations
						game.localization = new Translator(assets.getTranslations());
						// Reloading ui
						game.screenManager.reload();
					}
				} else {
					// Otherwise a restart is needed
					((DialogScreen)game.currentScreen).show(strings.translate("ui.popup.info.title"), strings.translate("ui.settings.onrestart"), null, NoOp.NO_OP);
					// Toggled rather than set, so switching the language back before leaving
					// cancels the restart request.
					languageChanged = !languageChanged;
				}
				
			}
		});
		
		final Label hdKeyLabel = new Label(strings.quality(), skin);
		hdToggle = new LabelledCheckBox("", skin, "HD", "SD");
		hdToggle.addListener(new d() {
			@Override
			public void a(b event) {
				if (updating) return;
				
				final boolean checked = hdToggle.c;
				settings.putBoolean("hd", checked);
				((DialogScreen)game.currentScreen).show(strings.translate("ui.popup.info.title"), strings.translate("ui.settings.onrestart"), null, NoOp.NO_OP);
				hdChanged = !hdChanged;
			}
		});
		
		final Label hdGrassKeyLabel = new Label(strings.qualityGrass(), skin);
		hdGrassToggle = new LabelledCheckBox("", skin, "HD", "SD");
		hdGrassToggle.addListener(new d() {
			@Override
			public void a(b event) {
				if (updating) return;
				
				final boolean checked = hdGrassToggle.c;
				settings.putBoolean("hdgrass", checked);
				((DialogScreen)game.currentScreen).show(strings.translate("ui.popup.info.title"), strings.translate("ui.settings.onrestart"), null, NoOp.NO_OP);
				hdGrassChanged = !hdGrassChanged;
			}
		});
		
		final Label hdSkinKeyLabel = new Label(strings.qualitySkin(), skin);
		hdSkinToggle = new LabelledCheckBox("", skin, "HD", "SD");
		hdSkinToggle.addListener(new d() {
			@Override
			public void a(b event) {
				if (updating) return;
				
				final boolean checked = hdSkinToggle.c;
				settings.putBoolean("hdskin", checked);
				((DialogScreen)game.currentScreen).show(strings.translate("ui.popup.info.title"), strings.translate("ui.settings.onrestart"), null, NoOp.NO_OP);
				hdSkinChanged = !hdSkinChanged;
			}
		});
		
		final Label hdSpatialSoundKeyLabel = new Label(strings.qualitySpatialSound(), skin);
		hdSpatialSoundToggle = new LabelledCheckBox("", skin, "HD", "SD");
		hdSpatialSoundToggle.addListener(new d() {
			@Override
			public void a(b event) {
				if (updating) return;
				
				final boolean checked = hdSpatialSoundToggle.c;
				settings.putBoolean("hdspatialsound", checked);
				// Spatial sound is stored at once. The restart notice appears only while a world
				// is open, and no restart flag is kept for it.
				if (world != null) {
					((DialogScreen)game.currentScreen).show(strings.translate("ui.popup.info.title"), strings.translate("ui.settings.onrestart"), null, NoOp.NO_OP);
				}
			}
		});
		
		final Label soundVolumeLabel = new Label(strings.soundVolume(), skin);
		soundVolumeSlider = new Slider(0f, 1f, 0.1f, skin);
		soundVolumeSlider.addListener(new d() {
			@Override
			public void a(b event) {
				if (updating) return;
				
				final float soundVolume = soundVolumeSlider.c;
				settings.putFloat("soundVolume", soundVolume, settings.defaultVolume);
				
				// The value applied to the sound systems is read back from settings rather than
				// taken from the slider.
				final float newVolume = settings.getSoundVolume();
				if (world != null) {
					world.sound.setVolume(newVolume);
				}
				// Scene transitions get the new volume even without a world, e.g. from the main
				// menu.
				game.sceneTransitions.setVolume(newVolume);
			}
		});
		
		final Label gameVolumeLabel = new Label(strings.gameVolume(), skin);
		gameVolumeSlider = new Slider(0f, 1f, 0.1f, skin);
		gameVolumeSlider.addListener(new d() {
			@Override
			public void a(b event) {
				if (updating) return;
				
				final float gameVolume = gameVolumeSlider.c;
				settings.putFloat("gameVolume", gameVolume, settings.defaultVolume);
				
				final float newVolume = settings.getGameVolume();
				if (world != null) {
					world.sound.setSpatialVolume(newVolume);
				}
			}
		});

		final Label autosaveLabel = new Label(strings.autosave(), skin);
		autosaveValueLabel = new Label(strings.autosaveValue(0), skin);
		autosaveValueLabel.a(1);
		autosaveSlider = new Slider(0f, 5f, 1f, skin);
		autosaveSlider.addListener(new d() {
			@Override
			public void a(b event) {
				if (updating) return;
				
				final float autosaveSliderValue = autosaveSlider.c;
				final float autosaveValue = autosaveIntervalFor(autosaveSliderValue);
				settings.putFloat("autosave", autosaveValue, settings.defaultAutosave);
				
				final float newAutosave = settings.getAutosave();
				autosaveValueLabel.a(strings.autosaveValue(newAutosave));
				
				if (world != null) {
					// Reschedule autosave
					world.autosave.reschedule();
				}
			}
		});
		
		final Label notificationsLabel = new Label(strings.notifications(), skin);
		notificationsToggle = new LabelledCheckBox("", skin, strings.yes(), strings.no());
		notificationsToggle.addListener(new d() {
			@Override
			public void a(b event) {
				if (updating) return;
				
				final boolean checked = notificationsToggle.c;
				settings.putBoolean("notifications", checked);
			}
		});
		
		gameServicesLabel = new Label(strings.format("ui.settings.gameservices", game.getPlayerName()), skin);
		gameServicesToggle = new LabelledCheckBox("", skin, strings.yes(), strings.no());
		gameServicesToggle.addListener(
						new d() {
							@Override
							public void a(b event) {
								if (updating) return;
								
								final boolean checked = gameServicesToggle.c;
								settings.putBoolean("gameservices", checked);
								// The connect/disconnect decision uses the value read back from
								// settings, not the checkbox state directly.
								boolean toggleServices = settings.getBoolean("gameservices", false);
								if (toggleServices) {
									// Activate
									game.connectGameServices(
										// Success
										new Runnable() {
											@Override
											public void run() {
												gameServicesStatusLabel.a(strings.playerName(game.getUsername()));
											}
										},
										// Error
										new Runnable() {
											@Override
											public void run() {
												final Runnable onPopupClose = new Runnable() {
													@Override
													public void run() {
														// After a failed connection the toggle is unchecked
														// only once the player closes the error popup.
														gameServicesToggle.a(false);
														gameServicesStatusLabel.a("");
													}
												};
												
												// Gdx.app.postRunnable runs the popup on the libGDX
												// render thread rather than on whatever thread
												// delivered the error callback.
												Gdx.app.postRunnable(new Runnable() {
													@Override
													public void run() {
														game.showPopup(
																strings.translate("ui.error.title"),
																strings.gameServicesConnectionError(game.getPlayerName()),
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
									gameServicesStatusLabel.a(strings.playerName(game.getUsername()));
								}
							}
						});
		// Assigned after the game-services listener that uses it. That listener reads the field
		// only when fired, and by then it is set.
		gameServicesStatusLabel = new Label("", skin);

		final String restorePurchasesText = strings.restorePurchases();
		resetButton = new TextButton(restorePurchasesText, skin, "button-larger");
		resetButton.addListener(new d() {
			@Override
			public void a(b event) {
				if (updating) return;
				
				game.refreshPurchases();
			}
		});
		
		// Container
		this.a("menu-window");
		this.a(yDimension(300), xDimension(50), yDimension(60), xDimension(50));

		Table settingsColumn = new Table(skin);
		settingsColumn.j();
		settingsColumn.c(languageLabel); settingsColumn.j();
		settingsColumn.c(languageToggle).a(xDimension(460), yDimension(84)); settingsColumn.j();
		settingsColumn.c(hdKeyLabel); settingsColumn.j();
		settingsColumn.c(hdToggle).a(xDimension(460), yDimension(84)); settingsColumn.j();
		settingsColumn.c(hdGrassKeyLabel); settingsColumn.j();
		settingsColumn.c(hdGrassToggle).a(xDimension(460), yDimension(84)); settingsColumn.j();
		settingsColumn.c(hdSkinKeyLabel); settingsColumn.j();
		settingsColumn.c(hdSkinToggle).a(xDimension(460), yDimension(84)); settingsColumn.j();
		settingsColumn.c(hdSpatialSoundKeyLabel); settingsColumn.j();
		settingsColumn.c(hdSpatialSoundToggle).a(xDimension(460), yDimension(84));

		Table gameColumn = new Table(skin);
		gameColumn.j();
		gameColumn.c(soundVolumeLabel); gameColumn.j();
		gameColumn.c(soundVolumeSlider).a(xDimension(400), yDimension(80)); gameColumn.j();
		gameColumn.c(gameVolumeLabel); gameColumn.j();
		gameColumn.c(gameVolumeSlider).a(xDimension(400), yDimension(80));
		final Table autosaveSubtable = new Table();
		autosaveSubtable.c(autosaveSlider).a(xDimension(250), yDimension(80));
		autosaveSubtable.c(autosaveValueLabel).n(xDimension(10)).a(xDimension(140));
		gameColumn.j();
		gameColumn.c(autosaveLabel);
		gameColumn.j();
		gameColumn.c(autosaveSubtable);
		gameColumn.j();
		gameColumn.c(notificationsLabel); gameColumn.j();
		gameColumn.c(notificationsToggle).a(xDimension(460), yDimension(84));
		gameColumn.j();
		gameColumn.c(gameServicesLabel); gameColumn.j();
		gameColumn.c(gameServicesToggle).a(xDimension(460), yDimension(84)); gameColumn.j();
		gameColumn.c(gameServicesStatusLabel); gameColumn.j();
		gameColumn.c(null);  gameColumn.j();
		gameColumn.c(null).l();
		gameColumn.j();
		gameColumn.c(resetButton).a(xDimension(460), yDimension(84));

		j().m().j(xDimension(50)).k().e();
		c(settingsColumn);
		c(gameColumn);
	}
	
	/**
	 * Call before showing the panel. It clears the restart flags and loads every widget from the
	 * stored settings with listeners muted. updating must stay true until the last widget is set.
	 */
	public void refresh() {
		updating = true;
		// Reset the restart flags
		hdSkinChanged = hdGrassChanged = hdChanged = languageChanged = false;
		// Any stored value other than "fr", including an unset one, shows the toggle as English.
		languageToggle.a(!"fr".equals(settings.getString("language")));
		hdToggle.a(settings.getBoolean("hd", false));
		hdGrassToggle.a(settings.getBoolean("hdgrass", false));
		hdSkinToggle.a(settings.isHdSkin());
		// The skin toggle is still loaded from settings but cannot be changed on devices without
		// HD skin support.
		hdSkinToggle.setDisabled(!GameSettings.isHdSkinSupported());
		hdSpatialSoundToggle.a(settings.getBoolean("hdspatialsound", false));
		soundVolumeSlider.a(settings.getSoundVolume());
		gameVolumeSlider.a(settings.getGameVolume());
		
		// The slider shows the first of the six positions whose interval matches the stored value.
		// If none matches, it stays at position 0 while the label still shows the stored value.
		final float previousAutosaveValue = settings.getAutosave();
		float autosaveIndex = 0;
		for (int i=0;i<6;i+=1) {
			float expectedValue = autosaveIntervalFor(i);
			if (n.c(previousAutosaveValue, expectedValue, 1)) {
				autosaveIndex = i;
				break;
			}
		}
		autosaveSlider.a(autosaveIndex);
		autosaveValueLabel.a(strings.autosaveValue(previousAutosaveValue));
		
		notificationsToggle.a(settings.areNotificationsEnabled());
		
		// Services
		gameServicesLabel.setVisible(game.hasGameServices());
		gameServicesToggle.a(settings.getBoolean("gameservices", false));
		gameServicesToggle.setVisible(game.hasGameServices());
		gameServicesStatusLabel.a(strings.playerName(game.getUsername()));
		gameServicesStatusLabel.setVisible(game.hasGameServices());
		
		// Purchases
		resetButton.setVisible(false);
	    
	    updating = false;
	}
	
	/**
	 * ORs into tutorialRequested so a request already set elsewhere is never cleared here. Only
	 * language and the three HD toggles count; spatial sound and volumes do not.
	 */
	public void flagRestartRequired() {
		game.tutorialRequested |= languageChanged || hdChanged || hdGrassChanged || hdSkinChanged;
	}
	
	/**
	 * Slider positions 1 to 5 map to 60, 180, 300, 600 and 900. Position 0 and any other value
	 * give 0.
	 */
	private static final float autosaveIntervalFor(float sliderIndex) {
		final float autosaveValue;
		switch (n.n(sliderIndex)) {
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
	 * Inverse of autosaveIntervalFor over positions 0 to 5. When no interval matches it returns 0,
	 * the same as the "0" interval.
	 */
	private static final float autosaveIndexFor(final float autosaveValue) {
		float autosaveSliderValue = 0;
		for (int i=0;i<=5;i+=1) {
			float expectedValue = autosaveIntervalFor(i);
			if (n.c(autosaveValue, expectedValue, 1)) {
				autosaveSliderValue = i;
				break;
			}
		}
		return autosaveSliderValue;
	}
}
