package net.prideno.sacrifices.game.sacrifice;

import com.badlogic.gdx.utils.Array;

import net.prideno.condor.util.ArrayUtils;
import net.prideno.sacrifices.core.Translator;
import net.prideno.sacrifices.game.inventory.ItemState;
import net.prideno.sacrifices.game.inventory.ItemTemplate;
import net.prideno.sacrifices.game.inventory.ItemType;
import net.prideno.sacrifices.game.rarity.Rarity;
import net.prideno.sacrifices.game.stats.Gender;
import net.prideno.sacrifices.ui.stats.ItemStatImage;

/**
 * Describes several types of idols
 * <p>
 * Some idols are intended for selling
 * Others are gifts
 */
public enum IdolType {

	/** Classical village idols */
	Regular {
		// Three separate draws from RegularStuff, so the same generator can come up more than
		// once.
		@Override
		public final void addOutcomeGenerators(Array<IdolOutcomeGenerator> outcomeGenerators) {
			// Mainstream
			outcomeGenerators.add(ArrayUtils.randomElement(IdolOutcomeGenerator.RegularStuff));
			outcomeGenerators.add(ArrayUtils.randomElement(IdolOutcomeGenerator.RegularStuff));
			outcomeGenerators.add(ArrayUtils.randomElement(IdolOutcomeGenerator.RegularStuff));
		}

		// Regular is the only type that is not global. Every other type inherits true.
		@Override
		public final boolean isGlobal() {
			return false;
		}
	},

	/** Premium offer idols */
	Premium {
		// The same three regular draws, plus one draw from RareItem and a fixed Blood generator.
		// That makes five outcomes in all.
		@Override
		public final void addOutcomeGenerators(Array<IdolOutcomeGenerator> outcomeGenerators) {
			// Slightly better than regular idols
			outcomeGenerators.add(ArrayUtils.randomElement(IdolOutcomeGenerator.RegularStuff));
			outcomeGenerators.add(ArrayUtils.randomElement(IdolOutcomeGenerator.RegularStuff));
			outcomeGenerators.add(ArrayUtils.randomElement(IdolOutcomeGenerator.RegularStuff));
			outcomeGenerators.add(ArrayUtils.randomElement(IdolOutcomeGenerator.RareItem));
			outcomeGenerators.add(IdolOutcomeGenerator.Blood);
		}
	},

	/** Welcome bundle */
	WelcomeBundle {
		// Fifteen fixed generators with no random pick at this level.
		@Override
		public final void addOutcomeGenerators(Array<IdolOutcomeGenerator> outcomeGenerators) {
			// A wealthy start
			outcomeGenerators.add(IdolOutcomeGenerator.EpicVillager);
			outcomeGenerators.add(IdolOutcomeGenerator.EpicVillager);
			outcomeGenerators.add(IdolOutcomeGenerator.BasicLegendaryVillager);

			outcomeGenerators.add(IdolOutcomeGenerator.RareArmor);
			outcomeGenerators.add(IdolOutcomeGenerator.RareArmor);
			outcomeGenerators.add(IdolOutcomeGenerator.RareArmor);

			outcomeGenerators.add(IdolOutcomeGenerator.RareWeapon);
			outcomeGenerators.add(IdolOutcomeGenerator.RareWeapon);
			outcomeGenerators.add(IdolOutcomeGenerator.RareWeapon);

			outcomeGenerators.add(IdolOutcomeGenerator.ManyFood);
			outcomeGenerators.add(IdolOutcomeGenerator.ManyHerbs);
			outcomeGenerators.add(IdolOutcomeGenerator.ManyWood);
			outcomeGenerators.add(IdolOutcomeGenerator.ManyStone);
			outcomeGenerators.add(IdolOutcomeGenerator.ManyFaith);
			outcomeGenerators.add(IdolOutcomeGenerator.ManyBlood);
		}

		// Only the welcome bundle is opened as soon as it is obtained.
		@Override
		public final boolean isImmediate() {
			return true;
		}
	},

	/** Fake idol that displays a gift */
	ContributorThanks {
		// The single generator must stay in step with icon() and text(), which show the Legendary
		// worn SpookyArmor.
		@Override
		public final void addOutcomeGenerators(Array<IdolOutcomeGenerator> outcomeGenerators) {
			outcomeGenerators.add(IdolOutcomeGenerator.SpookyArmor);
		}

		@Override
		public final boolean isGift() {
			return true;
		}

		@Override
		public final String icon() {
			// The male preview is used whoever receives the gift.
			return ItemStatImage.buildPreviewName(ItemTemplate.SpookyArmor.characterMap(Rarity.Legendary, ItemState.Worn, Gender.Male), ItemType.Armor);
		}

		@Override
		public final String text(Translator translator) {
			return translator.itemName(ItemTemplate.SpookyArmor, Rarity.Legendary, ItemState.Worn);
		}
	},

	/** Fake idol that displays a gift */
	TesterThanks {
		// The single generator must stay in step with icon() and text(), which show the Legendary
		// worn SpookyWeapon.
		@Override
		public final void addOutcomeGenerators(Array<IdolOutcomeGenerator> outcomeGenerators) {
			outcomeGenerators.add(IdolOutcomeGenerator.SpookyWeapon);
		}

		@Override
		public final boolean isGift() {
			return true;
		}

		@Override
		public final String icon() {
			return ItemStatImage.buildPreviewName(ItemTemplate.SpookyWeapon.characterMap(Rarity.Legendary, ItemState.Worn, Gender.Male), ItemType.Weapon);
		}

		@Override
		public final String text(Translator translator) {
			return translator.itemName(ItemTemplate.SpookyWeapon, Rarity.Legendary, ItemState.Worn);
		}
	};

	/**
	 * Returns whether this <tt>IdolType</tt> is global
	 */
	public boolean isGlobal() {
		// Global unless a constant overrides it.
		return true;
	}

	/**
	 * Returns whether this <tt>IdolType</tt> should be opened immediately once obtained
	 */
	public boolean isImmediate() {
		return false;
	}

	/**
	 * Returns whether this <tt>IdolType</tt> is a gift or a bought pack
	 */
	public boolean isGift() {
		return false;
	}

	/**
	 * Returns the icon to display for this <tt>IdolType</tt>
	 */
	public String icon() {
		// Shared icon for every type that does not show a specific item.
		return "gift_ico";
	}

	/**
	 * Returns the text to display for this <tt>IdolType</tt>
	 */
	public String text(Translator translator) {
		// Empty unless a gift type supplies the item name.
		return "";
	}

	/**
	 * Adds the <tt>IdolOutcomeGenerator</tt>s for this <tt>IdolType</tt> to
	 * the specified array
	 * @param outcomeGenerators destination array
	 */
	public abstract void addOutcomeGenerators(Array<IdolOutcomeGenerator> outcomeGenerators);
}
