package net.prideno.sacrifices.game.ai.missions;

import com.badlogic.ashley.core.Entity;

import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.mission.MissionStatus;

/**
 * Same as {@link FleeFromDanger}, except this one only lasts a given time
 */
public class FleeFromTemporaryDanger extends FleeFromDanger {
	
	private float time;

	public FleeFromTemporaryDanger(Entity sourceEntity, float radius, float time) {
		super(sourceEntity, radius);
		this.time = time;
	}
	
	@Override
	public MissionStatus update(GameWorld game, float ms) {
		// Do not flee forever
		time -= ms;
		boolean isTime = time < 0f;
		return isTime ? MissionStatus.Succeeded : super.update(game, ms);
	}

}
