/*
 * Resolves a fight between the target's side and one enemy built by a subclass, then records the
 * outcome in history. The ally side holds every assignee of the target's current mission, or the
 * target alone when there is no mission. The enemy is registered with the stats system only around
 * resolveFight. Because it passes false to ProductionEvent, the luck roll yields only Failure or
 * Neutral.
 */
package net.prideno.sacrifices.game.event.production;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.utils.Array;

import net.prideno.sacrifices.core.Translator;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.fight.Fight;
import net.prideno.sacrifices.game.fight.FightOutcome;
import net.prideno.sacrifices.game.generation.EntityFactorySystem;
import net.prideno.sacrifices.game.mission.Mission;
import net.prideno.sacrifices.game.rarity.Rarity;
import net.prideno.sacrifices.game.stats.StatSet;
import net.prideno.sacrifices.game.stats.StatsSystem;

public abstract class EncounterEvent extends ProductionEvent {

	public EncounterEvent() {
		super(false);
	}

	@Override
	public int stat(StatSet stats) {
		return stats.luck;
	}

	@Override
	public void resolve(GameWorld world) {
		// Defines the enemy
		Entity enemy = defineEncounter(world.entityFactory, level);
		
		// Defines the fight
		Fight fight = new Fight();
		
		// We gather all available assignees as allies
		Mission missionAssignation = world.mission.getCurrentMission(target);
		Array<Entity> allies = fight.participants.get(Fight.Side.Allies);
		if (missionAssignation == null) {
			allies.add(target);
		} else {
			for (Entity participant : missionAssignation.assignees) {
				allies.add(participant);
			}
		}
		
		// The other side is the encountered enemy
		Array<Entity> enemies = fight.participants.get(Fight.Side.Enemies);
		enemies.add(enemy);
		
		StatsSystem stats = world.stats;
		// The enemy must be registered before resolveFight reads its stats, and it is unregistered
		// right after. Keep the entityRemoved call after the fight.
		stats.entityAdded(enemy);
		
		// Result is triggered (stats are already filled)
		FightOutcome outcome = world.fight.resolveFight(fight);
		
		stats.entityRemoved(enemy);
		
		// Record and notify
		Translator translator = world.app.localization;
		String outcomeKey = translator.fightOutcome(outcome);
		// History receives the target name, the enemy name and the localized outcome, in that
		// order.
		Object[] desc = { StatsSystem.getName(target), StatsSystem.getName(enemy), outcomeKey };
		sendHistory(world, desc);
	}

	protected abstract Entity defineEncounter(EntityFactorySystem factory, Rarity level);

}
