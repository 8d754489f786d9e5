package net.prideno.sacrifices.game.stats;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;

import java.util.Locale;

import net.prideno.sacrifices.core.Localizable;
import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.event.expedition.DangerType;
import net.prideno.sacrifices.game.stats.TraitsComponent.TraitWithLevel;

/**
 * Traits that can be assigned to entities.
 * <p>Each trait is either positive or negative.
 */
public enum Trait implements Localizable {

    /**
     * Positive {@link Trait}. The entity needs less food than normal.
     */
    Frugal {
        @Override
        public final boolean positive() {
            return true;
        }

        // Each pair names the other back. Keep this symmetric so that mayBeAddedTo rejects the
        // pair whichever member is added first.
        @Override
        public final Trait incompatibleWith() {
            return resolve(FoodLover);
        }

        @Override
        public final DangerType dangerType() {
            return DangerType.Harshness;
        }

        // Scales food consumption down by ten percent per (level + 1). Level 3 removes 40%, so 1.0
        // becomes 0.6. The cut is relative to the value in the set at the time of the call.
        @Override
        public final void apply(StatSet set, int level) {
            set.foodConsumption -= set.foodConsumption * (level + 1) * 0.1f;
        }
    },
    /**
     * Negative {@link Trait}. The entity needs more food than normal.
     */
    FoodLover {
        @Override
        public final boolean positive() {
            return false;
        }

        @Override
        public final Trait incompatibleWith() {
            return resolve(Frugal);
        }

        @Override
        public final DangerType dangerType() {
            return DangerType.Harshness;
        }

        // Mirror of Frugal. Level 2 adds 30%, so 1.0 becomes 1.3.
        @Override
        public final void apply(StatSet set, int level) {
            set.foodConsumption += set.foodConsumption * (level + 1) * 0.1f;
        }
    },
    /**
     * Positive {@link Trait}. The entity needs fewer herbs than normal.
     */
    Resistant {
        @Override
        public final boolean positive() {
            return true;
        }

        @Override
        public final Trait incompatibleWith() {
            return resolve(Hypocondriac);
        }

        @Override
        public final DangerType dangerType() {
            return DangerType.Harshness;
        }

        // Same (level + 1) tenths rule on herbs. Level 3 turns 2.0 into 1.2.
        @Override
        public final void apply(StatSet set, int level) {
            set.herbConsumption -= set.herbConsumption * (level + 1) * 0.1f;
        }
    },
    /**
     * Negative {@link Trait}. The entity needs more herbs than normal.
     */
    Hypocondriac {
        @Override
        public final boolean positive() {
            return false;
        }

        @Override
        public final Trait incompatibleWith() {
            return resolve(Resistant);
        }

        @Override
        public final DangerType dangerType() {
            return DangerType.Harshness;
        }

        // Level 2 turns 2.0 into 2.6.
        @Override
        public final void apply(StatSet set, int level) {
            set.herbConsumption += set.herbConsumption * (level + 1) * 0.1f;
        }
    },
    /**
     * Positive {@link Trait}. The entity is less likely to be ambushed than usual.
     */
    Stealth {
        @Override
        public final boolean positive() {
            return true;
        }

        @Override
        public final Trait incompatibleWith() {
            return resolve(Noisy);
        }

        @Override
        public final DangerType dangerType() {
            return DangerType.Caution;
        }

        // Same (level + 1) tenths rule on ambush probability. Level 3 turns 0.5 into 0.3.
        @Override
        public final void apply(StatSet set, int level) {
            set.ambushProbability -= set.ambushProbability * (level + 1) * 0.1f;
        }
    },
    /**
     * Negative {@link Trait}. The entity is more likely to be ambushed than usual.
     */
    Noisy {
        @Override
        public final boolean positive() {
            return false;
        }

        @Override
        public final Trait incompatibleWith() {
            return resolve(Stealth);
        }

        @Override
        public final DangerType dangerType() {
            return DangerType.Caution;
        }

        // Level 2 turns 0.5 into 0.65.
        @Override
        public final void apply(StatSet set, int level) {
            set.ambushProbability += set.ambushProbability * (level + 1) * 0.1f;
        }
    },
    /**
     * Positive {@link Trait}. The entity is less likely to hurt themselves than usual.
     */
    Cautious {
        @Override
        public final boolean positive() {
            return true;
        }

        @Override
        public final Trait incompatibleWith() {
            return resolve(Reckless);
        }

        @Override
        public final DangerType dangerType() {
            return DangerType.Caution;
        }

        // Level 3 turns 0.5 accident probability into 0.3.
        @Override
        public final void apply(StatSet set, int level) {
            set.accidentProbability -= set.accidentProbability * (level + 1) * 0.1f;
        }
    },
    /**
     * Negative {@link Trait}. The entity is more likely to hurt themselves than usual.
     */
    Reckless {
        @Override
        public final boolean positive() {
            return false;
        }

        @Override
        public final Trait incompatibleWith() {
            return resolve(Cautious);
        }

        @Override
        public final DangerType dangerType() {
            return DangerType.Caution;
        }

        // Level 2 turns 0.5 into 0.65.
        @Override
        public final void apply(StatSet set, int level) {
            set.accidentProbability += set.accidentProbability * (level + 1) * 0.1f;
        }
    },
    /**
     * Positive {@link Trait}. The entity has a higher maximum health than usual.
     */
    Sturdy {
        @Override
        public final boolean positive() {
            return true;
        }

        @Override
        public final Trait incompatibleWith() {
            return resolve(Weak);
        }

        @Override
        public final DangerType dangerType() {
            return DangerType.Strength;
        }

        // Uses level alone, not level + 1, so level 0 changes nothing. Level 3 raises 100 max
        // health to 130.
        @Override
        public final void apply(StatSet set, int level) {
            set.maxHealth += set.maxHealth * level * 0.1f;
        }
    },
    /**
     * Negative {@link Trait}. The entity has a lower maximum health than usual.
     */
    Weak {
        @Override
        public final boolean positive() {
            return false;
        }

        @Override
        public final Trait incompatibleWith() {
            return resolve(Sturdy);
        }

        @Override
        public final DangerType dangerType() {
            return DangerType.Strength;
        }

        // Level 2 lowers 100 max health to 80.
        @Override
        public final void apply(StatSet set, int level) {
            set.maxHealth -= set.maxHealth * level * 0.1f;
        }
    },
    /**
     * Positive {@link Trait}. The entity finds rare loot more often.
     */
    Attentive {
        @Override
        public final boolean positive() {
            return true;
        }

        @Override
        public final Trait incompatibleWith() {
            return resolve(Distracted);
        }

        @Override
        public final DangerType dangerType() {
            return DangerType.Observation;
        }

        // Only five percent per level, with no +1. Level 3 raises 0.2 to 0.23.
        @Override
        public final void apply(StatSet set, int level) {
            set.rareLootProbability += set.rareLootProbability * level * 0.05f;
        }
    },
    /**
     * Negative {@link Trait}. The entity finds rare loot less often.
     */
    Distracted {
        @Override
        public final boolean positive() {
            return false;
        }

        @Override
        public final Trait incompatibleWith() {
            return resolve(Attentive);
        }

        @Override
        public final DangerType dangerType() {
            return DangerType.Observation;
        }

        // Level 2 lowers 0.2 to 0.18.
        @Override
        public final void apply(StatSet set, int level) {
            set.rareLootProbability -= set.rareLootProbability * level * 0.05f;
        }
    },
    /**
     * Positive {@link Trait}. Crafting consumes fewer materials.
     */
    Expert {
        @Override
        public final boolean positive() {
            return true;
        }

        @Override
        public final Trait incompatibleWith() {
            return resolve(Careless);
        }

        @Override
        public final DangerType dangerType() {
            return DangerType.Urgency;
        }

        // Flat reduction that ignores level. Each call subtracts again, so applying twice to one
        // set removes 0.5.
        @Override
        public final void apply(StatSet set, int level) {
            set.craftMaterialConsumption -= 0.25f;
        }
    },
    /**
     * Negative {@link Trait}. Crafting is more likely to fail.
     */
    Careless {
        @Override
        public final boolean positive() {
            return false;
        }

        @Override
        public final Trait incompatibleWith() {
            return resolve(Expert);
        }

        @Override
        public final DangerType dangerType() {
            return DangerType.Urgency;
        }

        // Flat and level-independent. It raises the screw-up chance rather than touching Expert's
        // material field, so the two members of this pair act on different stats.
        @Override
        public final void apply(StatSet set, int level) {
            set.craftScrewupChance += 0.2f;
        }
    },
    /**
     * Positive {@link Trait}. Higher faith generation.
     */
    Fervent {
        @Override
        public final boolean positive() {
            return true;
        }

        @Override
        public final Trait incompatibleWith() {
            return resolve(Sceptical);
        }

        @Override
        public final DangerType dangerType() {
            return DangerType.Serendipity;
        }

        // Same (level + 1) tenths rule. Level 3 turns 10 faith into 14.
        @Override
        public final void apply(StatSet set, int level) {
            set.faithGeneration += set.faithGeneration * (level + 1) * 0.1f;
        }
    },
    /**
     * Negative {@link Trait}. Lower faith generation.
     */
    Sceptical {
        @Override
        public final boolean positive() {
            return false;
        }

        @Override
        public final Trait incompatibleWith() {
            return resolve(Fervent);
        }

        @Override
        public final DangerType dangerType() {
            return DangerType.Serendipity;
        }

        // Level 2 turns 10 faith into 7.
        @Override
        public final void apply(StatSet set, int level) {
            set.faithGeneration -= set.faithGeneration * (level + 1) * 0.1f;
        }
    },
    /**
     * Positive {@link Trait}. The entity has a higher attack.
     */
    CombatMaster {
        @Override
        public final boolean positive() {
            return true;
        }

        @Override
        public final Trait incompatibleWith() {
            return resolve(Pacifist);
        }

        @Override
        public final DangerType dangerType() {
            return DangerType.Humans;
        }

        // One attack point per level. Pugilist has no incompatibility, so it can sit alongside
        // this trait; both add to attack, so their order does not matter. At level 3 each,
        // bare-handed, the total is +3 + 9 = +12.
        @Override
        public final void apply(StatSet set, int level) {
            set.attack += level;
        }
    },
    /**
     * Negative {@link Trait}. The entity has a lower attack.
     */
    Pacifist {
        @Override
        public final boolean positive() {
            return false;
        }

        @Override
        public final Trait incompatibleWith() {
            return resolve(CombatMaster);
        }

        @Override
        public final DangerType dangerType() {
            return DangerType.Humans;
        }

        // Level 2 removes 2 attack.
        @Override
        public final void apply(StatSet set, int level) {
            set.attack -= level;
        }
    },
    /**
     * Positive {@link Trait}. The entity receives less damage.
     */
    Patient {
        @Override
        public final boolean positive() {
            return true;
        }

        @Override
        public final Trait incompatibleWith() {
            return resolve(Impatient);
        }

        @Override
        public final DangerType dangerType() {
            return DangerType.Diplomacy;
        }

        // Level alone, not level + 1. Level 3 turns 1.0 damage received into 0.7.
        @Override
        public final void apply(StatSet set, int level) {
            set.damageReceived -= set.damageReceived * level * 0.1f;
        }
    },
    /**
     * Negative {@link Trait}. The entity receives more damage.
     */
    Impatient {
        @Override
        public final boolean positive() {
            return false;
        }

        @Override
        public final Trait incompatibleWith() {
            return resolve(Patient);
        }

        @Override
        public final DangerType dangerType() {
            return DangerType.Diplomacy;
        }

        // Level 2 turns 1.0 into 1.2.
        @Override
        public final void apply(StatSet set, int level) {
            set.damageReceived += set.damageReceived * level * 0.1f;
        }
    },
    /**
     * Positive {@link Trait}. The entity fights better against animals.
     */
    BeastMaster {
        @Override
        public final boolean positive() {
            return true;
        }

        @Override
        public final Trait incompatibleWith() {
            return resolve(ScaredOfBeasts);
        }

        @Override
        public final DangerType dangerType() {
            return DangerType.Animals;
        }

        // Carries an offset of two even at level 0. Level 3 adds 5.
        @Override
        public final void apply(StatSet set, int level) {
            set.animalAttackModifier += level + 2;
        }
    },
    /**
     * Negative {@link Trait}. The entity fights worse against animals.
     */
    ScaredOfBeasts {
        @Override
        public final boolean positive() {
            return false;
        }

        @Override
        public final Trait incompatibleWith() {
            return resolve(BeastMaster);
        }

        @Override
        public final DangerType dangerType() {
            return DangerType.Animals;
        }

        // Level 2 subtracts 4.
        @Override
        public final void apply(StatSet set, int level) {
            set.animalAttackModifier -= level + 2;
        }
    },
    // === Combat traits ===
    /**
     * Positive {@link Trait}. When bare-handed, the entity has a higher attack and can fight.
     */
    Pugilist {
        @Override
        public final boolean positive() {
            return true;
        }

        // This is the only trait with no counterpart. mayBeAddedTo and addTrait both skip their
        // incompatibility step when this returns null.
        @Override
        public final Trait incompatibleWith() {
            return null;
        }

        @Override
        public final DangerType dangerType() {
            return DangerType.Humans;
        }

        // Relies on bareHanded being set on the set before traits are applied. When it is false,
        // the trait has no effect at all. It only ever sets canFight to true, never back to false.
        // Level 3 adds 9 attack.
        @Override
        public final void apply(StatSet set, int level) {
            if (set.bareHanded) {
                set.attack += level * 3;
                set.canFight = true;
            }
        }
    },
    // === Stat-related traits ===
    /**
     * Positive {@link Trait}. The entity has great dexterity.
     */
    SixthSense {
        @Override
        public final boolean positive() {
            return true;
        }

        @Override
        public final Trait incompatibleWith() {
            return resolve(ShortSighted);
        }

        @Override
        public final DangerType dangerType() {
            return DangerType.Observation;
        }

        // Positive stat traits add level + 1, while their negative counterparts subtract only
        // level. At the levels addTrait assigns, a positive one gives +4 and a negative one gives
        // -2.
        @Override
        public final void apply(StatSet set, int level) {
            set.dexterity += level + 1;
        }
    },
    /**
     * Negative {@link Trait}. The entity has reduced dexterity.
     */
    ShortSighted {
        @Override
        public final boolean positive() {
            return false;
        }

        @Override
        public final Trait incompatibleWith() {
            return resolve(SixthSense);
        }

        @Override
        public final DangerType dangerType() {
            return DangerType.Observation;
        }

        // Subtracts level only, with no +1. Level 2 gives -2.
        @Override
        public final void apply(StatSet set, int level) {
            set.dexterity -= level;
        }
    },
    /**
     * Positive {@link Trait}. The entity is very lucky.
     */
    LuckyStar {
        @Override
        public final boolean positive() {
            return true;
        }

        @Override
        public final Trait incompatibleWith() {
            return resolve(Jinx);
        }

        @Override
        public final DangerType dangerType() {
            return DangerType.Serendipity;
        }

        // Same level + 1 rule as SixthSense.
        @Override
        public final void apply(StatSet set, int level) {
            set.luck += level + 1;
        }
    },
    /**
     * Negative {@link Trait}. The entity seems cursed.
     */
    Jinx {
        @Override
        public final boolean positive() {
            return false;
        }

        @Override
        public final Trait incompatibleWith() {
            return resolve(LuckyStar);
        }

        @Override
        public final DangerType dangerType() {
            return DangerType.Serendipity;
        }

        @Override
        public final void apply(StatSet set, int level) {
            set.luck -= level;
        }
    },
    /**
     * Positive {@link Trait}. The entity has great strength.
     */
    Brawny {
        @Override
        public final boolean positive() {
            return true;
        }

        @Override
        public final Trait incompatibleWith() {
            return resolve(Puny);
        }

        @Override
        public final DangerType dangerType() {
            return DangerType.Strength;
        }

        // Same level + 1 rule as SixthSense.
        @Override
        public final void apply(StatSet set, int level) {
            set.strength += level + 1;
        }
    },
    /**
     * Negative {@link Trait}. The entity has reduced strength.
     */
    Puny {
        @Override
        public final boolean positive() {
            return false;
        }

        @Override
        public final Trait incompatibleWith() {
            return resolve(Brawny);
        }

        @Override
        public final DangerType dangerType() {
            return DangerType.Strength;
        }

        @Override
        public final void apply(StatSet set, int level) {
            set.strength -= level;
        }
    },
    /**
     * Positive {@link Trait}. The entity has great intelligence.
     */
    Scholar {
        @Override
        public final boolean positive() {
            return true;
        }

        @Override
        public final Trait incompatibleWith() {
            return resolve(Ignorant);
        }

        @Override
        public final DangerType dangerType() {
            return DangerType.Diplomacy;
        }

        // Same level + 1 rule as SixthSense.
        @Override
        public final void apply(StatSet set, int level) {
            set.intelligence += level + 1;
        }
    },
    /**
     * Negative {@link Trait}. The entity has reduced intelligence.
     */
    Ignorant {
        @Override
        public final boolean positive() {
            return false;
        }

        @Override
        public final Trait incompatibleWith() {
            return resolve(Scholar);
        }

        @Override
        public final DangerType dangerType() {
            return DangerType.Diplomacy;
        }

        @Override
        public final void apply(StatSet set, int level) {
            set.intelligence -= level;
        }
    },
    /**
     * Positive {@link Trait}. The entity has great stamina.
     */
    Athletic {
        @Override
        public final boolean positive() {
            return true;
        }

        @Override
        public final Trait incompatibleWith() {
            return resolve(Frail);
        }

        @Override
        public final DangerType dangerType() {
            return DangerType.Urgency;
        }

        // Same level + 1 rule as SixthSense.
        @Override
        public final void apply(StatSet set, int level) {
            set.stamina += level + 1;
        }
    },
    /**
     * Negative {@link Trait}. The entity has reduced stamina.
     */
    Frail {
        @Override
        public final boolean positive() {
            return false;
        }

        @Override
        public final Trait incompatibleWith() {
            return resolve(Athletic);
        }

        @Override
        public final DangerType dangerType() {
            return DangerType.Urgency;
        }

        @Override
        public final void apply(StatSet set, int level) {
            set.stamina -= level;
        }
    };

