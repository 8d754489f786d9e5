package net.prideno.condor.assets;

/**
 * Indicate a class that has a textual label.
 *
 */
public interface Labeled {

	/**
	 * Return a textual label associated to the implementing object.
	 * @return The object's label.
	 */
	String label();
}
