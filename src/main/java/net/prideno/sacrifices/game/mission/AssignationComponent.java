/*
 * Links an entity to the entity of the assignation mission it belongs to. The nested builder
 * stores that link under the "assignation" key, using the hider's value, and reads it back as an
 * Integer that the seeker turns back into an Entity.
 */
package net.prideno.sacrifices.game.mission;

import com.badlogic.ashley.core.Component;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.utils.Pool;

import net.prideno.sacrifices.game.EntityHider;
import net.prideno.sacrifices.game.EntitySeeker;
import net.prideno.sacrifices.game.PropertyReader;
import net.prideno.sacrifices.game.PropertyWriter;
import net.prideno.sacrifices.game.generation.ComponentBuilder;

public class AssignationComponent implements Component, Pool.Poolable {
	
	public Entity assignation;
	
	@Override
	public void reset() {
		// Cleared on reset so that a reused poolable instance keeps no reference to an entity it
		// held before.
		assignation = null;
	}
	
	public static class Builder extends ComponentBuilder<AssignationComponent> {
		@Override
		public AssignationComponent retrieve(PropertyReader reader, EntitySeeker seeker) {
			AssignationComponent component = build(AssignationComponent.class);
			// Mirrors store: the value written there by hider.hide is read back under the same key
			// and resolved by the seeker.
			component.assignation = seeker.seek(reader.get("assignation", Integer.class));
			return component;
		}
		@Override
		public void store(AssignationComponent com, PropertyWriter writer, EntityHider hider) {
			writer.put("assignation", hider.hide(com.assignation));
		}
		public static AssignationComponent assignation(Entity assignation) {
			AssignationComponent component = build(AssignationComponent.class);
			component.assignation = assignation;
			return component;
		}
	}

}
