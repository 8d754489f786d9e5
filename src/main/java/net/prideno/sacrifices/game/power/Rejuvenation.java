/*
 * Rejuvenation power: turns a living adult villager who is not on fire back into a child, but only
 * once an Endure mission named "Rejuvenation" finishes on that villager.
 */
package net.prideno.sacrifices.game.power;

import com.badlogic.ashley.core.Entity;

import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.Families;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.ai.missions.Endure;
import net.prideno.sacrifices.game.city.ChildhoodSystem;
import net.prideno.sacrifices.game.mission.MissionSystem;

public class Rejuvenation implements Power {

	public final ChildhoodSystem system;

	public Rejuvenation(ChildhoodSystem system) {
		super();
		this.system = system;
	}

	@Override
	public boolean mayApply(Entity entity) {
		// Must be a living villager, not a child and not on fire
		return Families.LivingVillager.matches(entity) && !ComponentMappers.Child.has(entity) && !ComponentMappers.Fire.has(entity);
	}

	@Override
	public void apply(final GameWorld game, final Entity entity) {
		MissionSystem missions = game.mission;
		missions.giveMission(entity, new Endure(entity, "Rejuvenation", new Runnable() {
			@Override
			public void run() {
				system.makeChild(entity);
				game.statistics.getStatistics().timePowers++;
				// Undoes the retainPowerUse that applyPower places after apply, so the villager
				// can be targeted and touched again only once it has become a child.
				game.power.releasePowerUse(entity);
			}
		}));
	}

	@Override
	public String icon() {
		return "time_back_ico";
	}

	@Override
	public int cost() {
		// Base faith cost; getPowerCost lowers it to 200 once Theocracy is unlocked.
		return 250;
	}

	@Override
	public String translationKey() {
		return "rejuvenation";
	}
}
