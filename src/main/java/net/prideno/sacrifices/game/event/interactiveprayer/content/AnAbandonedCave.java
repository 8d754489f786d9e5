/*
 * Interactive prayer event tested on Luck and offered only to a player who is outside. Success
 * creates a new Uncommon, Worn weapon and logs its name. Failure gives the target DeepWounds and
 * logs the affliction, and Neutral does nothing.
 */
package net.prideno.sacrifices.game.event.interactiveprayer.content;

import com.badlogic.ashley.core.Entity;

import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.affliction.AfflictionTemplate;
import net.prideno.sacrifices.game.event.Event;
import net.prideno.sacrifices.game.event.EventPool;
import net.prideno.sacrifices.game.event.interactiveprayer.InteractivePrayerEvent;
import net.prideno.sacrifices.game.inventory.ItemState;
import net.prideno.sacrifices.game.inventory.ItemType;
import net.prideno.sacrifices.game.rarity.Rarity;
import net.prideno.sacrifices.game.stats.StatSet;
import net.prideno.sacrifices.game.stats.StatWrapper;
import net.prideno.sacrifices.game.stats.StatsSystem;

public class AnAbandonedCave extends InteractivePrayerEvent {
	/**
	 * A single-entry list of allowed item types is handed to createItem, which limits the choice
	 * to Weapon.
	 */
	private static final ItemType[] WeaponType = new ItemType[] {ItemType.Weapon};

	public AnAbandonedCave() {
		super(90.0F);

		level = Rarity.Uncommon;
	}

	@Override
	public StatWrapper stat() {
		return StatWrapper.Luck;
	}

	@Override
	public void resolve(GameWorld world) {
		switch (result) {
			case Success:
				// The item entity is created here, and afterwards only its name is used. This
				// method does not touch the target's inventory.
				Entity newWeapon = world.entityFactory.createItem(Rarity.Uncommon, ItemState.Worn, WeaponType, false);
				sendHistory(world, StatsSystem.getName(target), StatsSystem.getName(newWeapon));
				break;
			case Failure:
				AfflictionTemplate affliction = AfflictionTemplate.DeepWounds;
				world.affliction.giveAffliction(target, affliction);
				sendHistory(world, StatsSystem.getName(target), world.app.localization.afflictionName(affliction));
				break;

		}
	}

	@Override
	public String translationKey() {
		return "anabandonedcave";
	}

	public static class Builder implements EventPool.EventBuilder {
		@Override
		public Event build(GameWorld world, Entity player) {
			StatSet stats = world.stats.getStats(player);
			// Null stats mean no event, as does a player whose outside flag is false.
			return stats != null && stats.outside ? new AnAbandonedCave() : null;
		}
	}
}
