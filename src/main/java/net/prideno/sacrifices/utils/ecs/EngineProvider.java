/*
 * Gives callers access to a BaseEngine through a single getter.
 */
package net.prideno.sacrifices.utils.ecs;

public interface EngineProvider {

    BaseEngine getEngine();
}
