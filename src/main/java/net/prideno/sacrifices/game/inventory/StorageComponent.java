/*
 * Counts held by an entity: items, basic resources, materials of three rarities, and faith. The
 * Builder works two ways. retrieve and store move every count to and from property data, with the
 * three material counts under the keys common, uncommon and epic. The static storage method starts
 * a fluent chain that fills a pending component, which build then returns.
 */
package net.prideno.sacrifices.game.inventory;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.Pool;

import net.prideno.sacrifices.game.EntityHider;
import net.prideno.sacrifices.game.EntitySeeker;
import net.prideno.sacrifices.game.PropertyReader;
import net.prideno.sacrifices.game.PropertyWriter;
import net.prideno.sacrifices.game.generation.ComponentBuilder;

/**
 * Component giving inventory capabilities
 */
public class StorageComponent implements Component, Pool.Poolable {
	
	public int items;

	public int stone;
	public int wood;
	public int herbs;
	public int food;

	public int epicMaterials;
	public int uncommonMaterials;
	public int commonMaterials;

	public int faith;
	
	@Override
	public void reset() {
		items = 0;
		
		stone = 0;
		wood = 0;
		herbs = 0;
		food = 0;
		
		epicMaterials = 0;
		uncommonMaterials = 0;
		commonMaterials = 0;
		
		faith = 0;
	}

	/**
	 * Builder for a {@link StorageComponent} object
	 */
	public static class Builder extends ComponentBuilder<StorageComponent> {

		@Override
		public StorageComponent retrieve(PropertyReader data, EntitySeeker seeker) {
			StorageComponent storage = build(StorageComponent.class);

			storage.items = data.get("items");

			storage.food = data.get("food");
			storage.herbs = data.get("herbs");
			storage.wood = data.get("wood");
			storage.stone = data.get("stone");

			storage.commonMaterials = data.getInt("common");
			storage.uncommonMaterials = data.getInt("uncommon");
			storage.epicMaterials = data.getInt("epic");

			storage.faith = data.getInt("faith");

			return storage;
		}

		@Override
		public void store(StorageComponent component, PropertyWriter data, EntityHider hider) {
			data.put("items", component.items);
			data.put("food", component.food);
			data.put("herbs", component.herbs);
			data.put("wood", component.wood);
			data.put("stone", component.stone);
			data.put("common", component.commonMaterials);
			data.put("uncommon", component.uncommonMaterials);
			data.put("epic", component.epicMaterials);
			data.put("faith", component.faith);
		}

		private StorageComponent component;

		/**
		 * Fetches the Builder registered for this class and gives it a new pending component. The
		 * setters below write into that component, so storage must be called before any of them.
		 */
		public static Builder storage() {
			Builder builder = (Builder) ComponentBuilder.getBuilder(StorageComponent.class);
			builder.component = build(StorageComponent.class);
			return builder;
		}

		public Builder food(int f) {
			component.food = f;
			return this;
		}

		public Builder herbs(int h) {
			component.herbs = h;
			return this;
		}

		public Builder stone(int s) {
			component.stone = s;
			return this;
		}

		public Builder wood(int w) {
			component.wood = w;
			return this;
		}

		public Builder commonMaterials(int cm) {
			component.commonMaterials = cm;
			return this;
		}

		public Builder uncommonMaterials(int um) {
			component.uncommonMaterials = um;
			return this;
		}

		public Builder epicMaterials(int em) {
			component.epicMaterials = em;
			return this;
		}

		public Builder faith(int f) {
			component.faith = f;
			return this;
		}

		/**
		 * Returns the pending component and clears the reference, so later setter calls need a
		 * fresh storage call and a second build returns null.
		 */
		public StorageComponent build() {
			StorageComponent c = component;
			component = null;
			return c;
		}
	}
}
