/*
 * Steps an object by a frame delta and returns true once it has completed.
 */
package net.prideno.condor.particles;

public interface Updatable {
	boolean update(float delta);
}
