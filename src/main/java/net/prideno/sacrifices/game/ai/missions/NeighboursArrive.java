/*
 * Walks each neighbour entity to the forum. When the task reports success, it throws one
 * NeighboursChoice prayer event and submits a notification for it. The first assignee waits at the
 * event spot, and the others sit at random offsets around it. prayerEmitted goes into the
 * Definition, so a restored mission does not throw the event again. update always returns Ongoing.
 */
package net.prideno.sacrifices.game.ai.missions;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.ObjectMap;

import net.prideno.sacrifices.SacrificesGame;
import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.EntityHider;
import net.prideno.sacrifices.game.EntitySeeker;
import net.prideno.sacrifices.game.Families;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.ai.stances.Stances;
import net.prideno.sacrifices.game.ai.tasks.Tasks;
import net.prideno.sacrifices.game.event.interactiveprayer.content.special.NeighboursChoice;
import net.prideno.sacrifices.game.mission.Mission;
import net.prideno.sacrifices.game.mission.MissionDefinition;
import net.prideno.sacrifices.game.mission.MissionStatus;
import net.prideno.sacrifices.game.mission.PersistentMission;
import net.prideno.sacrifices.game.mission.TaskMission;
import net.prideno.sacrifices.game.mission.stance.StanceBuilder;
import net.prideno.sacrifices.game.mission.task.Task;
import net.prideno.sacrifices.game.notification.NotificationBuilder;
import net.prideno.sacrifices.game.notification.NotificationScope;
import net.prideno.sacrifices.game.notification.NotificationType;
import net.prideno.sacrifices.game.notification.NotificationWeight;

public class NeighboursArrive extends TaskMission implements PersistentMission {
	
	/**
	 * Set once the event is thrown, so later Succeeded updates do not throw it a second time.
	 */
	boolean prayerEmitted = false;

	public NeighboursArrive() {
		super(Integer.MAX_VALUE);
	}

	@Override
	public float priority(GameWorld game, Entity entity) {
		// A fixed high priority for every neighbour; canApply limits which entities it applies to.
		return 5000f;
	}

	@Override
	public boolean canApply(GameWorld game, Entity entity) {
		return ComponentMappers.Neighbour.has(entity);
	}
	
	@Override
	protected Task createTask(GameWorld game, Entity entity) {
		// Get the forum
		Entity forum = game.getFirstEntity(Families.Forum);
		if (forum == null) {
			SacrificesGame.logError("No forum found for " + this + ", waiting");
			return Tasks.waitSome(game, entity, this, 1f);
		}
		
		ObjectMap<String, Vector3> bc = ComponentMappers.Building.get(forum).positioning;
		// The entry location is where pathfinding leads; the event location is the final spot.
		Vector3 v = bc.get("Entry_loc9");
		Vector3 w = bc.get("Event_loc9");
		
		if (v == null || w == null) {
			SacrificesGame.logError("No location found for " + this + ", waiting");
			return Tasks.waitSome(game, entity, this, 1f);
		}

		// Identity lookup; only the assignee at index 0 takes the waiting role.
		boolean first = assignees.indexOf(entity, true) == 0;
		
		float x = w.x;
		float y = w.y;
		
		StanceBuilder stance;
		if (first) {
			stance = Stances.neighbourAwait();
		} else {
			// Each axis moves by up to 0.8, so an event spot at (10, 4) can seat someone at (10.5,
			// 3.3).
			x = x + MathUtils.random(-.8f, .8f);
			y = y + MathUtils.random(-.8f, .8f);
			stance = Stances.idleSit();
		}
		
		// go pathfinds to the entry, goNoCollision walks on to the spot, teleportTo snaps onto it
		// exactly, and the entity then faces the forum; the last stance is wrapped in
		// Tasks.success.
		return Tasks.sequence()
				.then(Tasks.stance(entity, Stances.walk(game)))
				.then(Tasks.go(game, entity, v.x, v.y, 0.25f))
				.then(Tasks.goNoCollision(entity, x, y, 0.25f))
				.then(Tasks.teleportTo(entity, x, y))
				.then(Tasks.face(entity, forum))
				.then(Tasks.success(Tasks.stance(entity, stance)));
	}

	@Override
	public MissionStatus update(GameWorld game, float ms) {
		// Only Succeeded triggers the event; any other status just falls through.
		MissionStatus taskStatus = super.update(game, ms);

		switch (taskStatus) {
		case Succeeded:
			// The neighbours are here
			if (!prayerEmitted) {
				NeighboursChoice nc = new NeighboursChoice();
				nc.target = assignees.first(); // has precedence over other neighbours, if any
				// The returned prayer entity's Id becomes the notification payload.
				Entity prayer = game.event.throwEvent(nc);

				// The weight comes from the event's level, and the notification gets both a global
				// and a local permanent scope.
				game.notification.submitNotification(NotificationBuilder.begin(NotificationType.InteractivePrayerMission).weight(NotificationWeight.fromRarity(nc.level))
						.target(nc.target).payload(ComponentMappers.Id.get(prayer).id).scope(NotificationScope.GlobalPermanent).scope(NotificationScope.LocalPermanent).end());
				prayerEmitted = true;
			}
			
			break;
		default:
			break;
		}
		
		// Always Ongoing, whatever the task's status.
		return MissionStatus.Ongoing;
	}

	@Override
	public String translationKey() {
		return "neighbourarrive";
	}

	@Override
	public MissionDefinition toDefinition(EntityHider hider) {
		return new Definition(this, hider);
	}
	
	/**
	 * Saves the emitted flag together with what TaskMissionDefinition records; build ignores the
	 * lookup and makes a new mission that carries only that flag.
	 */
	public static class Definition extends TaskMissionDefinition {
		
		public boolean emitted;
		
		public Definition() {}
		
		public Definition(NeighboursArrive na, EntityHider hider) {
			super(na);
			emitted = na.prayerEmitted;
		}
		
		@Override
		public Mission build(EntitySeeker lookup) {
			NeighboursArrive na = new NeighboursArrive();
			na.prayerEmitted = emitted;
			return na;
		}
		
	}

}
