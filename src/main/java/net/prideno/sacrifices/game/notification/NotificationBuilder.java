/*
 * Assembles Notification instances through one shared builder. begin creates a fresh Notification
 * of the given type, the chained setters fill it in, and end returns it and clears the builder.
 * Calls must alternate begin and end; calling begin again before end throws.
 */
package net.prideno.sacrifices.game.notification;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.utils.GdxRuntimeException;

import net.prideno.sacrifices.SacrificesGame;

public class NotificationBuilder {

	/**
	 * Single shared instance, so only one notification can be under construction at a time.
	 */
	private static final NotificationBuilder instance = new NotificationBuilder();
	
	private Notification notification;
	
	private NotificationBuilder() {}

	public NotificationBuilder scope(NotificationScope scope) {
		notification.scope.add(scope);
		return this;
	}
	
	public NotificationBuilder weight(NotificationWeight weight) {
		notification.weight = weight;
		return this;
	}
	
	public NotificationBuilder target(Entity target) {
		notification.target = target;
		return this;
	}
	
	public NotificationBuilder payload(Object payload) {
		notification.payload = payload;
		return this;
	}
	
	public Notification end() {
		Notification notification = this.notification;
		// A missing scope is only logged; the notification is still returned.
		if (notification.scope.isEmpty()) {
			SacrificesGame.logError("No scope provided to notification " + notification);
		}
		this.notification = null;
		return notification;
	}
	
	public static NotificationBuilder begin(NotificationType type) {
		NotificationBuilder notificationBuilder = instance;
		if (notificationBuilder.notification != null) {
			throw new GdxRuntimeException("Must end() builder before begin()ning again");
		}
		Notification notification = new Notification();
		notification.type = type;
		notificationBuilder.notification = notification;
		return notificationBuilder;
	}
}
