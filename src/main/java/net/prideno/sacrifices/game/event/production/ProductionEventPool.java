/*
 * Picks a random production event for one villager from fixed tables of builders.
 * randomPersonalEvent turns the villager's assignation mission into a row of specificEvents and an
 * inside or outside flag, then flips a coin between the two columns of both tables. It
 * concatenates the generic and specific builders for that column and builds one at random. The
 * event is then bound to the villager, the assignation center and a rarity from eventRarity; null
 * means no builder applied.
 */
package net.prideno.sacrifices.game.event.production;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.MathUtils;

import net.prideno.sacrifices.SacrificesGame;
import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.ai.missions.CraftItem;
import net.prideno.sacrifices.game.ai.missions.Work;
import net.prideno.sacrifices.game.craft.CraftComponent;
import net.prideno.sacrifices.game.event.Event;
import net.prideno.sacrifices.game.event.EventPool;
import net.prideno.sacrifices.game.event.EventSystem;
import net.prideno.sacrifices.game.event.production.generic.AnimalPoisoning;
import net.prideno.sacrifices.game.event.production.generic.FindMaterial;
import net.prideno.sacrifices.game.event.production.generic.FindResource;
import net.prideno.sacrifices.game.event.production.generic.MammalContamination;
import net.prideno.sacrifices.game.event.production.generic.Parasitism;
import net.prideno.sacrifices.game.event.production.generic.RatContamination;
import net.prideno.sacrifices.game.event.production.generic.Sting;
import net.prideno.sacrifices.game.event.production.specific.AnimalBite;
import net.prideno.sacrifices.game.event.production.specific.AnimalImpact;
import net.prideno.sacrifices.game.event.production.specific.AxeAccident;
import net.prideno.sacrifices.game.event.production.specific.Contagion;
import net.prideno.sacrifices.game.event.production.specific.EnhancedProduction;
import net.prideno.sacrifices.game.event.production.specific.ExcellentCraft;
import net.prideno.sacrifices.game.event.production.specific.FruitPoisoning;
import net.prideno.sacrifices.game.event.production.specific.GalleryCollapse;
import net.prideno.sacrifices.game.event.production.specific.GasPocket;
import net.prideno.sacrifices.game.event.production.specific.HuntingAccident;
import net.prideno.sacrifices.game.event.production.specific.MushroomPoisoning;
import net.prideno.sacrifices.game.event.production.specific.TreeCrush;
import net.prideno.sacrifices.game.event.production.specific.TreeFall;
import net.prideno.sacrifices.game.event.production.specific.WorkAccident;
import net.prideno.sacrifices.game.inventory.ItemType;
import net.prideno.sacrifices.game.mission.AssignationMission;
import net.prideno.sacrifices.game.production.SupplyType;
import net.prideno.sacrifices.game.stats.StatSet;
import net.prideno.sacrifices.game.stats.StatWrapper;
import net.prideno.sacrifices.utils.collection.CollectionUtils;

public class ProductionEventPool extends EventPool {

	@Override
	public void update(GameWorld world, EventSystem system, float dt) {
	}

	// <editor-fold defaultstate="collapsed" desc="Generic events">
	private static final EventBuilder[][][] genericEvents = {
		{
			{
				(world, e) -> new FindResource(), (world, e) -> new FindMaterial()
			},
			{}
		},
		{
			{
				(world, e) -> new AnimalPoisoning(), (world, e) -> new MammalContamination(),
				(world, e) -> new Parasitism(), (world, e) -> new RatContamination(), (world, e) -> new Sting()
			},
			{}
		}
	};
	// </editor-fold>

	// <editor-fold defaultstate="collapsed" desc="Specific events">
	private static final int Weapons = 4;
	/**
	 * Weapons and Armors are row indices into specificEvents. Rows 0 to 3 are reached through a
	 * work type's ordinal, and rows 4 and 5 through the crafted item kind.
	 */
	private static final int Armors = 5;
	/**
	 * Column 0 of each row holds the EnhancedProduction or ExcellentCraft builder, and column 1
	 * holds the accident and poisoning builders. In genericEvents the first index is that same
	 * column and the second is 0 for outside and 1 for inside; both inside lists are empty.
	 */
	private static final EventBuilder[][][] specificEvents = {
		{
			{ (world, e) -> new EnhancedProduction(SupplyType.Food) },
			{ (world, e) -> new HuntingAccident(), (world, e) -> new AnimalImpact(), (world, e) -> new AnimalBite() }
		},
		{
			{ (world, e) -> new EnhancedProduction(SupplyType.Herbs) },
			{ (world, e) -> new MushroomPoisoning(StatWrapper.Luck), (world, e) -> new FruitPoisoning(StatWrapper.Luck), (world, e) -> new Contagion() }
		},
		{
			{ (world, e) -> new EnhancedProduction(SupplyType.Wood) },
			{ (world, e) -> new AxeAccident(), (world, e) -> new TreeCrush(), (world, e) -> new TreeFall() }
		},
		{
			{ (world, e) -> new EnhancedProduction(SupplyType.Stone) },
			{ (world, e) -> new GalleryCollapse(), (world, e) -> new GasPocket() }
		},
		{
			{ (world, e) -> new ExcellentCraft(ItemType.Weapon) },
			{ (world, e) -> new WorkAccident() }
		},
		{
			{ (world, e) -> new ExcellentCraft(ItemType.Armor) },
			{ (world, e) -> new WorkAccident() }
		}
	};
	// </editor-fold>

