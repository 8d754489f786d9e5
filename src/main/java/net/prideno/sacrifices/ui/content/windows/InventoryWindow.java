/*
 * Shows every entity of the Item family as a grid of detail panels, each of which shows either the
 * item's own stats or, when unfolded, the stat change compared with the player entity's item. The
 * overrides build, place and fill these panels for the list, and statsOf caches one StatSet per
 * entity whose owner field carries the entity back to bindRow. At most one panel is unfolded at a
 * time; it is tracked in selectedSlot and folded again by select, onChanged, setCharacter and a
 * second click. Call setCharacter before panels are filled, because showItem reads playerEntity
 * and animationPrefix, both of which it sets.
 */
package net.prideno.sacrifices.ui.content.windows;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.prideno.sacrifices.core.Translator;
import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.Families;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.inventory.InventorySystem;
import net.prideno.sacrifices.game.inventory.ItemComponent;
import net.prideno.sacrifices.game.inventory.ItemType;
import net.prideno.sacrifices.game.rarity.Rarity;
import net.prideno.sacrifices.game.stats.StatSet;
import net.prideno.sacrifices.game.stats.StatWrapper;
import net.prideno.sacrifices.game.stats.StatsSystem;
import net.prideno.sacrifices.ui.UiScale;
import net.prideno.sacrifices.ui.content.ContentHost;
import net.prideno.sacrifices.ui.content.StatChangeLabel;
import net.prideno.sacrifices.ui.stats.StatActorBuilder;
import net.prideno.sacrifices.ui.stats.StatWidgetCache;
import net.prideno.sacrifices.ui.widgets.IconTitle;
import net.prideno.sacrifices.ui.widgets.ItemList;
import net.prideno.sacrifices.ui.widgets.SlotButton;

import static net.prideno.sacrifices.ui.UiScale.scaledX;
import static net.prideno.sacrifices.ui.UiScale.xDimension;
import static net.prideno.sacrifices.ui.UiScale.yDimension;

public final class InventoryWindow extends ListWindow {

	@Override protected final com.badlogic.gdx.scenes.scene2d.Actor createRow(Skin skin) {
		return new ItemDetailPanel(skin);
	}
	/**
	 * The row count is read before adding, so a new table row starts before panels 0, slotsPerRow,
	 * 2*slotsPerRow and so on; with slotsPerRow 2, panels 0 and 1 share a row and panel 2 begins
	 * the next.
	 */
	@Override protected final com.badlogic.gdx.scenes.scene2d.ui.Cell wrapRow(ItemList itemList, com.badlogic.gdx.scenes.scene2d.Actor row) {
		final ItemDetailPanel panel = (ItemDetailPanel) row;
		if (itemList.rows.size % slotsPerRow == 0) itemList.row();
		return itemList.add(panel).size(xDimension(800), yDimension(200)).spaceRight(xDimension(10)).padBottom(yDimension(10));
	}
	/**
	 * The owner is the entity that statsOf stored, so the panel reads its item from it directly.
	 */
	@Override protected final void bindRow(com.badlogic.gdx.scenes.scene2d.Actor row, StatSet set) {
		final ItemDetailPanel panel = (ItemDetailPanel) row;
		panel.showItem(set.owner);
	}
	
	// Strips gender markers from character map names
	private static final Matcher genderPattern = Pattern.compile("[FM]").matcher("");
	private final Translator texts;
	private final InventorySystem inventory;
	private final int slotsPerRow;
	/**
	 * A StatSet is built the first time an entity is asked for and returned as is afterwards, so
	 * it holds the item's stats as they were on that first request.
	 */
	private final ObjectMap<com.badlogic.ashley.core.Entity, StatSet> statCache = new ObjectMap<com.badlogic.ashley.core.Entity, StatSet>();
	/**
	 * The one panel currently unfolded, or null when all are folded.
	 */
	private ItemDetailPanel selectedSlot = null;
	
