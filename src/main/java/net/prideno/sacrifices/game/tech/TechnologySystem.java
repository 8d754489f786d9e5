/*
 * Answers per-nation questions about the technology tree: whether a technology is unlocked or may
 * be unlocked, whether a building type may be built or upgraded, and which message explains a
 * lock. It works on the TechnologyComponent and TutorialComponent captured when a nation
 * registers, so these queries assume registration has happened. Unlocking spends blood through the
 * game state, sets the technology's bit, then raises a notification and per-technology tutorial or
 * recipe side effects. A static grouping of all technologies by level is built once for callers
 * that lay out the tree by tier.
 */
package net.prideno.sacrifices.game.tech;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntMap;

import net.prideno.sacrifices.core.Translator;
import net.prideno.sacrifices.game.BareSystem;
import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.NationRegistration;
import net.prideno.sacrifices.game.construction.BuildingType;
import net.prideno.sacrifices.game.inventory.ItemState;
import net.prideno.sacrifices.game.inventory.ItemType;
import net.prideno.sacrifices.game.notification.NotificationBuilder;
import net.prideno.sacrifices.game.notification.NotificationScope;
import net.prideno.sacrifices.game.notification.NotificationType;
import net.prideno.sacrifices.game.production.SuppliesComponent;
import net.prideno.sacrifices.game.rarity.Rarity;
import net.prideno.sacrifices.game.tutorial.HelpType;
import net.prideno.sacrifices.game.tutorial.TutorialComponent;
import net.prideno.sacrifices.game.tutorial.TutorialState;

public class TechnologySystem extends BareSystem {

	/**
	 * Must be declared before MaxTechLevel, because static fields initialize in textual order and
	 * initializeTechByLevel fills this map.
	 */
	private static final IntMap<Array<Technology>> TechByLevel = new IntMap<>();
	private static final int MaxTechLevel = initializeTechByLevel();
	
	/**
	 * Groups constants by level in declaration order and returns the highest level seen; with the
	 * current constants at levels 0 to 3, that is 3.
	 */
	private static int initializeTechByLevel() {
		Technology[] allTechs = Technology.values();
		int max = 0;
		for (int i = 0, len = allTechs.length; i < len; i++) {
			Technology technology = allTechs[i];
			int key = technology.level;
			Array<Technology> arr = TechByLevel.get(key);
			if (arr == null) {
				arr = new Array<Technology>();
				TechByLevel.put(key, arr);
			}
			arr.add(technology);
			if (key > max) {
				max = key;
			}
		}
		return max;
	}
	
	/**
	 * Assigned in the nation registration callback; each call replaces them.
	 */
	private TechnologyComponent component;
	private TutorialComponent tutorial;
	/**
	 * Reused for every cost check; only its blood field is set in this class, just before
	 * canAfford or spendSupplies reads it.
	 */
	private final SuppliesComponent cost = new SuppliesComponent();

	private final Array<BuildingType> availableBuildingTypes;
	
	public TechnologySystem(GameWorld game) {
		super(game);

		game.registerForNation(new NationRegistration() {

			@Override
			public void register(Entity nation) {
				component = ComponentMappers.Technology.get(nation);
				tutorial = ComponentMappers.Tutorial.get(nation);
			}
		});
		
		// Pre-filled with nulls so that set() can address any position below MaxSlotIndex; slots
		// that no base type claims stay null.
		int capacity = BuildingType.MaxSlotIndex;
		availableBuildingTypes = new Array<BuildingType>(capacity);
		for (int i = 0; i < capacity; i++) {
			availableBuildingTypes.add(null);
		}
		
		// Only first-tier types, those with no previous(), fill slots; slotIndex is 1-based, so
		// slotIndex 1 goes to position 0 and a slotIndex of 0 is skipped.
		for (BuildingType b : BuildingType.All) {
			if (b.previous() == null) {
				int index = b.slotIndex() - 1;
				if (index >= 0) {
					availableBuildingTypes.set(index, b);
				}
			}
		}
	}
	
	public boolean isUnlocked(Technology technology) {
		return has(component.unlocked, technology);
	}

	/**
	 * While any tutorial state is set, only Development can be unlocked. Otherwise the blood cost
	 * must be affordable, the technology not yet unlocked, and every dependency unlocked.
	 */
	public boolean canUnlock(Technology technology) {
		if (tutorial.state != null && technology != Technology.Development)
			return false;

		cost.blood = technology.cost;

		return game.state.canAfford(cost) && !isUnlocked(technology) && dependenciesAreSatisfied(technology);
	}

