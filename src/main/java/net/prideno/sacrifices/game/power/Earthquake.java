/*
 * Earthquake power, usable only on destructible buildings. It plays the quake animation, disables
 * the building, publishes a flee mission around it, clears its assignations and shakes the camera.
 * It then damages the building on a repeating timer. The power use is released at once, not when
 * the damage ends.
 */
package net.prideno.sacrifices.game.power;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.utils.Timer;

import net.prideno.sacrifices.effects.CameraShakeEffect;
import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.Families;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.ai.missions.FleeFromTemporaryDanger;

public class Earthquake implements Power {

	@Override
	public boolean mayApply(Entity target) {
		return Families.DestructibleBuilding.matches(target);
	}

	@Override
	public void apply(final GameWorld game, final Entity entity) {
		ComponentMappers.Spriter.get(entity).player.play("Building_Earthquake");

		ComponentMappers.Building.get(entity).disabled = true;

		game.mission.publishMission(new FleeFromTemporaryDanger(entity, 4, 4));
		game.mission.clearAssignations(entity);

		game.rendering.addEffect(new CameraShakeEffect(game.camera.getCamera(), 4, 0.4f));
		
		Timer.schedule(new Timer.Task() {
			@Override
			public void run() {
				// The task first runs immediately, then every 0.5 s, adding -0.125 health percent
				// on each tick.
				game.health.addPercentHealthNoStats(entity, -0.125f);
				// The task cancels itself once the entity has lost its Building component; until
				// then it keeps ticking.
				if (!ComponentMappers.Building.has(entity)) {
					cancel();
				}
			}
		}, 0f, 0.5f);

		game.power.releasePowerUse(entity);
	}

	@Override
	public String icon() {
		return "earthquake_ico";
	}

	@Override
	public int cost() {
		return 500;
	}

	@Override
	public String translationKey() {
		return "earthquake";
	}
}
