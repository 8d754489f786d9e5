/*
 * Shows villager entities as rows in a list window, lets one row at a time be highlighted, and
 * lets that row's slot button assign the villager. ListWindow builds each row through createRow
 * and wrapRow and fills it through bindRow, which passes each StatSet's owner to
 * VillagerRow.bindVillager. bindVillager refreshes the stat labels, the rarity and one badge per
 * danger type. notifySelected and onChanged keep selectedRow in step with the row visuals, and
 * select forces a stats update before clearing any highlight. The header holds sort buttons for
 * name, location and each danger type's net trait score.
 */
package net.prideno.sacrifices.ui.content.windows;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent;

import java.util.Comparator;

import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.Families;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.event.expedition.DangerType;
import net.prideno.sacrifices.game.stats.StatSet;
import net.prideno.sacrifices.game.stats.StatWrapper;
import net.prideno.sacrifices.game.stats.StatsSystem;
import net.prideno.sacrifices.game.stats.Trait;
import net.prideno.sacrifices.game.stats.TraitsComponent;
import net.prideno.sacrifices.core.Translator;
import net.prideno.sacrifices.ui.UiScale;
import net.prideno.sacrifices.ui.content.ContentHost;
import net.prideno.sacrifices.ui.stats.StatActorBuilder;
import net.prideno.sacrifices.ui.stats.StatWidgetCache;
import net.prideno.sacrifices.ui.widgets.IconLabel;
import net.prideno.sacrifices.ui.widgets.SlotButton;
import net.prideno.sacrifices.utils.Comparisons;
import net.prideno.sacrifices.ui.widgets.ItemList;

public final class VillagerAssignationWindow extends ListWindow {

	@Override
	protected final com.badlogic.gdx.scenes.scene2d.Actor createRow(Skin skin) {
		return new VillagerRow(skin);
	}

	@Override
	protected final com.badlogic.gdx.scenes.scene2d.ui.Cell wrapRow(ItemList rowList, com.badlogic.gdx.scenes.scene2d.Actor row) {
		// Every row gets the same fixed cell size, 1750 by 200 before scaling, left-aligned with a
		// small gap below it.
		float w = UiScale.scaledX(1750);
		float h = UiScale.scaledY(200);
		rowList.row().size(w, h).left().padBottom(UiScale.yDimension(10));
		return rowList.add((VillagerRow) row);
	}

	@Override
	protected final void bindRow(com.badlogic.gdx.scenes.scene2d.Actor row, StatSet stats) {
		((VillagerRow) row).bindVillager(stats.owner, stats);
	}

	/**
	 * assignable is set to true in the constructor and never changed, so notifySelected always
	 * runs its selection logic.
	 */
	protected final Translator localizer;
	private final StatsSystem stats;
	private final boolean assignable;

	/**
	 * Tracks the only highlighted row; it is null when nothing is highlighted.
	 */
	private VillagerRow selectedRow = null;

	VillagerAssignationWindow(Skin skin, GameWorld world, ContentHost host) {
		super(skin, world, host,
				Families.Villager,
				createHeader(skin));

		localizer = world.app.localization;
		stats = world.stats;
		assignable = true;

		// The list must already sit in a Table, because its cell is fetched from the parent to add
		// right padding.
		Table table = (Table)list.getParent();
		table.getCell(list).padRight(UiScale.xDimension(150));

		setEmptyText(localizer.translate("ui.game.assignation.none"));
	}

	@Override
	protected final StatSet statsOf(com.badlogic.ashley.core.Entity e) {
		return stats.getStats(e);
	}

	@Override
	protected final void notifySelected(int i, com.badlogic.ashley.core.Entity villager) {
		if (assignable) {
			VillagerRow row = (VillagerRow) list.rows.get(i);
			// Clicking the highlighted row again removes the highlight. Another row can take the
			// highlight only while its slot button is not showing, and any previous highlight is
			// cleared first.
			if (row == selectedRow) {
				selectedRow.setSelected(false);
				selectedRow = null;
			} else if (!row.button.showing) {
				if (selectedRow != null) {
					selectedRow.setSelected(false);
				}
				selectedRow = row;
				if (selectedRow != null) {
					selectedRow.setSelected(true);
				}
			}
		}
	}

	@Override
	protected final void onChanged() {
		// When the list changes, the highlight is dropped, so selectedRow never points at a row
		// that now holds a different villager.
		if (selectedRow != null) {
			selectedRow.setSelected(false);
			selectedRow = null;
		}
	}

	private com.badlogic.ashley.core.Entity toggleSort() {
		return playerEntity;
	}

	public final void setPlayerEntity(com.badlogic.ashley.core.Entity playerEntity) {
		this.playerEntity = playerEntity;
	}

	@Override
	public final void select() {
		// Stats are refreshed before the highlight is cleared, so rows rebound afterwards show
		// current values.
		stats.forceUpdate();
		onChanged();
	}

