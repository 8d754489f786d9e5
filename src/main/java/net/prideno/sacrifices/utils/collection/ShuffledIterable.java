package net.prideno.sacrifices.utils.collection;

import com.badlogic.gdx.utils.Array;

import java.util.Iterator;

/**
 * Shuffling happens only when the items are filled. The iterator then walks items in their current
 * order.
 */
public final class ShuffledIterable<T> implements Iterable<T> {
	
	public final Array<T> items = new Array<T>();
	
	private void fillShuffled(T[] values) {
		items.addAll(values);
		items.shuffle();
	}
	
	private void fillShuffled(Array<T> values) {
		// Appends to any existing items and shuffles them all together, not just the new ones.
		items.addAll(values);
		items.shuffle();
	}
	
	private void fillShuffled(com.badlogic.ashley.c.b<T> components) {
		for (int i = 0, len = components.a.size; i < len; i++) {
			T component = components.a(i);
			items.add(component);
		}
		items.shuffle();
	}

	@Override
	public final Iterator<T> iterator() {
		return items.iterator();
	}

}
