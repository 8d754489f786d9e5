/*
 * Runs timed crafts on every workshop entity: each buffered update takes time off the running
 * recipe at a rate set by the working assignees' stats. When a craft ends it spawns the item,
 * possibly at a lower state, refunds part of the materials and may unlock the next recipe tier.
 * Public calls start, speed up, cancel or recycle crafts, and each settles supplies through the
 * game state. The tmp buffer is shared by getCancellationGain, getAccelerationCost and endCraft,
 * so a value returned from either getter is only good until the next such call.
 */
package net.prideno.sacrifices.game.craft;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

import net.prideno.sacrifices.SacrificesGame;
import net.prideno.sacrifices.core.Translator;
import net.prideno.sacrifices.game.BufferedFastForwardableSystem;
import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.Families;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.ai.missions.CraftItem;
import net.prideno.sacrifices.game.inventory.ItemComponent;
import net.prideno.sacrifices.game.inventory.ItemState;
import net.prideno.sacrifices.game.inventory.ItemTemplate;
import net.prideno.sacrifices.game.inventory.ItemType;
import net.prideno.sacrifices.game.notification.NotificationBuilder;
import net.prideno.sacrifices.game.notification.NotificationScope;
import net.prideno.sacrifices.game.notification.NotificationType;
import net.prideno.sacrifices.game.notification.NotificationWeight;
import net.prideno.sacrifices.game.production.SuppliesComponent;
import net.prideno.sacrifices.game.rarity.Rarity;
import net.prideno.sacrifices.game.stats.GameStateSystem;
import net.prideno.sacrifices.game.stats.PlayerTitle;
import net.prideno.sacrifices.game.stats.StatSet;
import net.prideno.sacrifices.game.stats.StatisticsComponent;
import net.prideno.sacrifices.game.stats.StatsSystem;

public class CraftSystem extends BufferedFastForwardableSystem implements Disposable {

	/**
	 * Share of value kept by recycling, and the cancellation refund once a craft has reached its
	 * end.
	 */
	private static final float RecyclingGainFactor = 0.2f;

	private final StatsSystem skillsSystem;
	private final ImmutableArray<Entity> entities;

	/**
	 * Scratch supplies reused on each call to avoid allocation; callers must copy what they need
	 * before calling again.
	 */
	private final SuppliesComponent tmp = new SuppliesComponent();
	private final SuppliesComponent recyclingGain = new SuppliesComponent();

	public CraftSystem(GameWorld gw, float bufferTime) {
		super(gw, bufferTime);

		skillsSystem = gw.stats;
		entities = gw.getEntities(Families.Craft);
	}

	@Override
	public void updateBuffered(float deltaTime) {
		// For each workshop with a running recipe, subtracts the work done by its mission's
		// assignees in this step; a craft whose mission has no assignees stays paused.
		for (Entity e : entities) {
			CraftComponent cc = ComponentMappers.Craft.get(e);
			Entity crafting = cc.current;

			if (crafting != null) {

				Entity assignation = ComponentMappers.Assignation.get(e).assignation;
				CraftItem mission = (CraftItem) ComponentMappers.Mission.get(assignation).mission;
				Array<Entity> assignees = mission.assignees;

				int amount = assignees.size;

				if (amount != 0) {
					float previousTime = cc.time;
					float workedTime = computeTimeWorked(ComponentMappers.Recipe.get(crafting), deltaTime, assignees);
					float newTime = previousTime - workedTime;

					// Check for craft end
					if (newTime <= 0) {
						endCraft(e, cc, assignees);
					}
					else {

						// Trigger first event if a third of the progress was made
						float finalTime = rarityToCraftTime(ComponentMappers.Recipe.get(crafting).rarity);
						float distanceBefore = finalTime - previousTime;
						float distanceAfter = finalTime - newTime;
						float distance = finalTime / 3f;
						// Fires when elapsed time crosses a third of the full time; for Common,
						// 7200 / 3 = 2400, so going from 4850 left (2350 elapsed) to 4790 left
						// (2410 elapsed) fires once and later steps do not.
						if (distanceBefore < distance && distanceAfter >= distance) {
							game.event.triggerInteractivePersonalEvent(assignees, e);
						}
						// The same crossing also fires a personal event for each assignee.
						if (distanceBefore < distance && distanceAfter >= distance) {
							for (int i = amount - 1 ; i >= 0 ; i--) {
								Entity worker = assignees.get(i);
								game.event.triggerPersonalEvent(worker, e);
							}
						}

						cc.time = newTime;
					}
				}
			}
		}
	}

