package net.prideno.sacrifices.ui.content.windows;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Scaling;

import net.prideno.sacrifices.core.Translator;
import net.prideno.sacrifices.game.Families;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.rendering.SoundSystem;
import net.prideno.sacrifices.ui.content.ContentHost;
import net.prideno.sacrifices.ui.content.SelectionListener;
import net.prideno.sacrifices.ui.widgets.SkinImageButton;
import net.prideno.sacrifices.ui.widgets.SlotButton;

import static net.prideno.sacrifices.ui.UiScale.xDimension;
import static net.prideno.sacrifices.ui.UiScale.yDimension;

/**
 * This is the in-game menu. Each entry plays a click and then points the host at another window.
 * Leave and close act directly instead.
 */
public final class MainMenuWindow2 extends Table implements SelectionListener {
	
	private final MenuButton expeditionsButton, storeButton;
	
	private final GameWorld game;

	public MainMenuWindow2(Skin skin, GameWorld game, ContentHost host) {
		super(skin);
		
		this.game = game;
		
		final Translator texts = game.app.d;
		final SoundSystem sound = game.sound;
		
		// -- Entries --
		
		expeditionsButton = new MenuButton(skin, "menu-ig_expeditions-completed", texts.menuExpeditions());
		expeditionsButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.d() {
			@Override public void a(com.badlogic.gdx.scenes.scene2d.b actor) {
				sound.click();
				
				host.setSelectionListener(host.obtainWindow().getExpeditionWindow());
			}
		});
		// Only the two entries that select() can disable get an itemKey.
		expeditionsButton.itemKey = texts.translate("ui.game.lock.expeditions");
		
		final MenuButton templeButton = new MenuButton(skin, "menu-ig_temple", texts.menuTechnologies());
		templeButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.d() {
			@Override public void a(com.badlogic.gdx.scenes.scene2d.b actor) {
				sound.click();
				
				host.setSelectionListener(host.obtainWindow().getTechnologyWindow());
			}
		});
		
		storeButton = new MenuButton(skin, "menu-ig_store", texts.menuStore());
		storeButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.d() {
			@Override public void a(com.badlogic.gdx.scenes.scene2d.b actor) {
				sound.click();
				
				host.setSelectionListener(host.obtainWindow().getStoreWindow());
			}
		});
		storeButton.itemKey = texts.translate("ui.game.lock.store");
		
		final MenuButton helpButton = new MenuButton(skin, "menu-ig_help", texts.menuHelp());
		helpButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.d() {
			@Override public void a(com.badlogic.gdx.scenes.scene2d.b actor) {
				sound.click();
				
				// Help window is created on first use
				final GameWindows windows = host.obtainWindow();
				// The new window is stored on windows, so later clicks reuse that same instance.
				if (windows.helpWindow == null) {
					windows.helpWindow = new HelpWindow(windows.skin, windows.game, windows.host);
				}
				host.setSelectionListener(windows.helpWindow);
			}
		});
		
		final MenuButton forumButton = new MenuButton(skin, "menu-ig_forum", texts.menuStatistics());
		forumButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.d() {
			@Override public void a(com.badlogic.gdx.scenes.scene2d.b actor) {
				sound.click();
				
				host.setSelectionListener(host.obtainWindow().getForumWindow());
			}
		});
		
		final MenuButton achievementsButton = new MenuButton(skin, "menu-ig_achievements", texts.menuAchievements());
		achievementsButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.d() {
			@Override public void a(com.badlogic.gdx.scenes.scene2d.b actor) {
				sound.click();
				
				host.setSelectionListener(host.obtainWindow().getAchievementsWindow());
			}
		});
		
		final MenuButton optionsButton = new MenuButton(skin, "menu-ig_options", texts.menuOptions());
		optionsButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.d() {
			@Override public void a(com.badlogic.gdx.scenes.scene2d.b actor) {
				sound.click();
				
				// Options window is created on first use
				final GameWindows windows = host.obtainWindow();
				if (windows.optionsWindow == null) {
					windows.optionsWindow = new OptionsWindow(windows.skin, windows.game, windows.host);
				}
				host.setSelectionListener(windows.optionsWindow);
			}
		});
		
		final MenuButton leaveButton = new MenuButton(skin, "menu-ig_leave", texts.menuExit());
		leaveButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.d() {
			@Override public void a(com.badlogic.gdx.scenes.scene2d.b actor) {
				sound.click();
				// The app leaves the game without hiding this window first.
				game.app.leaveGame();
			}
		});
		
		// -- Positioning --
		
		final Table g = new Table(skin);
		g.q_2.a(xDimension(300), yDimension(400));
	
		// The entries are laid out in two rows of four.
		g.j().o(yDimension(40));
		g.c(forumButton);
		g.c(templeButton).n(xDimension(40));
		g.c(storeButton).n(xDimension(120));
		g.c(helpButton).n(xDimension(40));
		
		g.j();
		g.c(expeditionsButton);
		g.c(achievementsButton).n(xDimension(40));
		g.c(optionsButton).n(xDimension(120));
		g.c(leaveButton).n(xDimension(40));
		
		final SkinImageButton closeButton = new SkinImageButton(skin, "button-circle");
		closeButton.setImageUp("button-close");
		closeButton.moveTo(xDimension(140), yDimension(140));
		closeButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.d() {
			@Override public void a(com.badlogic.gdx.scenes.scene2d.b actor) {
				sound.click();
				host.hideWindow();
			}
		});
		
		final Table right = new Table(skin);
		right.j();
		right.c(closeButton).l().g().h().o(yDimension(10)).p(xDimension(10));
		
		a(new com.badlogic.gdx.scenes.scene2d.b[]{g, right}).i();
	}

	/**
	 * This runs each time the menu is selected, so locks follow the current game state.
	 * Expeditions are disabled while no entity belongs to Families.Expeditions, and the store is
	 * disabled until the app reports it unlocked.
	 */
	@Override public void select() {
		expeditionsButton.setDisabled(game.getEntities(Families.Expeditions).a.size == 0);
		storeButton.setDisabled(!game.app.isStoreUnlocked());
	}
	@Override public void deselect() {}
	@Override public boolean isSelected() {
		return true;
	}
	
	private static final class MenuButton extends SlotButton {
		
		private final Label nameLabel;
		
		public MenuButton(Skin skin, String iconStyle, String text) {
			super(skin, true);
			
			final Table g = new Table(skin);
			
			nameLabel = new Label(text, skin, "big");
			nameLabel.a(1);
			nameLabel.d = "...";

			final com.badlogic.gdx.scenes.scene2d.ui.f icon = new com.badlogic.gdx.scenes.scene2d.ui.f(skin.e(iconStyle), Scaling.fit);
			
			g.j();
			g.c(nameLabel).l().g().a(xDimension(240)).o(yDimension(25));
			
			final Table table = new Table(skin);
			table.c(icon).a(xDimension(250), yDimension(250));
			
			setContent(table);
			setContent(g);
		}
		
		/**
		 * setShowing receives the same flag before the base class applies the disabled state.
		 */
		@Override public void setDisabled(boolean disabled) {
			setShowing(disabled);
			super.setDisabled(disabled);
		}
	}

}
