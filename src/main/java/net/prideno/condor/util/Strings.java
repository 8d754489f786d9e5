/*
 * Checks that accept null: isEmpty is true for null or zero length, and isBlank is also true for
 * whitespace only.
 */
package net.prideno.condor.util;

public final class Strings {
	
	public static boolean isEmpty(CharSequence cs) {
		return cs == null || cs.length() == 0;
	}
	
	public static boolean isBlank(String string) {
		return string == null || string.trim().length() == 0;
	}
	
	private static String stripPrefix(String string, String prefix) {
		// ("abc", "ab") gives "c"; otherwise the input comes back unchanged.
		if (!isEmpty(string) && !isEmpty(prefix) && string.startsWith(prefix)) {
			return string.substring(prefix.length());
		} else {
			return string;
		}
	}
	
}
