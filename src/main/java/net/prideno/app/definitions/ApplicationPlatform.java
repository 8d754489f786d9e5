package net.prideno.app.definitions;

/**
 * The platform a build of an application runs on.
 */
public enum ApplicationPlatform {
	WINDOWS, MAC, UNIX
}
