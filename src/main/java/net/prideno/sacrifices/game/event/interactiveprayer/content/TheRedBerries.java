/*
 * Defines a Common, Luck-tested prayer event for targets whose stat set marks them outside.
 * Success adds 50 food through the world state and logs the gain. Failure gives the target
 * WeakPoisoning and logs the affliction's description. Any other result changes nothing.
 */
package net.prideno.sacrifices.game.event.interactiveprayer.content;

import com.badlogic.ashley.core.Entity;

import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.affliction.AfflictionTemplate;
import net.prideno.sacrifices.game.event.Event;
import net.prideno.sacrifices.game.event.EventPool;
import net.prideno.sacrifices.game.event.interactiveprayer.InteractivePrayerEvent;
import net.prideno.sacrifices.game.production.SuppliesComponent;
import net.prideno.sacrifices.game.production.SupplyType;
import net.prideno.sacrifices.game.rarity.Rarity;
import net.prideno.sacrifices.game.stats.StatSet;
import net.prideno.sacrifices.game.stats.StatWrapper;
import net.prideno.sacrifices.game.stats.StatsSystem;

public class TheRedBerries extends InteractivePrayerEvent {

	public static class Builder implements EventPool.EventBuilder {
		@Override
		public Event build(GameWorld world, Entity target) {
			final StatSet stats = world.stats.getStats(target);
			// A target without stats, or one not outside, yields null, so no event is built for
			// it.
			return stats != null && stats.outside ? new TheRedBerries() : null;
		}
	}

	public TheRedBerries(){
		super(90f);
		this.level = Rarity.Common;
	}

	/**
	 * Shared by all instances and reused on each success. This class only ever writes its food
	 * field.
	 */
	private static final SuppliesComponent Outcome = new SuppliesComponent();
	
	@Override
	public StatWrapper stat() {
		return StatWrapper.Luck;
	}

	@Override
	public void resolve(GameWorld world) {
		switch(result){
		case Success:
			// Assigned right before addSupplies, so the amount added matches the 50 reported in
			// the history line.
			Outcome.food = 50;
			world.state.addSupplies(Outcome, false, true);
			sendHistory(world, StatsSystem.getName(target), world.app.localization.gainSupply(SupplyType.Food, 50));
			break;
		case Failure:
			AfflictionTemplate affliction = AfflictionTemplate.WeakPoisoning;
			world.affliction.giveAffliction(target, affliction);
			sendHistory(world, StatsSystem.getName(target), world.app.localization.afflictionInfo(affliction));
			break;
		default:
			break;
		}
	}

	@Override
	public String translationKey() {
		return "theredberries";
	}
}
