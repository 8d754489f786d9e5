package net.prideno.sacrifices.game.mission;

import net.prideno.sacrifices.game.EntityHider;

/**
 * Every mission that gets saved must implement this, because storing casts to it.
 */
public interface PersistentMission {
	MissionDefinition toDefinition(EntityHider existingEntitiesHider);
}
