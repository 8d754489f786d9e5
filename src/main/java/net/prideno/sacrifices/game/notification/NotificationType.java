/*
 * Models each kind of in-game notification as an enum constant. Its methods give the icon name,
 * optional text, sound and effect names, what focusing it does, and a per-update check that
 * reports whether it should end. Every method reads the Notification's target entity and its
 * untyped payload, and each constant casts the payload to the type it expects, so whoever builds a
 * notification must pair the type with a matching payload. Many types clear the payload in focus
 * and test for a null payload in update, so focusing them ends them on the next update. Several
 * constants delegate to another constant's methods, and some focus handlers submit a follow-up
 * modal notification.
 */
package net.prideno.sacrifices.game.notification;

import com.badlogic.ashley.core.Entity;

import net.prideno.commons.Pair;
import net.prideno.sacrifices.core.Translator;
import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.Families;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.affliction.AfflictionTemplate;
import net.prideno.sacrifices.game.ai.missions.BeAMerchant;
import net.prideno.sacrifices.game.ai.missions.NeighboursArrive;
import net.prideno.sacrifices.game.city.EnemyType;
import net.prideno.sacrifices.game.event.Event;
import net.prideno.sacrifices.game.event.EventComponent;
import net.prideno.sacrifices.game.event.TemporalEvent;
import net.prideno.sacrifices.game.event.prayer.PrayerEvent;
import net.prideno.sacrifices.game.inventory.ItemState;
import net.prideno.sacrifices.game.mission.AssignationComponent;
import net.prideno.sacrifices.game.mission.AssignationMission;
import net.prideno.sacrifices.game.mission.Mission;
import net.prideno.sacrifices.game.production.ProductionComponent;
import net.prideno.sacrifices.game.production.SupplyType;
import net.prideno.sacrifices.game.rarity.Rarity;
import net.prideno.sacrifices.game.rendering.SpriterComponent;
import net.prideno.sacrifices.game.stats.PlayerTitle;
import net.prideno.sacrifices.game.stats.StatSet;
import net.prideno.sacrifices.game.stats.StatsSystem;
import net.prideno.sacrifices.game.tech.Technology;
import net.prideno.sacrifices.game.training.SkillTraining;
import net.prideno.sacrifices.game.training.TrainingComponent;
import net.prideno.sacrifices.game.tutorial.HelpType;
import net.prideno.sacrifices.ui.content.TutorialOverlay;
import net.prideno.sacrifices.ui.content.windows.ExpeditionSelectionWindow;
import net.prideno.sacrifices.ui.content.windows.MerchantWindow;
import net.prideno.sacrifices.ui.content.windows.PrayerWindow;

public enum NotificationType {