	/**
	 * The bit is set, the modal TechnologyUnlocked notification is sent and the switch runs only
	 * when spendSupplies succeeds; otherwise nothing changes here. This method itself checks
	 * neither dependencies nor the tutorial limit; canUnlock does.
	 */
	public void unlock(Technology technology) {
		cost.blood = technology.cost;
		if (game.state.spendSupplies(cost, true)) {
			doUnlock(technology);
			
			game.notification.updateOrSubmitNotification(
					NotificationBuilder.begin(NotificationType.TechnologyUnlocked).
					scope(NotificationScope.Modal).
					payload(technology).
					end());
			
			// Per-technology side effects: tutorial help prompts and craft recipe unlocks by item
			// type and rarity; other technologies trigger nothing more.
			switch(technology) {
			case Cosmos:
				game.tutorial.checkHelp(HelpType.Totem);
				break;
			case Tooling:
				game.tutorial.checkHelp(HelpType.Craft);
				game.craft.unlockRecipes(ItemType.Weapon, Rarity.Common, ItemState.Worn);
				break;
			case Tracking:
				game.tutorial.checkHelp(HelpType.Craft);
				game.craft.unlockRecipes(ItemType.Armor, Rarity.Common, ItemState.Worn);
				break;
			case Militarization:
				game.craft.unlockRecipes(ItemType.Weapon, Rarity.Uncommon, ItemState.Worn);
				break;
			case Tanning:
				game.craft.unlockRecipes(ItemType.Armor, Rarity.Uncommon, ItemState.Worn);
				break;
			case Industrialisation:
				game.craft.unlockRecipes(ItemType.Weapon, Rarity.Epic, ItemState.Worn);
				game.craft.unlockRecipes(ItemType.Armor, Rarity.Epic, ItemState.Worn);
				break;
			case Engineering:
				game.tutorial.checkHelp(HelpType.Expeditions);
				break;
			case Cult:
				game.tutorial.checkHelp(HelpType.Blessings);
				break;
			case Transmission:
				game.tutorial.checkHelp(HelpType.Training);
				break;
			default:
			}
		}
	}

	/**
	 * Sets the bit without spending anything; because it ORs, repeating the call changes nothing.
	 * E.g. unlocked 1 plus Cosmos (4) becomes 5.
	 */
	public void doUnlock(Technology technology) {
		component.unlocked |= technology.index;
	}
	
	public int getMaxTechLevel() {
		return MaxTechLevel;
	}
	
	/**
	 * Returns the shared static Array, or null for a level with no technology, such as any level
	 * above getMaxTechLevel.
	 */
	public Array<Technology> getTechnologiesForLevel(int level) {
		return TechByLevel.get(level);
	}
	
	/**
	 * Returns the live list built in the constructor, null slots included.
	 */
	public Array<BuildingType> getAvailableBuildingTypes() {
		return availableBuildingTypes;
	}
	
	/**
	 * Passing first=true keeps Agora1 and Temple1 from being built from scratch; they can pass
	 * only as an upgrade target through canUpgrade.
	 */
	public boolean canBuild(BuildingType type) {
		return canBuild(component.unlocked, type, true);
	}
	
	/**
	 * Tests the next tier with first=false; the result is false when the type has no next tier.
	 */
	public boolean canUpgrade(BuildingType current) {
		BuildingType next = current.next();
		return next != null && canBuild(component.unlocked, next, false);
	}

	/**
	 * Returns null for Agora1, Temple1 and any unlisted type, meaning no lock text. Tutorial-gated
	 * first-tier producers get a fixed translated message; every other listed type names the same
	 * technology that canBuild tests for it.
	 */
	public String buildingTypeToLockMessage(Translator translator, BuildingType building) {
		String key = null;

		switch (building) {
		case Agora1:
			break;
		case Agora2:
			key = translator.techNeeded(Technology.Politics);
			break;
		case Agora3:
			key = translator.techNeeded(Technology.Rationalism);
			break;

		case Herbalist1:
		case Hunter1:
		case Lumberjack1:
		case Warehouse1:
			key = translator.translate("ui.game.lock.tutorial");
			break;
		case Herbalist2:
			key = translator.techNeeded(Technology.Shamanism);
			break;
		case Hunter2:
			key = translator.techNeeded(Technology.Trapping);
			break;
		case Lumberjack2:
			key = translator.techNeeded(Technology.Refining);
			break;
		case Warehouse2:
			key = translator.techNeeded(Technology.Architecture);
			break;

		case Herbalist3:
		case House3:
			key = translator.techNeeded(Technology.Rationalism);
			break;
		case Blacksmith3:
		case Hunter3:
		case Lumberjack3:
		case Tailor3:
		case Warehouse3:
			key = translator.techNeeded(Technology.Industrialisation);
			break;

		case House1:
			key = translator.techNeeded(Technology.Development);
			break;
		case House2:
			key = translator.techNeeded(Technology.Settlement);
			break;

		case Expeditions:
			key = translator.techNeeded(Technology.Engineering);
			break;

		case Well:
			key = translator.techNeeded(Technology.NatureStudy);
			break;

		case Tailor2:
			key = translator.techNeeded(Technology.Tanning);
			break;
		case Tailor1:
			key = translator.techNeeded(Technology.Tracking);
			break;

		case Blacksmith1:
			key = translator.techNeeded(Technology.Tooling);
			break;
		case Blacksmith2:
			key = translator.techNeeded(Technology.Militarization);
			break;

		case Temple2:
			key = translator.techNeeded(Technology.Theology);
			break;
		case Temple3:
			key = translator.techNeeded(Technology.Illumination);
			break;

		case Totem:
			key = translator.techNeeded(Technology.Cosmos);
			break;

		case Miner1:
			key = translator.techNeeded(Technology.Storage);
			break;
		case Miner2:
			key = translator.techNeeded(Technology.Industrialisation);
			break;

		case Library:
		case ShootingRange:
		case TrainingCamp:
		case Arena:
			key = translator.techNeeded(Technology.Transmission);
			break;
		default:
		}
		
		return key;
	}
	
