/*
 * Lists item entities as a grid of panels and lets the player recycle them one at a time. The
 * overridden createRow, wrapRow, bindRow and statsOf hooks create, lay out and fill ItemPanels,
 * with statsOf caching one StatSet per item. Each panel shows either up to four non-zero stats or,
 * in recycle mode, the materials craft.getRecyclingGain reports. selectedPanel is the shared
 * state: notifySelected puts one panel into recycle mode, which enables its button. Pressing that
 * button plays a sound and passes the item to craft.recycle, while select and onChanged clear any
 * selection.
 */
package net.prideno.sacrifices.ui.content.windows;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent;

import net.prideno.sacrifices.core.Translator;
import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.Families;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.craft.CraftSystem;
import net.prideno.sacrifices.game.inventory.InventorySystem;
import net.prideno.sacrifices.game.inventory.ItemType;
import net.prideno.sacrifices.game.production.SuppliesComponent;
import net.prideno.sacrifices.game.rendering.SoundSystem;
import net.prideno.sacrifices.game.stats.StatSet;
import net.prideno.sacrifices.game.stats.StatWrapper;
import net.prideno.sacrifices.ui.UiScale;
import net.prideno.sacrifices.ui.content.ContentHost;
import net.prideno.sacrifices.ui.content.EntityFilter;
import net.prideno.sacrifices.ui.stats.StatActorBuilder;
import net.prideno.sacrifices.ui.stats.StatWidgetCache;
import net.prideno.sacrifices.ui.widgets.IconTitle;
import net.prideno.sacrifices.ui.widgets.ItemList;
import net.prideno.sacrifices.ui.widgets.SlotButton;

public final class DestroyWindow extends ListWindow {

	   /**
	    * Per-item StatSet cache filled by statsOf; values are copied from the item component once,
	    * on first request.
	    */
	   private final ObjectMap<Entity, StatSet> statsByOwner;
	   /**
	    * The single panel currently in recycle mode, or null; notifySelected, the recycle
	    * listener, select and onChanged all keep at most one panel in that mode.
	    */
	   private ItemPanel selectedPanel;
	   final Translator localizer;
	   private final InventorySystem inventory;
	   final CraftSystem craft;
	   private final SoundSystem sound;
	   /**
	    * Panels per grid row; it must be at least 1, since wrapRow takes the row count modulo this
	    * value.
	    */
	   private final int slotsPerRow;
	   /**
	    * Matches non-Blessing items that have no owner in the inventory; used both as the list
	    * filter and to decide the recycle button's showing flag.
	    */
	   final EntityFilter availableFilter;
	   private final EntityFilter nonBlessingFilter;

	   /**
	    * One grid cell: a recycle button holding the item image, stacked over either a stats table
	    * or a materials table, with only one of the two visible at a time.
	    */
	   final class ItemPanel extends Table {
	      /**
	       * Scratch StatSet refilled on every bind outside recycle mode and passed to
	       * statsPanel.update.
	       */
	      final StatSet stats;
	      /**
	       * Display priority of stats: non-zero values fill the statRows in this order.
	       */
	      final StatWrapper[] statWrappers;
	      /**
	       * Item last bound to the panel; the recycle listener reads it, so a bind must happen
	       * before the button can act.
	       */
	      Entity owner;
	      boolean recycleMode;
	      final StatWidgetCache statsPanel;
	      final Image image;
	      final SlotButton recycleButton;
	      final Image thumbnail;
	      final Label nameLabel;
	      /**
	       * Fixed four rows, so at most four of the seven stats are ever shown.
	       */
	      final IconTitle[] statRows;
	      private final Table statsTable;
	      final IconTitle commonIcon;
	      final IconTitle rareIcon;
	      final IconTitle epicIcon;
	      private final Table materialsTable;