	@Override
	public void fastForward(float deltaTime) {
		// Passes the whole skipped span to update.
		update(deltaTime);
	}

	@Override
	public void dispose() {
		SacrificesGame game = SacrificesGame.instance;
		Translator td = game.localization;

		GameStateSystem state = this.game.state;
		String mainHeroName = state.getPlayerName();
		PlayerTitle mainHeroTitle = state.getPlayerTitle();

		for (Entity e : entities) {
			Float time = getEstimatedTimeLeft(e);
			if (time == null) continue;

			Entity crafting = ComponentMappers.Craft.get(e).current;
			RecipeComponent recipe = ComponentMappers.Recipe.get(crafting);

			game.trackEvent((long)(time * 1000f) + System.currentTimeMillis(),
					td.format("game.teaser.craft", new Object[] {
							td.titledName(mainHeroName, mainHeroTitle),
							td.itemName(recipe.template, recipe.rarity, recipe.state)}));
		}
	}

	public boolean canAfford(Entity craft) {
		return game.state.canAfford(getCost(craft));
	}

	/**
	 * Returns the recipe entity's own supplies component, not a copy; callers copy it with set
	 * before scaling it.
	 */
	public SuppliesComponent getCost(Entity craft) {
		return ComponentMappers.Supplies.get(craft);
	}

	/**
	 * Refund factor runs linearly from 1 when no work is done down to 0.2 as time left reaches 0:
	 * with half the time left, 0.2 + 0.8 × 0.5 = 0.6 of the cost. Returns an empty result for a
	 * null or idle workshop.
	 */
	public SuppliesComponent getCancellationGain(Entity craft) {
		float factor = 0;

		SuppliesComponent gain = tmp;
		gain.reset();

		if (craft != null) {
			CraftComponent cc = ComponentMappers.Craft.get(craft);
			Entity crafting = cc.current;
			if (crafting != null) {
				factor = Interpolation.linear.apply(RecyclingGainFactor, 1, cc.time / rarityToCraftTime(ComponentMappers.Recipe.get(crafting).rarity));
				gain.set(getCost(crafting));
				gain.scl(factor);
			}
		}

		return gain;
	}
	
	/**
	 * Costs 2 blood for an Epic recipe and 1 for any other; empty if nothing is being crafted.
	 */
	public SuppliesComponent getAccelerationCost(Entity craft) {

		SuppliesComponent gain = tmp;
		gain.reset();

		if (craft != null) {
			Entity crafting = ComponentMappers.Craft.get(craft).current;
			if (crafting != null) {
				gain.blood = ComponentMappers.Recipe.get(crafting).rarity == Rarity.Epic ? 2 : 1;
			}
		}

		return gain;
	}

	/**
	 * Gives back a fifth of each material in the item's template cost, rounded up: a cost of 12
	 * gives ceil(2.4) = 3. Uses its own buffer, separate from tmp.
	 */
	public SuppliesComponent getRecyclingGain(Entity item) {
		ItemComponent data = ComponentMappers.Item.get(item);

		SuppliesComponent gain = recyclingGain;
		gain.reset();

		int [] cost = data.template.cost(data.rarity, data.state);
		gain.commonMaterials = MathUtils.ceil(cost[0] * RecyclingGainFactor);
		gain.uncommonMaterials = MathUtils.ceil(cost[1] * RecyclingGainFactor);
		gain.epicMaterials = MathUtils.ceil(cost[2] * RecyclingGainFactor);

		return gain;
	}

	public void recycle(Entity item) {
		// Recycle the item
		SuppliesComponent gain = getRecyclingGain(item);
		game.state.addSupplies(gain, false, false);

		// Remove it from the game
		game.removeEntity(item);
	}

	public void startCraft(Entity genesis, Entity recipe) {
		startCraft(ComponentMappers.Craft.get(genesis), recipe);
	}

	/**
	 * Sets the remaining time to 0.5 once the blood cost is paid, so the craft ends as soon as
	 * half a second of work accrues; returns false if there is no running craft or the supplies
	 * were not spent.
	 */
	public boolean accelerateCraft(Entity craft) {
		if (craft == null) return false;

		CraftComponent component = ComponentMappers.Craft.get(craft);
		if (component == null || component.current == null) return false;

		SuppliesComponent cost = getAccelerationCost(craft);
		if (game.state.spendSupplies(cost, true)) {
			component.time = 0.5f;
			return true;
		}

		return false;
	}

