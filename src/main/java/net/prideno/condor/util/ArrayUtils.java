/*
 * Static helpers over object and float arrays; only randomElement is public, and it draws its
 * index with libGDX MathUtils.
 */
package net.prideno.condor.util;

import com.badlogic.gdx.math.MathUtils;

public final class ArrayUtils {
	
	@SafeVarargs
	private static <T>T[] asArray(T... items) {
		return items;
	}
	
	@SafeVarargs
	public static <T>T randomElement(T... arrays) {
		// No arguments give null, and a single argument is returned without drawing a random
		// number.
		switch (arrays.length) {
		default:
			// MathUtils.random(n) includes n, so length - 1 is the highest index it can return.
			return arrays[MathUtils.random(arrays.length - 1)];
		case 1:
			return arrays[0];
		case 0:
			return null;
		}
	}
	
	/**
	 * Matches by reference (==), not equals, so an equal but distinct object is not found; indexOf
	 * below works the same way.
	 */
	private static <T>boolean contains(T[] array, T key) {
		boolean result = false;
		for (T t : array) {
			if (t == key) {
				result = true;
				break;
			}
		}
		return result;
	}
	
	private static <T>int indexOf(T[] array, T key) {
		int result = -1;
		for (int i = 0, max = array.length; i < max; i++) {
			if (key == array[i]) {
				result = i;
				break;
			}
		}
		return result;
	}
	
	private static <T>boolean isEmpty(T[] array) {
		return array == null || array.length == 0;
	}
	
	private static boolean isEmpty(float[] array) {
		return array == null || array.length ==  0;
	}
	
	private static <T>void shuffle(T[] array) {
		if (!isEmpty(array)) {
			int index;
            T temp;

            // Fisher-Yates: each step swaps position i with a random earlier-or-same position,
            // which gives every ordering an equal chance.
            for (int i = array.length - 1; i > 0; i--) {
                // Random index between 0 and i, inclusive
                index = MathUtils.random(i);
                temp = array[index];
                array[index] = array[i];
                array[i] = temp;
            }
		}
	}
	
	private static <T>T getCyclic(T[] array, int n)  {
		// A negative n wraps by its absolute value, so -1 on a three-element array reads index 1.
		return isEmpty(array) ? null : array[(n < 0 ? -n : n) % array.length];
	}
	
	private static float[] concat(float[] first, float[] second) {
		// When one side is empty the other array itself is returned, not a copy, so the result may
		// be the same array as an argument.
		if (!isEmpty(second)) {
			if (isEmpty(first)) {
				first = second;
			} else {
				int aLen = first.length;
				int bLen = second.length;
				float[] c= new float[aLen+bLen];
				System.arraycopy(first, 0, c, 0, aLen);
				System.arraycopy(second, 0, c, aLen, bLen);
				first = c;
			}
		}
		return first;
	}
	
}
