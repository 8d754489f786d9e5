/*
 * Chooses a non-interruptible animation from where the entity's devotion sits between its minimum
 * and maximum, using "FarFromConvert" when the entity has no devotion component. enter stores the
 * entity so animation() can read its devotion, and reset clears it so the instance can be reused.
 */
package net.prideno.sacrifices.game.ai.stances;

import com.badlogic.ashley.core.Entity;

import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.devotion.DevotionComponent;
import net.prideno.sacrifices.game.mission.stance.AnimationStance;

public class ConvertedAnimationStance extends AnimationStance {

	private transient Entity entity;

	public ConvertedAnimationStance() {
		super();
		setInterruptible(false);
	}

	@Override
	public void enter(Entity entity) {
		this.entity = entity;
		super.enter(entity);
	}

	@Override
	protected String animation() {
		String animation;
		final DevotionComponent devotion = ComponentMappers.Devotion.get(entity);
		if (devotion != null) {
			float min = devotion.minDevotion;
			float max = devotion.maxDevotion;
			float current = devotion.devotion;
			// Maps devotion into 0..1 when it lies within the range; for example min 0, max 100
			// and current 20 give 0.2, which is under .33 and selects "AlmostConvert".
			float realRatio = (current - min) / (max - min);
			if (realRatio < .33f) {
				animation = "AlmostConvert";
			}
			else if (realRatio < .66f) {
				animation = "StillNotConvert";
			}
			else {
				animation = "FarFromConvert";
			}
		}
		else {
			animation = "FarFromConvert";
		}
		return animation;
	}

	@Override
	public void reset() {
		super.reset();
		entity = null;
		setInterruptible(false);
	}
}