	public InventoryWindow(Skin skin, GameWorld game, ContentHost host) {
		super(skin, game, host, Families.Item);
		
		texts = game.app.localization;
		inventory = game.inventory;
		
		// The number of panels that fit across the screen after a side margin, truncated; for
		// instance, if the scaled margin were 280, the scaled slot 810 and the screen 1920 wide,
		// (1920 - 280) / 810 = 2.02 gives 2.
		slotsPerRow = (int) ((UiScale.screenWidth - scaledX(280)) / scaledX(810));
		
		hideToggle();
		setEmptyText(texts.translate("ui.game.inventory.none"));
	}

	/**
	 * Entering the window always starts with every panel folded.
	 */
	@Override public final void select() {
		if (null != selectedSlot) {
			selectedSlot.setExpanded(false);
			selectedSlot = null;
		}
	}
	@Override public final void deselect() {
	}

	/**
	 * Always reports selected, and deselect does nothing.
	 */
	@Override public final boolean isSelected() {
		return true;
	}

	private ItemDetailPanel createEmptyPanel(Skin skin) {
		return new ItemDetailPanel(skin);
	}
	
	private com.badlogic.gdx.scenes.scene2d.ui.Cell<ItemDetailPanel> wrapPanel(ItemList<StatSet, ItemDetailPanel> list, ItemDetailPanel obtainActor) {
		if (list.rows.size % slotsPerRow == 0) {
			list.row();
		}
		return list.add(obtainActor).size(xDimension(800), yDimension(200)).spaceRight(xDimension(10)).padBottom(yDimension(10));
	}
	
	private static void bindSlot(ItemDetailPanel slot, StatSet item) {
		slot.showItem(item.owner);
	}

	/**
	 * Copies the seven stat fields from the item component into a new set and stores it under the
	 * entity, so repeated binding of the same entity reuses one object.
	 */
	@Override protected final StatSet statsOf(com.badlogic.ashley.core.Entity entity) {
		StatSet result = statCache.get(entity);
		if (null == result) {
			result = new StatSet();
			
			result.owner = entity;
			
			final ItemComponent item = ComponentMappers.Item.get(entity);
			result.strength = item.strength;
			result.intelligence = item.intelligence;
			result.dexterity = item.dexterity;
			result.stamina = item.stamina;
			result.luck = item.luck;
			result.attack = item.attack;
			result.speed = item.speed;
			
			statCache.put(entity, result);
		}
		return result;
	}
	
	/**
	 * Works as a toggle: clicking the unfolded panel folds it, while clicking another folds the
	 * old one first so only one stays unfolded.
	 */
	@Override protected final void notifySelected(int selectedIndex, com.badlogic.ashley.core.Entity entity) {
		ItemDetailPanel panel = (ItemDetailPanel) list.rows.get(selectedIndex);
		
		if (panel == selectedSlot) {
			// Fold selected slot
			selectedSlot.setExpanded(false);
			selectedSlot = null;
		} else {
			// Fold current selected slot, if any
			if (null != selectedSlot) {
				selectedSlot.setExpanded(false);
			}
			
			selectedSlot = panel;
			
			// Unfold selected slot, if any
			if (null != selectedSlot) {
				selectedSlot.setExpanded(true);
			}
		}
	}

	/**
	 * The list content changed, so the unfolded panel may now show another entity; it is folded
	 * and forgotten.
	 */
	@Override protected final void onChanged() {
		if (null != selectedSlot) {
			// Fold current selected slot, if any
			selectedSlot.setExpanded(false);
			selectedSlot = null;
		}
	}

	/**
	 * Skin drawable name shown in the player's own slot while folded; set by setCharacter.
	 */
	private String animationPrefix;
	
	private com.badlogic.ashley.core.Entity getPlayerEntity() {
		return playerEntity;
	}
	
	/**
	 * Stores the player entity used for comparisons, folds any open panel and picks the drawable
	 * name for the empty-slot picture.
	 */
	public final void setCharacter(com.badlogic.ashley.core.Entity character, com.badlogic.ashley.core.Entity player, ItemType type) {
		playerEntity = player;
		
		if (null != selectedSlot) {
			// Fold selected slot
			selectedSlot.setExpanded(false);
			selectedSlot = null;
		}
		
		// Compute prefix
		if (type == ItemType.Armor) {
			// Armor uses the first character map name of the character's Spriter player with every
			// F and M removed, so a map named "AM1" would give "pre_characterA1".
			animationPrefix = "pre_character" + genderPattern.reset(ComponentMappers.Spriter.get(character).player.getCharacterMaps().first().name).replaceAll("");
		} else {
			animationPrefix = "pre_W00";
		}
	}

