/*
 * Pooled component holding an entity's gender; reset clears it to null so reused instances start
 * empty. Its Builder loads and saves the gender under the property key "value", and retrieve goes
 * through the static gender factory, which obtains an instance from ComponentBuilder.build before
 * setting the field.
 */
package net.prideno.sacrifices.game.stats;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.Pool;

import net.prideno.sacrifices.game.EntityHider;
import net.prideno.sacrifices.game.EntitySeeker;
import net.prideno.sacrifices.game.PropertyReader;
import net.prideno.sacrifices.game.PropertyWriter;
import net.prideno.sacrifices.game.generation.ComponentBuilder;

public class GenderComponent implements Component, Pool.Poolable {

	public Gender gender;
	
	@Override
	public void reset() {
		gender = null;
	}
	
	public static class Builder extends ComponentBuilder<GenderComponent> {
		@Override
		public GenderComponent retrieve(PropertyReader prop, EntitySeeker seeker) {
			return gender(prop.get("value", Gender.class));
		}

		@Override
		public void store(GenderComponent component, PropertyWriter prop, EntityHider hider) {
			prop.put("value", component.gender);
		}

		public static GenderComponent gender(Gender gender) {
			GenderComponent component = ComponentBuilder.build(GenderComponent.class);
			component.gender = gender;
			return component;
		}
	}
}
