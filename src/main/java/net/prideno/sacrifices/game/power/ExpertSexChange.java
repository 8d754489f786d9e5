/*
 * Changes a living villager's gender in the direction fixed at construction. The villager must not
 * be a child and must not be on fire. The change runs as an Endure mission. When it completes, the
 * runnable sets the new gender, adds or removes the character spawn component, refreshes the
 * sprite and releases the power use.
 */
package net.prideno.sacrifices.game.power;

import com.badlogic.ashley.core.Entity;

import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.Families;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.ai.missions.Endure;
import net.prideno.sacrifices.game.city.CharacterSpawnComponent;
import net.prideno.sacrifices.game.stats.Gender;
import net.prideno.sacrifices.game.stats.GenderComponent;

public class ExpertSexChange implements Power {
	
	private final boolean manToWoman;
	
	public ExpertSexChange(boolean manToWoman) {
		this.manToWoman = manToWoman;
	}

	@Override
	public boolean mayApply(Entity entity) {
		// Non-living entities, children and burning villagers are all rejected before the gender
		// is read.
		if (!Families.LivingVillager.matches(entity) || ComponentMappers.Child.has(entity) || ComponentMappers.Fire.has(entity)) return false;
		
		Gender gender = ComponentMappers.Gender.get(entity).gender;
		
		// With manToWoman set, only males qualify; otherwise only females qualify.
		return manToWoman ? gender == Gender.Male : gender == Gender.Female;
	}

	@Override
	public void apply(final GameWorld game, final Entity entity) {
		final boolean toWoman = manToWoman;

		// The mission name follows the villager's current gender, not the target gender.
		game.mission.giveMission(entity, new Endure(entity, toWoman ? "ChangeSex_Male" : "ChangeSex_Female", new Runnable() {
			public void run() {
				GenderComponent genderComponent = ComponentMappers.Gender.get(entity);
				if (toWoman) {
					genderComponent.gender = Gender.Female;
					// Becoming female attaches a fresh spawn component, and becoming male removes
					// it, so gender and spawn capability change together.
					entity.add(CharacterSpawnComponent.Builder.spawnCharacters());
				} else {
					genderComponent.gender = Gender.Male;
					entity.remove(CharacterSpawnComponent.class);
				}
				// The sprite is refreshed after the gender field changes so that it is rebuilt
				// from the new value.
				game.spriter.refreshSpriterPlayer(entity);
				game.power.releasePowerUse(entity);
			};
		}));
	}

	@Override
	public String icon() {
		return "gender_ico";
	}

	@Override
	public int cost() {
		return 1500;
	}

	@Override
	public String translationKey() {
		return "sexchange";
	}

}
