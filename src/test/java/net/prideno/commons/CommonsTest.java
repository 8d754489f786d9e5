/*
 * Unit checks for the Strings helpers and for Pair equality, hashing and text form.
 */
package net.prideno.commons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CommonsTest {

	@Test
	public void stringHelpers() {
		// isEmpty treats null as empty but not a single space, while isBlank treats text that is
		// only whitespace as blank.
		assertTrue(Strings.isEmpty(null));
		assertFalse(Strings.isEmpty(" "));
		assertTrue(Strings.isBlank(" \t"));
		assertFalse(Strings.isBlank(" a "));
		// Only a leading match is removed, and only once: Hello taken off HelloHelloHello leaves
		// HelloHello, and a matching suffix is left alone.
		assertEquals(", world", Strings.removePrefix("Hello, world", "Hello"));
		assertEquals("Hello, world", Strings.removePrefix("Hello, world", ", world"));
		assertEquals("HelloHello", Strings.removePrefix("HelloHelloHello", "Hello"));
		// A null input comes back as null rather than throwing.
		assertEquals(null, Strings.removePrefix(null, "a"));
	}

	@Test
	public void pairsCompareByValueAndOrder() {
		// Pairs are equal when both parts are equal in the same order, and equal pairs hash the
		// same.
		assertEquals(new Pair<String, Integer>("a", 1), new Pair<String, Integer>("a", 1));
		assertEquals(new Pair<String, Integer>("a", 1).hashCode(), new Pair<String, Integer>("a", 1).hashCode());
		// The no-argument constructor gives a pair equal to one built from two nulls.
		assertEquals(new Pair<String, String>(), new Pair<String, String>(null, null));
		assertNotEquals(new Pair<String, String>("a", null), new Pair<String, String>(null, "a"));
		// Swapping the values changes the hash, so hashing depends on order, and toString prints a
		// null part as null.
		assertNotEquals(new Pair<Integer, Integer>(1, 2).hashCode(), new Pair<Integer, Integer>(2, 1).hashCode());
		assertEquals("(a, null)", new Pair<String, String>("a", null).toString());
	}
}
