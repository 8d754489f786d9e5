/*
 * Comparator that reverses a delegate's order by negating its result.
 */
package net.prideno.sacrifices.utils;

import java.util.Comparator;

public final class ReversedComparator<T> implements Comparator<T> {

	/**
	 * Must be set before compare is called; it is read on every comparison.
	 */
	public Comparator<T> delegate;
	
	@Override
	public final int compare(T o1, T o2) {
		return -delegate.compare(o1, o2);
	}

	private Comparator<T> getDelegate() {
		return delegate;
	}

	private void setDelegate(Comparator<T> delegate) {
		this.delegate = delegate;
	}
}
