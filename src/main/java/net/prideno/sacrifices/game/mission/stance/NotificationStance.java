/*
 * Submits a notification to a notification system when entered and withdraws it on exit. It
 * reports finished on the first update, so the notification stays up until outer logic exits the
 * stance.
 */
package net.prideno.sacrifices.game.mission.stance;

import com.badlogic.ashley.core.Entity;

import net.prideno.sacrifices.game.notification.Notification;
import net.prideno.sacrifices.game.notification.NotificationSystem;

public class NotificationStance extends Stance {

	private NotificationSystem notifications;
	
	private Notification notification;

	public NotificationSystem getNotificationSystem() {
		return notifications;
	}

	public void setNotificationSystem(NotificationSystem notifications) {
		this.notifications = notifications;
	}

	public Notification getNotification() {
		return notification;
	}

	public void setNotification(Notification notification) {
		this.notification = notification;
	}

	@Override
	public void enter(Entity entity) {
		this.notifications.submitNotification(notification);
	}

	@Override
	public boolean update(float deltaTime) {
		return true;
	}

	@Override
	public void exit() {
		// Guarded so that exiting without a system set does nothing.
		if (this.notifications != null) {
			this.notifications.removeNotification(notification);
		}
	}
	
	@Override
	public void reset() {
		super.reset();
		
		this.notification = null;
		this.notifications = null;
	}

}
