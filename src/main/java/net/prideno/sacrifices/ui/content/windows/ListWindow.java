/*
 * Builds a scrollable, sortable list window over one set of entities and rebuilds its row data on
 * every frame. Each act() collects a StatSet for each non-player entity, keeping only those that
 * pass the optional EntityFilter while filtering is on. It then sorts them with the current
 * comparator and puts the player's row first. The anonymous ArrayItemWidget turns those rows into
 * actors through the abstract createRow, wrapRow and bindRow hooks. Sort buttons found in the
 * optional sort group share one ButtonGroup and one ReversedComparator instance, and their
 * listeners choose the active comparator. Row clicks are forwarded to the AssignmentListener with
 * the clicked row's owner entity.
 */
package net.prideno.sacrifices.ui.content.windows;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent;

import java.util.Comparator;

import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.stats.StatSet;
import net.prideno.sacrifices.game.stats.StatWrapper;
import net.prideno.sacrifices.ui.UiScale;
import net.prideno.sacrifices.ui.content.AssignmentListener;
import net.prideno.sacrifices.ui.content.ContentHost;
import net.prideno.sacrifices.ui.content.EntityFilter;
import net.prideno.sacrifices.ui.content.SelectionListener;
import net.prideno.sacrifices.ui.widgets.ItemList;
import net.prideno.sacrifices.ui.widgets.SkinImageButton;
import net.prideno.sacrifices.utils.ReversedComparator;
import net.prideno.sacrifices.ui.widgets.ArrayItemWidget;

public abstract class ListWindow<T extends Actor> extends Table implements SelectionListener {

	/**
	 * Backing array handed to the list widget; it is cleared and refilled in place so the widget
	 * keeps the same reference.
	 */
	private final Array<StatSet> rows;
	private final ImmutableArray<Entity> entities;

	/**
	 * A single shared instance whose delegate is re-pointed at whichever button comparator goes
	 * descending, so only one descending sort is live at a time.
	 */
	private final ReversedComparator<StatSet> reversedSort = new ReversedComparator<StatSet>();
	/**
	 * Null leaves rows in the order the entities array yields them.
	 */
	private Comparator<StatSet> sortComparator;

	/**
	 * When non-null this entity is skipped in the main loop and, if playerShown, inserted as row
	 * 0.
	 */
	protected Entity playerEntity;
	public AssignmentListener selectionListener = null;
	public EntityFilter entityFilter = null;
	/**
	 * True by default; checking the workers button turns it off so every entity is listed.
	 */
	private boolean filterEnabled = true;
	public boolean playerShown = true;

	private final SkinImageButton workersFilterButton;
	private final Label emptyLabel;

	private final ButtonGroup<SortButton> sortGroup;

	protected final ItemList<StatSet, T> list;

	private final ScrollPane scrollPane;

