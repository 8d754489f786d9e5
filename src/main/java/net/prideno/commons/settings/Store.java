package net.prideno.commons.settings;

import java.util.Map;
import java.util.Set;

/**
 * {@code Store} provides generic access to any kind of storage
 *
 */
public interface Store {

	/**
	 * Write a {@code String} to the store.
	 *
	 * @param key
	 *            The name of the key
	 * @param value
	 *            The value to write
	 * @return if written successfully
	 */
	boolean put(String key, String value);

	/**
	 * Write {@code String}s to the store.
	 *
	 * @param map
	 *            of keys and values
	 * @return if written successfully
	 */
	boolean putAll(Map<String, String> map);

	/**
	 * Gets a value based on a supplied key
	 *
	 * @param key
	 *            The name of the key.
	 * @return The data held by the key.
	 */
	String get(String key);

	/**
	 * Gets values based on an array of supplied key
	 *
	 * @param keys
	 *            The names of the keys.
	 * @return The data held by the keys.
	 */
	String[] getAll(String[] keys);

	/**
	 * Removes the given key from the store
	 *
	 * @param key
	 *            The name of the key
	 * @return If successful
	 */
	boolean remove(String key);
	
	/**
	 * Returns the names of all keys currently held. PreferencesStore builds a new set on each call
	 * and returns an empty one when the backing store cannot be read.
	 */
	Set<String> keys();
}
