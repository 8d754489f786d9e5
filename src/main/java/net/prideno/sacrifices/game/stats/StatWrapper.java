/*
 * Enumerates the per-entity statistics a stats view can show, each constant acting both as a
 * Comparator over StatSet and as a Localizable label. Every constant supplies an icon drawable
 * name, an integer reading of a StatSet, a base value from SkillsComponent, a comparison and an
 * optional icon prefix key. The shared constructor turns the constant name into the translation
 * key and resolves the prefix once through Translator.applyIcons. The first seven constants
 * compare the same int field that value() returns. Hunger, Hygiene, Devotion, Name and Location
 * return -1 from value() and sort by other data, while Thumbnail and Health treat every pair as
 * equal.
 */
package net.prideno.sacrifices.game.stats;

import com.badlogic.ashley.core.Entity;

import java.util.Comparator;
import java.util.Locale;

import net.prideno.sacrifices.core.Localizable;
import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.health.HungerComponent;
import net.prideno.sacrifices.game.health.HygieneComponent;
import net.prideno.sacrifices.utils.Comparisons;

/**
 * Displayable statistics of a {@link StatSet}, each one able to sort sets by its value.
 */
public enum StatWrapper implements Comparator<StatSet>, Localizable {

	Strength {
		@Override
		public String drawableName() {
			return "strong_ico";
		}

		@Override
		public int value(StatSet set) {
			return set.strength;
		}

		@Override
		public int originalValue(SkillsComponent skills) {
			// Reads the base value from SkillsComponent, whereas value() reads the StatSet, so the
			// two methods take their numbers from different components of the same entity.
			return skills.strength;
		}

		@Override
		public int compare(StatSet left, StatSet right) {
			// Orders by the strength field through Comparisons.compareInts; each int-valued
			// constant follows this pattern on its own field, so value() and compare() work from
			// the same number.
			return Comparisons.compareInts(left.strength, right.strength);
		}

		@Override
		public String drawablePrefixKey() {
			return ":strength:";
		}
	},
	Intelligence {
		@Override
		public String drawableName() {
			return "intelligence_ico";
		}

		@Override
		public int value(StatSet set) {
			return set.intelligence;
		}

		@Override
		public int originalValue(SkillsComponent skills) {
			return skills.intelligence;
		}

		@Override
		public int compare(StatSet left, StatSet right) {
			return Comparisons.compareInts(left.intelligence, right.intelligence);
		}

		@Override
		public String drawablePrefixKey() {
			return ":intelligence:";
		}
	},
	Dexterity {
		@Override
		public String drawableName() {
			return "dexterity_ico";
		}

		@Override
		public int value(StatSet set) {
			return set.dexterity;
		}

		@Override
		public int originalValue(SkillsComponent skills) {
			return skills.dexterity;
		}

		@Override
		public int compare(StatSet left, StatSet right) {
			return Comparisons.compareInts(left.dexterity, right.dexterity);
		}

		@Override
		public String drawablePrefixKey() {
			return ":dexterity:";
		}
	},
	Stamina {
		@Override
		public String drawableName() {
			return "stamina_ico";
		}

		@Override
		public int value(StatSet set) {
			return set.stamina;
		}

		@Override
		public int originalValue(SkillsComponent skills) {
			return skills.stamina;
		}

		@Override
		public int compare(StatSet left, StatSet right) {
			return Comparisons.compareInts(left.stamina, right.stamina);
		}

		@Override
		public String drawablePrefixKey() {
			return ":stamina:";
		}
	},
	Luck {
		@Override
		public String drawableName() {
			return "luck_ico";
		}

		@Override
		public int value(StatSet set) {
			return set.luck;
		}

		@Override
		public int originalValue(SkillsComponent skills) {
			return skills.luck;
		}

		@Override
		public int compare(StatSet left, StatSet right) {
			return Comparisons.compareInts(left.luck, right.luck);
		}

		@Override
		public String drawablePrefixKey() {
			return ":luck:";
		}
	},
	Attack {
		@Override
		public String drawableName() {
			return "attack_ico";
		}

		@Override
		public int value(StatSet set) {
			return set.attack;
		}

		@Override
		public int originalValue(SkillsComponent skills) {
			// Attack and Speed have no SkillsComponent field here, so their base value is always
			// 0.
			return 0;
		}

		@Override
		public int compare(StatSet left, StatSet right) {
			return Comparisons.compareInts(left.attack, right.attack);
		}

		@Override
		public String drawablePrefixKey() {
			return ":attack:";
		}
	},
	Speed {
		@Override
		public String drawableName() {
			return "speed_ico";
		}

		@Override
		public int value(StatSet set) {
			return set.speed;
		}

		@Override
		public int originalValue(SkillsComponent skills) {
			return 0;
		}

		@Override
		public int compare(StatSet left, StatSet right) {
			return Comparisons.compareInts(left.speed, right.speed);
		}

		@Override
		public String drawablePrefixKey() {
			return ":speed:";
		}
	},
	Hunger {
		@Override
		public String drawableName() {
			return "food_ico";
		}

		@Override
		public int value(StatSet set) {
			// -1 stands for "no integer reading"; Hunger, Hygiene, Devotion, Name and Location all
			// return it and do their sorting in compare() instead.
			return -1;
		}

		@Override
		public int originalValue(SkillsComponent skills) {
			return 0;
		}

		@Override
		public int compare(StatSet left, StatSet right) {
			HungerComponent lh = ComponentMappers.Hunger.get(left.owner);
			HungerComponent rh = ComponentMappers.Hunger.get(right.owner);
			// Compares fill ratios rather than raw amounts, so entities with different maxFood are
			// ranked by how full they are. Both owners need a HungerComponent, since the mapper
			// results are dereferenced without a check.
			return Float.compare(lh.food / lh.maxFood, rh.food / rh.maxFood);
		}

		@Override
		public String drawablePrefixKey() {
			// Hunger and every constant after it have no icon prefix key; the constructor still
			// passes this null to Translator.applyIcons.
			return null;
		}
	},
	Hygiene {
		@Override
		public String drawableName() {
			return "plant_ico";
		}

		@Override
		public int value(StatSet set) {
			return -1;
		}

		@Override
		public int originalValue(SkillsComponent skills) {
			return 0;
		}

		@Override
		public int compare(StatSet left, StatSet right) {
			HygieneComponent lh = ComponentMappers.Hygiene.get(left.owner);
			HygieneComponent rh = ComponentMappers.Hygiene.get(right.owner);
			// Same ratio comparison as Hunger, here over herbs against maxHerbs of each owner's
			// HygieneComponent, which both owners must have.
			return Float.compare(lh.herbs / lh.maxHerbs, rh.herbs / rh.maxHerbs);
		}

		@Override
		public String drawablePrefixKey() {
			return null;
		}
	},
	Devotion {
		@Override
		public String drawableName() {
			return "faith_ico";
		}

		@Override
		public int value(StatSet set) {
			return -1;
		}

		@Override
		public int originalValue(SkillsComponent skills) {
			return 0;
		}

		@Override
		public int compare(StatSet left, StatSet right) {
			// Sorts by the StatSet's relativeDevotion float with Float.compare, which also gives
			// NaN a fixed place after every other value.
			return Float.compare(left.relativeDevotion, right.relativeDevotion);
		}

		@Override
		public String drawablePrefixKey() {
			return null;
		}
	},
	Name {
		@Override
		public String drawableName() {
			return "alphabet_ico";
		}

		@Override
		public int value(StatSet set) {
			return -1;
		}

		@Override
		public int originalValue(SkillsComponent skills) {
			return 0;
		}

		@Override
		public int compare(StatSet left, StatSet right) {
			// Sorts by the name StatsSystem.getName returns for each owner entity, using that
			// value's compareTo.
			return StatsSystem.getName(left.owner).compareTo(StatsSystem.getName(right.owner));
		}

		@Override
		public String drawablePrefixKey() {
			return null;
		}
	},
	Location {
		@Override
		public String drawableName() {
			return "activity_ico";
		}

		@Override
		public int value(StatSet set) {
			return -1;
		}

		@Override
		public int originalValue(SkillsComponent skills) {
			return 0;
		}

		@Override
		public int compare(StatSet left, StatSet right) {
			final Entity lc = left.assignationCenter;
			final Entity rc = right.assignationCenter;
			// The same center, including both null, gives 0. Only the left null gives 1 and only
			// the right null gives -1, so sets without an assignation center sort after assigned
			// ones; otherwise the two center names decide. For example, an unassigned left set
			// against a right set with a named center returns 1.
			return lc == rc ? 0 : lc == null ? 1 : rc == null ? -1 : StatsSystem.getName(lc).compareTo(StatsSystem.getName(rc));
		}

		@Override
		public String drawablePrefixKey() {
			return null;
		}
	},
	Thumbnail {
		@Override
		public String drawableName() {
			return null;
		}

		@Override
		public int value(StatSet set) {
			return 0;
		}

		@Override
		public int originalValue(SkillsComponent skills) {
			return 0;
		}

		@Override
		public int compare(StatSet left, StatSet right) {
			// Every pair ties, so sorting by Thumbnail or Health imposes no order among sets.
			return 0;
		}

		@Override
		public String drawablePrefixKey() {
			return null;
		}
	},
	Health {
		@Override
		public String drawableName() {
			return null;
		}

		@Override
		public int value(StatSet set) {
			return 0;
		}

		@Override
		public int originalValue(SkillsComponent skills) {
			return 0;
		}

		@Override
		public int compare(StatSet left, StatSet right) {
			return 0;
		}

		@Override
		public String drawablePrefixKey() {
			return null;
		}
	};
	
