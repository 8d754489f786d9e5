/*
 * Defines an epic-level military expedition with three slots. On success it creates one new weapon
 * item and one new armor item and reports both names. On failure it applies the arrow-in-the-knee
 * affliction through the inherited giveAffliction and reports the affliction's localized name. The
 * nested Builder is the entry point from the event pool, and it produces an instance only when no
 * expedition of this class is already available.
 */
package net.prideno.sacrifices.game.event.expedition.content.military;

import com.badlogic.ashley.core.Entity;

import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.affliction.AfflictionTemplate;
import net.prideno.sacrifices.game.event.EventPool;
import net.prideno.sacrifices.game.event.expedition.DangerType;
import net.prideno.sacrifices.game.event.expedition.ExpeditionEvent;
import net.prideno.sacrifices.game.event.expedition.ExpeditionType;
import net.prideno.sacrifices.game.event.expedition.RewardType;
import net.prideno.sacrifices.game.inventory.ItemType;
import net.prideno.sacrifices.game.rarity.Rarity;
import net.prideno.sacrifices.game.stats.StatsSystem;

public class PunitiveExpeditionCannibals extends ExpeditionEvent {

	public PunitiveExpeditionCannibals() {
		super(86400f);

		type = ExpeditionType.Military;
		level = Rarity.Epic;
		missionDuration = 3600f;
		slotCount = 3;

		// Humans is added twice; the list keeps duplicates, so it ends up with five entries.
		dangers.add(DangerType.Humans);
		dangers.add(DangerType.Humans);
		dangers.add(DangerType.Serendipity);
		dangers.add(DangerType.Urgency);
		dangers.add(DangerType.Strength);

		rewards.add(RewardType.Weapon);
		rewards.add(RewardType.Clothes);
	}

	@Override
	protected void onSuccess(GameWorld world) {
		Entity newWeapon = world.entityFactory.createItem(ItemType.Weapon);
		// The advertised reward is Clothes, but the item made is of ItemType.Armor; both items are
		// created before their names are read, so the result texts describe the entities just
		// added.
		Entity newClothes = world.entityFactory.createItem(ItemType.Armor);

		setResultText(StatsSystem.getName(newWeapon));
		setSecondaryResultText(StatsSystem.getName(newClothes));
	}

	@Override
	protected void onFailure(GameWorld world) {
		// Affliction : Arrow in the knee

		AfflictionTemplate affliction = AfflictionTemplate.ArrowInTheKnee;
		giveAffliction(world, affliction);

		setResultText(world.app.localization.afflictionName(affliction));
	}

	@Override
	public String translationKey() {
		return "punitiveexpeditioncannibals";
	}

	public static class Builder implements EventPool.EventBuilder {

		@Override
		public PunitiveExpeditionCannibals build(GameWorld world, Entity target) {
			// Returning null tells the pool that no event was built, so a second copy is not
			// offered while one of this class is still available.
			if (world.event.hasAvailableExpedition(PunitiveExpeditionCannibals.class)) return null;

			PunitiveExpeditionCannibals newEvent = new PunitiveExpeditionCannibals();
			newEvent.target = target;

			return newEvent;
		}
	}
}
