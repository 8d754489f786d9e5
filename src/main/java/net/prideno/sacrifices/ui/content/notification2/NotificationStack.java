/*
 * Shows incoming notifications as a vertical list of pooled bubbles, one bubble per notification
 * type, kept in the public bubbles map. Each added child fades in. When a child is removed, the
 * stack fades it out first and detaches it only when a pooled RemoveActorAction runs at the end of
 * that fade. hideNotification takes one notification out of its bubble. When the bubble empties,
 * it leaves the map, is removed and goes back to the pool.
 */
package net.prideno.sacrifices.ui.content.notification2;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.utils.ObjectMap;

import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.notification.Notification;
import net.prideno.sacrifices.game.notification.NotificationType;
import net.prideno.sacrifices.ui.SceneUtils;
import net.prideno.sacrifices.utils.Pools2;
import net.prideno.sacrifices.utils.effects.EffectActor;

public final class NotificationStack extends VerticalGroup {
	
	private final GameWorld world;
	public final ObjectMap<NotificationType, NotificationBubble> bubbles;
	
	public NotificationStack(GameWorld world) {
		bubbles = new ObjectMap<NotificationType, NotificationBubble>();
		this.world = world;
	}
	
	public final void showNotification(Notification notification) {
		final NotificationType type = notification.type;
		// Only the first notification of a type obtains and sets up a bubble. Later ones of that
		// type go into the same bubble.
		NotificationBubble actor = bubbles.get(type);
		
		if (actor == null) {
			actor = Pools2.uiContentPool.obtain();
			// The world must be set before the bubble's click listener can run.
			actor.world = world;

			String icon = notification.icon();
			actor.icon.setDrawable(actor.skin, icon);

			String effect = notification.effect();
			if (effect != null) {
				actor.effect = Pools2.particleEffectCache.getPool(effect).obtainEffect();
				actor.addActor(new EffectActor(actor.effect));
			}

			addActor(actor);
			bubbles.put(type, actor);
		}
		if (!actor.notifications.contains(notification, true)) {
			actor.notifications.add(notification);
			actor.updateCount();
		}
		// This restarts the effect on every call, including for a notification the bubble already
		// holds.
		if (actor.effect != null) {
			actor.effect.start();
		}
	}

	public static void warmUp(){
		// Intentionally empty
	}

	private void hideNotification(Notification notification) {
		final NotificationType type = notification.type;
		NotificationBubble actor = bubbles.get(type);
		if (actor != null){
			if (actor.notifications.removeValue(notification, true)) {
				actor.updateCount();
			}
			boolean empty = actor.notifications.size == 0;
			if (empty) {
				// The map entry is dropped before removal, so a new notification of this type gets
				// a new bubble. actor.remove releases the bubble's effect and then calls the
				// overridden removeActor, which starts the fade.
				bubbles.remove(type);
				actor.remove();
				Pools2.uiContentPool.free(actor);
			}
		}
	}

	@Override
	public final void addActor(Actor actor) {
		super.addActor(actor);
		// Alpha is set to 0 straight away and then rises to 1 over 1.2 seconds.
		SceneUtils.replaceAction(actor, Actions.sequence(Actions.alpha(0f, 0f, null), Actions.alpha(1f, 1.2f, null)));
	}
	
	@Override
	public final boolean removeActor(Actor actor, boolean unfollowIndirectDescendants) {
		boolean removed = false;
		// Only direct children are handled. It returns true as soon as the fade is scheduled, even
		// though the actor stays a child until the fade ends.
		if (getChildren().indexOf(actor, true) >= 0) {
			// Removal is deferred until the transition has run
			AlphaAction fadeOut = Actions.alpha(0f, 2f, null);
			RemoveActorAction removeAction = Actions.action(RemoveActorAction.class);
			removeAction.owner = this;
			// The flag is passed through to the deferred super.removeActor call.
			removeAction.animated = unfollowIndirectDescendants;
			SceneUtils.replaceAction(actor, Actions.sequence(fadeOut, removeAction));
			removed = true;
		}
		return removed;
	}
	
	private void removeActorDirect(Actor actor, boolean unfollowIndirectDescendants){
		super.removeActor(actor, unfollowIndirectDescendants);
	}
	
	private RemoveActorAction createRemoveAction(boolean animated){
		RemoveActorAction removeAction = Actions.action(RemoveActorAction.class);
		removeAction.owner = this;
		removeAction.animated = animated;
		return removeAction;
	}
	
	// -----------------------------------------------------
	
	public static class RemoveActorAction extends Action {
		/**
		 * Makes sure the removal runs only once, even if act is called again after the action
		 * completes.
		 */
		private boolean done;
		private boolean animated;
		private NotificationStack owner;
		
		@Override
		public final boolean act(float delta) {
			if (!done) {
				done = true;
				// The owner and actor must be set when this runs. It uses the group's own removal,
				// which skips the fade override.
				owner.removeActorDirect(getActor(), animated);
			}
			return true;
		}
		
		@Override
		public final void restart() {
			// Clears all state, so a pooled instance starts fresh with no owner and animated set
			// back to true.
			done = false;
			animated = true;
			owner = null;
		}
	}
}
