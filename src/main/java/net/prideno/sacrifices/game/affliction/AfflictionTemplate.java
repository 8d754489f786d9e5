/*
 * Defines every affliction as an enum constant with a seriousness and a type, and lets each
 * constant override two hooks. apply edits a StatSet in place: it shifts or scales stats, zeroes
 * intelligence, multiplies herb consumption, or clears the canWork and canHoldItems flags. update
 * receives the world, the live Affliction and its entity. It may take health once, move the
 * affliction to another template, or return the result of a kill deadline check. Both hooks do
 * nothing by default. Each constant's lowercased name serves as its translation key.
 */
package net.prideno.sacrifices.game.affliction;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.MathUtils;

import java.util.Locale;

import net.prideno.sacrifices.core.Localizable;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.stats.StatSet;

public enum AfflictionTemplate implements Localizable {
	
	Numbness(AfflictionSeriousness.Weak, AfflictionType.Disease){
		@Override public final void apply(StatSet stats){
			// The change is additive and has no floor here, so a strength of 0 becomes -1.
			stats.strength -= 1;
		}
	},
	
	Venom(AfflictionSeriousness.Serious, AfflictionType.Disease){
		@Override public final void apply(StatSet stats){
			stats.stamina -= 3;
		}
	},
	DeadlyVenom(AfflictionSeriousness.Permanent, AfflictionType.Disease){
		@Override public final void apply(StatSet stats){
		}
		// This hook only delegates to kill, so it returns false until affliction.time reaches
		// 10800f and true on every update after that.
		@Override public final boolean update(GameWorld gw, Affliction affliction, Entity entity){
			// 3 hours
			return kill(gw, affliction, entity, 10800f);
		}
	},
	
	// Infection
	Infection(AfflictionSeriousness.Weak, AfflictionType.Disease){
		@Override public final void apply(StatSet stats){
			// The change is multiplicative, so 1.0 becomes 1.2 and applying it twice to the same
			// StatSet gives 1.44.
			stats.herbConsumption *= 1.2f;
		}
	},
	
	// Anthrax
	WeakAnthrax(AfflictionSeriousness.Weak, AfflictionType.Disease){
		@Override public final void apply(StatSet stats){
			stats.stamina -= 1;
		}
	},
	SeriousAnthrax(AfflictionSeriousness.Serious, AfflictionType.Disease){
		@Override public final void apply(StatSet stats){
			stats.strength -= 3;
		}
	},
	PermanentAnthrax(AfflictionSeriousness.Permanent, AfflictionType.Disease){
		@Override public final void apply(StatSet stats){
			// MathUtils.round rounds .5 up, so strength 7 gives 3.5, which becomes 4. The order of
			// applies matters: SeriousAnthrax's -3 applied first gives round(4*.5)=2, but applied
			// afterwards it gives 4-3=1.
			stats.strength = MathUtils.round(stats.strength * .5f);
		}
		@Override public final boolean update(GameWorld gw, Affliction affliction, Entity entity){
			// Health is taken only on an update where affliction.time is exactly 0f. At any
			// non-zero time this hook just returns false, so the 35 points are not taken again.
			if (affliction.time == 0f){
				loseHealth(gw, entity, 35);
			}
			return false;
		}
	},
	
	// Leprosy
	SeriousLeprosy(AfflictionSeriousness.Serious, AfflictionType.Disease){
		@Override public final void apply(StatSet stats){
			stats.stamina -= 3;
		}
	},
	PermanentLeprosy(AfflictionSeriousness.Permanent, AfflictionType.Disease){
		@Override public final void apply(StatSet stats){
			stats.canHoldItems = false;
		}
	},

	// Rage
	SeriousRage(AfflictionSeriousness.Serious, AfflictionType.Disease){
		@Override public final void apply(StatSet stats){
			stats.intelligence = MathUtils.round(stats.intelligence * .5f);
		}
	},
	PermanentRage(AfflictionSeriousness.Permanent, AfflictionType.Disease){
		@Override public final void apply(StatSet stats){
			// Intelligence is zeroed rather than reduced, so the result ignores the starting
			// intelligence. Any intelligence change applied later to the same StatSet still takes
			// effect.
			stats.intelligence = 0;
			stats.strength += 2;
			stats.stamina += 2;
		}
	},
	
