/*
 * Lets the player place villagers in five slots, previews the devotion they add up to and the
 * rewards that follows, and runs the sacrifice. select binds the window to the first temple from
 * the sacrifice system. act then calls refresh every frame, which switches the lower rows between
 * a countdown and the selection view as the temple's availability changes. Each VillagerSlot opens
 * the shared villager list, filtered through isSelectable, and stores the picked entity.
 * getSelectedVillagers collects slotted entities that still pass isEligible. The sacrifice button
 * passes them to the sacrifice system, empties the slots and clears the host selection.
 */
package net.prideno.sacrifices.ui.content.windows;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBar;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent;

import net.prideno.sacrifices.core.Translator;
import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.Families;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.ai.missions.Sacrifice;
import net.prideno.sacrifices.game.city.ChildhoodSystem;
import net.prideno.sacrifices.game.construction.BuildingType;
import net.prideno.sacrifices.game.health.DeathSystem;
import net.prideno.sacrifices.game.mission.MissionComponent;
import net.prideno.sacrifices.game.sacrifice.SacrificeOutput;
import net.prideno.sacrifices.game.sacrifice.SacrificeSystem;
import net.prideno.sacrifices.game.sacrifice.SacrificesComponent;
import net.prideno.sacrifices.game.stats.StatSet;
import net.prideno.sacrifices.game.stats.StatWrapper;
import net.prideno.sacrifices.game.stats.StatsSystem;
import net.prideno.sacrifices.game.tutorial.TutorialComponent;
import net.prideno.sacrifices.game.tutorial.TutorialState;
import net.prideno.sacrifices.ui.UiScale;
import net.prideno.sacrifices.ui.content.AssignmentListener;
import net.prideno.sacrifices.ui.content.ContentHost;
import net.prideno.sacrifices.ui.content.EntityFilter;
import net.prideno.sacrifices.ui.content.SelectionListener;
import net.prideno.sacrifices.ui.content.Tooltip;
import net.prideno.sacrifices.ui.stats.StatActorBuilder;
import net.prideno.sacrifices.ui.stats.StatWidgetCache;
import net.prideno.sacrifices.ui.widgets.SkinImageButton;
import net.prideno.sacrifices.ui.widgets.SlotButton;

public final class SacrificeWindow extends Table implements SelectionListener {
	
	private final Translator texts;
	private final SacrificeSystem sacrifices;
	private final DeathSystem deaths;
	private final ChildhoodSystem childhood;
	private final StatsSystem stats;
	private final TutorialComponent tutorial;
	/**
	 * Live list of living villagers that isSelectable scans for candidates not already in a slot.
	 */
	private final ImmutableArray<Entity> livingVillagers;
	
	private final Table content;
	private final Label statusLabel;
	private final Table slotTable;
	/**
	 * Holds the five slots in display order; refresh uses each slot's index to decide whether it
	 * is locked.
	 */
	private final Array<VillagerSlot> slots = new Array<VillagerSlot>(5);
	
	private final ProgressBar devotionBar;
	private final Label faithLabel;
	private final Label bloodLabel;
	private final Label chestLabel;
	
	private final Button sacrificeButton;
	private final Tooltip tooltips;
	
	/**
	 * Holds the entity passed to setVillager, which select takes from getFirstTemple; refresh
	 * reads its Sacrifices and Building components.
	 */
	private Entity villager;
	/**
	 * Reused buffer returned by getSelectedVillagers; every call clears and refills it, so a
	 * caller must not keep it across calls.
	 */
	private final Array<Entity> selectedVillagers = new Array<Entity>();
	/**
	 * Scratch buffer that each non-tutorial isSelectable call clears and refills.
	 */
	private final Array<Entity> candidates = new Array<Entity>();
	/**
	 * Availability the view was last laid out for, so refresh toggles row visibility and the
	 * available text only when it changes.
	 */
	private boolean templeAvailable;

