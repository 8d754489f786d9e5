/*
 * Drives one live village through the shared Village harness to check how notifications reach the
 * HUD: the resource-view bubble for won titles, the notification list in panelModel, prayer and
 * help entries whose image buttons open windows, and the icon groups on a villager's local
 * overlay. The village is opened once for the class and closed after it, and closeAll runs after
 * each test, while world state carries over from test to test. Game state is read and changed
 * inside village.call or village.run, and the submit helper builds and submits notifications the
 * same way.
 */
package net.prideno.sacrifices.hud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Array;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import net.prideno.sacrifices.core.Translator;
import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.Families;
import net.prideno.sacrifices.game.mission.AssignationMission;
import net.prideno.sacrifices.game.notification.Notification;
import net.prideno.sacrifices.game.notification.NotificationBuilder;
import net.prideno.sacrifices.game.notification.NotificationScope;
import net.prideno.sacrifices.game.notification.NotificationType;
import net.prideno.sacrifices.game.stats.PlayerTitle;
import net.prideno.sacrifices.game.tutorial.HelpType;
import net.prideno.sacrifices.ui.content.tutorial.TutorialDialog;
import net.prideno.sacrifices.ui.content.LocalOverlayTable;
import net.prideno.sacrifices.ui.content.NotificationWidget;
import net.prideno.sacrifices.ui.content.notification.AchievementPanel;
import net.prideno.sacrifices.ui.content.notification2.NotificationBubble;
import net.prideno.sacrifices.ui.content.windows.NotificationWindow;
import net.prideno.sacrifices.ui.content.windows.PrayerWindow;

/** Notifications as the HUD shows them: bubbles, the list, modal news, and the icons over a villager. */
public class NotificationsTest {

	/**
	 * Shared by every test, so titles, helps and notifications left by one test are still there in
	 * the next; tests search for an unwon title or an unpassed help instead of naming one.
	 */
	static Village village;
	/**
	 * The game's translator, used to build the exact strings the HUD shows so the assertions match
	 * its text.
	 */
	static Translator t;

	@BeforeClass
	public static void open() {
		village = Village.open();
		t = village.game.localization;
	}

	@AfterClass
	public static void close() {
		village.close();
	}

	@After
	public void closeAll() {
		// Runs after each test, failed ones included, so a window left open does not stand over
		// the next test's taps.
		village.closeAll();
	}

	/**
	 * Builds a notification of the type with the payload and target (null for no target), adds
	 * each scope in order, and submits it; returning the object lets tests match it by identity
	 * against a widget's user object or end it by nulling its payload.
	 */
	static Notification submit(NotificationType type, Object payload, Entity target, NotificationScope... scopes) {
		return village.call(() -> {
			NotificationBuilder builder = NotificationBuilder.begin(type).payload(payload).target(target);
			for (NotificationScope scope : scopes) builder.scope(scope);
			Notification notification = builder.end();
			village.world().notification.submitNotification(notification);
			return notification;
		});
	}

	@Test
	public void aTitleWonShowsABubbleWhoseTouchesTellOfEachTitleAndGiveIt() {
		// A title not won yet
		PlayerTitle won = village.call(() -> {
			// Takes the first title other than None that is neither held nor already pending as
			// Achievement news; it returns null when none is left.
			for (PlayerTitle title : PlayerTitle.AllTitles) {
				if (title != PlayerTitle.None && !village.world().state.hasPlayerTitle(title)
						&& village.world().notification.findNotificationByPayload(NotificationType.Achievement, title) == null) return title;
			}
			return null;
		});
		// Unlocking only queues the title: the loop below checks it is not held until its bubble
		// is touched.
		village.run(() -> village.world().state.unlockPlayerTitle(won));
		// The bubble may also hold titles earlier tests left pending, so its payloads are copied
		// out first and each one is told in turn.
		NotificationBubble bubble = village.call(() -> village.hud().layout.resourceView.bubbles.get(NotificationType.Achievement));
		List<Object> titles = village.call(() -> {
			List<Object> pending = new ArrayList<Object>();
			for (Notification notification : bubble.notifications) pending.add(notification.payload);
			return pending;
		});
		assertTrue(titles.contains(won));
		// Each touch tells of the next title won and gives it; read, the news closes on a touch
		for (Object title : titles) {
			assertFalse(village.world().state.hasPlayerTitle((PlayerTitle) title));
			// The last news may still be fading out over the bubble
			village.until(() -> Village.touchable(Village.find(bubble, ImageButton.class)), 5);
			village.tap(() -> Village.find(bubble, ImageButton.class));
			// The window the tap opened, asserted to be a NotificationWindow.
			NotificationWindow news = village.shows(NotificationWindow.class);
			assertTrue(village.call(() -> Village.texts(Village.find(news, AchievementPanel.class))).contains(t.titleName((PlayerTitle) title)));
			assertTrue(village.world().state.hasPlayerTitle((PlayerTitle) title));
			// The news takes touches only after a while, so a tap before isTouchable holds would
			// not close it.
			village.until(() -> news.isTouchable(), 5);
			village.tap(() -> news);
			village.until(() -> village.window() == null, 5);
		}
		// All told, the bubble goes (to the pool, for the next bubble)
		village.until(() -> village.hud().layout.resourceView.bubbles.get(NotificationType.Achievement) == null, 5);
	}

