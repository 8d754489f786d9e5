/*
 * Drives fight banter as a looping group mood whose script set follows the FightEnemy mission's
 * state and the enemy's type. Static tables map each EnemyType to script sets. Update compares the
 * mission state with the one seen last and, on a change, swaps in the matching table through
 * changeKeys, which resets to a random script. Between changes, LoopingGroupMood replays scripts
 * in 4-second steps and restarts with a new random pick whenever one ends.
 */
package net.prideno.sacrifices.game.ai.mood;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.utils.ObjectMap;

import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.ai.missions.FightEnemy;
import net.prideno.sacrifices.game.city.EnemyComponent;
import net.prideno.sacrifices.game.city.EnemyType;
import net.prideno.sacrifices.game.fight.FightSystem;
import net.prideno.sacrifices.game.mission.Mission;

public class FightMood extends LoopingGroupMood {
	
	/**
	 * Each table maps an enemy type to script sets in the BasicGroupMood layout: scripts, then one
	 * row per slot, then one cell per step.
	 */
	private static final ObjectMap<EnemyType, String[][][]> Pursuit = new ObjectMap<EnemyType, String[][][]>();
	private static final ObjectMap<EnemyType, String[][][]> EnemyAction = new ObjectMap<EnemyType, String[][][]>();
	private static final ObjectMap<EnemyType, String[][][]> Confrontation = new ObjectMap<EnemyType, String[][][]>();
	private static final ObjectMap<EnemyType, String[][][]> Killing = new ObjectMap<EnemyType, String[][][]>();
	
	static {
		// Row counts differ between scripts, so the number of assignees needed to advance depends
		// on which script is drawn: the first thief pursuit script needs three, the last only one.
		Pursuit.put(EnemyType.Thief, new String[][][] {
			{{"fight.chase.thief11",null,null,null},{null,"fight.chase.thief12",null,null},{null,null,"fight.chase.thief13",null}},
			{{null,"fight.chase.thief22",null},{"fight.chase.thief21",null,null}},
			{{"fight.chase.thief31",null,null},{null,"fight.chase.thief32",null}},
			{{null,"fight.chase.thief42",null},{"fight.chase.thief41",null,null}},
			{{"fight.chase.thief51",null,null}}
		});
		Pursuit.put(EnemyType.Cannibal, new String[][][] {
			{{"fight.chase.cannibal11",null,null,null},{null,"fight.chase.cannibal12",null,null},{null,null,"fight.chase.cannibal13",null}},
			{{null,"fight.chase.cannibal22",null},{"fight.chase.cannibal21",null,null}},
			{{null,"fight.chase.cannibal32",null},{"fight.chase.cannibal31",null,null}},
			{{"fight.chase.cannibal41",null,null}},
			{{"fight.chase.cannibal51",null,null}},
			{{"fight.chase.cannibal61",null,null}},
			{{"fight.chase.cannibal71",null,null}}
		});
		
		EnemyAction.put(EnemyType.Thief, new String[][][] {
			{{"fight.action.thief1",null}},
			{{"fight.action.thief2",null}},
			{{"fight.action.thief3",null}},
			{{"fight.action.thief4",null}}
		});
		EnemyAction.put(EnemyType.Cannibal, new String[][][] {
			{{"fight.action.cannibal1",null}},
			{{"fight.action.cannibal2",null}},
			{{"fight.action.cannibal3",null}}
		});
		
		// A row of all nulls leaves that slot silent, here slot 0 in a four-slot script.
		Confrontation.put(EnemyType.Thief, new String[][][] {
			{{null,null,null,null},{"fight.confrontation.thief11",null,null,null},{null,"fight.confrontation.thief12",null,null},{null,null,"fight.confrontation.thief13",null}},
			{{null,"fight.confrontation.thief22",null},{"fight.confrontation.thief21",null,null}},
			{{"fight.confrontation.thief31",null,null},{null,"fight.confrontation.thief32",null}},
			{{"fight.confrontation.thief41",null,null},{null,"fight.confrontation.thief42",null}},
			{{"fight.confrontation.thief51",null,null},{null,"fight.confrontation.thief52",null}},
			{{"fight.confrontation.thief61",null,"fight.confrontation.thief63",null},{null,"fight.confrontation.thief62",null,null}},
			{{"fight.confrontation.thief71",null,null},{null,"fight.confrontation.thief72",null}},
			{{"fight.confrontation.thief81",null,null}},
			{{"fight.confrontation.thief91",null,null},{null,"fight.confrontation.thief92",null}},
			{{"fight.confrontation.thief101",null,null},{null,"fight.confrontation.thief102",null}},
			{{"fight.confrontation.thief111",null,null},{null,"fight.confrontation.thief112",null}}
		});
		Confrontation.put(EnemyType.Cannibal, new String[][][] {
			{{null,"fight.confrontation.cannibal12",null},{"fight.confrontation.cannibal11",null,null}},
			{{null,null,null,null,null},{"fight.confrontation.cannibal21",null,null,null,null},{null,"fight.confrontation.cannibal22",null,null,null},{null,null,"fight.confrontation.cannibal23",null,null},{null,null,null,"fight.confrontation.cannibal24",null}},
			{{"fight.confrontation.cannibal31",null,null},{null,"fight.confrontation.cannibal32",null}},
			{{"fight.confrontation.cannibal41",null,null},{null,"fight.confrontation.cannibal42",null}},
			{{"fight.confrontation.cannibal51",null,null},{null,"fight.confrontation.cannibal52",null}},
			{{"fight.confrontation.cannibal61",null,"fight.confrontation.cannibal63",null},{null,"fight.confrontation.cannibal62",null,null}},
			{{"fight.confrontation.cannibal71",null,null},{null,"fight.confrontation.cannibal72",null}},
			{{"fight.confrontation.cannibal81",null,null},{null,"fight.confrontation.cannibal82",null}}
		});
		
		Killing.put(EnemyType.Thief, new String[][][] {
			{{"fight.death.thief11",null,null}},
			{{"fight.death.thief21",null,null},{null,"fight.death.thief22",null}},
			{{"fight.death.thief31",null,null},{null,"fight.death.thief32",null}},
			{{null,"fight.death.thief42",null},{"fight.death.thief41",null,null}},
			{{"fight.death.thief51",null,null}}
		});
		Killing.put(EnemyType.Cannibal, new String[][][] {
			{{"fight.death.cannibal11",null,null}},
			{{"fight.death.cannibal21",null,null}},
			{{"fight.death.cannibal31",null,null}},
			{{"fight.death.cannibal41",null,null},{null,"fight.death.cannibal42",null}},
			{{"fight.death.cannibal51",null,null},{null,"fight.death.cannibal52",null}},
			{{"fight.death.cannibal61",null,null}}
		});
	}
	
