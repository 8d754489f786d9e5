/*
 * Enumerates the rewards an opened idol can yield. Each constant's generate applies its reward to
 * the given world at once, by adding supplies, creating an item or spawning a character, and
 * returns an IdolOutcome describing it for display. Supply rewards all reuse the single static
 * Supplies component: they reset it, fill one field and pass it to world.state.addSupplies. Item
 * and villager rewards go through itemOutcome and villagerOutcome, which read the created entity's
 * components to build the shown data. Static arrays group generators and weight rarities for
 * random picks.
 */
package net.prideno.sacrifices.game.sacrifice;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.ObjectIntMap;

import java.lang.reflect.Array;

import net.prideno.sacrifices.core.Translator;
import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.city.LegendaryCharacterTemplate;
import net.prideno.sacrifices.game.craft.RecipeComponent;
import net.prideno.sacrifices.game.inventory.ItemComponent;
import net.prideno.sacrifices.game.inventory.ItemState;
import net.prideno.sacrifices.game.inventory.ItemTemplate;
import net.prideno.sacrifices.game.inventory.ItemType;
import net.prideno.sacrifices.game.production.SuppliesComponent;
import net.prideno.sacrifices.game.rarity.Rarity;
import net.prideno.sacrifices.game.stats.Gender;
import net.prideno.sacrifices.game.stats.SkillsComponent;
import net.prideno.sacrifices.game.stats.StatWrapper;
import net.prideno.sacrifices.game.stats.StatsSystem;
import net.prideno.sacrifices.game.stats.TraitsComponent;
import net.prideno.sacrifices.ui.stats.ItemStatImage;
import net.prideno.sacrifices.utils.collection.CollectionUtils;

/**
 * @see IdolOutcome
 */
public enum IdolOutcomeGenerator {

	/* *****************************
	 * Common regular things		*
	 * ***************************** */

	Item {
		@Override
		public final IdolOutcome generate(GameWorld world) {

			// The repeated entries weight the pick: 15 of the 20 are Common, 4 are Uncommon and 1
			// is Epic.
			Rarity rarity = CollectionUtils.randomElement(ItemRarities);
			ItemState state = CollectionUtils.randomElement(ItemState.All);
			Entity item = world.entityFactory.createItem(rarity, state);

			return itemOutcome(world, item);
		}
	},

	SomeFood {
		@Override
		public final IdolOutcome generate(GameWorld world) {

			// Supplies is one instance shared by every supply outcome, so it is reset first to
			// clear what an earlier outcome put there, and only this reward is added.
			Supplies.reset();
			Supplies.food += 100f;
			world.state.addSupplies(Supplies, false, false);

			Translator translator = world.app.localization;
			// The last argument is the amount shown to the player and matches the 100 added above,
			// so change both together.
			return new IdolOutcome(Rarity.Common,
					"resource_ico",
					translator.translate("game.idol.outcome.category.resources"),
					translator.translate("game.idol.outcome.food"),
					"pre_card_food",
					100);
		}
	},

	SomeHerbs {
		@Override
		public final IdolOutcome generate(GameWorld world) {

			Supplies.reset();
			Supplies.herbs += 100;
			world.state.addSupplies(Supplies, false, false);

			Translator translator = world.app.localization;
			return new IdolOutcome(Rarity.Common,
					"resource_ico",
					translator.translate("game.idol.outcome.category.resources"),
					translator.translate("game.idol.outcome.herbs"),
					"pre_card_plant",
					100);
		}
	},

	SomeWood {
		@Override
		public final IdolOutcome generate(GameWorld world) {

			Supplies.reset();
			Supplies.wood += 100;
			world.state.addSupplies(Supplies, false, false);

			Translator translator = world.app.localization;
			return new IdolOutcome(Rarity.Common,
					"resource_ico",
					translator.translate("game.idol.outcome.category.resources"),
					translator.translate("game.idol.outcome.wood"),
					"pre_card_wood",
					100);
		}
	},