	/**
	 * Refunds by the cancellation factor before clearing the craft, because the refund reads the
	 * time that resetTime sets to 0.
	 */
	public void cancelCraft(Entity craft) {

		if (craft != null) {

			CraftComponent component = ComponentMappers.Craft.get(craft);

			if (component != null && component.current != null) {

				// Restore resources
				SuppliesComponent gain = getCancellationGain(craft);
				game.state.addSupplies(gain, false, false);

				// Reset craft component
				component.resetTime();
			}
		}
	}

	/**
	 * Linear scan returning the first recipe that matches all three keys, or null.
	 */
	public RecipeComponent findRecipe(ItemTemplate template, Rarity rarity, ItemState state) {
		for (Entity entity : game.getEntities(Families.Recipe)) {
			RecipeComponent recipe = ComponentMappers.Recipe.get(entity);
			if (recipe.template == template && recipe.rarity == rarity && recipe.state == state) {
				return recipe;
			}
		}
		return null;
	}

	/**
	 * Since the work done grows linearly with the time span, total² / worked equals time left
	 * divided by the work rate per second: 7200 left at a rate of 0.4446 gives about 16194
	 * seconds. Returns null when idle, unstaffed or when no assignee can work.
	 */
	public Float getEstimatedTimeLeft(Entity craft) {
		CraftComponent craftComponent = ComponentMappers.Craft.get(craft);
		Entity crafting = craftComponent.current;

		if (crafting == null) return null;

		Entity assignationEntity = ComponentMappers.Assignation.get(craft).assignation;
		CraftItem mission = (CraftItem) ComponentMappers.Mission.get(assignationEntity).mission;

		Array<Entity> assignees = mission.assignees;
		if (assignees.size == 0) return null;

		float total = craftComponent.time;
		float worked = computeTimeWorked(ComponentMappers.Recipe.get(crafting), total, assignees);
		if (worked <= 0) return null;

		return total * total / worked;
	}

	/**
	 * Only assignees whose stats allow work count; weapons use strength and others dexterity. One
	 * worker with stat 10 and speed 10 gives 0.0342 × (7 + 3 + 3) = 0.4446 per second, and no able
	 * worker gives 0.
	 */
	private float computeTimeWorked(RecipeComponent recipe, float deltaTime, Array<Entity> assignees) {
		int amount = 0;
		int statSum = 0;

		int stat = 0;
		int speedSum = 0;

		boolean weapon = recipe.template.type == ItemType.Weapon;

		for (Entity assignee : assignees) {
			StatSet stats = skillsSystem.getStats(assignee);
			if (stats.canWork) {
				stat = weapon ? stats.strength : stats.dexterity;
				statSum += stat;
				speedSum += stats.speed;
				amount++;
			}
		}

		return 0.0342f * (amount * 7 + statSum * 0.3f + speedSum * 0.3f) * deltaTime;
	}

	/**
	 * A time above 0 means a craft is already running; the recipe only becomes current after its
	 * supplies are spent.
	 */
	private void startCraft(CraftComponent craftComponent, Entity craft) {
		// Can craft only if not already doing so
		if (craftComponent.time > 0) return;

		// Try spending resources
		SuppliesComponent cost = getCost(craft);
		if (game.state.spendSupplies(cost, true)) {
			craftComponent.current = craft;
			craftComponent.time = rarityToCraftTime(ComponentMappers.Recipe.get(craft).rarity);
		}
	}

	/**
	 * Full craft time in seconds: 2 hours for Common, 4 for Uncommon, 12 for Epic, and 2 for any
	 * other rarity.
	 */
	private float rarityToCraftTime(Rarity craftRarity) {
		float finalTime;
		switch (craftRarity) {
		case Common:
			finalTime = 2 * 3600;
			break;
		case Uncommon:
			finalTime = 4 * 3600;
			break;
		case Epic:
			finalTime = 12 * 3600;
			break;
		default:
			finalTime = 2 * 3600;
		}
		return finalTime;
	}

