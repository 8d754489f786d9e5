/*
 * Feeds each update's delta into an interval accumulator. The inherited condition counts only on
 * updates where the accumulator returns a positive value. The duration sets the accumulator's
 * interval.
 */
package net.prideno.sacrifices.game.mission.task;

import net.prideno.sacrifices.utils.IntervalAccumulator;

/**
 * {@link Until} subclass that permits some latency before checking condition.
 */
public class TimeBufferedUntil extends Until {

    private final IntervalAccumulator timeBuffer;
    private float time;

    public TimeBufferedUntil() {
        timeBuffer = new IntervalAccumulator(0f);
        time = 0f;
    }

    public float getDuration() {
        return timeBuffer.interval;
    }

    public void setDuration(float duration) {
        timeBuffer.interval = duration;
    }

    @Override
    public TaskStatus update(float delta) {
        // Accumulated before super.update, which calls checkCondition, so that check sees this
        // update's value.
        time = timeBuffer.accumulate(delta);
        return super.update(delta);
    }

    @Override
    public void reset() {
        super.reset();
        time = 0f;
        timeBuffer.interval = 0f;
    }

    @Override
    protected boolean checkCondition() {
        // The time test comes first, so the predicate is not evaluated while the value is zero or
        // less.
        return time > 0 && super.checkCondition();
    }
}
