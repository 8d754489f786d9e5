/*
 * Defines an Epic prayer event for a target whose assigned center is crafting, meaning it has a
 * craft component with a non-null current recipe entity. The builder copies the craft's item type
 * onto the event, and that type picks the tested stat. At resolve time the center is looked up
 * again from the target's stats. Failure resets the craft timer and sets the center on fire.
 * Success creates an extra item from the current recipe's rarity, state and template. Each case
 * logs a history entry.
 */
package net.prideno.sacrifices.game.event.interactiveprayer.content;

import com.badlogic.ashley.core.Entity;

import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.craft.CraftComponent;
import net.prideno.sacrifices.game.craft.RecipeComponent;
import net.prideno.sacrifices.game.event.Event;
import net.prideno.sacrifices.game.event.EventPool;
import net.prideno.sacrifices.game.event.interactiveprayer.InteractivePrayerEvent;
import net.prideno.sacrifices.game.inventory.ItemType;
import net.prideno.sacrifices.game.rarity.Rarity;
import net.prideno.sacrifices.game.stats.StatSet;
import net.prideno.sacrifices.game.stats.StatWrapper;
import net.prideno.sacrifices.game.stats.StatsSystem;

public class TheOverconfidentEngineer extends InteractivePrayerEvent {

	public static class Builder implements EventPool.EventBuilder {
		@Override
		public Event build(GameWorld world, Entity target) {
			final StatSet stats = world.stats.getStats(target);
			if (stats == null) {
				return null;
			} else {
				final Entity assignationCenter = stats.assignationCenter;
				if (assignationCenter == null) {
					return null;
				} else {
					final CraftComponent craft = ComponentMappers.Craft.get(assignationCenter);
					if (craft == null) {
						return null;
					} else if (craft.current == null) {
						return null;
					} else {
						final TheOverconfidentEngineer clone = new TheOverconfidentEngineer();
						clone.type = craft.type;
						return clone;
					}
				}
			}
		}
	}

	public TheOverconfidentEngineer(){
		super(90f);
		this.level = Rarity.Epic;
	}
	
	/**
	 * Item type of the craft at build time. Armor makes the test use Dexterity; any other value,
	 * null included, uses Strength.
	 */
	ItemType type;
	
	@Override
	public StatWrapper stat() {
		return type == ItemType.Armor ? StatWrapper.Dexterity : StatWrapper.Strength;
	}

	@Override
	public void resolve(GameWorld world) {
		// If the target has lost its stats, center or craft component since the event was built,
		// resolve does nothing and writes no history.
		final StatSet stats = world.stats.getStats(target);
		if (stats != null) {
			Entity assignationCenter = stats.assignationCenter;
			if (assignationCenter != null) {
				CraftComponent craft = ComponentMappers.Craft.get(assignationCenter);
				if (craft != null) {
					switch (result) {
					case Failure:
						craft.resetTime();
						world.fire.setOnFire(assignationCenter);
						final String craftName = StatsSystem.getName(assignationCenter);
						sendHistory(world, StatsSystem.getName(target), craftName);
						break;
					case Success:
						final RecipeComponent recipe = ComponentMappers.Recipe.get(craft.current);
						// The new item comes from the recipe on craft.current. The craft itself is
						// neither reset nor advanced in this branch.
						Entity itemEntity = world.entityFactory.createItem(recipe.rarity, recipe.state, recipe.template);
						final String itemName = StatsSystem.getName(itemEntity);
						sendHistory(world, StatsSystem.getName(target), itemName);
						break;
					default:
						break;
					}
				}
			}
		}
	}

	@Override
	public String translationKey() {
		return "theoverconfidentengineer";
	}
}
