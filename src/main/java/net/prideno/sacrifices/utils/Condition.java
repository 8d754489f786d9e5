/*
 * Callback with no arguments that answers a yes/no check when asked.
 */
package net.prideno.sacrifices.utils;

public interface Condition {
	boolean test();
}
