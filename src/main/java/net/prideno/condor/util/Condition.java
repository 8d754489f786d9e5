/*
 * A boolean check with no arguments, evaluated anew on each call to test.
 */
package net.prideno.condor.util;

public interface Condition {
	boolean test();
}
