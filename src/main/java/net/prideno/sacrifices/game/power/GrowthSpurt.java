/*
 * Ages a living child that is not burning. It gives an Endure "Growthspurt" mission whose enter
 * step is overridden to call ChildhoodSystem.grow as soon as the mission starts. The completion
 * runnable only counts a time power and releases the power use.
 */
package net.prideno.sacrifices.game.power;

import com.badlogic.ashley.core.Entity;

import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.Families;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.ai.missions.Endure;
import net.prideno.sacrifices.game.city.ChildhoodSystem;

public class GrowthSpurt implements Power {

	/**
	 * ChildhoodSystem that performs the growth; it is supplied at construction.
	 */
	public final ChildhoodSystem system;
	
	public GrowthSpurt(ChildhoodSystem system) {
		this.system = system;
	}
	
	@Override
	public boolean mayApply(Entity entity) {
		return Families.LivingVillager.matches(entity) && ComponentMappers.Child.has(entity) && !ComponentMappers.Fire.has(entity);
	}

	@Override
	public void apply(final GameWorld game, final Entity entity) {
		game.mission.giveMission(entity, new Endure(entity, "Growthspurt", new Runnable() {
			@Override
			public void run() {
				game.statistics.getStatistics().timePowers++;
				game.power.releasePowerUse(entity);
			}
		}){
			@Override
			public void enter(GameWorld world, Entity target) {
				// The base enter runs first, then growth is applied to the captured entity rather
				// than the target parameter.
				super.enter(world, target);
				system.grow(entity);
			}
		});
	}

	@Override
	public String icon() {
		return "time_forward_ico";
	}

	@Override
	public int cost() {
		return 250;
	}

	@Override
	public String translationKey() {
		return "growthspurt";
	}

}
