package net.prideno.sacrifices.game.rendering;

import com.badlogic.ashley.core.Component;

/**
 * Empty component for marking culled entities.
 */
public class CulledComponent implements Component { }
