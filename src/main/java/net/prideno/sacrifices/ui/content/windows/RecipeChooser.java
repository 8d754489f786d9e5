/*
 * Shows recipe entities as a sortable, filterable list whose header holds a rarity filter button
 * and sort buttons lined up with each row's columns. buildTable runs as an argument to the
 * superclass constructor and parks the rarity button in a static field, which the constructor body
 * then wraps in a RarityFilter. Rows compute their stats once per entity through statsOf and are
 * refreshed by bindRow, which marks recipes above the owner's craft rarity as locked. Selecting a
 * row expands it to show its cost against the nation's supplies; pressing the expanded row's
 * button passes the recipe to selectionListener.
 */
package net.prideno.sacrifices.ui.content.windows;

import static net.prideno.sacrifices.ui.UiScale.xDimension;
import static net.prideno.sacrifices.ui.UiScale.yDimension;

import java.util.Comparator;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent;

import net.prideno.sacrifices.core.Translator;
import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.Families;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.craft.CraftComponent;
import net.prideno.sacrifices.game.craft.CraftSystem;
import net.prideno.sacrifices.game.craft.RecipeComponent;
import net.prideno.sacrifices.game.inventory.ItemState;
import net.prideno.sacrifices.game.inventory.ItemTemplate;
import net.prideno.sacrifices.game.production.SuppliesComponent;
import net.prideno.sacrifices.game.rarity.Rarity;
import net.prideno.sacrifices.game.stats.StatSet;
import net.prideno.sacrifices.game.stats.StatWrapper;
import net.prideno.sacrifices.ui.content.ContentHost;
import net.prideno.sacrifices.ui.content.EntityFilter;
import net.prideno.sacrifices.ui.stats.StatActorBuilder;
import net.prideno.sacrifices.ui.stats.StatWidgetCache;
import net.prideno.sacrifices.ui.widgets.ItemList;
import net.prideno.sacrifices.ui.widgets.SlotButton;

public final class RecipeChooser extends ListWindow {

	/**
	 * buildTable runs before the constructor body can touch instance fields, so the button is
	 * handed over through this static and cleared right after pickup.
	 */
	private static RarityButton pendingButton = null;
	
	/**
	 * Column order (name, seven stats, common, uncommon, epic costs) matches the labels added to
	 * each RecipeEntry's collapsed table. Widths match too: 40 + 120 + 40 equals the 10 + 180 + 10
	 * of a row's slot button, and 115 + 120 + 115 equals the name label's 350.
	 */
	private static Group buildTable(Skin skin) {
		Table table = new Table(skin);
		RarityButton rarityButton = pendingButton = new RarityButton(skin);
		table.row().size(xDimension(120), yDimension(120)).expandX();
		table.add(rarityButton).padLeft(xDimension(40)).padRight(xDimension(40));
		
		// The same instance sorts by name and breaks ties for the three material comparators.
		Comparator nameComparator = new StatSetNameComparator();
		table.add(new SortButton(skin, StatWrapper.Name.drawableName(), nameComparator)).padLeft(xDimension(115)).padRight(xDimension(115));
		table.add(new SortButton(skin, StatWrapper.Strength));
		table.add(new SortButton(skin, StatWrapper.Intelligence));
		table.add(new SortButton(skin, StatWrapper.Dexterity));
		table.add(new SortButton(skin, StatWrapper.Stamina));
		table.add(new SortButton(skin, StatWrapper.Luck));
		table.add(new SortButton(skin, StatWrapper.Attack));
		table.add(new SortButton(skin, StatWrapper.Speed));
		table.add(new SortButton(skin, "craftcommon_ico", new CommonMaterialsComparator(nameComparator)));
		table.add(new SortButton(skin, "craftrare_ico", new UncommonMaterialsComparator(nameComparator)));
		table.add(new SortButton(skin, "craftepic_ico", new EpicMaterialsComparator(nameComparator)));
		
		Table out = new Table();
		// 1750 matches the row width set in layoutEntry, keeping header and rows aligned.
		out.add(table).width(xDimension(1750)).expand().left().padLeft(xDimension(10));
		return out;
	}
	
	///////////////////////////////////////////////////////////////////
	/// Fields
	///////////////////////////////////////////////////////////////////
	
	/**
	 * Cache of already computed {@link StatSet}s
	 */
	private final ObjectMap<Entity, StatSet> statCache = new ObjectMap<Entity, StatSet>();
	
	/**
	 * Localization source for the lock text, the recipe warning and the cost comparison text.
	 */
	private final Translator formatter;
	private final CraftSystem craftSystem;
	/**
	 * Supplies of the first Nation entity; every expanded row compares its recipe cost against
	 * these.
	 */
	private final SuppliesComponent supplies;
	private EntityFilter filter = null;
	/**
	 * The one expanded row, or null; notifySelected, select and onChanged keep at most one row
	 * expanded.
	 */
	private RecipeEntry selectedEntry = null;
	
