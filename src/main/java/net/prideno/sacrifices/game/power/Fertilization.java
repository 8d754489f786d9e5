/*
 * Makes an eligible mother pregnant. She must not be burning and must not already have a positive
 * pregnancy time. An Endure "Pregnant" mission runs first. Its completion runnable counts a
 * fertilization, calls makePregnant and releases the power use.
 */
package net.prideno.sacrifices.game.power;

import com.badlogic.ashley.core.Entity;

import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.Families;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.ai.missions.Endure;
import net.prideno.sacrifices.game.city.CharacterSpawnComponent;

public class Fertilization implements Power {

	@Override
	public boolean mayApply(Entity entity) {
		if (!Families.Mother.matches(entity)) return false;
		if (ComponentMappers.Fire.has(entity)) return false;

		CharacterSpawnComponent spawnComponent = ComponentMappers.Spawn.get(entity);
		// A Mother entity without a spawn component is treated as not eligible.
		if (spawnComponent == null) return false;

		// Any positive pregnancyTime blocks the power; only zero or a negative value qualifies.
		return spawnComponent.pregnancyTime <= 0;
	}

	@Override
	public void apply(final GameWorld game, final Entity entity) {
		game.mission.giveMission(entity, new Endure(entity, "Pregnant", new Runnable(){
			@Override
			public void run() {
				game.statistics.getStatistics().fertilizations++;
				game.spawn.makePregnant(entity, false);
				game.power.releasePowerUse(entity);
			}
		}));
	}

	@Override
	public String icon() {
		return "fertility_ico";
	}

	@Override
	public int cost() {
		return 750;
	}

	@Override
	public String translationKey() {
		return "fertilization";
	}

}
