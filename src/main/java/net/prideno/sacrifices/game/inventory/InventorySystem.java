/*
 * Keeps each holder's weapon, armor and blessing slots in line with the game's rules and answers
 * queries about who holds what. Item entities get their stats and character maps from their
 * template when they join the engine. A lazily built ownerCache maps each equipped weapon or armor
 * to its holder, so getOwner and getAvailableItems need not scan every holder. giveItem and
 * removeItem are the only methods here that change slots, and both respect the holder's lock;
 * giving a blessing first charges the nation's faith. Each buffered update strips weapon and armor
 * from holders whose stats forbid holding items.
 */
package net.prideno.sacrifices.game.inventory;

import static net.prideno.sacrifices.game.ComponentMappers.Holder;
import static net.prideno.sacrifices.game.ComponentMappers.Item;
import static net.prideno.sacrifices.game.ComponentMappers.Supplies;
import static net.prideno.sacrifices.game.inventory.ItemType.Armor;
import static net.prideno.sacrifices.game.inventory.ItemType.Blessing;
import static net.prideno.sacrifices.game.inventory.ItemType.Weapon;

import java.util.Iterator;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntityListener;
import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.ObjectMap.Entry;

import net.prideno.sacrifices.game.BufferedFastForwardableSystem;
import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.Families;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.NationRegistration;
import net.prideno.sacrifices.game.ai.missions.Endure;
import net.prideno.sacrifices.game.production.SuppliesComponent;
import net.prideno.sacrifices.game.rarity.Rarity;
import net.prideno.sacrifices.game.rendering.SpriterSystem;
import net.prideno.sacrifices.game.stats.Gender;
import net.prideno.sacrifices.game.stats.StatisticsComponent;
import net.prideno.sacrifices.game.stats.StatsSystem;

public class InventorySystem extends BufferedFastForwardableSystem {
	
	/**
	 * Shared result buffer returned by getAvailableItems, getAllBlessings and getItems; each of
	 * those calls clears it, so a caller must copy the contents before calling any of them again.
	 */
	private final Array<Entity> tmp = new Array<Entity>();
	
	private final SpriterSystem spriterSystem;
	private final StatsSystem statsSystem;
	private final ImmutableArray<Entity> items, holders;
	private final EntityListener holderCleaner, itemInitializer;
	/**
	 * Maps each equipped weapon or armor entity to its holder; blessings are never entered. It
	 * stays null until first needed and is built by whichever method touches it first.
	 */
	private ObjectMap<Entity, Entity> ownerCache;
	/**
	 * The nation's supplies, set by the nation registration callback; giveItem spends its faith on
	 * blessings and canAfford reads it.
	 */
	private SuppliesComponent supplies;

	public InventorySystem(GameWorld game, float priority) {
		super(game, priority);
		
		this.spriterSystem = game.spriter;
		this.statsSystem = game.stats;
		this.items = game.getEntities(Families.Item);
		this.holders = game.getEntities(Families.Holder);
		
		game.registerForNation(new NationRegistration() {
			@Override
			public void register(Entity nation) {
				supplies = Supplies.get(nation);
			}
		});
		
		// When a holder leaves the holder family, every cache entry pointing at it is dropped so
		// its former items show up in getAvailableItems again; the iterator's remove is used
		// because entries are deleted while walking the map.
		this.holderCleaner = new EntityListener() {
			@Override
			public void entityAdded(Entity entity) { }

			@Override
			public void entityRemoved(Entity entity) {
				if (ownerCache != null) {
					Iterator<Entry<Entity, Entity>> iterator = ownerCache.entries().iterator();
					while (iterator.hasNext()) {
						Entry<Entity, Entity> entry = iterator.next();
						if (entry.value == entity) {
							iterator.remove();
						}
					}
				}
			}
		};
		
		this.itemInitializer = new EntityListener() {
			@Override
			public void entityAdded(Entity entity) {
				initializeItemComponent(entity);
			}

			@Override
			public void entityRemoved(Entity entity) { }
		};
	}
	
	@Override
	public void addedToEngine(Engine engine) {
		super.addedToEngine(engine);
		
		engine.addEntityListener(Families.Holder, 0, holderCleaner);
		engine.addEntityListener(Families.Item, 0, itemInitializer);
	}
	
	@Override
	public void removedFromEngine(Engine engine) {
		engine.removeEntityListener(holderCleaner);
		engine.removeEntityListener(itemInitializer);
		super.removedFromEngine(engine);
	}
	