    /** All existing traits */
    public static final Trait[] All = values();
    /** All existing positive traits */
    public static final Trait[] positiveTraits;
    /** All existing negative traits */
    public static final Trait[] negativeTraits;
    static {
        // All must stay declared above this block so that it is initialised when read here. Each
        // array keeps declaration order.
        Array<Trait> positives = new Array<Trait>();
        Array<Trait> negatives = new Array<Trait>();
        for (Trait trait : All) {
            (trait.positive() ? positives : negatives).add(trait);
        }
        positiveTraits = positives.toArray(Trait.class);
        negativeTraits = negatives.toArray(Trait.class);
    }

    /**
     * Locale.ROOT keeps the key independent of the device locale. FoodLover always gives
     * "foodlover", and names starting with I, such as Impatient, lowercase the same everywhere.
     */
    private final String key = name().toLowerCase(Locale.ROOT);
    @Override
    public String translationKey() {
        return key;
    }

    /**
     * Gets the icon style for this {@link Trait}.
     * @return the icon style
     */
    public String icon() {
        // The icon comes from the DangerType, so both members of a pair share an icon.
        return dangerType().style;
    }

    /**
     * Whether this {@link Trait} is positive or negative.
     * @return true if this trait is positive, false if it is negative.
     */
    public abstract boolean positive();

