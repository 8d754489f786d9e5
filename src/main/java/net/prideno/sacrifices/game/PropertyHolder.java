/*
 * Contract for objects that load their fields from a PropertyReader and save them to a
 * PropertyWriter.
 */
package net.prideno.sacrifices.game;

public interface PropertyHolder {

	void fill(PropertyReader properties);

	void store(PropertyWriter properties);

}
