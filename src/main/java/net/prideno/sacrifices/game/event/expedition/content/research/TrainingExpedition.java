/*
 * Builds one-slot research expeditions that teach a single trait to the assigned pioneer. A
 * Builder is bound to one trait, and build asks that trait for its danger type. It adds that type
 * as the only danger and maps it through dangerTypeToRewardType to the advertised reward. On
 * success the trait goes to the first assignee and its localized name becomes the result text. On
 * failure the parent's handling runs first, then a small roll may grant the trait's incompatible
 * counterpart.
 */
package net.prideno.sacrifices.game.event.expedition.content.research;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;

import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.event.EventPool;
import net.prideno.sacrifices.game.event.expedition.DangerType;
import net.prideno.sacrifices.game.event.expedition.ExpeditionEvent;
import net.prideno.sacrifices.game.event.expedition.ExpeditionType;
import net.prideno.sacrifices.game.event.expedition.RewardType;
import net.prideno.sacrifices.game.rarity.Rarity;
import net.prideno.sacrifices.game.stats.Trait;

public class TrainingExpedition extends ExpeditionEvent {

	/**
	 * Maps each danger type to the reward that advertises the matching trait; any danger type not
	 * listed here falls back to the generic Trait reward.
	 */
	static RewardType dangerTypeToRewardType(DangerType type) {
		switch (type) {
		case Animals:
			return RewardType.AnimalsTrait;
		case Caution:
			return RewardType.CautionTrait;
		case Diplomacy:
			return RewardType.DiplomacyTrait;
		case Harshness:
			return RewardType.HarshnessTrait;
		case Humans:
			return RewardType.HumansTrait;
		case Observation:
			return RewardType.ObservationTrait;
		case Serendipity:
			return RewardType.SerendipityTrait;
		case Strength:
			return RewardType.StrengthTrait;
		case Urgency:
			return RewardType.UrgencyTrait;
		default:
			return RewardType.Trait;
		}
	}

	/**
	 * Trait being trained; build sets it, and it must be set before translationKey or onFailure
	 * run, since both call methods on it.
	 */
	public Trait trait;

	public TrainingExpedition() {
		super(86400f);

		type = ExpeditionType.Research;
		level = Rarity.Common;

		missionDuration = 21600f;
		slotCount = 1;
	}

	@Override
	protected void onSuccess(GameWorld world) {
		Array<Entity> assignees = getMission().assignees;
		// With no assignees nothing is granted and the result text is left unchanged; otherwise
		// only the first assignee learns the trait, which fits a slotCount of 1.
		if (assignees.size > 0) {
			Entity pioneer = assignees.first();
			Trait.addTrait(pioneer, trait);
			setResultText(world.app.localization.traitName(trait));
		}
	}

	@Override
	protected void onFailure(GameWorld world) {
		super.onFailure(world);
		if (MathUtils.randomBoolean(0.1f)) {
			// 10% chance to gain the incompatible trait instead
			Trait incompatibility = trait.incompatibleWith();
			// A trait with no incompatible counterpart yields null here, so a winning roll then
			// grants nothing.
			if (incompatibility != null) {
				Array<Entity> assignees = getMission().assignees;
				if (assignees.size > 0) {
					Entity pioneer = assignees.first();
					Trait.addTrait(pioneer, incompatibility);
					setResultText(world.app.localization.traitName(incompatibility));
				}
			}
		}
	}

	@Override
	public String translationKey() {
		return "trainingexpedition." + trait.translationKey();
	}

	public static class Builder implements EventPool.EventBuilder {

		private final Trait trait;

		public Builder(Trait trait) {
			super();
			this.trait = trait;
		}

		@Override
		public TrainingExpedition build(GameWorld world, Entity target) {
			// Example: a trait whose danger type is Caution yields the danger Caution and the
			// reward CautionTrait.
			DangerType danger = trait.dangerType();

			TrainingExpedition expedi = new TrainingExpedition();
			expedi.target = target;
			expedi.trait = trait;

			expedi.dangers.add(danger);
			expedi.rewards.add(dangerTypeToRewardType(danger));

			return expedi;
		}

	}

}
