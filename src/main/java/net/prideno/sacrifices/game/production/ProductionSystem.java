/*
 * Advances resource production for each entity in the Production family. Each producer keeps a
 * cycle timer in its ProductionComponent, and while its Work mission has assignees the timer grows
 * and supplies are credited in proportion to elapsed time. Every new time goes through setTime,
 * which maps it to a RunState band and runs that band's act only when the band changes. Unless
 * Rationalism is unlocked, a finished cycle parks the timer at -1 (Waiting), which ordinary
 * updates cannot leave; within this class only the public forced setTime restarts it.
 */
package net.prideno.sacrifices.game.production;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;

import net.prideno.sacrifices.game.BufferedFastForwardableSystem;
import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.Families;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.ai.missions.Work;
import net.prideno.sacrifices.game.notification.NotificationBuilder;
import net.prideno.sacrifices.game.notification.NotificationScope;
import net.prideno.sacrifices.game.notification.NotificationType;
import net.prideno.sacrifices.game.notification.NotificationWeight;
import net.prideno.sacrifices.game.stats.StatSet;
import net.prideno.sacrifices.game.stats.StatWrapper;
import net.prideno.sacrifices.game.stats.StatsSystem;
import net.prideno.sacrifices.game.tech.Technology;
import net.prideno.sacrifices.game.totem.TotemDance;

public class ProductionSystem extends BufferedFastForwardableSystem {

	private final StatsSystem skillsSystem;
	private final ImmutableArray<Entity> entities;

	public ProductionSystem(GameWorld game, float frequency) {
		super(game, frequency);

		this.skillsSystem = game.stats;
		this.entities = game.getEntities(Families.Production);
	}

	@Override
	public void updateBuffered(float deltaTime) {
		for (Entity entity : entities) {
			updateEntity(entity, deltaTime);
		}
	}

	/**
	 * Each entity advances at most to the end of its current cycle, in steps of a sixth of the
	 * cycle, which is no wider than the narrowest bands. Example: cycle 60, time 10, deltaTime 100
	 * gives rest 50 and five updates of 10; the other 50 seconds are not applied in this call.
	 */
	@Override
	public void fastForward(float deltaTime) {
		// Only draw a small fraction of time for each production computation,
		// this permits reactivity to task assignment, amongst other things
		for (Entity entity : entities) {
			ProductionComponent production = ComponentMappers.Production.get(entity);
			float cycle = production.type.cycleTime();
			float rest = Math.min(cycle - production.time, deltaTime);

			float fraction = cycle / 6f;
			while (rest > 0f) {

				if (rest > fraction) {
					rest -= fraction;
					updateEntity(entity, fraction);
				}
				else {
					updateEntity(entity, rest);
					rest = 0f;
				}
			}
		}
	}

	/**
	 * Forced variant: it skips the Waiting and Rationalism check, so it can restart a parked
	 * producer, and a move from Waiting into FirstThird then starts a new cycle.
	 */
	public void setTime(Entity entity, float newTime) {
		ProductionComponent production = ComponentMappers.Production.get(entity);

		Entity target = ComponentMappers.Assignation.get(entity).assignation;
		Work work = (Work) ComponentMappers.Mission.get(target).mission;

		setTime(entity, production, work, newTime, true);// force
	}

	private void setTime(Entity entity, ProductionComponent production, Work work, float newTime) {
		setTime(entity, production, work, newTime, false);
	}

	/**
	 * Only the destination band's act runs, so a jump across several bands skips the acts in
	 * between.
	 */
	private void setTime(Entity entity, ProductionComponent production, Work work, float newTime, boolean forceSet) {
		float oldTime = production.time;
		float cycle = production.type.cycleTime();
		RunState oldState = RunState.computeState(oldTime, cycle);

		if (forceSet || oldState != RunState.Waiting || game.technology.isUnlocked(Technology.Rationalism)) {
			production.time = newTime;

			RunState newState = RunState.computeState(newTime, cycle);

			if (oldState != newState) {
				newState.act(game, this, entity, production, work, oldState);
			}
		}
	}

