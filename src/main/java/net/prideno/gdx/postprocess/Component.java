package net.prideno.gdx.postprocess;

/**
 * An (effect) component, mostly like an {@link Effect}, except an order of
 * application is not possible. Components may be applied and removed
 * independently, which means a component could be applied any time in the
 * pipeline.
 * 
 */
public interface Component {
}
