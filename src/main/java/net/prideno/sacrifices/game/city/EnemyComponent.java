/*
 * Pooled component marking an entity as an enemy of a given EnemyType. It carries a counting flag,
 * an optional linked entity and an untyped extra value. Its Builder saves and restores the type,
 * the counting flag and the extra value; the linked entity is not written.
 */
package net.prideno.sacrifices.game.city;

import com.badlogic.ashley.core.Component;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.utils.Pool;

import net.prideno.sacrifices.game.EntityHider;
import net.prideno.sacrifices.game.EntitySeeker;
import net.prideno.sacrifices.game.PropertyReader;
import net.prideno.sacrifices.game.PropertyWriter;
import net.prideno.sacrifices.game.generation.ComponentBuilder;

public class EnemyComponent implements Component, Pool.Poolable {
	
	/**
	 * Not written by store, so it is null after a component is restored.
	 */
	public Entity additionalEntity;
	/**
	 * Restored from storage as the boolean read under the "stuff" key.
	 */
	public Object additionalStuff;
	public EnemyType type;
	public boolean counting;
	
	@Override
	public void reset() {
		additionalEntity = null;
		additionalStuff = null;
		type = null;
		counting = false;
	}
	
	public static class Builder extends ComponentBuilder<EnemyComponent> {
		
		@Override
		public EnemyComponent retrieve(PropertyReader reader, EntitySeeker seeker) {
			EnemyComponent enemy = build(EnemyComponent.class);
			enemy.type = reader.get("type");
			enemy.counting = reader.getBoolean("counting");
			enemy.additionalStuff = reader.getBoolean("stuff");
			return enemy;
		}
		
		@Override
		public void store(EnemyComponent component, PropertyWriter writer, EntityHider hider) {
			writer.put("type", component.type);
			writer.put("counting", component.counting);
            writer.put("stuff", component.additionalStuff);
		}
		
		public static EnemyComponent enemy(EnemyType type) {
			EnemyComponent result = build(EnemyComponent.class);
			result.type = type;
			// Every enemy type except Zealot starts with counting set.
			result.counting = type != EnemyType.Zealot;
			return result;
		}
	}
}
