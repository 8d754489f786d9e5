/*
 * Component holding the nation's notification array, which is pooled and cleared on reset. Its
 * Builder saves each notification with its transient target turned into an id by the EntityHider
 * and its scope set turned into a plain array. On load, it seeks the entity by that id and re-adds
 * each scope value.
 */
package net.prideno.sacrifices.game.notification;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;

import net.prideno.sacrifices.game.EntityHider;
import net.prideno.sacrifices.game.EntitySeeker;
import net.prideno.sacrifices.game.PropertyReader;
import net.prideno.sacrifices.game.PropertyWriter;
import net.prideno.sacrifices.game.generation.ComponentBuilder;

public class NotificationsComponent implements Component, Pool.Poolable {
	
	/**
	 * Final and shared by reference with NotificationSystem, so reset clears it in place rather
	 * than replacing it.
	 */
	public final Array<Notification> notifications;

	public NotificationsComponent() {
		notifications = new Array<>();
	}
	
	@Override
	public void reset() {
		notifications.clear();
	}

	public static class Builder extends ComponentBuilder<NotificationsComponent> {
		
		@Override
		public NotificationsComponent retrieve(PropertyReader reader, EntitySeeker seeker) {
			NotificationsComponent notifications = build(NotificationsComponent.class);
			
			@SuppressWarnings("unchecked")
			Array<NotificationPayload> all = reader.get("all");
			
			for (NotificationPayload payload : all) {
				Notification notification = payload.notification;
				notification.target = seeker.seek(payload.targetId);
				// Scopes come back as Object values and are cast to NotificationScope one at a
				// time into the notification's EnumSet.
				for (Object obj : payload.scope) {
					notification.scope.add((NotificationScope) obj);
				}
				notifications.notifications.add(notification);
			}
			
			return notifications;
		}
		
		@Override
		public void store(NotificationsComponent cmp, PropertyWriter writer, EntityHider hider) {
			Array<NotificationPayload> all = new Array<>();
			NotificationPayload payload;
			for (Notification notification : cmp.notifications) {
				payload = new NotificationPayload();
				payload.notification = notification;
				payload.targetId = hider.hide(notification.target);
				payload.scope = notification.scope.toArray();
				
				all.add(payload);
			}
			writer.put("all", all);
		}
		
		public static NotificationsComponent notifications() {
			return build(NotificationsComponent.class);
		}
		
		/**
		 * Serialised form of one notification: the notification itself plus the two fields it
		 * marks transient.
		 */
		public static class NotificationPayload {
			Notification notification;
			Object[] scope;
			Integer targetId;
		}
	}
}
