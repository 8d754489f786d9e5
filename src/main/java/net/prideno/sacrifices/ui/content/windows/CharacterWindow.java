/*
 * Builds a three-panel character sheet inside a scene2d Table and keeps it in step with one
 * selected villager entity. The left panel shows skills, the middle panel shows the profile, and
 * the right panel shows traits. The host drives it through the SelectionListener methods. select
 * adopts the highlighted living villager and enables the previous/next buttons. setCharacter fills
 * the trait slots and the preview figure once per change, while act refreshes skills, indicators,
 * notifications and the prayer label every frame. Rows built on TooltipButton show text through
 * the single shared Tooltip while pressed and hide it on release.
 */
package net.prideno.sacrifices.ui.content.windows;

import static net.prideno.sacrifices.ui.UiScale.xDimension;
import static net.prideno.sacrifices.ui.UiScale.yDimension;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBar;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent;

import net.prideno.sacrifices.core.Translator;
import net.prideno.sacrifices.ui.SceneUtils;
import net.prideno.sacrifices.ui.content.ContentHost;
import net.prideno.sacrifices.ui.content.SelectionListener;
import net.prideno.sacrifices.ui.content.Tooltip;
import net.prideno.sacrifices.ui.stats.StatActorBuilder;
import net.prideno.sacrifices.ui.stats.StatWidgetCache;
import net.prideno.sacrifices.ui.widgets.SkinImageButton;
import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.EntityIterator;
import net.prideno.sacrifices.game.Families;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.event.EventSystem;
import net.prideno.sacrifices.game.event.prayer.PrayerEvent;
import net.prideno.sacrifices.game.inventory.InventorySystem;
import net.prideno.sacrifices.game.inventory.VisualItemType;
import net.prideno.sacrifices.game.notification.Notification;
import net.prideno.sacrifices.game.notification.NotificationScope;
import net.prideno.sacrifices.game.notification.NotificationSystem;
import net.prideno.sacrifices.game.notification.NotificationType;
import net.prideno.sacrifices.game.rendering.HighlightSystem;
import net.prideno.sacrifices.game.rendering.SoundSystem;
import net.prideno.sacrifices.game.stats.SkillsComponent;
import net.prideno.sacrifices.game.stats.StatSet;
import net.prideno.sacrifices.game.stats.StatWrapper;
import net.prideno.sacrifices.game.stats.StatsSystem;
import net.prideno.sacrifices.game.stats.Trait;
import net.prideno.sacrifices.game.stats.TraitsComponent;
import net.prideno.sacrifices.game.stats.TraitsComponent.TraitWithLevel;
import net.prideno.sacrifices.utils.spriter.SpriterPlayer;
import net.prideno.sacrifices.utils.spriter.SpriterPlayerActor;
import net.prideno.sacrifices.utils.spriter.data.SpriterCharacterMap;
import net.prideno.sacrifices.ui.widgets.ArrayItemWidget;

public final class CharacterWindow extends Table implements SelectionListener {

	// Notifications
	final Array<Notification> notifications = new Array<>();

	// Stats
	final Translator localizer;
	/**
	 * Game systems are taken from the world once at construction and queried on each act or
	 * selection change.
	 */
	private final StatsSystem statsSystem;
	private final HighlightSystem highlightSystem;
	private final InventorySystem inventorySystem;
	private final NotificationSystem notificationSystem;
	private final EventSystem eventSystem;

	// UI stuff
	private final StatWidgetCache statActorBuilder;
	/**
	 * The skill rows show a base bar plus a modifier, while the two value rows show only the
	 * current number.
	 */
	private final SkillRow strengthRow, intelligenceRow, dexterityRow, staminaRow, luckRow;
	private final StatValueRow attackRow, speedRow;
	private final SpriterPlayer previewPlayer;
	private final SpriterPlayerActor previewActor;
	public final Button faithButton;
	private final Label faithLabel;
	/**
	 * Holds exactly six trait slots, filled in order from the entity's trait list by setCharacter.
	 */
	private final ExpeditionSlot[] expeditionSlots;
	private final Tooltip tooltips;
	
