/*
 * Shows the settings panel with the version label stacked over it, plus a close button. When
 * cheats are enabled it also shows a button to an advanced settings screen that is created on
 * first use. show refreshes the panel from current values, and hide flags a restart requirement
 * before the screen goes away. Back and close both lead to the main menu.
 */
package net.prideno.sacrifices.ui.screens;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

import net.prideno.sacrifices.SacrificesGame;
import net.prideno.sacrifices.ui.BackButtonListener;
import net.prideno.sacrifices.ui.UiScale;
import net.prideno.sacrifices.ui.settings.SettingsPanel;
import net.prideno.sacrifices.ui.widgets.SkinImageButton;

public class SettingsScreen extends DialogScreen {
	
	private final SettingsPanel settingsTable;
	
	SettingsScreen(final SacrificesGame game, Skin skin) {
		super(game, skin);
		
		final BackButtonListener backListener = new BackButtonListener() {
			@Override
			public void onBack() {
				game.setScreen(game.screenManager.getMainMenu());
			}
		};

		TextureAtlas loadingAtlas = game.assets.getLoadingAtlas();
		Image background = new Image(loadingAtlas.findRegion("loading-background"));
	
		// Stays null when cheats are off. The null is still added as a cell, so the row keeps
		// three columns and the panel stays centred between the edges.
		SkinImageButton advancedSettings = null;
		if (game.areCheatsEnabled()) {
			advancedSettings = new SkinImageButton(skin, "button-circle-big");
			advancedSettings.setImageUp("button-notif");
			advancedSettings.moveTo(UiScale.xDimension(120f), UiScale.yDimension(120f));
			advancedSettings.addListener(new ChangeListener() {
				@Override
				public void changed(ChangeListener.ChangeEvent changeEvent, com.badlogic.gdx.scenes.scene2d.Actor event) {
					playClickSound();
					ScreenFactory screens = game.screenManager;
					// Built lazily on the first press and kept in the screen factory for reuse.
					if (screens.advancedSettings == null) {
						screens.advancedSettings = new AdvancedSettingsScreen(screens.app, screens.skin);
					}
					game.setScreen(screens.advancedSettings);
				}
			});
		}
		
		settingsTable = new SettingsPanel(game, skin, null);
		
		Label version = new Label(game.version, skin, "bigger");
		
		Table versionTable = new Table(skin);
		// The version label sits at the bottom of the panel area because the two tables share one
		// stack cell.
		versionTable.add(version).expand().bottom();
		
		SkinImageButton close = new SkinImageButton(skin, "button-circle-big");
		close.setImageUp("button-close");
		close.moveTo(UiScale.xDimension(140f), UiScale.yDimension(140f));
		close.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeListener.ChangeEvent changeEvent, com.badlogic.gdx.scenes.scene2d.Actor event) {
				playClickSound();
				backListener.onBack();
			}
		});
		
		// Make settings

		Table content = new Table();
		
		content.row();
		content.add(advancedSettings).bottom().left().size(UiScale.xDimension(200f), UiScale.yDimension(200f)).padLeft(UiScale.xDimension(30f)).padBottom(UiScale.yDimension(30f));
		// The stacked panel cell takes the fixed scaled size and expands to absorb spare space
		// between the two corner buttons.
		content.stack(settingsTable, versionTable)
			.size(UiScale.xDimension(1200f), UiScale.yDimension(1000f))
			.expand();
		content.add(close).bottom().right().size(UiScale.xDimension(200f), UiScale.yDimension(200f)).padRight(UiScale.xDimension(30f)).padBottom(UiScale.yDimension(30f));
		
		root.stack(background, content);
		
		stage.addListener(backListener);
	}

	@Override
	public final void show() {
		super.show();
		// Refreshed on every show so the panel reflects settings changed elsewhere since the
		// screen was built.
		settingsTable.refresh();
	}
	
	@Override
	public final void hide() {
		// flagRestartRequired runs on every hide, before the base class hides the screen.
		settingsTable.flagRestartRequired();
		super.hide();
	}
}