	@Override
	public final void deselect() {
	}

	/**
	 * The window always reports itself as selected, and deselect does nothing.
	 */
	@Override
	public final boolean isSelected() {
		return true;
	}

	final class VillagerRow extends Table {
		private com.badlogic.ashley.core.Entity boundVillager;
		/**
		 * Reused on every rebind and cleared first, so counts from the previous villager never
		 * carry over.
		 */
		private final ObjectIntMap<DangerType> dangerCounts = new ObjectIntMap<>();
		private final ObjectMap<DangerType,IconLabel> dangerBadges = new ObjectMap<>();
		/**
		 * Serves as the row's current highlight state, checked by setSelected. The constructor
		 * sets it to true and then calls setSelected(false), so the deselected visuals are applied
		 * once at creation.
		 */
		private boolean initialized = false;

		private final StatWidgetCache statActors;
		private final com.badlogic.gdx.scenes.scene2d.utils.Drawable greenStyle, redStyle;

		final SlotButton button;
		private final Table detailTable;
		private final com.badlogic.gdx.scenes.scene2d.ui.Image closeButton;
		private final Label nameLabel;

		public VillagerRow(Skin skin) {
			super(skin);
			statActors = new StatWidgetCache(skin);

			setBackground("slot_characters");

			greenStyle = skin.getDrawable("expedition_green");
			redStyle = skin.getDrawable("expedition_red");

			float pad = UiScale.scaledX(25);

			row().growY();
			button = new SlotButton(skin) {
				// The tooltip targets the grandparent of the default target
				@Override
				protected final com.badlogic.gdx.scenes.scene2d.Group getTooltipParent() {
					// Climbs two parents from the default target. A null at any step yields null
					// instead of throwing.
					com.badlogic.gdx.scenes.scene2d.Group target = super.getTooltipParent();
					target = target == null ? null : target.getParent();
					target = target == null ? null : target.getParent();
					return target;
				}
			};
			button.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ChangeListener() {
				@Override
				public final void changed(ChangeEvent event, com.badlogic.gdx.scenes.scene2d.Actor actor) {
					// A press drops the highlight and reports null when the row holds the player
					// entity, otherwise the bound villager.
					setSelected(false);
					selectionListener.onAssign(boundVillager == playerEntity ? null : boundVillager);
				}
			});
			button.itemKey = localizer.translate("ui.game.lock.characterselection");

			detailTable = new Table(skin);
			closeButton = new com.badlogic.gdx.scenes.scene2d.ui.Image(skin, "button-close");
			closeButton.setScaling(Scaling.fit);
			nameLabel = new Label(localizer.assignationRemove(), skin);
			nameLabel.setAlignment(4);
			detailTable.stack(closeButton, nameLabel).grow().pad(pad);

			button.setContent(statActors.getWidget(StatActorBuilder.ThumbnailAnimator));
			button.setContent(detailTable);

			float bw = UiScale.scaledX(180);
			float bh = UiScale.scaledY(180);
			float bp = UiScale.scaledX(10);
			add(button).size(bw, bh).padLeft(bp).padRight(bp);

			Table table = new Table(skin);
			table.defaults().left().expandX();
			StatActorBuilder[] wrappedBuilders = { StatActorBuilder.NameLabel, StatActorBuilder.LocationLabel, StatActorBuilder.AssignationTimeRemainingLabel };
			for (StatActorBuilder wrappedBuilder : wrappedBuilders) {
				Label label = (Label)statActors.getWidget(wrappedBuilder);
				label.setWrap(true);
				table.row();
				table.add(label).width(UiScale.xDimension(470));
			}
			float w = UiScale.scaledX(470);
			add(table).width(w);

			float dangerWidth = UiScale.scaledX(100);
			float dangerHeight = UiScale.scaledY(110);
			float dangerPad = UiScale.scaledX(10);
			// DangerType.All gives both the badge order across the row and the keys in
			// dangerBadges.
			for (DangerType dangerType : DangerType.All) {
				IconLabel badge = new IconLabel("", skin, null);
				dangerBadges.put(dangerType, badge);
				add(badge).size(dangerWidth, dangerHeight).padLeft(dangerPad).padRight(dangerPad);
			}

			initialized = true;
			setSelected(false);
		}

