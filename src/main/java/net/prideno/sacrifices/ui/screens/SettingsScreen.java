package net.prideno.sacrifices.ui.screens;

import com.badlogic.gdx.graphics.g2d.r;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.f;
import com.badlogic.gdx.scenes.scene2d.utils.d;

import net.prideno.sacrifices.SacrificesGame;
import net.prideno.sacrifices.ui.BackButtonListener;
import net.prideno.sacrifices.ui.UiScale;
import net.prideno.sacrifices.ui.settings.SettingsPanel;
import net.prideno.sacrifices.ui.widgets.SkinImageButton;

public class SettingsScreen extends BaseScreen {
	
	private final SettingsPanel settingsTable;
	
	SettingsScreen(final SacrificesGame game, Skin skin) {
		super(game, skin);
		
		final BackButtonListener backListener = new BackButtonListener() {
			@Override
			public void onBack() {
				game.setScreen(game.screenManager.mainMenu());
			}
		};

		r loadingAtlas = game.assets.getLoadingAtlas();
		f background = new f(loadingAtlas.a("loading-background"));
	
		SkinImageButton advancedSettings = null;
		// When this check is false the button stays null and the first cell holds no button.
		if (game.getCurrentScreen()) {
			advancedSettings = new SkinImageButton(skin, "button-circle-big");
			advancedSettings.setIcon("button-notif");
			advancedSettings.setIconSize(UiScale.xDimension(120f), UiScale.yDimension(120f));
			advancedSettings.addListener(new d() {
				@Override
				public void a(com.badlogic.gdx.scenes.scene2d.b event) {
					playClick();
					ScreenManager screens = game.screenManager;
					// The advanced settings screen is created on first use, then reused.
					if (screens.advancedSettingsScreen == null) {
						screens.advancedSettingsScreen = new AdvancedSettingsScreen(screens.game, screens.skin);
					}
					game.setScreen(screens.advancedSettingsScreen);
				}
			});
		}
		
		settingsTable = new SettingsPanel(game, skin, null);
		
		Label version = new Label(game.version, skin, "bigger");
		
		Table versionTable = new Table(skin);
		versionTable.c(version).l().g();
		
		SkinImageButton close = new SkinImageButton(skin, "button-circle-big");
		close.setIcon("button-close");
		close.setIconSize(UiScale.xDimension(140f), UiScale.yDimension(140f));
		close.addListener(new d() {
			@Override
			public void a(com.badlogic.gdx.scenes.scene2d.b event) {
				playClick();
				backListener.onBack();
			}
		});
		
		// Make settings

		Table content = new Table();
		
		content.j();
		content.c(advancedSettings).g().f().a(UiScale.xDimension(200f), UiScale.yDimension(200f)).n(UiScale.xDimension(30f)).o(UiScale.yDimension(30f));
		content.a(settingsTable, versionTable)
			.a(UiScale.xDimension(1200f), UiScale.yDimension(1000f))
			.l();
		content.c(close).g().h().a(UiScale.xDimension(200f), UiScale.yDimension(200f)).p(UiScale.xDimension(30f)).o(UiScale.yDimension(30f));
		
		root.a(background, content);
		
		backHandler.setListener(backListener);
	}

	@Override
	public final void show() {
		super.show();
		// The panel is refreshed on every show, not only when the screen is built.
		settingsTable.refresh();
	}
	
	@Override
	public final void hide() {
		// This runs on every hide, before the base hide.
		settingsTable.flagRestartRequired();
		super.hide();
	}
}
