/*
 * Sets a living character or a burnable building on fire. Ignition and release of the power use
 * happen in igniteAction. For a character it runs when its Endure mission completes; for a
 * building it runs when its one-shot animation ends. Two timers are computed from the same impact
 * delay: they publish a flee mission and shake the camera.
 */
package net.prideno.sacrifices.game.power;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.utils.Timer;

import net.prideno.sacrifices.effects.CameraShakeEffect;
import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.Families;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.ai.missions.Endure;
import net.prideno.sacrifices.game.ai.missions.FleeFromTemporaryDanger;
import net.prideno.sacrifices.utils.spriter.SpriterPlayer;

public class FireBall implements Power {

	@Override
	public boolean mayApply(Entity target) {
		// Anything already burning is rejected, whatever its family.
		if (ComponentMappers.Fire.has(target)) return false;

		return Families.LivingCharacter.matches(target)
				|| Families.BurnableBuilding.matches(target);
	}

	@Override
	public void apply(final GameWorld game, final Entity entity) {

		final Runnable igniteAction = new Runnable() {
			public void run() {
				game.fire.setOnFire(entity);
				game.power.releasePowerUse(entity);
			}
		};

		float delayBeforeImpact;
		if (Families.LivingCharacter.matches(entity)) {
			// The mission is both published and given to the character itself.
			game.mission.giveMission(entity, game.mission.publishMission(new Endure(entity, "Fireball", igniteAction)));
			
			// The animation length is in milliseconds. Impact is placed 0.8 s before the end, so a
			// 2000 ms animation gives 2.0 − 0.8 = 1.2 s.
			float animationLength = (ComponentMappers.Spriter.get(entity).player.getEntity().animations.get("Fireball").length / 1000f);
			delayBeforeImpact = animationLength - 0.8f;
		} else {
			SpriterPlayer player = ComponentMappers.Spriter.get(entity).player;
			// For a building, ignition is tied to the end of this animation, not to a mission.
			player.playAnimationOnce("Building_Fireball", igniteAction);
			
			float animationLength = (player.getLength() / 1000f);
			// Buildings use a 0.15 s margin, so a 1000 ms animation gives an impact at 0.85 s.
			delayBeforeImpact = animationLength - 0.15f;
		}
		
		Timer.schedule(new Timer.Task() {
			@Override
			public void run() {
				game.mission.publishMission(new FleeFromTemporaryDanger(entity, 3.1f, 3.2f));
			}
		}, 0.35f * delayBeforeImpact);

		Timer.schedule(new Timer.Task() {
			@Override
			public void run() {
				game.rendering.addEffect(new CameraShakeEffect(game.camera.getCamera(), 1, 0.4f));
			}
		}, delayBeforeImpact);
		
	}

	@Override
	public String icon() {
		return "fireball_ico";
	}

	@Override
	public int cost() {
		return 500;
	}

	@Override
	public String translationKey() {
		return "fireball";
	}
}
