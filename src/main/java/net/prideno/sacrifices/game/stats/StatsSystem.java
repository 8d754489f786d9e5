/*
 * Keeps a derived StatSet for every entity in the Skilled family. An entity listener creates and
 * fills the set when an entity joins and drops it when the entity leaves, and each buffered update
 * recomputes every cached set. updateStats resets every field and copies base skills. It then
 * layers hunger, afflictions, death, missions, held items, traits, housing and childhood in that
 * order before clamping, so later steps can override earlier ones. getName is a separate static
 * helper that picks a display name from whichever component an entity carries.
 */
package net.prideno.sacrifices.game.stats;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntityListener;
import com.badlogic.gdx.utils.ObjectMap;

import net.prideno.sacrifices.SacrificesGame;
import net.prideno.sacrifices.game.BufferedFastForwardableSystem;
import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.Families;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.affliction.Affliction;
import net.prideno.sacrifices.game.affliction.AfflictionComponent;
import net.prideno.sacrifices.game.animal.AnimalComponent;
import net.prideno.sacrifices.game.city.HousingSystem;
import net.prideno.sacrifices.game.construction.BuildingComponent;
import net.prideno.sacrifices.game.craft.RecipeComponent;
import net.prideno.sacrifices.game.devotion.DevotionComponent;
import net.prideno.sacrifices.game.health.HungerComponent;
import net.prideno.sacrifices.game.health.HungerSystem;
import net.prideno.sacrifices.game.inventory.ItemComponent;
import net.prideno.sacrifices.game.inventory.ItemHolderComponent;
import net.prideno.sacrifices.game.inventory.ItemType;
import net.prideno.sacrifices.game.mission.AssignationMission;
import net.prideno.sacrifices.game.physics.PhysicsSystem;

public class StatsSystem extends BufferedFastForwardableSystem implements EntityListener
{
	/**
	 * Holds exactly the entities the listener has reported for Families.Skilled; getStats returns
	 * null for any other entity.
	 */
	private final ObjectMap<Entity, StatSet> statCache;

	private final PhysicsSystem physicsSystem;
	private final HousingSystem housingSystem;

	public StatsSystem(GameWorld world, float updateInterval)
	{
		super(world, updateInterval);

		statCache = new ObjectMap<Entity, StatSet>();

		// Captured at construction, so the world's physics and housing systems must exist before
		// this system is created.
		physicsSystem = world.physics;
		housingSystem = world.housing;
	}

	@Override
	public void addedToEngine(Engine engine)
	{
		super.addedToEngine(engine);

		engine.addEntityListener(Families.Skilled, 0, this);
	}

	@Override
	public void removedFromEngine(Engine engine)
	{
		engine.removeEntityListener((EntityListener)this);

		super.removedFromEngine(engine);
	}

	@Override
	public void entityAdded(Entity entity)
	{
		StatSet set = new StatSet();
		set.owner = entity;

		// The set is filled before it is cached, so getStats returns computed values as soon as
		// the entity is added.
		updateStats(set, entity);

		statCache.put(entity, set);
	}

	@Override
	public void entityRemoved(Entity entity)
	{
		statCache.remove(entity);
	}

	@Override
	public void updateBuffered(float deltaTime)
	{
		// Each cached set is rebuilt in place; the StatSet objects are kept, so references held
		// elsewhere see the new values.
		for (ObjectMap.Entry<Entity, StatSet> entry : statCache)
		{
			updateStats(entry.value, entry.key);
		}
	}

