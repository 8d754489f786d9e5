/*
 * Connects game-world events to the HUD. An entity listener keeps one pooled overlay table for
 * each character or building in entityWidgets. A notification listener sends each notification,
 * once for every scope flag it carries, to the modal window, the permanent list, the temporary
 * stack or its target's overlay. Local scopes only reach entities that the entity listener has
 * already added, and anything that leaves the scene is handed back to its pool.
 */
package net.prideno.sacrifices.ui.content.b;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntityListener;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Scaling;

import java.util.EnumSet;

import net.prideno.sacrifices.game.Families;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.notification.Notification;
import net.prideno.sacrifices.game.notification.NotificationListener;
import net.prideno.sacrifices.game.notification.NotificationScope;
import net.prideno.sacrifices.ui.SceneUtils;
import net.prideno.sacrifices.ui.UiScale;
import net.prideno.sacrifices.ui.content.LocalOverlayTable;
import net.prideno.sacrifices.ui.content.NotificationWidget;
import net.prideno.sacrifices.ui.content.notification2.LimitedStack;
import net.prideno.sacrifices.ui.content.notification2.NotificationBubble;
import net.prideno.sacrifices.ui.content.notification2.NotificationIcon;
import net.prideno.sacrifices.ui.content.notification2.NotificationStack;
import net.prideno.sacrifices.ui.content.windows.NotificationWindow;
import net.prideno.sacrifices.utils.NamedPool;
import net.prideno.sacrifices.utils.Pools2;

public final class NotificationWidgets {

	final Skin skin;
	/**
	 * Maps each live character or building entity to its overlay table. The entity listener fills
	 * and empties it, and the notification listener reads it to find local targets.
	 */
	final ObjectMap<Entity, LocalOverlayTable> entityWidgets;

	public NotificationWidgets(Skin skin) {
		super();
		entityWidgets = new ObjectMap<>();
		this.skin = skin;
	}