	public Event randomPersonalEvent(GameWorld world, Entity character, StatSet stats) {
		// Is character working ?
		Entity assignation = stats.assignation;

		// The assignation entity must carry a Mission component holding an AssignationMission, or
		// the lookup or the cast fails.
		AssignationMission assignmentMission = assignation == null ? null : (AssignationMission) ComponentMappers.Mission.get(assignation).mission;

		// Variables
		boolean outside = false;
		// -1 means no row of specificEvents applies, so only generic builders are drawn.
		int specificMission = -1;

		// Random
		int targetDimension;
		// Even odds between column 0 and column 1 of both tables.
		if (MathUtils.randomBoolean()) {
			targetDimension = 0;
		} else {
			targetDimension = 1;
		}

		Entity assignationCenter = null;

		// Unassigned villagers use their own outside flag and get neither a specific row nor an
		// assignation center.
		if (assignmentMission == null) {
			// Are we outside ?
			outside = stats.outside;
		} else {
			// What kind of mission are we doing ?
			assignationCenter = assignmentMission.getAssignationCenter();

			if (assignmentMission instanceof Work) {
				// Specific to type of work
				int ord = ((Work) assignmentMission).getType().ordinal();
				
				// The ordinal indexes specificEvents directly, so it must stay below 4 to land on
				// a work row rather than a crafting row.
				specificMission = ord;
				
				// Everything is "outside"
				outside = true;
			} else if (assignmentMission instanceof CraftItem) {
				// Specific to crafting
				CraftComponent craft = ComponentMappers.Craft.get(assignationCenter);
				
				// A missing CraftComponent counts as weapon crafting.
				specificMission = (craft != null && craft.type == ItemType.Armor) ? Armors : Weapons;
				
				// Everything is "inside"
				outside = false;
			} else {
				// Other mission kinds keep no specific row and fall back to the generic outside
				// list.
				SacrificesGame.logError("Unable to find specific event for mission " + assignmentMission);
				outside = true;
			}
		}

		// Get specific mission events (if any)
		EventBuilder[] missionSpecs;
		if (specificMission >= 0) {
			missionSpecs = specificEvents[specificMission][targetDimension];
		} else {
			missionSpecs = null;
		}

		// Get generic events (i.e. all events happening at current instant)
		EventBuilder[] genericSpecs = genericEvents[targetDimension][outside ? 0 : 1];

		// Build the chance array
		EventBuilder[] possibleEvents;

		int gTotal = genericSpecs.length, mTotal = missionSpecs == null ? 0 : missionSpecs.length;
		if (mTotal + gTotal <= 0) {
			possibleEvents = genericSpecs;
		} else {
			// Combine both arrays
			possibleEvents = new EventBuilder[gTotal + mTotal];
			// Generic builders come first, then specific ones, and each has an equal chance.
			// Example: armor crafting with column 1 gives an empty inside generic list plus
			// WorkAccident, so WorkAccident is certain.
			if (gTotal > 0) System.arraycopy(genericSpecs, 0, possibleEvents, 0, gTotal);
			if (mTotal > 0) System.arraycopy(missionSpecs, 0, possibleEvents, gTotal, mTotal);
		}

		// Return an event, unassigned
		Event result;
		// Only an unassigned villager who is not outside reaches this, since every other path has
		// at least one builder.
		if (possibleEvents.length == 0) {
			// No event at all
			result = null;
		} else {
			// Get the event
			EventBuilder builder = CollectionUtils.randomElement(possibleEvents);

			// Instantiate it
			result = builder.build(world, character);

			// Link it as in production
			result.target = character;
			// The builder lambdas ignore their arguments, so these links are set here; other stays
			// null for an unassigned villager.
			result.other = assignationCenter;
			result.level = eventRarity();
		}

		return result;
	}
}
