/*
 * Builds a patrol stance: a weapon-aware patrol animation stance combined with a walking limiter
 * for the entity. The inventory system set here is passed to that stance, which reads it on enter,
 * so it must be set before building. reset clears it.
 */
package net.prideno.sacrifices.game.ai.stances.builders;

import com.badlogic.ashley.core.Entity;

import net.prideno.sacrifices.game.ai.limiters.Limiters;
import net.prideno.sacrifices.game.ai.stances.PatrolAnimationStance;
import net.prideno.sacrifices.game.inventory.InventorySystem;
import net.prideno.sacrifices.game.mission.stance.Stance;
import net.prideno.sacrifices.game.mission.stance.StanceBuilder;

public class PatrolStanceBuilder extends StanceBuilder {

	private InventorySystem inventorySystem;

	public InventorySystem getInventorySystem() {
		return inventorySystem;
	}

	public PatrolStanceBuilder setInventorySystem(InventorySystem inventorySystem) {
		this.inventorySystem = inventorySystem;
		return this;
	}

	@Override
	public Stance buildStance(Entity entity) {
		PatrolAnimationStance stance = stance(PatrolAnimationStance.class);
		stance.setInventorySystem(inventorySystem);

		return combine(stance).with(limiter(Limiters.walk(entity)));
	}

	@Override
	public void reset() {
		inventorySystem = null;
		super.reset();
	}
}