	/**
	 * Sort buttons are registered before the layout is built, and the first one is activated last;
	 * its change listener then makes the first comparator the initial sort, in the descending
	 * state.
	 */
	private ListWindow(final Skin skin, final GameWorld world, final ContentHost contentHost, ImmutableArray<Entity> entities, Group sortActors) {
		super(skin);

		this.entities = entities;
		rows = new Array<StatSet>();

		boolean addSort = sortActors != null;
		if (addSort) {
			sortGroup = new ButtonGroup<SortButton>();
			registerSortButtons(sortActors);
		} else {
			sortGroup = null;
		}

		// Empty list notice
		emptyLabel = new Label("", skin, "huge");
		emptyLabel.setAlignment(Align.center);

		// List
		list = new ArrayItemWidget<StatSet, T>(skin, rows) {

			// Counts row actors as they are created, giving each one a fixed slot index.
			int nextIndex = 0;

			@Override
			protected final void updateItem(final T item, final StatSet data) {
				bindRow(item, data);
			}

			@Override
			protected final Cell<T> addItem(T item) {
				return wrapRow(this, item);
			}

			@Override
			protected final T createItem() {

				// The index is fixed at creation, but rows.get(index) is read at click time, so
				// the entity is whatever StatSet fills that slot in the most recently rebuilt
				// rows.
				final int index = nextIndex++;
				final T row = createRow(skin);
				row.addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						notifySelected(index, ListWindow.this.rows.get(index).owner);
					}
				});
				return row;
			}
		};

		Table listContent = new Table(skin);
		listContent.add(list).expand().top();

		scrollPane = new ScrollPane(listContent, skin);
		// Horizontal scrolling is off and only vertical scrolling remains.
		scrollPane.setScrollingDisabled(true, false);

		workersFilterButton = new SkinImageButton(skin, "button-circle-toggle");
		workersFilterButton.setImageUp("filterworkers_ico");
		// The checked image is the "off" icon because checked means the filter is disabled.
		workersFilterButton.getStyle().imageChecked = workersFilterButton.skin.getDrawable("filterworkersoff_ico");
		workersFilterButton.moveTo(UiScale.xDimension(71f), UiScale.yDimension(81f));
		workersFilterButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				world.sound.click();

				Button button = (Button) actor;
				// Checked turns filtering off, unchecked turns it back on.
				setFilterEnabled(!button.isChecked());
			}
		});

		// Each arrow press moves by this scaled step; for example, from scrollY 0 one down press
		// gives the scaled 210, and an up press returns to 0.
		final float spacing = UiScale.scaledY(210);
		SkinImageButton upButton = new SkinImageButton(skin, "button-circle") {
			@Override
			public void act(float delta) {
				// Re-evaluated every frame so the button is disabled exactly while the pane is at
				// its top edge.
				setDisabled(scrollPane.isTopEdge());
				super.act(delta);
			}
		};
		upButton.setImageUp("button-up");
		upButton.setImageDisabled("button-up_off");
		upButton.moveTo(UiScale.xDimension(140f), UiScale.yDimension(140f));
		upButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				world.sound.click();

				scrollPane.setScrollY(scrollPane.getScrollY() - spacing);
			}
		});

		SkinImageButton downButton = new SkinImageButton(skin, "button-circle") {
			@Override
			public void act(float delta) {
				setDisabled(scrollPane.isBottomEdge());
				super.act(delta);
			}
		};
		downButton.setImageUp("button-down");
		downButton.setImageDisabled("button-down_off");
		downButton.moveTo(UiScale.xDimension(140f), UiScale.yDimension(140f));
		downButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				world.sound.click();

				scrollPane.setScrollY(scrollPane.getScrollY() + spacing);
			}
		});

		SkinImageButton closeButton = new SkinImageButton(skin, "button-circle");
		closeButton.setImageUp("button-close");
		closeButton.moveTo(UiScale.xDimension(140f), UiScale.yDimension(140f));
		closeButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				world.sound.click();

				contentHost.hideWindow();
			}
		});

		Table buttons = new Table(skin);
		buttons.defaults().size(UiScale.xDimension(140f), UiScale.yDimension(140f));
		buttons.row().expand();
		buttons.add(workersFilterButton).bottom().right().padBottom(UiScale.yDimension(10)).padRight(UiScale.xDimension(10));
		buttons.row();
		buttons.add(upButton).bottom().right().padBottom(UiScale.yDimension(10)).padRight(UiScale.xDimension(10));
		buttons.row();
		buttons.add(downButton).bottom().right().padBottom(UiScale.yDimension(10)).padRight(UiScale.xDimension(10));
		buttons.row();
		buttons.add(closeButton).bottom().right().padBottom(UiScale.yDimension(10)).padRight(UiScale.xDimension(10));

		Table bigTable = new Table(skin);
		if (addSort) {
			bigTable.row();
			bigTable.add(sortActors).growX().height(UiScale.yDimension(120f)).padTop(UiScale.yDimension(10));
		}
		bigTable.row();
		// The label sits beneath the scroll pane in the same cell and is made visible only when
		// there are no rows.
		bigTable.stack(emptyLabel, scrollPane).grow().padTop(UiScale.yDimension(10));

		// The button column is stacked over the list, so it overlays it rather than taking its own
		// column.
		stack(bigTable, buttons).grow();

		if (addSort) {
			activate(sortGroup.getButtons().get(0));
		}
	}

	ListWindow(Skin skin, GameWorld world, ContentHost host, Family family) {
		this(skin, world, host, family, null);
	}

	ListWindow(Skin skin, GameWorld world, ContentHost host, Family family, Group sortActors) {
		// The entity array is fetched once here and kept for the window's lifetime.
		this(skin, world, host, world.getEntities(family), sortActors);
	}

	/**
	 * rowIndex is ignored here and is left for overrides to use.
	 */
	protected void notifySelected(int rowIndex, Entity entity) {
		if (selectionListener != null) {
			selectionListener.onAssign(entity);
		}
	}

	protected abstract T createRow(Skin skin);

	protected abstract Cell<T> wrapRow(ItemList<StatSet, T> list, T row);

	protected abstract StatSet statsOf(Entity entity);

	protected abstract void bindRow(T row, StatSet stats);

	/**
	 * Hook called after the filter is toggled or a sort changes; it does nothing by default.
	 */
	protected void onChanged() {
	}

	public final void setEmptyText(String text) {
		emptyLabel.setText(text);
	}

	/**
	 * A button matches only if it holds this very comparator instance (==). Activating it lets its
	 * change listener set sortComparator. With no sort group or no match, the comparator is stored
	 * directly.
	 */
	public final void setSort(Comparator<StatSet> sort) {
		if (sortGroup != null) {
			for (SortButton button : sortGroup.getButtons()) {
				if (button.comparator == sort) {
					activate(button);
					return;
				}
			}
		}
		sortComparator = sort;
	}

	/**
	 * Flips the checked button between ascending and descending like a repeat click does, but
	 * without calling onChanged.
	 */
	private void toggleSort() {
		SortButton checked = sortGroup.getChecked();
		if (checked != null) {
			Comparator<StatSet> originalSort = checked.comparator;
			if (checked.isAscending()) {
				checked.setAscending(false);
				reversedSort.delegate = originalSort;
				sortComparator = reversedSort;
			} else {
				checked.setAscending(true);
				sortComparator = originalSort;
			}
			checked.suppressToggle = false;
		}
	}

	/**
	 * Forces the checked button back to ascending; if it is already ascending, only suppressToggle
	 * is cleared. onChanged is not called.
	 */
	public final void applySort() {
		SortButton checked = sortGroup.getChecked();
		if (checked != null) {
			Comparator<StatSet> originalSort = checked.comparator;
			if (!checked.isAscending()) {
				checked.setAscending(true);
				sortComparator = originalSort;
			}
			checked.suppressToggle = false;
		}
	}

	/**
	 * The opposite of applySort: forces the checked button into the descending state.
	 */
	private void clearDescending() {
		SortButton checked = sortGroup.getChecked();
		if (checked != null) {
			Comparator<StatSet> originalSort = checked.comparator;
			if (checked.isAscending()) {
				checked.setAscending(false);
				reversedSort.delegate = originalSort;
				sortComparator = reversedSort;
			}
			checked.suppressToggle = false;
		}
	}

	private void selectDefaultSort() {
		activate(sortGroup.getButtons().get(0));
	}

	/**
	 * setChecked fires the change listener, which sets suppressToggle to true; clearing it
	 * afterwards lets the next real click toggle the direction.
	 */
	private static void activate(SortButton button) {
		button.setChecked(true);
		button.suppressToggle = false;
	}

	private AssignmentListener getSelectionListener() {
		return selectionListener;
	}

	private void setSelectionListener(AssignmentListener listener) {
		selectionListener = listener;
	}

	private EntityFilter getEntityFilter() {
		return entityFilter;
	}

	private void setEntityFilter(EntityFilter filter) {
		entityFilter = filter;
	}

	private boolean isPlayerShown() {
		return playerShown;
	}

	private void setPlayerShown(boolean shown) {
		this.playerShown = shown;
	}

	private boolean isToggleVisible() {
		return workersFilterButton.isVisible();
	}

	public final void hideToggle() {
		workersFilterButton.setVisible(false);
	}

	/**
	 * Every filter change goes through onChanged so subclasses can react.
	 */
	protected void setFilterEnabled(boolean b) {
		filterEnabled = b;
		onChanged();
	}

	/**
	 * A null filter accepts every entity.
	 */
	protected boolean matchesFilter(Entity e) {
		return entityFilter == null || entityFilter.matches(e);
	}

	@Override
	public void act(float delta) {
		// Rebuilt before super.act so the list widget's children see this frame's data.
		rows.clear();

		for (Entity e : entities) {
			if (e == playerEntity) continue;

			if (!filterEnabled || matchesFilter(e)) {
				rows.add(statsOf(e));
			}
		}

		if (sortComparator != null) {
			rows.sort(sortComparator);
		}

		// The player is inserted after sorting, so it is never reordered.
		if (playerShown && playerEntity != null) {
			// Player is always the first row
			rows.insert(0, statsOf(playerEntity));
		}

		// While the player row is shown, rows is never empty and the notice stays hidden.
		emptyLabel.setVisible(rows.size == 0);

		super.act(delta);
	}

	/**
	 * Walks children recursively, descending into nested groups. Every SortButton joins sortGroup,
	 * but one with a null comparator gets no listeners.
	 */
	private void registerSortButtons(Group actor) {
		for (Actor sortActor : actor.getChildren()) {
			if (sortActor instanceof SortButton) {
				final SortButton sortButton = (SortButton) sortActor;
				// This local shadows the field of the same name; the field is reached through
				// ListWindow.this.
				final Comparator<StatSet> sortComparator = sortButton.comparator;
				if (sortComparator != null) {
					sortButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ChangeListener() {
						@Override
						public void changed(ChangeEvent event, Actor actor) {
							// A newly checked button starts descending. suppressToggle stops the
							// click listener, which runs for the same click, from flipping it
							// straight back.
							if (sortButton.isChecked()) {
								sortButton.setAscending(false);
								reversedSort.delegate = sortComparator;
								ListWindow.this.sortComparator = reversedSort;
								sortButton.suppressToggle = true;
								onChanged();
							}
						}
					});
					sortButton.addListener(new ClickListener() {
						@Override
						public void clicked(InputEvent event, float x, float y) {
							// Trace: the first click on unchecked button A runs the change
							// listener (A descending, suppress true), then this listener skips and
							// clears suppress. A second click on A while it stays checked switches
							// it to ascending, and a third switches it back to descending.
							if (!sortButton.suppressToggle && sortButton.isChecked()) {
								if (sortButton.isAscending()) {
									sortButton.setAscending(false);
									reversedSort.delegate = sortComparator;
									ListWindow.this.sortComparator = reversedSort;
								} else {
									sortButton.setAscending(true);
									ListWindow.this.sortComparator = sortComparator;
								}
								onChanged();
							}
							sortButton.suppressToggle = false;
						}
					});
				}
				// Stores the button's comparator, possibly null, as its user object.
				sortButton.setUserObject(sortComparator);
				sortGroup.add(sortButton);
			} else if (sortActor instanceof Group) {
				registerSortButtons((Group) sortActor);
			}
		}
	}

	/**
	 * Same rebuild as act(), but without advancing the child actors.
	 */
	private void refreshRows() {
		rows.clear();

		for (Entity e : entities) {
			if (e == playerEntity) continue;

			if (!filterEnabled || matchesFilter(e)) {
				rows.add(statsOf(e));
			}
		}

		if (sortComparator != null) {
			rows.sort(sortComparator);
		}

		if (playerShown && playerEntity != null) {
			// Player is always the first row
			rows.insert(0, statsOf(playerEntity));
		}

		emptyLabel.setVisible(rows.size == 0);
	}

	public static final class SortButton extends ImageButton {
		/**
		 * checkedDrawable is the style's checked image at construction; descendingDrawable
		 * replaces it while the button is descending.
		 */
		private final Drawable checkedDrawable, descendingDrawable;
		public final Comparator<StatSet> comparator;
		/**
		 * Starts true to match the checked drawable installed by the constructor.
		 */
		boolean ascending = true;

		/**
		 * Set by the change listener to swallow the click that checked the button.
		 */
		public boolean suppressToggle = false;

		public SortButton(Skin skin, String image, Comparator<StatSet> comparator) {
			super(skin, "sort-toggle");

			// The style is copied so that changing imageUp here does not alter the skin's shared
			// "sort-toggle" style.
			ImageButtonStyle style = new ImageButtonStyle(getStyle());
			style.imageUp = skin.getDrawable(image);
			getImageCell().size(UiScale.xDimension(90f), UiScale.yDimension(90f));
			this.checkedDrawable = style.checked;
			this.descendingDrawable = skin.getDrawable("filter_on_desc");
			setStyle(style);
			this.comparator = comparator;
		}

		public SortButton(Skin skin, StatWrapper stat) {
			// The StatWrapper serves both as the comparator and as the source of the image name.
			this(skin, stat.drawableName(), stat);
		}

		private boolean isAscending() {
			return ascending;
		}

		/**
		 * The checked drawable is swapped only on an actual change of direction.
		 */
		public final void setAscending(boolean value) {
			if (ascending != value) {
				ascending = value;

				getStyle().checked = ascending ? checkedDrawable : descendingDrawable;
			}
		}
	}
}
