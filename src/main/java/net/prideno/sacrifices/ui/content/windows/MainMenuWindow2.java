/*
 * Builds an in-game menu of eight buttons in a four-by-two grid, with a close button overlaid at
 * the bottom right. Each button plays a click and hands the host a window from its window cache as
 * the new selection listener, except Leave, which calls the app's leaveGame. The help and options
 * windows are created on first click and kept in the cache. select refreshes which buttons are
 * disabled each time the menu is selected.
 */
package net.prideno.sacrifices.ui.content.windows;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent;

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

public final class MainMenuWindow2 extends Table implements SelectionListener {
	
	/**
	 * Kept as fields because select enables or disables them.
	 */
	private final MenuButton expeditionsButton, storeButton;
	
	private final GameWorld game;

	public MainMenuWindow2(Skin skin, GameWorld game, ContentHost host) {
		super(skin);
		
		this.game = game;
		
		final Translator texts = game.app.localization;
		final SoundSystem sound = game.sound;
		
		// -- Entries --
		
		expeditionsButton = new MenuButton(skin, "menu-ig_expeditions-completed", texts.menuExpeditions());
		expeditionsButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ChangeListener() {
			@Override public void changed(ChangeEvent event, com.badlogic.gdx.scenes.scene2d.Actor actor) {
				sound.click();
				
				host.setSelectionListener(host.obtainWindow().getExpeditionMenuWindow());
			}
		});
		// Only the two buttons that select can disable are given lock text.
		expeditionsButton.itemKey = texts.translate("ui.game.lock.expeditions");
		
