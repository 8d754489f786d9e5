/*
 * Holds one merchant deal, with both the asked side and the given side stored as a
 * MerchantDealType plus an integer amount. The builder saves and restores these four fields under
 * short property keys.
 */
package net.prideno.sacrifices.game.city;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.Pool;

import net.prideno.sacrifices.game.EntityHider;
import net.prideno.sacrifices.game.EntitySeeker;
import net.prideno.sacrifices.game.PropertyReader;
import net.prideno.sacrifices.game.PropertyWriter;
import net.prideno.sacrifices.game.generation.ComponentBuilder;

public class MerchantComponent implements Component, Pool.Poolable {

	public MerchantDealType askType;
	public int askValue;
	public MerchantDealType giveType;
	public int giveValue;
	
	/**
	 * Nothing is cleared on pool reset, so a reused component keeps its old deal until its fields
	 * are assigned again.
	 */
	@Override
	public void reset() {
	}
	
	public static class Builder extends ComponentBuilder<MerchantComponent> {
		@Override
		public MerchantComponent retrieve(PropertyReader reader, EntitySeeker seeker) {
			MerchantComponent comp = build(MerchantComponent.class);
			// These keys must match the ones written in store.
			comp.askType = reader.get("askt");
			comp.askValue = reader.getInt("askv");
			comp.giveType = reader.get("givet");
			comp.giveValue = reader.getInt("givev");
			return comp;
		}
		
		@Override
		public void store(MerchantComponent component, PropertyWriter writer, EntityHider hider) {
			writer.put("askt", component.askType);
			writer.put("askv", component.askValue);
			writer.put("givet", component.giveType);
			writer.put("givev", component.giveValue);
		}

		/**
		 * Returns a component without setting any deal fields; the caller assigns them.
		 */
		public static MerchantComponent merchant() {
			return build(MerchantComponent.class);
		}
	}
}
