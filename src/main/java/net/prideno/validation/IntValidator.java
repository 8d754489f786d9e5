package net.prideno.validation;

/**
 * Tells whether an int may be stored.
 */
public interface IntValidator {

	boolean isValid(int value);
}
