/*
 * Shares one supply type of the nation among consumer entities on each buffered update. The
 * available supply is split into an equal share per consumer, with each share capped at three
 * times the nominal need. Each consumer first covers its stat-scaled need and then eats more to
 * refill its storage or health; when short, the deficit is drawn from its storage. Supply actually
 * eaten is spent from the nation's stock, and any shortfall below the total nominal need is spent
 * virtually. Subclasses supply the resource, the consumer family, the consumption stat and the
 * storage.
 */
package net.prideno.sacrifices.game.health;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.utils.ImmutableArray;

import net.prideno.sacrifices.game.BufferedFastForwardableSystem;
import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.Families;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.NationRegistration;
import net.prideno.sacrifices.game.production.ProductionComponent;
import net.prideno.sacrifices.game.production.SuppliesComponent;
import net.prideno.sacrifices.game.production.SupplyType;
import net.prideno.sacrifices.game.stats.StatSet;
import net.prideno.sacrifices.game.stats.StatsSystem;

public abstract class ConsumptionSystem extends BufferedFastForwardableSystem {

	/**
	 * 25 units per hour, which makes the nominal rate 25 / 3600, about 0.0069 per second.
	 */
	public static final float NominalMaximum = 25f;
	public static final float NominalConsumptionPerSecond = NominalMaximum / (60f * 60f);
	public static final float NominalTimeToConsume = 60f * 60f;

	// Multiplier applied to the nominal consumption when sharing supply between consumers
	private static final float EstimationFactor = 3f;

	private final StatsSystem skills;

	private final ImmutableArray<Entity> productors;
	private final ImmutableArray<Entity> consumers;

	protected final HealthSystem health;

	// The nation's supplies, cached
	private SuppliesComponent supplies;
	// Reused buffer
	private final SuppliesComponent spendingBuffer = new SuppliesComponent();

	public ConsumptionSystem(GameWorld world, float fastForwardInterval) {
		super(world, fastForwardInterval);

		this.skills = world.stats;
		this.health = world.health;

		this.productors = world.getEntities(Families.Production);
		this.consumers = world.getEntities(consumerFamily());

		world.registerForNation(new NationRegistration() {
			@Override
			public void register(Entity nation) {
				supplies = ComponentMappers.Supplies.get(nation);
			}
		});
	}

	@Override
	public void updateBuffered(float deltaTime) {
		int count = consumers.size();
		if (count == 0) {
			return;
		}

		float totalNominalConsumption = 0f;
		float totalEatenSupply = 0f;

		float nominalConsumption = NominalConsumptionPerSecond * deltaTime;
		float availableSupply = getSupply(supplies);

		float averageSupply;
		// With 10 consumers and a delta of 1 second, the cap is 10 × 0.0069 × 3 ≈ 0.21. If only
		// 0.1 is available, each consumer gets 0.01; otherwise each gets about 0.021.
		if (availableSupply < (count * nominalConsumption * EstimationFactor)) {
			averageSupply = availableSupply / (float)count;
		} else {
			averageSupply = nominalConsumption * EstimationFactor;
		}

		// Every consumer gets the same share whatever its stat. feed returns the unused part, so
		// the eaten part is the share minus that.
		for (int i = count - 1; i >= 0; i--) {
			Entity entity = consumers.get(i);

			// Get stat
			float consumptionStat = getConsumptionStat(skills.getStats(entity));

			// Compute the nominal consumption of this entity
			float entityConsumption = consumptionStat * nominalConsumption;

			// Feed entity
			float remaining = feed(entity, averageSupply, entityConsumption, deltaTime);

			// Accumulate eaten supply
			totalEatenSupply += (averageSupply - remaining);
			totalNominalConsumption += entityConsumption;
		}

		spendSupply(totalEatenSupply, totalNominalConsumption);
	}

	@Override
	public void fastForward(float deltaTime) {
		// The delta is clamped to the longest remaining production cycle of this supply type. With
		// no such producer it becomes 0.
		float callDeltaTime = Math.min(deltaTime, computeMaxCycleDelta());

		update(callDeltaTime);
	}