	/**
	 * One script holding one empty row: reset can still read row 0, slot 0 and every other slot
	 * say nothing, and with zero steps the first elapsed interval ends the script so the loop
	 * restarts it.
	 */
	private static final String[][][] Empty = new String[][][] { new String[][] { new String[0] } };
	
	/**
	 * Starts as null, so the first update with a non-null state always enters the switch.
	 */
	private FightEnemy.State formerState = null;
	
	public FightMood() {
		super(4f, Empty);
	}

	@Override
	boolean update(GameWorld world, Mission mission, float deltaTime) {
		
		FightSystem fightSystem = world.fight;
		// A null mission passes the cast; a missing mission, enemy or enemy component each report
		// finished.
		FightEnemy fightMission = (FightEnemy) mission;
		
		if (fightMission == null) return true;
		
		Entity enemyEntity = fightMission.enemy;
		if (enemyEntity == null) return true;
		
		EnemyComponent enemy = ComponentMappers.Enemy.get(enemyEntity);
		if (enemy == null) return true;
		
		EnemyType enemyType = enemy.type;
		
		boolean finished = true;
		
		FightEnemy.State newState = fightMission.getState();
		// Keys change only on a state transition, since changeKeys restarts the script whenever it
		// receives a different set.
		if (newState != formerState) {
			formerState = newState;
			switch (newState) {
			case Chase:
				changeKeys(Pursuit.get(enemyType));
				break;
			case Fight:
				// With no ongoing fight the mood reports finished; formerState is already updated,
				// so later calls in this state skip the switch and keep the earlier keys.
				if (fightSystem.getOngoingFight(fightMission.enemy) == null)
					return finished;
				changeKeys(Confrontation.get(enemyType));
				break;
			// Keeps whichever set is already playing.
			case PrepareForFight:
				break;
			// Winning reuses the pursuit set.
			case WinFight:
				changeKeys(Pursuit.get(enemyType));
				break;
			default:
				return finished;
			}
		}
		
		// LoopingGroupMood.update always returns false, so this path never reports finished.
		finished = super.update(world, mission, deltaTime);

		return finished;
	}

}
