/*
 * Lets a plain array be used in for-each loops. Each iterator() call hands out a new cursor over
 * the stored array reference, which is kept as given rather than copied.
 */
package net.prideno.sacrifices.utils.collection;

import java.util.Iterator;

public final class ArrayIterable<T> implements Iterable<T> {
	
	private final T[] array;
	
	public ArrayIterable(T[] array) {
		super();
		this.array = array;
	}

	@Override
	public final Iterator<T> iterator() {
		return new Iterator<T>() {
			
			// Every new iterator starts at 0, so two loops over the same array never share a
			// position.
			private int index;
			
			{
				index = 0;
			}

			@Override
			public final boolean hasNext() {
				return index < array.length;
			}

			@Override
			public final T next() {
				return array[index++];
			}

			@Override
			public final void remove() {
				throw new UnsupportedOperationException("Cannot remove an element of an array.");
			}
			
		};
	}

}
