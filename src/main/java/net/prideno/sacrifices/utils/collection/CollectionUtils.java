/*
 * Static helpers for arrays and libGDX collections: identity-based search, random picks and
 * shuffles through MathUtils, cyclic indexing, concatenation and copying. Null and zero-length
 * arrays are screened through isEmpty. The append helpers can return one of their input arrays
 * itself instead of a new one.
 */
package net.prideno.sacrifices.utils.collection;

import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;

public final class CollectionUtils {

	@SuppressWarnings("unused")
	private static <T> T[] arrayOf(T... items) {
		return items;
	}
	
	@SuppressWarnings("unused")
	private static <T> Iterable<T> iterableOf(T[] array) {
		return new ArrayIterable<T>(array);
	}
	
	@SuppressWarnings("unused")
	private static <T> Iterable<T> shuffledIterable(T[] items) {
		// Each overload fills the public items list of a new ShuffledIterable and shuffles it
		// once, so the order stays fixed for that instance.
		ShuffledIterable<T> shuffledIterable = new ShuffledIterable<>();
		shuffledIterable.items.addAll(items);
		shuffledIterable.items.shuffle();
		return shuffledIterable;
	}
	
	@SuppressWarnings("unused")
	private static <T> Iterable<T> shuffledIterable(Array<T> components) {
		ShuffledIterable<T> shuffledIterable = new ShuffledIterable<>();
		shuffledIterable.items.addAll(components);
		shuffledIterable.items.shuffle();
		return shuffledIterable;
	}
	
	@SuppressWarnings("unused")
	private static <T> Iterable<T> shuffledIterable(ImmutableArray<T> components) {
		ShuffledIterable<T> shuffledIterable = new ShuffledIterable<>();
		// ImmutableArray is read by index because the Array addAll overloads take only an Array or
		// a T[].
		int size = components.size();
		for (int i = 0; i < size; i++) {
			shuffledIterable.items.add(components.get(i));
		}
		shuffledIterable.items.shuffle();
		return shuffledIterable;
	}
	
	/**
	 * An empty argument list returns null, and a single element skips the random call. Otherwise
	 * the index comes from MathUtils.random(array.length - 1).
	 */
	public static <T> T randomElement(T... array) {
		T chosen;
		switch(array.length) {
			case 0:
				chosen = null;
				break;
			case 1:
				chosen = array[0];
				break;
			default:
				// random(n) includes n, so a length of 4 yields indices 0 to 3.
				chosen = array[MathUtils.random(array.length - 1)];
				break;
		}
		return chosen;
	}
	
	/**
	 * Matches with ==, so only the same reference counts: an equal but distinct String is not
	 * found. A null value matches a null slot, and a null or empty array gives false.
	 */
	public static <T> boolean contains(T[] array, T value) {
		boolean result = false;
		if (!isEmpty(array)) {
			for (T element : array) {
				if (element == value) {
					result = true;
					break;
				}
			}
		}
		return result;
	}
	
	/**
	 * Same identity test over any Iterable. A null iterable gives false instead of throwing.
	 */
	public static <T> boolean contains(Iterable<T> iterable, T value) {
		boolean result = false;
		if (iterable != null) {
			for (T element : iterable) {
				if (element == value) {
					result = true;
					break;
				}
			}
		}
		return result;
	}
	
	@SuppressWarnings("unused")
	private static <T> int indexOf(T[] array, T value) {
		// Returns the first identical slot or -1. There is no empty check here, so a null array
		// throws NullPointerException.
		int length = array.length;
		int result = -1;
		for (int i = 0; i < length; i++) {
			if (value == array[i]) {
				result = i;
				break;
			}
		}
		return result;
	}
	
	public static <T> boolean isEmpty(T[] array) {
		return array == null || array.length == 0;
	}
	
	@SuppressWarnings("unused")
	private static boolean isEmpty(float[] array) {
		return array == null || array.length == 0;
	}
	
	@SuppressWarnings("unused")
	private static <T> void shuffle(T[] array) {
		if (!isEmpty(array)) {
			// Walks from the end and swaps each slot with one picked by MathUtils.random(i). Slot 0 is never
			// picked as i.
			for (int i = array.length - 1; i > 0; i--) {
				int random = MathUtils.random(i);
				T temp = array[random];
				array[random] = array[i];
				array[i] = temp;
			}
		}
	}
	
	/**
	 * A null or empty array yields null instead of an index error.
	 */
	public static <T> T getCyclic(T[] array, int index) {
		if (isEmpty(array)) {
			return null;
		} else {
			int length = array.length;
			// Negative indices are mirrored by sign before the modulo. With length 3, index 5
			// gives slot 2 and index -1 gives slot 1.
			return array[(index < 0 ? -index : index) % length];
		}
	}
	
	@SuppressWarnings("unchecked")
	private static <T> T[] appendArrays(Class<T> clazz, T[] array1, T[] array2) {
		// If either side is null or empty, the other array is returned as is, not copied. When
		// both are empty, array1 comes back.
		if (isEmpty(array2))
			return array1;
		else if (isEmpty(array1))
			return array2;
		else {
			int length = array1.length;
			// clazz sets the runtime element type, because a generic T[] cannot be created
			// directly. With lengths 2 and 3 the result has 5 slots, and array2 starts at index 2.
			T[] result = (T[]) java.lang.reflect.Array.newInstance(clazz, length + array2.length);
			
			System.arraycopy(array1, 0, result, 0, length);
			System.arraycopy(array2, 0, result, length, array2.length);
			
			return result;
		}
	}
	
	/**
	 * Same return rules as appendArrays for float arrays, without the reflective allocation.
	 */
	private static float[] concatFloats(float[] array1, float[] array2) {
		if (isEmpty(array2))
			return array1;
		else if (isEmpty(array1))
			return array2;
		else {
			int length1 = array1.length;
			int length2 = array2.length;
			float[] result = new float[length1 + length2];
			
			System.arraycopy(array1, 0, result, 0, length1);
			System.arraycopy(array2, 0, result, length1, length2);
			
			return result;
		}
	}
	
	/**
	 * Returns null for null input. Otherwise it makes a shallow copy typed by clazz, so the
	 * element objects are shared with the source.
	 */
	private static <T> T[] copyOf(Class<T> clazz, T[] array) {
		if (array == null) {
			return null;
		} else {
			final int length = array.length;
			@SuppressWarnings("unchecked")
			T[] result = (T[]) java.lang.reflect.Array.newInstance(clazz, length);
			System.arraycopy(array, 0, result, 0, length);
			return result;
		}
	}

}