	Entity selectedOwner = null;
	/**
	 * Highest rarity the selected owner can craft; recipes ranked above it are shown locked.
	 */
	Rarity craftRarity = null;
	
	///////////////////////////////////////////////////////////////////
	/// Constructor
	///////////////////////////////////////////////////////////////////
	
	RecipeChooser(Skin skin, GameWorld world, ContentHost characterSelectorHost) {
		// buildTable(skin) is evaluated before super runs, leaving its rarity button in
		// pendingButton for pickup below.
		super(skin, world, characterSelectorHost, Families.Recipe, buildTable(skin));
		formatter = world.app.localization;
		
		hideToggle();
		craftSystem = world.craft;
		supplies = ComponentMappers.Supplies.get(world.getFirstEntity(Families.Nation));
		
		Table listContainer = (Table) list.getParent();
		// Extra right padding on the list's cell inside its parent table.
		listContainer.getCell(list).padRight(xDimension(150));
		
		RarityButton rarityButton = pendingButton;
		filter = new RarityFilter(rarityButton);
		pendingButton = null;
	}
	
	///////////////////////////////////////////////////////////////////
	/// ListWindow
	///////////////////////////////////////////////////////////////////
	
	private void setSelectedOwner(Entity selectedOwner) {
		CraftComponent craft = ComponentMappers.Craft.get(selectedOwner);
		this.selectedOwner = selectedOwner;
		// Owners without a craft component fall back to Common, so for example an Uncommon recipe
		// compares greater and shows locked.
		craftRarity = craft == null ? Rarity.Common : craft.maxRarity;
	}

	@Override
	protected StatSet statsOf(Entity e) {
		StatSet set;
		// First call per entity builds the set from the recipe template, scaled by its rarity and
		// state; later calls return the same instance, which bindRow's reference check depends on.
		if ((set = statCache.get(e)) == null) {
			set = new StatSet();
			set.owner = e;
			RecipeComponent c = ComponentMappers.Recipe.get(e);
			ItemTemplate template = c.template;
			Rarity r = c.rarity;
			ItemState s = c.state;
			set.strength = template.strength(r, s);
			set.intelligence = template.intelligence(r, s);
			set.dexterity = template.dexterity(r, s);
			set.stamina = template.stamina(r, s);
			set.luck = template.luck(r, s);
			set.attack = template.attack(r, s);
			set.speed = template.speed(r, s);
			// Recipes have no health stat, so it is zeroed.
			set.maxHealth = 0;
			
			statCache.put(e, set);
		}
		return set;
	}

	@Override
	protected void bindRow(Actor actor, StatSet stats) {
		RecipeEntry entry = (RecipeEntry) actor;
		Entity owner = stats.owner;
		RecipeComponent recipe = ComponentMappers.Recipe.get(owner);
		
		// Rarity order is enum declaration order; with craftRarity Uncommon, an Epic recipe
		// compares above it and is locked.
		boolean locked = recipe.rarity.compareTo(craftRarity) > 0;
		entry.button.setShowing(locked);
		// Locked rows stay touchable whatever their cost; unlocked rows accept touches only when
		// the recipe is affordable.
		entry.button.setTouchable(locked || craftSystem.canAfford(owner) ? Touchable.enabled : Touchable.disabled);
		
		// Reference check that relies on statsOf returning the cached instance.
		if (stats != entry.stats) {
			entry.statPanel.update(owner, stats);
			entry.button.setRarity(recipe.rarity);
			entry.stats = stats;
		}
		
		// Only the expanded row queries its cost and rewrites the comparison text, so collapsed
		// rows skip that work.
		if (entry.expanded) {
			SuppliesComponent cost = craftSystem.getCost(owner);
			entry.costLabel.setText(formatter.costComparisonText(cost, supplies));
		}
	}

	@Override
	protected Actor createRow(Skin skin) {
		return newEntry(skin);
	}

	@Override
	protected Cell wrapRow(ItemList list, Actor row) {
		return layoutEntry(list, (RecipeEntry) row);
	}

	@Override
	public void select() {
		// Selecting the window collapses any expanded row.
		if (selectedEntry != null) {
			selectedEntry.setExpanded(false);
			selectedEntry = null;
		}
	}

	@Override
	public void deselect() {
		// Nothing to do
	}

	@Override
	public boolean isSelected() {
		return true;
	}