		public final void bindVillager(com.badlogic.ashley.core.Entity villager, StatSet stats) {
			boolean isPlayer = villager == playerEntity;
			// Icons, badges and rarity are rebuilt only when a different entity is bound, while
			// the button state and stat widgets below update on every call.
			if (boundVillager != villager) {
				if (isPlayer) {
					closeButton.setDrawable(getSkin().getDrawable("button-close"));
					nameLabel.setText(localizer.translate("ui.game.assignation.remove"));
				} else {
					closeButton.setDrawable(getSkin().getDrawable("button-check"));
					nameLabel.setText(localizer.translate("ui.game.assignation.add"));
				}
				detailTable.setVisible(isPlayer);

				// Net count of positive and negative traits per danger type
				dangerCounts.clear();
				for (TraitsComponent.TraitWithLevel t : ComponentMappers.Traits.get(villager).traits) {
					Trait trait = t.trait;
					DangerType danger = trait.dangerType();
					// Each trait adds one to its danger type's count if positive and subtracts one
					// otherwise; for example, two positive traits and one negative trait give a
					// net count of 1.
					dangerCounts.getAndIncrement(danger, 0, trait.positive() ? 1 : -1);
				}
				for (ObjectMap.Entry<DangerType, IconLabel> entry : dangerBadges.iterator()) {
					int count = dangerCounts.get(entry.key, 0);
					IconLabel label = entry.value;
					// A net count of zero hides the badge. A positive count shows green and a
					// negative count shows red. The number appears only when its size is above 1,
					// so a net count of 1 shows a bare green icon and a net count of -3 shows red
					// with "3".
					if (count == 0) {
						label.setVisible(false);
					} else {
						label.setVisible(true);
						com.badlogic.gdx.scenes.scene2d.utils.Drawable style;
						String text;
						if (count > 0) {
							style = greenStyle;
							text = count > 1 ? Integer.toString(count) : "";
						} else {
							style = redStyle;
							text = count < -1 ? Integer.toString(-count) : "";
						}
						label.icon.setDrawable(style);
						label.setText(text);
					}
				}

				button.setRarity(ComponentMappers.Rarity.get(villager).rarity);

				boundVillager = villager;
			}

			boolean show;
			// The player row never shows its button. A villager row shows it when matchesFilter
			// rejects that villager.
			if (isPlayer) {
				show = false;
			} else {
				show = !matchesFilter(villager);
			}
			button.setShowing(show);

			statActors.update(villager, stats);
		}

		private boolean isSelected() {
			return button.showing;
		}

		private void setButtonChecked(boolean checked) {
			button.setShowing(checked);
		}

		private boolean isInitialized() {
			return initialized;
		}

		/**
		 * Acts only when the requested state differs from the stored flag, so repeated calls with
		 * the same value do nothing.
		 */
		final void setSelected(boolean assign) {
			if (initialized != assign) {
				initialized = assign;
				// The detail overlay is toggled only for non-player rows. Player rows keep the
				// visibility set in bindVillager.
				boolean isNpc = boundVillager != playerEntity;
				if (assign) {
					button.setPressedVisual(true);
					button.setDisabled(false);
					if (isNpc) {
						detailTable.setVisible(true);
					}
				} else {
					button.setPressedVisual(false);
					button.setDisabled(true);
					if (isNpc) {
						detailTable.setVisible(false);
					}
				}
			}
		}

	}

	private static com.badlogic.gdx.scenes.scene2d.Group createHeader(Skin skin) {
		Table table = new Table(skin);
		table.row().expandX().size(UiScale.xDimension(120), UiScale.yDimension(120));

		table.add(new SortButton(skin, StatWrapper.Name)).padLeft(UiScale.xDimension(40)).padRight(UiScale.xDimension(40));
		table.add(new SortButton(skin, StatWrapper.Location)).padLeft(UiScale.xDimension(175)).padRight(UiScale.xDimension(175));

		for (final DangerType danger : DangerType.All) {
			// Each danger column sorts by a net score built like the row badges; for example, two
			// positive traits of that type score 2, and one negative trait scores -1.
			SortButton sort = new SortButton(skin, danger.style, new Comparator<StatSet>() {
				@Override
				public int compare(StatSet o1, StatSet o2) {
					return compareStats(o1, o2);
				}

				private int compareStats(StatSet s1, StatSet s2) {
					int t1 = dangerScore(s1.owner);
					int t2 = dangerScore(s2.owner);
					return Comparisons.compareInts(t1, t2);
				}

				private int dangerScore(com.badlogic.ashley.core.Entity entity) {
					int score = 0;
					for (TraitsComponent.TraitWithLevel t : ComponentMappers.Traits.get(entity).traits) {
						Trait trait = t.trait;
						if (trait.dangerType() == danger) {
							score += trait.positive() ? 1 : -1;
						}
					}
					return score;
				}
			});
			table.add(sort).padLeft(UiScale.xDimension(0)).padRight(UiScale.xDimension(0));
		}

		// The header table is wrapped in a left-aligned cell with the same 1750 width as the rows,
		// so the sort buttons line up with the row columns.
		Table wrapper = new Table();
		com.badlogic.gdx.scenes.scene2d.ui.Cell w = wrapper.add(table).width(UiScale.xDimension(1750));
		w.expand().left().padLeft(UiScale.xDimension(10));

		return wrapper;
	}

}