	/**
	 * A panel with a toggle button on the left and two tables stacked to its right; setExpanded
	 * shows exactly one of them, the own-stats table when folded or the changes table when
	 * unfolded.
	 */
	final class ItemDetailPanel extends Table {
		
		private ItemDetailPanel(Skin skin) {
			super(skin);
			
			statsPanel = new StatWidgetCache(skin);
			
			pad(yDimension(10), xDimension(10), yDimension(10), xDimension(10));
			setBackground("slot_weapons");
			setTouchable(Touchable.enabled);
			
			itemImage = new com.badlogic.gdx.scenes.scene2d.ui.Image();
			itemImage.setScaling(Scaling.fit);
			
			final Table buttonContent = new Table(skin);
			buttonContent.add(itemImage).size(xDimension(140), yDimension(140));
			
			toggleButton = new SlotButton(skin);
			// Clicking the player's own item assigns null, otherwise the shown item is assigned;
			// the panel then folds and playerEntity is cleared.
			toggleButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ChangeListener() {
				@Override public void changed(ChangeEvent event, com.badlogic.gdx.scenes.scene2d.Actor actor) {
					// Select or unselect
					selectionListener.onAssign(shownEntity == playerEntity ? null : shownEntity);
					
					// Fold up
					setExpanded(false);
					
					// Clear player entity
					playerEntity = null;
				}
			});
			toggleButton.setContent(buttonContent);
			
			blessingCostLabel = new Label("", skin);
			
			final Table costTable = new Table();
			costTable.add(blessingCostLabel).expand().bottom().padBottom(yDimension(18)).right().padRight(xDimension(30));
			toggleButton.setContent(costTable);
			
			// -- Building component dedicated to display detail on an item --
			
			thumbnailImage = (com.badlogic.gdx.scenes.scene2d.ui.Image) statsPanel.getWidget(StatActorBuilder.ThumbnailImage);
			
			// Alignment 1 is the libGDX center value.
			titleLabel = new Label("", skin, "bigger");
			titleLabel.setWrap(true);
			titleLabel.setAlignment(1);
			
			statLabels = new IconTitle[]{
				new IconTitle("", skin, null),
				new IconTitle("", skin, null),
				new IconTitle("", skin, null),
				new IconTitle("", skin, null)
			};
			
			statsTable = new Table(skin);
			statsTable.row();
			// The title spans all four stat columns beneath it.
			statsTable.add(titleLabel).colspan(statLabels.length).width(xDimension(580));
			statsTable.row();
			for (IconTitle statLabel : statLabels) {
				statsTable.add(statLabel).height(yDimension(60));
			}
			
			// Six change labels for seven stats, so at most six changes are displayed.
			statSlots = new StatChangeLabel[6];
			for (int i = 0, n = statSlots.length; i < n; i++) {
				StatChangeLabel slot = new StatChangeLabel(skin);
				slot.signed = true;
				statSlots[i] = slot;
			}
			
			changesTable = new Table(skin);
			changesTable.defaults().spaceLeft(xDimension(5));
			
			row();
			
			add(toggleButton).size(xDimension(180), yDimension(180));

			stack(new com.badlogic.gdx.scenes.scene2d.Actor[]{statsTable, changesTable}).grow().padTop(yDimension(10)).padBottom(yDimension(14));
			// Setting expanded to true first makes setExpanded(false) pass its change check and
			// apply the folded visibility and disabled button state.
			expanded = true;
			setExpanded(false);
		}
		
		/**
		 * Order in which non-zero stats are laid out in both tables.
		 */
		private final StatWrapper[] statWrappers = new StatWrapper[]{ StatWrapper.Attack, StatWrapper.Strength, StatWrapper.Intelligence, StatWrapper.Dexterity, StatWrapper.Stamina, StatWrapper.Luck, StatWrapper.Speed };
		/**
		 * Used as the comparison item when no player entity is set.
		 */
		private final ItemComponent emptyItem = new ItemComponent();
		/**
		 * One buffer reused on each showItem call and passed on to statsPanel.update.
		 */
		private final StatSet deltaStats = new StatSet();
		