	@Override
	protected void notifySelected(int selectionIndex, Entity selection) {
		// Clicking the expanded row collapses it; clicking a locked row (button showing) changes
		// nothing; any other row takes over as the only expanded one.
		RecipeEntry entry = (RecipeEntry) list.rows.get(selectionIndex);
		if (entry == selectedEntry) {
			selectedEntry.setExpanded(false);
			selectedEntry = null;
		} else if (!entry.button.showing) {
			if (selectedEntry != null) {
				selectedEntry.setExpanded(false);
			}
			selectedEntry = entry;
			if (selectedEntry != null) {
				selectedEntry.setExpanded(true);
			}
		}
	}
	
	@Override
	protected void onChanged() {
		// Any change to the list collapses the expanded row and forgets it.
		if (selectedEntry != null) {
			selectedEntry.setExpanded(false);
			selectedEntry = null;
		}
	}

	@Override
	protected boolean matchesFilter(Entity entity) {
		// Both the base window's filter and the rarity filter must accept the entity.
		return super.matchesFilter(entity) && (filter == null || filter.matches(entity));
	}
	
	///////////////////////////////////////////////////////////////////
	/// Helpers
	///////////////////////////////////////////////////////////////////

	private RecipeEntry newEntry(Skin skin) {
		RecipeEntry entry = new RecipeEntry(skin);
		return entry;
	}
	
	private static Cell<RecipeEntry> layoutEntry(ItemList<StatSet, RecipeEntry> list, RecipeEntry entry) {
		// Each row is 1750 by 200, left-aligned, with a 10-unit gap below.
		list.row().size(xDimension(1750), yDimension(200)).left().padBottom(yDimension(10));
		Cell<RecipeEntry> cell = list.add(entry);
		return cell;
	}
	
	private static void updateEntry(RecipeEntry entry, StatSet stats) {
		entry.updateStats(stats);
	}

	/**
	 * One recipe row: a slot button with the thumbnail on the left and, to its right, a collapsed
	 * table (name, stats, material costs) stacked with an expanded table (warning, cost text),
	 * only one of which is visible. As an inner class it reads the chooser's formatter,
	 * craftRarity, craftSystem, supplies and selectionListener.
	 */
	final class RecipeEntry extends Table {
		
		final StatWidgetCache statPanel;
		final SlotButton button;
		private final com.badlogic.gdx.scenes.scene2d.ui.Image thumbnail;
		private final Table collapsedTable; 
		private final Table expandedTable;
		
		/**
		 * The StatSet last shown, compared by reference to skip redundant widget updates.
		 */
		StatSet stats = null;
		boolean expanded = false;
		final Label costLabel;

		private RecipeEntry(Skin skin) {
			super(skin);
			
			this.statPanel = new StatWidgetCache(skin);
			
			this.setBackground("slot_characters");
			this.setTouchable(Touchable.enabled);

			// Headline (image button + stats)
			this.button = new SlotButton(skin) {
				@Override
				protected Group getTooltipParent() {
					// Tooltip anchors on the grandparent of the default target
					Group ret = super.getTooltipParent();
					// Walks up two parents from the default tooltip target, returning null if
					// either link is missing.
					Group parent = ret == null ? null : ret.getParent();
					return parent != null ? parent.getParent() : null;
				}
			};
			this.button.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ChangeListener() {
				@Override public void changed(ChangeEvent event, Actor actor) {
					// setExpanded(false) disables the button again, and a disabled scene2d button
					// ignores clicks, so in practice this fires for the expanded row.
					setExpanded(false);
					selectionListener.onAssign(stats.owner);
				}
			});
			
			this.thumbnail = (com.badlogic.gdx.scenes.scene2d.ui.Image) this.statPanel.getWidget(StatActorBuilder.ThumbnailImage);
			Table middle = new Table(skin);
			
			middle.add(thumbnail).size(xDimension(140),  yDimension(140));
			this.button.setContent(middle);
			this.button.itemKey = formatter.translate("ui.game.lock.recipeselection");
			
			this.collapsedTable = new Table(skin);
			
			Label nameLabel = (Label) this.statPanel.getWidget(StatActorBuilder.NameLabel);
			nameLabel.setWrap(true);
			this.collapsedTable.add(nameLabel).width(xDimension(350));
			
			// Order matches the sort buttons added by buildTable after the name column.
			final StatActorBuilder[] builders = new StatActorBuilder[] {
					StatActorBuilder.StrengthLabel,
					StatActorBuilder.IntelligenceLabel,
					StatActorBuilder.DexterityLabel,
					StatActorBuilder.StaminaLabel,
					StatActorBuilder.LuckLabel,
					StatActorBuilder.AttackLabel,
					StatActorBuilder.SpeedLabel,
					StatActorBuilder.CommonMaterialCostLabel,
					StatActorBuilder.UncommonMaterialCostLabel,
					StatActorBuilder.EpicMaterialCostLabel
			};
			for(int i = 0; i < builders.length; i++) {
				Label l = (Label) this.statPanel.getWidget(builders[i]);
				l.setAlignment(Align.center);
				// Each label gets 120, the same width as a header sort button cell.
				this.collapsedTable.add(l).width(xDimension(120));
			}
			