	SomeStone {
		@Override
		public final IdolOutcome generate(GameWorld world) {

			Supplies.reset();
			Supplies.stone += 100;
			world.state.addSupplies(Supplies, false, false);

			Translator translator = world.app.localization;
			return new IdolOutcome(Rarity.Common,
					"resource_ico",
					translator.translate("game.idol.outcome.category.resources"),
					translator.translate("game.idol.outcome.stone"),
					"pre_card_rock",
					100);
		}
	},

	SomeFaith {
		@Override
		public final IdolOutcome generate(GameWorld world) {

			Supplies.reset();
			// Faith is granted in larger units than the other resources, and the displayed 1000
			// mirrors this amount.
			Supplies.faith += 1000;
			world.state.addSupplies(Supplies, false, false);

			Translator translator = world.app.localization;
			return new IdolOutcome(Rarity.Common,
					"resource_ico",
					translator.translate("game.idol.outcome.category.resources"),
					translator.translate("game.idol.outcome.faith"),
					"pre_card_power",
					1000);
		}
	},

	SomeCommonMaterials {
		@Override
		public final IdolOutcome generate(GameWorld world) {

			Supplies.reset();
			// Materials use the craft icon and materials category instead of the resource ones.
			Supplies.commonMaterials += 30;
			world.state.addSupplies(Supplies, false, false);

			Translator translator = world.app.localization;
			return new IdolOutcome(Rarity.Common,
					"craft_ico",
					translator.translate("game.idol.outcome.category.materials"),
					translator.translate("game.idol.outcome.commonmaterials"),
					"pre_card_craftcommon",
					30);
		}
	},

	SomeUncommonMaterials {
		@Override
		public final IdolOutcome generate(GameWorld world) {

			Supplies.reset();
			Supplies.uncommonMaterials += 10;
			world.state.addSupplies(Supplies, false, false);

			Translator translator = world.app.localization;
			// This outcome's displayed rarity matches the material tier: Uncommon here, Epic for
			// epic materials.
			return new IdolOutcome(Rarity.Uncommon,
					"craft_ico",
					translator.translate("game.idol.outcome.category.materials"),
					translator.translate("game.idol.outcome.uncommonmaterials"),
					"pre_card_craftrare",
					10);
		}
	},

	SomeEpicMaterials {
		@Override
		public final IdolOutcome generate(GameWorld world) {

			Supplies.reset();
			Supplies.epicMaterials += 5;
			world.state.addSupplies(Supplies, false, false);

			Translator translator = world.app.localization;
			return new IdolOutcome(Rarity.Epic,
					"craft_ico",
					translator.translate("game.idol.outcome.category.materials"),
					translator.translate("game.idol.outcome.epicmaterials"),
					"pre_card_craftepic",
					5);
		}
	},

	/* *****************************
	 * Uncommon regular things		*
	 * ***************************** */

	RareArmor {
		@Override
		public final IdolOutcome generate(GameWorld world) {

			// ImprovedItemRarities has 9 Uncommon and 1 Epic entry, so rare armor and weapons are
			// never Common.
			Rarity rarity = CollectionUtils.randomElement(ImprovedItemRarities);
			ItemState state = CollectionUtils.randomElement(ItemState.All);
			// Forcing the Armor type makes itemOutcome show the outfit icon and category.
			Entity item = world.entityFactory.createItem(rarity, state, ItemType.Armor);

			return itemOutcome(world, item);
		}
	},

	RareWeapon {
		@Override
		public final IdolOutcome generate(GameWorld world) {

			Rarity rarity = CollectionUtils.randomElement(ImprovedItemRarities);
			ItemState state = CollectionUtils.randomElement(ItemState.All);
			Entity item = world.entityFactory.createItem(rarity, state, ItemType.Weapon);

			return itemOutcome(world, item);
		}
	},

	Blood {
		@Override
		public final IdolOutcome generate(GameWorld world) {

			Supplies.reset();
			Supplies.blood += 10;
			world.state.addSupplies(Supplies, false, false);

			Translator translator = world.app.localization;
			return new IdolOutcome(Rarity.Uncommon,
					"resource_ico",
					translator.translate("game.idol.outcome.category.resources"),
					translator.translate("game.idol.outcome.blood"),
					"pre_card_sacrifice",
					10);
		}
	},

