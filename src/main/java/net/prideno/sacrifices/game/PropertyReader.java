/*
 * Read side of named properties, with generic lookups and primitive getters for int, long and
 * boolean values.
 */
package net.prideno.sacrifices.game;

public interface PropertyReader {

	<T> T get(String name);

	<T> T get(String name, Class<T> type);

	int getInt(String name);

	long getLong(String name);

	boolean getBoolean(String name);

}
