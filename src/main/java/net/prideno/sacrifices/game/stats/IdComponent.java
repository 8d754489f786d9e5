/*
 * Component carrying an integer id for an entity, with no pool reset.
 */
package net.prideno.sacrifices.game.stats;

import com.badlogic.ashley.core.Component;

public class IdComponent implements Component {
	public int id;
}
