/*
 * Turns an entity into the integer id stored in its IdComponent. A null entity, or one without
 * that component, gives null.
 */
package net.prideno.sacrifices.game.generation;

import com.badlogic.ashley.core.ComponentMapper;
import com.badlogic.ashley.core.Entity;

import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.EntityHider;
import net.prideno.sacrifices.game.stats.IdComponent;

public class ComponentEntityHider implements EntityHider {

	private final ComponentMapper<IdComponent> mapper = ComponentMappers.Id;
	
	public ComponentEntityHider() {
		
	}

	@Override
	public Integer hide(Entity entity) {
		if (entity == null) return null;
		IdComponent component = mapper.get(entity);
		return component == null ? null : component.id;
	}

}
