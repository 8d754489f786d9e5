/*
 * Offers an epic single-slot diplomacy expedition whose outcome changes the devotion of whoever
 * went on it. The builder returns null while another ThePilgrimage is still available. On success
 * each villager assigned to the DoStuffOutside mission gains 5 devotion; on failure each loses 2.
 * When getMission returns null, neither outcome changes anything, and neither sets a result text.
 */
package net.prideno.sacrifices.game.event.expedition.content.diplomacy;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.utils.Array;

import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.ai.missions.DoStuffOutside;
import net.prideno.sacrifices.game.event.EventPool;
import net.prideno.sacrifices.game.event.expedition.DangerType;
import net.prideno.sacrifices.game.event.expedition.ExpeditionEvent;
import net.prideno.sacrifices.game.event.expedition.ExpeditionType;
import net.prideno.sacrifices.game.event.expedition.RewardType;
import net.prideno.sacrifices.game.rarity.Rarity;

public class ThePilgrimage extends ExpeditionEvent {

	public static class Builder implements EventPool.EventBuilder {

		@Override
		public ThePilgrimage build(GameWorld world, Entity target) {
			ThePilgrimage event = null;
			if (!world.event.hasAvailableExpedition(ThePilgrimage.class))
			{
				event = new ThePilgrimage();
				event.target = target;
			}
			return event;
		}

	}
	
	public ThePilgrimage() {
		super(86400f);
		type = ExpeditionType.Diplomacy;
		level = Rarity.Epic;
		missionDuration = 7200f;
		slotCount = 1;
		
		dangers.add(DangerType.Diplomacy);
		dangers.add(DangerType.Serendipity);
		
		rewards.add(RewardType.Devotion);
	}

	@Override
	protected void onSuccess(GameWorld world) {
		// Assignees gain devotion
		DoStuffOutside mission = getMission();
		// No mission means no assignees to reward, so the devotion step is skipped instead of
		// failing.
		if (mission != null) {
			Array<Entity> assignees = mission.assignees;
			// Size is read once before the loop; for one assignee this adds 5 devotion once, for
			// two it adds 5 to each.
			int assigneeCount = assignees.size;
			for (int i = 0;i<assigneeCount;i++)
			{
				Entity villager = assignees.get(i);
				world.devotion.addDevotion(villager, 5f);
			}
		}
	}

	@Override
	protected void onFailure(GameWorld world) {
		// Assignees lose devotion
		DoStuffOutside mission = getMission();
		if (mission != null) {
			Array<Entity> assignees = mission.assignees;
			int assigneeCount = assignees.size;
			for (int i = 0;i<assigneeCount;i++)
			{
				Entity villager = assignees.get(i);
				// Adding a negative amount is how the loss is applied: each assignee drops by 2,
				// smaller than the 5 gained on success.
				world.devotion.addDevotion(villager, -2f);
			}
		}
	}

	@Override
	public String translationKey() {
		return "thepilgrimage";
	}

}