	// Malaria
	WeakMalaria(AfflictionSeriousness.Weak, AfflictionType.Disease){
		@Override public final void apply(StatSet stats){
			stats.intelligence -= 1;
		}
		@Override public final boolean update(GameWorld gw, Affliction affliction, Entity entity){
			// 1 day
			if (affliction.time >= 86400f){
				// This returns whatever changeTemplate returns. Below 86400f the affliction stays
				// WeakMalaria and the hook reports false.
				return affliction.changeTemplate(gw, SeriousMalaria, entity);
			}
			return false;
		}
	},
	/**
	 * This is the middle stage of the malaria chain: WeakMalaria switches to this template, and
	 * this one switches to PermanentMalaria once affliction.time reaches 86400f.
	 */
	SeriousMalaria(AfflictionSeriousness.Serious, AfflictionType.Disease){
		@Override public final void apply(StatSet stats){
			stats.intelligence -= 3;
		}
		@Override public final boolean update(GameWorld gw, Affliction affliction, Entity entity){
			// 1 day
			if (affliction.time >= 86400f){
				return affliction.changeTemplate(gw, PermanentMalaria, entity);
			}
			return false;
		}
	},
	/**
	 * This is the last malaria stage, with no further template to move to, only the kill check at
	 * 86400f.
	 */
	PermanentMalaria(AfflictionSeriousness.Permanent, AfflictionType.Disease){
		@Override public final void apply(StatSet stats){
			stats.intelligence = MathUtils.round(stats.intelligence * .5f);
		}
		@Override public final boolean update(GameWorld gw, Affliction affliction, Entity entity){
			// 1 day
			return kill(gw, affliction, entity, 86400f);
		}
	},
	
	// Chagas' disease
	WeakChagas(AfflictionSeriousness.Weak, AfflictionType.Disease){
		@Override public final void apply(StatSet stats){
			stats.dexterity -= 1;
		}
	},
	SeriousChagas(AfflictionSeriousness.Serious, AfflictionType.Disease){
		@Override public final void apply(StatSet stats){
			stats.stamina -= 3;
		}
	},
	PermanentChagas(AfflictionSeriousness.Permanent, AfflictionType.Disease){
		@Override public final void apply(StatSet stats){
			stats.canWork = false;
		}
	},

	// Hookworm
	Hookworm(AfflictionSeriousness.Weak, AfflictionType.Disease){
		@Override public final void apply(StatSet stats){
			stats.speed -= 2;
		}
	},
	
	// Strongyloidiasis
	SeriousStrongyloidiasis(AfflictionSeriousness.Serious, AfflictionType.Disease){
		@Override public final void apply(StatSet stats){
			stats.stamina -= 1;
			stats.strength -= 1;
		}
	},
	PermanentStrongyloidiasis(AfflictionSeriousness.Permanent, AfflictionType.Disease){
		@Override public final void apply(StatSet stats){
			stats.stamina -= 3;
			stats.strength -= 3;
		}
		@Override public final boolean update(GameWorld gw, Affliction affliction, Entity entity){
			// 1 day
			return kill(gw, affliction, entity, 86400f);
		}
	},
	
	// Common flu
	WeakFlu(AfflictionSeriousness.Weak, AfflictionType.Disease){
		@Override public final void apply(StatSet stats){
			stats.speed -= 2;
		}
	},
	SeriousFlu(AfflictionSeriousness.Serious, AfflictionType.Disease){
		@Override public final void apply(StatSet stats){
			stats.canWork = false;
		}
	},
	
	// Crabs
	Crabs(AfflictionSeriousness.Weak, AfflictionType.Disease){
		@Override public final void apply(StatSet stats){
			stats.speed -= 2;
		}
	},
	
	// Smallpox
	WeakPox(AfflictionSeriousness.Weak, AfflictionType.Disease){
		@Override public final void apply(StatSet stats){
			stats.intelligence -= 1;
			stats.strength -= 1;
		}
	},
	SeriousPox(AfflictionSeriousness.Serious, AfflictionType.Disease){
		@Override public final void apply(StatSet stats){
			stats.intelligence -= 3;
			stats.strength -= 1;
			stats.stamina -= 3;
		}
	},
	PermanentPox(AfflictionSeriousness.Permanent, AfflictionType.Disease){
		@Override public final void apply(StatSet stats){
			stats.intelligence -= 4;
			stats.strength -= 4;
			stats.stamina -= 4;
		}
		@Override public final boolean update(GameWorld gw, Affliction affliction, Entity entity){
			// 1 day
			return kill(gw, affliction, entity, 86400f);
		}
	},
	