	/**
	 * Translation key returned by translationKey(), fixed once in the constructor.
	 */
	private final String key;
	/**
	 * Icon prefix that Translator.applyIcons builds from drawablePrefixKey(), computed once per
	 * constant when the enum initialises and handed out unchanged by drawablePrefix().
	 */
	private final String drawablePrefix;

	/**
	 * Calls the abstract drawablePrefixKey() before the constant's own body has finished
	 * construction. This works because every override returns a literal and reads no instance
	 * state; an override that read fields declared in its constant body would see them still
	 * unset.
	 */
	private StatWrapper() {
		// Locale.ROOT keeps the lower-casing independent of the device locale; the constant
		// Intelligence becomes "intelligence".
		this.key = name().toLowerCase(Locale.ROOT);
		// Constants whose prefix key is null still pass it to applyIcons(), so they must keep
		// returning a constant.
		this.drawablePrefix = net.prideno.sacrifices.core.Translator.applyIcons(drawablePrefixKey());
	}

	@Override
	public String translationKey() {
		return key;
	}

	public String drawablePrefix() {
		return drawablePrefix;
	}

	/**
	 * Name of the icon drawable; null for Thumbnail and Health.
	 */
	public abstract String drawableName();

	public abstract String drawablePrefixKey();
	
	/**
	 * Integer reading of the stat from a StatSet: the matching field for the first seven
	 * constants, -1 for those sorted by other data, and 0 for Thumbnail and Health.
	 */
	public abstract int value(StatSet set);
	
	/**
	 * Base value of the stat from SkillsComponent; 0 for every constant without a matching skill
	 * field.
	 */
	public abstract int originalValue(SkillsComponent skills);
}
