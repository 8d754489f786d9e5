/*
 * When started, asks a mission to refresh the task of one assignee, or all tasks when no assignee
 * is set, then reports success on its first update. Game and mission must be set before start.
 * Reset clears all three fields for pooling.
 */
package net.prideno.sacrifices.game.mission.task;

import com.badlogic.ashley.core.Entity;

import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.mission.TaskMission;

/**
 * A {@link Task} that can execute {@link TaskMission#refreshTask(GameWorld, Entity)} or {@link TaskMission#refreshAllTasks(GameWorld)}.
 */
public class RefreshMission extends PooledTask {

    private GameWorld game;
    private TaskMission mission;
    private Entity assignee;

    public RefreshMission() {
        game = null;
        mission = null;
    }

    public GameWorld getGame() {
        return game;
    }

    public void setGame(GameWorld game) {
        this.game = game;
    }

    public TaskMission getMission() {
        return mission;
    }

    public void setMission(TaskMission mission) {
        this.mission = mission;
    }

    public Entity getAssignee() {
        return assignee;
    }

    public void setAssignee(Entity assignee) {
        this.assignee = assignee;
    }

    @Override
    public void start() {
        super.start();

        // Nothing known
        if (assignee == null) {
            // A null assignee selects the mission-wide refresh; otherwise only that entity's task
            // is refreshed.
            mission.refreshAllTasks(game);
        } else
            // Something known
            mission.refreshTask(game, assignee);
    }

    @Override
    public TaskStatus update(float delta) {
        // Always a success
        return TaskStatus.Success;
    }

    @Override
    public void reset() {
        super.reset();
        game = null;
        mission = null;
        assignee = null;
    }
}
