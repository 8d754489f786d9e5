/*
 * Holds one active affliction's template and elapsed seconds; completion checks and stat effects
 * both come from the template.
 */
package net.prideno.sacrifices.game.affliction;

import com.badlogic.ashley.core.Entity;

import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.stats.StatSet;

public class Affliction {

	public AfflictionTemplate template;
	public float time;

	public boolean changeTemplate(GameWorld game, AfflictionTemplate template, Entity entity) {
		this.template = template;
		// Time resets before a zero-delta update, so the template sees a fresh start; a true
		// result means it has already completed.
		time = 0f;
		return update(game, entity, 0f);
	}

	public boolean update(GameWorld game, Entity entity, float delta) {
		time += delta;
		return template.update(game, this, entity);
	}
	
	public void apply(StatSet stats) {
		template.apply(stats);
	}
}
