/*
 * Something advanced by an elapsed-time delta that reports a boolean result on each update.
 */
package net.prideno.sacrifices.utils;

public interface Tickable {
	boolean update(float delta);
}
