/*
 * A vertical group that shows at most seven children and holds any extra actors in a public
 * overflow list. Each add overload sends the actor to overflow once seven children are shown.
 * Removing a shown child pulls the oldest overflow actor into the group. Removing an actor that is
 * still in overflow only drops it from the list.
 */
package net.prideno.sacrifices.ui.content.notification2;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.utils.Array;

public final class LimitedStack extends VerticalGroup {

    /**
     * Fixed at 7 in the constructor.
     */
    private final int limit;
    public final Array<Actor> overflow;

    public LimitedStack() {
        super();
        overflow = new Array<Actor>();
        limit = 7;
    }

    // Overriden to catch when stack has too many elements

    @Override
    public final void addActor(Actor actor) {
        // With seven children shown, an eighth actor goes to the end of overflow and does not
        // become a child.
        if (getChildren().size >= limit) {
            overflow.add(actor);
        } else {
            super.addActor(actor);
        }
    }

    @Override
    public final void addActorAfter(Actor actorBefore, Actor actor) {
        if (getChildren().size >= limit) {
            overflow.add(actor);
        } else {
            super.addActorAfter(actorBefore, actor);
        }
    }

    @Override
    public final void addActorAt(int index, Actor actor) {
        if (getChildren().size >= limit) {
            overflow.add(actor);
        } else {
            super.addActorAt(index, actor);
        }
    }

    @Override
    public final void addActorBefore(Actor actorAfter, Actor actor) {
        if (getChildren().size >= limit) {
            overflow.add(actor);
        } else {
            super.addActorBefore(actorAfter, actor);
        }
    }

    // Overriden to refill the stack from the overflow when an actor leaves
    @Override
    public final boolean removeActor(Actor actor, boolean unfollowIndirectDescendants) {
        boolean removed;
        // Matching is by identity. An overflow actor never became a child, so taking it out of the
        // list is the whole removal.
        if (overflow.removeValue(actor, true)) {
            removed = true;
        } else {
            if (super.removeActor(actor, unfollowIndirectDescendants)) {
                removed = true;

                if (overflow.size > 0) {
                    // After a removal the group holds fewer than seven children, so this addActor
                    // call shows the actor instead of sending it back to overflow. Overflow is
                    // first in, first out.
                    addActor(overflow.removeIndex(0));
                }

            } else {
                removed = false;
            }
        }

        return removed;
    }
}
