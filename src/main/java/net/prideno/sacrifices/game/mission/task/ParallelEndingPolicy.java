/*
 * Strategies that reduce an array of child statuses from a parallel group to one status; each
 * skips null entries.
 */
package net.prideno.sacrifices.game.mission.task;

public enum ParallelEndingPolicy {

    AllEndedSame {
        @Override
        public final TaskStatus result(TaskStatus[] returns) {
            // Both flags start true and each status clears one or both. Example: [Success,
            // Failure] clears both and yields Running. An empty or all-null array yields Success.
            boolean allSuccess = true, allFailure = true;
            for (TaskStatus status : returns) {
                if (status != null) {
                    switch (status) {
                        case Running:
                            allSuccess = false;
                            allFailure = false;
                            break;
                        case Success:
                            allFailure = false;
                            break;
                        case Failure:
                            allSuccess = false;
                            break;
                    }
                }
            }
            return allSuccess ? TaskStatus.Success : allFailure ? TaskStatus.Failure : TaskStatus.Running;
        }
    },

    FirstSuccess {
        @Override
        public final TaskStatus result(TaskStatus[] returns) {
            // Any Success wins at once. Otherwise the result is Failure only when nothing is
            // Running: [Failure, Running] gives Running, [Failure, Failure] gives Failure, and an
            // empty array gives Failure.
            boolean allFailure = true;
            for (TaskStatus status : returns) {
                if (status != null) {
                    switch (status) {
                        case Success:
                            return TaskStatus.Success;
                        case Running:
                            allFailure = false;
                            break;
                    }
                }
            }
            return allFailure ? TaskStatus.Failure : TaskStatus.Running;
        }
    },

    FirstFailure {
        @Override
        public final TaskStatus result(TaskStatus[] returns) {
            // Mirror of FirstSuccess: any Failure wins at once, and Success comes only when none
            // is Running; an empty array gives Success.
            boolean allSuccess = true;
            for (TaskStatus status : returns) {
                if (status != null) {
                    switch (status) {
                        case Failure:
                            return TaskStatus.Failure;
                        case Running:
                            allSuccess = false;
                            break;
                    }
                }
            }
            return allSuccess ? TaskStatus.Success : TaskStatus.Running;
        }
    };

    public abstract TaskStatus result(TaskStatus[] statuses);
}
