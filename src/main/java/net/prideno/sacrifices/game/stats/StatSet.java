/*
 * Gathers an entity's derived statistics into one mutable record with public fields. It covers
 * combat values, economy rates, probabilities, the current assignment or mission, and state flags.
 * Its only behavior is toString, which prints every field for inspection.
 */
package net.prideno.sacrifices.game.stats;

import com.badlogic.ashley.core.Entity;

import net.prideno.sacrifices.game.mission.Mission;

public class StatSet {
	/**
	 * toString prints the owner through StatsSystem.getName rather than the entity's own toString.
	 */
	public Entity owner;
	public int strength, intelligence, dexterity, stamina, luck;
	public int speed, touch;
	public int attack, animalAttackModifier, dodge;
	public float maxHealth, relativeDevotion;
	public float faithGeneration, foodConsumption, herbConsumption;
	public float damageReceived, ambushProbability, accidentProbability, rareLootProbability;
	public Entity assignation, assignationCenter;
	/**
	 * Boxed so it can be null, which is distinct from 0. toString then prints "null".
	 */
	public Float assignationTimeRemaining;
	public Mission mission;
	public float craftMaterialConsumption, craftScrewupChance;
	public boolean canWork, canBeAssigned, canHoldItems, outside, housed, bareHanded, canFight, fighting;

	/**
	 * The two assignment entities and the mission are printed with their own toString, unlike the
	 * owner.
	 */
	@Override
	public String toString() {
		return "StatSet [owner=" + StatsSystem.getName(owner) + ", strength=" + strength + ", intelligence="
				+ intelligence + ", dexterity=" + dexterity + ", stamina=" + stamina + ", luck=" + luck + ", speed="
				+ speed + ", touch=" + touch + ", attack=" + attack + ", animalAttackModifier=" + animalAttackModifier
				+ ", dodge=" + dodge + ", maxHealth=" + maxHealth + ", relativeDevotion=" + relativeDevotion
				+ ", faithGeneration=" + faithGeneration + ", foodConsumption=" + foodConsumption + ", herbConsumption="
				+ herbConsumption + ", damageReceived=" + damageReceived + ", ambushProbability=" + ambushProbability
				+ ", accidentProbability=" + accidentProbability + ", rareLootProbability=" + rareLootProbability
				+ ", assignation=" + assignation + ", assignationCenter=" + assignationCenter
				+ ", assignationTimeRemaining=" + assignationTimeRemaining + ", mission=" + mission
				+ ", craftMaterialConsumption=" + craftMaterialConsumption + ", craftScrewupChance="
				+ craftScrewupChance + ", canWork=" + canWork + ", canBeAssigned=" + canBeAssigned + ", canHoldItems="
				+ canHoldItems + ", outside=" + outside + ", housed=" + housed + ", bareHanded=" + bareHanded
				+ ", canFight=" + canFight + ", fighting=" + fighting + "]";
	}
}