	ManyBlood {
		@Override
		public final IdolOutcome generate(GameWorld world) {

			Supplies.reset();
			// Uses the same text key as Blood; only the amount and the number shown differ.
			Supplies.blood += 50;
			world.state.addSupplies(Supplies, false, false);

			Translator translator = world.app.localization;
			return new IdolOutcome(Rarity.Uncommon,
					"resource_ico",
					translator.translate("game.idol.outcome.category.resources"),
					translator.translate("game.idol.outcome.blood"),
					"pre_card_sacrifice",
					50);
		}
	},

	ManyFood {
		@Override
		public final IdolOutcome generate(GameWorld world) {

			Supplies.reset();
			Supplies.food += 500f;
			world.state.addSupplies(Supplies, false, false);

			Translator translator = world.app.localization;
			// The larger food reward is still shown as Common.
			return new IdolOutcome(Rarity.Common,
					"resource_ico",
					translator.translate("game.idol.outcome.category.resources"),
					translator.translate("game.idol.outcome.food"),
					"pre_card_food",
					500);
		}
	},

	ManyHerbs {
		@Override
		public final IdolOutcome generate(GameWorld world) {

			Supplies.reset();
			Supplies.herbs += 500;
			world.state.addSupplies(Supplies, false, false);

			Translator translator = world.app.localization;
			return new IdolOutcome(Rarity.Common,
					"resource_ico",
					translator.translate("game.idol.outcome.category.resources"),
					translator.translate("game.idol.outcome.herbs"),
					"pre_card_plant",
					500);
		}
	},

	ManyWood {
		@Override
		public final IdolOutcome generate(GameWorld world) {

			Supplies.reset();
			Supplies.wood += 500;
			world.state.addSupplies(Supplies, false, false);

			Translator translator = world.app.localization;
			return new IdolOutcome(Rarity.Common,
					"resource_ico",
					translator.translate("game.idol.outcome.category.resources"),
					translator.translate("game.idol.outcome.wood"),
					"pre_card_wood",
					500);
		}
	},

	ManyStone {
		@Override
		public final IdolOutcome generate(GameWorld world) {

			Supplies.reset();
			Supplies.stone += 500;
			world.state.addSupplies(Supplies, false, false);

			Translator translator = world.app.localization;
			return new IdolOutcome(Rarity.Common,
					"resource_ico",
					translator.translate("game.idol.outcome.category.resources"),
					translator.translate("game.idol.outcome.stone"),
					"pre_card_rock",
					500);
		}
	},

	ManyFaith {
		@Override
		public final IdolOutcome generate(GameWorld world) {

			Supplies.reset();
			Supplies.faith += 5000;
			world.state.addSupplies(Supplies, false, false);

			Translator translator = world.app.localization;
			// Unlike the other Many outcomes, large faith is shown as Uncommon.
			return new IdolOutcome(Rarity.Uncommon,
					"resource_ico",
					translator.translate("game.idol.outcome.category.resources"),
					translator.translate("game.idol.outcome.faith"),
					"pre_card_power",
					5000);
		}
	},

	/* *****************************
	 * Epic regular things			*
	 * ***************************** */

	EpicVillager {
		@Override
		public final IdolOutcome generate(GameWorld world) {

			// The new villager appears at a random exit point chosen by physics.
			Vector2 exit = world.physics.getRandomExit();
			Entity villager = world.entityFactory.createCharacter(exit.x, exit.y, Rarity.Epic);

			return villagerOutcome(world, villager);
		}
	},

	/* **********************************
	 * Regular things from Legendaries	*
	 * ********************************** */

