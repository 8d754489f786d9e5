package net.prideno.commons;

/**
 * A small set of methods to handle strings.
 */
public final class Strings {

	/**
	 * Returns <code>true</code> if the specified CharSequence is null or empty,
	 *  <code>false</code> otherwise.
	 * @param seq the CharSequence to check
	 * @return True if null or empty
	 */
	public static boolean isEmpty (CharSequence seq) {
		// Only null or zero length count; whitespace does not.
		return seq == null || seq.length() == 0;
	}
	
	/**
	 * Returns <code>true</code> if the specified String is null or empty,
	 *  after removing any whitespace. Returns <code>false</code> otherwise.
	 * @param string the String to check
	 * @return True if null or empty
	 */
	public static boolean isBlank(String string) {
		// trim removes only chars up to U+0020, so other Unicode spaces make the string non-blank.
		return string == null || string.trim().length() == 0;
	}
	
	/**
	 * If the specified String starts with the indicated prefix, then the String is returned
	 *  minus the prefix. In other words, "Hello, world" with prefix "Hello" will return ", world".
	 *  On the contrary, "Hello, world" with prefix ", world" will return "Hello, world" unchanged.
	 *  <br/>
	 *  Works with null and empty prefixes.
	 * @param string the String to remove prefix from
	 * @param prefix the prefix to remove from the string
	 * @return The original String minus the specified prefix if any
	 */
	public static String removePrefix(String string, String prefix) {
		// A null or empty string or prefix returns the string unchanged, and only one leading
		// prefix is removed.
		if (!isEmpty(string) && !isEmpty(prefix) && string.startsWith(prefix)) {
			return string.substring(prefix.length());
		}
		return string;
	}
}
