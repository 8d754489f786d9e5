/*
 * Builds the expedition planning panel: the event's dangers as colour-tagged icons, up to three
 * crew slots, one button per preparation level with its cost, a success-chance estimate and a send
 * button. setEvent loads an ExpeditionEvent, copies its dangers, fills the assigned array and
 * checks an affordable preparation level. If the event has no mission, the slots and preparation
 * buttons are enabled and act recomputes the rundown each frame. If it has one, the mission's
 * workers are shown and the controls are disabled. The danger list and crew slots read their
 * colours and traits from the shared rundown, and each crew slot opens the shared villager
 * assignation window, which writes the chosen worker into assigned at that slot's index.
 */
package net.prideno.sacrifices.ui.content.windows;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.SnapshotArray;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent;

import net.prideno.sacrifices.core.Translator;
import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.Families;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.ai.missions.DoStuffOutside;
import net.prideno.sacrifices.game.event.expedition.DangerType;
import net.prideno.sacrifices.game.event.expedition.ExpeditionEvent;
import net.prideno.sacrifices.game.event.expedition.ExpeditionSystem;
import net.prideno.sacrifices.game.event.expedition.PreparationLevel;
import net.prideno.sacrifices.game.health.DeathSystem;
import net.prideno.sacrifices.game.production.SuppliesComponent;
import net.prideno.sacrifices.game.stats.StatSet;
import net.prideno.sacrifices.game.stats.StatsSystem;
import net.prideno.sacrifices.game.stats.Trait;
import net.prideno.sacrifices.ui.UiScale;
import net.prideno.sacrifices.ui.content.AssignmentListener;
import net.prideno.sacrifices.ui.content.ContentHost;
import net.prideno.sacrifices.ui.content.EntityFilter;
import net.prideno.sacrifices.ui.content.SelectionListener;
import net.prideno.sacrifices.ui.content.Tooltip;
import net.prideno.sacrifices.ui.content.TooltipButton;
import net.prideno.sacrifices.ui.stats.StatActorBuilder;
import net.prideno.sacrifices.ui.stats.StatWidgetCache;
import net.prideno.sacrifices.ui.widgets.ItemList;
import net.prideno.sacrifices.ui.widgets.SkinImageButton;
import net.prideno.sacrifices.ui.widgets.SlotButton;
import net.prideno.sacrifices.ui.widgets.ArrayItemWidget;

public final class ExpeditionWindow extends Table implements SelectionListener {

	/**
	 * Number of CrewSlot widgets built; an event's slotCount only makes the first slotCount of
	 * them visible.
	 */
	private static final int maxSlots = 3;
	
	// Component systems
	final Translator translator;
	private final StatsSystem stats;
	final ExpeditionSystem expedition;
	private final DeathSystem death;
	
	// Worker assignation window
	private final VillagerAssignationWindow selectionWindow;

	// Tooltip
	private final Tooltip tooltip;
	
	// UI Components
	private final Table content, slotTable, preparationTable;
	private final ItemList<DangerType, com.badlogic.gdx.scenes.scene2d.ui.Stack> dangerList;
	private final ButtonGroup<ImageButton> preparationGroup;
	private final Label chanceLabel;
	private final TextButton sendButton;

	// Data
	final Array<DangerType> dangers = new Array<DangerType>();
	/**
	 * One entry per visible slot, in slot order, with null marking an empty slot; updateRundown
	 * replaces dead workers with null, and the whole array is passed to the rundown and to
	 * startExpedition.
	 */
	final Array<Entity> assigned = new Array<Entity>(maxSlots);
	final Array<CrewSlot> slots = new Array<CrewSlot> (maxSlots);
	final SuppliesComponent supplies;
	
	private ExpeditionEvent event = null;
	/**
	 * Latest result of computeExpeditionRundown. The danger list's act and CrewSlot.setWorker with
	 * a non-null worker dereference it, so a rundown must have been computed before they run.
	 */
	ExpeditionEvent.Rundown rundown = null;
	
