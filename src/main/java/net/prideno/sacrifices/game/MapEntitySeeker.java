/*
 * Resolves integer ids to entities by looking them up in the IntMap given at construction.
 */
package net.prideno.sacrifices.game;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.utils.IntMap;

public class MapEntitySeeker implements EntitySeeker {

	private final IntMap<Entity> map;

	public MapEntitySeeker(IntMap<Entity> map) {
		this.map = map;
	}

	@Override
	public Entity seek(Integer id) {
		// A null id returns null before the lookup, because unboxing it for the int-keyed map
		// would throw.
		return id == null ? null : map.get(id);
	}

}
