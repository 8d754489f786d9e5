/*
 * Holds a libGDX Array that is shuffled once when filled. iterator() hands back that Array's own
 * iterator, so every loop sees the same order until items, which is public, is changed or shuffled
 * again.
 */
package net.prideno.sacrifices.utils.collection;

import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.gdx.utils.Array;

import java.util.Iterator;

public final class ShuffledIterable<T> implements Iterable<T> {
	
	public final Array<T> items = new Array<T>();
	
	private void fillShuffled(T[] values) {
		items.addAll(values);
		items.shuffle();
	}
	
	private void fillShuffled(Array<T> values) {
		items.addAll(values);
		items.shuffle();
	}
	
	private void fillShuffled(ImmutableArray<T> components) {
		// ImmutableArray is copied element by element, then shuffled once.
		for (int i = 0, len = components.size(); i < len; i++) {
			T component = components.get(i);
			items.add(component);
		}
		items.shuffle();
	}

	@Override
	public final Iterator<T> iterator() {
		return items.iterator();
	}

}
