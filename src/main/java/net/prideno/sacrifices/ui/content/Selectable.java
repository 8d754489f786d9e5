/*
 * Something that can be switched active or inactive and queried for that state.
 */
package net.prideno.sacrifices.ui.content;

public interface Selectable {

	void activate();

	void deactivate();

	boolean isActive();
}
