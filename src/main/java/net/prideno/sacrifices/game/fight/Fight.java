/*
 * Records which entities fight on each side of one engagement; the constructor gives every Side
 * its own empty list, so participants.get never returns null for a Side.
 */
package net.prideno.sacrifices.game.fight;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;

import net.prideno.sacrifices.game.stats.StatsSystem;

public class Fight {
	public enum Side {
		Allies, Enemies;
		/**
		 * Shared copy of values(), which would otherwise allocate a new array on each call.
		 */
		public static Side[] All = values();
	}
	
	public final ObjectMap<Side, Array<Entity>> participants = new ObjectMap<Side, Array<Entity>>();
	
	public Fight() {
		for (Side side : Side.All) {
			participants.put(side, new Array<Entity>());
		}
	}
	
	@Override
	public String toString() {
		String string = "Fight";
		for (Side side : Side.All) {
			string += "\n\t" + side.name() + ":";
			for (Entity soldier : participants.get(side)) {
				string += (" " + StatsSystem.getName(soldier));
			}
		}
		return string;
	}
}
