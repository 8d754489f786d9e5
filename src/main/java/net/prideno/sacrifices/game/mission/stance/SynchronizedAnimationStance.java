/*
 * Wraps another stance and keeps the entity's Spriter animation time-aligned with a reference
 * player. The wrapped stance handles enter, update and exit. On enter, the entity's player gets a
 * listener that realigns it whenever its animation changes. The reference player carries a second
 * listener that realigns the entity's player each time the reference finishes an animation.
 * Alignment sets the entity's time to the reference time modulo the entity's animation length.
 */
package net.prideno.sacrifices.game.mission.stance;

import com.badlogic.ashley.core.Entity;

import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.utils.spriter.SpriterPlayer;
import net.prideno.sacrifices.utils.spriter.SpriterPlayerAdapter;
import net.prideno.sacrifices.utils.spriter.SpriterPlayerListener;
import net.prideno.sacrifices.utils.spriter.data.SpriterAnimation;

public class SynchronizedAnimationStance extends Stance {

    private Stance wrapped;
    private SpriterPlayer reference, synchro;

    private final SpriterPlayerListener synchronizedListener = new SpriterPlayerAdapter() {
        @Override
        public void onAnimationChanged(SpriterPlayer player, SpriterAnimation oldAnimation,
                                       SpriterAnimation currentAnimation) {
            sync(player);
        }

        @Override
        public void onAnimationFinished(SpriterPlayer player, SpriterAnimation animation) {
        }
    };

    private final SpriterPlayerListener referenceListener = new SpriterPlayerAdapter() {
        @Override
        public void onAnimationFinished(SpriterPlayer player, SpriterAnimation animation) {
            // Resync when full animation is done
            if (synchro != null) {
                sync(synchro);
            }
        }
    };

    public Stance getWrapped() {
        return wrapped;
    }

    public void setWrapped(Stance wrapped) {
        this.wrapped = wrapped;
    }

    public SpriterPlayer getReference() {
        return reference;
    }

    /**
     * Moves the reference listener from the old player to the new one, so a replaced reference
     * stops triggering resyncs; passing null only detaches.
     */
    public void setReference(SpriterPlayer reference) {
        if (this.reference != null) {
            this.reference.removeAnimationListener(referenceListener);
        }
        this.reference = reference;
        if (this.reference != null) {
            this.reference.addAnimationListener(referenceListener);
        }
    }

    @Override
    public void enter(Entity entity) {
        wrapped.enter(entity);
        SpriterPlayer player = ComponentMappers.Spriter.get(entity).player;
        player.addAnimationListener(synchronizedListener);
        sync(player);
        // synchro is assigned only after the first sync, so the reference listener does nothing
        // until enter has attached and aligned the player.
        synchro = player;
    }

    @Override
    public boolean update(float delta) {
        return wrapped.update(delta);
    }

    @Override
    public void exit() {
        if (synchro != null) {
            synchro.removeAnimationListener(synchronizedListener);
            synchro = null;
        }
        if (wrapped != null) {
            wrapped.exit();
        }
    }

    @Override
    public void reset() {
        super.reset();
        wrapped = null;
        // Uses setReference rather than a plain assignment so the reference listener is removed
        // from the old player before this stance goes back to the pool.
        setReference(null);
        synchro = null;
    }

    @Override
    public void free() {
        wrapped.free();
        super.free();
    }

    private void sync(SpriterPlayer player) {
        // The reference must be set before enter, since it is dereferenced here. Example:
        // reference at 2.5 s and an animation 1.0 s long puts the player at 0.5 s.
        player.setTime(reference.getTime() % player.getLength());
    }
}
