/*
 * Puts out the fire on a burning entity that is not an enemy. A building is extinguished only when
 * its rain animation ends. Any other entity is extinguished and released at once and then given a
 * "Raining" Endure mission. Both paths count a stopped fire.
 */
package net.prideno.sacrifices.game.power;

import com.badlogic.ashley.core.Entity;

import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.Families;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.ai.missions.Endure;

public class FireExtinction implements Power {
	
	@Override
	public boolean mayApply(Entity target) {
		// Enemies are excluded even while burning.
		return Families.Fire.matches(target) && !ComponentMappers.Enemy.has(target);
	}

	@Override
	public void apply(final GameWorld game, final Entity entity) {
		if (Families.Building.matches(entity)) {
			ComponentMappers.Spriter.get(entity).player.playAnimationOnce("Building_Rain", new Runnable() {
				@Override
				public void run() {
					extinguishFire(game, entity);
					game.power.releasePowerUse(entity);
				}
			});
		} else {
			// Here the fire is out and the power use released before the mission is given, so
			// neither depends on how the mission ends.
			extinguishFire(game, entity);
			game.power.releasePowerUse(entity);
			game.mission.giveMission(entity, new Endure(entity, "Raining"));
		}
	}

	/**
	 * Shared by both branches; each call increments firesStopped once.
	 */
	private void extinguishFire(final GameWorld game, final Entity entity) {
		
		game.fire.extinguishFire(entity);
		game.statistics.getStatistics().firesStopped++;
	}

	@Override
	public String icon() {
		return "rain_ico";
	}

	@Override
	public int cost() {
		return 50;
	}

	@Override
	public String translationKey() {
		return "fireextinction";
	}
}
