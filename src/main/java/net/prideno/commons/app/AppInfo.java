package net.prideno.commons.app;

/**
 * Anything that help identify an application easily
 *
 */
public interface AppInfo {

	/**
	 * Human friendly title
	 * @return the human friendly title
	 */
	public String getTitle();

	/**
	 * App version
	 * @return the app version in human friendly format
	 */
	public String getVersion();

	/**
	 * App vendor
	 * @return the app producer name
	 */
	public String getVendor();
}
