/*
 * Reports whether some ongoing piece of work has finished.
 */
package net.prideno.condor.util;

public interface Finishable {
	boolean isFinished();
}
