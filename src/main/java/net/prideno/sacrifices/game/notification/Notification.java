/*
 * Holds one notification's state (type, target entity, payload, weight and scopes) and forwards
 * every behaviour call to its NotificationType, passing itself so the type can read that state.
 * The scope and target fields are transient, so NotificationsComponent.Builder saves and restores
 * them separately.
 */
package net.prideno.sacrifices.game.notification;

import com.badlogic.ashley.core.Entity;

import java.util.EnumSet;

import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.stats.StatsSystem;

public final class Notification {
	public transient EnumSet<NotificationScope> scope = EnumSet.noneOf(NotificationScope.class);

	public NotificationType type;
	public transient Entity target;
	public Object payload;
	public NotificationWeight weight;

	public final void focus(GameWorld game) {
		type.focus(game, this);
	}

	public final boolean update(GameWorld game, float delta) {
		return type.update(game, this, delta);
	}

	public final String icon() {
		return type.icon(this);
	}

	public final String text(GameWorld game) {
		return type.text(game, this);
	}

	public final String effect() {
		return type.effect(this);
	}

	public final String enterSound() {
		return type.enterSound(this);
	}

	public final String exitSound() {
		return type.exitSound(this);
	}
	
	/**
	 * Unchecked cast to whatever type the caller assigns the result to; a mismatched type fails
	 * only later, with a ClassCastException where the caller uses the value.
	 */
	@SuppressWarnings("unchecked")
	public final <T> T readPayload() {
		Object p = payload;
		if (p == null) {
			return null;
		}
		return (T) p;
	}

	@Override
	public final String toString() {
		return "Notification [type=" + type + ", weight=" + weight + ", scope=" + scope + ", target=" + StatsSystem.getName(target) + ", payload=" + payload + "]";
	}
}