	SacrificeWindow(final Skin skin, final GameWorld world, final ContentHost contentHost){
		super(skin);
		
		// Reference stuff
		texts = world.app.localization;
		sacrifices = world.sacrifice;
		deaths = world.death;
		childhood = world.child;
		stats = world.stats;
		tutorial = ComponentMappers.Tutorial.get(world.getFirstEntity(Families.Tutorial));
		livingVillagers = world.getEntities(Families.LivingVillager);
		
		// Content
		final Label title = new Label(texts.sacrificeTitle(), skin, "big");
		title.setWrap(true);
		// Alignment value 1 is libGDX's Align.center.
		title.setAlignment(1);
		
		statusLabel = new Label("", skin, "bigger");
		statusLabel.setAlignment(1);
		
		final Button timeButton = new Button(skin, "button-tooltip");
		timeButton.pad(UiScale.yDimension(5f), UiScale.xDimension(10f), UiScale.yDimension(5f), UiScale.xDimension(10f));
		timeButton.add(statusLabel).grow();
		
		timeButton.setTouchable(Touchable.enabled);
		// touchDown returns true so scene2d delivers the matching touchUp here, which means the
		// tooltip shows only while the button is pressed; tooltips is assigned later in the
		// constructor but is only read once an event arrives.
		timeButton.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				tooltips.show(timeButton, texts.translate("ui.game.sacrifice.time.tooltip"));
				return true;
			}
			
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				tooltips.hide();
			}
		});
		
		// Slots
		slotTable = new Table(skin);
		for (int i = 0; i < 5; i++) {
			VillagerSlot slot = new VillagerSlot(skin, contentHost);
			slots.add(slot);
			// Slots 3 and 4 get the locked caption; whether they are actually locked is decided
			// per temple type in refresh.
			if (i >= 3) {
				slot.itemKey = texts.translate("ui.game.lock.sacrificed");
			}
			slotTable.add(slot).spaceLeft(UiScale.xDimension(20)).spaceRight(UiScale.xDimension(20)).size(UiScale.xDimension(180), UiScale.yDimension(180));
		}
		
		final Label devotionTitle = new Label(texts.sacrificeProgressTitle(), skin);
		
		// Range 0 to 50 in 0.1 steps; libGDX clamps any larger devotion total to 50 on display.
		devotionBar = new ProgressBar(0f, 50f, 0.1f, false, skin, "devotion-counter");
		
		// Rewards summary
		final Label rewardsTitle = new Label(texts.sacrificeRewardsTitle(), skin, "bigger");
		
		final Button rewardsButton = new Button(skin, "button-tooltip");
		rewardsButton.setTouchable(Touchable.enabled);
		rewardsButton.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				tooltips.show(rewardsButton, texts.translate("ui.game.sacrifice.rewards.tooltip"));
				return true;
			}
			
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				tooltips.hide();
			}
		});
		
		faithLabel = new Label("", skin, "big");
		bloodLabel = new Label("", skin, "big");
		chestLabel = new Label("", skin, "big");
		
		rewardsButton.defaults().width(UiScale.xDimension(450));
		rewardsButton.row();
		rewardsButton.add(faithLabel);
		rewardsButton.row();
		rewardsButton.add(bloodLabel);
		rewardsButton.row();
		rewardsButton.add(chestLabel);
		
		// Action
		sacrificeButton = new TextButton(texts.templeSacrifice(), skin, "button-large");
		sacrificeButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				world.sound.click();
				
				// A slotted villager who has since become ineligible, for example by dying, is
				// left out here.
				final Array<Entity> villagers = getSelectedVillagers();
				sacrifices.sacrifice(villager, villagers);
				
				// Emptying the slots after the call makes the next refresh preview zero devotion
				// and disable the button.
				for (VillagerSlot s : slots) {
					s.setVillager(null);
				}
				
				contentHost.clearSelection();
			}
		});
		
		// Tooltips
		tooltips = new Tooltip(skin, world.sound, this);
		
		// Closing button
		final SkinImageButton closeButton = new SkinImageButton(skin, "button-circle");
		closeButton.setImageUp("button-close");
		closeButton.moveTo(UiScale.xDimension(140), UiScale.yDimension(140));
		closeButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				world.sound.click();
				contentHost.hideWindow();
			}
		});
		
		final Table buttonsTable = new Table(skin);
		buttonsTable.row();
		buttonsTable.add(closeButton).expand().bottom().right().padBottom(UiScale.yDimension(10)).padRight(UiScale.xDimension(10));
		
		// Footer
		final Table footerTable = new Table(skin);
		footerTable.row();
		footerTable.add(rewardsButton).size(UiScale.xDimension(500), UiScale.yDimension(150));
		footerTable.add(sacrificeButton).size(UiScale.xDimension(400), UiScale.yDimension(140)).padLeft(UiScale.xDimension(80));
		
		// Arrange contents
		content = new Table(skin);
		content.setBackground("window-rock");
		content.row();
		content.add(title).size(UiScale.xDimension(1000), UiScale.yDimension(105));
		content.row();
		content.add(timeButton).minSize(UiScale.xDimension(700), UiScale.yDimension(125));
		content.row().padTop(UiScale.yDimension(100));
		content.add(slotTable);
		content.row();
		content.add(devotionTitle).size(UiScale.xDimension(1000), UiScale.yDimension(75));
		content.row();
		content.add(devotionBar).size(UiScale.xDimension(980), UiScale.yDimension(75));
		content.row();
		content.add(rewardsTitle).size(UiScale.xDimension(1000), UiScale.yDimension(75));;
		content.row().padBottom(UiScale.yDimension(15));
		content.add(footerTable);
		
		final Table contentWrapper = new Table();
		contentWrapper.add(content).size(UiScale.xDimension(1200), UiScale.yDimension(1000));
		
		stack(contentWrapper, buttonsTable).grow();
	}
	
	/**
	 * @return the currently selected temple
	 */
	private Entity getVillager() {
		return villager;
	}
	/**
	 * Set the current temple for ceremonies
	 * @param newVillager
	 */
	public void setVillager(Entity newVillager) {
		if (villager != newVillager) {
			villager = newVillager;
			
			// Reset
			for (VillagerSlot s : slots) {
				s.setVillager(null);
			}
			// Set to the opposite of the temple's current availability so the next refresh sees a
			// change and applies the matching visibility. For example, an available temple stores
			// false here, and refresh then shows the slot rows and sets the available text.
			templeAvailable = villager != null && !ComponentMappers.Sacrifices.get(villager).available;
		}
	}
	
	@Override
	public void select() {
		// setVillager does nothing when the same temple comes back, so slot picks survive
		// reselecting the window.
		setVillager(sacrifices.getFirstTemple());
		refresh();
	}
	
	@Override
	public void act(float delta) {
		// Refreshing before the children act keeps the countdown, slot locks and reward preview
		// current every frame.
		refresh();
		
		super.act(delta);
	}
	
	@Override
	public void deselect() {
		// NOOP
	}

	@Override
	public boolean isSelected() {
		return true;
	}
	
	private void refresh() {
		final SacrificesComponent sacrificesComponent = ComponentMappers.Sacrifices.get(villager);
		// Both branches read live component data, so the window follows the temple's cooldown
		// without any external notification.
		if (sacrificesComponent.available) {
			if (!templeAvailable) {
				templeAvailable = true;
				
				statusLabel.setText(texts.translate("game.temple.available"));
				
				// Show stuff
				for (int i = 2, len = content.getChildren().size; i < len; i++) {
					final Actor actor = content.getChildren().get(i);
					actor.setVisible(true);
				}
			}
			
			// Unlock slots
			final BuildingType templeType = ComponentMappers.Building.get(villager).type;
			// Slots 0 to 2 are always open. Slot 3 needs Temple2 or Temple3, and slot 4 needs
			// Temple3, so a Temple2 locks only slot 4 and any other type locks both.
			for (int i = 0, len = slots.size; i < len; i++) {
				boolean locked;
				switch (i) {
				case 0:
				case 1:
				case 2:
					locked = false;
					break;
				case 3:
					locked = !(templeType == BuildingType.Temple2 || templeType == BuildingType.Temple3);
					break;
				case 4:
					locked = !(templeType == BuildingType.Temple3);
					break;
				default:
					locked = false;
					break;
				}
				// VillagerSlot overrides setShowing to also disable the slot button when locked is
				// true.
				slots.get(i).setShowing(locked);
			}
			
			// Update display
			final Array<Entity> villagers = getSelectedVillagers();
			final float devotion = sacrifices.getTotalDevotion(villagers);
			devotionBar.setValue(devotion);
			
			// Each reward line stays blank unless its amount is positive; for example, an output
			// with faith 4 and blood 0 shows only the faith line.
			final SacrificeOutput output = sacrifices.computeOutput(devotion);
			int faith = output.faith;
			faithLabel.setText(faith > 0 ? texts.format("game.temple.rundown.faith", faith) : "");
			int blood = output.blood;
			bloodLabel.setText(blood > 0 ? texts.format("game.temple.rundown.blood", blood) : "");
			int chest = output.chest;
			chestLabel.setText(chest > 0 ? texts.format("game.temple.rundown.chest", chest) : "");
			
			// Disabled while no slotted villager passes isEligible, so an empty sacrifice can't be
			// started.
			sacrificeButton.setDisabled(villagers.size == 0);
		}
		else {
			if (templeAvailable) {
				templeAvailable = false;
				
				// Hide stuff
				for (int i = 2, len = content.getChildren().size; i < len; i++) {
					final Actor actor = content.getChildren().get(i);
					actor.setVisible(false);
				}
			}
			
			// The remaining time is rounded up before formatting, so 2.3 displays as 3; this
			// branch rewrites the label on every frame.
			statusLabel.setText(texts.format("game.temple.unavailable", texts.formatTime(com.badlogic.gdx.math.MathUtils.ceilPositive(sacrificesComponent.timeToNext))));
		}
	}
	
	final Array<Entity> getSelectedVillagers(){
		// Walks the slots in order, so the result keeps slot order and skips empty slots.
		selectedVillagers.clear();
		for (final VillagerSlot slot : slots) {
			final Entity person = slot.villager;
			if (person != null && isEligible(person)) {
				selectedVillagers.add(person);
			}
		}
		return selectedVillagers;
	}
	
	private boolean isSelectable(Entity candidate){
		boolean ok = false;
		
		final Array<VillagerSlot> slots = this.slots;
		
		// During the sacrifice tutorial step, only the first entity in the tutorial's newcomers
		// list can be picked, and only while it is not already in a slot.
		if (tutorial.state == TutorialState.Sacrifice) {
			final Array<?> newcomers = (Array<?>)tutorial.stuff.get("newcomers");
			ok = newcomers.get(0) == candidate;
			
			// If the candidate is already in a slot, then disable
			if (ok) {
				for (int j = 0, scount = slots.size; j < scount; j++) {
					if (slots.get(j).villager == candidate) {
						ok = false;
						break;
					}
				}
			}
		}
		else {
			// Outside the tutorial, gathers every eligible living villager that no slot holds yet.
			candidates.clear();
			// Spot available candidates
			for (final Entity e : livingVillagers) {
				if (!isEligible(e)) continue;
				
				boolean addOk = true;
				
				// Skip if already in a slot
				for (int j = 0, scount = slots.size; j < scount; j++) {
					if (slots.get(j).villager == e) {
						addOk = false;
						break;
					}
				}
				
				if (addOk) {
					candidates.add(e);
				}
			}
			
			// With at most one candidate left, nothing is selectable, so the last unslotted
			// eligible villager can't be taken. For example, three eligible villagers with two
			// already slotted leave one candidate, and the filter rejects it.
			if (candidates.size <= 1) {
				ok = false;
			}
			else {
				// Identity comparison, matching the == checks against slot contents.
				ok = candidates.contains(candidate, true);
			}
		}
		
		return ok;
	}
	
	private boolean isEligible(Entity person){
		// Dead villagers, children and entities without stats are rejected before their assignment
		// is looked at.
		if (deaths.isDead(person)) {
			return false;
		}
		
		if (childhood.isChild(person)) {
			return false;
		}
		
		final StatSet npcStats = stats.getStats(person);
		if (npcStats == null) {
			return false;
		}
		
		final Entity assignation = npcStats.assignation;
		// An adult with no assignment is eligible.
		if (assignation == null) {
			return true;
		}
		
		final MissionComponent missionComponent = ComponentMappers.Mission.get(assignation);
		// An assigned villager is eligible only when the assignment has a mission component and
		// that mission is not a Sacrifice, so someone already bound to a sacrifice can't be picked
		// again.
		return missionComponent != null && !(missionComponent.mission instanceof Sacrifice);
	}
	
	/**
	 * Slot button holding one chosen villager. It shows the add icon while empty and the
	 * villager's animated thumbnail otherwise.
	 */
	private final class VillagerSlot extends SlotButton {
		
		Entity villager;
		private final StatWidgetCache statsView;
		
		final private Image addIcon;
		final private Actor thumbnail;
		
		public VillagerSlot(Skin skin, final ContentHost contentHost) {
			super(skin);
			
			statsView = new StatWidgetCache(skin);
			
			addIcon = new Image(skin, "addsomeone");
			addIcon.setScaling(Scaling.fit);
			
			// Callbacks from the villager list: assigning fills this slot, dismissing empties it,
			// and both close the list window.
			final AssignmentListener listener = new AssignmentListener() {
				@Override
				public void onAssign(Entity e) {
					// Set that person
					setVillager(e);
					// Hide window
					contentHost.hideWindow();
				}
				
				@Override
				public void onDismiss() {
					// Clear slot
					setVillager(null);
					// Hide window
					contentHost.hideWindow();
				}
			};
			
			// The list offers only entities that isSelectable accepts, judged against all slots
			// rather than just this one.
			final EntityFilter filter = new EntityFilter() {
				@Override
				public boolean matches(Entity e) {
					return isSelectable(e);
				}
			};
			
			// Input listener
			addListener(new com.badlogic.gdx.scenes.scene2d.utils.ChangeListener() {
				@Override
				public void changed(ChangeEvent event, Actor actor) {
					// Reuses the host's villager window. It preselects this slot's current
					// villager, sorts by devotion and registers the list as the host's selection
					// listener, so the assignment callbacks above reach this slot.
					final VillagerWindow entityList = contentHost.obtainWindow().getVillagerWindow();
					entityList.selectionListener = listener;
					entityList.entityFilter = filter;
					entityList.setVillager(villager);
					entityList.setSort(StatWrapper.Devotion);
					contentHost.setSelectionListener(entityList);
				}
			});
			
			// Villager view
			thumbnail = statsView.getWidget(StatActorBuilder.ThumbnailAnimator);
			thumbnail.setVisible(false);
			
			final Table thumbnailWrapper = new Table();
			thumbnailWrapper.add(thumbnail).size(UiScale.xDimension(140), UiScale.yDimension(140));
			
			setContent(addIcon);
			setContent(thumbnailWrapper);
		}
		
		private int getIndex(){
			return getZIndex();
		}
		
		@Override
		public void setShowing(boolean z) {
			setDisabled(z);
			super.setShowing(z);
		}
		
		private Entity isShowing(){
			return villager;
		}
		
		public void setVillager(Entity villager){
			// Reassigning the same entity changes nothing. Null shows the add icon and hides the
			// thumbnail, and any other entity does the reverse.
			boolean newVillager = villager != this.villager;
			
			if (newVillager) {
				if (villager == null) {
					addIcon.setVisible(true);
					thumbnail.setVisible(false);
				}
				else {
					addIcon.setVisible(false);
					thumbnail.setVisible(true);
				}
				this.villager = villager;
			}
		}
		
		@Override
		public void act(float delta) {
			// Pushes the slotted villager's data into the thumbnail widget every frame; an empty
			// slot skips the update.
			if (villager != null) {
				// Update anims etc
				statsView.update(villager, null);
			}
			super.act(delta);
		}
	}

}
