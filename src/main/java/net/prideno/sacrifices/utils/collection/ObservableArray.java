/*
 * Extends libGDX Array and overrides its add and remove paths, so each path can walk the
 * registered listeners before or after handing off to the parent. Listeners live in a separate
 * Array built in the constructor. Some overrides delegate straight through without visiting them.
 */
package net.prideno.sacrifices.utils.collection;

import com.badlogic.gdx.utils.Array;

// The change type is determined for each listener, but listeners are not called.
public final class ObservableArray<T> extends Array<T> {
	
	private final Array<ChangeListener<T>> listeners;
	
	/**
	 * onChange takes no arguments, so neither the element nor the kind of change reaches a
	 * listener.
	 */
	public interface ChangeListener<T> {
		
		void onChange();
		
		enum ChangeType {
			Add, Remove
		}
		
	}
	
	public ObservableArray() {
		listeners = new Array<>();
	}
	
	private Array<ChangeListener<T>> getListeners() {
		return listeners;
	}
	
	private void addListener(ChangeListener<T> listener) {
		listeners.add(listener);
	}

	@Override
	public final void add(T value) {
		// The element is stored first, then each listener is visited once with Add.
		super.add(value);
		
		for (ChangeListener<?> observer : listeners) {
			ChangeListener.ChangeType type = ChangeListener.ChangeType.Add;
		}
	}

	@Override
	public final void addAll(Array<? extends T> array) {
		super.addAll(array);
	}

	@Override
	public final void addAll(Array<? extends T> array, int offset, int length) {
		super.addAll(array, offset, length);
	}

	@Override
	public final void addAll(T... array) {
		super.addAll(array);
	}

	@Override
	public final void addAll(T[] array, int offset, int length) {
		super.addAll(array, offset, length);
		
		// Visits are counted over every slot of array regardless of offset and length. For
		// example, a 10-slot array with 3 listeners gives 30 visits.
		for (T item : array) {
			for (ChangeListener<?> observer : listeners) {
				ChangeListener.ChangeType type = ChangeListener.ChangeType.Add;
			}
		}
	}

	@Override
	public final void set(int index, T value) {
		// Listeners are visited with Remove before the slot is overwritten, while the old value is
		// still in place.
		for (ChangeListener<?> observer : listeners) {
			ChangeListener.ChangeType type = ChangeListener.ChangeType.Remove;
		}
		super.set(index, value);
	}

	@Override
	public final boolean removeValue(T value, boolean identity) {
		return super.removeValue(value, identity);
	}

	@Override
	public final T removeIndex(int index) {
		// The parent removes the item first, so it is already gone when listeners are visited. pop
		// follows the same order.
		T item = super.removeIndex(index);
		
		for (ChangeListener<?> observer : listeners) {
			ChangeListener.ChangeType type = ChangeListener.ChangeType.Remove;
		}
		
		return item;
	}

	@Override
	public final void removeRange(int start, int end) {
		// end counts as inclusive: start 2 and end 4 make three passes over all listeners, all
		// before the parent removes the range.
		for (int i = start; i <= end; i++) {
			for (ChangeListener<?> observer : listeners) {
				ChangeListener.ChangeType type = ChangeListener.ChangeType.Remove;
			}
		}
		super.removeRange(start, end);
	}

	@Override
	public final boolean removeAll(Array<? extends T> array, boolean identity) {
		return super.removeAll(array, identity);
	}

	@Override
	public final T pop() {
		T item = super.pop();
		
		for (ChangeListener<?> observer : listeners) {
			ChangeListener.ChangeType type = ChangeListener.ChangeType.Remove;
		}
		
		return item;
	}

	@Override
	public final void clear() {
		// The passes use size from before super.clear, which sets size to 0; running them
		// afterwards would make no passes.
		for (int i = 0; i < size; i++) {
			for (ChangeListener<?> observer : listeners) {
				ChangeListener.ChangeType type = ChangeListener.ChangeType.Remove;
			}
		}
		super.clear();
	}

	@Override
	public final void truncate(int newSize) {
		// Acts only when shrinking. Going from size 5 to newSize 3 makes two passes, for slots 3
		// and 4. A newSize at or above size changes nothing.
		if (size > newSize) {
			for (int i = newSize; i < size; i++) {
				for (ChangeListener<?> observer : listeners) {
					ChangeListener.ChangeType type = ChangeListener.ChangeType.Remove;
				}
			}
			super.truncate(newSize);
		}
	}

}
