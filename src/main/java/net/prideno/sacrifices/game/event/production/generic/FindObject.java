/*
 * Luck-based production event whose resolve only writes a history entry naming the target and the
 * rarity name; it adds no supply to the world.
 */
package net.prideno.sacrifices.game.event.production.generic;

import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.event.production.ProductionEvent;
import net.prideno.sacrifices.game.stats.StatSet;
import net.prideno.sacrifices.game.stats.StatsSystem;

@Deprecated
public class FindObject extends ProductionEvent {
	
	public FindObject() {
		super(true);
	}

	@Override
	public int stat(StatSet stats) {
		return stats.luck;
	}

	@Override
	public void resolve(GameWorld world) {
		// The inherited other field must be set before resolve runs; when it is null the event
		// throws a RuntimeException and records no history.
		if (other == null) throw new RuntimeException("Center shouldn't be null...");
		
		sendHistory(world, StatsSystem.getName(target), world.app.localization.rarityName(level));
	}

	@Override
	public String translationKey() {
		return "findobject";
	}
}