	/**
	 * update always returns true, so a Birth notification asks to end on its first update;
	 * focusing highlights the target.
	 */
	Birth {
		@Override
		public final String icon(Notification notification) {
			return "birth_ico";
		}

		@Override
		public final boolean update(GameWorld world, Notification notification, float delta) {
			return true;
		}

		@Override
		public final void focus(GameWorld world, Notification notification) {
			highlight(world, notification.target);
		}

		@Override
		public final String enterSound(Notification notification) {
			return "notifneutral";
		}
	},
	Death {
		@Override
		public final String icon(Notification notification) {
			return "death_ico";
		}

		@Override
		public final boolean update(GameWorld world, Notification notification, float delta) {
			// Stays only while the target exists and is dead; a null target, or one for which
			// world.death no longer reports death, ends it at once.
			return notification.target == null || !world.death.isDead(notification.target);
		}

		@Override
		public final void focus(GameWorld world, Notification notification) {
			highlight(world, notification.target);
		}

		@Override
		public final String text(GameWorld world, Notification notification) {
			return world.app.localization.format("game.notification.death", StatsSystem.getName(notification.target));
		}

		@Override
		public final String enterSound(Notification notification) {
			return "notifbad";
		}
	}, Disease {
		@Override
		public final String icon(Notification notification) {
			return "disease_ico";
		}

		@Override
		public final boolean update(GameWorld world, Notification notification, float delta) {
			Entity e = notification.target;
			// A missing or dead target ends the notification before the affliction lookup runs, so
			// the afflictions of a dead entity are never checked.
			if (e == null || world.death.isDead(e)) {
				return true;
			}
			// The payload must be the AfflictionTemplate the notification was raised for; the
			// notification stays until the target no longer carries that template.
			AfflictionTemplate affliction = (AfflictionTemplate)notification.payload;
			return !world.affliction.hasAffliction(e, affliction);
		}

		@Override
		public final void focus(GameWorld world, Notification notification) {
			highlight(world, notification.target);
		}

		@Override
		public final String text(GameWorld world, Notification notification) {
			AfflictionTemplate affliction = (AfflictionTemplate) notification.payload;
			Translator translator = world.app.localization;
			// The affliction description comes first and the target's name second, matching the
			// argument order of the "game.notification.affliction" pattern.
			return translator.format("game.notification.affliction", translator.afflictionInfo(affliction), StatsSystem.getName(notification.target));
		}

		@Override
		public final String enterSound(Notification notification) {
			return "notifneutral";
		}
	}, Injury {
		@Override
		public final String icon(Notification notification) {
			return "injury_ico";
		}

		@Override
		public final boolean update(GameWorld world, Notification notification, float delta) {
			// Injury shares Disease's update, focus and text, so its payload must also be an
			// AfflictionTemplate; only the icon differs.
			return Disease.update(world, notification, delta);
		}

		@Override
		public final void focus(GameWorld world, Notification notification) {
			Disease.focus(world, notification);
		}

		@Override
		public final String text(GameWorld world, Notification notification) {
			return Disease.text(world, notification);
		}

		@Override
		public final String enterSound(Notification notification) {
			return "notifneutral";
		}
	}, Faith {
		@Override
		public final String icon(Notification notification) {
			return "prayer_ico";
		}

		@Override
		public final boolean update(GameWorld world, Notification notification, float delta) {
			// Faith ends on its first update, and focusing it does nothing.
			return true;
		}

		@Override
		public final void focus(GameWorld world, Notification notification) {
			
		}
	}, Prayer {
		@Override
		public final String icon(Notification notification) {
			return "prayer_ico";
		}

		@Override
		public final boolean update(GameWorld world, Notification notification, float delta) {
			// A null target, a null payload, or an Integer id with no matching entity ends the
			// notification; otherwise it stays while hasOngoingPrayer reports a prayer for the
			// target.
			Entity e = notification.target;
			if (e == null) {
				return true;
			}
			Object payload = notification.payload;
			if (payload == null) {
				return true;
			}
			
			// Only an Integer payload narrows the check to a concrete prayer class; any other
			// non-null payload leaves prayerType null and passes null on to hasOngoingPrayer.
			Class<? extends PrayerEvent> prayerType = null;
			if (payload instanceof Integer) {
				Entity eventEntity = world.findEntityById((Integer)payload);
				if (eventEntity == null) {
					return true;
				}
				
				// The id must name an entity whose EventComponent holds a PrayerEvent, or this
				// cast throws; getClass gives the runtime subclass, not PrayerEvent itself.
				prayerType = ((PrayerEvent) ComponentMappers.Event.get(eventEntity).event).getClass();
			}

			return !world.event.hasOngoingPrayer(e, prayerType);
		}

		@Override
		public final void focus(GameWorld world, Notification notification) {
			highlight(world, notification.target);
		}

		@Override
		public final String text(GameWorld world, Notification notification) {
			// Returns an empty string rather than the null default from the base method.
			return "";
		}
	}, PrayerMission {
		@Override
		public final String icon(Notification notification) {
			return "prayer_ico";
		}

		@Override
		public final boolean update(GameWorld world, Notification notification, float delta) {
			// Uses the same end rule as Prayer: stay while the target has an ongoing prayer of the
			// payload event's class.
			Entity e = notification.target;
			if (e == null) {
				return true;
			}
			Object payload = notification.payload;
			if (payload == null) {
				return true;
			}
			
			Class<? extends PrayerEvent> prayerType = null;
			if (payload instanceof Integer) {
				Entity eventEntity = world.findEntityById((Integer)payload);
				if (eventEntity == null) {
					return true;
				}
				
				prayerType = ((PrayerEvent) ComponentMappers.Event.get(eventEntity).event).getClass();
			}

			return !world.event.hasOngoingPrayer(e, prayerType);
		}

		@Override
		public final void focus(GameWorld world, Notification notification) {
			highlight(world, notification.target);
		}

		@Override
		public final String text(GameWorld world, Notification notification) {
			Object payload = notification.payload;
			// Text needs an Integer payload that still resolves to an entity; otherwise it returns
			// an empty string instead of failing the lookup.
			if (payload == null || !(payload instanceof Integer)) {
				return "";
			}
			
			Entity eventEntity = world.findEntityById((Integer)payload);
			if (eventEntity == null) {
				return "";
			}
			
			Translator translator = world.app.localization;
			Event evt = ComponentMappers.Event.get(eventEntity).event;
			// The event's localized name is argument one and the target's name argument two of the
			// mission pattern.
			return translator.format("game.notification.prayer.mission", translator.eventName(evt), StatsSystem.getName(notification.target));
		}
	}, Homeless {
		@Override
		public final String icon(Notification notification) {
			return "house_ico";
		}

		@Override
		public final boolean update(GameWorld world, Notification notification, float delta) {
			Entity e = notification.target;
			// Ends as soon as the target is gone, has a house, or has no Spriter component; any
			// one of the three is enough.
			return e == null || world.housing.hasHouse(e) || !ComponentMappers.Spriter.has(e);
		}

		@Override
		public final void focus(GameWorld world, Notification notification) {
			highlight(world, notification.target);
		}

		@Override
		public final String text(GameWorld world, Notification notification) {
			return world.app.localization.format("game.notification.homeless", StatsSystem.getName(notification.target));
		}
	}, Training {
		@Override
		public final String icon(Notification notification) {
			return "learnready_ico";
		}

		@Override
		public final boolean update(GameWorld world, Notification notification, float delta) {
			// Training stays until focus clears the payload, which holds the SkillTraining named
			// in the text.
			return notification.payload == null;
		}

		@Override
		public final void focus(GameWorld world, Notification notification) {
			highlight(world, notification.target);
			// Clearing the payload after highlighting is what makes the next update return true.
			notification.payload = null;
		}

		@Override
		public final String text(GameWorld world, Notification notification) {
			Translator translator = world.app.localization;
			return translator.format("game.notification.training", StatsSystem.getName(notification.target), translator.trainingName((SkillTraining)notification.payload));
		}

		@Override
		public final String enterSound(Notification notification) {
			return "notifneutral";
		}
	}, MaxTraining {
		@Override
		public final String icon(Notification notification) {
			return "learnmax_ico";
		}

		@Override
		public final boolean update(GameWorld world, Notification notification, float delta) {
			// Walks target, then its StatSet, then the assignation center, then that center's
			// TrainingComponent; a missing link at any step ends the notification.
			Entity e = notification.target;
			if (e == null) {
				return true;
			}
			StatSet staff = world.stats.getStats(e);
			if (staff == null) {
				return true;
			}
			Entity assignation = staff.assignationCenter;
			if (assignation == null) {
				return true;
			}
			TrainingComponent tc = ComponentMappers.Training.get(assignation);
			if (tc == null) {
				return true;
			}
			// Stays while the center is still training the skill in the payload; once tc.skill
			// changes to anything else, compared by reference, the notification ends.
			SkillTraining request = (SkillTraining) notification.readPayload();
			return tc.skill != request;
		}

		@Override
		public final void focus(GameWorld world, Notification notification) {
			highlight(world, notification.target);
		}

		@Override
		public final String text(GameWorld world, Notification notification) {
			Translator translator = world.app.localization;
			return translator.format("game.notification.maxtraining", StatsSystem.getName(notification.target), translator.trainingName((SkillTraining)notification.payload));
		}

		@Override
		public final String enterSound(Notification notification) {
			return "notifneutral";
		}
	}, ResourceLootReceived {
		
		@Override
		public final String icon(Notification notification) {
			return null;
		}

		@Override
		public final boolean update(GameWorld world, Notification notification, float delta) {
			// Stays until focus has consumed the loot payload.
			return notification.payload == null;
		}

		@Override
		public final void focus(GameWorld world, Notification notification) {
			// The payload is a Pair of SupplyType and amount, for example (Wood, 12.0); focus
			// passes 12.0 to Wood.addProduction and then clears the payload, which ends the
			// notification.
			Pair<SupplyType, Float> payload = readPayload(notification.payload);
			
			SupplyType type = payload.first;
			// Unboxing the Float into a float requires the pair's second element to be non-null.
			float amount = payload.second;
			
			type.addProduction(world, amount);
			
			notification.payload = null;
		}

		@Override
		public final String text(GameWorld world, Notification notification) {
			
			Pair<SupplyType, Float> payload = readPayload(notification.payload);
			
			float amount = payload.second;
			StatsSystem.getName(notification.target);
			return Translator.resourceReadyDetails();
		}
		
		// Unchecked cast; the pair's element types are only checked when first and second are used
		// as SupplyType and Float.
		private Pair<SupplyType, Float> readPayload(Object payload) {
			return (Pair<SupplyType, Float>)payload;
		}
		
	}, ResourceLootReady {
		
		@Override
		public final String icon(Notification notification) {
			return null;
		}

		@Override
		public final boolean update(GameWorld world, Notification notification, float delta) {
			// Ends once focus has handed its payload on.
			return notification.payload == null;
		}

		@Override
		public final void focus(GameWorld world, Notification notification) {
			highlight(world, notification.target);
			// Focus passes the same target and payload to a new light, modal ResourceLootReceived
			// notification. It clears this payload only after that, because clearing first would
			// hand null to the follow-up.
			world.notification.submitNotification(NotificationBuilder.begin(ResourceLootReceived).weight(NotificationWeight.Light).target(notification.target).payload(notification.payload).scope(NotificationScope.Modal)
					.end());
			notification.payload = null;
		}

		@Override
		public final String text(GameWorld world, Notification notification) {
			return world.app.localization.format("game.notification.resourceReady", StatsSystem.getName(notification.target));
		}

		@Override
		public final String enterSound(Notification notification) {
			return "notifneutral";
		}
	}, ItemLootReceived {
		
		@Override
		public final String icon(Notification notification) {
			return null;
		}

		@Override
		public final boolean update(GameWorld world, Notification notification, float delta) {
			// Ends on its first update; the item itself is only created when focus runs.
			return true;
		}

		@Override
		public final void focus(GameWorld world, Notification notification) {
			// The payload must be a Pair of Rarity and ItemState, which entityFactory.createItem
			// turns into a new item.
			Pair<Rarity, ItemState> payload = readPayload(notification.payload);
			
			Rarity rarity = payload.first;
			ItemState state = payload.second;

			world.entityFactory.createItem(rarity, state);
		}

		@Override
		public final String text(GameWorld world, Notification notification) {
			
			readPayload(notification.payload);
			
			StatsSystem.getName(notification.target);
			return Translator.itemReadyDetails();
		}
		
		private Pair<Rarity, ItemState> readPayload(Object payload) {
			return (Pair<Rarity, ItemState>)payload;
		}
		
	}, ItemLootReady {
		
		@Override
		public final String icon(Notification notification) {
			return null;
		}

		@Override
		public final boolean update(GameWorld world, Notification notification, float delta) {
			// Delegates to ResourceLootReady.update, whose rule is a plain null-payload test, so
			// this too waits for focus to clear the payload.
			return ResourceLootReady.update(world, notification, delta);
		}

		@Override
		public final void focus(GameWorld world, Notification notification) {
			highlight(world, notification.target);
			// Mirrors ResourceLootReady: first a modal ItemLootReceived with the same payload,
			// then the payload is cleared.
			world.notification.submitNotification(NotificationBuilder.begin(ItemLootReceived).weight(NotificationWeight.Light).target(notification.target).payload(notification.payload).scope(NotificationScope.Modal)
					.end());
			notification.payload = null;
		}

		@Override
		public final String text(GameWorld world, Notification notification) {
			return world.app.localization.format("game.notification.itemReady", StatsSystem.getName(notification.target));
		}

		@Override
		public final String enterSound(Notification notification) {
			return "notifneutral";
		}
	}, ProductionWaiting {
		@Override
		public final String icon(Notification notification) {
			return "idleproducer_ico";
		}

		@Override
		public final boolean update(GameWorld world, Notification notification, float delta) {
			Entity e = notification.target;
			if (e == null) {
				return true;
			}
			ProductionComponent pc = ComponentMappers.Production.get(e);
			// Stays only while the target's production time is negative; a missing
			// ProductionComponent, or a time of 0 or more, ends it.
			return pc == null || pc.time >= 0f;
		}

		@Override
		public final void focus(GameWorld world, Notification notification) {
			// Moves the camera to the producer instead of highlighting it.
			world.camera.setTarget(notification.target);
		}
	}, ProductionWaitingAct {
		@Override
		public final String icon(Notification notification) {
			return "idleproducer_ico";
		}

		@Override
		public final boolean update(GameWorld world, Notification notification, float delta) {
			// Each update also drives the target's glow, so a missing target or Spriter component
			// ends the notification without touching any glow.
			Entity e = notification.target;
			if (e == null) {
				return true;
			}
			SpriterComponent spriterComponent = ComponentMappers.Spriter.get(e);
			if (spriterComponent == null) {
				return true;
			}
			// Highlighting the target by any route restarts production: time is set to 0 and the
			// glow is cleared in the same update that ends the notification.
			if (world.highlight.getHighlighted() == e) {
				// A time of 0 satisfies pc.time >= 0, the same state that ProductionWaiting treats
				// as ended.
				world.production.setTime(e, 0f);
				spriterComponent.glowing = false;
				return true;
			}
			ProductionComponent pc = ComponentMappers.Production.get(e);
			// Written as !(time >= 0f), so a NaN time also counts as waiting, since every
			// comparison with NaN is false.
			if (pc != null && !(pc.time >= 0f)) {
				spriterComponent.glowing = true;
				return false;
			}
			// The glow is switched off on both ending paths that have a Spriter component, so the
			// entity stops glowing when the notification ends.
			spriterComponent.glowing = false;
			return true;
		}

		@Override
		public final void focus(GameWorld world, Notification notification) {
			// Focus only resets the time; the next update then sees time >= 0 and clears the glow
			// itself.
			world.production.setTime(notification.target, 0f);
		}
	}, FoodProduction {
		@Override
		public final String icon(Notification notification) {
			return "food_ico";
		}

		@Override
		public final boolean update(GameWorld world, Notification notification, float delta) {
			// Ends on its first update; its enter sound is "production_ready", which Herbs, Wood
			// and Stone reuse.
			return true;
		}

		@Override
		public final void focus(GameWorld world, Notification notification) {
			highlight(world, notification.target);
		}

		@Override
		public final String enterSound(Notification notification) {
			return "production_ready";
		}
	}, HerbsProduction {
		@Override
		public final String icon(Notification notification) {
			return "plant_ico";
		}

		@Override
		public final boolean update(GameWorld world, Notification notification, float delta) {
			return true;
		}

		@Override
		public final void focus(GameWorld world, Notification notification) {
			// Herbs, Wood and Stone production reuse FoodProduction's focus and enter sound, so
			// only their icons differ.
			NotificationType.FoodProduction.focus(world, notification);
		}

		@Override
		public final String enterSound(Notification notification) {
			return FoodProduction.enterSound(notification);
		}
	}, WoodProduction {
		@Override
		public final String icon(Notification notification) {
			return "wood_ico";
		}

		@Override
		public final boolean update(GameWorld world, Notification notification, float delta) {
			return true;
		}

		@Override
		public final void focus(GameWorld world, Notification notification) {
			NotificationType.FoodProduction.focus(world, notification);
		}

		@Override
		public final String enterSound(Notification notification) {
			return FoodProduction.enterSound(notification);
		}
	}, StoneProduction {
		@Override
		public final String icon(Notification notification) {
			return "rock_ico";
		}

		@Override
		public final boolean update(GameWorld world, Notification notification, float delta) {
			return true;
		}

		@Override
		public final void focus(GameWorld world, Notification notification) {
			NotificationType.FoodProduction.focus(world, notification);
		}

		@Override
		public final String enterSound(Notification notification) {
			return FoodProduction.enterSound(notification);
		}
	}, NoAssignation {
		@Override
		public final String icon(Notification notification) {
			return "emptybuilding_ico";
		}

		@Override
		public final boolean update(GameWorld world, Notification notification, float delta) {
			Entity e = notification.target;
			if (e == null) {
				return true;
			}

			// A null target, or one without an AssignationComponent, ends the notification.
			AssignationComponent ac = ComponentMappers.Assignation.get(e);

			if (ac == null) {
				return true;
			}

			Entity assignation = ac.assignation;
			// Precondition: the assignation entity must have a mission component holding an
			// AssignationMission; the cast fails for any other mission type.
			Mission mission = ComponentMappers.Mission.get(assignation).mission;
			AssignationMission am = (AssignationMission) mission;

			// Ends once a slot of the assignation mission is filled. It stays while every slot is
			// empty, and also when there are no slots.
			for (Entity assigned : am.getAssigneds()) {
				if (assigned != null) {
					return true;
				}
			}
			return false;
		}

		@Override
		public final void focus(GameWorld world, Notification notification) {
			highlight(world, notification.target);
		}

		@Override
		public final String enterSound(Notification notification) {
			return "notifneutral";
		}
	}, LowInactives {
		@Override
		public final String icon(Notification notification) {
			return "idleworker_ico";
		}

		@Override
		public final boolean update(GameWorld world, Notification notification, float delta) {
			// Stays while world.state reports too few inactives; focus does nothing, so only that
			// state can end it.
			return !world.state.isTooFewInactives();
		}

		@Override
		public final void focus(GameWorld world, Notification notification) {
		}

		@Override
		public final String text(GameWorld world, Notification notification) {
			return world.app.localization.translate("game.notification.noinactives");
		}
	}, Fire {
		@Override
		public final String icon(Notification notification) {
			return "fire_ico";
		}

		@Override
		public final boolean update(GameWorld world, Notification notification, float delta) {
			Entity e = notification.target;
			// Ends when the target is gone or world.fire no longer reports it burning.
			return e == null || !world.fire.isOnFire(e);
		}

		@Override
		public final void focus(GameWorld world, Notification notification) {
			highlight(world, notification.target);
		}

		@Override
		public final String text(GameWorld world, Notification notification) {
			return world.app.localization.format("game.notification.fire", StatsSystem.getName(notification.target));
		}
	}, Achievement {
		@Override
		public final String icon(Notification notification) {
			return "achievement_ico";
		}

		@Override
		public final boolean update(GameWorld world, Notification notification, float delta) {
			// Stays until focus clears the PlayerTitle payload.
			return notification.readPayload() == null;
		}

		@Override
		public final void focus(GameWorld world, Notification notification) {
			// The title is read before the payload is cleared, because the two calls that follow
			// both need it.
			PlayerTitle title = (PlayerTitle) notification.readPayload();
			
			// updateOrSubmitNotification is used for the modal TitleUnlocked notification, and its
			// payload is the same PlayerTitle.
			world.notification.updateOrSubmitNotification(NotificationBuilder.begin(NotificationType.TitleUnlocked).scope(NotificationScope.Modal).payload(title).end());
			
			// Unlocking happens in focus, so the title is granted when the achievement
			// notification is focused, not when it is raised.
			world.state.doUnlockPlayerTitle(title);
			
			notification.payload = null;
		}

		@Override
		public final String text(GameWorld world, Notification notification) {
			return world.app.localization.achievementNotification((PlayerTitle) notification.payload);
		}

		@Override
		public final String enterSound(Notification notification) {
			return "notifgood";
		}
	}, TitleUnlocked {
		@Override
		public final String icon(Notification notification) {
			return null;
		}

		@Override
		public final boolean update(GameWorld world, Notification notification, float delta) {
			// Ends once its own focus clears the payload.
			return notification.readPayload() == null;
		}

		@Override
		public final void focus(GameWorld world, Notification notification) {
			notification.payload = null;
		}
	}, TutorialGoal {
		@Override
		public final String icon(Notification notification) {
			return "quest_ico";
		}

		@Override
		public final boolean update(GameWorld world, Notification notification, float delta) {
			// update never reports an end, so a TutorialGoal does not end through update; clearing
			// the payload in focus does not change that, and text then returns null.
			return false;
		}

		@Override
		public final void focus(GameWorld world, Notification notification) {
			notification.payload = null;
		}

		@Override
		public final String text(GameWorld world, Notification notification) {
			// The payload is the goal's display text, cast straight to String.
			return (String) notification.payload;
		}

		@Override
		public final String exitSound(Notification notification) {
			// The only type that overrides exitSound.
			return "notifgood";
		}
	}, HelpInvitation {
		@Override
		public final String icon(Notification notification) {
			return "tutorial_ico";
		}

		@Override
		public final boolean update(GameWorld world, Notification notification, float delta) {
			// The payload is a HelpType; the invitation stays until the tutorial reports that help
			// as passed.
			HelpType helpType = (HelpType) notification.readPayload();
			return world.tutorial.hasPassedHelp(helpType);
		}

		@Override
		public final void focus(GameWorld world, Notification notification) {
			HelpType helpType = (HelpType) notification.readPayload();
			// Focusing opens the help itself; the invitation stays until that help is passed.
			world.tutorial.showHelp(helpType);
		}

		@Override
		public final String text(GameWorld world, Notification notification) {
			HelpType helpType = (HelpType) notification.readPayload();
			Translator translator = world.app.localization;
			return translator.format("game.help.invitation", translator.helpTitle(helpType));
		}
	}, Help {
		@Override
		public final String icon(Notification notification) {
			return null;
		}

		@Override
		public final boolean update(GameWorld world, Notification notification, float delta) {
			// Same end rule as HelpInvitation, but focus marks the help as passed through passHelp
			// instead of showing it.
			HelpType helpType = (HelpType) notification.readPayload();
			return world.tutorial.hasPassedHelp(helpType);
		}

		@Override
		public final void focus(GameWorld world, Notification notification) {
			HelpType helpType = (HelpType) notification.readPayload();
			world.tutorial.passHelp(helpType);
		}

	}, Blessing {
		@Override
		public final String icon(Notification notification) {
			// The payload is a Pair whose first element is an icon prefix, so a prefix "x" gives
			// "x_ico".
			return ((Pair<String, Float>)notification.payload).first + "_ico";
		}

		@Override
		public final boolean update(GameWorld world, Notification notification, float delta) {
			// The pair's second element is a countdown kept inside the payload itself.
			Pair<String, Float> payload = (Pair<String, Float>) notification.payload;
			
			Float timer = payload.second;
			// The first update only seeds the countdown at 10 and does not subtract that update's
			// delta. With delta 0.5 on every call, the timer reads 10, 9.5, and so on, reaching 0
			// and ending on the 21st update.
			if (timer == null) {
				timer = 10f;
			} else {
				timer -= delta;
			}
			
			// Float is immutable and timer -= delta creates a new boxed value, so it must be
			// written back into the pair for the countdown to persist.
			payload.second = timer;
			
			return timer <= 0f;
		}

		@Override
		public final void focus(GameWorld world, Notification notification) {
			
		}

		@Override
		public final String effect(Notification notification) {
			// The only type that overrides effect.
			return "Jade_fire1";
		}
	}, TechnologyUnlocked {
		@Override
		public final String icon(Notification notification) {
			return null;
		}

		@Override
		public final boolean update(GameWorld world, Notification notification, float delta) {
			// Casting null succeeds, so a null payload ends the notification; a non-null payload
			// of another type fails the cast.
			Technology technology = (Technology) notification.readPayload();
			return technology == null;
		}

		@Override
		public final void focus(GameWorld world, Notification notification) {
			notification.payload = null;
		}
	}, Sacrifice {
		@Override
		public final String icon(Notification notification) {
			return null;
		}

		@Override
		public final boolean update(GameWorld world, Notification notification, float delta) {
			// Ends once focus clears the payload.
			return notification.readPayload() == null;
		}

		@Override
		public final void focus(GameWorld world, Notification notification) {
			notification.payload = null;
		}
	}, GameLost {
		@Override
		public final String icon(Notification notification) {
			return null;
		}

		@Override
		public final boolean update(GameWorld world, Notification notification, float delta) {
			// update never reports an end, so this notification does not end through update.
			return false;
		}

		@Override
		public final void focus(GameWorld world, Notification notification) {
			// Focusing it hands over to the application's game-lost handling.
			world.app.onGameLost();
		}
	}, ExpeditionEnded {
		@Override
		public final String icon(Notification notification) {
			return "expedition_ico";
		}

		@Override
		public final boolean update(GameWorld world, Notification notification, float delta) {
			// A missing target or EventComponent ends the notification; otherwise it ends once the
			// target's event has a result.
			Entity e = notification.target;
			if (e == null) {
				return true;
			}
			
			EventComponent ec = ComponentMappers.Event.get(e);
			if (ec == null) {
				return true;
			}
			
			return ec.event.hasResult();
		}

		@Override
		public final void focus(GameWorld world, Notification notification) {
			// When the game screen has no gameUi, focus does nothing.
			TutorialOverlay overlay = world.app.screenManager.getGame().gameUi;
			if (overlay != null) {
				// Open the expedition window filtered on ended expeditions
				ExpeditionSelectionWindow expeditionWindow = overlay.windowManager.getExpeditionSelectionWindow();
				expeditionWindow.setFilter(ExpeditionSelectionWindow.ExpeditionStateFilter.Ended);
				overlay.setSelectionListener(expeditionWindow);
			}
		}
	}, ExpeditionResult {
		@Override
		public final String icon(Notification notification) {
			return null;
		}

		@Override
		public final boolean update(GameWorld world, Notification notification, float delta) {
			// Ends once focus clears the payload.
			return notification.payload == null;
		}

		@Override
		public final void focus(GameWorld world, Notification notification) {
			notification.payload = null;
		}
	}, CraftEnded {
		@Override
		public final String icon(Notification notification) {
			return "craftready_ico";
		}

		@Override
		public final boolean update(GameWorld world, Notification notification, float delta) {
			Entity e = notification.target;
			// Stays while a CraftEndedAct notification for the same target can still be found, so
			// both end together.
			return e == null || world.notification.findNotification(NotificationType.CraftEndedAct, e) == null;
		}

		@Override
		public final void focus(GameWorld world, Notification notification) {
			// Focus moves the camera to the crafter instead of highlighting it.
			world.camera.setTarget(notification.target);
		}
	}, CraftResult {
		@Override
		public final String icon(Notification notification) {
			return null;
		}

		@Override
		public final boolean update(GameWorld world, Notification notification, float delta) {
			// Ends once focus clears the Object[] result payload it received from CraftEndedAct.
			return notification.payload == null;
		}

		@Override
		public final void focus(GameWorld world, Notification notification) {
			notification.payload = null;
		}
	}, InteractivePrayerMission {
		@Override
		public final String icon(Notification notification) {
			return "interactiveprayer_ico";
		}

		@Override
		public final boolean update(GameWorld world, Notification notification, float delta) {
			// A null target, a null payload, a non-Integer payload, or an id with no entity ends
			// it; otherwise it stays until the event reports a result.
			Entity e = notification.target;
			if (e == null) {
				return true;
			}
			Object payload = notification.payload;

			if (payload == null) {
				return true;
			}

			if (payload instanceof Integer) {
				Entity eventEntity = world.findEntityById((Integer) payload);

				if (eventEntity == null) {
					return true;
				}

				Event evt = ComponentMappers.Event.get(eventEntity).event;
				return evt.hasResult();
			} else {
				return true;
			}
		}

		@Override
		public final void focus(GameWorld world, Notification notification) {
			Entity e = notification.target;
			highlight(world, e);

			TutorialOverlay overlay = world.app.screenManager.getGame().gameUi;
			if (overlay != null) {
				// Open PrayerWindow and feed its selected entity
				PrayerWindow prayerWindow = overlay.windowManager.getPrayerWindow();
				// The prayer window's selection is set before the window becomes the selection
				// listener, so it opens on this target.
				prayerWindow.selected = e;
				overlay.setSelectionListener(prayerWindow);
			}
		}

		@Override
		public final String text(GameWorld world, Notification notification) {
			Object payload = notification.payload;
			// Text needs an Integer payload that resolves to an event entity; otherwise it returns
			// an empty string.
			if (payload == null || !(payload instanceof Integer)) {
				return "";
			}

			Entity eventEntity = world.findEntityById((Integer) payload);
			if (eventEntity == null) {
				return "";
			}

			Translator translator = world.app.localization;
			// The event must be a TemporalEvent, whose remaining time fills the third argument
			// after the event name and the target name.
			TemporalEvent evt = (TemporalEvent) ComponentMappers.Event.get(eventEntity).event;
			return translator.format("game.notification.interactiveprayer.mission", translator.eventName(evt), StatsSystem.getName(notification.target), translator.hoursMinutesSecondsFloat(evt.getTimeRemaining()));
		}
	}, CraftEndedAct {
		@Override
		public final String icon(Notification notification) {
			return "craft_ico";
		}

		@Override
		public final boolean update(GameWorld world, Notification notification, float delta) {
			// A null target ends the notification at once.
			Entity e = notification.target;
			if (e == null) {
				return true;
			}
			// Highlighting the target by any route runs focus inside update, which clears the
			// payload. The null check below then sees null in the same call, so the glow turns off
			// and the notification ends in that same update.
			if (world.highlight.getHighlighted() == e) {
				focus(world, notification);
			}

			// Animate entity
			boolean triggered = notification.readPayload() == null;

			SpriterComponent spriterComponent = ComponentMappers.Spriter.get(e);
			if (spriterComponent != null) {
				spriterComponent.glowing = !triggered;
			}

			return triggered;
		}

		@Override
		public final void focus(GameWorld world, Notification notification) {
			// Give payload as result
			Object[] result = (Object[]) notification.readPayload();
			// The craft result is passed on through updateOrSubmitNotification as a modal
			// CraftResult, and CraftEnded ends once this notification can no longer be found.
			world.notification.updateOrSubmitNotification(NotificationBuilder.begin(CraftResult).scope(NotificationScope.Modal).payload(result).end());
			notification.payload = null;
		}
	}, Enemies {
		@Override
		public final String icon(Notification notification) {
			// The payload must be a non-null EnemyType, because a switch on null throws. Thief and
			// Zealot have their own icons; every other value gets the cannibals icon.
			EnemyType type = (EnemyType) notification.readPayload();
			switch (type) {
			case Thief:
				return "thieves_ico";
			case Zealot:
				return "zealots_ico";
			default:
				return "cannibals_ico";
			}
		}

		@Override
		public final boolean update(GameWorld world, Notification notification, float delta) {
			EnemyType type = (EnemyType) notification.readPayload();
			// Stays while world.state counts more than zero enemies of the payload's type.
			return world.state.getTotalEnemies(type) <= 0;
		}

		@Override
		public final void focus(GameWorld world, Notification notification) {
		}

		@Override
		public final String text(GameWorld world, Notification notification) {
			EnemyType type = (EnemyType) notification.readPayload();
			// The enemy count is read fresh on every call, so the text follows the current total.
			int count = world.state.getTotalEnemies(type);
			Translator translator = world.app.localization;
			return translator.enemiesNotification(type, count);
		}

		@Override
		public final String enterSound(Notification notification) {
			return "under_attack";
		}
	}, Neighbours {
		@Override
		public final String icon(Notification notification) {
			return "newcomers_ico";
		}

		@Override
		public final boolean update(GameWorld world, Notification notification, float delta) {
			// Stays while any NeighboursArrive mission exists in the world, not only one tied to
			// this notification's target.
			Mission m = world.mission.findMissionOfType(NeighboursArrive.class);
			return m == null;
		}

		@Override
		public final void focus(GameWorld world, Notification notification) {
			// Find any neighbour to focus on
			Entity e = world.getFirstEntity(Families.Neighbour);

			highlight(world, e);
		}

		@Override
		public final String text(GameWorld world, Notification notification) {
			return world.app.localization.translate("game.notification.newcomers");
		}
	}, Merchant {
		@Override
		public final String icon(Notification notification) {
			return "trader_ico";
		}

		@Override
		public final boolean update(GameWorld world, Notification notification, float delta) {
			// Stays only while the trader's mission is in the Come or Wait state; a missing trader
			// or another current mission ends it.
			BeAMerchant merchantMission = getMission(world, notification.target);
			if (merchantMission == null) {
				return true;
			}

			BeAMerchant.MerchantState merchantState = merchantMission.getState();
			return merchantState != BeAMerchant.MerchantState.Come && merchantState != BeAMerchant.MerchantState.Wait;
		}

		@Override
		public final void focus(GameWorld world, Notification notification) {
			Entity trader = notification.target;

			BeAMerchant merchantMission = getMission(world, trader);
			// The merchant window opens only once the state is past Come; the trader is
			// highlighted either way.
			if (merchantMission != null && merchantMission.getState() != BeAMerchant.MerchantState.Come) {
				TutorialOverlay overlay = world.app.screenManager.getGame().gameUi;
				if (overlay != null) {
					// Open MerchantWindow and feed its entity
					MerchantWindow merchantWindow = overlay.windowManager.getMerchantWindow();
					merchantWindow.entity = trader;
					overlay.setSelectionListener(merchantWindow);
				}
			}

			highlight(world, trader);
		}

		@Override
		public final String text(GameWorld world, Notification notification) {
			BeAMerchant merchantMission = getMission(world, notification.target);
			if (merchantMission == null) {
				return "";
			}
			// While the merchant is coming, a plain message is shown. After that, the message
			// includes the remaining time formatted as minutes and seconds.
			if (merchantMission.getState() == BeAMerchant.MerchantState.Come) {
				return world.app.localization.translate("game.notification.merchant");
			} else {
				Translator translator = world.app.localization;
				return translator.format("game.notification.merchant.ready", translator.minutesSecondsFloat(merchantMission.getTimeRemaining()));
			}
		}

		// Returns the trader's current mission only when it is a BeAMerchant; a null trader, no
		// mission, or any other mission type gives null.
		private BeAMerchant getMission(GameWorld world, Entity trader) {
			if (trader == null) {
				return null;
			}
			
			Mission currentMission = world.mission.getCurrentMission(trader);
			return currentMission == null
					|| !(currentMission instanceof BeAMerchant)
					? null
							: (BeAMerchant) currentMission;

		}
	}, LocalEnemies {
		// LocalEnemies reuses every Enemies method, so its payload must also be an EnemyType and
		// it shares the same end rule and sound.
		@Override
		public final String icon(Notification notification) {
			return Enemies.icon(notification);
		}

		@Override
		public final boolean update(GameWorld world, Notification notification, float delta) {
			return Enemies.update(world, notification, delta);
		}

		@Override
		public final void focus(GameWorld world, Notification notification) {
			Enemies.focus(world, notification);
		}

		@Override
		public final String text(GameWorld world, Notification notification) {
			return Enemies.text(world, notification);
		}

		@Override
		public final String enterSound(Notification notification) {
			return Enemies.enterSound(notification);
		}

	}, ResourceLoss {
		@Override
		public final String icon(Notification notification) {
			// Picks the icon from the first element of an Object[] payload. For example {Wood,
			// ...} gives "wood_ico" through WoodProduction, and a material type gives its craft
			// icon.
			Object payload = notification.readPayload();
			if (payload != null && payload instanceof Object[]) {
				Object[] payloadArray = (Object[]) payload;
				if (payloadArray.length > 0) {
					Object firstItem = payloadArray[0];
					if (firstItem != null && firstItem instanceof SupplyType) {
						SupplyType type = (SupplyType) firstItem;
						switch (type) {
						case Food:
							return FoodProduction.icon(notification);
						case Herbs:
							return HerbsProduction.icon(notification);
						case Wood:
							return WoodProduction.icon(notification);
						case Stone:
							return StoneProduction.icon(notification);
						case CommonMaterials:
							return "craftcommon_ico";
						case UncommonMaterials:
							return "craftrare_ico";
						case EpicMaterials:
							return "craftepic_ico";
						default:
							break;
						}
					}
				}
			}
			// Any other payload falls back to TutorialGoal's "quest_ico", including null, an empty
			// array, a first element that is not a SupplyType, or an unlisted SupplyType.
			return TutorialGoal.icon(notification);
		}

		@Override
		public final boolean update(GameWorld world, Notification notification, float delta) {
			// Ends on its first update; focus highlights the target only when there is one.
			return true;
		}

		@Override
		public final void focus(GameWorld world, Notification notification) {
			Entity e = notification.target;
			if (e != null) {
				highlight(world, e);
			}
		}
	}, ResourceGain {
		@Override
		public final String icon(Notification notification) {
			// ResourceGain reuses ResourceLoss for its icon, end rule and focus, so both expect
			// the same Object[] payload.
			return ResourceLoss.icon(notification);
		}

		@Override
		public final boolean update(GameWorld world, Notification notification, float delta) {
			return ResourceLoss.update(world, notification, delta);
		}

		@Override
		public final void focus(GameWorld world, Notification notification) {
			ResourceLoss.focus(world, notification);
		}
	};

	/**
	 * Returns an icon name; several types return null here.
	 */
	public abstract String icon(Notification notification);

	/**
	 * Runs the type's focus action; many types end themselves by clearing the payload here so
	 * their update then sees null.
	 */
	public abstract void focus(GameWorld world, Notification notification);

	/**
	 * Returns true when the notification should end; delta is passed through unchanged, and
	 * Blessing subtracts it from its countdown.
	 */
	public abstract boolean update(GameWorld world, Notification notification, float delta);

	/**
	 * The default is null; types that show text override it, and some return an empty string
	 * instead.
	 */
	public String text(GameWorld world, Notification notification) {
		return null;
	}

	public String effect(Notification notification) {
		return null;
	}

	public String enterSound(Notification notification) {
		return null;
	}

	public String exitSound(Notification notification) {
		return null;
	}

	/**
	 * Sets the world's highlighted entity, which ProductionWaitingAct and CraftEndedAct compare
	 * against their target on each update.
	 */
	protected void highlight(GameWorld world, Entity e) {
		world.highlight.setHighlighted(e);
	}

}
