/*
 * Runs herb consumption for entities in the herb-consumer family on top of ConsumptionSystem,
 * supplying the herb-specific stat, supply and storage accessors. After each feed it recomputes
 * the entity's hygiene level from its herb ratio. When the level changes, it gives or removes a
 * weak or serious hygiene disease through the affliction system. One reusable wrapper shows a
 * component's herbs and cap to the base class as a value with a maximum.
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
import net.prideno.sacrifices.game.affliction.AfflictionSystem;
import net.prideno.sacrifices.game.production.SuppliesComponent;
import net.prideno.sacrifices.game.production.SupplyType;
import net.prideno.sacrifices.game.stats.StatSet;

public class HygieneSystem extends ConsumptionSystem {
	
	/**
	 * Shared across all entities, because getStorage rebinds it on each call, so a returned view
	 * is valid only until the next getStorage call.
	 */
	private final HygieneValueAndMax storage = new HygieneValueAndMax();
	private final AfflictionSystem diseases;
	
	public HygieneSystem(GameWorld game, float frequency) {
		super(game, frequency);
		diseases = game.affliction;
	}
	
	public void addHerbs(Entity entity, float herbsAmount) {
		HygieneComponent hc = ComponentMappers.Hygiene.get(entity);
		hc.herbs = MathUtils.clamp(hc.herbs + herbsAmount, 0, hc.maxHerbs);
	}
	
	public void addPercentHerbs(Entity entity, float herbsAmountPercent) {
		HygieneComponent hc = ComponentMappers.Hygiene.get(entity);
		// The percent is a fraction of the cap: with maxHerbs 40 and 0.25, 10 herbs are added, and
		// the sum is clamped into 0..maxHerbs.
		float herbsAmount = hc.maxHerbs * herbsAmountPercent;
		hc.herbs = MathUtils.clamp(hc.herbs + herbsAmount, 0, hc.maxHerbs);
	}
	
	/**
	 * <p>
	 * Get the herbs health ratio of an entity.
	 * 
	 * <p>
	 * Returns a value between 0 and 1.
	 */
	public float getRelativeHerbs(Entity animal) {
		HygieneComponent hc = ComponentMappers.Hygiene.get(animal);
		float maxHerbs = hc.maxHerbs;
		// A zero cap yields 0 rather than dividing by zero.
		return maxHerbs > 0f ? hc.herbs / maxHerbs : 0f;
	}
	
	// OVERRIDES
	
	@Override
	protected float feed(Entity entity, float frequency, float consumptionStat, float consumptionValue) {
		float feed = super.feed(entity, frequency, consumptionStat, consumptionValue);
		
		// Update health level
		HygieneComponent hc = ComponentMappers.Hygiene.get(entity);
		// Runs after the base feed, so the level is computed from the herbs as they stand once
		// feeding has run.
		updateHygieneLevel(entity, hc);
		
		return feed;
	}
	
	private void updateHygieneLevel(Entity entity, HygieneComponent hc) {
		final HygieneLevel oldLevel = hc.level;
		final HygieneLevel newLevel = HygieneLevel.computeLevel(hc.herbs, hc.maxHerbs);
		
		// Disease changes fire only on a transition, so repeated feeds at the same level reapply
		// or remove nothing. A level never set (null) always counts as a transition.
		if (newLevel == oldLevel) return;
		
		hc.level = newLevel;

		// Only four levels act: entering Sick or Feeble gives the serious or weak disease, and
		// reaching Healthy or Perfect removes the serious or weak one. Entering Diseased or Fit
		// changes nothing.
		switch (newLevel) {
		case Sick:
			diseases.giveSeriousHygieneDisease(entity);
			break;
		case Feeble:
			diseases.giveWeakHygieneDisease(entity);
			break;
		case Healthy:
			diseases.removeSeriousHygieneDisease(entity);
			break;
		case Perfect:
			diseases.removeWeakHygieneDisease(entity);
			break;
		case Diseased:
		case Fit:
		default:
			break;
		}
	}

	@Override
	protected Family consumerFamily() {
		return Families.HerbsConsumer;
	}

	@Override
	protected float getConsumptionStat(StatSet stats) {
		return stats.herbConsumption;
	}

	@Override
	protected float getSupply(SuppliesComponent supplies) {
		return supplies.herbs;
	}

	@Override
	protected void setSupply(SuppliesComponent supplies, float newValue) {
		supplies.herbs = newValue;
	}

	@Override
	protected ValueAndMax getStorage(Entity entity) {
		storage.set(ComponentMappers.Hygiene.get(entity));
		return storage;
	}

	@Override
	protected SupplyType getSupplyType() {
		return SupplyType.Herbs;
	}
	
	// Helpers
	
	private static class HygieneValueAndMax implements ValueAndMax {
		
		private HygieneComponent hygiene;

		@Override
		public float value() {
			return hygiene.herbs;
		}

		@Override
		public float max() {
			return hygiene.maxHerbs;
		}

		@Override
		public void setValue(float newValue) {
			hygiene.herbs = newValue;
		}
		
		public void set(HygieneComponent hygiene) {
			this.hygiene = hygiene;
		}
		
	}
	
	public enum HygieneLevel implements Localizable {
		Diseased,
		Sick,
		Feeble,
		Fit,
		Healthy,
		Perfect;

		private final String key;
		
		private HygieneLevel() {
			// Locale.ROOT keeps the translation key independent of the device's default locale.
			this.key = name().toLowerCase(Locale.ROOT);
		}

		@Override
		public final String translationKey() {
			return key;
		}

		static HygieneLevel computeLevel(float herbs, float maxHerbs) {
			// Thresholds are strict except at the top: 30 herbs of 40 gives 0.75, which is not
			// above 0.75, so the level is Fit. With a zero cap and 0 herbs the ratio is NaN, which
			// fails every test and yields Diseased.
			final float ratio = herbs / maxHerbs;

			if (ratio >= 1f) {
				return Perfect;
			} else if (ratio > 0.75f) {
				return Healthy;
			} else if (ratio > 0.5f) {
				return Fit;
			} else if (ratio > 0.25f) {
				return Feeble;
			} else if (ratio > 0f) {
				return Sick;
			} else {
				return Diseased;
			}
		}
		
	}

}