	ExpeditionWindow(final Skin skin, final GameWorld world, final ContentHost contentHost) {
		super (skin);
		
		// Init deps
		translator = world.app.localization;
		stats = world.stats;
		expedition = world.expedition;
		death = world.death;
		// Stock of the first Nation entity, used as the available side of each preparation cost
		// label.
		supplies = ComponentMappers.Supplies.get(world.getFirstEntity(Families.Nation));
		
		// Init windows
		final WindowCache cache = contentHost.obtainWindow();
		// The assignation window lives in the host's WindowCache, is created on first use and is
		// shared with every crew slot.
		if (cache.villagerAssignationWindow == null) {
			cache.villagerAssignationWindow = new VillagerAssignationWindow(cache.skin, cache.world, cache.host);
		}
		selectionWindow = cache.villagerAssignationWindow;
		
		// Tooltip
		tooltip = new Tooltip(skin, world.sound, this);
		
		/////////////////////////
		// Content
		/////////////////////////
		
		content = new Table(skin);
		content.setBackground("window-rock");
		
		final Label dangersTitle = new Label(translator.expeditionDangers(), skin, "big");
		final ItemList<DangerType, com.badlogic.gdx.scenes.scene2d.ui.Stack> dangersDraw = new ArrayItemWidget<DangerType, com.badlogic.gdx.scenes.scene2d.ui.Stack>(skin, dangers) {

			// Per-frame working copy of the rundown's danger scores; updateItem uses up points
			// from it as it colours items.
			private final ObjectIntMap<DangerType> scores = new ObjectIntMap<DangerType>();
			
			@Override
			public void act(float delta) {
				// Refilled before super.act so that decrements made while colouring items never
				// carry over into the next frame.
				scores.clear();
				scores.putAll(rundown.dangerScores);
				super.act(delta);
			}
			
			@Override
			protected com.badlogic.gdx.scenes.scene2d.ui.Stack createItem() {
				// Child order matters: updateItem takes the first child as the coloured background
				// and the last child's inner image as the danger icon.
				com.badlogic.gdx.scenes.scene2d.ui.Stack row = new com.badlogic.gdx.scenes.scene2d.ui.Stack();

				row.addActor(new Image(null, Scaling.fit));
				Image tag = new Image(null, Scaling.fit);
				Table tagParent = new Table(skin);
				tagParent.add(tag).size(UiScale.xDimension(90), UiScale.yDimension(90));
				row.addActor(tagParent);
				
				return row;
			}
			
			@Override
			protected Cell<com.badlogic.gdx.scenes.scene2d.ui.Stack> addItem(com.badlogic.gdx.scenes.scene2d.ui.Stack cell) {
				return super.addItem(cell).size(UiScale.xDimension(100), UiScale.yDimension(110)).padLeft(UiScale.xDimension(30)).padRight(UiScale.xDimension(30));
			}
			
			@Override
			protected boolean removeWidget(com.badlogic.gdx.scenes.scene2d.ui.Stack cell) {
				return super.removeWidget(cell);
			}
			
			@Override
			protected void updateItem(com.badlogic.gdx.scenes.scene2d.ui.Stack cell, DangerType data) {
				SnapshotArray<Actor> children = cell.getChildren();
				
				Image danger = (Image) children.first();
				Image tag = (Image)((Table)(children.peek())).getChildren().peek();
				
				tag.setDrawable(skin, data.style);
				
				// Each occurrence uses up one point of its danger type's score
				String tagStyle;
				// Example: with dangers [A, A, B] and scores A=1, B=-1, the first A is green and
				// drops A to 0, the second A is orange, and B is red and rises to 0. A score of n
				// therefore colours the first |n| occurrences of that type.
				int score = scores.get(data, 0);
				
				if (score > 0) {
					tagStyle = "expedition_green";
					scores.put(data, --score);
				}
				else if (score < 0) {
					tagStyle = "expedition_red";
					scores.put(data, ++score);
				}
				else {
					tagStyle = "expedition_orange";
				}
				
				danger.setDrawable(skin, tagStyle);
			}
		};
		dangerList = dangersDraw;
		
		Button dangersButton = new TooltipButton(skin, tooltip) {
			private final com.badlogic.gdx.utils.StringBuilder builder = new com.badlogic.gdx.utils.StringBuilder();
			private final Array<DangerType> seen = new Array<DangerType>();
			@Override
			protected CharSequence getTooltip() {
				builder.setLength(0);
				seen.clear();
				for (DangerType danger : dangers) {
					if (!seen.contains(danger, true)) {
						if (builder.length > 0) {
							builder.append('\n');
							builder.append('\n');
						}
						
						builder.append(translator.translate(translator.concat3("ui.game.expedition.danger.", Translator.keyOf(danger), ".tooltip")));
						
						seen.add(danger);
					}
				}
				return builder;
			}
		};
		dangersButton.add(dangersDraw).grow();
		
		final Label peopleTitle = new Label(translator.expeditionWorkers(), skin, "big");
		
		slotTable = new Table(skin);
		
		// Slots are stored in build order, so a slot's position in slots is the index getIndex
		// uses into assigned.
		for (int i = 0; i < maxSlots; i++) {
			CrewSlot slot = new CrewSlot(skin, contentHost);
			slots.add(slot);

			slotTable.add(slot).spaceLeft(UiScale.xDimension(120)).spaceRight(UiScale.xDimension(120));
		}
		
		final Label preparationTitle = new Label(translator.expeditionPreparation(), skin, "big");
		
		preparationTable = new Table(skin);
		preparationGroup = new ButtonGroup<ImageButton>();
		
		preparationTable.row().spaceRight(UiScale.xDimension(120));
		
		for (final PreparationLevel preparation : PreparationLevel.All) {
			final PreparationButton preparationButton = new PreparationButton(skin, preparation);
			final SlotButton imgButton = preparationButton.button;

			// Mirrors the checked state onto the pressed visual. A newly checked level is written
			// into the loaded event, if there is one; the ButtonGroup unchecks the others.
			imgButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ChangeListener() {
				@Override
				public void changed(ChangeEvent changeEvent, Actor actor) {
					final boolean checked = imgButton.isChecked();
					imgButton.setPressedVisual(checked);
					if (checked && event != null) {
						event.preparation = preparation;
					}
				}
			});
			
			preparationGroup.add(imgButton);
			preparationTable.add(preparationButton);
		}

