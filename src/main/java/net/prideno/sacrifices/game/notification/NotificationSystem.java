/*
 * Keeps the active notifications for the nation entity and tells registered listeners when one is
 * added, updated or removed. The list lives in the nation's NotificationsComponent and is bound
 * when the nation registers; the lookup and submit methods rely on that binding having happened.
 * On each buffered tick, every notification's type decides whether it has finished. An entity
 * listener drops notifications whose target entity leaves the engine. Removal reports to listeners
 * before the notification leaves the list.
 */
package net.prideno.sacrifices.game.notification;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntityListener;
import com.badlogic.ashley.core.Family;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.SnapshotArray;

import net.prideno.sacrifices.game.BufferedFastForwardableSystem;
import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.NationRegistration;

public class NotificationSystem extends BufferedFastForwardableSystem {

	/**
	 * Not owned here: it is the nation component's own array, assigned in the registration
	 * callback, so edits made here are what that component stores.
	 */
	private Array<Notification> notifications;
	private final SnapshotArray<NotificationListener> notifiers;
	private final Array<Notification> tmp;

	private final EntityListener cleanUpListener;

	public NotificationSystem(GameWorld game, float interval) {
		super(game, interval);

		notifiers = new SnapshotArray<>(NotificationListener.class);
		tmp = new Array<>();

		game.registerForNation(new NationRegistration() {
			@Override
			public void register(Entity entity) {
				notifications = ComponentMappers.Notifications.get(entity).notifications;
				// Runs one zero-delta pass right away, so notifications loaded with the nation are
				// checked before the first interval elapses.
				updateBuffered(0f);
			}
		});
		
		cleanUpListener = new EntityListener() {
			@Override
			public void entityAdded(Entity entity) {}
			
			@Override
			public void entityRemoved(Entity entity) {
				Array<Notification> notifications = NotificationSystem.this.notifications;
				if (notifications != null) {
					Notification notification;
					// Walks backwards so that removeIndex does not shift entries that have not
					// been visited yet.
					for (int i = notifications.size - 1; i >= 0; i--) {
						notification = notifications.get(i);
						if (notification.target == entity) {
							unnotify(notification);
							notifications.removeIndex(i);
						}
					}
				}
			}
		};
	}

	@Override
	public void addedToEngine(Engine engine) {
		super.addedToEngine(engine);
		// An empty Family matches every entity, so the removal of any entity is seen.
		engine.addEntityListener(Family.all().get(),0, cleanUpListener);
	}

	@Override
	public void removedFromEngine(Engine engine) {
		engine.removeEntityListener(cleanUpListener);
		super.removedFromEngine(engine);
	}

	@Override
	public void updateBuffered(float deltaTime) {
		Array<Notification> notifications = this.notifications;
		
		Notification ntf;
		int size = notifications.size;
		for (int i=0; i<size; i++) {
			ntf = notifications.get(i);
			// update returns true when the type considers the notification finished.
			if (ntf.update(game, deltaTime)) {
				removeNotification(ntf);
				
				// The array shrank: step back so the next notification is not skipped
				i--;
				size--;
			}
		}
	}

	/**
	 * Returns the shared tmp array, cleared and refilled on every call; callers must copy it if
	 * they need the result after another call.
	 */
	public Array<Notification> getNotifications(Entity target) {
		Array<Notification> tmp = this.tmp;
		tmp.clear();

		for (Notification notification : notifications) {
			if (notification.target == target) {
				tmp.add(notification);
			}
		}
		
		return tmp;
	}

	public void submitNotification(Notification notification) {
		notifications.add(notification);
		
		notify(notification);
	}
	
	public void updateNotification(Notification notification) {
		notifyUpdate(notification);
	}

	public void removeNotification(Notification notification) {
		unnotify(notification);

		// Identity comparison: only this exact instance is removed.
		notifications.removeValue(notification, true);
	}

	public boolean tryRemoveNotification(NotificationType type, Entity target) {
		Notification found = findNotification(type, target);

		if (found == null) {
			return false;
		}

		removeNotification(found);
		return true;
	}

	public boolean hasNotificationOfType(NotificationType type) {
		for (Notification notification : notifications) {
			if (notification.type == type) {
				return true;
			}
		}

		return false;
	}

	public Notification findNotification(NotificationType type, Entity target) {
		for (Notification notification : notifications) {
			if (notification.type == type && notification.target == target) {
				return notification;
			}
		}

		return null;
	}
	
	public Notification findNotificationByPayload(NotificationType type, Object payload) {
		for (Notification notification : notifications) {
			if (notification.type == type && notification.payload == payload) {
				return notification;
			}
		}

		return null;
	}
	
	public void updateOrSubmitNotification(Notification notification) {
		updateOrSubmitNotification(notification, false);
	}
	
	/**
	 * Matches an existing notification by type plus target identity, or by type plus payload
	 * identity when byPayload is set. On a match, the old instance keeps its identity and target
	 * and takes the new payload, scope and weight. Listeners then get notificationUpdated instead
	 * of a second notificationAdded.
	 */
	public void updateOrSubmitNotification(Notification notification, boolean byPayload) {
		Notification old;
		if (byPayload) {
			old = findNotificationByPayload(notification.type, notification.payload);
		} else {
			old = findNotification(notification.type, notification.target);
		}

		if (old == null) {
			submitNotification(notification);
		} else {
			old.payload = notification.payload;
			old.scope = notification.scope;
			old.weight = notification.weight;
			updateNotification(old);
		}		
	}

	/**
	 * Replays every current notification to the new listener so it starts in sync;
	 * unregisterNotifier mirrors this by sending removals before detaching the listener.
	 */
	public void registerNotifier(NotificationListener notifier) {
		notifiers.add(notifier);
		
		for (Notification notification : notifications) {
			notifier.notificationAdded(notification);
		}
	}

	public void unregisterNotifier(NotificationListener notifier) {
		for (Notification notification : notifications) {
			notifier.notificationRemoved(notification);
		}
		
		notifiers.removeValue(notifier, true);
	} 
	
	private void notify(Notification notification) {
		// SnapshotArray begin and end let a listener register or unregister notifiers during
		// dispatch without disturbing this loop.
		NotificationListener[] array = notifiers.begin();
		int size = notifiers.size;
		for (int i = 0; i < size; i++) {
			array[i].notificationAdded(notification);
		}
		notifiers.end();
	}
	
	private void notifyUpdate(Notification notification) {
		NotificationListener[] array = notifiers.begin();
		int size = notifiers.size;
		for (int i = 0; i < size; i++) {
			array[i].notificationUpdated(notification);
		}
		notifiers.end();
	}
	
	private void unnotify(Notification notification) {
		NotificationListener[] array = notifiers.begin();
		int size = notifiers.size;
		for (int i = 0; i < size; i++) {
			array[i].notificationRemoved(notification);
		}
		notifiers.end();
	}

}
