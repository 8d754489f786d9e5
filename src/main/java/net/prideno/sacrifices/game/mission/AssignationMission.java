/*
 * Contract for missions whose assignees occupy nullable slots around a center entity.
 */
package net.prideno.sacrifices.game.mission;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.utils.Array;

public interface AssignationMission {
	Array<Entity> getAssigneds();
	Entity getAssignationCenter();
	boolean sendsEmptyNotification();
	Float getTimeRemaining(Entity animal);
}
