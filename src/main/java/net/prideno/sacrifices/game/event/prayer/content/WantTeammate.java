/*
 * Prayer of an assigned villager to share an assignation with one particular other villager. The
 * Builder picks that villager at random among living villagers who are assigned elsewhere or not
 * assigned, and stores it in other. isFulfilled then compares the two assignations. It ends the
 * prayer as Neutral if the other villager is dead or missing, or if either side has no stats.
 */
package net.prideno.sacrifices.game.event.prayer.content;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.gdx.utils.Array;

import net.prideno.sacrifices.game.Families;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.event.Event;
import net.prideno.sacrifices.game.event.prayer.PrayerEvent;
import net.prideno.sacrifices.game.rarity.Rarity;
import net.prideno.sacrifices.game.stats.StatSet;
import net.prideno.sacrifices.game.stats.StatsSystem;

public class WantTeammate extends PrayerEvent {

	public WantTeammate() {
		super(Rarity.Common);
	}

	@Override
	public boolean isFulfilled(GameWorld world) {

		boolean result = false;
		
		// Check if the other villager still exists
		if (other == null || world.death.isDead(other)) {
			setResult(Event.EventResult.Neutral);
			return result;
		}
		
		StatsSystem stats = world.stats;
		
		StatSet targetStat = stats.getStats(target);
		StatSet otherStat = stats.getStats(other);
		
		if (targetStat == null || otherStat == null) {
			setResult(Event.EventResult.Neutral);
		} else {
			// Is target still working ?
			Entity targetAssignation = targetStat.assignation;
			// An unassigned target returns false without setting a result, so the prayer keeps
			// waiting.
			if (targetAssignation != null) {
				// Is the other villager in the same group ?
				result = targetAssignation == otherStat.assignation;
			}
		}
		
		return result;
	}

	@Override
	public String translationKey() {
		return "wantteammate";
	}

	public static class Builder extends PrayerEvent.Builder {

		public Builder() {
			super(WantTeammate.class);
		}

		@Override
		public PrayerEvent buildPrayer(GameWorld world, Entity target) {

			WantTeammate ev = null;

			StatsSystem stats = world.stats;

			Entity targetAssignation = stats.getStats(target).assignation;
			// Only an assigned target can make this prayer; otherwise null is returned.
			if (targetAssignation != null) {
				ImmutableArray<Entity> villagers = world.getEntities(Families.LivingVillager);

				// A lone villager has nobody to ask for.
				if (villagers.size() > 1) {

					// Get another villager not assigned with the target
					Entity other = findTarget(stats, targetAssignation, villagers, target);
					if (other != null) {
						ev = new WantTeammate();
						ev.target = target;
						ev.other = other;
					}
				}
			}
			
			return ev;
		}

		/**
		 * This buffer is shared across calls and builders, and it is cleared first so candidates
		 * from an earlier search never remain.
		 */
		private static final Array<Entity> tmp = new Array<>();
		public Entity findTarget(StatsSystem statsSystem, Entity assignation, ImmutableArray<Entity> pool, Entity exclude) {
			tmp.clear();
			
			final int size = pool.size();
			for (int i = 0; i < size; i++) {
				Entity elt = pool.get(i);

				if (elt == exclude) continue;

				StatSet stats = statsSystem.getStats(elt);

				// Unassigned villagers qualify as well, since null differs from the target's
				// assignation. Example: A (the target) and B share one assignation, C is
				// unassigned and D is on another, so the candidates are C and D.
				if (stats != null && stats.assignation != assignation) {
					tmp.add(elt);
				}
			}

			// libGDX Array.random returns null on an empty array, which makes buildPrayer return
			// null.
			return tmp.random();
		}

	}

}