	// Typhus
	WeakTyphus(AfflictionSeriousness.Weak, AfflictionType.Disease){
		@Override public final void apply(StatSet stats){
			stats.stamina -= 1;
			stats.strength -= 1;
		}
	},
	SeriousTyphus(AfflictionSeriousness.Serious, AfflictionType.Disease){
		@Override public final void apply(StatSet stats){
			stats.stamina -= 3;
			stats.strength -= 3;
		}
	},
	PermanentTyphus(AfflictionSeriousness.Permanent, AfflictionType.Disease){
		@Override public final void apply(StatSet stats){
			// Each stat loses half of its own current value, so the loss grows with the stat
			// instead of being the fixed 3 of SeriousTyphus.
			stats.stamina -= stats.stamina/2;
			stats.strength -= stats.strength/2;
		}
	},
	
	// Unconsciousness
	Unconsciousness(AfflictionSeriousness.Weak, AfflictionType.Injury){
		@Override public final void apply(StatSet stats){
			stats.speed -= 2;
		}
	},
	
	// Superficial wounds
	SuperficialWounds(AfflictionSeriousness.Weak, AfflictionType.Injury){
		@Override public final void apply(StatSet stats){
			stats.stamina -= 1;
		}
		@Override public final boolean update(GameWorld gw, Affliction affliction, Entity entity){
			// This is the same one-time pattern as PermanentAnthrax, here a 10-point loss.
			if (affliction.time == 0f){
				loseHealth(gw, entity, 10);
			}
			return false;
		}
	},
	DeepWounds(AfflictionSeriousness.Serious, AfflictionType.Injury){
		@Override public final void apply(StatSet stats){
			stats.stamina -= 1;
		}
		@Override public final boolean update(GameWorld gw, Affliction affliction, Entity entity){
			if (affliction.time == 0f){
				loseHealth(gw, entity, 35);
			}
			return false;
		}
	},
	
	// Fracture
	Fracture(AfflictionSeriousness.Serious, AfflictionType.Injury){
		@Override public final void apply(StatSet stats){
			stats.strength -= 3;
		}
	},
	
	// Concussion
	Concussion(AfflictionSeriousness.Serious, AfflictionType.Injury){
		@Override public final void apply(StatSet stats){
			stats.intelligence -= 3;
		}
	},
	
	// Hemiplegia
	Hemiplegia(AfflictionSeriousness.Permanent, AfflictionType.Injury){
		@Override public final void apply(StatSet stats){
			stats.canWork = false;
		}
		@Override public final boolean update(GameWorld gw, Affliction affliction, Entity entity){
			if (affliction.time == 0f){
				loseHealth(gw, entity, 35);
			}
			return false;
		}
	},
	
	// Head trauma
	HeadTrauma(AfflictionSeriousness.Permanent, AfflictionType.Injury){
		@Override public final void apply(StatSet stats){
			stats.intelligence -= stats.intelligence/2;
		}
	},
	
	// Arrow in the arm
	ArrowInTheArm(AfflictionSeriousness.Weak, AfflictionType.Injury){
		@Override public final void apply(StatSet stats){
			stats.stamina -= 1;
		}
		@Override public final boolean update(GameWorld gw, Affliction affliction, Entity entity){
			if (affliction.time == 0f){
				loseHealth(gw, entity, 10);
			}
			return false;
		}
	},
	ArrowInTheKnee(AfflictionSeriousness.Serious, AfflictionType.Injury){
		@Override public final void apply(StatSet stats){
			stats.stamina -= 1;
		}
		@Override public final boolean update(GameWorld gw, Affliction affliction, Entity entity){
			if (affliction.time == 0f){
				loseHealth(gw, entity, 25);
			}
			return false;
		}
	},
	
	// One eyed
	OneEyed(AfflictionSeriousness.Permanent, AfflictionType.Injury){
		@Override public final void apply(StatSet stats){
			stats.dexterity -= stats.dexterity/2;
		}
	},
	
	// Aphasia
	Aphasia(AfflictionSeriousness.Permanent, AfflictionType.Injury){
		// No stat changes
	},
	
	// Arm amputation
	ArmAmputation(AfflictionSeriousness.Permanent, AfflictionType.Injury){
		@Override public final void apply(StatSet stats){
			stats.canHoldItems = false;
		}
		@Override public final boolean update(GameWorld gw, Affliction affliction, Entity entity){
			if (affliction.time == 0f){
				loseHealth(gw, entity, 35);
			}
			return false;
		}
	},
	
