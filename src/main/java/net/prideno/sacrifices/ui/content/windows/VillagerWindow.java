/*
 * Shows villagers as rows of a list window, each row a CharacterSlot holding a portrait button,
 * name, location and assignment-time text, and a column of stat widgets under a header of sort
 * buttons. ListWindow drives the rows: createRow builds a slot, wrapRow lays it out, and bindRow
 * passes it a StatSet through refresh. notifySelected, onChanged and select keep the active slot
 * in selectedSlot and deactivate the old one before another takes its place. The selecting flag
 * and playerEntity, set through setPlayerShown and setVillager, decide which row offers a remove
 * action and which rows offer an add action. A portrait click goes to selectionListener.onAssign.
 */
package net.prideno.sacrifices.ui.content.windows;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent;

import java.util.Iterator;

import net.prideno.sacrifices.core.Translator;
import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.Families;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.stats.StatSet;
import net.prideno.sacrifices.game.stats.StatWrapper;
import net.prideno.sacrifices.game.stats.StatsSystem;
import net.prideno.sacrifices.ui.UiScale;
import net.prideno.sacrifices.ui.content.ContentHost;
import net.prideno.sacrifices.ui.stats.StatActorBuilder;
import net.prideno.sacrifices.ui.stats.StatWidgetCache;
import net.prideno.sacrifices.ui.widgets.ItemList;
import net.prideno.sacrifices.ui.widgets.SlotButton;

public final class VillagerWindow extends ListWindow {

	@Override
	protected final Actor createRow(Skin skin) {
		return new CharacterSlot(skin);
	}

	@Override
	protected final Cell wrapRow(ItemList list, Actor row) {
		CharacterSlot slot = (CharacterSlot) row;
		// The raw list is cast to its typed form here so slot can return a typed cell.
		return slot(list, slot);
	}

	@Override
	protected final void bindRow(Actor row, StatSet item) {
		bindSlot((CharacterSlot) row, item);
	}

	private CharacterSlot createSlot(Skin skin) {
		return new CharacterSlot(skin);
	}

	private static Cell<CharacterSlot> slot(ItemList<StatSet, CharacterSlot> list, CharacterSlot slot) {
		// Every row gets a fixed 1750 by 200 cell, scaled; 1750 is the same width the header table
		// gets in buildStatsTable, so row columns line up under the sort buttons.
		list.row().size(UiScale.xDimension(1750), UiScale.yDimension(200)).left().padBottom(UiScale.yDimension(10));
		return list.add(slot);
	}

	private static void bindSlot(CharacterSlot slot, StatSet statSet) {
		// The entity refreshed is the StatSet's own owner, so a slot always shows the stats of the
		// villager it is bound to.
		slot.refresh(statSet.owner, statSet);
	}

	@Override
	protected final StatSet statsOf(Entity villager) {
		return statsSystem.getStats(villager);
	}

	protected final Translator bundle;

	private final StatsSystem statsSystem;

	private CharacterSlot selectedSlot = null;

	protected boolean selecting;

	VillagerWindow(Skin skin, GameWorld world, ContentHost contentHost) {
		// buildStatsTable must be static because it runs inside the super call, before any
		// instance field exists.
		super(skin, world, contentHost, Families.Villager, buildStatsTable(skin));
		bundle = world.app.localization;
		statsSystem = world.stats;
		((Table) list.getParent()).getCell(list).padRight(UiScale.xDimension(150));
		setEmptyText(bundle.translate("ui.game.assignation.none"));
	}

	@Override
	protected final void notifySelected(int rowIndex, Entity item) {
		// rowIndex indexes list.rows, whose entries are the CharacterSlot actors created by
		// createRow.
		CharacterSlot slot = (CharacterSlot) list.rows.get(rowIndex);
		// Clicking the already active slot toggles it off; any other slot becomes active only if
		// its lock overlay (portraitButton.showing) is not shown.
		if (slot == selectedSlot) {
			selectedSlot.setActive(false);
			selectedSlot = null;
		} else if (!slot.portraitButton.showing) {
			if (selectedSlot != null) selectedSlot.setActive(false);
			selectedSlot = slot;
			if (selectedSlot != null) selectedSlot.setActive(true);
		}
	}

	@Override
	protected final void onChanged() {
		// Slots are rebound to other StatSets when the list changes, so a kept selection could end
		// up on a different villager; it is cleared instead.
		if (selectedSlot != null) {
			selectedSlot.setActive(false);
			selectedSlot = null;
		}
	}

	private Entity currentVillager() {
		return playerEntity;
	}

	public final void setVillager(Entity v) {
		playerEntity = v;
	}

	private boolean isSelecting() {
		return selecting;
	}

	public final void setPlayerShown(boolean player) {
		selecting = player;
	}

