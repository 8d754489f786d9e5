/*
 * Holds an entity's herb stock, its cap and the last hygiene level computed from them, and
 * converts them to and from saved properties. Instances come from the component pool through
 * build. Reset clears all three fields, so a reused instance starts empty. HygieneSystem reads and
 * updates these fields.
 */
package net.prideno.sacrifices.game.health;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.Pool;

import net.prideno.sacrifices.game.EntityHider;
import net.prideno.sacrifices.game.EntitySeeker;
import net.prideno.sacrifices.game.PropertyReader;
import net.prideno.sacrifices.game.PropertyWriter;
import net.prideno.sacrifices.game.generation.ComponentBuilder;

public class HygieneComponent implements Component, Pool.Poolable {
	
	public float herbs;
	public float maxHerbs;
	public HygieneSystem.HygieneLevel level;
	
	@Override
	public void reset() {
		maxHerbs = 0f;
		herbs = 0f;
		level = null;
	}

	public static class Builder extends ComponentBuilder<HygieneComponent> {

		@Override
		public HygieneComponent retrieve(PropertyReader data, EntitySeeker seeker) {
			// All three saved keys must be present, because a missing herbs or maxHerbs value
			// unboxes a null Float and throws.
			HygieneComponent component = build(HygieneComponent.class);
			component.herbs = (Float) data.get("herbs");
			component.maxHerbs = (Float) data.get("maxHerbs");
			component.level = (HygieneSystem.HygieneLevel) data.get("level");
			return component;
		}

		@Override
		public void store(HygieneComponent component, PropertyWriter data, EntityHider hider) {
			data.put("herbs", component.herbs);
			data.put("maxHerbs", component.maxHerbs);
			data.put("level", component.level);
		}
		
		/**
		 * Leaves level null, so the first hygiene update always records a level and applies the
		 * disease change mapped to it.
		 */
		public static HygieneComponent hygiene(float herbs, float maxHerbs) {
			HygieneComponent hc = build(HygieneComponent.class);
			hc.herbs = herbs;
			hc.maxHerbs = maxHerbs;
			return hc;
		}
	}
}