	/**
	 * Copies type and heaviness from the template and asks the template for each stat and
	 * character map, given the item's rarity and state. Slot 0 gets the male map, slot 1 the
	 * female map and slot 2 the additional map, which depends on rarity alone; giveItem later
	 * reads slots 0 and 2 of a blessing.
	 */
	public void initializeItemComponent(Entity entity) {
		ItemComponent item = Item.get(entity);
		ItemTemplate template = item.template;
		ItemState state = item.state;
		Rarity rarity = item.rarity;
		ItemType type = item.type = template.type;
		
		item.heaviness = template.heaviness;
		item.strength = template.strength(rarity, state);
		item.dexterity = template.dexterity(rarity, state);
		item.intelligence = template.intelligence(rarity, state);
		item.stamina = template.stamina(rarity, state);
		item.luck = template.luck(rarity, state);
		item.attack = template.attack(rarity, state);
		item.speed = template.speed(rarity, state);
		
		String[] characterMaps = item.characterMaps;
		characterMaps[0] = template.characterMap(rarity, state, Gender.Male);
		characterMaps[1] = template.characterMap(rarity, state, Gender.Female);
		characterMaps[2] = template.additionalCharacterMap(rarity);
		
		// Blessings are always worn
		if (type == Blessing && state != ItemState.Worn) {
			item.state = ItemState.Worn;
		}
	}

	@Override
	public void update(float dt) {
		// Builds the cache on the first update if no query has built it yet.
		if (ownerCache == null) {
			initializeOwnerCache();
		}
		
		super.update(dt);
	}

	@Override
	public void updateBuffered(float dt) {
		
		// Remove items from holders that cannot hold them
		for (Entity holder : holders) {
			// Only weapon and armor are taken, so a blessing stays. removeItem does nothing on a
			// locked holder, so a locked holder keeps its gear even when it cannot hold items.
			if (!statsSystem.getStats(holder).canHoldItems) {
				removeItem(holder, Weapon);
				removeItem(holder, Armor);
			}
		}
		
	}
	
	/**
	 * Rebuilds from scratch by reading the weapon and armor slots of every holder; if one item
	 * sits in two holders, the holder iterated later wins.
	 */
	private void initializeOwnerCache() {
		ownerCache = new ObjectMap<Entity, Entity>();
		for (Entity holder : holders) {
			ItemHolderComponent holderComponent = Holder.get(holder);
			for (ItemType itemType : ItemType.Physical) {
				Entity item = getItem(holderComponent, itemType);
				if (item != null) {
					ownerCache.put(item, holder);
				}
			}
		}
	}
	
	public boolean hasTwoHandedWeapon(Entity entity) {
		Entity weapon = getItem(entity, Weapon);
		// A weapon whose heaviness is Heavy counts as two-handed; having no weapon gives false.
		return weapon != null && Item.get(weapon).heaviness == Heaviness.Heavy;
	}
	
	public Entity getOwner(Entity item) {
		if(ownerCache == null) {
			initializeOwnerCache();
		}
		return ownerCache.get(item);
	}
	
	public Array<Entity> getAvailableItems() {
		if (ownerCache == null) {
			initializeOwnerCache();
		}
		tmp.clear();
		for (Entity item : items) {
			// Keeps only unowned weapons and armor. Blessings are excluded because they never
			// enter the cache and would otherwise always look free.
			if (!ownerCache.containsKey(item) && Item.get(item).type != Blessing) {
				tmp.add(item);
			}
		}
		return tmp;
	}
	
	/**
	 * Lists every blessing regardless of who holds it; the cache is not consulted.
	 */
	public Array<Entity> getAllBlessings() {
		tmp.clear();
		for (Entity item : items) {
			if(Item.get(item).type == Blessing) {
				tmp.add(item);
			}
		}
		return tmp;
	}
	
	public boolean hasWeapon(Entity entity) {
		return getWeapon(entity) != null;
	}
	
	public boolean hasWeapon(Entity entity, Rarity minRarity) {
		Entity weapon = getWeapon(entity);
		// Reads rarity from the weapon's separate rarity component, not from ItemComponent.rarity,
		// and passes when it compares equal to or above minRarity.
		return weapon != null && ComponentMappers.Rarity.get(weapon).rarity.compareTo(minRarity) >= 0;
	}
	
	public boolean hasArmor(Entity entity, Rarity minRarity) {
		Entity armor = getItem(entity, Armor);
		return armor != null && ComponentMappers.Rarity.get(armor).rarity.compareTo(minRarity) >= 0;
	}
	
	public Array<Entity> getItems(Entity entity) {
		return getItems(Holder.get(entity));
	}
	
	/**
	 * Always returns three entries in weapon, armor, blessing order; an empty slot adds null
	 * rather than being skipped.
	 */
	public Array<Entity> getItems(ItemHolderComponent holderComponent) {
		tmp.clear();
		tmp.add(holderComponent.weapon);
		tmp.add(holderComponent.armor);
		tmp.add(holderComponent.blessing);
		return tmp;
	}
	
	public Entity getItem(Entity entity, ItemType type) {
		return getItem(Holder.get(entity), type);
	}
	
	public Entity getWeapon(Entity entity) {
		return getItem(entity, Weapon);
	}

