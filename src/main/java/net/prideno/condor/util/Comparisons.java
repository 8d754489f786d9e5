/*
 * Three-way comparisons for primitives that return -1, 0 or 1, using two relational tests so no
 * subtraction can overflow.
 */
package net.prideno.condor.util;

public final class Comparisons {
	
	private static int compareInts(int first, int second) {
		return (first < second) ? -1 : ((first > second) ? 1 : 0);
    }
	
	private static int compareLongs(long first, long second) {
		return (first < second) ? -1 : ((first > second) ? 1 : 0);
	}
	
}
