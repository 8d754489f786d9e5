/*
 * Keeps an entity's traits, each paired with a level, as a poolable component. Its builder turns a
 * stored "all" property, an array of trait-level pairs, into a new component. It writes the list
 * back under that key as an array. reset empties the list so a reused instance starts without
 * traits.
 */
package net.prideno.sacrifices.game.stats;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;

import net.prideno.sacrifices.game.EntityHider;
import net.prideno.sacrifices.game.EntitySeeker;
import net.prideno.sacrifices.game.PropertyReader;
import net.prideno.sacrifices.game.PropertyWriter;
import net.prideno.sacrifices.game.generation.ComponentBuilder;

public class TraitsComponent implements Component, Pool.Poolable {

	public static class TraitWithLevel {
		public Trait trait;
		public int level;
	}

	public final Array<TraitWithLevel> traits;

	public TraitsComponent() {
		this.traits = new Array<TraitWithLevel>();
	}

	@Override
	public void reset() {
		traits.clear();
	}

	public static class Builder extends ComponentBuilder<TraitsComponent> {

		@Override
		public TraitsComponent retrieve(PropertyReader config, EntitySeeker seeker) {
			return traits((TraitWithLevel[]) config.get("all"));
		}

		@Override
		public void store(TraitsComponent component, PropertyWriter writer, EntityHider hider) {
			writer.put("all", component.traits.toArray(TraitWithLevel.class));
		}

		public static TraitsComponent traits(Iterable<TraitWithLevel> traits) {
			TraitsComponent component = build(TraitsComponent.class);
			for (TraitWithLevel trait : traits)
				component.traits.add(trait);

			return component;
		}

		public static TraitsComponent traits(TraitWithLevel[] traits) {
			TraitsComponent component = build(TraitsComponent.class);
			// Entries are added by reference, so the component and the caller's array hold the
			// same TraitWithLevel objects.
			component.traits.addAll(traits);
			return component;
		}
	}
}
