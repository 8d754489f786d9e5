/*
 * String helpers for fixed-width text.
 */
package net.prideno.sacrifices.utils;

public final class Strings {
	
	/**
	 * Pads with spaces or cuts to exactly 16 characters: "abc" gives over = -13 and gets 13 spaces
	 * appended.
	 */
	public static String fitToSixteen(String from) {
		int over = from.length() - 16;
		if (over == 0) {
			return from;
		}
		else if (over > 0) {
			return from.substring(0, 16);
		}
		else {
			String result = from;
			for (int i = 0; i < -over; i++) {
				result += " ";
			}
			return result;
		}
	}
	
	/**
	 * Needs at least six characters, or substring throws.
	 */
	private static String dropLastSix(String from) {
		return from.substring(0, from.length()-6);
	}
}
