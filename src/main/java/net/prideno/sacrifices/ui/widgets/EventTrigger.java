/*
 * Runs onAction for each change event it receives and ignores other events. A change fired while
 * onAction is still running is also ignored, and events are never marked handled.
 */
package net.prideno.sacrifices.ui.widgets;

import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

public abstract class EventTrigger implements EventListener {
	
	private boolean busy;

	@Override
	public final boolean handle(Event event) {
		if (!busy) {
			if (event instanceof ChangeListener.ChangeEvent) {
				busy = true;
				onAction();
				busy = false;
			}
		}

		return false;
	}

	public abstract void onAction();
}
