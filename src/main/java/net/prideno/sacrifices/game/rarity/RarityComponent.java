/*
 * Pooled component holding one Rarity, with a builder that creates it from a given value and saves
 * or loads it as a single property.
 */
package net.prideno.sacrifices.game.rarity;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.Pool;

import net.prideno.sacrifices.game.EntityHider;
import net.prideno.sacrifices.game.EntitySeeker;
import net.prideno.sacrifices.game.PropertyReader;
import net.prideno.sacrifices.game.PropertyWriter;
import net.prideno.sacrifices.game.generation.ComponentBuilder;

public class RarityComponent implements Component, Pool.Poolable {

	public Rarity rarity;

	/**
	 * Clearing to null means a reused pooled instance carries no rarity until one is set.
	 */
	@Override
	public void reset() {
		rarity = null;
	}

	public static class Builder extends ComponentBuilder<RarityComponent> {

		/**
		 * Reads the property store writes, under the same key value, as a Rarity and wraps it
		 * through rarity().
		 */
		@Override
		public RarityComponent retrieve(PropertyReader reader, EntitySeeker seeker) {
			return rarity(reader.get("value", Rarity.class));
		}

		@Override
		public void store(RarityComponent rarity, PropertyWriter writer, EntityHider hider) {
			writer.put("value", rarity.rarity);
		}

		/**
		 * Fills a component obtained from build; passing null leaves it with no rarity.
		 */
		public static RarityComponent rarity(Rarity rarity) {
			RarityComponent comp = build(RarityComponent.class);
			comp.rarity = rarity;
			return comp;
		}
	}
}
