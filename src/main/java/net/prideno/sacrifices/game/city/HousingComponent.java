/*
 * Pooled component that turns an entity into a house with a capacity and an ordered list of
 * dwelling entities. The Builder saves dwellers as integer ids through an EntityHider and turns
 * them back into entities through an EntitySeeker when loading.
 */
package net.prideno.sacrifices.game.city;

import com.badlogic.ashley.core.Component;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;

import net.prideno.sacrifices.game.EntityHider;
import net.prideno.sacrifices.game.EntitySeeker;
import net.prideno.sacrifices.game.PropertyReader;
import net.prideno.sacrifices.game.PropertyWriter;
import net.prideno.sacrifices.game.generation.ComponentBuilder;

public class HousingComponent implements Component, Pool.Poolable {
	
	/**
	 * Final and reused across pooling; reset empties it rather than replacing it.
	 */
	public final Array<Entity> dwellers = new Array<Entity>();
	public int capacity;
	
	@Override
	public void reset() {
		capacity = 0;
		dwellers.clear();
	}
	
	public static class Builder extends ComponentBuilder<HousingComponent> {
		@Override
		public HousingComponent retrieve(PropertyReader reader, EntitySeeker seeker) {
			HousingComponent house = housing(reader.get("capacity", Integer.class));
			Array<Integer> ids = reader.get("dwellers");
			// Each stored id is resolved back to an entity in the saved order.
			for (Integer id : ids) {
				house.dwellers.add(seeker.seek(id));
			}
			return house;
		}
		
		@Override
		public void store(HousingComponent component, PropertyWriter writer, EntityHider hider) {
			writer.put("capacity", component.capacity);
			
			Array<Integer> ids = new Array<Integer>();
			for (Entity entity : component.dwellers) {
				// Each dweller is converted to an id in list order, so loading rebuilds the same
				// order.
				ids.add(hider.hide(entity));
			}
			writer.put("dwellers", ids);
		}
		
		public static HousingComponent housing(int capacity) {
			HousingComponent house = build(HousingComponent.class);
			house.capacity = capacity;
			return house;
		}
	}
}
