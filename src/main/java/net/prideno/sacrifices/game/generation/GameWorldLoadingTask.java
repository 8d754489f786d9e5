/*
 * Rebuilds a saved game world by extending the creation steps with load steps: copy playtime,
 * restore the thumbnail, recreate entities from the saved property maps, then rebuild cleared
 * ground when ground items are missing. Entity loading is the step that can fail. When both of its
 * save files have backups, the error popup offers a recovery action that restores them and
 * restarts the load. Otherwise, and when recovery itself fails, the popup only offers a return to
 * the main menu. loadEntities works in two passes, so entities can refer to each other by saved id
 * whatever their order in the save.
 */
package net.prideno.sacrifices.game.generation;

import com.badlogic.ashley.core.Component;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.ObjectMap;

import net.prideno.sacrifices.SacrificesGame;
import net.prideno.sacrifices.core.SaveManager;
import net.prideno.sacrifices.core.Translator;
import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.EntitySeeker;
import net.prideno.sacrifices.game.Families;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.GameWorldMetadata;
import net.prideno.sacrifices.game.GlobalData;
import net.prideno.sacrifices.game.MapEntitySeeker;
import net.prideno.sacrifices.game.MapPropertyHandler;
import net.prideno.sacrifices.game.PropertyReader;
import net.prideno.sacrifices.game.construction.BuildingComponent;
import net.prideno.sacrifices.game.construction.BuildingType;
import net.prideno.sacrifices.game.physics.PhysicsSystem;
import net.prideno.sacrifices.game.stats.IdComponent;
import net.prideno.sacrifices.utils.loading.TaskList.Step;

public class GameWorldLoadingTask extends GameWorldCreationTask {

	private final GameWorldMetadata save;

	public GameWorldLoadingTask(SacrificesGame app, GlobalData globalData, GameWorldMetadata save) {
		super(app, globalData, save);
		this.save = save;
	}

	/**
	 * The parent's steps run first, so the world these steps fill already exists.
	 */
	@Override
	protected Array<Step> createFirstSteps() {
		Array<Step> steps = super.createFirstSteps();

		steps.add(new Step() {
			
			@Override
			public String title() {
				return "Load save metadata";
			}
			
			@Override
			public void perform() {
				world.previousPlaytime = save.playtime;
			}
		});
		steps.add(new Step() {
			
			@Override
			public String title() {
				return "Load latest thumbnail";
			}
			
			@Override
			public void perform() {
				world.rendering.setThumbnailScreenshot(save.screenshot);
			}
		});
		steps.add(new Step() {

			@Override
			public String title() {
				return "Load entities";
			}

			@Override
			public void perform() {

				try {
					// Any exception from reading the save or building components ends up in the
					// handler below.
					loadEntities(world, app.loadSaveEntities(save).entities);

				} catch (Exception e) {

					final Translator translator = app.localization;

					Runnable runnable = null;
					boolean tryRecover = false;
					final SacrificesGame app = GameWorldLoadingTask.this.app;
					final GameWorldMetadata save = GameWorldLoadingTask.this.save;
					final SaveManager saveStorage = app.saveStorage;
					// Recovery is offered only when both the save file and the second file from
					// getSavePath(save, true) have backups; restoring just one could leave them
					// out of step.
					if (SaveManager.hasBackup(saveStorage.files.resolve(SaveManager.getSavePath(save, false)))
							&& SaveManager.hasBackup(saveStorage.files.resolve(SaveManager.getSavePath(save, true)))) {

						tryRecover = true;
						runnable = new Runnable() {
							@Override
							public void run() {
								try {
									// Restore both save files from their backups
									FileHandle saveFile = saveStorage.files.resolve(SaveManager.getSavePath(save, false));
									SaveManager.restoreFromBackup(saveFile);
									SaveManager.restoreFromBackup(saveStorage.files.resolve(SaveManager.getSavePath(save, true)));

									// Reload metadata from the restored file
									saveStorage.metadataCache.put(save.getId(), saveStorage.loadMetadata(saveFile));

									// Load game backup, once the failed attempt has let go of the game assets
									app.assets.unloadGame(true);
									final String saveId = GameWorldLoadingTask.this.save.getId();
									app.loadGame(app.saveStorage.getMetadata(saveId));
								} catch (Exception e) {
									app.showPopup(
										translator.translate("ui.error.title"),
										translator.loadEntitiesError(false),
										null,
										new Runnable() {
											@Override public void run() {backToMain();}
										}
									);
								}
							}
						};
					}

					// When no backup is available, runnable stays null and tryRecover false, so
					// the message and the popup carry no recovery action.
					app.showPopup(
						translator.translate("ui.error.title"),
						translator.loadEntitiesError(tryRecover),
						runnable,
						new Runnable() {
							@Override public void run() {backToMain();}
						}
					);

					// Rethrowing makes the step fail, so the loading stops after the popup has
					// been queued.
					throw new RuntimeException(e);
				}
			}

		});

		steps.add(new Step() {
			
			@Override
			public String title() {
				return "Sanity check";
			}
			
			@Override
			public void perform() {
				// If no ground item and some buildings
				if (world.getGroundItems().size == 0) {
					ImmutableArray<Entity> buildings = world.getEntities(Families.Building);
					int buildingCount = buildings.size();
					if (buildingCount > 0) {
						// Recalculate cleared area
						PhysicsSystem physics = world.physics;
						Vector2 position = new Vector2();
						for (int i = 0; i < buildingCount; i++) {
							Entity entity = buildings.get(i);
							BuildingComponent bc = ComponentMappers.Building.get(entity);
							BuildingType buildingType = bc.type;
							// The radius is 0.6 times the larger footprint side, so a 3 by 2
							// building clears a radius of 1.8 around its cell.
							physics.createClearedArea(position.set(bc.cellX, bc.cellY), Math.max(buildingType.width(), buildingType.height()) * .6f, buildingType.groundType(), false);
						}
					}
				}
			}
		});
		
		return steps;
	}
	
