/*
 * Defines a Common, Luck-tested prayer event for targets whose stat set marks them outside.
 * Success adds a random amount of common materials through the world state and logs it. Failure
 * gives the target Numbness and logs the affliction description.
 */
package net.prideno.sacrifices.game.event.interactiveprayer.content;

import com.badlogic.gdx.math.MathUtils;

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

public class UnusualFinding extends InteractivePrayerEvent {

	public static class Builder implements EventPool.EventBuilder {
		@Override
		public Event build(GameWorld world, Entity target) {
			final StatSet stats = world.stats.getStats(target);
			// A target without stats, or one not outside, yields null, so no event is built.
			return stats != null && stats.outside ? new UnusualFinding() : null;
		}
	}

	public UnusualFinding(){
		super(90f);
		this.level = Rarity.Common;
	}

	/**
	 * Shared by every instance and reused on each success. Only commonMaterials is written here.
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
			// The libGDX integer random includes both bounds, so the gain is any whole number from
			// 9 to 17.
			int material = MathUtils.random(9, 17);
			Outcome.commonMaterials = material;
			world.state.addSupplies(Outcome, false, true);
			// The same rolled value is reported, so the history line matches what was actually
			// added.
			sendHistory(world, StatsSystem.getName(target), world.app.localization.gainSupply(SupplyType.CommonMaterials, material));
			break;
		case Failure:
			AfflictionTemplate affliction = AfflictionTemplate.Numbness;
			world.affliction.giveAffliction(target, affliction);
			sendHistory(world, StatsSystem.getName(target), world.app.localization.afflictionInfo(affliction));
			break;
		default:
			break;
		}
	}

	@Override
	public String translationKey() {
		return "unusualfinding";
	}
}
