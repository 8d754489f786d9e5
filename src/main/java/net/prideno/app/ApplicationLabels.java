package net.prideno.app;

/**
 * Provides information about an application. At the very least, provides a name,
 *  version number and package name.
 */
public interface ApplicationLabels {

	/**
	 * @return the display name of the application.
	 */
	public String getApplicationName();

	/**
	 * @return the version name of the application.
	 */
	public String getVersionName();

	/**
	 * @return the unique app package name.
	 */
	public String getPackageName();
}
