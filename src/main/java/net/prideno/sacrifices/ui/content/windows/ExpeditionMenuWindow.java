/*
 * Shows the in-game expedition menu: a title over a two-by-two grid of tiles, plus a close button
 * stacked over the grid. The three state tiles share one ExpeditionSelectionWindow and each sets a
 * different state filter on it before making it the content host's selection listener. The lore
 * tile opens the stories window, which is created on first use. Each call to select() walks the
 * event entities and writes per-state expedition counts onto the three state tiles.
 */
package net.prideno.sacrifices.ui.content.windows;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent;

import net.prideno.sacrifices.core.Translator;
import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.Families;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.event.Event;
import net.prideno.sacrifices.game.event.expedition.ExpeditionEvent;
import net.prideno.sacrifices.game.rendering.SoundSystem;
import net.prideno.sacrifices.ui.UiScale;
import net.prideno.sacrifices.ui.content.ContentHost;
import net.prideno.sacrifices.ui.content.SelectionListener;
import net.prideno.sacrifices.ui.widgets.SkinImageButton;

public final class ExpeditionMenuWindow extends Table implements SelectionListener {
	
	/**
	 * Event entities read from the world once at construction and iterated again on every
	 * select(), so the counts follow whatever entities it holds at that time.
	 */
	private final com.badlogic.ashley.utils.ImmutableArray<Entity> expeditionEntities;
	private final SoundSystem sound;
	/**
	 * Only the first three tiles get a count in select(); the lore tile never does.
	 */
	private final MainMenuWindow.MenuItem freshButton, startedButton, endedButton, loreButton;
	
	ExpeditionMenuWindow(final Skin skin, final GameWorld app, final ContentHost content) {
		super(skin);
		
		expeditionEntities = app.getEntities(Families.Event);
		final Translator T = app.app.localization;
		sound = app.sound;
		
		// Create title
		Label title = new Label(T.expeditionsTitle(), skin, "huge");
		
		// Create windows
		final ExpeditionSelectionWindow selectionWindow = content.obtainWindow().getExpeditionSelectionWindow();
		
		// Create menu button
		freshButton = new MainMenuWindow.MenuItem(skin, T.expeditionsAvailable(), "menu-ig_expeditions-available", T.expeditionsAvailableDetails());
		// The three state tiles differ only in the filter they set on the shared selection window
		// before handing it to the content host.
		freshButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				sound.click();
				selectionWindow.setFilter(ExpeditionSelectionWindow.ExpeditionStateFilter.Fresh);
				content.setSelectionListener(selectionWindow);
			}
		});
		startedButton = new MainMenuWindow.MenuItem(skin, T.expeditionsOngoing(), "menu-ig_expeditions-inprogress", T.expeditionsOngoingDetails());
		startedButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				sound.click();
				selectionWindow.setFilter(ExpeditionSelectionWindow.ExpeditionStateFilter.Started);
				content.setSelectionListener(selectionWindow);
			}
		});
		endedButton = new MainMenuWindow.MenuItem(skin, T.expeditionsAchieved(), "menu-ig_expeditions-completed", T.expeditionsAchievedDetails());
		endedButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				sound.click();
				selectionWindow.setFilter(ExpeditionSelectionWindow.ExpeditionStateFilter.Ended);
				content.setSelectionListener(selectionWindow);
			}
		});
		loreButton = new MainMenuWindow.MenuItem(skin, T.expeditionsStories(), "menu-ig_expeditions-lore", T.expeditionsStoriesDetails());
		// Asks the host for the window cache on each click and builds the stories window there on
		// first use, so later clicks reuse the same instance.
		loreButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				sound.click();
				WindowCache windows = content.obtainWindow();
				// Stories window is created lazily on first use
				if (windows.expeditionStoriesWindow == null) {
					windows.expeditionStoriesWindow = new ExpeditionStoriesWindow(windows.skin, windows.world, windows.host);
				}
				content.setSelectionListener(windows.expeditionStoriesWindow);
			}
		});
		// Touchable.disabled stops the lore tile from receiving input, so its click listener does
		// not run while this setting holds.
		loreButton.setTouchable(Touchable.disabled);
		
		// Add menu buttons
		Table menuTable = new Table(skin);
		// The title row spans both columns; the two rows below hold 700 by 450 scaled tiles, with
		// 20 units between columns and between rows.
		menuTable.row().padBottom(UiScale.yDimension(30f));
		menuTable.add(title).colspan(2);
		menuTable.row().size(UiScale.xDimension(700f), UiScale.yDimension(450f)).padBottom(UiScale.yDimension(20f));
		menuTable.add(freshButton);
		menuTable.add(startedButton).padLeft(UiScale.xDimension(20f));
		menuTable.row().size(UiScale.xDimension(700f), UiScale.yDimension(450f));
		menuTable.add(endedButton);
		menuTable.add(loreButton).padLeft(UiScale.xDimension(20f));

		
		// Create close button
		SkinImageButton closeButton = new SkinImageButton(skin, "button-circle");
		closeButton.setImageUp("button-close");
		closeButton.moveTo(UiScale.xDimension(140f), UiScale.yDimension(140f));
		closeButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ChangeListener() {
			
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				sound.click();
				content.hideWindow();
			}
		});
		
		// Create close button table
		Table closeButtonTable = new Table(skin);
		closeButtonTable.row();
		// expand() lets this single cell fill the stacked layer, and bottom().right() pins the
		// close button to the lower-right corner above the grid.
		closeButtonTable.add(closeButton).expand().bottom().right().padBottom(UiScale.yDimension(10f)).padRight(UiScale.xDimension(10f));
		
		// Build this window
		stack(new Actor[] {
			menuTable,
			closeButtonTable
		}).grow();
	}
	
	@Override
	public void select() {
		// Recounts from scratch on each selection, so no counter state carries over between visits
		// to the menu.
		int startedCount = 0, endedCount = 0, freshCount = 0;
		for (int i = 0, len = expeditionEntities.size(); i < len; i++) {
			Entity expeditionEntity = expeditionEntities.get(i);
			Event event = ComponentMappers.Event.get(expeditionEntity).event;
			// Events that are not ExpeditionEvent instances are skipped.
			if (event instanceof ExpeditionEvent)
			{
				ExpeditionEvent expedition = (ExpeditionEvent)event;
				// Filters are tested in the order Ended, Started, Fresh. An expedition counts only
				// under the first one it matches and under none if it matches none. For example,
				// one that matches both Ended and Started counts as ended only.
				if (ExpeditionSelectionWindow.ExpeditionStateFilter.Ended.matches(expedition)) {
					endedCount ++;
				}
				else if (ExpeditionSelectionWindow.ExpeditionStateFilter.Started.matches(expedition))
				{
					startedCount ++;
				}
				else if (ExpeditionSelectionWindow.ExpeditionStateFilter.Fresh.matches(expedition))
				{
					freshCount ++;
				}
			}
		}
		// With two fresh, one ongoing and no finished expeditions, the tiles get 2, 1 and 0.
		freshButton.setCount(freshCount);
		startedButton.setCount(startedCount);
		endedButton.setCount(endedCount);
	}

	@Override
	public void deselect() {
		// Nothing to do
	}

	@Override
	public boolean isSelected() {
		// Always reports itself as selected; deselect() keeps no state to clear.
		return true;
	}

}
