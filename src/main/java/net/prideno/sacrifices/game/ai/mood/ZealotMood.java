/*
 * Swaps the key tables of its looping group base class as a zealot attack changes state. Each
 * update first checks that the mission, its enemy and the enemy's EnemyComponent still exist,
 * finishing the mood otherwise. Only a change of state installs a new table: approach uses pursuit
 * lines, conversion uses action lines, fleeing uses death lines, and any other state the empty
 * table. The base class then advances and decides whether the mood is finished.
 */
package net.prideno.sacrifices.game.ai.mood;

import com.badlogic.ashley.core.Entity;

import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.ai.missions.ZealotAttack;
import net.prideno.sacrifices.game.city.EnemyComponent;
import net.prideno.sacrifices.game.mission.Mission;

public class ZealotMood extends LoopingGroupMood {

	/**
	 * Each table is an array of entries, each entry an array of rows of keys, where null marks a
	 * slot with no key.
	 */
	private final static String[][][] Pursuit = new String[][][] {
		new String[][] {
			new String[] { null, null, "fight.chase.zealot13", null },
			new String[] { "fight.chase.zealot11", null, null, null },
			new String[] { null, "fight.chase.zealot12", null, null } },
		new String[][] { new String[] { "fight.chase.zealot21", null } },
		new String[][] { new String[] { "fight.chase.zealot31", null } },
		new String[][] { new String[] { "fight.chase.zealot41", null } },
		new String[][] { new String[] { "fight.chase.zealot51", null } },
		new String[][] { new String[] { "fight.chase.zealot61", null } },
		new String[][] { new String[] { "fight.chase.zealot71", null } } };
	private final static String[][][] EnemyAction = new String[][][] {
		new String[][] { new String[] { "fight.action.zealot11", null } },
		new String[][] { new String[] { "fight.action.zealot21", null } },
		new String[][] { new String[] { null, "fight.action.zealot32", null }, new String[] { "fight.action.zealot31", null, null } },
		new String[][] {
			new String[] { null, "fight.action.zealot42", null, null, null },
			new String[] { "fight.action.zealot41", null, null, "fight.action.zealot44", null },
			new String[] { null, null, "fight.action.zealot43", null, null } },
		new String[][] { new String[] { "fight.action.zealot51", null, null }, new String[] { null, "fight.action.zealot52", null } },
		new String[][] { new String[] { "fight.action.zealot61", null, "fight.action.zealot63", null }, new String[] { null, "fight.action.zealot62", null, null } },
		new String[][] { new String[] { "fight.action.zealot71", null, null }, new String[] { null, "fight.action.zealot72", null } },
		new String[][] { new String[] { "fight.action.zealot81", null } },
		new String[][] { new String[] { "fight.action.zealot91", null, "fight.action.zealot93", null }, new String[] { null, "fight.action.zealot92", null, null } },
		new String[][] { new String[] { "fight.action.zealot101", null } },
		new String[][] { new String[] { "fight.action.zealot111", null } },
		new String[][] { new String[] { "fight.action.zealot121", null } },
		new String[][] { new String[] { "fight.action.zealot131", null } } };
	private final static String[][][] Killing = new String[][][] {
		new String[][] { new String[] { "fight.death.zealot11", null, null } },
		new String[][] { new String[] { "fight.death.zealot21", null, null } },
		new String[][] { new String[] { "fight.death.zealot21", null, null } },
		new String[][] { new String[] { "fight.death.zealot21", null, null } },
		new String[][] { new String[] { "fight.death.zealot21", null, null } },
		new String[][] { new String[] { "fight.death.zealot21", null, null } } };
	/**
	 * A single row with no keys, used at construction and for any state without lines of its own.
	 */
	private final static String[][][] Empty = new String[][][] {
		new String[][] {
			new String[0] } };

	/**
	 * Null at construction, so the first update always installs a table for whatever state the
	 * attack reports.
	 */
	private ZealotAttack.ZealotAttackState formerState;

	public ZealotMood() {
		super(4f, Empty);
		formerState = null;
	}

	@Override
	boolean update(GameWorld game, Mission mission, float deltaTime) {
		// Any missing piece ends the mood; MoodSystem then removes it when its rotating removal
		// position comes round.
		if (mission == null) {
			return true;
		}

		final ZealotAttack attack = (ZealotAttack) mission;
		final Entity enemy = attack.enemy;
		if (enemy == null) {
			return true;
		}

		final EnemyComponent enemyComponent = ComponentMappers.Enemy.get(enemy);
		if (enemyComponent == null) {
			return true;
		}

		final ZealotAttack.ZealotAttackState state = attack.getState();
		// Comparing with the last state keeps changeKeys from being called on every tick while the
		// state holds.
		if (state != formerState) {
			formerState = state;

			switch (state) {
			case Approach:
				changeKeys(Pursuit);
				break;
			case Convert:
				changeKeys(EnemyAction);
				break;
			case Flee:
				changeKeys(Killing);
				break;
			default:
				changeKeys(Empty);
			}
		}

		return super.update(game, mission, deltaTime);
	}
}
