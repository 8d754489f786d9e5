/*
 * Marks an entity as dead, with a time, a resurrection flag, a cause and a date of death. The
 * nested builder saves these four values as properties and reads them back when a save is loaded.
 */
package net.prideno.sacrifices.game.health;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.Pool;

import net.prideno.sacrifices.game.EntityHider;
import net.prideno.sacrifices.game.EntitySeeker;
import net.prideno.sacrifices.game.PropertyReader;
import net.prideno.sacrifices.game.PropertyWriter;
import net.prideno.sacrifices.game.generation.ComponentBuilder;

public class DeathComponent implements Component, Pool.Poolable {

	public float time;
	public boolean canResurrect;
	public DeathCause cause;
	// Date of death, in milliseconds
	public long date;

	@Override
	public void reset() {
		time = 0f;
		canResurrect = false;
		cause = null;
		date = 0;
	}
	
	public static class Builder extends ComponentBuilder<DeathComponent> {
		
		@Override
		public DeathComponent retrieve(PropertyReader reader, EntitySeeker wired) {
			final DeathComponent death = death();
			// time and canResurrect must be present in the saved properties, because unboxing a
			// missing value throws.
			death.time = (Float)reader.get("time");
			death.canResurrect = (Boolean)reader.get("canResurrect");
			death.cause = (DeathCause)reader.get("cause");
			// Causes that are missing from the save are loaded as Unknown.
			if (death.cause == null) {
				death.cause = DeathCause.Unknown;
			}
			death.date = reader.getLong("date");
			// A date of 0 or less is replaced with the moment of loading.
			if (death.date <= 0) {
				death.date = System.currentTimeMillis();
			}
			
			return death;
		}

		@Override
		public void store(DeathComponent component, PropertyWriter propertyWriter, EntityHider entityWriter) {
			propertyWriter.put("time", component.time);
			propertyWriter.put("canResurrect", component.canResurrect);
			propertyWriter.put("cause", component.cause);
			propertyWriter.put("date", component.date);
		}

		/**
		 * The builder's retrieve method takes its instance from here.
		 */
		public static DeathComponent death() {
			return build(DeathComponent.class);
		}
	}
}