	@Override
	public final void select() {
		// Stats are recomputed first so that rows refreshed after this call show current values.
		statsSystem.forceUpdate();

		if (selectedSlot != null) {
			selectedSlot.setActive(false);
			selectedSlot = null;
		}

		// Clearing assigned on every slot makes the next refresh see a changed villager and
		// rebuild rarity, action row and action text.
		Iterator<?> iterator = list.rows.iterator();
		while (iterator.hasNext()) {
			((CharacterSlot) iterator.next()).assigned = null;
		}
	}

	@Override
	public final void deselect() {}

	@Override
	public final boolean isSelected() {
		// The window always reports itself as selected, and deselect does nothing.
		return true;
	}

	private static Group buildStatsTable(Skin skin) {
		Table statsTable = new Table(skin);
		// Header cells are 120 wide, matching the 120 width of each stat widget in a CharacterSlot
		// row.
		statsTable.row().expandX().size(UiScale.xDimension(120), UiScale.yDimension(120));

		// Name spans 120 + 40 + 40 = 200, the portrait cell's 180 + 10 + 10; Location spans 120 +
		// 115 + 115 = 350, the width of the slot's text column.
		statsTable.add(new SortButton(skin, StatWrapper.Name)).padLeft(UiScale.xDimension(40)).padRight(UiScale.xDimension(40));
		statsTable.add(new SortButton(skin, StatWrapper.Location)).padLeft(UiScale.xDimension(115)).padRight(UiScale.xDimension(115));
		statsTable.add(new SortButton(skin, StatWrapper.Strength)).padLeft(UiScale.xDimension(0)).padRight(UiScale.xDimension(0));
		statsTable.add(new SortButton(skin, StatWrapper.Intelligence)).padLeft(UiScale.xDimension(0)).padRight(UiScale.xDimension(0));
		statsTable.add(new SortButton(skin, StatWrapper.Dexterity)).padLeft(UiScale.xDimension(0)).padRight(UiScale.xDimension(0));
		statsTable.add(new SortButton(skin, StatWrapper.Stamina)).padLeft(UiScale.xDimension(0)).padRight(UiScale.xDimension(0));
		statsTable.add(new SortButton(skin, StatWrapper.Luck)).padLeft(UiScale.xDimension(0)).padRight(UiScale.xDimension(0));
		statsTable.add(new SortButton(skin, StatWrapper.Attack)).padLeft(UiScale.xDimension(0)).padRight(UiScale.xDimension(0));
		statsTable.add(new SortButton(skin, StatWrapper.Speed)).padLeft(UiScale.xDimension(0)).padRight(UiScale.xDimension(0));
		statsTable.add(new SortButton(skin, StatWrapper.Hunger)).padLeft(UiScale.xDimension(0)).padRight(UiScale.xDimension(0));
		statsTable.add(new SortButton(skin, StatWrapper.Hygiene)).padLeft(UiScale.xDimension(0)).padRight(UiScale.xDimension(0));
		statsTable.add(new SortButton(skin, StatWrapper.Devotion)).padLeft(UiScale.xDimension(0)).padRight(UiScale.xDimension(0));

		Table table = new Table();
		table.add(statsTable).width(UiScale.xDimension(1750)).expand().left().padLeft(UiScale.xDimension(10));

		return table;
	}

	final class CharacterSlot extends Table {

		final SlotButton portraitButton;

		/**
		 * The villager this slot last showed; null forces refresh to rebuild the portrait part on
		 * its next call.
		 */
		Entity assigned;

		private final Table actionRow;
		private final Image closeButton;
		private final Label actionLabel;

		private final Actor thumbnail;

		private final StatWidgetCache statsBuilder;

		/**
		 * setActive uses this flag as the slot's current active state; it is set true once the
		 * children exist so the setActive(false) call at the end of the constructor runs its
		 * inactive branch.
		 */
		private boolean built = false;

		public CharacterSlot(Skin skin) {
			super(skin);
			statsBuilder = new StatWidgetCache(skin);
			setBackground("slot_characters");

			row().growY();

			portraitButton = new SlotButton(skin) {
				@Override
				protected final Group getTooltipParent() {
					// Tooltips attach two levels above the group SlotButton would use by default;
					// null at any level gives null.
					Group own = super.getTooltipParent();
					Group ownParent = own == null ? null : own.getParent();
					return ownParent == null ? null : ownParent.getParent();
				}
			};
			portraitButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ChangeListener() {
				@Override
				public final void changed(ChangeEvent event, Actor actor) {
					setActive(false);
					// Clicking the player's own villager sends null, which stands for removing the
					// assignment; any other row sends its villager.
					selectionListener.onAssign(assigned == currentVillager() ? null : assigned);
				}
			});
			portraitButton.itemKey = bundle.translate("ui.game.lock.characterselection");

			actionRow = new Table(skin);
			closeButton = new Image(skin, "button-close");
			closeButton.setScaling(Scaling.fit);
			actionLabel = new Label(bundle.assignationRemove(), skin);
			actionLabel.setAlignment(4);
			actionRow.stack(closeButton, actionLabel).grow().pad(UiScale.xDimension(25));
			thumbnail = statsBuilder.getWidget(StatActorBuilder.ThumbnailAnimator);
			portraitButton.setContent(thumbnail);
			portraitButton.setContent(actionRow);

