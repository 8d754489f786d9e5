/*
 * Limits fleeing to entities that are not enemies and cannot fight. Fleeing stops once the source
 * is null, no longer has an Enemy component, is dead, or has no health left. Otherwise the
 * parent's update runs, which keeps the parent's own stop rule.
 */
package net.prideno.sacrifices.game.ai.missions;

import com.badlogic.ashley.core.Entity;

import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.Families;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.mission.MissionStatus;

/**
 * A {@link FleeFromDanger} mission, but for fleeing enemies
 *
 */
public class FleeFromEnemy extends FleeFromDanger {

	public FleeFromEnemy(Entity sourceEntity, float radius) {
		super(sourceEntity, radius);
	}

	@Override
	public boolean canApply(GameWorld game, Entity entity) {
		// Enemies and any entity whose stats allow fighting never take this mission.
		return !Families.Enemy.matches(entity) && !game.stats.getStats(entity).canFight;
	}

	@Override
	public MissionStatus update(GameWorld game, float ms) {
		boolean stopFleeing;
		// The checks run in this order so the later ones never see a null source; health at or
		// below zero stops fleeing even if the death check has not reported it yet.
		if (sourceEntity == null) {
			stopFleeing = true;
		} else if (!ComponentMappers.Enemy.has(sourceEntity)) {
			stopFleeing = true;
		} else if (game.death.isDead(sourceEntity)) {
			stopFleeing = true;
		} else {
			stopFleeing = game.health.getHealth(sourceEntity) <= 0f;
		}
		
		return stopFleeing ? MissionStatus.Succeeded : super.update(game, ms);
	}

}
