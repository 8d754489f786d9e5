/*
 * Plays the stance's animations as one long cycle kept in step with a reference player. sync maps
 * the reference time into the cycle, picks the animation for that slot and seeks to the offset
 * within it. On enter, the entity's player gets a listener that resyncs only when the player moves
 * from an outside animation into one of the stance's own. Exit removes that listener before the
 * parent exits.
 */
package net.prideno.sacrifices.game.mission.stance;

import com.badlogic.ashley.core.Entity;

import net.prideno.sacrifices.utils.collection.CollectionUtils;
import net.prideno.sacrifices.utils.spriter.SpriterPlayer;
import net.prideno.sacrifices.utils.spriter.SpriterPlayerAdapter;
import net.prideno.sacrifices.utils.spriter.SpriterPlayerListener;
import net.prideno.sacrifices.utils.spriter.data.SpriterAnimation;

public class SynchronizedLoopAnimationStance extends MultipleAnimationsStance {

    private SpriterPlayer reference;

    private final SpriterPlayerListener synchronizedListener = new SpriterPlayerAdapter() {
        @Override
        public void onAnimationChanged(SpriterPlayer player, SpriterAnimation oldAnimation,
                                       SpriterAnimation currentAnimation) {
            // We changed animation
            String[] animations = getAnimations();

            // If we switched from something else to an animation inside this
            // stance's control, resynchronize.
            if (!CollectionUtils.contains(animations, oldAnimation.name)) {
                // Moving between two of this stance's animations, as sync's own play call does,
                // triggers no resync; only entering the set from outside does.
                if (CollectionUtils.contains(animations, currentAnimation.name)) {
                    sync(player);
                }
            }
        }
    };

    public SpriterPlayer getReference() {
        return reference;
    }

    public void setReference(SpriterPlayer reference) {
        this.reference = reference;
    }

    @Override
    public void enter(Entity entity) {
        super.enter(entity);
        // player is set by the parent's enter; when it is null no listener is attached and no sync
        // happens.
        if (player != null) {
            player.addAnimationListener(synchronizedListener);
            sync(player);
        }
    }

    @Override
    public boolean update(float delta) {
        return super.update(delta);
    }

    @Override
    public void exit() {
        if (player != null) {
            player.removeAnimationListener(synchronizedListener);
        }
        super.exit();
    }

    @Override
    public void reset() {
        super.reset();
        setReference(null);
    }

    @Override
    public void free() {
        super.free();
    }

    private void sync(SpriterPlayer player) {
        String[] animations = getAnimations();
        int count = animations.length;
        float globalTime = reference.getTime();
        // Every slot is given this same length, taken from whatever animation the player currently
        // has.
        float localDuration = player.getLength();
        // Example: three animations at 2 s give a 6 s cycle; a reference time of 10 s is 4 s into
        // the cycle, so the loop skips two slots and plays the third animation from 0 s.
        float totalTime = count * localDuration;
        float overallTime = globalTime % totalTime;

        for (int i = 0; i < count; i++) {
            if (overallTime >= localDuration) {
                // Skip this cycle
                overallTime -= localDuration;
            } else {
                // We have located the current animation in the cycle
                String animation = animations[i];
                // play and setTime are skipped when already correct, so a player that is in step
                // is not restarted or nudged.
                if (!player.getCurrentAnimation().name.equals(animation)) {
                    player.play(animation);
                }
                if (player.getTime() != overallTime) {
                    player.setTime(overallTime);
                }
                break;
            }
        }
    }
}
