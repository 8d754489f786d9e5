package net.prideno.sacrifices.utils;

/**
 * Callers supply the timestamp, so the log does not stamp events itself.
 */
public interface EventLog {

	/** Reset the log **/
	public void clear();
	
	/** Append the input event to the log **/
	public void append(long timestamp, String event);
	
}