		private com.badlogic.ashley.core.Entity shownEntity = null;
		private boolean expanded = false;
		
		private final StatWidgetCache statsPanel;
		
		// Singular details
		private final com.badlogic.gdx.scenes.scene2d.ui.Image itemImage;
		private final SlotButton toggleButton;
		private final Label blessingCostLabel;
		
		// Widgets for visual details and comparison
		private final com.badlogic.gdx.scenes.scene2d.ui.Image thumbnailImage;
		private final Label titleLabel;
		private final IconTitle[] statLabels;
		private final Table statsTable;
		private final StatChangeLabel[] statSlots;
		private final Table changesTable;
		
		private boolean isExpanded() {
			return expanded;
		}
		
		/**
		 * Does nothing when the state is unchanged; the button is enabled only while unfolded.
		 */
		final void setExpanded(boolean expanded) {
			if (this.expanded != expanded) {
				this.expanded = expanded;

				if (expanded) {
					// Make comparison visible
					statsTable.setVisible(false);
					changesTable.setVisible(true);
					
					// Make toggle button active
					toggleButton.setPressedVisual(true);
					toggleButton.setDisabled(false);
					
				} else {
					// Make details visible
					statsTable.setVisible(true);
					changesTable.setVisible(false);
					
					// Make toggle button inactive
					toggleButton.setPressedVisual(false);
					toggleButton.setDisabled(true);
				}
			}
		}
		
