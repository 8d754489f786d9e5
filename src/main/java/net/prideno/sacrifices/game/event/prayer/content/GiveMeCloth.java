/*
 * Prayer of a chosen rarity in which a villager able to hold items asks for armor of that rarity;
 * it succeeds once the inventory reports such armor for the target.
 */
package net.prideno.sacrifices.game.event.prayer.content;

import com.badlogic.ashley.core.Entity;

import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.event.prayer.PrayerEvent;
import net.prideno.sacrifices.game.rarity.Rarity;
import net.prideno.sacrifices.game.stats.StatSet;

public class GiveMeCloth extends PrayerEvent {

	@Override
	public boolean isFulfilled(GameWorld game) {
		StatSet stats = game.stats.getStats(target);
		// If the target has no stats or can no longer hold items, the prayer becomes Neutral
		// instead of waiting.
		if (stats == null || !stats.canHoldItems) {
			setResult(EventResult.Neutral);
			return false;
		}
		
		return game.inventory.hasArmor(target, level);
	}
	
	@Override
	public String translationKey() {
		return "givemecloth." + level.translationKey();
	}
	
	public static class Builder extends PrayerEvent.Builder {

		private final Rarity level;

		public Builder(Rarity level) {
			super(GiveMeCloth.class);
			this.level = level;
		}

		@Override
		public PrayerEvent buildPrayer(GameWorld game, Entity target) {
			GiveMeCloth event = null;
			
			StatSet statSet = game.stats.getStats(target);
			if (statSet != null && statSet.canHoldItems) {
				if (!game.inventory.hasArmor(target, level)) {
					event = new GiveMeCloth();
					// The default constructor gives a duration of 300, which is then scaled by
					// rarity; with ordinal 1 it becomes 600.
					event.duration *= level.ordinal() + 1;
					event.target = target;
					// isFulfilled, translationKey and the devotion amounts in PrayerEvent all read
					// this level.
					event.level = level;
				}
			}
			
			return event;
		}
	}
}
