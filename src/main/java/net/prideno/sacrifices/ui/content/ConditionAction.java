package net.prideno.sacrifices.ui.content;

import com.badlogic.gdx.scenes.scene2d.Action;

public class ConditionAction extends Action {

    // Completes once the listener reports a selection
    @Override
    public final boolean act(float delta) {
        // Returns false every frame until then, so the action keeps running. The cast fails if the
        // object is not a SelectionListener.
        return ((SelectionListener) getActor()).isSelected();
    }
}