    /**
     * Gets the {@link Trait} incompatible with this {@link Trait}.
     * @return the incompatible trait, or null if this trait is compatible with any other trait.
     */
    public abstract Trait incompatibleWith();

    /**
     * Gets the {@link DangerType} associated with this {@link Trait}.
     * @return the associated danger type
     */
    public abstract DangerType dangerType();

    /**
     * Whether an array of {@link Trait} can receive this {@link Trait}.
     * <p>Returns true if this trait is not already present in the array and its incompatible trait isn't either,
     * false otherwise.
     * @param traits the collection of traits
     * @return true if it can be added, false otherwise
     */
    public boolean mayBeAddedTo(Iterable<Trait> traits) {
        // An empty iterable returns true. Only this trait's own counterpart is checked, so an
        // asymmetric pairing would make the check one-directional.
        Trait incompatibleTrait = incompatibleWith();
        for (Trait trait : traits) {
            if (trait == this) return false;
            if (incompatibleTrait != null && trait == incompatibleTrait) return false;
        }
        return true;
    }

    /**
     * Updates a {@link StatSet} according to this {@link Trait}.
     * @param set the stat set to update
     * @param level the trait level
     */
    public abstract void apply(StatSet set, int level);

    /**
     * Add a {@link Trait} to an {@link Entity}, taking care of incompatibilities and capacity.
     * This method removes a possible incompatible trait; if the entity already has the given {@link Trait},
     * nothing else happens, otherwise random traits are removed to keep at most six and the new one is added.
     * @param entity the entity to receive the new trait
     * @param trait the new trait to set to the entity
     */
    public static void addTrait(Entity entity, Trait trait) {
        // Expects the entity to carry a TraitsComponent. The array is modified in place.
        Array<TraitWithLevel> traits = ComponentMappers.Traits.get(entity).traits;

        // Clean eventual incompatibility
        Trait incompatibility = trait.incompatibleWith();
        // This step runs before the duplicate check, so the counterpart is removed even when the
        // trait is already present.
        if (incompatibility != null) {
            for (int i = 0, n = traits.size; i < n; i++) {
                TraitWithLevel t = traits.get(i);
                if (t.trait == incompatibility) {
                    // Only the first match is removed. The break also matters: removeIndex shrinks
                    // the array while n keeps the old size, so continuing would index past the
                    // end.
                    traits.removeIndex(i);
                    break;
                }
            }
        }

        // Check if target already has this trait
        for (int j = 0, m = traits.size; j < m; j++) {
            TraitWithLevel traitWithLevel = traits.get(j);
            if (traitWithLevel.trait == trait) {
                // When the trait is already present, its existing level is kept as is, not raised
                // or reset.
                return;
            }
        }

        // Remove random traits so that at most six remain after adding
        while (traits.size >= 6) {
            // This loops rather than removing once, so an array already over six is also trimmed.
            // With six entries, one is dropped, leaving five before the add. The upper bound is
            // inclusive, so any existing entry may be removed.
            traits.removeIndex(MathUtils.random(0, traits.size - 1));
        }

        // Add trait to target
        TraitWithLevel traitWithLevel = new TraitWithLevel();
        traitWithLevel.trait = trait;
        // New traits start at level 3 if positive and level 2 if negative. Under the (level + 1)
        // tenths rule, that is a 40% change versus 30%.
        traitWithLevel.level = trait.positive() ? 3 : 2;
        traits.add(traitWithLevel);
    }

    /**
     * Identity mapping. Each incompatibleWith returns exactly the constant it names.
     */
    private static Trait resolve(Trait trait) {
        return trait;
    }

}