	private void updateEntity(Entity entity, float deltaTime) {
		ProductionComponent production = ComponentMappers.Production.get(entity);

		float time = production.time;

		Entity target = ComponentMappers.Assignation.get(entity).assignation;
		Work work = (Work) ComponentMappers.Mission.get(target).mission;

		Array<Entity> assignees = work.assignees;
		int assigneesSize = assignees.size;

		if (assigneesSize == 0) {
			if (time > 0) {
				// Reset the cycle when nobody is assigned anymore
				Array<Entity> assigneds = work.getAssigneds();
				boolean anyAssigned = false;
				for (int i = 0, n = assigneds.size;i < n;i++) {
					if (assigneds.get(i) != null) {
						anyAssigned = true;
						break;
					}
				}
				// The reset needs both an empty assignees list and no non-null entry in
				// getAssigneds. It writes the field directly, so no act runs.
				if (!anyAssigned) {
					production.time = 0;
				}
			}
		}
		else {

			// Get max time, used to determinate progress
			float maxTime = production.type.cycleTime();

			// Add to production only if this worker went back to work
			if (time >= 0) {

				// Compute current production value
				float production5 = computeProduction(production, assignees);

				// Actually add computed supplies to civilization storage
				float delta = production5 * (deltaTime / maxTime);
				// Supplies are credited only while time is non-negative, so a Waiting producer
				// yields nothing. A full cycle credits the computed production once, e.g. 12 over
				// a 60-second cycle is 1 per 5-second update.
				production.currentProduction += delta;
				production.type.addProduction(game, delta);
			}

			// Finally add delta time to timer
			float newTime = time + deltaTime;
			// Passing the cycle end wraps the time (cycle 30, time 29, delta 2 gives 1), which
			// moves from LastThird into FirstThird and triggers its act.
			setTime(
				entity,
				production,
				work,
				(newTime > maxTime ? newTime - maxTime : newTime)
			);

		}
	}

	/**
	 * Computes current production based on given assignees.
	 * @param assignees list of assignees to take into account
	 * @return the production
	 */
	private float computeProduction(ProductionComponent component, Array<Entity> assignees) {

		final StatWrapper gatherer = component.type.skill();

		float baseValue = 0f;
		int worked = 0, gatheringSpeed = 0, totalGatheringValue = 0, n = assignees.size;

		for (int i=0;i<n;++i) {
			Entity assignee = assignees.get(i);
			if (assignee != null) {
				StatSet stats = skillsSystem.getStats(assignee);
				if (stats.canWork) {
					totalGatheringValue += gatherer.value(stats);
					gatheringSpeed += stats.speed;
					worked++;
				}
			}
		}

		// Only assignees whose stats allow work count. Example: 3 workers with gathering values
		// summing 240 and speeds summing 500 give 3/3 + sqrt(240/60) * (500/1000 + 1) = 4.
		if (totalGatheringValue > 0) {
			// A third of the number of working assignees
			float meanScore = worked / 3.0f;
			// Plus an amount based on total gathering score,
			// also factored by gathering speeds
			float gatherAffect = (float) Math.sqrt(totalGatheringValue / 60.0f) * (gatheringSpeed / 1000f + 1f);
			baseValue = meanScore + gatherAffect;
		}
		else {
			// Else, it only depends on the number of working assignees
			baseValue = worked / 3.0f;
		}

		float value = baseValue * (component.type.productionBase() * levelCoefficient(component.level));

		// Consider gathering dances currently running
		int dance = game.totem.getCurrentDances().get(TotemDance.Resources, 0);
		// A Resources dance of 20 scales the value by 1.2.
		return dance > 0 ? (value * (dance / 100f + 1f)) : value;
	}

	/**
	 * Level 2 gives 1.25 and level 3 gives 1.5625; any other level gives 1.
	 */
	private static float levelCoefficient(int level) {
		switch (level) {
			case 2:
				return 1.25f;
			case 3:
				return 1.25f * 1.25f;
			default:
				return 1.0f;
		}
	}

	/**
	 * Notifies only when the finished cycle produced something, then clears the accumulator and
	 * sends the workers back outside.
	 */
	private void newCycle(Entity entity, ProductionComponent production, Work work) {
		float currentProduction = production.currentProduction;
		production.currentProduction = 0;

		if (currentProduction > 0f) {
			this.game.notification.submitNotification(
				NotificationBuilder
					.begin(productionTypeToNotificationType(production.type))
					.weight(NotificationWeight.Light)
					.target(entity)
					.scope(NotificationScope.LocalTemporary)
					.end()
				);
		}

		work.setState(game, Work.State.WorkOutside);
	}