	/**
	 * Every field of set is reassigned below, so modifiers from the previous pass never
	 * accumulate.
	 */
	public void updateStats(StatSet set, Entity entity)
	{
		SkillsComponent skills = ComponentMappers.Skills.get(entity);
		set.strength = skills.strength;
		set.intelligence = skills.intelligence;
		set.dexterity = skills.dexterity;
		set.stamina = skills.stamina;
		set.luck = skills.luck;

		set.speed = 0;
		// Computed from base skills before items are added: intelligence 5 gives touch 70 and
		// dexterity 3 gives dodge 6, and item bonuses added later do not change them.
		set.touch = 60 + 2 * set.intelligence;

		set.attack = 0;
		set.animalAttackModifier = 0;
		set.dodge = 2 * set.dexterity;
		set.maxHealth = ComponentMappers.Health.get(entity).maxHealth;

		DevotionComponent devotion = ComponentMappers.Devotion.get(entity);
		if (devotion == null)
		{
			set.relativeDevotion = 0;
			set.faithGeneration = 0;
		}
		else
		{
			float dev = devotion.devotion;
			float devMin = devotion.minDevotion;
			// Devotion is mapped onto its range: min −50, max 50 and devotion 0 give 0.5, while
			// faithGeneration takes the raw devotion.
			set.relativeDevotion = (dev - devMin) / (devotion.maxDevotion - devMin);
			set.faithGeneration = dev;
		}

		set.foodConsumption = 1;
		set.herbConsumption = 1;

		set.damageReceived = 1;
		set.ambushProbability = 1;
		set.accidentProbability = 1;
		set.rareLootProbability = 1;

		set.assignation = null;
		set.assignationCenter = null;
		set.assignationTimeRemaining = null;

		set.mission = null;

		set.craftMaterialConsumption = 1;
		set.craftScrewupChance = 0;

		set.canWork = true;
		set.canBeAssigned = true;
		set.canHoldItems = true;
		set.outside = !physicsSystem.entityIsInside(entity);
		set.housed = housingSystem.hasHouse(entity);
		set.bareHanded = true;

		// canFight starts false, and a held weapon below turns it on.
		set.canFight = false;
		set.fighting = game.fight.hasOngoingFight(entity);

		// Hunger slows villagers down
		HungerComponent hunger = ComponentMappers.Hunger.get(entity);
		if (hunger != null)
		{
			HungerSystem.HungerLevel level = hunger.level;
			if (level != null)
			{
				switch (level)
				{
				case Famished:
					// Speed starts at 0, so hunger drives it negative: Hungry gives −10, an item
					// with +12 speed later brings it to 2, and without items the clamp below
					// returns it to 0.
					set.speed -= 15;
					break;
				case Hungry:
					set.speed -= 10;
					break;
				case Appetized:
					set.speed -= 5;
					break;
				default:
					break;
				}
			}
		}

		// Then other modifiers
		AfflictionComponent affliction = ComponentMappers.Affliction.get(entity);
		if (affliction != null)
		{
			for (Affliction current : affliction.afflictions) current.apply(set);
		}

		// Runs after afflictions, so an entity matching Families.Death cannot work or be assigned
		// whatever the afflictions set.
		if (Families.Death.matches(entity))
		{
			set.canWork = false;
			set.canBeAssigned = false;
		}
		
		AssignationMission assignationMission = game.mission.getAssignationMission(entity);
		// Either mission or the three assignation fields are filled, never both, because all four
		// were reset to null above.
		if (assignationMission == null) set.mission = game.mission.getCurrentMission(entity);
		else
		{
			set.assignation = game.mission.findMissionEntity(assignationMission);
			set.assignationCenter = assignationMission.getAssignationCenter();
			set.assignationTimeRemaining = assignationMission.getTimeRemaining(entity);
		}

		ItemHolderComponent holder = ComponentMappers.Holder.get(entity);
		if (holder != null) for (Entity item : game.inventory.getItems(holder))
		{
			// Empty item slots come back as null and are skipped.
			if (item == null) continue;

			ItemComponent _item = ComponentMappers.Item.get(item);
			set.strength += _item.strength;
			set.intelligence += _item.intelligence;
			set.dexterity += _item.dexterity;
			set.stamina += _item.stamina;
			set.luck += _item.luck;
			set.attack += _item.attack;
			set.speed += _item.speed;

			// One weapon is enough to set canFight and clear bareHanded.
			if (_item.type == ItemType.Weapon)
			{
				set.bareHanded = false;
				set.canFight = true;
			}
		}

		TraitsComponent traits = ComponentMappers.Traits.get(entity);
		if (traits != null) for (TraitsComponent.TraitWithLevel t : traits.traits)
		{
			t.trait.apply(set, t.level);
		}

		if (!set.housed)
		{
			// Unhoused entities triple herb consumption after traits, and a child then halves it,
			// so an unhoused child with no other modifiers uses 1 × 3 × 0.5 = 1.5.
			set.herbConsumption *= 3;
		}

		if (ComponentMappers.Child.has(entity))
		{
			// Childhood overrides weapons: canFight goes back to false even when a weapon was
			// held.
			set.canWork = false;
			set.canBeAssigned = false;
			set.canHoldItems = false;
			set.canFight = false;

			set.foodConsumption *= .5f;
			set.herbConsumption *= .5f;
		}

		// Clamps come last, so negative totals along the way can still be offset by later bonuses;
		// touch and dodge are not clamped.
		if (set.strength < 0) set.strength = 0;
		if (set.intelligence < 0) set.intelligence = 0;
		if (set.dexterity < 0) set.dexterity = 0;
		if (set.stamina < 0) set.stamina = 0;
		if (set.luck < 0) set.luck = 0;

		if (set.speed < 0) set.speed = 0;
		if (set.attack < 0) set.attack = 0;

		if (set.maxHealth < 0) set.maxHealth = 0;
	}

	public StatSet getStats(Entity entity)
	{
		return statCache.get(entity);
	}

	public void refreshStats(Entity entity)
	{
		StatSet stats = getStats(entity);
		// Entities missing from the cache are ignored.
		if(stats != null) updateStats(stats, entity);
	}

	public static String getName(Entity entity)
	{
		// Checks run in a fixed order. Without a NameComponent the entity's toString is used, even
		// for a building or item. With one, a building, item, recipe or animal component wins over
		// name.name.
		if(entity==null)
		{
			return "--";
		}
		NameComponent name = ComponentMappers.Name.get(entity);
		if(name==null)
		{
			return entity.toString();
		}
		BuildingComponent building = ComponentMappers.Building.get(entity);
		if(building!=null)
		{
			return SacrificesGame.instance.localization.buildingName(building.type);
		}
		ItemComponent item = ComponentMappers.Item.get(entity);
		if(item!=null)
		{
			return SacrificesGame.instance.localization.itemName(item.template, item.rarity, item.state);
		}
		RecipeComponent recipe = ComponentMappers.Recipe.get(entity);
		if(recipe!=null)
		{
			return SacrificesGame.instance.localization.itemName(recipe.template, recipe.rarity, recipe.state);
		}
		AnimalComponent animal = ComponentMappers.Animal.get(entity);
		if(animal!=null)
		{
			return SacrificesGame.instance.localization.animalName(animal.type);
		}
		return name.name;
	}
}
