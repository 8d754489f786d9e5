/*
 * Records what is kept about a character at death: rarity, skill values, gender, name, traits, the
 * time and cause of death, and a child value. The static factory reads these from the entity's
 * components, and every one except the child component must be present.
 */
package net.prideno.sacrifices.game.health;

import com.badlogic.ashley.core.Entity;

import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.city.ChildComponent;
import net.prideno.sacrifices.game.rarity.Rarity;
import net.prideno.sacrifices.game.stats.Gender;
import net.prideno.sacrifices.game.stats.SkillsComponent;
import net.prideno.sacrifices.game.stats.StatsSystem;
import net.prideno.sacrifices.game.stats.TraitsComponent;

public class CharacterBlueprint {

	public Gender gender;
	public int[] skills;
	public TraitsComponent.TraitWithLevel[] traits;
	public Rarity rarity;
	public String name;
	public long deathTime;
	public DeathCause deathCause;
	/**
	 * Copied from ChildComponent.time, and stays 0 when the entity has no such component.
	 */
	public float child;

	public static CharacterBlueprint newCharacterBlueprint(Entity entity, DeathCause cause, long time) {
		CharacterBlueprint blueprint = new CharacterBlueprint();
		blueprint.rarity = ComponentMappers.Rarity.get(entity).rarity;
		SkillsComponent sc = ComponentMappers.Skills.get(entity);
		// The order is fixed: strength, intelligence, dexterity, stamina, luck.
		blueprint.skills = new int[]{sc.strength, sc.intelligence, sc.dexterity, sc.stamina, sc.luck};
		blueprint.gender = ComponentMappers.Gender.get(entity).gender;
		blueprint.name = StatsSystem.getName(entity);
		TraitsComponent traits = ComponentMappers.Traits.get(entity);
		// The blueprint gets its own array, so later changes to the traits list don't reach it.
		blueprint.traits = traits.traits.toArray(TraitsComponent.TraitWithLevel.class);
		blueprint.deathCause = cause;
		blueprint.deathTime = time;
		
		ChildComponent child = ComponentMappers.Child.get(entity);
		if (child != null) {
			blueprint.child = child.time;
		}
		
		return blueprint;
	}
	
}
