/*
 * Remembers how many elements of a read-only view over a libGDX Array have been seen, so each sync
 * reads only the entries added since the previous one.
 */
package net.prideno.sacrifices.utils.collection;

import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.gdx.utils.Array;

public final class ArrayWatcher<T> {
	
	/**
	 * Starts at 0, so the first sync reads every element present.
	 */
	private int lastSize;
	private final ImmutableArray<T> source;
	
	private ArrayWatcher(ImmutableArray<T> wrappedWatcher) {
		source = wrappedWatcher;
	}
	
	private ArrayWatcher(Array<T> watchedArray) {
		this(new ImmutableArray<T>(watchedArray));
	}
	
	// Reads every element added since the last call, then remembers the current size
	private void syncSize() {
		int size = source.size();
		int sizeDiff = size - lastSize;

		if (sizeDiff > 0) {
			for (int i = lastSize; i < size; i++) {
				source.get(i);
			}
			lastSize = size;
		}
		else if (sizeDiff < 0) {
			// After a shrink no elements are read and the mark drops to the new size. For example,
			// going from 5 to 3 means later growth is read from index 3 on.
			lastSize = size;
		}
	}
	
	private static void noop() {}
	
	private static void noopAlt() {}

}
