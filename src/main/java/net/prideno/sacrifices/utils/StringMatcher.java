package net.prideno.sacrifices.utils;

/**
 * A matcher applies a specific condition to two strings.
 *
 */
public interface StringMatcher {
	/**
	 * Argument order matters: input is tested against one candidate possibility.
	 */
	boolean matches(String input, String possibility);
}