	@Test
	public void theListShowsSevenNotificationsAndTheQueuedOnesComeInAsOthersEnd() {
		Array<Actor> list = village.hud().layout.panelModel.getChildren();
		List<Notification> mine = new ArrayList<Notification>();
		// Nine global permanent achievements with payloads AllTitles[2] to AllTitles[10]: two more
		// than the seven the list shows, so the eighth and ninth wait in the queue.
		for (int i = 0; i < 9; i++) {
			mine.add(submit(NotificationType.Achievement, PlayerTitle.AllTitles[i + 2], null, NotificationScope.GlobalPermanent));
		}
		assertEquals(7, (int) village.call(() -> list.size));
		// One still waiting ends: it never shows
		Notification waiting = mine.get(8);
		// Nulling the payload is how these tests end a notification; the ninth is ended while
		// still queued, before it ever gets a widget.
		village.run(() -> waiting.payload = null);
		// One shown ends: its place goes to the first one waiting
		Notification shown = village.call(() -> (Notification) list.peek().getUserObject());
		village.run(() -> shown.payload = null);
		// Waits for the ended widget to go and a queued notification to refill the seventh place.
		village.until(() -> list.size == 7 && !shownIn(list, shown), 5);
		// Playing a further second gives the list time to show the ended waiting notification,
		// which it must not.
		village.play(1);
		assertFalse("an ended notification shows", village.call(() -> shownIn(list, waiting)));
		// Ends all nine so no widget of this test stays in the list.
		for (Notification notification : mine) village.run(() -> notification.payload = null);
		village.until(() -> {
			for (Notification notification : mine) if (shownIn(list, notification)) return false;
			return true;
		}, 5);
	}

	/**
	 * A widget shows a notification when its user object is that very object, compared by
	 * identity.
	 */
	static boolean shownIn(Array<Actor> list, Notification notification) {
		for (Actor widget : list) if (widget.getUserObject() == notification) return true;
		return false;
	}

	@Test
	public void anInteractivePrayerShowsInTheListAndItsTouchOpensThePrayerToAnswer() {
		// A hunter at work, as the side panel makes one
		Entity villager = village.call(() -> {
			Entity hunter = village.world().getFirstEntity(Families.ProductionBuilding);
			Entity first = village.world().getFirstEntity(Families.LivingVillager);
			((AssignationMission) ComponentMappers.Mission.get(ComponentMappers.Assignation.get(hunter).assignation).mission).getAssigneds().set(0, first);
			village.world().stats.forceUpdate();
			return first;
		});
		// A prayer comes one time in seven
		village.until(() -> {
			// Each try triggers one personal event for the villager; the loop ends once an
			// interactive prayer notification targets it.
			village.world().event.triggerInteractivePersonalEvent(Array.with(villager), null);
			return village.world().notification.findNotification(NotificationType.InteractivePrayerMission, villager) != null;
		}, 10);
		Notification prayer = village.world().notification.findNotification(NotificationType.InteractivePrayerMission, villager);
		NotificationWidget widget = village.call(() -> {
			// The list widget is found by its user object; null means the prayer is not among the
			// widgets shown.
			for (Actor actor : village.hud().layout.panelModel.getChildren()) if (actor.getUserObject() == prayer) return (NotificationWidget) actor;
			return null;
		});
		assertNotNull(widget);
		village.tap(() -> Village.find(widget, ImageButton.class));
		PrayerWindow window = village.shows(PrayerWindow.class);
		// The prayer window opens on the villager who prayed.
		assertSame(villager, window.selected);
		// Its text before answering, kept to check that the outcome replaces it.
		String asked = village.call(() -> Village.texts(window));
		village.tap(() -> Village.labelled(window, TextButton.class, t.interactionButton(true)));
		// Answered, the prayer ends and its outcome shows
		village.until(() -> village.world().event.getMostImportantPrayer(villager) == null, 5);
		assertFalse(asked.equals(village.call(() -> Village.texts(window))));
		assertFalse(village.call(() -> Village.texts(window)).contains(t.interactionButton(true)));
	}

