package net.prideno.sacrifices.utils.collection;

import com.badlogic.gdx.utils.ObjectMap;

public final class MapBuilder {
	
	/**
	 * Creates a new map from the keys and values. Order matters + keys.length ==
	 * values.length.
	 *
	 * @param keys
	 *            the non-null keys.
	 * @param values
	 *            the non-null values.
	 * @return the newly created map.
	 */
	@SuppressWarnings("unused")
	private static <K, V> ObjectMap<K, V> toMap(K[] keys, V[] values) {
		if (keys == null) {
			throw new NullPointerException("keys");
		}
		if (values == null) {
			throw new NullPointerException("values");
		}
		final int len = keys.length;
		// Lengths are checked before any put, so a mismatch leaves no partial map. If keys repeat,
		// the later value replaces the earlier one.
		if (values.length != len) {
			throw new IllegalArgumentException("keys and values should have same length");
		}
		ObjectMap<K, V> map = new ObjectMap<K, V>();
		for (int i = 0; i < len; i++) {
			map.put(keys[i], values[i]);
		}
		return map;
	}
	
	@SuppressWarnings("unused")
	private static <K, V> Builder<K, V> newBuilder() {
		return new Builder<K, V>();
	}

	public static final class Builder<K, V> {
		public final ObjectMap<K, V> map = new ObjectMap<K, V>();

		/**
		 * Returns this so calls can be chained. The map field is public, so entries are visible
		 * before building ends.
		 */
		public final Builder<K, V> put(K key, V value) {
			map.put(key, value);
			return this;
		}
		
		@SuppressWarnings("unused")
		private ObjectMap<K, V> getMap() {
			return map;
		}
	}

}
