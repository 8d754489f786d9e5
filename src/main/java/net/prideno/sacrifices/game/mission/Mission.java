/*
 * Base class for a mission that animals join and leave. It keeps the list of assignees and a cap,
 * and gives a default priority that subclasses may override.
 */
package net.prideno.sacrifices.game.mission;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.utils.Array;

import net.prideno.sacrifices.core.Localizable;
import net.prideno.sacrifices.game.GameWorld;

public abstract class Mission implements Localizable {
	
	public final transient Array<Entity> assignees = new Array<Entity>();
	
	public final int maxAssignees;
	
	protected Mission(int maxAssignees) {
		this.maxAssignees = maxAssignees;
	}
	
	public abstract boolean canApply(GameWorld game, Entity animalEntity);
	
	public float priority(GameWorld game, Entity animalEntity) {
		// By default, priority decreases as assignees increase
		int assignees = this.assignees.size;
		// An empty mission scores 15, above any partly filled one. With a cap of 4 and 1 assignee,
		// the score is (4-1)/4*10 = 7.5; a full mission scores 0.
		return assignees == 0 ? 15f : (maxAssignees - assignees) / (float) maxAssignees * 10f;
	}
	
	public void enter(GameWorld game, Entity animalEntity) {
		assignees.add(animalEntity);
	}
	public void exit(GameWorld game, Entity animalEntity, boolean forced) {
		assignees.removeValue(animalEntity, true);
	}
	public abstract MissionStatus update(GameWorld game, float deltaTime);
	
	@Override
	public String toString() {
		String s = getClass().getSimpleName() + "[" + (assignees.size);
		// Caps of 100 or more are left out of the text, giving Name[3] instead of Name[3/4].
		if (maxAssignees < 100) {
			s += "/" + maxAssignees;
		}
		return s + "]";
	}
}
