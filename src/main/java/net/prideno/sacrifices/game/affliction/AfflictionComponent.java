/*
 * Stores an entity's afflictions for the ECS, with three hygiene-disease slots alongside the
 * general list. The component is pooled, so reset empties every slot and the list before reuse.
 * Builder converts it to and from a property map under the keys weak, serious, permanent and
 * others.
 */
package net.prideno.sacrifices.game.affliction;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;

import net.prideno.sacrifices.game.EntityHider;
import net.prideno.sacrifices.game.EntitySeeker;
import net.prideno.sacrifices.game.PropertyReader;
import net.prideno.sacrifices.game.PropertyWriter;
import net.prideno.sacrifices.game.generation.ComponentBuilder;

public class AfflictionComponent implements Component, Pool.Poolable {

	/**
	 * Each slot holds the template of the entity's current hygiene disease at that level, or null;
	 * a non-null slot blocks giving another disease of that level.
	 */
	public AfflictionTemplate weakHygieneDisease, seriousHygieneDisease, permanentHygieneDisease; 
	public final Array<Affliction> afflictions = new Array<Affliction>();
	
	@Override
	public void reset() {
		weakHygieneDisease = null;
		seriousHygieneDisease = null;
		permanentHygieneDisease = null;
		// Clearing in place keeps the final array instance, which pooled components reuse.
		afflictions.clear();
	}
	
	public static class Builder extends ComponentBuilder<AfflictionComponent> {
		
		@Override
		public AfflictionComponent retrieve(PropertyReader reader, EntitySeeker seeker) {
			final AfflictionComponent comp = affliction();
			comp.weakHygieneDisease = (AfflictionTemplate) reader.get("weak");
			comp.seriousHygieneDisease = (AfflictionTemplate) reader.get("serious");
			comp.permanentHygieneDisease = (AfflictionTemplate) reader.get("permanent");
			// The others entry is read back as an Affliction array, matching the typed array store
			// writes.
			final Affliction[] others = (Affliction[]) reader.get("others");
			for (Affliction a : others)
				comp.afflictions.add(a);
			return comp;
		}

		@Override
		public void store(AfflictionComponent component, PropertyWriter writer, EntityHider hider) {
			writer.put("weak", component.weakHygieneDisease);
			writer.put("serious", component.seriousHygieneDisease);
			writer.put("permanent", component.permanentHygieneDisease);
			// The element class makes toArray return a real Affliction[], so the cast here and in
			// retrieve succeeds.
			writer.put("others", (Affliction[]) component.afflictions.toArray(Affliction.class));
		}
		
		public static AfflictionComponent affliction() {
			return build(AfflictionComponent.class);
		}
	}
}
