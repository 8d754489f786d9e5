package net.prideno.validation;

/**
 * Tells whether a float may be stored.
 */
public interface FloatValidator {

	boolean isValid(float value);
}
