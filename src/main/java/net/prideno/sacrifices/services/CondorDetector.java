package net.prideno.sacrifices.services;

/**
 * Tells whether the falling game is installed on this device on its own.
 */
public interface CondorDetector {

	boolean isInstalled();
}
