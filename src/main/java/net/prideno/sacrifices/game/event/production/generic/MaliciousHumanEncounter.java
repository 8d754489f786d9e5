/*
 * Encounter event that passes its inherited logic a character entity, built by the factory at the
 * event's rarity and placed at the same fixed coordinates the beast encounter uses.
 */
package net.prideno.sacrifices.game.event.production.generic;

import com.badlogic.ashley.core.Entity;

import net.prideno.sacrifices.game.event.production.EncounterEvent;
import net.prideno.sacrifices.game.generation.EntityFactorySystem;
import net.prideno.sacrifices.game.rarity.Rarity;

public class MaliciousHumanEncounter extends EncounterEvent {

	@Override
	protected Entity defineEncounter(EntityFactorySystem factory,
			Rarity level) {
		return factory.createEncounterCharacter(-5000.0f, -5000.0f, level);
	}

	@Override
	public String translationKey() {
		return "malicioushumanencounter";
	}
}
