/*
 * Builds a scrollable two-column window of player titles where the player can pick which held
 * title they carry. The constructor sizes the slot grid once from the first title list that
 * rebuildTitles produces. On each select call, the welcome text is redrawn, the title order is
 * rebuilt and each slot is rebound to its title. Picking a slot goes through
 * TitleSlot.setSelected, which writes the title into GameStateSystem and refreshes the welcome
 * line, so a selection takes effect at once. Round buttons beside the list scroll it by one row or
 * close the window through the ContentHost.
 */
package net.prideno.sacrifices.ui.content.windows;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent;

import java.util.Comparator;

import net.prideno.sacrifices.core.Localizable;
import net.prideno.sacrifices.core.Translator;
import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.Families;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.stats.GameStateSystem;
import net.prideno.sacrifices.game.stats.PlayerTitle;
import net.prideno.sacrifices.game.stats.PlayerTitleComponent;
import net.prideno.sacrifices.game.stats.StatisticsComponent;
import net.prideno.sacrifices.ui.UiScale;
import net.prideno.sacrifices.ui.content.ContentHost;
import net.prideno.sacrifices.ui.content.GradientCutoutProgressBar;
import net.prideno.sacrifices.ui.content.SelectionListener;
import net.prideno.sacrifices.ui.widgets.ProgressWidget;
import net.prideno.sacrifices.ui.widgets.SkinImageButton;
import net.prideno.sacrifices.ui.widgets.SlotButton;

/**
 * Acts as a SelectionListener whose select call re-syncs the whole view with the current game
 * state.
 */
public final class TempleAchievementsWindow extends Table implements SelectionListener {

	/**
	 * Slots per grid row; the constructor starts a new table row whenever the slot index is a
	 * multiple of this.
	 */
	private static final int COLUMNS = 2;
	/**
	 * Display order, rebuilt in place by rebuildTitles; index i here is the title that slot i
	 * shows.
	 */
	private final Array<PlayerTitle> displayedTitles = new Array<>();
	/**
	 * A private copy of every title, re-sorted on each rebuild so PlayerTitle.AllTitles is never
	 * reordered.
	 */
	private final Array<PlayerTitle> allTitles;
	private final Comparator<PlayerTitle> titleOrder;
	private final Label welcomeLabel;
	private final Table slotTable;
	/**
	 * Fixed at construction; refreshSlots reads displayedTitles up to this size, so the title list
	 * must never become shorter than it.
	 */
	private final Array<TitleSlot> slots;

	/**
	 * The one highlighted slot, or null when none is highlighted.
	 */
	private TitleSlot selectedSlot = null;

	// Utilities
	final Translator localizer;
	final GameStateSystem gameState;

