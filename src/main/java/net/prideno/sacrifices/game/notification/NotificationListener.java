package net.prideno.sacrifices.game.notification;

/**
 * Told by NotificationSystem when a notification is submitted, updated or removed.
 */
public interface NotificationListener {

	void notificationAdded(Notification notification);

	void notificationUpdated(Notification notification);

	void notificationRemoved(Notification notification);
}
