/*
 * Sets up a freshly generated world by appending steps after the base first steps; the last steps
 * are unchanged. A tutorial world gets a nation with zero resources. Otherwise, with cheats on,
 * the metadata counts drive resources, buildings, characters, items, enemies and animals. Without
 * cheats there are fixed resources, a temple and an agora near the centre, and ten characters.
 * Both non-tutorial paths also pass the early help entries. Every path then creates blessing items
 * and craft recipes.
 */
package net.prideno.sacrifices.game.generation;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;

import java.util.Iterator;

import net.prideno.sacrifices.SacrificesGame;
import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.Families;
import net.prideno.sacrifices.game.GameWorldMetadata;
import net.prideno.sacrifices.game.GlobalData;
import net.prideno.sacrifices.game.animal.AnimalType;
import net.prideno.sacrifices.game.construction.BuildingType;
import net.prideno.sacrifices.game.inventory.InventorySystem;
import net.prideno.sacrifices.game.inventory.ItemState;
import net.prideno.sacrifices.game.inventory.ItemTemplate;
import net.prideno.sacrifices.game.inventory.ItemType;
import net.prideno.sacrifices.game.rarity.Rarity;
import net.prideno.sacrifices.game.tech.Technology;
import net.prideno.sacrifices.game.tutorial.HelpType;
import net.prideno.sacrifices.game.tutorial.TutorialState;
import net.prideno.sacrifices.game.tutorial.TutorialSystem;
import net.prideno.sacrifices.utils.Pools2;
import net.prideno.sacrifices.utils.collection.CollectionUtils;

public class GameWorldGenerationTask extends GameWorldCreationTask {
	
	public GameWorldGenerationTask(SacrificesGame app, GlobalData globalData, GameWorldMetadata metadata) {
		super(app, globalData, metadata);
	}

	@Override
	protected Array<Step> createFirstSteps() {
		// The base steps come first, so the world, systems and base missions exist before any step
		// added here runs.
		Array<Step> steps = super.createFirstSteps();

		// Initialize start of initial steps with username and tutorial flag
		final String name = app.settings.getString("lastUsername");
		final boolean goals = parameters.tutorial;

		// Store start time!
		steps.add(new TitledStep("Initialize time") {
			
			@Override
			public void perform() {
				// The start time is taken when the step runs during loading, not when it is
				// queued.
				parameters.startTime = System.currentTimeMillis();
			}
		});

		if (goals) {
			steps.add(new TitledStep("Form nation") {
				
				@Override
				public void perform() {
					// Only this nation gets the first tutorial state as an extra argument.
					world.entityFactory.createNation(name, 0, 0, 0, 0, 0, 0, 0, 0, 0, TutorialState.All[0]);
				}
			});
		} else {
			if (app.areCheatsEnabled()) {
				addParameterizedSteps(steps, name, parameters);
			} else {
				steps.add(new TitledStep("Form nation") {
					
					@Override
					public void perform() {
						world.entityFactory.createNation(name, 450, 600, 550, 100, Technology.Development.cost, 100, 0, 0, 0);
					}
				});
				steps.add(new TitledStep("Build initial buildings") {
					
					@Override
					public void perform() {
						Vector2 center = world.physics.getWorldCenter();
						final float x = center.x;
						final float y = center.y;
						// MathUtils.random(-1, 1) is the int form and yields -1, 0 or 1 from the
						// global generator. With centre (100,100) the temple lands around y 115
						// and the agora around y 100.
						world.entityFactory.createBuilding(
							BuildingType.Temple1,
							x + MathUtils.random(-1, 1), y * 1.15f + MathUtils.random(-1, 1),
							false, false);
						world.entityFactory.createBuilding(
							BuildingType.Agora1,
							x + MathUtils.random(-1, 1), y + MathUtils.random(-1, 1),
							false, false);
					}
				});
				steps.add(new TitledStep("Give birth to some characters") {
					
					@Override
					public void perform() {
						Vector2 center = world.physics.getWorldCenter();
						Vector2 location = Pools2.vector2Pool.obtain();
						Vector2 direction = Pools2.vector2Pool.obtain();
						float radius = parameters.clearingRadius;

						// Ten characters are placed on a ring around the centre, at radius × [0.5,
						// 1.5) and a random angle. For example, a radius of 10 puts them 5 to 15
						// away. Both pooled vectors are freed afterwards.
						for (int i = 0; i < 10; ++i) {
							location
								.set(center)
								.add(direction.set(0, 1).setLength(radius * (random.nextFloat() + .5f)).setAngle(random.nextFloat() * 360));

							world.entityFactory.createCharacter(location.x, location.y, Rarity.Common);
						}

						Pools2.vector2Pool.free(location);
						Pools2.vector2Pool.free(direction);
					}
				});
			}
			steps.add(new TitledStep("Unlock tutorial help") {
				
				@Override
				public void perform() {
					TutorialSystem tutorial = world.tutorial;
					
					// Pre-pass initial helps
					for (HelpType help : HelpType.All) {
						if (help == HelpType.Titles) {
							break;
						}
						tutorial.passHelp(help);
					}
				}
			});
		}
		

		// Create blessing items
		steps.add(new TitledStep("Create blessings") {
			
			@Override
			public void perform() {
				// Each Blessing template yields exactly one Common, Worn item.
				for (ItemTemplate itemTemplate : ItemTemplate.All) {
					if (itemTemplate.type == ItemType.Blessing) {
						world.entityFactory.createItem(Rarity.Common, ItemState.Worn, itemTemplate);
					}
				}
			}
		});

		// Create craft recipes
		steps.add(new TitledStep("Create craft recipes") {
			
			@Override
			public void perform() {
				ItemTemplate[] itemTemplates = ItemTemplate.All;
				Rarity[] rarities = Rarity.Regulars;
				ItemState[] states = ItemState.All;

				// Every non-blessing, non-special template gets one recipe per regular rarity and
				// item state. For example, 3 rarities and 2 states give 6 recipes per template.
				for (ItemTemplate itemTemplate : itemTemplates) {
					if (itemTemplate.type == ItemType.Blessing)
						continue;
					if (itemTemplate.isSpecial())
						continue;

					for (Rarity rarity : rarities) {
						for (ItemState itemState : states) {
							world.entityFactory.createRecipe(itemTemplate, rarity, itemState);
						}
					}
				}
			}
		});

		return steps;
	}
	