	/**
	 * Both listeners exist only after this call, so notifications raised before it never reach any
	 * of the given groups.
	 */
	public void registerListeners(final GameWorld world, com.badlogic.gdx.scenes.scene2d.Group table, NotificationStack stack, VerticalGroup permanentNotifications,
								   NotificationWindow notificationWindow) {

		EntityListener entityListener = new EntityListener() {
			
			// Overlay tables are reused across entities, and reset clears the entity link before a
			// table is handed out again.
			final Pool<LocalOverlayTable> pool = new NamedPool<LocalOverlayTable>(LocalOverlayTable.class) {
				
				@Override
				public LocalOverlayTable createNew() {
					return new LocalOverlayTable(skin, world);
				}
				
				@Override
				protected void reset(LocalOverlayTable object) {
					object.setEntity(null);
				}
			};
			
			@Override
			public void entityAdded(Entity entity) {
				final LocalOverlayTable widget = pool.obtain();
				widget.setEntity(entity);
				entityWidgets.put(entity, widget);
				table.addActor(widget);
				// Sends the new overlay behind its siblings in the shared group.
				widget.toBack();
			}
			
			@Override
			public void entityRemoved(Entity entity) {
				// Remove from entity widget map
				final LocalOverlayTable widget = entityWidgets.remove(entity);
				
				// Null when the entity never got an overlay, so there is nothing to detach or
				// free.
				if (widget != null) {
					// remove child
					widget.remove();
					
					// Reset
					widget.setEntity(null);
					
					// Free pool
					pool.free(widget);
				}
			}
			
		};
		
		// One listener instance serves both families, so characters and buildings share the same
		// pool and map.
		world.addEntityListener(Families.Character, entityListener);
		world.addEntityListener(Families.Building, entityListener);
		
		world.notification.registerNotifier(new NotificationListener() {

			// Pools the widgets for the permanent list, and each widget hands itself back when it
			// is removed.
			final Pool<NotificationWidget> pool = new Pool<NotificationWidget>() {

				@Override
				protected NotificationWidget newObject() {
					return new NotificationWidget(skin, world) {@Override
					public boolean remove() {
						// Returned to the pool before detaching, so any removal, including the
						// fade-out's removeActor, recycles it.
						pool.free(this);
						return super.remove();
					}};
				}

				@Override
				protected void reset(NotificationWidget object) {
					super.reset(object);

					// A recycled widget must not inherit auto-hide or click-dismiss settings from
					// its previous notification.
					object.autoHideTimer.interval = Float.MAX_VALUE;
					object.dismissOnClick = false;
				}

			};

			@Override
			public void notificationAdded(Notification notification) {
				EnumSet<NotificationScope> scope = notification.scope;
				
				// Each scope is tested on its own, so one notification with several flags appears
				// in several places.
				if (scope.contains(NotificationScope.Modal)) {
					notificationWindow.show(notification);
				}

				if (scope.contains(NotificationScope.GlobalPermanent)) {
					NotificationWidget widget = pool.obtain();
					widget.setNotification(notification);
					widget.setUserObject(notification);
					permanentNotifications.addActor(widget);
					widget.toBack();

					Color color = widget.getColor();
					// Starts fully transparent and fades in to opaque over 2.5 seconds.
					color.a = 0;
					widget.addAction(Actions.alpha(1, 2.5f, null));
				}

				if (scope.contains(NotificationScope.GlobalTemporary)) {
					stack.showNotification(notification);
				}

				if (scope.contains(NotificationScope.LocalPermanent)) {
					Entity target = notification.target;
					// A null target returns from the whole method, which also skips the
					// LocalTemporary branch and the enter sound.
					if (target == null) return;

					LocalOverlayTable overlayTable = entityWidgets.get(target);
					if (overlayTable != null) {
						overlayTable.addNotification(notification);
					}
				}

				if (scope.contains(NotificationScope.LocalTemporary)) {
					Entity target = notification.target;
					if (target == null) return;

					LocalOverlayTable overlayTable = entityWidgets.get(target);
					if (overlayTable != null) {
						
						Color tint = Color.WHITE;
						int count;
						switch (notification.type) {
						case FoodProduction:
						case HerbsProduction:
						case WoodProduction:
						case StoneProduction:
							// The four production types burst into twelve icons, while the other
							// types show a single icon.
							count = 12;
							break;
						case ResourceGain:
							tint = com.badlogic.gdx.graphics.Colors.get("positive");
							count = 1;
							break;
						case ResourceLoss:
							tint = com.badlogic.gdx.graphics.Colors.get("negative");
							count = 1;
							break;
							
						default:
							count = 1;
							break;
						}
						
						final String iconName = notification.icon();

						for (int i = 0; i < count; i++) {
							// Obtain icon from pool
							Image icon = LocalOverlayTable.overlayPool.obtain();

							// Setup icon
							icon.setDrawable(overlayTable.getSkin().getDrawable(iconName));
							icon.setScaling(Scaling.fit);
							icon.setAlign(1);
							icon.setTouchable(Touchable.disabled);
							icon.setSize(UiScale.scaledX(90), UiScale.scaledY(90));
							icon.setColor(tint);
							overlayTable.addActor(icon);

							// Set action
							float destX = -15f + (i - count / 2) * 40f;
							// Scatters each icon vertically by a random whole number from -100 to
							// 100.
							float destY = 0f + MathUtils.random(-100, 100);
							float lifeTime = 3.5f;
							
							// The icon jumps to the start point at once and is forced to full
							// opacity. It then glides to its destination while fading out, and
							// finally detaches. moveBy takes the offset from the start, for
							// example destX -255 gives -240.
							icon.addAction(Actions.sequence(Actions.moveTo(UiScale.scaledX(-15), UiScale.scaledY(-152.5f), 0),
									Actions.alpha(1, 0, null),
									Actions.parallel(Actions.moveBy(UiScale.scaledX(destX - -15f), UiScale.scaledY(destY - -152.5f), lifeTime, com.badlogic.gdx.math.Interpolation.pow3Out),
											Actions.fadeOut(lifeTime, com.badlogic.gdx.math.Interpolation.pow2Out)),
									Actions.removeActor()));
						}
						
						// Sends the overlay back behind its siblings after the icons are added.
						overlayTable.toBack();
					}
				}

				// The enter sound plays for every scope that is reached, and is skipped only by
				// the early returns above.
				String sound = notification.enterSound();
				if (sound != null) {
					world.sound.playUISound(sound);
				}
			}

			@Override
			public void notificationUpdated(Notification notification) {
				EnumSet<NotificationScope> scope = notification.scope;

				if (scope.contains(NotificationScope.Modal)) {
					notificationWindow.show(notification);
				}

				if (scope.contains(NotificationScope.GlobalPermanent)) {
					// The permanent widget is matched by identity through the user object set when
					// it was added.
					for (com.badlogic.gdx.scenes.scene2d.Actor actor : permanentNotifications.getChildren()) {
						if (actor.getUserObject() == notification) {
							((NotificationWidget) actor).setNotification(notification);
							break;
						}
					}
				}

				if (scope.contains(NotificationScope.GlobalTemporary)) {
					NotificationStack.warmUp();
				}

				if (scope.contains(NotificationScope.LocalPermanent)) {
					Entity target = notification.target;
					if (target == null) return;

					LocalOverlayTable overlayTable = entityWidgets.get(target);
					if (overlayTable != null) {
						final String iconName = notification.icon();

						// Scans every icon group for this exact notification, because its icon
						// name may have changed since it was added.
						foundLabel:
						for (ObjectMap.Entry<String, NotificationIcon> entry : overlayTable.notificationGroups) {
							NotificationIcon iconContainer = entry.value;
							Array<Notification> listForIcon = (Array<Notification>) iconContainer.getUserObject();

							for (int i = 0, end = listForIcon.size; i < end; i++) {
								if (notification != listForIcon.get(i))
									continue;

								String currentIconName = entry.key;
								if (currentIconName.equals(iconName)) {
									// We found our notification with same icon displayed
									// and same icon name, thus equally same notification
									iconContainer.playEffect();
								} else {
									// The notification is still the same but icon has changed
									// We have to replace the previously displayed icon
									
									// Remove notification from current label
									listForIcon.removeIndex(i);
									// An icon group that becomes empty is removed from both the
									// map and the scene.
									if (listForIcon.size == 0) {
										overlayTable.notificationGroups.remove(currentIconName);
										iconContainer.remove();
									}

									// Add the notification again for new icon
									overlayTable.addNotification(notification);
								}
								// Leaves both loops at once, since the list and map may have just
								// been changed and the notification sits in only one group.
								break foundLabel;
							}
						}

						overlayTable.toBack();
					}
				}

			}

			@Override
			public void notificationRemoved(Notification notification) {
				EnumSet<NotificationScope> scope = notification.scope;

				if (scope.contains(NotificationScope.Modal)) {
					notificationWindow.dismiss();
				}

				if (scope.contains(NotificationScope.GlobalPermanent)) {
					for (com.badlogic.gdx.scenes.scene2d.Actor actor : permanentNotifications.getChildren()) {
						if (actor.getUserObject() == notification) {
							// Replaces any running action, such as the fade-in, with a 0.4 second
							// fade-out followed by detaching, which frees the widget to its pool.
							SceneUtils.replaceAction(actor, 
									Actions.sequence(Actions.alpha(0, 0.4f, null),
											Actions.removeActor()));
							break;
						}
					}
					// A widget still waiting for its place in the list leaves the queue
					for (com.badlogic.gdx.scenes.scene2d.Actor actor : ((LimitedStack) permanentNotifications).overflow) {
						if (actor.getUserObject() == notification) {
							permanentNotifications.removeActor(actor);
							break;
						}
					}
				}
				
				if (scope.contains(NotificationScope.GlobalTemporary)) {

					// Temporary notifications are grouped into one bubble per notification type.
					NotificationBubble bubble = stack.bubbles.get(notification.type);

					if (bubble != null) {
						// The count is refreshed only if this instance was actually in the bubble.
						if (bubble.notifications.removeValue(notification, true)) {
							bubble.updateCount();
						}

						// An empty bubble leaves the map and the scene and goes back to the shared
						// UI pool.
						if (bubble.notifications.size == 0) {
							stack.bubbles.remove(notification.type);
							bubble.remove();
							Pools2.uiContentPool.free(bubble);
						}
					}
				}

				if (scope.contains(NotificationScope.LocalPermanent)) {
					Entity target = notification.target;
					if (target == null) return;

					LocalOverlayTable overlayTable = entityWidgets.get(target);
					if (overlayTable != null) {
						final String iconName = notification.icon();
						// The lookup uses the current icon name only, so the notification is
						// removed from the group that matches its present icon.
						NotificationIcon existing = overlayTable.notificationGroups.get(iconName);

						if (existing != null) {
							Array<Notification> listForIcon = (Array<Notification>) existing.getUserObject();
							listForIcon.removeValue(notification, true);
							if (listForIcon.size == 0) {
								overlayTable.notificationGroups.remove(iconName);
								existing.remove();
							}
						}
					}
				}

				// While the world is disposing, exit sounds are suppressed, although the widget
				// cleanup above still runs.
				if (world.disposing) return;

				String sound = notification.exitSound();
				if (sound != null) {
					world.sound.playUISound(sound);
				}
			}
			
		});
	}
}
