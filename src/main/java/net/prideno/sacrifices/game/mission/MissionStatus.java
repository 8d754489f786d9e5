package net.prideno.sacrifices.game.mission;

/**
 * Result of a {@link Mission#update(net.prideno.sacrifices.game.GameWorld, float) mission update}.
 * MissionSystem destroys the mission on Succeeded or Failed; Ongoing and Stalled keep it.
 */
public enum MissionStatus {
	Ongoing, Succeeded, Failed, Stalled
}