	@Test
	public void aVillagersNotificationsShowOverItGroupedByIcon() {
		Entity villager = village.call(() -> village.world().getFirstEntity(Families.LivingVillager));
		// Two achievements targeted at one villager with local permanent scope, so both belong to
		// its overlay.
		submit(NotificationType.Achievement, PlayerTitle.Tutorial1, villager, NotificationScope.LocalPermanent);
		submit(NotificationType.Achievement, PlayerTitle.Tutorial2, villager, NotificationScope.LocalPermanent);
		// The overlay of the villager, among those of every villager and building
		LocalOverlayTable overlay = village.call(() -> {
			// Every backdrop child is cast to LocalOverlayTable, and the first one holding an
			// achievement group is taken as the villager's.
			for (Actor actor : village.hud().backdrop.getChildren()) {
				if (((LocalOverlayTable) actor).notificationGroups.containsKey("achievement_ico")) return (LocalOverlayTable) actor;
			}
			return null;
		});
		// Both under one icon
		assertEquals(2, ((Array<?>) overlay.notificationGroups.get("achievement_ico").getUserObject()).size);
		// Food made: a burst of twelve icons that rise and fade
		submit(NotificationType.FoodProduction, null, villager, NotificationScope.LocalTemporary);
		// Counted right after the food notification, so the twelve burst icons are included.
		int icons = village.call(() -> overlay.getChildren().size);
		assertTrue(icons >= 12);
		village.play(4);
		// After four seconds the twelve icons have gone and only the rest remain: with 14 counted,
		// 2 are left.
		assertEquals(icons - 12, (int) village.call(() -> overlay.getChildren().size));
	}

	@Test
	public void aHelpInvitationInTheListShowsItsCardWhichOnceReadLeavesTheList() {
		HelpType help = village.call(() -> {
			// The first help not yet passed, so its invitation is new even after earlier tests.
			for (HelpType type : HelpType.All) if (!village.world().tutorial.hasPassedHelp(type)) return type;
			return null;
		});
		// checkHelp raises the HelpInvitation notification, which is then looked up by its
		// payload.
		village.run(() -> village.world().tutorial.checkHelp(help));
		Notification invitation = village.world().notification.findNotificationByPayload(NotificationType.HelpInvitation, help);
		Actor widget = village.call(() -> {
			for (Actor actor : village.hud().layout.panelModel.getChildren()) if (actor.getUserObject() == invitation) return actor;
			return null;
		});
		village.tap(() -> Village.find(widget, ImageButton.class));
		NotificationWindow card = village.shows(NotificationWindow.class);
		// The card shows the help's translated details inside a TutorialDialog.
		assertTrue(village.call(() -> Village.texts(Village.find(card, TutorialDialog.class))).contains(t.helpDetails(help)));
		village.until(() -> card.isTouchable(), 5);
		village.tap(() -> card);
		village.until(() -> village.window() == null, 5);
		// Read to its close, the help is passed, and its invitation then leaves the list.
		assertTrue(village.world().tutorial.hasPassedHelp(help));
		village.until(() -> !shownIn(village.hud().layout.panelModel.getChildren(), invitation), 5);
	}
}
