package net.prideno.sacrifices.utils.collection;

import com.badlogic.gdx.utils.Array;

public final class ArrayWatcher<T> {
	
	private int lastSize;
	private final com.badlogic.ashley.c.b<T> source;
	
	private ArrayWatcher(com.badlogic.ashley.c.b<T> wrappedWatcher) {
		source = wrappedWatcher;
	}
	
	private ArrayWatcher(Array<T> watchedArray) {
		this(new com.badlogic.ashley.c.b<T>(watchedArray));
	}
	
	// Reads every element added since the last call, then remembers the current size
	private void syncSize() {
		int size = source.a.size;
		int sizeDiff = size - lastSize;

		if (sizeDiff > 0) {
			for (int i = lastSize; i < size; i++) {
				source.a(i);
			}
			lastSize = size;
		}
		else if (sizeDiff < 0) {
			lastSize = size;
		}
	}
	
	private static void noop() {}
	
	private static void noopAlt() {}

}
