/*
 * Stored description of a mission: it carries the assignee cap and builds a Mission, resolving
 * entities through the seeker.
 */
package net.prideno.sacrifices.game.mission;

import net.prideno.sacrifices.game.EntitySeeker;

public abstract class MissionDefinition {
	
	public int maxAssignees;
	
	public MissionDefinition() {
	}
	
	public MissionDefinition(Mission definition) {
		this();
		this.maxAssignees = definition.maxAssignees;
	}
	
	public abstract Mission build(EntitySeeker existingEntitiesSeeker);
	
}