			// Portrait cell is 180 by 180 with 10 padding each side, giving the 200 the header's
			// Name column spans.
			add(portraitButton).size(UiScale.xDimension(180), UiScale.yDimension(180)).padLeft(UiScale.xDimension(10)).padRight(UiScale.xDimension(10));

			Table textWrapper = new Table(skin);
			textWrapper.defaults().left().expandX();
			Label _name = (Label) statsBuilder.getWidget(StatActorBuilder.NameLabel);
			_name.setWrap(true);
			textWrapper.row();
			textWrapper.add(_name).width(UiScale.xDimension(350));
			Label location = (Label) statsBuilder.getWidget(StatActorBuilder.LocationLabel);
			location.setWrap(true);
			textWrapper.row();
			textWrapper.add(location).width(UiScale.xDimension(350));
			Label assignationTimeRemainingLabel = (Label) statsBuilder.getWidget(StatActorBuilder.AssignationTimeRemainingLabel);
			assignationTimeRemainingLabel.setWrap(true);
			textWrapper.row();
			textWrapper.add(assignationTimeRemainingLabel).width(UiScale.xDimension(350));
			add(textWrapper).width(UiScale.xDimension(350));

			add((statsBuilder.getWidget(StatActorBuilder.StrengthLabel))).width(UiScale.xDimension(120));
			add((statsBuilder.getWidget(StatActorBuilder.IntelligenceLabel))).width(UiScale.xDimension(120));
			add((statsBuilder.getWidget(StatActorBuilder.DexterityLabel))).width(UiScale.xDimension(120));
			add((statsBuilder.getWidget(StatActorBuilder.StaminaLabel))).width(UiScale.xDimension(120));
			add((statsBuilder.getWidget(StatActorBuilder.LuckLabel))).width(UiScale.xDimension(120));
			add((statsBuilder.getWidget(StatActorBuilder.AttackLabel))).width(UiScale.xDimension(120));
			add((statsBuilder.getWidget(StatActorBuilder.SpeedLabel))).width(UiScale.xDimension(120));
			add((statsBuilder.getWidget(StatActorBuilder.HungerIndicator))).width(UiScale.xDimension(120));
			add((statsBuilder.getWidget(StatActorBuilder.HygieneIndicator))).width(UiScale.xDimension(120));
			add((statsBuilder.getWidget(StatActorBuilder.DevotionIndicator))).width(UiScale.xDimension(120));

			built = true;

			setActive(false);
		}

		public final void refresh(Entity villager, StatSet statSet) {
			// True only in selecting mode and only for the row holding playerEntity; that row
			// shows the remove action.
			boolean assignationVillager = selecting && villager == playerEntity;

			// Portrait, rarity and action visuals are rebuilt only when the bound villager
			// changes, not on every refresh.
			if (assigned != villager) {
				assigned = villager;

				// Update child
				actionRow.setVisible(assignationVillager);
				thumbnail.setVisible(true);
				portraitButton.setRarity(ComponentMappers.Rarity.get(villager).rarity);

				if (assignationVillager) {
					// The player's villager gets the close icon with remove text; every other
					// villager gets the check icon with add text.
					closeButton.setDrawable(getSkin().getDrawable("button-close"));
					actionLabel.setText(bundle.translate("ui.game.assignation.remove"));
				} else {
					closeButton.setDrawable(getSkin().getDrawable("button-check"));
					actionLabel.setText(bundle.translate("ui.game.assignation.add"));
				}
			}

			// Update locking status
			boolean locking = !(assignationVillager || matchesFilter(villager));
			// setShowing is called only when the state actually changes.
			if (portraitButton.showing != locking) {
				portraitButton.setShowing(locking);
			}

			// Update children
			statsBuilder.update(villager, statSet);
		}

		private boolean isLockedByOwner() {
			return portraitButton.showing;
		}

		private void applyEnabled(boolean enabled) {
			if (portraitButton.showing != enabled) portraitButton.setShowing(enabled);
		}

		private boolean isBuilt() {
			return built;
		}

		final void setActive(boolean active) {
			// Calls that repeat the current state return without touching the button.
			if (built != active) {
				built = active;

				// In selecting mode, rows other than the player's villager swap the thumbnail for
				// the add action row while active and back when inactive.
				boolean assigning = selecting && assigned != playerEntity;
				if (active) {
					portraitButton.setPressedVisual(true);
					portraitButton.setDisabled(false);

					if (assigning) {
						actionRow.setVisible(true);
						thumbnail.setVisible(false);
					}
				} else {
					portraitButton.setPressedVisual(false);
					// An inactive slot's portrait button is disabled, so its click listener cannot
					// send onAssign until the slot is active again.
					portraitButton.setDisabled(true);

					if (assigning) {
						actionRow.setVisible(false);
						thumbnail.setVisible(true);
					}
				}
			}
		}
	}
}
