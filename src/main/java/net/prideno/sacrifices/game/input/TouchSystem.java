/*
 * Applies a touch to one entity. Zealot enemies forward it to their ZealotAttack mission and
 * animals receive the animal touch mission. Other touchable entities stop steering, play a left or
 * right reaction animation, and become touchable again when it ends. While a reaction runs, the
 * entity is locked against further touches.
 */
package net.prideno.sacrifices.game.input;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import net.prideno.sacrifices.game.BareSystem;
import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.Families;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.ai.missions.ZealotAttack;
import net.prideno.sacrifices.game.city.EnemyComponent;
import net.prideno.sacrifices.game.city.EnemyType;
import net.prideno.sacrifices.game.mission.Mission;
import net.prideno.sacrifices.game.physics.LimitedSteerable;
import net.prideno.sacrifices.game.physics.SteerableBase;
import net.prideno.sacrifices.utils.spriter.SpriterPlayer;

public class TouchSystem extends BareSystem {

	public TouchSystem(GameWorld game) {
		super(game);
	}
	
	/**
	 * Both toggles do nothing for entities without a TouchComponent.
	 */
	public void enableTouch(Entity entity) {
		TouchComponent tc = ComponentMappers.Touch.get(entity);
		if (tc != null) {
			tc.touchable = true;
		}
	}
	
	public void disableTouch(Entity entity) {
		TouchComponent tc = ComponentMappers.Touch.get(entity);
		if (tc != null) {
			tc.touchable = false;
		}
	}
	
	void touchEntities(Vector2 vector, Array<Entity> entities) {
		for (Entity entity : entities) {
			touchEntity(vector, entity);
		}
	}

	void touchEntity(Vector2 vector, final Entity entity) {
		EnemyComponent ec = ComponentMappers.Enemy.get(entity);
		
		// Zealots bypass the TouchComponent entirely, even if they own one.
		if (ec != null && ec.type == EnemyType.Zealot) {
			final Mission currentMission = game.mission.getCurrentMission(entity);
			if (currentMission != null && currentMission instanceof ZealotAttack) {
				((ZealotAttack) currentMission).touch(game, vector);
			}
		} else {
			final TouchComponent touchable = ComponentMappers.Touch.get(entity);
			if (touchable != null && touchable.touchable) {
				// Locking before reacting keeps repeated taps from restarting the reaction, and
				// the animation callback below undoes it for non-animals.
				touchable.touchable = false;
				touchable.touched = true;
	
				if (ComponentMappers.Animal.has(entity)) {
					game.mission.giveMission(entity, game.animal.touchMission);
				} else {
					// Non-animal touchables must also carry Spriter and Steerable components,
					// because both are read without null checks.
					final SpriterPlayer spriter = ComponentMappers.Spriter.get(entity).player;
	
					// Flip the touch side when the sprite is mirrored
					final boolean left;
					final boolean touchedLeft = vector.x < spriter.getX();
					// A negative x scale means the sprite is mirrored. A touch at x 8 on a sprite
					// at x 10 counts as left, but with scale -1 the right animation plays.
					if (spriter.getScaleX() < 0) {
						left = !touchedLeft;
					} else {
						left = touchedLeft;
					}
	
					SteerableBase steerable = ComponentMappers.Steerable.get(entity).steerable;
					if (steerable instanceof LimitedSteerable) {
						((LimitedSteerable) steerable).stop();
						// Only limited steerables are stopped and disabled here, while the end
						// callback re-enables behavior for every entity.
						game.steering.disableBehavior(entity);
					}
	
					if (Families.Villager.matches(entity)) {
						game.statistics.getStatistics().pushes ++;
					}
	
					spriter.playAnimationOnce(left ? touchable.leftAnimation : touchable.rightAnimation, new Runnable() {
						@Override
						public void run() {
							// Runs when the animation finishes, restoring touch and steering.
							touchable.touched = false;
							touchable.touchable = true;
							game.steering.enableBehavior(entity);
						}
					});
				}
			}
		}
	}
}
