/*
 * Defines five fixed legendary villagers. Each constant supplies a gender, a name, five skill
 * values, six traits and optional starting items, and every getter builds a new array on each
 * call. getTraits turns the raw trait list into levelled entries, and buildRecipe packs item data
 * into a RecipeComponent for getItems. All holds every constant, while BasicGuys holds the four
 * other than Luck.
 */
package net.prideno.sacrifices.game.city;

import com.badlogic.gdx.utils.Array;

import net.prideno.sacrifices.game.craft.RecipeComponent;
import net.prideno.sacrifices.game.inventory.ItemState;
import net.prideno.sacrifices.game.inventory.ItemTemplate;
import net.prideno.sacrifices.game.rarity.Rarity;
import net.prideno.sacrifices.game.stats.Gender;
import net.prideno.sacrifices.game.stats.Trait;
import net.prideno.sacrifices.game.stats.TraitsComponent;

public enum LegendaryCharacterTemplate {
	Strength {
		@Override
		public final Gender getGender() {
			return Gender.Male;
		}

		// The gender argument is ignored; each template returns its own fixed name.
		@Override
		public final String getName(Gender gender) {
			return "Itzcoatl";
		}

		@Override
		public final int[] getSkills() {
			// In every template the value 10 sits at the index equal to the constant's declaration
			// position: Strength at 0 and Intelligence at 1, through to Luck at 4.
			return new int[]{10, 4, 5, 6, 6};
		}

		@Override
		protected final Trait[] defineTraits() {
			return new Trait[]{Trait.Attentive, Trait.Expert, Trait.Cautious, Trait.Patient, Trait.Sturdy, Trait.FoodLover};
		}

		@Override
		public final RecipeComponent[] getItems() {
			return new RecipeComponent[]{
				buildRecipe(ItemTemplate.WelcomeArmorStrength, Rarity.Legendary, ItemState.Worn)
			};
		}
	},
	Intelligence {
		@Override
		public final Gender getGender() {
			return Gender.Male;
		}

		@Override
		public final String getName(Gender gender) {
			return "Ixbalanque";
		}

		@Override
		public final int[] getSkills() {
			return new int[]{5, 10, 6, 6, 4};
		}

		@Override
		protected final Trait[] defineTraits() {
			return new Trait[]{Trait.Cautious, Trait.Attentive, Trait.Resistant, Trait.Expert, Trait.Patient, Trait.Weak};
		}

		@Override
		public final RecipeComponent[] getItems() {
			return new RecipeComponent[]{
				buildRecipe(ItemTemplate.WelcomeArmorIntelligence, Rarity.Legendary, ItemState.Worn)
			};
		}
	},
	Dexterity {
		@Override
		public final Gender getGender() {
			return Gender.Male;
		}

		@Override
		public final String getName(Gender gender) {
			return "Hunahpu";
		}

		@Override
		public final int[] getSkills() {
			return new int[]{7, 5, 10, 4, 5};
		}

		@Override
		protected final Trait[] defineTraits() {
			return new Trait[]{Trait.Pugilist, Trait.Frugal, Trait.Resistant, Trait.CombatMaster, Trait.Stealth, Trait.Reckless};
		}

		@Override
		public final RecipeComponent[] getItems() {
			return new RecipeComponent[]{
				buildRecipe(ItemTemplate.WelcomeArmorDexterity, Rarity.Legendary, ItemState.Worn)
			};
		}
	},
	Stamina {
		@Override
		public final Gender getGender() {
			return Gender.Male;
		}

		@Override
		public final String getName(Gender gender) {
			return "Cuauhtémoc";
		}

		@Override
		public final int[] getSkills() {
			return new int[]{7, 6, 5, 10, 3};
		}

		@Override
		protected final Trait[] defineTraits() {
			return new Trait[]{Trait.CombatMaster, Trait.BeastMaster, Trait.Athletic, Trait.Resistant, Trait.Sturdy, Trait.Impatient};
		}

		@Override
		public final RecipeComponent[] getItems() {
			return new RecipeComponent[]{
				buildRecipe(ItemTemplate.WelcomeArmorStamina, Rarity.Legendary, ItemState.Worn)
			};
		}
	},
	Luck {
		@Override
		public final Gender getGender() {
			return Gender.Male;
		}

		@Override
		public final String getName(Gender gender) {
			return "Tizoc";
		}

		@Override
		public final int[] getSkills() {
			// Apart from its 10, Luck's values sum to 9, against 21 for Strength's.
			return new int[]{2, 1, 2, 4, 10};
		}

		@Override
		protected final Trait[] defineTraits() {
			return new Trait[]{Trait.LuckyStar, Trait.Frugal, Trait.Attentive, Trait.Resistant, Trait.Pugilist, Trait.Ignorant};
		}

		@Override
		public final RecipeComponent[] getItems() {
			// Luck has no starting items and returns null rather than an empty array, so callers
			// of getItems must check for null.
			return null;
		}
	};

	public abstract Gender getGender();

	public abstract String getName(Gender gender);

	public abstract int[] getSkills();

	protected abstract Trait[] defineTraits();

	public Iterable<TraitsComponent.TraitWithLevel> getTraits() {
		Trait[] traits = defineTraits();
		Array<TraitsComponent.TraitWithLevel> result = new Array<TraitsComponent.TraitWithLevel>();

		for (Trait t : traits) {
			TraitsComponent.TraitWithLevel twl = new TraitsComponent.TraitWithLevel();
			twl.trait = t;
			// Positive traits get level 3 and all others level 2; for example, Strength's six
			// traits yield six entries, each levelled only by positive().
			twl.level = t.positive() ? 3 : 2;
			result.add(twl);
		}

		return result;
	}

	public abstract RecipeComponent[] getItems();

	/**
	 * Builds a fresh component on each call, with only template, rarity and state set.
	 */
	protected RecipeComponent buildRecipe(ItemTemplate template, Rarity rarity, ItemState state) {
		RecipeComponent rc = new RecipeComponent();
		rc.template = template;
		rc.rarity = rarity;
		rc.state = state;
		return rc;
	}

	/**
	 * values() returns a new array, so All is one copy made at class load and shared by every
	 * reader.
	 */
	public static final LegendaryCharacterTemplate[] All = LegendaryCharacterTemplate.values();

	/**
	 * Excludes Luck, the only template whose getItems returns null.
	 */
	public static final LegendaryCharacterTemplate[] BasicGuys = new LegendaryCharacterTemplate[]{
		Strength, Intelligence, Dexterity, Stamina
	};
}
