/*
 * Plays a patrol walk whose entry and loop clips follow the size of the weapon the entity carries,
 * looked up through the injected inventory system. enter writes the single entry clip before the
 * fenced-loop parent starts. Once started, each animation() call rewrites the single loop clip, so
 * a weapon change during the patrol changes the clip. An inventory system must be set before
 * enter.
 */
package net.prideno.sacrifices.game.ai.stances;

import com.badlogic.ashley.core.Entity;

import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.inventory.InventorySystem;
import net.prideno.sacrifices.game.inventory.VisualItemType;
import net.prideno.sacrifices.game.mission.stance.FencedLoopAnimationStance;

public class PatrolAnimationStance extends FencedLoopAnimationStance {

	private transient Entity entity;

	private InventorySystem inventory;

	public PatrolAnimationStance() {
		super();
		setup(new String[] {"Walk"}, new String[] {"Walk"}, null, true);
	}

	public InventorySystem getInventorySystem() {
		return inventory;
	}

	public void setInventorySystem(InventorySystem inventory) {
		this.inventory = inventory;
	}

	@Override
	public void enter(Entity entity) {
		this.entity = entity;
		Entity weapon = inventory.getWeapon(entity);

		// Overwrites slot 0 of the array given to setup, so the entry clip is chosen fresh on each
		// enter.
		entryAnimations[0] = properEntry(weapon);
		super.enter(entity);
	}

	@Override
	public void reset() {
		// FencedLoop state
		String[] entryAnimations = this.entryAnimations;
		String[] loopAnimations = this.loopAnimations;

		super.reset();

		inventory = null;
		entity = null;

		// FencedLoop state

		setup(entryAnimations, loopAnimations, null, true);
	}

	@Override
	public String animation() {
		if (started) {
			Entity weapon = getInventorySystem().getWeapon(entity);
			loopAnimations[0] = properLoop(weapon);
		}
		return super.animation();
	}

	private String properEntry(Entity weapon) {
		if (weapon != null) {
			// Medium gives "GoPatrolMedium" and Long gives "GoPatrolLong"; no weapon, no visual
			// type or any other size falls back to "Walk".
			VisualItemType weaponSize = ComponentMappers.Item.get(weapon).visual();
			if (weaponSize != null) {
				switch (weaponSize) {
					case Medium:
						return "GoPatrolMedium";
					case Long:
						return "GoPatrolLong";
					default:
						break;
				}
			}
		}
		return "Walk";
	}

	private String properLoop(Entity weapon) {
		if (weapon != null) {
			VisualItemType weaponSize = ComponentMappers.Item.get(weapon).visual();
			if (weaponSize != null) {
				switch (weaponSize) {
					case Medium:
						return "PatrolMedium";
					case Long:
						return "PatrolLong";
					default:
						break;
				}
			}
		}
		return "Walk";
	}
}
