/*
 * Defines an Uncommon, Stamina-tested prayer event for targets assigned to a center whose
 * production type is Stone. On success it adds 150 stone through the world state and logs the
 * gain. On failure it gives the target a Fracture affliction and logs its description. The
 * builder's nested checks return null at the first missing piece: no stat set, no assignation
 * center, no production component, or a different supply type.
 */
package net.prideno.sacrifices.game.event.interactiveprayer.content;

import com.badlogic.ashley.core.Entity;

import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.affliction.AfflictionTemplate;
import net.prideno.sacrifices.game.event.Event;
import net.prideno.sacrifices.game.event.EventPool;
import net.prideno.sacrifices.game.event.interactiveprayer.InteractivePrayerEvent;
import net.prideno.sacrifices.game.production.ProductionComponent;
import net.prideno.sacrifices.game.production.SuppliesComponent;
import net.prideno.sacrifices.game.production.SupplyType;
import net.prideno.sacrifices.game.rarity.Rarity;
import net.prideno.sacrifices.game.stats.StatSet;
import net.prideno.sacrifices.game.stats.StatWrapper;
import net.prideno.sacrifices.game.stats.StatsSystem;

public class TheGoodSeam extends InteractivePrayerEvent {

	public static class Builder implements EventPool.EventBuilder {
		@Override
		public Event build(GameWorld world, Entity target) {
			final StatSet stats = world.stats.getStats(target);
			if (stats == null) {
				return null;
			} else {
				final Entity assignationCenter = stats.assignationCenter;
				if (assignationCenter == null) {
					return null;
				} else {
					final ProductionComponent production = ComponentMappers.Production.get(assignationCenter);
					return production == null ? null : production.type == SupplyType.Stone ? new TheGoodSeam() : null;
				}
			}
		}
	}

	public TheGoodSeam(){
		super(90f);
		this.level = Rarity.Uncommon;
	}

	/**
	 * A single instance shared by all events of this class and reused on every success instead of
	 * being allocated per resolve. Only its stone field is ever set in this class.
	 */
	private static final SuppliesComponent Outcome = new SuppliesComponent();
	
	@Override
	public StatWrapper stat() {
		return StatWrapper.Stamina;
	}

	@Override
	public void resolve(GameWorld world) {
		switch(result){
		case Success:
			// Set on each success before the object is handed to addSupplies, so the amount added
			// matches the 150 in the history message.
			Outcome.stone = 150;
			world.state.addSupplies(Outcome, false, true);
			sendHistory(world, StatsSystem.getName(target), world.app.localization.gainSupply(SupplyType.Stone, 150));
			break;
		case Failure:
			AfflictionTemplate affliction = AfflictionTemplate.Fracture;
			world.affliction.giveAffliction(target, affliction);
			sendHistory(world, StatsSystem.getName(target), world.app.localization.afflictionInfo(affliction));
			break;
		default:
			break;
		}
	}

	@Override
	public String translationKey() {
		return "thegoodseam";
	}
}
