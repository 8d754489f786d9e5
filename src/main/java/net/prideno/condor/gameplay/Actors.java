/*
 * Static helpers for scene2d actors: they fake touch input, swap actions and walk actor trees.
 * press and release fire an InputEvent whose only setting is its type, and click sends touchDown
 * then touchUp. The tree walks recurse through Group children before handling the node itself.
 */
package net.prideno.condor.gameplay;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Disposable;

/**
 * Procedures related to {@link Actor}s.
 *
 */
public final class Actors {
	
	/**
	 * Resets every Table found in the tree, handling children before their parent.
	 */
	private static void clearTree(Actor tree) {
		if (tree instanceof Group) {
			for (Actor c : ((Group) tree).getChildren()) {
				clearTree(c);
			}
		}
		if (tree instanceof Table)
			((Table) tree).reset();
	}
	
	public static void press(Actor target) {
		// Only the type is set on the event, so listeners get no coordinates or pointer from it.
		InputEvent e = new InputEvent();
		e.setType(InputEvent.Type.touchDown);
		target.fire(e);
	}
	
	public static void release(Actor target) {
		InputEvent e = new InputEvent();
		e.setType(InputEvent.Type.touchUp);
		target.fire(e);
	}
	
	public static void click(Actor target) {
		press(target);
		release(target);
	}
	
	public static void replaceAction(Actor target, Action action) {
		// Clearing first means the new action is the only one running on the target.
		target.clearActions();
		target.addAction(action);
	}
	
	public static void disposeTree(Actor tree) {
		if (tree instanceof Group) {
			for (Actor c : ((Group) tree).getChildren()) {
				disposeTree(c);
			}
			// This check sits inside the Group branch, after all children have been visited.
			if (tree instanceof Disposable)
				((Disposable) tree).dispose();
		}
	}
}