	/**
	 * Does nothing on a locked holder. A blessing other than the one already held is paid for
	 * first: with 3000 faith and a cost of 2500, faith drops to 500, faithSpent rises by 2500 and
	 * blessingsLaunched by one; with 2000 faith the call returns with nothing changed. Weapons and
	 * armor are taken off their previous holder so each has one owner, while a blessing is not, so
	 * the same blessing entity can sit with several holders.
	 */
	public void giveItem(Entity entity, Entity item) {
		ItemHolderComponent holderComponent = Holder.get(entity);
		if (!holderComponent.lock) {
			ItemComponent itemComponent = Item.get(item);
			boolean blessing = itemComponent.type == Blessing;
			
			// Check for blessing affordability
			if (blessing && getItem(holderComponent, Blessing) != item) {
				float blessingCost = getBlessingCost(item);
				// Can't afford it ? Exit... See you later
				if (blessingCost > supplies.faith) {
					return;
				}
				else {
					supplies.faith -= blessingCost;
					StatisticsComponent statistics = game.statistics.getStatistics();
					statistics.blessingsLaunched++;
					statistics.faithSpent += blessingCost;

					// Missionning !
					String[] characterMaps = itemComponent.characterMaps;
					// The Endure mission gets the blessing's additional character map, and the UI
					// sound gets its first character map.
					game.mission.giveMission(entity, new Endure(entity, characterMaps[2]));
					game.sound.playUISound(characterMaps[0]);
					game.devotion.addDevotion(entity, 1f);
				}
			}
			
			Entity currentItem = getItem(holderComponent, itemComponent.type);

			// Remove old item
			if (currentItem != null) {
				// Giving an item already in its slot returns here, so it is neither removed nor
				// re-added.
				if (currentItem == item) {
					return;
				}
				removeItem(entity, currentItem);
			}

			if (!blessing) {
				// Remove item owner if any
				Entity itemOwner = getOwner(item);
				if (itemOwner != null) {
					removeItem(itemOwner, item);
				}
			}

			// Change actual weapon/armor
			setItem(holderComponent, itemComponent.type, item);
			
			if (!blessing) {
				
				// Register in cache
				ownerCache.put(item, entity);

				// Refresh visual
				spriterSystem.refreshSpriterPlayer(entity);
			}

		}
	}
	
	/**
	 * Clears the slot matching the item's type, drops the item from the cache and refreshes the
	 * holder's sprite; a locked holder is left untouched.
	 */
	public void removeItem(Entity entity, Entity item) {
		ItemHolderComponent holderComponent = Holder.get(entity);
		if (!holderComponent.lock) {
			
			// Unregister from cache
			if (ownerCache == null) {
				initializeOwnerCache();
			}
			ownerCache.remove(item);
			
			// Remove item
			setItem(holderComponent, Item.get(item).type, null);
			
			spriterSystem.refreshSpriterPlayer(entity);
		}
	}
	
	public void removeItem(Entity entity, ItemType itemType) {
		ItemHolderComponent holderComponent = Holder.get(entity);
		if (!holderComponent.lock) {
			Entity weapon = getItem(holderComponent, itemType);
			if (weapon != null) {
				removeItem(entity, weapon);
			}
		}
	}
	
	/**
	 * Only weapon and armor are removed; the blessing slot keeps its item.
	 */
	public void clearItems(Entity entity) {
		removeItem(entity, Armor);
		removeItem(entity, Weapon);
	}
	
	/**
	 * While locked, giveItem and every removeItem path leave this holder's slots unchanged.
	 */
	public void lockInventory(Entity entity) {
		Holder.get(entity).lock = true;
	}
	
	public void unlockInventory(Entity entity) {
		Holder.get(entity).lock = false;
	}
	
	/**
	 * Every blessing costs 2500 faith; the entity argument does not affect the price.
	 */
	public float getBlessingCost(Entity entity) {
		return 2500f;
	}
	
	public boolean canAfford(Entity entity) {
		// Uses >= so that exactly enough faith counts as affordable, matching giveItem, which
		// refuses only when the cost exceeds faith.
		return supplies.faith >= getBlessingCost(entity);
	}
	
	/**
	 * A null holder component yields null, as does any type without a case below.
	 */
	private Entity getItem(ItemHolderComponent holderComponent, ItemType type) {
		Entity entity = null;
		if (holderComponent != null) {
			switch (type) {
			case Armor:
				entity = holderComponent.armor;
				break;
			case Weapon:
				entity = holderComponent.weapon;
				break;
			case Blessing:
				entity = holderComponent.blessing;
				break;
			default:
				break;
			}
		}
		return entity;
	}
	
	private void setItem(ItemHolderComponent holderComponent, ItemType type, Entity item) {
		switch (type) {
		case Armor:
			holderComponent.armor = item;
			break;
		case Weapon:
			holderComponent.weapon = item;
			break;
		case Blessing:
			holderComponent.blessing = item;
			break;
		default:
			break;
		}
	}
	
}
