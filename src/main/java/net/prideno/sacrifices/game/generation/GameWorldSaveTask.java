/*
 * Turns a world into a GameWorldMetadata through a step list that a caller drives with update
 * until it reports completion. The persistent entity list is taken when the task is built. The
 * first step fills the metadata from world state and allocates its entity array, and each
 * following step turns one entity into a flat map appended to that array. Each component's
 * properties are stored as "<type key>_<property>", and an entity's id as plain "id", which is the
 * layout the loader splits apart again.
 */
package net.prideno.sacrifices.game.generation;

import com.badlogic.ashley.core.Component;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;

import net.prideno.sacrifices.game.EntityHider;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.GameWorldMetadata;
import net.prideno.sacrifices.game.MapPropertyHandler;
import net.prideno.sacrifices.game.stats.IdComponent;
import net.prideno.sacrifices.utils.loading.TaskList;

public class GameWorldSaveTask extends TaskList {

	/**
	 * Stays null until the first step runs, so getSave is only meaningful after that step.
	 */
	private GameWorldMetadata save;

	@SuppressWarnings("unchecked")
	public GameWorldSaveTask(final GameWorld world) {

		// Persistent entities to save
		final Array<Entity> entities = world.getAllPersistentEntities();
		final int count = entities.size;

		// Add metadata save step
		addStep(new TitledStep("Save metadata") {
			@Override
			public void perform() {
				save = world.metadata;
				save.timestamp = System.currentTimeMillis();
				save.cameraPosition = world.camera.getPosition();
				save.screenshot = world.rendering.getThumbnailScreenshot();
				save.name = world.state.getPlayerName();
				save.title = world.app.localization.titleName(world.state.getPlayerTitle());
				save.population = world.state.getPopulationCount();
				save.playtime = world.playTime();
				save.source = null;
				save.version = world.app.version;

				// Allocate data container
				save.entities = new Array<ObjectMap<String, Object>>(count);
			}
		});
		for (int i = 0; i < count; i++) {
			final int index = i;

			// Create property handler for write
			final MapPropertyHandler propertyWriter = new MapPropertyHandler(new ObjectMap<String, Object>());
			// Every entity step gets its own writer and hider.
			final EntityHider entityWriter = new ComponentEntityHider();

			// Add step
			addStep(new TitledStep("Save entity " + (i + 1) + "/" + count){
				@Override
				public void perform() {
					ObjectMap<String, Object> saved = saveEntity(entities.get(index), propertyWriter, entityWriter);
					save.entities.add(saved);
				}
			});
		}
	}

	public GameWorldMetadata getSave() {
		return save;
	}

	/**
	 * Runs the remaining steps in one call until update reports completion.
	 */
	public void updateToEnd() {
		while (!update());
	}

	private ObjectMap<String, Object> saveEntity(Entity entity, MapPropertyHandler writer, EntityHider hider) {
		ObjectMap<String, Object> destination = new ObjectMap<String, Object>();
		for (Component component : entity.getComponents()) {
			if (component instanceof IdComponent) {
				destination.put("id", ((IdComponent)component).id);
				continue;
			}

			Class<? extends Component> type = component.getClass();
			ComponentBuilder builder = ComponentBuilder.getBuilder(type);

			// Components without a builder are not saved.
			if (builder == null) {
				continue;
			}

			// Save to property
			builder.store(component, writer, hider);

			// A component whose builder wrote no properties adds no keys and will not be rebuilt
			// on load.
			if (!writer.hasProperties()) {
				continue;
			}

			// Put properties into a single map
			String typeKey = ComponentBuilder.typeToKey(type);
			for (ObjectMap.Entry<String, Object> property : writer.entries()) {
				destination.put(typeKey + "_" + property.key, property.value);
			}
			// The writer is cleared so the next component's keys don't take this component's
			// prefix.
			writer.clear();
		}

		return destination;
	}

}