			this.expandedTable = new Table(skin);
			
			// Expanded part
			Label legend = new Label(formatter.recipeWarning(), skin, "bigger");
			costLabel = new Label("", skin);
			expandedTable.row();
			expandedTable.add(legend);
			expandedTable.row();
			expandedTable.add(costLabel);
			
			// Button on the left, collapsed and expanded parts stacked on the right
			this.row();
			this.add(button).size(xDimension(180), yDimension(180)).padLeft(xDimension(10)).padRight(xDimension(10));
			// Both tables share one cell, and setExpanded swaps their visibility.
			stack(this.collapsedTable, expandedTable).grow();
			
			// Forcing true first lets setExpanded(false) pass its change check and apply the
			// collapsed visuals; otherwise the default false would make it a no-op.
			this.expanded = true;
			
			setExpanded(false);
		}

		/**
		 * Applies the same lock, touchability, refresh and cost-text steps as bindRow, directly on
		 * this entry.
		 */
		private void updateStats(StatSet newStats) {
			Entity owner = newStats.owner;
			RecipeComponent recipe = ComponentMappers.Recipe.get(owner);
			
			boolean locked = recipe.rarity.compareTo(craftRarity) > 0;
			this.button.setShowing(locked);
			this.button.setTouchable(locked || craftSystem.canAfford(owner) ? Touchable.enabled : Touchable.disabled);
			
			if (newStats != this.stats) {
				this.statPanel.update(owner, newStats);
				this.button.setRarity(recipe.rarity);
				this.stats = newStats;
			}
			
			if (expanded) {
				SuppliesComponent cost = craftSystem.getCost(owner);
				costLabel.setText(formatter.costComparisonText(cost, supplies));
			}
		}
		
		private boolean isChecked() {
			return button.showing;
		}
		
		private void setHighlighted(boolean highlighted) {
			button.setShowing(highlighted);
		}
		
		private boolean isExpanded() {
			return expanded;
		}
		
		final void setExpanded(boolean expanded) {
			// Does nothing when the state is unchanged; expanding enables the button and shows the
			// cost view, while collapsing disables it and shows the stat columns.
			if (this.expanded != expanded) {
				this.expanded = expanded;
				if (expanded) {
					this.button.setPressedVisual(true);
					this.button.setDisabled(false);
					this.expandedTable.setVisible(true);
					this.collapsedTable.setVisible(false);
				} else {
					this.button.setPressedVisual(false);
					this.button.setDisabled(true);
					this.expandedTable.setVisible(false);
					this.collapsedTable.setVisible(true);
				}
			}
		}
	}
	
	/**
	 * Header button that cycles the rarity filter through none, Common, Uncommon and Epic,
	 * swapping its icon each click.
	 */
	static final class RarityButton extends ImageButton {
		Rarity rarity = null;
	
		public RarityButton(final Skin skin) {
			// Copies the skin's "sort" style, so setting imageUp below changes only this button
			// and not other buttons sharing that style.
			super(new ImageButton.ImageButtonStyle(skin.<ImageButton.ImageButtonStyle>get("sort", ImageButton.ImageButtonStyle.class)));
			
			getStyle().imageUp = skin.getDrawable("crafquality_ico");
			this.getImageCell().size(xDimension(70), yDimension(69));
			
			// Disabled keeps the button's own checked toggling off; the click listener added below
			// still runs and drives the cycle.
			setDisabled(true);
			
			addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					// The field is read live by RarityFilter, so this one assignment changes the
					// filter.
					rarity = nextRarity(rarity);
					
					String icon;
					if (rarity == null) {
						icon = "crafquality_ico";
					} else switch (rarity) {
					case Uncommon:
						icon = "crafquality_rare_ico";
						break;
					case Epic:
						icon = "crafquality_epic_ico";
						break;
					case Common:
					default:
						icon = "crafquality_common_ico";
						break;
					}
					RarityButton.this.getStyle().imageUp = skin.getDrawable(icon);
				}
			});
		}
		
		private void attachFilter(RecipeChooser chooser) {
			chooser.filter = new RarityFilter(this);
		}
		
		/**
		 * Cycle order is null, Common, Uncommon, Epic, then back to null; for example Epic returns
		 * null, which clears the filter.
		 */
		private static Rarity nextRarity(Rarity rarity) {
			Rarity next;
			if (rarity == null) {
				next = Rarity.Common;
			} else switch (rarity) {
				case Uncommon:
					next = Rarity.Epic;
					break;
				case Epic:
					next = null;
					break;
				case Common:
				default:
					next = Rarity.Uncommon;
					break;
			}
			return next;
		}
	}

}
