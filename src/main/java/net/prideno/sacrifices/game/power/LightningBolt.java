/*
 * Kills a living character. An enemy's ongoing fight is destroyed first. A published Endure
 * "StruckDown" mission is given to the target. On completion it updates statistics, drains health,
 * kills with the LightningBolt cause, disables touch and releases the power use. A camera shake
 * fires 1 s after the cast, independent of the mission.
 */
package net.prideno.sacrifices.game.power;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.utils.Timer;

import net.prideno.sacrifices.effects.CameraShakeEffect;
import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.Families;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.ai.missions.Endure;
import net.prideno.sacrifices.game.fight.Fight;
import net.prideno.sacrifices.game.health.DeathCause;
import net.prideno.sacrifices.game.stats.StatisticsComponent;

public class LightningBolt implements Power {

	@Override
	public boolean mayApply(Entity target) {
		return Families.LivingCharacter.matches(target);
	}

	@Override
	public void apply(final GameWorld game, final Entity entity) {
		// Enemy status is captured at cast time and later decides which kill statistic is
		// incremented.
		final boolean enemy = ComponentMappers.Enemy.has(entity);
		if (enemy) {
			Fight ongoingFight = game.fight.getOngoingFight(entity);
			// A fight exists only for some enemies; when there is none, nothing is destroyed.
			if (ongoingFight != null) {
				game.fight.destroyFight(ongoingFight);
			}
		}
		
		game.mission.giveMission(entity, game.mission.publishMission(new Endure(entity, "StruckDown", new Runnable() {
			@Override
			public void run() {
				StatisticsComponent stats = game.statistics.getStatistics();
				stats.lightnings++;
				
				if (enemy) {
					// Striking an enemy counts as a defence; striking anyone else counts as a
					// kill.
					stats.powerDefends++;
				} else {
					stats.powerKills++;
				}

				// Health is reduced by -10 percent before the kill call.
				game.health.addPercentHealthNoStats(entity, -10f);
				
				game.death.kill(entity, DeathCause.LightningBolt, true);
				
				game.touch.disableTouch(entity);
				game.power.releasePowerUse(entity);
			}
		}, true)));

		Timer.schedule(new Timer.Task() {
			@Override
			public void run() {
				game.rendering.addEffect(new CameraShakeEffect(game.camera.getCamera(), 1, 0.6f));
			}
		}, 1);
	}
	
	@Override
	public String icon() {
		return "lightning_ico";
	}

	@Override
	public int cost() {
		return 1000;
	} 

	@Override
	public String translationKey() {
		return "lightningbolt";
	}
}