	private NotificationType productionTypeToNotificationType(SupplyType type) {
		switch (type) {
		case Food:
			return NotificationType.FoodProduction;
		case Herbs:
			return NotificationType.HerbsProduction;
		case Stone:
			return NotificationType.StoneProduction;
		case Wood:
			return NotificationType.WoodProduction;
		default:
			// Only these four supply types have a notification, so any other type that produced
			// during a cycle throws here.
			throw new GdxRuntimeException("No notification type for supply " + type);
		}
	}

	private static enum RunState {
		FirstThird {
			@Override
			final void act(GameWorld game, ProductionSystem system, Entity entity, ProductionComponent production, Work work, RunState oldState) {
				// Start new cycle only if coming from waiting state
				if (oldState == Waiting || game.technology.isUnlocked(Technology.Rationalism)) {
					// The setTime(0) stays inside FirstThird, so it runs no further act; with
					// Rationalism it also drops any wrapped remainder.
					system.newCycle(entity, production, work);
					system.setTime(entity, production, work, 0);
				}
				else {
					// set waiting
					system.setTime(entity, production, work, -1);
					// The producer is parked at -1 and its workers wait, and two notifications,
					// one global and temporary and one local and permanent, announce it.
					work.setState(game, Work.State.Wait);
					// Notifiy
					game.notification.submitNotification(
						NotificationBuilder.begin(NotificationType.ProductionWaiting)
						.weight(NotificationWeight.Light)
						.target(entity)
						.scope(NotificationScope.GlobalTemporary)
						.end()
					);
					game.notification.submitNotification(
						NotificationBuilder.begin(NotificationType.ProductionWaitingAct)
						.weight(NotificationWeight.Light)
						.target(entity)
						.scope(NotificationScope.LocalPermanent)
						.end()
					);
				}
			}
		},
		SecondThirdFirstHalf {
			@Override
			final void act(GameWorld game, ProductionSystem system, Entity entity, ProductionComponent production, Work work, RunState oldState) {
				// Trigger events
				Array<Entity> assignees = work.assignees;
				game.event.triggerInteractivePersonalEvent(assignees, entity);
			}
		},
		SecondThirdLastHalf {
			@Override
			final void act(GameWorld game, ProductionSystem system, Entity entity, ProductionComponent production, Work work, RunState oldState) {
				// Set inside work state
				work.setState(game, Work.State.WorkInside);
			}
		},
		LastThird {
			@Override
			final void act(GameWorld game, ProductionSystem system, Entity entity, ProductionComponent production, Work work, RunState oldState) {
				// Trigger events
				Array<Entity> assignees = work.assignees;
				// Backward enumeration
				for (int i=assignees.size-1;i>=0;i--) {
					Entity assignee = assignees.get(i);

					// Trigger a personal event for this assignee
					game.event.triggerPersonalEvent(assignee, entity);
				}
			}
		},
		/**
		 * Entering Waiting needs no act, because FirstThird.act sets -1 and handles the work state
		 * and notifications itself.
		 */
		Waiting {
			@Override
			final void act(GameWorld game, ProductionSystem system, Entity entity, ProductionComponent production, Work work, RunState oldState) {
				// NOP
			}
		};

		abstract void act(GameWorld game, ProductionSystem system, Entity entity, ProductionComponent production, Work work, RunState oldState);

		/**
		 * Determinates the run state of an entity given its time and max time. 
		 * @param time time (seconds)
		 * @param maxTime max time (seconds)
		 * @return a {@link RunState}
		 */
		static RunState computeState(float time, float maxTime) {
			// With a 60-second cycle: negative is Waiting, 0 to under 20 is FirstThird, 20 to
			// under 30 is SecondThirdFirstHalf, 30 to under 40 is SecondThirdLastHalf, and 40 or
			// more is LastThird.
			if (time < 0) {
				return RunState.Waiting;
			}
			else if (time < maxTime / 3f) {
				return RunState.FirstThird;
			}
			else if (time < maxTime / 2f) {
				return RunState.SecondThirdFirstHalf;
			}
			else if (time < maxTime * 2f / 3f) {
				return RunState.SecondThirdLastHalf;
			}
			else {
				return RunState.LastThird;
			}
		}
	}
}