	// Character iteration
	private final EntityIterator charactersIterator;
	/**
	 * These buttons are enabled or disabled in select, depending on how many characters the
	 * iterator can visit.
	 */
	private final SkinImageButton previousButton, nextButton;

	// Everything's prepared in constructor
	public CharacterWindow(final Skin skin, final GameWorld world, final ContentHost host) {
		super(skin);

		// Obtain some stuff
		localizer = world.app.localization;
		statsSystem = world.stats;
		highlightSystem = world.highlight;
		inventorySystem = world.inventory;
		notificationSystem = world.notification;
		eventSystem = world.event;
		// The sound system is held in a local because only the listeners below use it, capturing
		// it as an effectively final variable.
		final SoundSystem sound = world.sound;

		// Ui stat actor builder
		statActorBuilder = new StatWidgetCache(skin);

		// Stats
		Label skillsTitle = new Label(localizer.characterSkills(), skin, "huge");
		skillsTitle.setAlignment(Align.bottom);

		strengthRow = new SkillRow(skin, localizer, StatWrapper.Strength);
		intelligenceRow = new SkillRow(skin, localizer, StatWrapper.Intelligence);
		dexterityRow = new SkillRow(skin, localizer, StatWrapper.Dexterity);
		staminaRow = new SkillRow(skin, localizer, StatWrapper.Stamina);
		luckRow = new SkillRow(skin, localizer, StatWrapper.Luck);
		attackRow = new StatValueRow(skin, localizer, StatWrapper.Attack);
		speedRow = new StatValueRow(skin, localizer, StatWrapper.Speed);

		Table statsContent = new Table(skin);
		statsContent.setBackground("window-rock");
		statsContent.row().colspan(Align.top);
		statsContent.add(skillsTitle);
		statsContent.row().colspan(Align.top);
		// xDimension and yDimension scale design units to the screen, so 475x125 is the common row
		// size used across all three panels.
		statsContent.add(strengthRow).size(xDimension(475), yDimension(125)).padTop(yDimension(15));
		statsContent.row().colspan(Align.top);
		statsContent.add(intelligenceRow).size(xDimension(475), yDimension(125)).padTop(yDimension(20));
		statsContent.row().colspan(Align.top);
		statsContent.add(dexterityRow).size(xDimension(475), yDimension(125)).padTop(yDimension(20));
		statsContent.row().colspan(Align.top);
		statsContent.add(staminaRow).size(xDimension(475), yDimension(125)).padTop(yDimension(20));
		statsContent.row().colspan(Align.top);
		statsContent.add(luckRow).size(xDimension(475), yDimension(125)).padTop(yDimension(20));
		// The last row puts attack and speed side by side: 230 + 15 padding + 230 = 475, matching
		// the width of the single skill rows above.
		statsContent.row().padTop(yDimension(20)).padBottom(yDimension(35));
		statsContent.add(attackRow).size(xDimension(230), yDimension(125));
		statsContent.add(speedRow).size(xDimension(230), yDimension(125)).padLeft(xDimension(15));

		// Main rows

		// Name
		final Actor nameWidget = statActorBuilder.getWidget(StatActorBuilder.AlterableNameLabel);

		// The edit icon only forwards a tap to the name widget, which does the renaming itself.
		final ImageButton editNameButton = new ImageButton(skin.getDrawable("character-changename-icon"));
		editNameButton.getImageCell().size(xDimension(41), yDimension(41));
		editNameButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Assumes the name widget from the cache is a Stack and its first child handles
				// taps; any other widget type throws ClassCastException on click.
				SceneUtils.tap(((com.badlogic.gdx.scenes.scene2d.ui.Stack) nameWidget).getChildren().first());
			}
		});

		// Preview
		previewPlayer = new SpriterPlayer(world.app.assets.getSpriterEntity("Male"), "Preview_Idle");
		previewActor = new SpriterPlayerActor(previewPlayer);
		previewActor.setAlign(Align.center);

		// Status
		Table statusRow = new Table();
		statusRow.add(new Image(skin.getDrawable("health_ico"), Scaling.fit)).size(xDimension(69), yDimension(60));
		statusRow.add(statActorBuilder.getWidget(StatActorBuilder.HealthProgress)).padLeft(xDimension(5)).padRight(xDimension(42));

		// Activity
		Label assignationLabel = (Label)statActorBuilder.getWidget(StatActorBuilder.AssignationLabel);
		// Wrapping only takes effect because the cell below gives the label a fixed width of 370.
		assignationLabel.setWrap(true);

		Table description = new Table();
		description.row();
		description.add(assignationLabel).width(xDimension(370));
		description.row();
		description.add(statActorBuilder.getWidget(StatActorBuilder.AssignationTimeRemainingLabel));

		Table activityRow = new Table();
		activityRow.add(new Image(skin.getDrawable("activity_ico"), Scaling.fit)).size(xDimension(58), yDimension(83))
				.padLeft(xDimension(40));
		activityRow.add(description).expandX().padRight(xDimension(15));

		// Indicators
		Table indicatorsRow = new TooltipButton(skin, localizer.characterTooltipIndicators());
		indicatorsRow.row().expandX();
		indicatorsRow.add(statActorBuilder.getWidget(StatActorBuilder.HungerIndicator));
		indicatorsRow.add(statActorBuilder.getWidget(StatActorBuilder.HygieneIndicator));
		indicatorsRow.add(statActorBuilder.getWidget(StatActorBuilder.DevotionIndicator));

		// Notifications
		final TooltipButton notificationsRow = new TooltipButton(skin, localizer.characterNotificationsEmpty());
		Label notificationsLabel = new Label(localizer.characterNotifications(), skin);

		// The list is bound to the notifications array, which act clears and refills every frame
		// from the notification system.
		ArrayItemWidget notificationsList = new ArrayItemWidget(skin, notifications) {
			// Reused across calls so rebuilding the tooltip text does not allocate a new builder
			// each time.
			private final com.badlogic.gdx.utils.StringBuilder builder = new com.badlogic.gdx.utils.StringBuilder();
			@Override
			protected void updateItem(Actor actor, Object obj) {
				Image img = (Image)actor;
				Notification notif = (Notification)obj;

				// Every item update rebuilds the whole tooltip from the full array, so n items
				// cost n full rebuilds in one update pass.
				updateNotificationText();
				img.setDrawable(skin.getDrawable(notif.icon()));
			}

			@Override
			protected Cell addItem(Actor actor) {
				// Each notification icon gets a fixed 90x90 cell that also grows horizontally to
				// share the row.
				return super.addItem((Image)actor).growX().size(xDimension(90), yDimension(90));
			}

			@Override
			protected Actor createItem() {
				// Items start with no drawable; updateItem assigns the icon named by the
				// notification.
				return new Image((Drawable)null, Scaling.fit);
			}

			@Override
			protected boolean removeWidget(Actor actor) {
				boolean result = super.removeWidget((Image)actor);
				// Outside an update pass, nothing else refreshes the text after a removal, so the
				// tooltip would keep listing the removed notification; inside a pass, updateItem
				// already does it.
				if (!isUpdating()) {
					updateNotificationText();
				}
				return result;
			}

			private void updateNotificationText() {
				final Array<Notification> notifications = CharacterWindow.this.notifications;
				if (notifications.size > 0) {
					builder.setLength(0);

					int i, n = notifications.size;
					for (i = 0; i < n; i++) {
						Notification notif = notifications.get(i);
						// Entries are separated by a blank line; for three notifications A, B and
						// C the tooltip becomes "A\n\nB\n\nC".
						if (i > 0) {
							builder.append('\n');
							builder.append('\n');
						}
						builder.append(notif.text(world));
					}
					notificationsRow.tooltipKey = builder.toString();
				}
				else {
					// An empty list falls back to the translated empty-notifications text so the
					// tooltip never shows stale entries.
					notificationsRow.tooltipKey = localizer.translate("ui.game.character.notifications.empty");
				}
			}
		};

		notificationsRow.row();
		notificationsRow.add(notificationsLabel);
		notificationsRow.row();
		notificationsRow.add(notificationsList).grow();

		// Report
		Table detailedReport = new Button(skin, "button-tooltip");
		Label reportLabel = new Label(localizer.characterReport(), skin);
		reportLabel.setAlignment(Align.center);
		reportLabel.setWrap(true);

		detailedReport.stack(new Actor[] {
			new Image(skin.getDrawable("detailedreport_ico"), Scaling.fit),
			reportLabel})
			.grow()
			.maxWidth(xDimension(200));
		detailedReport.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				sound.click();
				// The report window is given the current entity before being handed to the host as
				// the selection listener, so it is configured by the time the host switches to it.
				final EventLogWindow report = host.obtainWindow().getEventLogWindow();
				report.entity = selectedEntity;
				host.setSelectionListener(report);
			}
		});

		// Faith
		faithButton = new Button(skin, "button-tooltip");
		// The initial text only shows until act first finds a prayer different from lastPrayer.
		faithLabel = new Label(localizer.prayerNone(), skin);
		faithLabel.setAlignment(Align.center);
		faithLabel.setWrap(true);

		faithButton.row();
		faithButton.stack(new Actor[] {
			new Image(skin.getDrawable("faith_ico"), Scaling.fit),
			faithLabel})
			.width(xDimension(220));
		faithButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				sound.click();
				// The prayer window works the same way as the report: the selection is stored
				// first, then the host switches listeners.
				final PrayerWindow prayer = host.obtainWindow().getPrayerWindow();
				prayer.selected = selectedEntity;
				host.setSelectionListener(prayer);
			}
		});

		// Rows
		Table leftButtonStack = new Table();
		// The edit-name button sits in its own table stacked over the preview, pinned top-right
		// with 30 units of padding.
		leftButtonStack.add(editNameButton).expand().top().right()
				.padRight(xDimension(30));

		Table mainContent = new Table(skin);
		mainContent.setBackground("window-rock");
		mainContent.row().colspan(Align.top).padTop(yDimension(20));
		mainContent.add(nameWidget).expand();
		mainContent.row().colspan(Align.top);
		// Stacking lets the preview figure and the edit button share one 200-unit-tall area.
		mainContent.stack(new Actor[] {previewActor, leftButtonStack})
				.grow().height(yDimension(200));
		mainContent.row().colspan(Align.top);
		mainContent.add(statusRow).growX();
		mainContent.row().colspan(Align.top).padTop(yDimension(20));
		mainContent.add(activityRow).growX();
		mainContent.row().colspan(Align.top).padTop(yDimension(30));
		mainContent.add(indicatorsRow).size(xDimension(475), yDimension(125));
		mainContent.row().colspan(Align.top).padTop(yDimension(20));
		mainContent.add(notificationsRow).size(xDimension(475), yDimension(125));
		// The bottom row holds report and faith buttons at 230 each plus 15 padding, matching the
		// 475 rows above.
		mainContent.row().padTop(yDimension(20)).padBottom(yDimension(65));
		mainContent.add(detailedReport).size(xDimension(230), yDimension(125)).right();
		mainContent.add(faithButton).size(xDimension(230), yDimension(125)).left().padLeft(xDimension(15));

		// Expedition
		Label specialAbilities = new Label(localizer.characterTraits(), skin, "huge");
		specialAbilities.setAlignment(Align.center);

		// Only six slots exist, so traits beyond the sixth are never displayed.
		expeditionSlots = new ExpeditionSlot[6];
		for (int i = 0; i < 6; i++) {
			expeditionSlots[i] = new ExpeditionSlot(skin, localizer);
		}

		Table expeditionContent = new Table(skin);
		expeditionContent.setBackground("window-rock");
		expeditionContent.row();
		expeditionContent.add(specialAbilities);
		for (int i = 0; i < 6; i++) {
			expeditionContent.row();
			expeditionContent.add(expeditionSlots[i])
					.size(xDimension(475), yDimension(125))
					.padTop(yDimension(20));
		}
		expeditionContent.row();
		// An empty cell 40 units tall acts as bottom spacing under the last slot.
		expeditionContent.add((Actor) null).height(yDimension(40));

		// Tooltips manager
		tooltips = new Tooltip(skin, sound, this);

		// Footer
		SkinImageButton closeButton = new SkinImageButton(skin, "button-circle");
		closeButton.setImageUp("button-close");
		closeButton.moveTo(xDimension(140), yDimension(140));
		closeButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				sound.click();
				// Closing goes through the host rather than removing this table directly.
				host.hideWindow();
			}
		});

		// Characters iterator
		charactersIterator = world.highlight.getCharactersIterator();

		previousButton = new SkinImageButton(skin, "button-circle");
		previousButton.setImageUp("button-previous");
		previousButton.setImageDisabled("button-previous_off");
		previousButton.moveTo(xDimension(140), yDimension(140));
		previousButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				sound.click();
				// previous is relative to the current selection; if it returns null or an entity
				// without traits, setCharacter leaves the selection unchanged.
				setCharacter(charactersIterator.previous(selectedEntity));
			}
		});

		nextButton = new SkinImageButton(skin, "button-circle");
		nextButton.setImageUp("button-next");
		nextButton.setImageDisabled("button-next_off");
		nextButton.moveTo(xDimension(140), yDimension(140));
		nextButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				sound.click();
				setCharacter(charactersIterator.next(selectedEntity));
			}
		});

		// Build it
		Table iterateContent = new Table(skin);
		iterateContent.add(closeButton).expand().right().padRight(xDimension(10)).bottom().padBottom(yDimension(10));
		
		Table characterPageContent = new Table(skin);
		characterPageContent.row().expandY();
		// The navigation buttons flank the three 520x1000 panels and expand horizontally to take
		// the leftover width on each side.
		characterPageContent.add(previousButton).expandX().size(xDimension(140), yDimension(140)).left().padLeft(xDimension(10)).bottom().padBottom(yDimension(270));
		characterPageContent.add(statsContent).size(xDimension(520), yDimension(1000)).padRight(xDimension(20));
		characterPageContent.add(mainContent).size(xDimension(520), yDimension(1000));
		characterPageContent.add(expeditionContent).size(xDimension(520), yDimension(1000)).padLeft(xDimension(20));
		characterPageContent.add(nextButton).expandX().size(xDimension(140), yDimension(140)).right().padRight(xDimension(10)).bottom().padBottom(yDimension(270));

		// The iterate layer comes second in the stack, so it is drawn above, and receives touches
		// before, the page content.
		stack(new Actor[] { characterPageContent, iterateContent }).grow();
	}

	/**
	 * Gets the {@link #faithButton}
	 */
	private Button getFaithButton() {
		return faithButton;
	}
	
	/**
	 * Indicates a tooltip is to be displayed
	 */
	private void showTooltip(Actor tooltipActor, String tip) {
		tooltips.show(tooltipActor, tip);
	}

	/**
	 * Indicates no more tooltip will be displayed
	 */
	private void refreshTooltips() {
		tooltips.hide();
	}

	// -------- State method ---------

	// Selection
	private Entity selectedEntity;
	/**
	 * Compared by reference in act, so the faith label is only re-set when a different prayer
	 * object becomes the most urgent one.
	 */
	private PrayerEvent lastPrayer;

	private Entity getSelected() {
		return selectedEntity;
	}

	/**
	 * Entities that are null or lack a Traits component are ignored, and the previous selection
	 * stays shown.
	 */
	public final void setCharacter(Entity newSelected) {
		if (newSelected == null) return;

		// Set character
		TraitsComponent traits = ComponentMappers.Traits.get(newSelected);
		if (traits == null) return;
		selectedEntity = newSelected;

		final Array<TraitWithLevel> entityTraits = traits.traits;
		final int n = entityTraits.size;

		// With four traits, slots 0 to 3 show them and slots 4 and 5 are cleared with null.
		for (int i = 0, l = expeditionSlots.length; i < l; i++) {
			if (i < n) {
				TraitWithLevel t = entityTraits.get(i);
				expeditionSlots[i].setTrait(t.trait);
			}
			else {
				expeditionSlots[i].setTrait((Trait)null);
			}
		}

		// Player
		SpriterPlayer naked = ComponentMappers.Spriter.get(selectedEntity).player;
		Array<SpriterCharacterMap> p = previewPlayer.getCharacterMaps();
		// Clearing first stops the previous character's maps from piling up under the new ones.
		p.clear();
		p.addAll(naked.getCharacterMaps());

		// Specific animation
		String targetAnimation = getPreviewAnimation(inventorySystem.getWeapon(selectedEntity));
		// Playing only on a change avoids restarting the current idle animation when the new
		// character holds the same weapon class.
		if (!targetAnimation.equals(previewPlayer.getCurrentAnimation().name)) {
			previewPlayer.play(targetAnimation);
		}
		// The new maps can change the preview's preferred size, so layout is invalidated up the
		// hierarchy.
		previewActor.invalidateHierarchy();
	}

	/**
	 * Maps the equipped weapon's visual type to an idle pose; no weapon, a null visual type, or
	 * any unlisted type gives plain "Preview_Idle".
	 */
	private static String getPreviewAnimation(Entity weapon) {
		final String result;

		if (weapon == null) result = "Preview_Idle";
		else {
			VisualItemType visualType = ComponentMappers.Item.get(weapon).visual();
			if (visualType == null) result = "Preview_Idle";
			else {
				switch (visualType) {
				case Medium:
					result = "Preview_Idle_Medium";
					break;
				case Long:
					result = "Preview_Idle_Long";
					break;
				case Short:
					result = "Preview_Idle_Short";
					break;
				default:
					result = "Preview_Idle";
					break;
				}
			}
		}

		return result;
	}
	// -------------------------------

	/// Mechanics implementation ///

	@Override
	public final void select() {
		// Hide tooltips
		tooltips.hide();

		// Set new selected character
		Entity highlighted = highlightSystem.getHighlighted();
		// The highlighted entity is only adopted if it differs from the current one and still
		// matches the living villager family, so a dead or non-villager highlight keeps the last
		// character.
		if (highlighted != null && highlighted != selectedEntity &&
				Families.LivingVillager.matches(highlighted)) {
			setCharacter(highlighted);
		}

		// Enable iteration buttons if enough characters
		final boolean disabled = charactersIterator.count() < 2;
		previousButton.setDisabled(disabled);
		nextButton.setDisabled(disabled);
	}

	@Override
	public final void act(float delta) {
		// Before any character is chosen, selected is null and only the children act.
		final Entity selected = getSelected();
		if (selected != null) {
			final StatSet currentStats = statsSystem.getStats(selected);
			final SkillsComponent skills = ComponentMappers.Skills.get(selected);
			// Both stats and skills are required; if either is missing, the whole refresh,
			// including notifications and prayer, is skipped for this frame.
			if (currentStats != null && skills != null) {

				// Refresh skills
				strengthRow.update(skills, currentStats);
				intelligenceRow.update(skills, currentStats);
				dexterityRow.update(skills, currentStats);
				staminaRow.update(skills, currentStats);
				luckRow.update(skills, currentStats);
				attackRow.updateValue(currentStats);
				speedRow.updateValue(currentStats);

				// Update indicators
				statActorBuilder.update(selected, currentStats);

				// Update notifications
				notifications.clear();
				// Notifications are rebuilt from scratch each frame, so the list always mirrors
				// the system's current state for this entity.
				final Array<Notification> available = notificationSystem.getNotifications(selectedEntity);
				final int n = available.size;
				for (int i = 0; i < n; i++) {
					Notification notification = available.get(i);

					// Filter out local notification
					if (notification.scope.contains(NotificationScope.LocalTemporary)) {
						continue;
					}

					// Filter out prayer missions
					if (notification.type == NotificationType.Prayer
							|| notification.type == NotificationType.PrayerMission
							|| notification.type == NotificationType.InteractivePrayerMission) {
						continue;
					}

					notifications.add(notification);
				}
				
				PrayerEvent mostUrgentPrayer = eventSystem.getMostUrgentPrayer(selected);
				if (mostUrgentPrayer != lastPrayer) {
					lastPrayer = mostUrgentPrayer;
					// A null prayer shows the translated "none" text; otherwise the prayer's event
					// name is shown.
					faithLabel.setText(mostUrgentPrayer == null ? localizer.translate("game.prayer.none") : localizer.eventName(mostUrgentPrayer));
				}
			}
		}

		// Children act after the data above is refreshed, so the notification list and labels
		// react to this frame's values.
		super.act(delta);
	}

	@Override
	public final void deselect() {
		Entity selected = getSelected();
		// Hands the shown character back to the highlight system, so browsing with the arrows
		// leaves the last viewed character highlighted.
		if (highlightSystem.getHighlighted() != selected) {
			highlightSystem.setHighlighted(selected);
		}

		// Hide tooltips
		tooltips.hide();
	}

	@Override
	public final boolean isSelected() {
		// Always reports selected, whatever entity is or is not shown.
		return true;
	}
	/// Structural elements ///

	/**
	 * Row showing a skill's icon, name and current value, with a bar for its
	 * base value and a label for its modifier.
	 */
	private final class SkillRow extends TooltipButton {

		/**
		 * Upper bound of the skill bar; the bar runs from 0 to 10 in steps of 1, and ProgressBar
		 * clamps larger base values to 10.
		 */
		private final static int MAX_SKILL_LEVEL = 10;

		private final Translator localizer;
		private final StatWrapper stat;

		private final Label valueLabel, modifierLabel;
		private final ProgressBar bar;

		SkillRow(Skin skin, Translator localizer, StatWrapper stat) {
			super(skin);

			this.localizer = localizer;
			this.stat = stat;

			// The tooltip text is fixed per stat at construction.
			tooltipKey = localizer.characterTooltip(stat);

			Image icon = new Image(skin, stat.drawableName());
			icon.setScaling(Scaling.fit);

			Label statName = new Label(localizer.statName(stat), skin, "bigger");
			statName.setEllipsis("...");
			modifierLabel = new Label("", skin);

			bar = new ProgressBar(0, MAX_SKILL_LEVEL, 1, false, skin, "skill");

			valueLabel = new Label("", skin, "huge");
			valueLabel.setAlignment(Align.top);

			Table commonContent = new Table();

			commonContent.row().height(yDimension(70));
			commonContent.add(statName).growX();
			commonContent.add(valueLabel).width(xDimension(95));
			commonContent.row();
			commonContent.add(bar).grow();
			commonContent.add(modifierLabel);

			row();
			add(icon).size(xDimension(100), yDimension(125)).padRight(xDimension(10));
			add(commonContent).grow();
		}

		/**
		 * Example: a current value of 7 with a base of 5 gives a delta of +2, formatted with the
		 * positive key, while the bar shows 5 and the big label shows 7.
		 */
		public void update(SkillsComponent skills, StatSet stats) {
			final int entityValue = stat.value(stats);
			final int rawValue = stat.originalValue(skills);
			final int deltaValue = entityValue - rawValue;

			// A zero delta hides the modifier label entirely rather than showing "+0".
			if (deltaValue == 0) {
				modifierLabel.setVisible(false);
			}
			else {
				modifierLabel.setVisible(true);
				modifierLabel.setText(deltaValue < 0 ? localizer.format("ui.game.character.modifier.negative", deltaValue) : localizer.format("ui.game.character.modifier.positive", deltaValue));
			}

			bar.setValue(rawValue);
			valueLabel.setText(Integer.toString(entityValue));
		}
	}

	/**
	 * Cell showing a stat's name, icon and current value.
	 */
	private final class StatValueRow extends TooltipButton {

		private final StatWrapper stat;
		private final Label valueLabel;

		StatValueRow(Skin skin, Translator localizer, StatWrapper stat) {
			super(skin);

			this.stat = stat;

			tooltipKey = localizer.characterTooltip(stat);

			Image icon = new Image(skin, stat.drawableName());
			icon.setScaling(Scaling.fit);

			Label statName = new Label(localizer.statName(stat), skin, "bigger");
			statName.setAlignment(Align.center);
			statName.setEllipsis("...");

			valueLabel = new Label("", skin, "huge");
			valueLabel.setAlignment(Align.center);

			row().height(yDimension(45));
			// The stat name sits above the icon and value, with a negative bottom pad that pulls
			// it closer to the row below.
			add(statName).growX().colspan(Align.top).padTop(yDimension(8)).padBottom(yDimension(-8));
			row();
			add(icon).width(xDimension(100)).height(yDimension(80));
			add(valueLabel).growY().width(xDimension(115)).height(yDimension(70)).padRight(xDimension(15));
		}

		public void updateValue(StatSet stats) {
			final int entityValue = stat.value(stats);
			valueLabel.setText(Integer.toString(entityValue));
		}
	}

	/**
	 * Slot showing a trait's trend, icon and name, or an empty slot.
	 */
	private final class ExpeditionSlot extends TooltipButton {

		private final Skin skin;
		private final Translator localizer;
		/**
		 * Drawables are looked up once so setTrait only swaps references.
		 */
		private final Drawable greenIcon, redIcon, noneIcon;

		private final Image trendImage;
		private final Image icon;
		private final Label valueLabel;

		private ExpeditionSlot(Skin skin, Translator localizer) {
			super(skin);

			this.skin = skin;
			this.localizer = localizer;

			greenIcon = skin.getDrawable("expedition_green");
			redIcon = skin.getDrawable("expedition_red");
			noneIcon = skin.getDrawable("expedition_none");

			trendImage = new Image();
			trendImage.setScaling(Scaling.fit);

			icon = new Image();
			icon.setScaling(Scaling.fit);

			Table commonContent = new Table();
			commonContent.add(icon).size(xDimension(90), yDimension(90));

			valueLabel = new Label("---", skin, "bigger");
			valueLabel.setWrap(true);
			valueLabel.setAlignment(Align.center);

			stack(new Actor[] {trendImage, commonContent})
					.size(xDimension(100), yDimension(110)).padLeft(xDimension(30));
			add(valueLabel).width(xDimension(345));
		}

		/**
		 * A null trait shows the empty trend icon and disables touch, so the stale tooltipKey from
		 * a previous trait can no longer be shown.
		 */
		public void setTrait(Trait trait) {
			if (trait == null) {
				trendImage.setDrawable(noneIcon);
				icon.setDrawable((Drawable) null);
				valueLabel.setText((CharSequence) null);
				setTouchable(Touchable.disabled);
			} else {
				// Green marks a positive trait and red any other.
				trendImage.setDrawable(trait.positive() ? greenIcon : redIcon);
				icon.setDrawable(skin, trait.icon());
				valueLabel.setText(localizer.traitName(trait));
				tooltipKey = localizer.characterTooltip(trait);
				setTouchable(Touchable.enabled);
			}
		}
	}

	/**
	 * Utility class to describe a {@link Button} that is easily associated with
	 * tooltips.
	 */
	private class TooltipButton extends Button {

		/**
		 * Read at touch time, so changing it later (as the notification list and trait slots do)
		 * takes effect on the next press.
		 */
		protected String tooltipKey;

		public TooltipButton(Skin skin, String tooltipKey) {
			this(skin);
			this.tooltipKey = tooltipKey;
		}

		public TooltipButton(Skin skin) {
			super(skin, "button-tooltip");

			// Enabled explicitly so the row itself receives touches and shows its tooltip.
			setTouchable(Touchable.enabled);
			addListener(new InputListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					// The listener actor is the button itself, so the tooltip is positioned
					// against the whole row, not the child that was hit.
					showTooltip(event.getListenerActor(), tooltipKey);
					// Returning true claims the touch, which is needed for touchUp to be delivered
					// and the tooltip hidden.
					return true;
				}

				@Override
				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
					refreshTooltips();
				}
			});
		}
	}
}
