/*
 * Specializes the shared consumption logic for food by naming the consumer family, the consumption
 * stat, the food supply and the per-entity storage. After each feeding it recomputes the entity's
 * hunger level and drains health while the entity is starving. Other systems change food directly
 * through the add methods, which clamp it between 0 and maxFood.
 */
package net.prideno.sacrifices.game.health;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.gdx.math.MathUtils;

import java.util.Locale;

import net.prideno.sacrifices.core.Localizable;
import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.Families;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.production.SuppliesComponent;
import net.prideno.sacrifices.game.production.SupplyType;
import net.prideno.sacrifices.game.stats.StatSet;

public class HungerSystem extends ConsumptionSystem {

	/**
	 * Single reusable adapter that getStorage rebinds to a different entity on each call, so a
	 * returned value is only valid until the next call.
	 */
	private final HungerValueAndMax storage;

	public HungerSystem(GameWorld gameServices, float bufferInterval) {
		super(gameServices, bufferInterval);

		storage = new HungerValueAndMax();
	}

	public void addFood(Entity e, float delta) {
		HungerComponent food = ComponentMappers.Hunger.get(e);

		food.food = MathUtils.clamp(food.food + delta, 0f, food.maxFood);
	}

	public void addPercentFood(Entity e, float percent) {
		HungerComponent food = ComponentMappers.Hunger.get(e);
		float maxFood = food.maxFood;
		food.food = MathUtils.clamp(food.food + maxFood * percent, 0f, maxFood);
	}

	public float getRelativeFood(Entity e) {
		HungerComponent food = ComponentMappers.Hunger.get(e);
		float maxFood = food.maxFood;
		return maxFood > 0f ? food.food / maxFood : 0f;
	}

	@Override
	protected float feed(Entity e, float value, float ratio, float delta) {
		float feed = super.feed(e, value, ratio, delta);

		HungerComponent hunger = ComponentMappers.Hunger.get(e);
		// A starving entity loses 0.1 * delta / 360 of its maximum health, so 10% over a delta of
		// 360.
		updateHungerLevel(e, hunger);

		// Do not forget to suffer if needed
		if (hunger.level == HungerLevel.Starving)
			health.addPercentHealth(e, -(0.1f * delta / 360f));

		return feed;
	}

	private void updateHungerLevel(Entity e, HungerComponent hunger) {
		HungerLevel oldLevel = hunger.level;
		HungerLevel newLevel = HungerLevel.computeLevel(hunger.food, hunger.maxFood);

		if (newLevel != oldLevel) {
			hunger.level = newLevel;
		}
	}

	@Override
	protected Family consumerFamily() {
		return Families.FoodConsumer;
	}

	@Override
	protected float getConsumptionStat(StatSet stats) {
		return stats.foodConsumption;
	}

	@Override
	protected float getSupply(SuppliesComponent supplies) {
		return supplies.food;
	}

	@Override
	protected void setSupply(SuppliesComponent supplies, float value) {
		supplies.food = value;
	}

	@Override
	protected ConsumptionSystem.ValueAndMax getStorage(Entity entity) {
		storage.set(ComponentMappers.Hunger.get(entity));
		return storage;
	}

	@Override
	protected SupplyType getSupplyType() {
		return SupplyType.Food;
	}

	private static class HungerValueAndMax implements ConsumptionSystem.ValueAndMax {
		private HungerComponent hunger;

		@Override
		public float value() {
			return hunger.food;
		}

		@Override
		public float max() {
			return hunger.maxFood;
		}

		@Override
		public void setValue(float value) {
			hunger.food = value;
		}

		public void set(HungerComponent hunger) {
			this.hunger = hunger;
		}
	}

	public enum HungerLevel implements Localizable {
		Starving, Famished, Hungry, Appetized, Full;

		private final String key;

		private HungerLevel() {
			// Translation key is the lowercase name, such as starving.
			this.key = name().toLowerCase(Locale.ROOT);
		}

		@Override
		public final String translationKey() {
			return key;
		}

		/**
		 * Buckets the food ratio: above 0.75 is Full, above 0.5 Appetized, above 0.25 Hungry,
		 * above 0 Famished, otherwise Starving; 30 of 100 gives 0.3 and Hungry. With food and max
		 * both 0, the NaN ratio fails every test and yields Starving.
		 */
		static HungerLevel computeLevel(float food, float max) {
			float ratio = food / max;
			return ratio > .75f ? Full : ratio > .5f ? Appetized : ratio > .25f ? Hungry : ratio > 0 ? Famished : Starving;
		}
	}
}