	      private ItemPanel(Skin skin) {
	         super(skin);
	         this.stats = new StatSet();
	         this.statWrappers = new StatWrapper[]{StatWrapper.Attack, StatWrapper.Strength, StatWrapper.Intelligence, StatWrapper.Dexterity, StatWrapper.Stamina, StatWrapper.Luck, StatWrapper.Speed};
	         this.owner = null;
	         this.recycleMode = false;
	         this.statsPanel = new StatWidgetCache(skin);
	         this.pad(UiScale.yDimension(10.0F), UiScale.xDimension(10.0F), UiScale.yDimension(10.0F), UiScale.xDimension(10.0F));
	         this.background("slot_weapons");
	         this.setTouchable(Touchable.enabled);
	         this.image = new Image();
	         this.image.setScaling(Scaling.fit);
	         Table innerTable = new Table(skin);
	         innerTable.add(this.image).size(UiScale.xDimension(140.0F), UiScale.yDimension(140.0F));
	         this.recycleButton = new SlotButton(skin) {
	            // Resolves two levels above the group the button itself would use
	            @Override
	            protected final Group getTooltipParent() {
	               // Any missing level yields null rather than throwing.
	               Group superHost = super.getTooltipParent();
	               Group parent = superHost == null ? null : superHost.getParent();
	               return parent == null ? null : parent.getParent();
	            }
	         };
	         this.recycleButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ChangeListener() {
	            @Override
	            public final void changed(ChangeEvent event, Actor actor) {
	               ItemPanel.this.setRecycleMode(false);
	               DestroyWindow.this.selectedPanel = null;
	               // The item type is read before craft.recycle is called: Armor plays
	               // destroy_outfit, anything else destroy_object.
	               DestroyWindow.this.sound.playUISound(ComponentMappers.Item.get(ItemPanel.this.owner).type == ItemType.Armor ? "destroy_outfit" : "destroy_object");
	               DestroyWindow.this.craft.recycle(ItemPanel.this.owner);
	            }
	         });
	         this.recycleButton.setContent(innerTable);
	         this.recycleButton.itemKey = DestroyWindow.this.localizer.translate("ui.game.lock.itemrecycling");
	         // The thumbnail is a widget owned by statsPanel; its drawable is later copied into
	         // this panel's own image.
	         this.thumbnail = (Image)statsPanel.getWidget(StatActorBuilder.ThumbnailImage);
	         this.nameLabel = new Label("", skin);
	         this.nameLabel.setEllipsis("...");
	         // Alignment 1 is libGDX's Align.center.
	         this.nameLabel.setAlignment(1);
	         this.statRows = new IconTitle[]{new IconTitle("", skin, null), new IconTitle("", skin, null), new IconTitle("", skin, null), new IconTitle("", skin, null)};
	         this.statsTable = new Table(skin);
	         this.statsTable.row();
	         // The name spans all four stat columns in its own row above them.
	         this.statsTable.add(this.nameLabel).colspan(this.statRows.length).width(UiScale.xDimension(580.0F)).height(UiScale.yDimension(40.0F));
	         this.statsTable.row();
	         for (IconTitle row : this.statRows) {
	            this.statsTable.add(row).height(UiScale.yDimension(100.0F));
	         }

	         this.commonIcon = new IconTitle("", skin, "craftcommon_ico");
	         this.rareIcon = new IconTitle("", skin, "craftrare_ico");
	         this.epicIcon = new IconTitle("", skin, "craftepic_ico");
	         this.materialsTable = new Table(skin);
	         // The common, rare and epic counts sit side by side in one row, 15 units apart.
	         this.materialsTable.row().spaceLeft(UiScale.xDimension(15.0F));
	         this.materialsTable.add(this.commonIcon);
	         this.materialsTable.add(this.rareIcon);
	         this.materialsTable.add(this.epicIcon);
	         this.row();
	         this.add(this.recycleButton).size(UiScale.xDimension(180.0F), UiScale.yDimension(180.0F));
	         // Both tables share one stacked cell; setRecycleMode toggles which one is visible.
	         this.stack(new Actor[]{this.statsTable, this.materialsTable}).grow().padTop(UiScale.yDimension(10.0F)).padBottom(UiScale.yDimension(14.0F));
	         // Forces the state change so that setRecycleMode(false) applies the visibility
	         this.recycleMode = true;
	         this.setRecycleMode(false);
	      }

	      private boolean isRecycleMode() {
	         return this.recycleMode;
	      }

	      /**
	       * Acts only on a real change. Recycle mode shows materials and enables the button, so
	       * recycling takes two steps: select the panel, then press the button.
	       */
	      final void setRecycleMode(boolean recycle) {
	         if(this.recycleMode != recycle) {
	            this.recycleMode = recycle;
	            if(recycle) {
	               this.statsTable.setVisible(false);
	               this.materialsTable.setVisible(true);
	               this.recycleButton.setPressedVisual(true);
	               this.recycleButton.setDisabled(false);
	            } else {
	               this.statsTable.setVisible(true);
	               this.materialsTable.setVisible(false);
	               this.recycleButton.setPressedVisual(false);
	               this.recycleButton.setDisabled(true);
	            }

	         }
	      }

