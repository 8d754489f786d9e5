/*
 * Ashley component that marks an entity as an idol and holds its type and an optional transaction
 * id; reset clears both so pooled instances start empty. The nested Builder saves and loads these
 * fields under the keys "type" and "tid". Its static idol factories obtain an instance through
 * build and then fill it.
 */
package net.prideno.sacrifices.game.sacrifice;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.Pool;

import net.prideno.sacrifices.game.EntityHider;
import net.prideno.sacrifices.game.EntitySeeker;
import net.prideno.sacrifices.game.PropertyReader;
import net.prideno.sacrifices.game.PropertyWriter;
import net.prideno.sacrifices.game.generation.ComponentBuilder;

/**
 * @see IdolSystem
 */
public class IdolComponent implements Component, Pool.Poolable {
	public IdolType type;
	public String transactionId;

	@Override
	public void reset() {
		this.type = null;
		this.transactionId = null;
	}

	public static class Builder extends ComponentBuilder<IdolComponent> {

		@Override
		public IdolComponent retrieve(PropertyReader loader, EntitySeeker seeker) {
			IdolComponent component = idol(loader.get("type", IdolType.class));
			// Idols loaded from data without a stored type fall back to Regular, so this path
			// always yields a type.
			if (component.type == null) {
				component.type = IdolType.Regular;
			}
			// A non-null id ties the idol to an entry in the app's transaction store, which
			// IdolSystem charges when the idol is used.
			component.transactionId = loader.get("tid");
			return component;
		}

		@Override
		public void store(IdolComponent model, PropertyWriter saver, EntityHider hider) {
			saver.put("type", model.type);
			saver.put("tid", model.transactionId);
		}

		/**
		 * Takes the instance from build, so it may be a pooled object that reset has cleared.
		 */
		public static IdolComponent idol(IdolType type) {
			IdolComponent component = build(IdolComponent.class);
			component.type = type;
			return component;
		}

		public static IdolComponent idol(IdolType type, String transactionId) {
			IdolComponent component = idol(type);
			component.transactionId = transactionId;
			return component;
		}

	}


}
