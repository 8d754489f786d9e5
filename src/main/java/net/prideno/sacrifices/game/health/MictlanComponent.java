/*
 * Keeps an entity's list of dead characters' blueprints and saves it as an array under the key
 * dead. The list is created once per instance and cleared on reset, so pooled instances reuse the
 * same array.
 */
package net.prideno.sacrifices.game.health;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;

import net.prideno.sacrifices.game.EntityHider;
import net.prideno.sacrifices.game.EntitySeeker;
import net.prideno.sacrifices.game.PropertyReader;
import net.prideno.sacrifices.game.PropertyWriter;
import net.prideno.sacrifices.game.generation.ComponentBuilder;

/**
 * <p>
 * The Mictlan component.
 */
public class MictlanComponent implements Component, Pool.Poolable {
	
	/**
	 * List of dead characters.
	 */
	public final Array<CharacterBlueprint> deceased;
	
	public MictlanComponent() {
		deceased = new Array<CharacterBlueprint>();
	}
	
	@Override
	public void reset() {
		deceased.clear();
	}

	public static class Builder extends ComponentBuilder<MictlanComponent> {

		@Override
		public MictlanComponent retrieve(PropertyReader data, EntitySeeker seeker) {
			MictlanComponent tc = mictlan();
			// A missing key gives null, which leaves the list empty. Otherwise blueprints are
			// appended in saved order.
			CharacterBlueprint[] es = data.get("dead", CharacterBlueprint[].class);
			if (es != null) {
				for (CharacterBlueprint cbp : es) {
					tc.deceased.add(cbp);
				}
			}
			return tc;
		}

		@Override
		public void store(MictlanComponent component, PropertyWriter data, EntityHider hider) {
			// Writes a typed array copy, so later changes to the list do not affect what was
			// stored.
			data.put("dead", component.deceased.toArray(CharacterBlueprint.class));
		}
		
		public static MictlanComponent mictlan() {
			return build(MictlanComponent.class);
		}

	}
}