	      /**
	       * Same binding as bindRow, kept on the panel itself; here the thumbnail drawable is
	       * copied before statsPanel.update runs.
	       */
	      private void updateItem(Entity item) {
	         boolean recyclable = !DestroyWindow.this.availableFilter.matches(item);
	         this.recycleButton.setShowing(recyclable);
	         net.prideno.sacrifices.game.inventory.ItemComponent itemComponent = ComponentMappers.Item.get(item);
	         StatSet stats = this.stats;
	         this.recycleButton.setRarity(itemComponent.rarity);
	         if(!this.recycleMode) {
	            stats.strength = itemComponent.strength;
	            stats.intelligence = itemComponent.intelligence;
	            stats.dexterity = itemComponent.dexterity;
	            stats.stamina = itemComponent.stamina;
	            stats.luck = itemComponent.luck;
	            stats.attack = itemComponent.attack;
	            stats.speed = itemComponent.speed;
	            this.nameLabel.setText(net.prideno.sacrifices.game.stats.StatsSystem.getName(item));
	            IconTitle[] statRows = this.statRows;
	            int maxStat = statRows.length - 1;
	            int nStat = 0;
	            // Example: attack 5, intelligence 3, all else 0 gives row 0 = attack 5, row 1 =
	            // intelligence 3, and rows 2 and 3 hidden.
	            for (StatWrapper statWrapper : this.statWrappers) {
	               int val = statWrapper.value(stats);
	               if(val != 0) {
	                  IconTitle statRow = statRows[nStat];
	                  statRow.setVisible(true);
	                  statRow.setIconStyleName(statWrapper.drawableName());
	                  statRow.setText(Integer.toString(val));
	                  ++nStat;
	                  // Stops once all four rows are used; any later non-zero stats in wrapper
	                  // order, such as luck or speed, are not shown.
	                  if(nStat > maxStat) {
	                     break;
	                  }
	               }
	            }

	            if(nStat <= maxStat) {
	               for(int i = nStat; i <= maxStat; ++i) {
	                  statRows[i].setVisible(false);
	               }
	            }

	            this.image.setDrawable(this.thumbnail.getDrawable());
	         } else {
	            SuppliesComponent supplies = DestroyWindow.this.craft.getRecyclingGain(item);
	            this.commonIcon.setText(Integer.toString(supplies.commonMaterials));
	            this.rareIcon.setText(Integer.toString(supplies.uncommonMaterials));
	            this.epicIcon.setText(Integer.toString(supplies.epicMaterials));
	            this.image.setDrawable(this.getSkin(), "destroy_item");
	         }

	         this.statsPanel.update(item, stats);
	         this.owner = item;
	      }

	      private boolean isRecycleEnabled() {
	         return this.recycleButton.showing;
	      }