	BasicLegendaryVillager {
		@Override
		public final IdolOutcome generate(GameWorld world) {

			// The template supplies gender, name, skills, traits and starting items; the name
			// depends on the gender, so the gender is read first.
			LegendaryCharacterTemplate template = CollectionUtils.randomElement(LegendaryCharacterTemplate.BasicGuys);

			Vector2 exit = world.physics.getRandomExit();
			Gender gender = template.getGender();
			String name = template.getName(gender);
			int[] skills = template.getSkills();
			Iterable<TraitsComponent.TraitWithLevel> traits = template.getTraits();

			// Created with Legendary rarity, so villagerOutcome falls back to its default preview
			// if the villager has no armor.
			Entity villager = world.entityFactory.createCharacter(exit.x, exit.y, Rarity.Legendary, skills, gender, name, traits);

			RecipeComponent[] items = template.getItems();
			// A template may have no items. Each listed recipe becomes a new item handed to the
			// villager, and villagerOutcome can then take its armor preview from one of them.
			if (items != null) for (RecipeComponent item : items) {
				Entity i = world.entityFactory.createItem(item.rarity, item.state, item.template);
				world.inventory.giveItem(villager, i);
			}

			return villagerOutcome(world, villager);
		}
	},

	/* *****************************
	 * Special outcomes				*
	 * ***************************** */

	SpookyArmor {
		@Override
		public final IdolOutcome generate(GameWorld world) {
			// Fixed Legendary, Worn item built from a set template instead of a random one.
			return itemOutcome(world, world.entityFactory.createItem(Rarity.Legendary, ItemState.Worn, ItemTemplate.SpookyArmor));
		}
	},

	SpookyWeapon {
		@Override
		public final IdolOutcome generate(GameWorld world) {
			return itemOutcome(world, world.entityFactory.createItem(Rarity.Legendary, ItemState.Worn, ItemTemplate.SpookyWeapon));
		}
	},

	;

	/**
	 * Every constant must implement this; the result both describes the reward and has already
	 * changed the world.
	 */
	public abstract IdolOutcome generate(GameWorld world);

	/**
	 * Builds the display for an item entity: only Armor gets the outfit icon and category, and any
	 * other type is shown as a weapon.
	 */
	protected static IdolOutcome itemOutcome(GameWorld world, Entity item) {
		ItemComponent itemComp = ComponentMappers.Item.get(item);
		ItemType type = itemComp.type;
		Translator translator = world.app.localization;
		Rarity rarity = ComponentMappers.Rarity.get(item).rarity;
		String icon = type == ItemType.Armor ? "cloth_ico" : "weapon_ico";
		String category = type == ItemType.Armor ? translator.translate("game.idol.outcome.category.outfit")
				: translator.translate("game.idol.outcome.category.weapon");
		String name = StatsSystem.getName(item);

		// The preview uses only the item's first character map, so characterMaps must hold at
		// least one entry.
		String preview = ItemStatImage.buildPreviewName(itemComp.characterMaps[0], type);

		// Only non-zero stats go into the map. For example, strength 3 with all other stats 0
		// gives a single Strength entry.
		ObjectIntMap<StatWrapper> specModifiers = new ObjectIntMap<>();
		if (itemComp.strength != 0) specModifiers.put(StatWrapper.Strength, itemComp.strength);
		if (itemComp.intelligence != 0) specModifiers.put(StatWrapper.Intelligence, itemComp.intelligence);
		if (itemComp.dexterity != 0) specModifiers.put(StatWrapper.Dexterity, itemComp.dexterity);
		if (itemComp.stamina != 0) specModifiers.put(StatWrapper.Stamina, itemComp.stamina);
		if (itemComp.luck != 0) specModifiers.put(StatWrapper.Luck, itemComp.luck);
		if (itemComp.attack != 0) specModifiers.put(StatWrapper.Attack, itemComp.attack);
		if (itemComp.speed != 0) specModifiers.put(StatWrapper.Speed, itemComp.speed);

		return new IdolOutcome(rarity, icon, category, name, preview, specModifiers);
	}

