/*
 * Compile-time switches for debug, tracing and cheats, all set to false.
 */
package net.prideno.condor;

public final class DebugFlags {
	public final static boolean DEBUG_MODE = false;

	public final static boolean TRACE_MODE = false;
	
	public final static boolean CHEATS_ENABLED = false;
}
