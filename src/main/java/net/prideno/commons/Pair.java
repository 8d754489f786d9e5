/*
 * Mutable two-element holder with public fields, whose equality, hashing and text form depend on
 * both elements and tolerate nulls.
 */
package net.prideno.commons;

/**
 * Simple container tuple
 *
 * @param <A>     first item type
 * @param <B>     second item type
 */
public final class Pair<A, B> {

	public A first;
	public B second;

	/**
	 * No arg constructor (null)
	 */
	public Pair() {
		super();
	}

	/**
	 * Standard constructor
	 * @param first
	 * @param second
	 */
	public Pair(A first, B second) {
		this.first = first;
		this.second = second;
	}

	@Override
	public final int hashCode() {
		int hashFirst = first != null ? first.hashCode() : 0;
		int hashSecond = second != null ? second.hashCode() : 0;
		// Combines the hashes so that swapping the elements usually changes the result; e.g.
		// hashes 1 and 2 give 1 + 2 * 3 = 7, while 2 and 1 give 2 + 1 * 3 = 5; null elements hash
		// as 0.
		return hashFirst + hashSecond * (hashFirst + hashSecond);
	}

	@Override
	public final boolean equals(Object other) {
		boolean result = false;

		if (other instanceof Pair) {
			@SuppressWarnings("unchecked")
			Pair<A, B> that = (Pair<A, B>) other;
			// Elements match when they are the same reference, including both null, or when equals
			// holds; the generic cast is unchecked, so element types are not compared.
			if ( ( this.first == that.first || ( this.first != null && that.first != null && this.first.equals(that.first))) &&
					( this.second == that.second || ( this.second != null && that.second != null && this.second.equals(that.second)))) {
				result = true;
			}
		}

		return result;
	}

	@Override
	public final String toString() {
		return "(" + first + ", " + second + ")";
	}
	
	@SuppressWarnings("unused")
	private A getFirst() {
		return first;
	}

	@SuppressWarnings("unused")
	private void setFirst(A first) {
		this.first = first;
	}

	@SuppressWarnings("unused")
	private B getSecond() {
		return second;
	}

	@SuppressWarnings("unused")
	private void setSecond(B second) {
		this.second = second;
	}
}
