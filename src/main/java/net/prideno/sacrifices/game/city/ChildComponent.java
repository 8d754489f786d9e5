/*
 * Pooled component marking an entity as a child. It holds the time grown so far and the time
 * needed to grow up, and its Builder saves and restores both values.
 */
package net.prideno.sacrifices.game.city;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.Pool;

import net.prideno.sacrifices.game.EntityHider;
import net.prideno.sacrifices.game.EntitySeeker;
import net.prideno.sacrifices.game.PropertyReader;
import net.prideno.sacrifices.game.PropertyWriter;
import net.prideno.sacrifices.game.generation.ComponentBuilder;

public class ChildComponent implements Component, Pool.Poolable {

	/**
	 * Seconds this entity has spent as a child.
	 */
	public float time;
	/**
	 * Seconds needed before the entity becomes an adult.
	 */
	public float timeToGrow;
	
	@Override
	public void reset() {
		time = 0f;
		timeToGrow = 0f;
	}
	
	public static class Builder extends ComponentBuilder<ChildComponent> {
		@Override
		public ChildComponent retrieve(PropertyReader reader, EntitySeeker seeker) {
			// The duration is read first to build the component, then the elapsed time is restored
			// over the fresh value.
			ChildComponent child = child(reader.get("duration", Float.class));
			child.time = reader.get("time");
			return child;
		}
		
		@Override
		public void store(ChildComponent component, PropertyWriter writer, EntityHider hider) {
			writer.put("time", component.time);
			writer.put("duration", component.timeToGrow);
		}
		
		/**
		 * Elapsed time starts from the pooled reset value of zero.
		 */
		public static ChildComponent child(float timeToAdult) {
			ChildComponent component = build(ChildComponent.class);
			component.timeToGrow = timeToAdult;
			return component;
		}
	}
}
