/*
 * Holds the nation's list of fights as a component and converts it to and from saved properties,
 * writing fighters as ids and reading them back as entities.
 */
package net.prideno.sacrifices.game.fight;

import com.badlogic.ashley.core.Component;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;

import net.prideno.sacrifices.game.EntityHider;
import net.prideno.sacrifices.game.EntitySeeker;
import net.prideno.sacrifices.game.PropertyReader;
import net.prideno.sacrifices.game.PropertyWriter;
import net.prideno.sacrifices.game.fight.Fight.Side;
import net.prideno.sacrifices.game.generation.ComponentBuilder;
import net.prideno.sacrifices.utils.Pools2;

public class FightsComponent implements Component, Pool.Poolable {

	/**
	 * FightSystem binds to this very Array, so its adds and removals are what store writes out.
	 */
	public final Array<Fight> fights = new Array<Fight>();

	@Override
	public void reset() {
		// Emptying the list lets a pooled component start with no fights.
		fights.clear();
	}

	public static class Builder extends ComponentBuilder<FightsComponent> {

		@SuppressWarnings("unchecked")
		@Override
		public FightsComponent retrieve(PropertyReader properties, EntitySeeker seeker) {
			FightsComponent component = fights();

			// The "all" property nests three levels: fights, then one list per side indexed by
			// ordinal (Allies 0, Enemies 1), then entity ids that the seeker turns back into
			// entities.
			for (Array<Array<Integer>> fightdata : (Array<Array<Array<Integer>>>) properties.get("all")) {
				// Fights come from the same pool as createFight's; sought entities are added
				// unchecked, and null entries are pruned by FightSystem when it rebuilds its
				// lookup map.
				Fight fight = Pools2.fightPool.obtain();

				// Relies on Side order matching the order store used; reordering the enum would
				// swap the sides of saved fights.
				for (Side side : Side.All) {
					Array<Entity> sideEntities = fight.participants.get(side);

					Array<Integer> sideEntityIds = fightdata.get(side.ordinal());
					for (Integer entityId : sideEntityIds) {
						Entity entity = seeker.seek(entityId);
						sideEntities.add(entity);
					}
				}
				component.fights.add(fight);
			}

			return component;
		}

		@Override
		public void store(FightsComponent component, PropertyWriter properties, EntityHider hider) {
			Array<Array<Array<Integer>>> fights = new Array<Array<Array<Integer>>>();
			for (Fight fight : component.fights) {
				Array<Array<Integer>> fightdata = new Array<Array<Integer>>();
				for (Side side : Side.All) {
					Array<Integer> sideEntities = new Array<Integer>();
					for (Entity entity : fight.participants.get(side)) {
						// Entities are saved as ids from the hider, one list per side in Side
						// order, so retrieve can read them back by ordinal.
						sideEntities.add(hider.hide(entity));
					}
					fightdata.add(sideEntities);
				}
				fights.add(fightdata);
			}

			properties.put("all", fights);
		}

		public static FightsComponent fights() {
			return build(FightsComponent.class);
		}
	}

}
