/*
 * Lists the kinds of animal, each with fixed health, body radius, sprite pivot and the entity name
 * used when creating it. Each constant also supplies a list of sprite map names, possibly picked
 * at random, and a movement limiter. The translation key is the constant's name in lower case.
 */
package net.prideno.sacrifices.game.animal;

import com.badlogic.gdx.ai.steer.Limiter;
import com.badlogic.gdx.math.MathUtils;

import java.util.Locale;

import net.prideno.sacrifices.core.Localizable;
import net.prideno.sacrifices.game.ai.limiters.Limiters;
import net.prideno.sacrifices.utils.collection.CollectionUtils;

public enum AnimalType implements Localizable {

	/**
	 * Arguments in order are health, radius, pivotX, pivotY and entity name.
	 */
	Peacock(30f, 0.30f, 0f, 0.05f, "Peacock") {

		private final String[] male = { "Undeployed" };
		private final String[] female = { "Female", "Undeployed" };

		@Override
		public final String[] maps() {
			// Picks either list with equal odds on every call, so each peacock is styled
			// independently.
			return MathUtils.randomBoolean() ? male : female;
		}

		@Override
		public final Limiter limiter() {
			return Limiters.walkSlow(Limiters.nominal());
		}

	},

	Frog(10f, 0.20f, 0f, 0.05f, "Frog") {

		// An empty list means no extra map is applied, leaving the base look.
		private final String[] brown = new String[0];
		private final String[] green = { "Green" };
		private final String[] blue = { "Blue" };
		private final String[][] all = { brown, green, blue };

		@Override
		public final String[] maps() {
			// Each of the three lists has an equal chance.
			return CollectionUtils.randomElement(all);
		}

		@Override
		public final Limiter limiter() {
			return Limiters.walk(Limiters.nominal());
		}

	},

	Rabbit(25f, 0.25f, 0f, 0.05f, "Rabbit") {

		private final String[] maps = new String[0];

		@Override
		public final String[] maps() {
			return maps;
		}

		@Override
		public final Limiter limiter() {
			return Limiters.walkSlow(Limiters.nominal());
		}

	};

	/**
	 * Cached once, because values() returns a new array on every call.
	 */
	public static final AnimalType[] All = values();

	public final float health;
	public final float radius;
	public final float pivotX, pivotY;
	public final String entity;

	private final String key;

	private AnimalType(float health, float radius, float pivotX, float pivotY, String entity) {
		this.health = health;
		this.radius = radius;
		this.pivotX = pivotX;
		this.pivotY = pivotY;
		this.entity = entity;

		// Locale.ROOT keeps the lowercasing independent of the device locale, so Peacock always
		// gives "peacock".
		this.key = name().toLowerCase(Locale.ROOT);
	}

	public abstract String[] maps();

	public abstract Limiter limiter();

	@Override
	public String translationKey() {
		return key;
	}
}