	      private void setRecycleEnabled(boolean enabled) {
	         this.recycleButton.setShowing(enabled);
	      }
	   }

	   @Override
	   protected final Actor createRow(Skin skin) {
		   return new ItemPanel(skin);
	   }

	   @Override
	   protected final Cell wrapRow(ItemList itemList, Actor actor) {
		   ItemPanel panel = (ItemPanel)actor;
		   // A new table row starts whenever the row count is a multiple of slotsPerRow; with 2
		   // per row, that is at sizes 0, 2, 4 and so on.
		   if((itemList.rows.size % this.slotsPerRow) == 0) {
			   itemList.row();
		   }
		   return itemList.add(panel).size(UiScale.xDimension(800.0F), UiScale.yDimension(200.0F)).spaceRight(UiScale.xDimension(10.0F)).padBottom(UiScale.yDimension(10.0F));
	   }

	   @Override
	   protected final void bindRow(Actor actor, StatSet stats) {
		   ItemPanel panel = (ItemPanel)actor;
		   Entity item = stats.owner;
		   // The showing flag becomes true exactly when the item fails availableFilter, that is,
		   // when it is a Blessing or has an inventory owner.
		   boolean recyclable = !this.availableFilter.matches(item);
		   panel.recycleButton.setShowing(recyclable);
		   net.prideno.sacrifices.game.inventory.ItemComponent itemComponent = ComponentMappers.Item.get(item);
		   StatSet panelStats = panel.stats;
		   panel.recycleButton.setRarity(itemComponent.rarity);
		   // Outside recycle mode the panel's stats are overwritten from the item; in recycle mode
		   // they keep whatever the previous bind left in them.
		   if(!panel.recycleMode) {
			   panelStats.strength = itemComponent.strength;
			   panelStats.intelligence = itemComponent.intelligence;
			   panelStats.dexterity = itemComponent.dexterity;
			   panelStats.stamina = itemComponent.stamina;
			   panelStats.luck =itemComponent.luck;
			   panelStats.attack = itemComponent.attack;
			   panelStats.speed = itemComponent.speed;
			   panel.nameLabel.setText(net.prideno.sacrifices.game.stats.StatsSystem.getName(item));
			   IconTitle[] statRows = panel.statRows;
			   int maxStat = statRows.length - 1;
			   int nStat = 0;
			   // Fills statRows in statWrappers order with non-zero values only, breaking after
			   // the fourth.
			   for (StatWrapper statWrapper : panel.statWrappers) {
				   int val = statWrapper.value(panelStats);
				   if(val != 0) {
					   IconTitle statRow = statRows[nStat];
					   statRow.setVisible(true);
					   statRow.setIconStyleName(statWrapper.drawableName());
					   statRow.setText(Integer.toString(val));
					   ++nStat;
					   if(nStat > maxStat) {
						   break;
					   }
				   }
			   }

			   // Hides leftover rows so that values from a previously bound item do not remain
			   // visible.
			   if(nStat <= maxStat) {
				   for(int i = nStat; i <= maxStat; ++i) {
					   statRows[i].setVisible(false);
				   }
			   }

		   } else {
			   // Recycle mode shows what recycling would yield instead of the stats, and replaces
			   // the image with the destroy_item drawable.
			   SuppliesComponent supplies = this.craft.getRecyclingGain(item);
			   panel.commonIcon.setText(Integer.toString(supplies.commonMaterials));
			   panel.rareIcon.setText(Integer.toString(supplies.uncommonMaterials));
			   panel.epicIcon.setText(Integer.toString(supplies.epicMaterials));
			   panel.image.setDrawable(panel.getSkin(), "destroy_item");
		   }

		   panel.statsPanel.update(item, panelStats);
		   // The thumbnail belongs to statsPanel, so it is copied only after statsPanel.update has
		   // been given this item.
		   if(!panel.recycleMode) {
			   panel.image.setDrawable(panel.thumbnail.getDrawable());
		   }
		   panel.owner = item;
	   }

	   DestroyWindow(Skin skin, final GameWorld world, final ContentHost host) {
		   super(skin, world, host, Families.Item);
		   this.statsByOwner = new ObjectMap();
		   this.selectedPanel = null;
		   this.localizer = world.app.localization;
		   this.inventory = world.inventory;
		   this.craft = world.craft;
		   this.sound = world.sound;
		   // Number of item panels that fit in one row of the list
		   this.slotsPerRow = (int)((UiScale.screenWidth - UiScale.scaledX(280.0F)) / UiScale.scaledX(810.0F));
		   this.availableFilter = new EntityFilter() {
			   @Override
			   public final boolean matches(Entity entity) {
				   return ComponentMappers.Item.get(entity).type != ItemType.Blessing && DestroyWindow.this.inventory.getOwner(entity) == null;
			   }
		   };
		   this.nonBlessingFilter = new EntityFilter() {
			   @Override
			   public final boolean matches(Entity entity) {
				   return ComponentMappers.Item.get(entity).type != ItemType.Blessing;
			   }
		   };
		   // Starts with availableFilter as the list filter.
		   this.setFilterEnabled(true);
	   }

	   @Override
	   public final void select() {
		   if(this.selectedPanel != null) {
			   this.selectedPanel.setRecycleMode(false);
			   this.selectedPanel = null;
		   }
	   }

	   @Override
	   public final void deselect() {
	   }

	   @Override
	   public final boolean isSelected() {
		   return true;
	   }

	   @Override
	   protected final void setFilterEnabled(boolean enabled) {
		   // Enabled means availableFilter (unowned non-Blessings); disabled shows every
		   // non-Blessing item regardless of owner.
		   this.entityFilter = enabled?this.availableFilter:this.nonBlessingFilter;
	   }

	   private ItemPanel createPanel(Skin skin) {
		   return new ItemPanel(skin);
	   }

	   /**
	    * Same grid placement as wrapRow, with generic types.
	    */
	   private Cell<ItemPanel> layoutPanel(ItemList<StatSet, ItemPanel> itemList, ItemPanel panel) {
		   if((itemList.rows.size % this.slotsPerRow) == 0) {
			   itemList.row();
		   }

		   return itemList.add(panel).size(UiScale.xDimension(800.0F), UiScale.yDimension(200.0F)).spaceRight(UiScale.xDimension(10.0F)).padBottom(UiScale.yDimension(10.0F));
	   }

	   /**
	    * Same binding as bindRow, except the thumbnail drawable is copied before
	    * statsPanel.update.
	    */
	   private void updatePanel(ItemPanel panel, StatSet stats) {
		   Entity item = stats.owner;
		   boolean recyclable = !this.availableFilter.matches(item);
		   panel.recycleButton.setShowing(recyclable);
		   net.prideno.sacrifices.game.inventory.ItemComponent itemComponent = ComponentMappers.Item.get(item);
		   StatSet panelStats = panel.stats;
		   panel.recycleButton.setRarity(itemComponent.rarity);
		   if(!panel.recycleMode) {
			   panelStats.strength = itemComponent.strength;
			   panelStats.intelligence = itemComponent.intelligence;
			   panelStats.dexterity = itemComponent.dexterity;
			   panelStats.stamina = itemComponent.stamina;
			   panelStats.luck =itemComponent.luck;
			   panelStats.attack = itemComponent.attack;
			   panelStats.speed = itemComponent.speed;
			   panel.nameLabel.setText(net.prideno.sacrifices.game.stats.StatsSystem.getName(item));
			   IconTitle[] statRows = panel.statRows;
			   int maxStat = statRows.length - 1;
			   int nStat = 0;
			   for (StatWrapper statWrapper : panel.statWrappers) {
				   int val = statWrapper.value(panelStats);
				   if(val != 0) {
					   IconTitle statRow = statRows[nStat];
					   statRow.setVisible(true);
					   statRow.setIconStyleName(statWrapper.drawableName());
					   statRow.setText(Integer.toString(val));
					   ++nStat;
					   if(nStat > maxStat) {
						   break;
					   }
				   }
			   }

			   if(nStat <= maxStat) {
				   for(int i = nStat; i <= maxStat; ++i) {
					   statRows[i].setVisible(false);
				   }
			   }

			   panel.image.setDrawable(panel.thumbnail.getDrawable());
		   } else {
			   SuppliesComponent supplies = this.craft.getRecyclingGain(item);
			   panel.commonIcon.setText(Integer.toString(supplies.commonMaterials));
			   panel.rareIcon.setText(Integer.toString(supplies.uncommonMaterials));
			   panel.epicIcon.setText(Integer.toString(supplies.epicMaterials));
			   panel.image.setDrawable(panel.getSkin(), "destroy_item");
		   }

		   panel.statsPanel.update(item, panelStats);
		   panel.owner = item;
	   }

	   @Override
	   protected final StatSet statsOf(Entity item) {
		   StatSet itemStats = this.statsByOwner.get(item);
		   if(itemStats == null) {
			   itemStats = new StatSet();
			   itemStats.owner = item;
			   net.prideno.sacrifices.game.inventory.ItemComponent itemComponent = ComponentMappers.Item.get(item);
			   itemStats.strength = itemComponent.strength;
			   itemStats.intelligence = itemComponent.intelligence;
			   itemStats.dexterity = itemComponent.dexterity;
			   itemStats.stamina = itemComponent.stamina;
			   itemStats.luck = itemComponent.luck;
			   itemStats.attack = itemComponent.attack;
			   itemStats.speed = itemComponent.speed;
			   this.statsByOwner.put(item, itemStats);
		   }

		   return itemStats;
	   }

	   @Override
	   protected final void notifySelected(int id, Entity entity) {
		   ItemPanel panel = (ItemPanel)this.list.rows.get(id);
		   if(panel == this.selectedPanel) {
			   this.selectedPanel.setRecycleMode(false);
			   this.selectedPanel = null;
		   } else if(!panel.recycleButton.showing) {
			   if(this.selectedPanel != null) {
				   this.selectedPanel.setRecycleMode(false);
			   }

			   this.selectedPanel = panel;
			   if(this.selectedPanel != null) {
				   this.selectedPanel.setRecycleMode(true);
			   }
		   }

	   }

	   @Override
	   protected final void onChanged() {
		   if(this.selectedPanel != null) {
			   this.selectedPanel.setRecycleMode(false);
			   this.selectedPanel = null;
		   }

	   }
}