	/**
	 * Returns the part of availableSupply that was not eaten. Dead, burning or fighting entities
	 * eat nothing, and their storage is left unchanged.
	 */
	protected float feed(Entity entity, float availableSupply, float nominalConsumption, float deltaTime) {

		// Update supply buffer
		float remainingSupply = availableSupply;

		// If dead (or dying), ignore
		if (game.death.isDead(entity)) {
			return remainingSupply;
		}

		// If on fire, ignore
		if (game.fire.isOnFire(entity)) {
			return remainingSupply;
		}

		// If there is an ongoing fight, ignore
		if (game.fight.hasOngoingFight(entity)) {
			return remainingSupply;
		}

		ValueAndMax storage = getStorage(entity);

		float currentValue = storage.value();
		float currentMax = storage.max();
		float newValue;

		// When the need exceeds the share, the whole share is eaten and the deficit comes from
		// storage, which never drops below 0.
		if (nominalConsumption > availableSupply) {
			float deficit = nominalConsumption - availableSupply;

			if (deficit > currentValue) {
				// Storage exhausted
				newValue = 0f;
				remainingSupply = 0f;
			} else {
				// Consume from storage
				newValue = currentValue - deficit;
				remainingSupply = 0f;
			}
		} else {
			// Eat and recover
			float spareValue = availableSupply - nominalConsumption;

			float missingFood = currentMax - currentValue;
			float missingHealth = health.getLackingHealth(entity);

			float quantityToEat;
			// The extra eaten is the larger of missing food and missing health, capped by what is
			// left of the share. For example, share 0.02, need 0.007, missing food 0.005 and
			// missing health 0.01 give an extra of 0.01, storage +0.005, and 0.003 returned.
			if (missingFood > missingHealth) {
				quantityToEat = missingFood > spareValue ? spareValue : missingFood;
			} else {
				quantityToEat = missingHealth > spareValue ? spareValue : missingHealth;
			}

			if (quantityToEat > 0f) {
				// Storage rises by no more than missing food, while health receives the whole
				// extra.
				if (quantityToEat < missingFood) {
					newValue = currentValue + quantityToEat;
				} else {
					newValue = currentValue + missingFood;
				}
				remainingSupply -= (nominalConsumption + quantityToEat);

				if (missingHealth > 0f) {
					health.addPercentHealth(entity, quantityToEat);
				}

			} else {
				newValue = currentValue;
				remainingSupply -= nominalConsumption;
			}
		}

		storage.setValue(newValue);

		return remainingSupply;
	}

	/**
	 * availableSupply is the total actually eaten, and it is removed from the nation's stock.
	 */
	protected void spendSupply(float availableSupply, float totalNominalConsumption) {
		// Remove consumed supply
		setSupply(spendingBuffer, availableSupply);
		game.state.spendSupplies(spendingBuffer, true);

		// Difference between nominal and actual consumption
		float estimationError = totalNominalConsumption - availableSupply;

		// Buffer the error
		if (estimationError > 0) {
			setSupply(spendingBuffer, estimationError);
			game.state.virtuallySpendSupplies(spendingBuffer);
		}
	}

	/**
	 * Utility method to get the maximum time that can be fast-forwarded, based on producers of this system's supply type
	 * @return the longest remaining production cycle time, or 0 if none
	 */
	private float computeMaxCycleDelta() {
		float maxDelta = 0f;

		SupplyType supplyType = getSupplyType();
		for (Entity entity : productors) {
			ProductionComponent production = ComponentMappers.Production.get(entity);

			SupplyType producedType = production.type;
			float timeLeft;
			// timeLeft is assigned only when the produced type matches, because the && stops
			// before evaluating it.
			if (producedType == supplyType && (timeLeft = (producedType.cycleTime() - production.time)) > maxDelta) {
				maxDelta = timeLeft;
			}
		}

		return maxDelta;
	}

	protected abstract SupplyType getSupplyType();

	protected abstract float getSupply(SuppliesComponent supplies);
	protected abstract void setSupply(SuppliesComponent supplies, float value);

	protected abstract float getConsumptionStat(StatSet stats);
	protected abstract Family consumerFamily();
	protected abstract ValueAndMax getStorage(Entity entity);

	/**
	 * A subclass's view of one consumer's stored amount and its upper bound; feed reads value and
	 * max and writes the new value back.
	 */
	protected interface ValueAndMax {
		float value();
		void setValue(float value);
		float max();
	}
}
