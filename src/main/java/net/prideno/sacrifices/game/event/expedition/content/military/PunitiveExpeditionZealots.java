/*
 * Defines an uncommon single-slot military expedition whose outcome changes devotion rather than
 * giving items. On success every living villager gains devotion, and those assigned to the
 * expedition's mission gain more. On failure only the assignees lose devotion. The assignee list
 * comes from getMission, which may return null, and both outcome methods handle that case.
 */
package net.prideno.sacrifices.game.event.expedition.content.military;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.gdx.utils.Array;

import net.prideno.sacrifices.game.Families;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.ai.missions.DoStuffOutside;
import net.prideno.sacrifices.game.event.EventPool;
import net.prideno.sacrifices.game.event.expedition.DangerType;
import net.prideno.sacrifices.game.event.expedition.ExpeditionEvent;
import net.prideno.sacrifices.game.event.expedition.ExpeditionType;
import net.prideno.sacrifices.game.event.expedition.RewardType;
import net.prideno.sacrifices.game.rarity.Rarity;

public class PunitiveExpeditionZealots extends ExpeditionEvent {

	public PunitiveExpeditionZealots() {
		super(86400f);

		type = ExpeditionType.Military;
		level = Rarity.Uncommon;
		missionDuration = 3600f;
		slotCount = 1;

		dangers.add(DangerType.Diplomacy);
		dangers.add(DangerType.Serendipity);
		dangers.add(DangerType.Observation);

		rewards.add(RewardType.Devotion);
	}

	@Override
	protected void onSuccess(GameWorld world) {
		// Expedition members : +2.00 devotion
		// Others : +0.50 devotion

		DoStuffOutside assignment = getMission();
		// Without a mission there is no assignee list, so every living villager falls to the 0.5
		// branch.
		Array<Entity> assignees = assignment == null ? null : assignment.assignees;

		ImmutableArray<Entity> entities = world.getEntities(Families.LivingVillager);
		for (int i = 0, n = entities.size(); i < n; i++) {
			Entity entity = entities.get(i);
			// Membership is tested by identity. With ten living villagers and one assignee, the
			// assignee gets +2 and the other nine get +0.5 each.
			world.devotion.addDevotion(entity, (assignees != null && assignees.contains(entity, true) ? 2f : 0.5f));
		}
	}

	@Override
	protected void onFailure(GameWorld world) {
		// Assignment members : -2 devotion
		// Others: -

		DoStuffOutside assignment = getMission();
		// With no mission nobody is penalised, and the failure has no effect.
		if (assignment != null) {
			Array<Entity> assignees = assignment.assignees;
			for (int i = 0, n = assignees.size; i < n; i++) {
				Entity entity = assignees.get(i);
				world.devotion.addDevotion(entity, -2f);
			}
		}
	}

	@Override
	public String translationKey() {
		return "punitiveexpeditionzealots";
	}

	public static class Builder implements EventPool.EventBuilder {

		@Override
		public PunitiveExpeditionZealots build(GameWorld world, Entity target) {
			// Null means no event is offered while one of this class is already available.
			if (world.event.hasAvailableExpedition(PunitiveExpeditionZealots.class)) return null;

			PunitiveExpeditionZealots newEvent = new PunitiveExpeditionZealots();
			newEvent.target = target;

			return newEvent;
		}
	}
}
