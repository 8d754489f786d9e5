package net.prideno.commons.settings;

/**
 * {@code Validator} is a functional interface for validating a given piece of data
 *
 */
public interface Validator<T> {

	/**
	 * Checks for validity of data
	 * @return {@code true} if valid, {@code false} otherwise
	 */
	public boolean validate(T data);
}
