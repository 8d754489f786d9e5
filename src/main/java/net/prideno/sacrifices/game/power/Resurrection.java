/*
 * Resurrection power: raises a dead villager whose DeathComponent allows it, after an Endure
 * mission has played a raise animation. The mission's callback resurrects the villager, makes it
 * touchable again, counts the resurrection and lifts the hold that applyPower placed.
 */
package net.prideno.sacrifices.game.power;

import com.badlogic.ashley.core.Entity;

import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.Families;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.ai.missions.Endure;
import net.prideno.sacrifices.game.health.DeathComponent;
import net.prideno.sacrifices.game.mission.MissionSystem;

public class Resurrection implements Power {

	@Override
	public boolean mayApply(Entity entity) {
		boolean may = Families.Villager.matches(entity);
		// Check for resurrection allowed
		if (may) {
			DeathComponent death = ComponentMappers.Death.get(entity);
			// A villager without a DeathComponent is never eligible.
			may = death == null ? false : death.canResurrect;
		}
		return may;
	}

	@Override
	public void apply(final GameWorld game, final Entity entity) {
		// The raise animation follows the current one: a name ending in "2" picks RaiseID2 and any
		// other name picks RaiseID1. The Endure mission is published before it is given.
		MissionSystem missions = game.mission;
		// Give endure mission with the raise animation matching the current one
		missions.giveMission(entity,
			missions.publishMission(
				new Endure(entity,
					ComponentMappers.Spriter.get(entity).player.getCurrentAnimation().name.endsWith("2") ? "RaiseID2" : "RaiseID1",
					new Runnable() {
						@Override
						public void run() {
							// Raise zombie
							game.death.resurrect(entity);
							// Make it touchable again
							ComponentMappers.Touch.get(entity).touchable = true;
							// For statistics
							game.statistics.getStatistics().resurrections++;
							// Released only after the resurrection has completed, so the villager
							// stays out of power use for the whole animation.
							game.power.releasePowerUse(entity);
						}
					}
				)
			)
		);
	}

	@Override
	public String icon() {
		return "revive_ico";
	}

	@Override
	public int cost() {
		// 1500 faith, or 1200 with Theocracy through getPowerCost.
		return 1500;
	}

	@Override
	public String translationKey() {
		return "resurrection";
	}	
}