	/**
	 * Builds the display for a character entity. The preview comes from the armor it carries, or
	 * else from a fixed image chosen by rarity.
	 */
	protected static IdolOutcome villagerOutcome(GameWorld world, Entity villager) {

		Translator translator = world.app.localization;
		Rarity rarity = ComponentMappers.Rarity.get(villager).rarity;
		String category = translator.translate("game.idol.outcome.category.follower");
		String name = StatsSystem.getName(villager);
		String preview;
		Entity outfit = world.inventory.getItem(villager, ItemType.Armor);
		if (outfit != null) {
			preview = ItemStatImage.buildPreviewName(ComponentMappers.Item.get(outfit).characterMaps[0], ItemType.Armor);
		} else {
			switch (rarity) {
				case Common: preview = "pre_character00_a"; break;
				case Uncommon: preview = "pre_character00_b"; break;
				case Epic: preview = "pre_character00_c"; break;
				// Legendary and any other rarity not listed above use this image.
				default: preview = "pre_character00_e"; break;
			}
		}
		SkillsComponent sComp = ComponentMappers.Skills.get(villager);
		// Villagers list only the five skills; attack and speed, which items report, are not
		// checked here.
		ObjectIntMap<StatWrapper> specModifiers = new ObjectIntMap<>();
		if (sComp.strength != 0) specModifiers.put(StatWrapper.Strength, sComp.strength);
		if (sComp.intelligence != 0) specModifiers.put(StatWrapper.Intelligence, sComp.intelligence);
		if (sComp.dexterity != 0) specModifiers.put(StatWrapper.Dexterity, sComp.dexterity);
		if (sComp.stamina != 0) specModifiers.put(StatWrapper.Stamina, sComp.stamina);
		if (sComp.luck != 0) specModifiers.put(StatWrapper.Luck, sComp.luck);

		return new IdolOutcome(rarity, "newguy_ico", category, name, preview, specModifiers);
	}

	/**
	 * The eight supply generators, in the order they open RegularStuff.
	 */
	static IdolOutcomeGenerator[] SomeResources = {SomeFood, SomeHerbs, SomeWood, SomeStone, SomeFaith,
		SomeCommonMaterials, SomeUncommonMaterials, SomeEpicMaterials};
	/**
	 * Assigned in the static initializer below, since it combines SomeResources with the plain
	 * item generators.
	 */
	static IdolOutcomeGenerator[] RegularStuff;
	static IdolOutcomeGenerator[] RareItem = {RareArmor, RareWeapon};
	/**
	 * Weights for plain item drops; adding or removing entries changes the odds of each rarity.
	 */
	static final Rarity[] ItemRarities = {Rarity.Common, Rarity.Common, Rarity.Common, Rarity.Common,
		Rarity.Common, Rarity.Common, Rarity.Common, Rarity.Common, Rarity.Common, Rarity.Common, Rarity.Common,
		Rarity.Common, Rarity.Common, Rarity.Common, Rarity.Common,
		Rarity.Uncommon, Rarity.Uncommon, Rarity.Uncommon, Rarity.Uncommon,
		Rarity.Epic};
	static final Rarity[] ImprovedItemRarities = {Rarity.Uncommon, Rarity.Uncommon, Rarity.Uncommon, Rarity.Uncommon,
		Rarity.Uncommon, Rarity.Uncommon, Rarity.Uncommon, Rarity.Uncommon, Rarity.Uncommon,
		Rarity.Epic};

	static {
		// Regular stuff is all the resources followed by two plain items
		IdolOutcomeGenerator[] items = {Item, Item};
		if (CollectionUtils.isEmpty(items)) {
			RegularStuff = SomeResources;
		} else if (CollectionUtils.isEmpty(SomeResources)) {
			RegularStuff = items;
		} else {
			// Both source arrays are filled here, so RegularStuff holds the eight resource
			// generators followed by Item twice, ten entries in all.
			int length = SomeResources.length;
			IdolOutcomeGenerator[] joined = (IdolOutcomeGenerator[]) Array.newInstance(IdolOutcomeGenerator.class, length + items.length);
			System.arraycopy(SomeResources, 0, joined, 0, length);
			System.arraycopy(items, 0, joined, length, items.length);
			RegularStuff = joined;
		}
	}

	/**
	 * Declared after the constants but only read inside generate, so it is set by the time any
	 * generator runs. All supply generators change this one instance, so they must not run
	 * concurrently.
	 */
	protected static final SuppliesComponent Supplies = new SuppliesComponent();

}
