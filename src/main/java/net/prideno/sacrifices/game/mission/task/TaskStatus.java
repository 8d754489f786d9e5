package net.prideno.sacrifices.game.mission.task;

/**
 * Result of a {@link Task#update(float) task update}.
 */
public enum TaskStatus {
	Running, Success, Failure
}