		/**
		 * Null hides the panel's children, and a non-null entity after null shows them again.
		 * Other items show either their stat change against the player's item (unfolded) or their
		 * own stats (folded); the player's own item shows an empty-slot title and, when unfolded,
		 * the loss of all its stats.
		 */
		final void showItem(com.badlogic.ashley.core.Entity entity) {
			if (null == entity) {
				if (null != shownEntity) {
					// Hide that panel
					for (com.badlogic.gdx.scenes.scene2d.Actor child : getChildren()) {
						child.setVisible(false);
					}
					
					shownEntity = null;
				}
			} else {
				if (null == shownEntity) {
					// Show that panel
					for (com.badlogic.gdx.scenes.scene2d.Actor child : getChildren()) {
						child.setVisible(true);
					}
				}
				
				final boolean isPlayerItem = entity == playerEntity;
				
				final ItemComponent item = ComponentMappers.Item.get(entity);
				final ItemType type = item.type;

				final StatSet delta = deltaStats;
				
				if (!isPlayerItem) {
					toggleButton.setRarity(item.rarity);
					
					if (expanded) {
						// Show statistical change according to equiped item
						
						// Get equiped item
						final ItemComponent compared = null == playerEntity ? emptyItem : ComponentMappers.Item.get(playerEntity);
						
						// Calculate difference bw the two stats set
						delta.strength = item.strength - compared.strength;
						delta.intelligence = item.intelligence - compared.intelligence;
						delta.dexterity = item.dexterity - compared.dexterity;
						delta.stamina = item.stamina - compared.stamina;
						delta.luck = item.luck - compared.luck;
						delta.attack = item.attack - compared.attack;
						delta.speed = item.speed - compared.speed;
						
						// Cleared first because labels are added again on each call.
						changesTable.clear();
						
						StatChangeLabel[] labels = statSlots;
						
						final int labelsLast = labels.length - 1;
						
						// Non-zero changes fill labels in order, three per table row; with four
						// changes the rows hold three and one, and the loop at 374 hides labels 4
						// and 5.
						int pos = 0;
						int value;
						for (StatWrapper stat : statWrappers) {
							if ((value = stat.value(delta)) != 0) {
								final StatChangeLabel label = labels[pos];
								label.setVisible(true);
								
								label.setStat(stat);
								label.setValues(value, 0);
								
								if (pos % 3 == 0) changesTable.row();
								changesTable.add(label);
								
								// Stops after the sixth label, since there are none left to fill.
								if (++pos > labelsLast) {
									break;
								}
							}
						}
						for (; pos <= labelsLast; pos++) {
							labels[pos].setVisible(false);
						}
						
						itemImage.setDrawable(getSkin(), type == ItemType.Armor ? "equip_cloth" : "equip_weapon");
						
						toggleButton.setRarity(item.rarity);
						
					} else {
						// Show the item's own statistics
						delta.strength = item.strength;
						delta.intelligence = item.intelligence;
						delta.dexterity = item.dexterity;
						delta.stamina = item.stamina;
						delta.luck = item.luck;
						delta.attack = item.attack;
						delta.speed = item.speed;
						
						titleLabel.setText(StatsSystem.getName(entity));
						
						IconTitle[] icons = statLabels;
						
						// All four icons are hidden first, then one is shown per non-zero stat;
						// the break at pos equal to the last index caps the count at four, so with
						// five non-zero stats the fifth and later are not shown.
						final int iconsLast = icons.length - 1;
						for (int i = 0; i <= iconsLast; i++) {
							icons[i].setVisible(false);
						}
						
						int pos = 0;
						int value;
						for (StatWrapper stat : statWrappers) {
							if ((value = stat.value(delta)) != 0) {
								final IconTitle icon = icons[pos];
								icon.setVisible(true);
								icon.setIconStyleName(stat.drawableName());
								icon.setText(Integer.toString(value));
								
								if (pos >= iconsLast) {
									break;
								}
								pos++;
							}
						}
						
						itemImage.setDrawable(thumbnailImage.getDrawable());
					}
					
				} else {
					
					// The title key is "game.item.empty." followed by Translator.keyOf(type).
					final String key = texts.concat2("game.item.empty.", Translator.keyOf(type));
					
					titleLabel.setText(texts.translate(key));
					
					for (IconTitle statLabel : statLabels) {
						statLabel.setVisible(false);
					}
					for (StatChangeLabel slot : statSlots) {
						slot.setVisible(false);
					}
					blessingCostLabel.setVisible(false);
					
					if (expanded) {
						itemImage.setDrawable(getSkin(), type == ItemType.Armor ? "equip_cloth" : "equip_weapon");
						
						// Unequiping removes all stats of the item
						delta.strength = -item.strength;
						delta.intelligence = -item.intelligence;
						delta.dexterity = -item.dexterity;
						delta.stamina = -item.stamina;
						delta.luck = -item.luck;
						delta.attack = -item.attack;
						delta.speed = -item.speed;
						
						changesTable.clear();
						
						StatChangeLabel[] labels = statSlots;
						
						final int labelsLast = labels.length - 1;
						int value;
						
						// Labels beyond pos stay hidden from the loop at 429, so no second hiding
						// loop is needed here.
						int pos = 0;
						for (StatWrapper stat : statWrappers) {
							if ((value = stat.value(delta)) != 0) {
								final StatChangeLabel label = labels[pos];
								label.setVisible(true);
								
								label.setStat(stat);
								label.setValues(value, 0);
								
								if (pos % 3 == 0) changesTable.row();
								changesTable.add(label);
								
								if (++pos > labelsLast) {
									break;
								}
							}
						}
					} else {
						// Show the character without the item
						itemImage.setDrawable(getSkin().getDrawable(animationPrefix));
					}
					
					// The cast selects the Rarity overload of setRarity for the null argument.
					toggleButton.setRarity((Rarity) null);
				}
				
				if (type == ItemType.Blessing) {
					blessingCostLabel.setVisible(true);
					
					// The cost is truncated to an int for display; when it cannot be afforded the
					// panel stops taking touch input.
					final int cost = (int) inventory.getBlessingCost(entity);
					if (inventory.canAfford(entity)) {
						blessingCostLabel.setText(texts.powerCostOk(cost));
						setTouchable(Touchable.enabled);
					} else {
						blessingCostLabel.setText(texts.powerCostKo(cost));
						setTouchable(Touchable.disabled);
					}
				} else {
					blessingCostLabel.setVisible(false);
					setTouchable(Touchable.enabled);
				}

				// The delta passed holds the change, the own stats or the negated stats, depending
				// on the branch taken above.
				statsPanel.update(entity, delta);
				
				// Set last so the next call can tell whether the children are currently visible.
				shownEntity = entity;
			}
		}
		
	}

}
