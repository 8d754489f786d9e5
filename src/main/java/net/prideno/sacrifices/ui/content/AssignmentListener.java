/*
 * Callback a selection window uses to report a picked entity or a cancellation.
 */
package net.prideno.sacrifices.ui.content;

import com.badlogic.ashley.core.Entity;

public interface AssignmentListener {

	public void onAssign(Entity selected);

	public void onDismiss();
}