	/**
	 * The name and metadata are captured here and read when each step runs. Building, character,
	 * item, enemy and animal steps are added only when their count is above zero.
	 */
	private void addParameterizedSteps(Array<Step> steps, String name, GameWorldMetadata metadata) {

		steps.add(new TitledStep("Form nation") {
			
			@Override
			public void perform() {
				world.entityFactory.createNation(
					name,
					metadata.food, metadata.herbs, metadata.wood,
					metadata.stone, metadata.blood, metadata.faith,
					metadata.commonMaterials, metadata.uncommonMaterials, metadata.epicMaterials);
			}
		});

		final ObjectMap<String, Integer> buildingsToCreate = metadata.buildings;
		final int charactersToCreate = metadata.characters;
		final int itemsToCreate = metadata.items;

		// ***************************************
		// Start adding some usual stuff to the world
		
		final Vector2 up = new Vector2(1f, 0f);

		// Buildings!
		if (buildingsToCreate.size > 0) {
			steps.add(new TitledStep("Build... well... buildings") {
				
				@Override
				public void perform() {
					Vector2 center = world.physics.getWorldCenter();

					// Nasty and slow way to create buildings!
					Array<BuildingType> list = new Array<BuildingType>();
					// Each type name is repeated as often as its count. A name that
					// BuildingType.valueOf rejects is logged and skipped, and building does not
					// stop.
					for (ObjectMap.Entry<String, Integer> entry : buildingsToCreate.entries()) {
						try {
							BuildingType type = BuildingType.valueOf(entry.key);
							int count = entry.value;
							for (int i = 0; i < count; ++i) {
								list.add(type);
							}
						} catch (Exception e) {
							SacrificesGame.logException("Building type not found: " + entry.key, e);
						}
					}

					// Enum sorting follows declaration order, so types are built in that order
					// whatever the map order.
					list.sort();

					for (int iList = 0, lenList = list.size; iList < lenList; ++iList) {
						BuildingType type = list.get(iList);
						// Slots are queried again after each placement, so earlier buildings are
						// already taken into account.
						Array<Vector2> slots = world.construction.getAvailableBuildingSlots(type);

						final Vector2 position;
						int slotCount = slots.size;
						if (slotCount == 0) {
							position = center;
						} else {
							// The list index spreads buildings over the slots. For example, iList
							// 5 with 3 slots picks slot 2, and a building with no free slot goes
							// to the centre.
							int index = iList % slotCount;
							position = slots.get(index);
						}

						world.entityFactory.createBuilding(type, position.x, position.y, false, false);
						// The pathfinding graph is refreshed after each building, before the next
						// slot query.
						world.physics.forceCheckPathFindingGraph();
					}
				}
			});
		}

		// Characters!
		if (charactersToCreate > 0) {
			steps.add(new TitledStep("Give birth to " + charactersToCreate + " characters") {
				
				@Override
				public void perform() {

					Vector2 center = world.physics.getWorldCenter();
					Vector2 target = new Vector2();
					float radius = parameters.clearingRadius;

					// The shared up vector is reset to (0,1) before each length and angle change,
					// so its initial (1,0) value never matters. The ring is the same as in the
					// fixed branch.
					for (int i = 0; i < charactersToCreate; i++) {
						target
							.set(center)
							.add(up.set(0, 1).setLength(radius * (random.nextFloat() + .5f)).setAngle(random.nextFloat() * 360));
						world.entityFactory.createCharacter(target.x, target.y);
					}
				}
			});
		}

		// A bit of enchantment!
		if (itemsToCreate > 0) {
			steps.add(new TitledStep("Craft " + itemsToCreate + " items") {
				
				@Override
				public void perform() {
					for (int i = 0; i < itemsToCreate; i++) {
						world.entityFactory.createItem();
					}
				}
			});
			// Hand out armors and weapons to the villagers
			steps.add(new TitledStep("Stuff for everyone") {
				
				@Override
				public void perform() {
					// Runs after the item step, so freshly crafted items are included. Each
					// villager gets the next armor and the next weapon in array order until one
					// list runs out, and later villagers get nothing from that list.
					ImmutableArray<Entity> people = engine.getEntitiesFor(Families.Villager);

					Array<Entity> items = new Array<Entity>(engine.getEntitiesFor(Families.Item).toArray(Entity.class));
					Array<Entity> armors = new Array<Entity>();
					Array<Entity> weapons = new Array<Entity>();
					for (Entity entity : items) {
						ItemType itemType = ComponentMappers.Item.get(entity).type;

						// These are two independent checks, so an item matching neither type is
						// ignored.
						if (itemType == ItemType.Armor) {
							armors.add(entity);
						}
						if (itemType == ItemType.Weapon) {
							weapons.add(entity);
						}
					}

					Iterator<Entity> armorIterator = armors.iterator();
					Iterator<Entity> weaponIterator = weapons.iterator();

					InventorySystem inventorySystem = engine.getSystem(InventorySystem.class);
					for (Entity human : people) {
						if (armorIterator.hasNext()) {
							inventorySystem.giveItem(human, armorIterator.next());
						}
						if (weaponIterator.hasNext()) {
							inventorySystem.giveItem(human, weaponIterator.next());
						}
					}
				}
			});
		}

		if (parameters.enemies > 0) {
			steps.add(new TitledStep("Add some unforgiving enemies") {
				
				@Override
				public void perform() {
					// The count is read from parameters on every pass, not captured when the step
					// is built. Each enemy starts at a border location that
					// findRandomBorderLocation writes into a new vector.
					for (int i = 0; i < parameters.enemies; ++i) {
						Vector2 border = new Vector2();
						world.physics.findRandomBorderLocation(border);
						world.entityFactory.createEnemyCharacter(border.x, border.y);
					}
				}
			});
		}

		if (parameters.animals > 0) {
			steps.add(new TitledStep("Breed numerous animals") {
				
				@Override
				public void perform() {
					Vector2 center = world.physics.getWorldCenter();
					Vector2 target = new Vector2();
					float radius = parameters.clearingRadius;

					for (int i = 0; i < parameters.animals; i++) {
						target
							.set(center)
							.add(up.set(0, 1).setLength(radius * (random.nextFloat() + .5f)).setAngle(random.nextFloat() * 360));
						// Animals use the same ring placement as characters, with a type drawn at
						// random from AnimalType.All.
						world.entityFactory.createAnimal(target.x, target.y, CollectionUtils.randomElement(AnimalType.All));
					}
				}
			});
		}

	}

}
