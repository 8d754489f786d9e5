/*
 * Callback that receives the new on/off state after a toggle.
 */
package net.prideno.sacrifices.utils;

public interface BooleanListener {
	void onToggle(boolean toggle);
}