	// Leg amputation
	LegAmputation(AfflictionSeriousness.Permanent, AfflictionType.Injury){
		@Override public final void apply(StatSet stats){
			stats.canWork = false;
		}
		@Override public final boolean update(GameWorld gw, Affliction affliction, Entity entity){
			if (affliction.time == 0f){
				loseHealth(gw, entity, 35);
			}
			return false;
		}
	},
	
	// Pains
	Pains(AfflictionSeriousness.Weak, AfflictionType.Disease){
		@Override public final void apply(StatSet stats){
			stats.stamina -= 1;
		}
	},
	
	// Acute hepatitis
	AcuteHepatitis(AfflictionSeriousness.Serious, AfflictionType.Disease){
		@Override public final void apply(StatSet stats){
			stats.canWork = false;
		}
	},
	
	// Fulminating hepatitis
	FulminatingHepatitis(AfflictionSeriousness.Permanent, AfflictionType.Disease){
		// There is no apply override, so stats are left as they are and the kill deadline is the
		// only effect.
		@Override public final boolean update(GameWorld gw, Affliction affliction, Entity entity){
			// 1 day
			return kill(gw, affliction, entity, 86400f);
		}
	},
	
	// Poisoning
	WeakPoisoning(AfflictionSeriousness.Weak, AfflictionType.Disease){
		@Override public final void apply(StatSet stats){
			stats.dexterity -= 1;
		}
	},
	AcutePoisoning(AfflictionSeriousness.Serious, AfflictionType.Disease){
		@Override public final void apply(StatSet stats){
			stats.canWork = false;
		}
	},
	/**
	 * This constant has Permanent seriousness. Like FulminatingHepatitis it leaves stats alone and
	 * only runs the kill check, here at 10800f.
	 */
	SeriousPoisoning(AfflictionSeriousness.Permanent, AfflictionType.Disease){
		@Override public final boolean update(GameWorld gw, Affliction affliction, Entity entity){
			// 3 hours
			return kill(gw, affliction, entity, 10800f);
		}
	},
	
	// Burn
	Burn(AfflictionSeriousness.Serious, AfflictionType.Injury){
		@Override public final void apply(StatSet stats){
			stats.stamina -= 3;
		}
	},
	
	// Deafness
	Deafness(AfflictionSeriousness.Permanent, AfflictionType.Injury){
		@Override public final void apply(StatSet stats){
			stats.dexterity -= stats.dexterity/2;
		}
	};
	
	/**
	 * Holds the flu, crabs, pox and typhus stages; nothing in this enum reads the array.
	 */
	public final static AfflictionTemplate[] hygieneDiseases = {
		WeakFlu, SeriousFlu,
		Crabs,
		WeakPox, SeriousPox, PermanentPox,
		WeakTyphus, SeriousTyphus, PermanentTyphus
	};
	
	public final AfflictionSeriousness seriousness;
	public final AfflictionType type;
	/**
	 * The key is built once in the constructor, so translationKey never rebuilds the string.
	 */
	private final String key;
	
	private AfflictionTemplate(AfflictionSeriousness seriousness, AfflictionType type){
		this.seriousness = seriousness;
		this.type = type;
		// Locale.ROOT keeps the key the same under any default locale. DeadlyVenom becomes
		// deadlyvenom, so renaming a constant changes its key.
		key = name().toLowerCase(Locale.ROOT);
	}

	@Override public String translationKey() {
		return key;
	}
	
	/**
	 * This default leaves the StatSet untouched, which is what Aphasia gets. Overrides change the
	 * passed StatSet directly and return nothing.
	 */
	public void apply(StatSet stats){
	}
	
	/**
	 * The default returns false and changes nothing. Overrides also return false when no deadline
	 * or template change applies.
	 */
	public boolean update(GameWorld gw, Affliction affliction, Entity entity){
		return false;
	}
	
	/**
	 * Once affliction.time is at or past the limit, this passes -2f to addPercentHealth for the
	 * entity and returns true. It does so again on every call while that holds, because it keeps
	 * no record of having fired. Below the limit it returns false and changes nothing.
	 */
	protected final boolean kill(GameWorld gw, Affliction affliction, Entity entity, float time){
		final boolean died;
		if (affliction.time >= time){
			gw.health.addPercentHealth(entity, -2f);
			died = true;
		} else {
			died = false;
		}
		return died;
	}
	
	/**
	 * Callers pass a positive loss such as 35, which is negated before it reaches addHealth.
	 */
	protected final void loseHealth(GameWorld gw, Entity entity, int amount){
		gw.health.addHealth(entity, -amount);
	}
}