		final MenuButton templeButton = new MenuButton(skin, "menu-ig_temple", texts.menuTechnologies());
		templeButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ChangeListener() {
			@Override public void changed(ChangeEvent event, com.badlogic.gdx.scenes.scene2d.Actor actor) {
				sound.click();
				
				host.setSelectionListener(host.obtainWindow().getTechnologyWindow());
			}
		});
		
		storeButton = new MenuButton(skin, "menu-ig_store", texts.menuStore());
		storeButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ChangeListener() {
			@Override public void changed(ChangeEvent event, com.badlogic.gdx.scenes.scene2d.Actor actor) {
				sound.click();
				
				host.setSelectionListener(host.obtainWindow().getIdolStoreWindow());
			}
		});
		storeButton.itemKey = texts.translate("ui.game.lock.store");
		
		final MenuButton helpButton = new MenuButton(skin, "menu-ig_help", texts.menuHelp());
		helpButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ChangeListener() {
			@Override public void changed(ChangeEvent event, com.badlogic.gdx.scenes.scene2d.Actor actor) {
				sound.click();
				
				// Help window is created on first use
				final WindowCache windows = host.obtainWindow();
				if (windows.helpWindow == null) {
					windows.helpWindow = new HelpWindow(windows.skin, windows.world, windows.host);
				}
				host.setSelectionListener(windows.helpWindow);
			}
		});
		
		// This button is labelled with the statistics text and opens the forum overview window.
		final MenuButton forumButton = new MenuButton(skin, "menu-ig_forum", texts.menuStatistics());
		forumButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ChangeListener() {
			@Override public void changed(ChangeEvent event, com.badlogic.gdx.scenes.scene2d.Actor actor) {
				sound.click();
				
				host.setSelectionListener(host.obtainWindow().getForumOverviewWindow());
			}
		});
		
		final MenuButton achievementsButton = new MenuButton(skin, "menu-ig_achievements", texts.menuAchievements());
		achievementsButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ChangeListener() {
			@Override public void changed(ChangeEvent event, com.badlogic.gdx.scenes.scene2d.Actor actor) {
				sound.click();
				
				host.setSelectionListener(host.obtainWindow().getTempleAchievementsWindow());
			}
		});
		
		final MenuButton optionsButton = new MenuButton(skin, "menu-ig_options", texts.menuOptions());
		optionsButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ChangeListener() {
			@Override public void changed(ChangeEvent event, com.badlogic.gdx.scenes.scene2d.Actor actor) {
				sound.click();
				
				// Options window is created on first use
				final WindowCache windows = host.obtainWindow();
				if (windows.overviewWindow == null) {
					windows.overviewWindow = new OverviewWindow(windows.skin, windows.world, windows.host);
				}
				host.setSelectionListener(windows.overviewWindow);
			}
		});
		
		final MenuButton leaveButton = new MenuButton(skin, "menu-ig_leave", texts.menuExit());
		leaveButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ChangeListener() {
			@Override public void changed(ChangeEvent event, com.badlogic.gdx.scenes.scene2d.Actor actor) {
				sound.click();
				game.app.leaveGame();
			}
		});
		
		// -- Positioning --
		
		final Table buttonGrid = new Table(skin);
		// Every cell is 300 by 400; the 40, 120 and 40 left paddings split each row into two pairs
		// of columns with a wider gap between them.
		buttonGrid.defaults().size(xDimension(300), yDimension(400));
	
		buttonGrid.row().padBottom(yDimension(40));
		buttonGrid.add(forumButton);
		buttonGrid.add(templeButton).padLeft(xDimension(40));
		buttonGrid.add(storeButton).padLeft(xDimension(120));
		buttonGrid.add(helpButton).padLeft(xDimension(40));
		
		buttonGrid.row();
		buttonGrid.add(expeditionsButton);
		buttonGrid.add(achievementsButton).padLeft(xDimension(40));
		buttonGrid.add(optionsButton).padLeft(xDimension(120));
		buttonGrid.add(leaveButton).padLeft(xDimension(40));
		
		final SkinImageButton closeButton = new SkinImageButton(skin, "button-circle");
		closeButton.setImageUp("button-close");
		closeButton.moveTo(xDimension(140), yDimension(140));
		closeButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ChangeListener() {
			@Override public void changed(ChangeEvent event, com.badlogic.gdx.scenes.scene2d.Actor actor) {
				sound.click();
				host.hideWindow();
			}
		});
		
		final Table right = new Table(skin);
		right.row();
		// Pushed to the bottom-right corner of its own table, which is stacked over the whole
		// grid.
		right.add(closeButton).expand().bottom().right().padBottom(yDimension(10)).padRight(xDimension(10));
		
		stack(new com.badlogic.gdx.scenes.scene2d.Actor[]{buttonGrid, right}).grow();
	}

	@Override public void select() {
		// Expeditions is disabled while the world has no entity in the Expeditions family, and the
		// store is disabled while the app reports the shop unavailable.
		expeditionsButton.setDisabled(game.getEntities(Families.Expeditions).size() == 0);
		storeButton.setDisabled(!game.app.isShopAvailable());
	}
	@Override public void deselect() {}
	@Override public boolean isSelected() {
		return true;
	}
	
	/**
	 * Menu button built from a 250 by 250 icon and a centered name placed near the bottom, both
	 * handed to setContent.
	 */
	private static final class MenuButton extends SlotButton {
		
		private final Label nameLabel;
		
		public MenuButton(Skin skin, String iconStyle, String text) {
			super(skin, true);
			
			final Table labelTable = new Table(skin);
			
			nameLabel = new Label(text, skin, "big");
			nameLabel.setAlignment(1);
			// Names wider than the 240 cell width are cut with "...".
			nameLabel.setEllipsis("...");

			final com.badlogic.gdx.scenes.scene2d.ui.Image icon = new com.badlogic.gdx.scenes.scene2d.ui.Image(skin.getDrawable(iconStyle), Scaling.fit);
			
			labelTable.row();
			labelTable.add(nameLabel).expand().bottom().width(xDimension(240)).padBottom(yDimension(25));
			
			final Table table = new Table(skin);
			table.add(icon).size(xDimension(250), yDimension(250));
			
			setContent(table);
			setContent(labelTable);
		}
		
		/**
		 * Passes the same flag to setShowing before disabling, so both states always change
		 * together.
		 */
		@Override public void setDisabled(boolean disabled) {
			setShowing(disabled);
			super.setDisabled(disabled);
		}
	}

}