	TempleAchievementsWindow(final Skin skin, final GameWorld world, final ContentHost host) {
		super(skin);

		localizer = world.app.localization;
		gameState = world.state;

		allTitles = new Array<>(PlayerTitle.AllTitles);
		// Sorts titles whose check result is null first, in reverse natural order, then titles
		// with a value in descending order. For example, 0.3 against 0.8 gives Float.compare(0.8,
		// 0.3) = 1, so the 0.8 title comes first.
		titleOrder = new Comparator<PlayerTitle>() {

			// These fields are read once, when the comparator is created, so a nation entity must
			// already exist when the window is built.
			final Entity nation = world.getFirstEntity(Families.Nation);
			final PlayerTitleComponent titleComponent = ComponentMappers.PlayerTitle.get(nation);
			final StatisticsComponent statisticsComponent = ComponentMappers.Statistics.get(nation);

			@Override
			public final int compare(PlayerTitle o1, PlayerTitle o2) {
				Float c1 = o1.check(titleComponent, statisticsComponent);
				Float c2 = o2.check(titleComponent, statisticsComponent);

				if (c1 == null) {
					return c2 == null ? o2.compareTo(o1) : -1;
				}
				return c2 == null ? 1 : Float.compare(c2,c1);
			}

			private int compareTitles(PlayerTitle o1, PlayerTitle o2) {
				Float c1 = o1.check(titleComponent, statisticsComponent);
				Float c2 = o2.check(titleComponent, statisticsComponent);

				if (c1 == null) {
					return c2 == null ? o2.compareTo(o1) : -1;
				}
				return c2 == null ? 1 : Float.compare(c2,c1);
			}
		};

		Table welcomeContainer = new Table(skin);
		welcomeLabel = new Label("", skin, "huge");
		welcomeLabel.setWrap(true);
		welcomeLabel.setAlignment(10);

		slotTable = new Table(skin);

		final ScrollPane scrollPane = new ScrollPane(slotTable);
		// Only vertical scrolling is allowed, because the slot grid has a fixed width.
		scrollPane.setScrollingDisabled(true, false);

		welcomeContainer.row();
		welcomeContainer.add(welcomeLabel).size(UiScale.xDimension(1600), UiScale.yDimension(160))
				.padTop(UiScale.yDimension(35)).padBottom(UiScale.yDimension(15));
		welcomeContainer.row();
		welcomeContainer.add(scrollPane).grow();

		// The list must be filled before the slot count is read on the next line.
		rebuildTitles();
		int rows = displayedTitles.size;

		slots = new Array<>(rows);
		for (int i = 0; i < rows; i++) {
			TitleSlot slot = new TitleSlot(skin);
			final int ii = i;
			slot.addListener(new ClickListener() {
				@Override
				public final void clicked(InputEvent event, float x, float y) {
					// A slot whose lock is showing ignores clicks.
					if (slot.button.showing) {
						// don't do anything
					} else {
						// Clicking the slot that is already selected changes nothing and does not
						// rewrite the game state.
						if (selectedSlot == slot) {
							return;
						}

						if (selectedSlot != null) {
							selectedSlot.setSelected(false);
						}

						// A slot is selected only if its title differs from the current player
						// title; setSelected(true) then stores the title in the game state.
						if (gameState.getPlayerTitle() != displayedTitles.get(ii)) {
							// select the clicked title
							selectedSlot = slot;
							selectedSlot.setSelected(true);
						}
					}
				}
			});
			// Index 0 opens row one, index 1 joins it, index 2 opens row two, and so on, giving
			// two slots per row.
			slots.add(slot);

			// Start a new row every COLUMNS slots
			if (i % COLUMNS == 0) {
				slotTable.row();
			}

			// Add the slot to the titles list
			slotTable.add(slot).size(UiScale.xDimension(800), UiScale.yDimension(200))
					.spaceRight(UiScale.xDimension(10)).padBottom(UiScale.yDimension(10));
		}

		// Magic number it is ...
		final float step = UiScale.scaledY(210);
		// Navigation buttons
		SkinImageButton upButton = new SkinImageButton(skin, "button-circle") {
			@Override
			public final void act(float delta) {
				// This is checked every frame, so the button is disabled whenever the pane is
				// scrolled fully to the top.
				setDisabled(scrollPane.isTopEdge());
				super.act(delta);
			}
		};
		upButton.setImageUp("button-up");
		upButton.setImageDisabled("button-up_off");
		upButton.moveTo(UiScale.xDimension(140), UiScale.yDimension(140));
		upButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ChangeListener() {
			@Override
			public final void changed(ChangeEvent changeEvent, com.badlogic.gdx.scenes.scene2d.Actor event) {
				world.sound.click();
				// Each press moves the view by one slot row: the slot is 200 tall plus 10 of
				// bottom padding, which matches the 210 in step.
				scrollPane.setScrollY(scrollPane.getScrollY() - step);
			}
		});

