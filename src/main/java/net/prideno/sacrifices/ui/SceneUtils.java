/*
 * Static helpers for scene2d actor trees: recursive walks that reset tables or dispose groups,
 * synthetic touch events, action replacement, and walks up the parent chain.
 */
package net.prideno.sacrifices.ui;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Disposable;

public final class SceneUtils {

	/**
	 * Walks the hierarchy of the given group depth-first and resets every table found in it.
	 * @param widget The group containing tables.
	 */
	private static void resetTables(Actor widget) {
		// Children are reset before their parent table, and a non-Group actor ends the recursion.
		if (widget instanceof Group) {
			Group group = (Group) widget;

			for (Actor child: group.getChildren()) {
				resetTables(child);
			}

			if (widget instanceof Table) {
				Table table = (Table) widget;
				table.reset();
			}
		}
	}

	private static void tapDown(Actor actor) {
		InputEvent downEvent = new InputEvent();
		downEvent.setType(InputEvent.Type.touchDown);
		actor.fire(downEvent);
	}

	private static void tapUp(Actor actor) {
		InputEvent upEvent = new InputEvent();
		upEvent.setType(InputEvent.Type.touchUp);
		actor.fire(upEvent);
	}

	/**
	 * Fires touchDown then touchUp directly on the actor, with no stage coordinates or pointer set
	 * on either event.
	 */
	public static void tap(Actor actor) {
		InputEvent downEvent = new InputEvent();
		downEvent.setType(InputEvent.Type.touchDown);
		actor.fire(downEvent);

		InputEvent upEvent = new InputEvent();
		upEvent.setType(InputEvent.Type.touchUp);
		actor.fire(upEvent);
	}

	public static void replaceAction(Actor actor, Action action) {
		actor.clearActions();
		actor.addAction(action);
	}

	/**
	 * Only actors that are both a Group and Disposable are disposed, each after all of its
	 * children.
	 */
	public static void disposeRecursive(Actor actor) {
		if (actor instanceof Group) {
			for (Actor child : ((Group) actor).getChildren()) {
				disposeRecursive(child);
			}
			if (actor instanceof Disposable) ((Disposable) actor).dispose();
		}
	}

	/**
	 * Returns false as soon as the actor or any ancestor up to the root is hidden.
	 */
	private static boolean isVisibleToRoot(Actor actor) {
		while(true) {
			if (!actor.isVisible()) return false;
			actor = actor.getParent();
			if (actor == null) return true;
		}
	}

	/**
	 * Matches the exact class only, never a subclass. Starts from the parent, so the actor itself
	 * is never returned. Returns null when no ancestor matches.
	 */
	private static Actor findAncestor(Actor actor, Class<? extends Actor> parentClass) {
		Actor parent;
		while((parent = actor.getParent()) != null && parent.getClass() != parentClass) actor = parent;
		return parent;
	}
	
}
