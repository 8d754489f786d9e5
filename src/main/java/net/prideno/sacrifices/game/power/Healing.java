/*
 * Removes afflictions of one type and seriousness from a living villager; each instance is built
 * for a single combination. Eligibility requires that exact affliction, with no more serious
 * affliction of the same type. The mission name, statistic, icon, cost and translation key are all
 * derived from the type and seriousness.
 */
package net.prideno.sacrifices.game.power;

import com.badlogic.ashley.core.Entity;

import net.prideno.sacrifices.game.Families;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.affliction.AfflictionSeriousness;
import net.prideno.sacrifices.game.affliction.AfflictionSystem;
import net.prideno.sacrifices.game.affliction.AfflictionType;
import net.prideno.sacrifices.game.ai.missions.Endure;

public class Healing implements Power {

	public final AfflictionSystem system;
	public final AfflictionType type;
	public final AfflictionSeriousness seriousness;

	public Healing(AfflictionSystem system, AfflictionType type, AfflictionSeriousness seriousness) {
		this.system = system;
		this.type = type;
		this.seriousness = seriousness;
	}

	@Override
	public boolean mayApply(Entity target) {
		// Must be alive
		if (!Families.LivingVillager.matches(target)) return false;

		// The villager must carry this exact type and seriousness.
		if (!system.hasAffliction(target, type, seriousness)) return false;

		// A more serious affliction of the same type must be healed first
		switch (seriousness) {
			// Weak has no break and falls through into Serious. A weak heal is blocked by Serious
			// or Permanent, a serious heal only by Permanent, and Permanent has no case, so it
			// passes.
			case Weak:
				if (system.hasAffliction(target, type, AfflictionSeriousness.Serious)) {
					return false;
				}
			case Serious:
				if (system.hasAffliction(target, type, AfflictionSeriousness.Permanent)) {
					return false;
				}
		}

		return true;
	}

	@Override
	public void apply(final GameWorld game, final Entity entity) {

		String missionName;
		// Disease gets the "Cure" mission; every other type gets "Healing".
		switch (type) {
			case Disease:
				missionName = "Cure";
				break;
			default:
				missionName = "Healing";
				break;
		}

		game.mission.giveMission(entity, new Endure(entity, missionName, new Runnable() {
			public void run() {
				switch (type) {
					case Disease:
						game.statistics.getStatistics().cures++;
						break;
					default:
						game.statistics.getStatistics().healings++;
						break;
				}
				// Only afflictions matching both this type and this seriousness are removed.
				system.removeAfflictions(entity, type, seriousness);
				game.power.releasePowerUse(entity);
			}
		}));
	}

	@Override
	public String icon() {
		// Only Disease and Injury set an icon; any other type returns null.
		String icon = null;
		switch (type) {
			case Disease:
				icon = "cure_ico";
			    break;
			case Injury:
				icon = "healing_ico";
				break;
		}
			return icon;
	}

	@Override
	public int cost() {
		// Cost rises with seriousness: 50, 250, then 1000. The trailing return gives 50 for any
		// other constant.
		switch (seriousness) {
			case Weak:
				return 50;
			case Serious:
				return 250;
			case Permanent:
				return 1000;
		}
		return 50;
	}

	@Override
	public String translationKey() {
		switch (type) {
			// Injury maps to healing.* keys and every other type to cure.*. A seriousness without
			// its own case falls back to the .weak key.
			case Injury:
				switch (seriousness) {
					case Serious:
						return "healing.serious";
					case Permanent:
						return "healing.permanent";
					default:
						return "healing.weak";
				}
			default:
				switch (seriousness) {
					case Serious:
						return "cure.serious";
					case Permanent:
						return "cure.permanent";
					default:
						return "cure.weak";
				}
		}
	}

}