		SkinImageButton downButton = new SkinImageButton(skin, "button-circle") {
			@Override
			public final void act(float delta) {
				// This mirrors the up button and disables this one at the bottom edge.
				setDisabled(scrollPane.isBottomEdge());
				super.act(delta);
			}
		};
		downButton.setImageUp("button-down");
		downButton.setImageDisabled("button-down_off");
		downButton.moveTo(UiScale.xDimension(140), UiScale.yDimension(140));
		downButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ChangeListener() {
			@Override
			public final void changed(ChangeEvent changeEvent, com.badlogic.gdx.scenes.scene2d.Actor event) {
				world.sound.click();
				scrollPane.setScrollY(scrollPane.getScrollY() + step);
			}
		});

		SkinImageButton closeButton = new SkinImageButton(skin, "button-circle");
		closeButton.setImageUp("button-close");
		closeButton.moveTo(UiScale.xDimension(140), UiScale.yDimension(140));
		closeButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ChangeListener() {
			@Override
			public final void changed(ChangeEvent changeEvent, com.badlogic.gdx.scenes.scene2d.Actor event) {
				world.sound.click();
				host.hideWindow();
			}
		});

		Table buttonTable = new Table(skin);
		buttonTable.defaults().size(UiScale.xDimension(140), UiScale.yDimension(140));
		// The first row expands and takes the spare height, so the three buttons sit together at
		// the bottom right.
		buttonTable.row().expand();
		buttonTable.add(upButton).bottom().right().padBottom(UiScale.yDimension(10)).padRight(UiScale.xDimension(10));
		buttonTable.row();
		buttonTable.add(downButton).bottom().right().padBottom(UiScale.yDimension(10)).padRight(UiScale.xDimension(10));
		buttonTable.row();
		buttonTable.add(closeButton).bottom().right().padBottom(UiScale.yDimension(10)).padRight(UiScale.xDimension(10));

		// The button column is stacked over the title view, so the buttons float above the scroll
		// pane instead of taking layout space.
		stack(new com.badlogic.gdx.scenes.scene2d.Actor[]{welcomeContainer, buttonTable}).grow();
	}

	@Override
	public final void select() {
		// The welcome text is updated first, then the order is rebuilt, and only after that are
		// the slots rebound, because refreshSlots reads displayedTitles by index.
		updateWelcome();
		rebuildTitles();
		refreshSlots();
	}

	@Override
	public final void deselect() {
		// Nothing to do
	}

	@Override
	public final boolean isSelected() {
		// This window always reports itself as selected, and deselect does nothing.
		return true;
	}

	/**
	 * Builds the order: None first, then the unlocked titles from the last entry to the first,
	 * then every other title in comparator order.
	 */
	private void rebuildTitles() {
		displayedTitles.clear();
		Array<PlayerTitle> unlocked = gameState.getUnlockedPlayerTitles();
		displayedTitles.add(PlayerTitle.None);
		for (int i = unlocked.size-1; i >= 0; --i) {
			displayedTitles.add(unlocked.get(i));
		}

		allTitles.sort(titleOrder);
		for (PlayerTitle pt : allTitles) {
			// The identity check skips titles already added, so None and the unlocked titles never
			// appear twice.
			if (displayedTitles.contains(pt, true)) {
				continue;
			}
			displayedTitles.add(pt);
		}
	}

	final void updateWelcome() {
		// The welcome line shows the player's name combined with the title currently stored in the
		// game state.
		welcomeLabel.setText(localizer.format("ui.game.temple.achievements.welcome", new Object[]{localizer.titledName(gameState.getPlayerName(), gameState.getPlayerTitle())}));
	}

	private void refreshSlots() {
		PlayerTitle currentTitle = gameState.getPlayerTitle();
		int rows = slots.size;
		for (int i = 0; i < rows; i++) {
			PlayerTitle title = displayedTitles.get(i);
			TitleSlot slot = slots.get(i);
			slot.setTitle(title);

			// The slot that holds the current title becomes the selection, and any earlier
			// highlight is cleared first. Selecting it writes the same title back into the game
			// state.
			if (title == currentTitle) {
				if (selectedSlot != null) {
					selectedSlot.setSelected(false);
				}
				selectedSlot = slot;
				selectedSlot.setSelected(true);
			}
		}
	}

	/**
	 * A single grid cell: a lockable icon button with a progress bar on top of it, next to the
	 * title name and description.
	 */
	private final class TitleSlot extends Table {
		final SlotButton button;
		final Image icon;
		final ProgressWidget progress;
		final Label titleLabel;
		final Label descriptionLabel;

		PlayerTitle title;
		private final Table contentTable;

		private TitleSlot(final Skin skin) {
			super(skin);
			pad(UiScale.yDimension(10),
					UiScale.xDimension(10),
					UiScale.yDimension(10),
					UiScale.xDimension(10));
			setBackground("slot_weapons");

			button = new SlotButton(skin);
			icon = new Image();
			icon.setScaling(Scaling.fit);
			Table table = new Table();
			table.add(icon).size(UiScale.xDimension(160), UiScale.yDimension(160));
			button.setContent(table);
			// This translated text is what the SlotButton receives as its lock text.
			button.itemKey = localizer.translate("ui.game.lock.title");

			progress = new GradientCutoutProgressBar(skin);
			// With the maximum set to 1, progress values are fractions, so 0.5 fills half the bar.
			progress.setMaxValue(1);
			Table table2 = new Table();
			table2.add(progress).width(UiScale.xDimension(160)).expand().bottom().padBottom(UiScale.yDimension(10));

			titleLabel = new Label("", skin);
			titleLabel.setEllipsis("...");
			// An alignment of 1 centers the title text.
			titleLabel.setAlignment(1);

			descriptionLabel = new Label("", skin);
			descriptionLabel.setWrap(true);

			contentTable = new Table(skin);
			contentTable.row();
			contentTable.add(titleLabel).width(UiScale.xDimension(621)).height(UiScale.yDimension(40));
			contentTable.row();
			contentTable.add(descriptionLabel).width(UiScale.xDimension(611)).height(UiScale.yDimension(100)).padLeft(UiScale.xDimension(10));

			row();
			// The progress bar is stacked over the icon button, so it is drawn at the bottom of
			// the icon.
			stack(new com.badlogic.gdx.scenes.scene2d.Actor[]{button, table2}).size(UiScale.xDimension(180), UiScale.yDimension(180)).padLeft(UiScale.xDimension(20));
			add(contentTable);

			// Slots start disabled; only setSelected(true) enables a button.
			button.setDisabled(true);
		}

		public final void setSelected(boolean newSelected) {
			if (newSelected) {
				button.setPressedVisual(true);
				button.setDisabled(false);
				// Selecting a slot has a side effect: it changes the player's title in the game
				// state and redraws the welcome text.
				gameState.setPlayerTitle(title);
				updateWelcome();
			} else {
				button.setPressedVisual(false);
				button.setDisabled(true);
			}
		}

		@SuppressWarnings("unused")
		private boolean isLocked() {
			return button.showing;
		}

		private void setTitle(PlayerTitle newTitle) {
			title = newTitle;
			icon.setDrawable(getSkin(), newTitle.icon());

			// A null progress hides the bar completely rather than showing it empty.
			Float prog = gameState.getPlayerTitleProgress(newTitle);
			if (prog == null) {
				progress.setVisible(false);
			} else {
				progress.setVisible(true);
				progress.setValue(prog);
			}

			titleLabel.setText(localizer.titleName(newTitle));
			descriptionLabel.setText(localizer.translate(localizer.concat3("game.title.", Translator.keyOf((Localizable) newTitle), ".description")));
			// The lock is shown for every title except None that the player does not hold; a slot
			// with the lock showing ignores clicks.
			button.setShowing(newTitle != PlayerTitle.None && !gameState.hasPlayerTitle(newTitle));
		}
	}
}