	/**
	 * Each entry of entities becomes one entity, and created keeps the same index order as
	 * entities, which the second pass relies on.
	 */
	public GameWorld loadEntities(GameWorld world, Array<ObjectMap<String, Object>> entities) {

		Array<Entity> created = new Array<Entity>();

		// Wire entities from their ID if any
		IntMap<Entity> wiring = new IntMap<Entity>();
		// The seeker reads from wiring, which is complete before any component is built, so a
		// component can resolve an id that belongs to a later entity.
		EntitySeeker wired = new MapEntitySeeker(wiring);

		// Create entities
		for (ObjectMap<String, Object> saved : entities) {
			Entity entity = world.createEntity();

			final Object idObject = saved.get("id");
			if (idObject != null) {
				// A saved id must be an Integer; any other type throws a ClassCastException here.
				int id = (Integer)idObject;

				IdComponent isc = world.createComponent(IdComponent.class);
				isc.id = id;

				entity.add(isc);
				wiring.put(id, entity);
			}

			created.add(entity);
		}

		// Get properties into components
		Array<String> keys = new Array<String>();
		ObjectMap<String, Object> property = new ObjectMap<String, Object>();
		// The reader is backed by the shared property map, so each builder sees only the
		// properties gathered for its own component.
		PropertyReader reader = new MapPropertyHandler(property);

		int size = entities.size;
		for (int i = 0; i < size; i++) {
			ObjectMap<String, Object> saved = entities.get(i);
			Entity e = created.get(i);

			// Sort keys
			for (String key : saved.keys()) {
				keys.add(key);
			}
			// Sorting puts keys with the same type prefix next to each other. For example
			// "death_time", "id", "death_cause" becomes "death_cause", "death_time", "id".
			keys.sort();

			String previousKey = null;
			for (String key : keys) {
				// Key is separated in two : <type>_<property>
				String[] typeAndProperty = key.split("_", 2);
				// Keys without an underscore, such as "id", are not component properties and are
				// skipped.
				if (typeAndProperty.length < 2) {
					continue;
				}
				String newKey = typeAndProperty[0];

				// A new prefix means the previous group is complete, so its component is built
				// from the gathered properties and the map is cleared for the next group.
				if (!newKey.equals(previousKey)) {
					if (previousKey != null) {
						Component retrieved = ComponentBuilder
								.getBuilder(previousKey)
								.retrieve(reader, wired);

						e.add(retrieved);

						property.clear();
					}
				} else {
					newKey = previousKey;
				}
				
				// Only the part after the first underscore is kept, so "death_time" is stored as
				// "time".
				property.put(typeAndProperty[1], saved.get(key));
				previousKey = newKey;
			}

			// The last group has no following prefix to close it, so it is built here after the
			// loop.
			if (previousKey != null) {
				Component retrieved = ComponentBuilder
						.getBuilder(previousKey)
						.retrieve(reader, wired);

				e.add(retrieved);

				property.clear();
			}

			// The key buffer is reused, so it must be emptied before the next entity.
			keys.clear();
		}

		// Add the nation entity to engine first
		int createdCount = created.size;
		for (int i = 0; i < createdCount; i++) {
			Entity entity = created.get(i);
			// Only the first entity matching the nation family is moved ahead. It is added to the
			// engine before every other entity.
			if (Families.Nation.matches(entity)) {
				world.addEntity(entity);
				created.removeIndex(i);
				break;
			}
		}
		// Add remaining entities to engines
		for (Entity entity : created) {
			world.addEntity(entity);
		}

		return world;
	}

	/**
	 * Dismiss action of the load error popups. It drops loaded assets and screens, then returns to
	 * the main menu. The world it left is dropped, as when the loading screen is left.
	 */
	protected void backToMain() {
		app.cancelLoading();
		app.assets.unloadGame(true);
		// Per the method names, the unload is completed before the screens are reset, and the
		// parallax assets before the main menu is shown.
		app.assets.finishLoading();
		
		app.screenManager.reset();
		
		app.assets.switchToParallax();
		app.assets.finishLoading();
		
		app.setScreen(app.screenManager.getMainMenu());
	}
	
}