		final Label estimationTitle = new Label(translator.expeditionEstimation(), skin, "bigger");
		estimationTitle.setWrap(true);
		
		chanceLabel = new Label("", skin, "bigger");
		
		final Button estimationButton = new TooltipButton(skin, tooltip) {
			@Override
			protected CharSequence getTooltip() {
				return translator.translate("ui.game.expedition.estimation.tooltip");
			}
		};
		estimationButton.row();
		estimationButton.add(estimationTitle).width(UiScale.xDimension(280)).padLeft(UiScale.xDimension(15));
		estimationButton.add(chanceLabel).expandX().right().padRight(UiScale.xDimension(10));

		// Send expedition
		sendButton = new TextButton(translator.expeditionStart(), skin, "button-large");
		sendButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ChangeListener() {
			@Override
			public void changed(ChangeEvent changeEvent, Actor actor) {
				if (event != null) {
					world.sound.playUISound("send_expedition");
					// Checked index maps straight into PreparationLevel.All because the buttons
					// were added to the group in that array's order.
					event.preparation = PreparationLevel.All[preparationGroup.getCheckedIndex()];
					// The expedition entity is picked at random among Families.Expeditions, and
					// assigned is passed as is, empty (null) slots included.
					event.startExpedition(world, world.getEntities(Families.Expeditions).random(), assigned);
					
					// Done, deselect
					contentHost.clearSelection();
					
					// Forget event
					event = null;
				}
			}
		});
		
		// Return button
		SkinImageButton close = new SkinImageButton(skin, "button-circle");
		close.setImageUp("button-close");
		close.moveTo(UiScale.xDimension(140), UiScale.yDimension(140));
		close.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				world.sound.click();
				contentHost.hideWindow();
			}
		});

		Table closeWrapper = new Table(skin);
		closeWrapper.row();
		closeWrapper.add(close).expand().bottom().right()
			.padBottom(UiScale.yDimension(10)).padRight(UiScale.xDimension(10));
		
		Table actions = new Table(skin);
		actions.row();
		actions.add(estimationButton).size(UiScale.xDimension(500), UiScale.yDimension(150));
		actions.add(sendButton).size(UiScale.xDimension(400), UiScale.yDimension(140)).padLeft(UiScale.xDimension(80));
		
		content.row();
		content.add(dangersTitle).width(UiScale.xDimension(1000));
		content.row();
		content.add(dangersButton).height(UiScale.yDimension(140));
		content.row();
		content.add(peopleTitle).size(UiScale.xDimension(1000), UiScale.yDimension(75));
		content.row();
		content.add(slotTable).height(UiScale.yDimension(180));
		content.row();
		content.add(preparationTitle).size(UiScale.xDimension(1000), UiScale.yDimension(100));
		content.row();
		content.add(preparationTable).size(UiScale.xDimension(980), UiScale.yDimension(180));
		content.row().padTop(UiScale.yDimension(50)).padBottom(UiScale.yDimension(15));
		content.add(actions);
		
		Table pseudoWrapper = new Table();
		// Content has a fixed scaled size; the close button is stacked over it in the bottom-right
		// corner.
		pseudoWrapper.add(content).size(UiScale.xDimension(1200), UiScale.yDimension(1000));
		
		stack(pseudoWrapper, closeWrapper).grow();
	}
	
	/**
	 * Loading the event already shown returns at once, so reopening the window keeps the current
	 * preparation choice and assigned workers.
	 */
	public void setEvent(ExpeditionEvent event) {
		if (event == this.event) {
			return;
		}
		
		this.event = event;
		
		if (event != null) {
			
			DoStuffOutside mission = event.getMission();
			
			// Fill dangers graph
			dangers.clear();
			dangers.addAll(event.dangers);
			
			// Select preparation
			final Array<ImageButton> preparationButtons = preparationGroup.getButtons();
			// Walks down from the event's preparation level and checks the first affordable one.
			// Example: ordinal 2 unaffordable and ordinal 1 affordable checks button 1. If no
			// level is affordable, the group's previous choice stays.
			for (int i = event.preparation.ordinal(); i >= 0; i--) {
				if (expedition.canAfford(PreparationLevel.All[i])) {
					preparationButtons.get(i).setChecked(true);
					break;
				}
			}
			
			assigned.clear();
			// With no mission, the slots start empty, can be clicked, and the preparation buttons
			// are enabled.
			boolean readOnly = mission == null;
			int slotCount = event.slotCount;
			
			if (readOnly) {
			
				for (ImageButton button : preparationButtons) {
					button.setDisabled(false);
				}
				
				for (int i = 0; i < maxSlots; i++) {
					final CrewSlot slot = slots.get(i);
					
					if (i < slotCount) {
						// One null entry per visible slot, so onAssign can set the slot's index
						// directly.
						assigned.add(null);
						slot.setVisible(true);
					}
					else {
						slot.setVisible(false);
					}
					
					// setWorker(null) never reads rundown, so it is safe to call here before the
					// first updateRundown.
					slot.setWorker(null);
					slot.setTouchable(Touchable.childrenOnly);
				}
				
				sendButton.setVisible(true);
			}
			else {
				
				for (ImageButton button : preparationButtons) {
					button.setDisabled(true);
				}
				
				// Slots up to slotCount read assigned.get(i), so the mission must supply at least
				// slotCount assigneds.
				assigned.addAll(mission.getAssigneds());
				
				// Slots read their traits from the rundown of this event
				updateRundown();
				
				for (int i = 0; i < maxSlots; i++) {
					final CrewSlot slot = slots.get(i);
					
					if (i < slotCount) {
						slot.setVisible(true);
						slot.setWorker(assigned.get(i));
					}
					else {
						slot.setVisible(false);
					}
					
					slot.setTouchable(Touchable.disabled);
				}
				
				sendButton.setVisible(false);
			}
			
			// Runs for both branches to refresh the chance label and the send button's disabled
			// state.
			updateRundown();
		}
		
	}
	
	@Override
	public void act(float delta) {
		// The rundown is recomputed only while the event has no mission; with a mission it stays
		// as setEvent left it.
		if (event != null) {
			if (event.getMission() == null) {
				updateRundown();
			}
		}
		super.act(delta);
	}
	
	@Override
	public void select() {
		
	}
	
	@Override
	public void deselect() {
		
	}
	
	/**
	 * Always reports itself as selected; select and deselect do nothing.
	 */
	@Override
	public boolean isSelected() {
		return true;
	}
	
	final void updateRundown() {
		ExpeditionEvent event = this.event;
		if (event != null) {
			
			// Dead workers are cleared in place before the rundown is computed, so they no longer
			// count toward it and the slot filter stops excluding them.
			int i = 0, n = assigned.size;
			for (; i < n; i++) {
				Entity a = assigned.get(i);
				if (a != null && death.isDead(a)) {
					assigned.set(i, null);
				}
			}
			
			rundown = event.computeExpeditionRundown(assigned);
			
			// Chance is scaled to a whole percentage, e.g. 0.456 becomes 46.
			chanceLabel.setText(translator.expeditionChance(com.badlogic.gdx.math.MathUtils.round(100 * rundown.chance)));
			// Sending is blocked while the rundown counts no workers.
			sendButton.setDisabled(rundown.workerCount == 0);
		}
	}
	
	/**
	 * One crew slot: a portrait button that shows either a placeholder or the worker's animated
	 * thumbnail, with the worker's counter and aggravator traits listed beneath it.
	 */
	final class CrewSlot extends Table {
		
		Entity worker;
		
		private final Array<Trait> traits = new Array<Trait>();
		private final StatWidgetCache statView;
		
		private final SlotButton portrait;
		private final Image emptyImage;
		private final ItemList<Trait, com.badlogic.gdx.scenes.scene2d.ui.Stack> traitList;
		
		private final Actor thumbnail;

		/**
		 * Identity search, so each slot finds its own position; -1 if the slot is not in slots.
		 */
		private int getIndex() {
			return slots.indexOf(this, true);
		}
		
		public CrewSlot(final Skin skin, final ContentHost contentHost) {
			super(skin);
			
			// Widgets
			statView = new StatWidgetCache(skin);
			portrait = new SlotButton(skin);
			emptyImage = new Image(skin, "addsomeone");
			emptyImage.setScaling(Scaling.fit);
			
			traitList = new ArrayItemWidget<Trait, com.badlogic.gdx.scenes.scene2d.ui.Stack>(skin, traits) {
				
				@Override
				protected com.badlogic.gdx.scenes.scene2d.ui.Stack createItem() {
					com.badlogic.gdx.scenes.scene2d.ui.Stack row = new com.badlogic.gdx.scenes.scene2d.ui.Stack();

					row.addActor(new Image(null, Scaling.fit));
					row.addActor(new Image(null, Scaling.fit));
					
					return row;
				}
				
				@Override
				protected Cell<com.badlogic.gdx.scenes.scene2d.ui.Stack> addItem(com.badlogic.gdx.scenes.scene2d.ui.Stack cell) {
					return super.addItem(cell);
				}
				
				@Override
				protected boolean removeWidget(com.badlogic.gdx.scenes.scene2d.ui.Stack cell) {
					return super.removeWidget(cell);
				}
				
				@Override
				protected void updateItem(com.badlogic.gdx.scenes.scene2d.ui.Stack cell, Trait data) {
					SnapshotArray<Actor> children = cell.getChildren();
					
					Image da = (Image) children.first(),
							tag = (Image) children.peek();
					
					// Background colour follows whether the trait is positive, and the icon shows
					// the danger type it affects.
					da.setDrawable(skin, data.positive() ? "expedition_green" : "expedition_red");
					tag.setDrawable(skin, data.dangerType().style);
				}
			};
			traitList.setTouchable(Touchable.disabled);
			
			final AssignmentListener assignmentListener = new AssignmentListener() {
				
				@Override
				public void onAssign(Entity workerTarget) {
					// Writes into assigned at this slot's index, which setEvent created for every
					// visible slot in the no-mission case.
					int index = getIndex();
					
					// Reassigning the same worker skips the rundown update, but the list still
					// closes below.
					Entity previous = assigned.get(index);
					if (previous != workerTarget) {
						// Assign worker target
						assigned.set(index, workerTarget);
						
						updateRundown();
						setWorker(workerTarget);
					}
					
					onDismiss();
				}
				
				@Override
				public void onDismiss() {
					// Back to the expedition: opened again from its list, it would start over
					contentHost.hideWindow();
				}
				
				// Identity comparison with the worker this slot currently shows.
				public boolean isSelectedWorker(Entity entity) {
					return worker == entity;
				}
			};

			// Selection management
			final EntityFilter filter = new EntityFilter() {
				@Override
				public boolean matches(Entity item) {
					StatSet pStats = stats.getStats(item);
					// Only assignable entities with no current assignation qualify, and none
					// already placed in any slot of this expedition.
					return pStats.canBeAssigned && pStats.assignation == null && !assigned.contains(item, true);
				}
			};
			
			// Every click overwrites the shared window's listener and filter, so the window always
			// reports back to the slot clicked last.
			addListener(new com.badlogic.gdx.scenes.scene2d.utils.ChangeListener() {
				@Override
				public void changed(ChangeEvent event, Actor actor) {
					selectionWindow.selectionListener = assignmentListener;
					selectionWindow.entityFilter = filter;
					selectionWindow.setPlayerEntity(worker);
					selectionWindow.playerShown = true;
					
					contentHost.setSelectionListener(selectionWindow);
				}
			});

			// The thumbnail stays hidden until setWorker gives the slot a worker.
			thumbnail = statView.getWidget(StatActorBuilder.ThumbnailAnimator);
			thumbnail.setVisible(false);
			
			final Table thumbnailParent = new Table();
			thumbnailParent.add(thumbnail).size(UiScale.xDimension(140), UiScale.yDimension(140));
			
			portrait.setContent(emptyImage);
			portrait.setContent(thumbnailParent);
			
			final Table traitTable = new Table();
			// Negative bottom padding pulls the trait icons 45 scaled units down past the
			// portrait's lower edge.
			traitTable.add(traitList).expand().bottom().padBottom(UiScale.yDimension(-45));
			
			final Table pseudoWrapper = new Table();
			pseudoWrapper.add(portrait).size(UiScale.xDimension(180), UiScale.yDimension(180));
			
			stack(pseudoWrapper, traitTable);
		}
		
		/**
		 * Traits are rebuilt from the current rundown: counter traits first, then aggravator
		 * traits, skipping null entries. A non-null worker therefore needs a rundown computed with
		 * that worker assigned.
		 */
		public void setWorker(Entity worker) {
			traits.clear();
			
			if (worker == null) {
				emptyImage.setVisible(true);
				thumbnail.setVisible(false);
			}
			else {
				emptyImage.setVisible(false);
				thumbnail.setVisible(true);
				
				Trait[] t;
				t = rundown.counterTraits.get(worker);
				if (t != null) {
					for (Trait trait : t) {
						if (trait != null) {
							traits.add(trait);
						}
					}
				}
				
				t = rundown.aggravatorTraits.get(worker);
				if (t != null) {
					for (Trait trait : t) {
						if (trait != null) {
							traits.add(trait);
						}
					}
				}
			}
			
			this.worker = worker;
		}

		@Override
		public void act(float delta) {
			// Stat widgets, including the thumbnail, are refreshed every frame, but only while a
			// worker is shown.
			if (worker != null) {
				statView.update(worker, null);
			}
			super.act(delta);
		}
	}
	
	/**
	 * A button for one preparation level with a label comparing its cost to the nation's stock;
	 * the cost is computed once into a private SuppliesComponent when the button is built.
	 */
	private final class PreparationButton extends Table {
		
		private final PreparationLevel level;
		private final SuppliesComponent supplies = new SuppliesComponent();
		
		final SlotButton button;
		private final Label costLabel;

		@Override
		public void act(float delta) {
			// Affordability is rechecked each frame: an unaffordable level stops taking touches
			// but keeps its checked state if it already had it.
			button.setTouchable(expedition.canAfford(level) ? Touchable.childrenOnly : Touchable.disabled);
			costLabel.setText(translator.costComparisonText(supplies, ExpeditionWindow.this.supplies));
			super.act(delta);
		}

		public PreparationButton(Skin skin, PreparationLevel level) {
			super(skin);
			this.level = level;
			
			level.computeCost(supplies);
			
			button = new SlotButton(skin);
			
			Image image = new Image(skin.getDrawable(level.style), Scaling.fit);
			Table pseudoWrapper = new Table(skin);
			pseudoWrapper.add(image).size(UiScale.xDimension(140), UiScale.yDimension(140));
			
			button.setContent(pseudoWrapper);
			
			costLabel = new Label("", skin);
			// 2 is Align.top in libGDX.
			costLabel.setAlignment(2);
			
			row();
			add(button).size(UiScale.xDimension(180), UiScale.yDimension(180));
			row();
			add(costLabel).width(UiScale.xDimension(180));
		}
	}
}