	private void endCraft(Entity e, CraftComponent cc, Array<Entity> assignees) {
		// End crafting
		RecipeComponent crafting = ComponentMappers.Recipe.get(cc.current);

		Rarity rarity = crafting.rarity;
		ItemState state = crafting.state;
		ItemTemplate template = crafting.template;
		ItemType type = template.type;

		// Look for next recipe
		RecipeComponent next = nextRecipe(crafting);
		// Only a next tier that exists and is still locked can be unlocked by this craft.
		boolean checkUnlock = next != null && next.locked;
		float baseChance = 0;
		boolean weapon = false;

		if (checkUnlock) {
			checkUnlock = true;
			// Base unlock chance in percent, lower for higher rarity and state ordinals: ordinals
			// 1 and 0 give 50 − 15 − 0 = 35.
			baseChance = 50 - rarity.ordinal() * 15 - state.ordinal() * 5;

			if (type == ItemType.Weapon) {
				checkUnlock = true;
				weapon = true;
			}
		}

		// Luck terms add, screw-up chances add into one probability, and material factors
		// multiply: two workers at 0.9 give 0.81.
		float totalLuck = 0;
		float totalScrewUpChance = 0;
		float totalMaterialSaving = 1;
		for (Entity assignee : assignees) {
			if (assignee != null) {
				StatSet stats = skillsSystem.getStats(assignee);
				if (checkUnlock) {
					// Add luck modifiers
					totalLuck += stats.luck + (weapon ? stats.strength : stats.dexterity);
				}
				// Add screw up chance modifiers
				totalScrewUpChance += stats.craftScrewupChance;
				// Add saved material consumption bonus
				totalMaterialSaving *= stats.craftMaterialConsumption;
			}
		}

		// Is screw up chance in effect
		if (state != ItemState.Worn && totalScrewUpChance > 0 && MathUtils.randomBoolean(totalScrewUpChance)) {
			// Screw item up
			switch (state) {
			case Improved:
				state = ItemState.Normal;
				break;
			case Normal:
				state = ItemState.Worn;
				break;
			default:
				break;
			}
		}

		// Can we refund part of the materials?
		if (totalMaterialSaving < 1) {
			SuppliesComponent cost = getCost(cc.current);
			tmp.set(cost);
			tmp.scl(1 - totalMaterialSaving);
			game.state.addSupplies(tmp, false, false);
		}

		// Spawn new item
		game.entityFactory.createItem(rarity, state, template);

		StatisticsComponent statComponent = game.statistics.getStatistics();
		switch (template.type) {
		case Armor:
			statComponent.armorsCrafted++;
			break;
		case Weapon:
			statComponent.weaponsCrafted++;
			break;
		default:
			break;
		}

		// Craft ended
		cc.resetTime();

		// Unlock next recipe?
		Object[] addInfos = new Object[6];
		addInfos[0] = template;
		addInfos[1] = rarity;
		addInfos[2] = state;
		// Luck and the chosen stat add one percentage point each to the base chance. Without an
		// unlock, slots 3 to 5 of the payload stay null.
		if (checkUnlock && MathUtils.randomBoolean(baseChance * 0.01f + totalLuck * 0.01f)) {
			unlockRecipe(next);

			addInfos[3] = next.template;
			addInfos[4] = next.rarity;
			addInfos[5] = next.state;
		}

		// Notification
		game.notification.submitNotification(NotificationBuilder.begin(NotificationType.CraftEnded)
				.weight(NotificationWeight.Light)
				.target(e)
				.scope(NotificationScope.GlobalTemporary)
				.end());

		game.notification.submitNotification(NotificationBuilder.begin(NotificationType.CraftEndedAct)
				.weight(NotificationWeight.Light)
				.target(e)
				.scope(NotificationScope.LocalPermanent)
				.payload(addInfos)
				.end());
	}

	/**
	 * Normal leads to Improved, Improved has no next tier, and any other state leads to Normal.
	 */
	private RecipeComponent nextRecipe(RecipeComponent recipe) {

		ItemState nextState = null;
		switch (recipe.state) {
		case Normal:
			nextState = ItemState.Improved;
			break;
		case Improved:
			return null;
		default:
			nextState = ItemState.Normal;
			break;
		}

		return findRecipe(recipe.template, recipe.rarity, nextState);
	}

	/**
	 * Matches on the template's item type rather than a single template, so every recipe of that
	 * type, rarity and state is unlocked.
	 */
	public void unlockRecipes(ItemType type, Rarity rarity, ItemState state) {
		for (Entity entity : game.getEntities(Families.Recipe)) {
			RecipeComponent r = ComponentMappers.Recipe.get(entity);

			if (r.template.type == type && r.rarity == rarity && r.state == state) {
				unlockRecipe(r);
			}
		}
	}

	private void unlockRecipe(RecipeComponent recipe) {
		recipe.locked = false;
	}
}
