/*
 * Three-way comparisons that return only -1, 0 or 1, so no subtraction can overflow.
 */
package net.prideno.sacrifices.utils;

public final class Comparisons {
	public static int compareInts(int x, int y) {
		return x < y ? -1 : x > y ? 1 : 0;
	}
	
	public static int compareLongs(long x, long y) {
		return x < y ? -1 : x > y ? 1 : 0;
	}
}
