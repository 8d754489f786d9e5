/*
 * Defines an uncommon two-slot military expedition to bring back a villager recorded as dead by
 * kidnapping. The Builder scans the deceased descriptors for that cause, picks one and stores it
 * in the child payload. Success resurrects that blueprint, failure removes it from the
 * resurrection pool, and both report the child's name. No event is built when no blueprint
 * qualifies or when one of this class is already available.
 */
package net.prideno.sacrifices.game.event.expedition.content.military;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.utils.Array;

import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.event.EventPool;
import net.prideno.sacrifices.game.event.expedition.DangerType;
import net.prideno.sacrifices.game.event.expedition.ExpeditionEvent;
import net.prideno.sacrifices.game.event.expedition.ExpeditionType;
import net.prideno.sacrifices.game.event.expedition.RewardType;
import net.prideno.sacrifices.game.health.CharacterBlueprint;
import net.prideno.sacrifices.game.health.DeathCause;
import net.prideno.sacrifices.game.rarity.Rarity;

public class RescueAKidnappedChild extends ExpeditionEvent {
	// Payload
	public CharacterBlueprint child;

	public RescueAKidnappedChild() {
		super(86400f);

		type = ExpeditionType.Military;
		level = Rarity.Uncommon;
		missionDuration = 7200f;
		slotCount = 2;

		dangers.add(DangerType.Caution);
		dangers.add(DangerType.Observation);
		dangers.add(DangerType.Serendipity);
		dangers.add(DangerType.Urgency);

		rewards.add(RewardType.Rescue);
	}

	@Override
	protected void onSuccess(GameWorld world) {
		// Give back to the world
		world.death.resurrect(child, false);
		setResultText(child.name);
	}

	@Override
	protected void onFailure(GameWorld world) {
		// Remove from resurrection pool
		world.death.removeFromResurrectionPool(child);
		setResultText(child.name);
	}

	@Override
	public String translationKey() {
		return "rescueakidnappedchild";
	}

	public static class Builder implements EventPool.EventBuilder {

		/**
		 * Reused across build calls as scratch space; it is cleared at the start of each call so
		 * candidates from an earlier scan are not kept.
		 */
		private final Array<CharacterBlueprint> kidnapped = new Array<>();

		@Override
		public RescueAKidnappedChild build(GameWorld world, Entity target) {
			if (world.event.hasAvailableExpedition(RescueAKidnappedChild.class)) return null;

			kidnapped.clear();
			Array<CharacterBlueprint> deceased = world.death.getDeceasedDescriptors();
			for (int i = 0, n = deceased.size; i < n; i++) {
				CharacterBlueprint blueprint = deceased.get(i);
				if (blueprint.deathCause == DeathCause.Kidnapping) {
					kidnapped.add(blueprint);
				}
			}

			CharacterBlueprint child;
			// Zero candidates give null, a single candidate is taken directly, and with two or
			// more one is picked at random from the list.
			switch (kidnapped.size) {
				case 0:
					child = null;
					break;
				case 1:
					child = kidnapped.first();
					break;
				default:
					child = kidnapped.random();
					break;
			}

			// This covers the empty case, so no expedition is offered when no kidnapped villager
			// is on record.
			if (child == null) return null;

			RescueAKidnappedChild newEvent = new RescueAKidnappedChild();
			newEvent.target = target;
			newEvent.child = child;

			return newEvent;
		}

	}
}
