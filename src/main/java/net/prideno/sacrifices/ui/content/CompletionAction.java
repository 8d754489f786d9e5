package net.prideno.sacrifices.ui.content;

import com.badlogic.gdx.scenes.scene2d.Action;

/**
 * Finishes as soon as the Selectable returned by getActor() reports itself active. Returning true from
 * act ends a scene2d Action.
 */
public final class CompletionAction extends Action {
	@Override
	public final boolean act(float delta) {
		return ((Selectable)getActor()).isActive();
	}
}