	/**
	 * A null or unlisted type gives false, and Agora1 and Temple1 need first to be false.
	 * First-tier producers depend on the tutorial state rather than on a technology: Hunter1 is
	 * allowed with no tutorial or during BuildHunter, and Warehouse1 only with no tutorial. Every
	 * other listed type needs one technology bit.
	 */
	private boolean canBuild(int unlocked, BuildingType bt, boolean first) {
		boolean ok = false;
		if (bt != null) {
			switch (bt) {
			case Agora1:
				if (!first) {
					ok = true;
				}
				break;
			case Agora2:
				ok = has(unlocked, Technology.Politics);
				break;
			case Agora3:
				ok = has(unlocked, Technology.Rationalism);
				break;

			case Lumberjack1:
			case Herbalist1:
				if (tutorial.state == null || tutorial.state == TutorialState.BuildAndAssign) {
					ok = true;
				}
				break;
			case Hunter1:
				if (tutorial.state == null || tutorial.state == TutorialState.BuildHunter) {
					ok = true;
				}
				break;
			case Warehouse1:
				if (tutorial.state == null) {
					ok = true;
				}
				break;
			case Lumberjack2:
				ok = has(unlocked, Technology.Refining);
				break;
			case Lumberjack3:
				ok = has(unlocked, Technology.Industrialisation);
				break;

			case House1:
				ok = has(unlocked, Technology.Development);
				break;
			case House2:
				ok = has(unlocked, Technology.Settlement);
				break;

			case Herbalist2:
				ok = has(unlocked, Technology.Shamanism);
				break;
			case Hunter2:
				ok = has(unlocked, Technology.Trapping);
				break;

			case Herbalist3:
			case House3:
				ok = has(unlocked, Technology.Rationalism);
				break;
			case Hunter3:
			case Tailor3:
			case Blacksmith3:
			case Warehouse3:
				ok = has(unlocked, Technology.Industrialisation);
				break;

			case Expeditions:
				ok = has(unlocked, Technology.Engineering);
				break;

			case Well:
				ok = has(unlocked, Technology.NatureStudy);
				break;

			case Tailor1:
				ok = has(unlocked, Technology.Tracking);
				break;
			case Tailor2:
				ok = has(unlocked, Technology.Tanning);
				break;

			case Blacksmith1:
				ok = has(unlocked, Technology.Tooling);
				break;
			case Blacksmith2:
				ok = has(unlocked, Technology.Militarization);
				break;

			case TrainingCamp:
			case Library:
			case ShootingRange:
			case Arena:
				ok = has(unlocked, Technology.Transmission);
				break;

			case Warehouse2:
				ok = has(unlocked, Technology.Architecture);
				break;

			case Temple1:
				if (!first) {
					ok = true;
				}
				break;
			case Temple2:
				ok = has(unlocked, Technology.Theology);
				break;
			case Temple3:
				ok = has(unlocked, Technology.Illumination);
				break;

			case Totem:
				ok = has(unlocked, Technology.Cosmos);
				break;

			case Miner1:
				ok = has(unlocked, Technology.Storage);
				break;
			case Miner2:
				ok = has(unlocked, Technology.Industrialisation);
				break;

			default:
				break;
			}
		}
		return ok;
	}
	
	/**
	 * An empty dependency array, as for the level 0 roots, is satisfied at once; otherwise the
	 * first locked dependency returns false.
	 */
	private boolean dependenciesAreSatisfied(Technology tech) {
		Technology[] dependencies = tech.dependencies;
		if (dependencies.length > 0) {
			for (int i = 0; i < dependencies.length; i++) {
				if (!isUnlocked(dependencies[i]))
					return false;
			}
		}
		return true;
	}
	
	/**
	 * Bit test against the mask: with unlocked 5 (Development 1 and Cosmos 4), Cosmos gives 4&5=4,
	 * so true, and Engineering gives 2&5=0, so false.
	 */
	private static boolean has(int component, Technology tech) {
		return (tech.index & component) != 0;
	}
}
