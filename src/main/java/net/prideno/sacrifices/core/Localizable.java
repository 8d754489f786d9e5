package net.prideno.sacrifices.core;

/**
 * <p>
 * Common interface for objects that can be translated, so to have a <i>string
 * id</i> that uniquely identifies their translated form.
 * </p>
 * 
 */
public interface Localizable {
	/**
	 * <p>
	 * Returns the key of this object in the translation bundle.
	 * </p>
	 */
	String translationKey();
}
