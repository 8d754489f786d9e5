/*
 * Pooled component that holds a mother's pregnancy state. It stores the seconds left until birth
 * and whether the pregnancy was natural, and its Builder saves and restores both.
 */
package net.prideno.sacrifices.game.city;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.Pool;

import net.prideno.sacrifices.game.EntityHider;
import net.prideno.sacrifices.game.EntitySeeker;
import net.prideno.sacrifices.game.PropertyReader;
import net.prideno.sacrifices.game.PropertyWriter;
import net.prideno.sacrifices.game.generation.ComponentBuilder;

public class CharacterSpawnComponent implements Component, Pool.Poolable {
	
	/**
	 * A value above zero means pregnant; it counts down toward birth, and zero means not pregnant.
	 */
	public float pregnancyTime;
	public boolean natural;
	
	@Override
	public void reset() {
		pregnancyTime = 0f;
		natural = false;
	}
	
	public static class Builder extends ComponentBuilder<CharacterSpawnComponent> {
		@Override
		public CharacterSpawnComponent retrieve(PropertyReader reader, EntitySeeker seeker) {
			CharacterSpawnComponent result = spawnCharacters();
			result.pregnancyTime = reader.get("time", Float.class);
			// The natural flag is stored under the "type" key, matching store below.
			result.natural = reader.get("type");
			return result;
		}
		
		@Override
		public void store(CharacterSpawnComponent component, PropertyWriter writer, EntityHider hider) {
			writer.put("time", component.pregnancyTime);
			writer.put("type", component.natural);
		}
		
		/**
		 * Returns a pooled instance with reset values, meaning not pregnant and not natural.
		 */
		public static CharacterSpawnComponent spawnCharacters() {
			return build(CharacterSpawnComponent.class);
		}
	}
}
