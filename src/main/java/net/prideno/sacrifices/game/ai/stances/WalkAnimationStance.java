/*
 * Interruptible walking animation chosen on each call from the entity stored in enter: children
 * first, then animals, then everyone else by relative health read through the injected
 * HealthSystem.
 */
package net.prideno.sacrifices.game.ai.stances;

import com.badlogic.ashley.core.Entity;

import net.prideno.sacrifices.game.Families;
import net.prideno.sacrifices.game.health.HealthSystem;
import net.prideno.sacrifices.game.mission.stance.AnimationStance;

public class WalkAnimationStance extends AnimationStance {

	private transient Entity entity;
	private HealthSystem health;

	public WalkAnimationStance() {
		super();
		setInterruptible(true);
	}

	public HealthSystem getHealthSystem() {
		return health;
	}

	public WalkAnimationStance setHealthSystem(HealthSystem health) {
		this.health = health;
		return this;
	}

	@Override
	public void enter(Entity entity) {
		this.entity = entity;
		super.enter(entity);
	}

	@Override
	protected String animation() {
		// Checks run in order, so a child always gets "Child_Walk1" and an animal gets "Walk".
		// Only other entities consult health: 0.1, for example, is below .15 and gives "WalkBad".
		return Families.Child.matches(entity) ? "Child_Walk1" : (Families.Animal.matches(entity) ? "Walk" : (health.getRelativeHealth(entity) < .15f ? "WalkBad" : "Walk"));
	}

	@Override
	public void reset() {
		super.reset();
		health = null;
		entity = null;
		setInterruptible(true);
	}
}
