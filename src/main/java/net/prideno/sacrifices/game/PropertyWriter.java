package net.prideno.sacrifices.game;

/**
 * Counterpart of {@link PropertyReader}: stores named values. MapPropertyHandler skips null values.
 */
public interface PropertyWriter {

	<T> void put(String name, T value);

}
