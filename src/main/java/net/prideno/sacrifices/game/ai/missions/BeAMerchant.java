/*
 * Runs one merchant entity through a state machine: Come, then Wait, then Accept or Deny, then
 * Leave. Each state has its own task from createTask. update moves to the next state only when
 * that task reports Succeeded, and each move goes through setState. While waiting, the merchant
 * keeps a global notification alive and spends a time budget; when the budget runs out, it
 * switches to Deny. The mission saves as a Definition that holds the state and a hidden entity id,
 * and is rebuilt from it.
 */
package net.prideno.sacrifices.game.ai.missions;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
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
import net.prideno.sacrifices.game.mission.Mission;
import net.prideno.sacrifices.game.mission.MissionDefinition;
import net.prideno.sacrifices.game.mission.MissionStatus;
import net.prideno.sacrifices.game.mission.PersistentMission;
import net.prideno.sacrifices.game.mission.TaskMission;
import net.prideno.sacrifices.game.mission.task.Task;
import net.prideno.sacrifices.game.mission.task.TaskStatus;
import net.prideno.sacrifices.game.notification.NotificationBuilder;
import net.prideno.sacrifices.game.notification.NotificationScope;
import net.prideno.sacrifices.game.notification.NotificationType;
import net.prideno.sacrifices.game.notification.NotificationWeight;
import net.prideno.sacrifices.game.physics.SteerableComponent;

public class BeAMerchant extends TaskMission implements PersistentMission {

	final Entity merchant;
	MerchantState state;
	/**
	 * Wait budget, starting at 300 and reduced only in the Wait branch of update. Definition does
	 * not store it, so a rebuilt mission starts again from 300.
	 */
	float time;
	
	public BeAMerchant(Entity merchant) {
		super(1);
		this.merchant = merchant;
		this.state = MerchantState.Come;
		this.time = 300f;
	}

	@Override
	public float priority(GameWorld game, Entity e) {
		return 5000f;
	}
	
	@Override
	public boolean canApply(GameWorld game, Entity e) {
		return e == merchant;
	}
	
	public float getTimeRemaining() {
		return time;
	}
	
	@Override
	public void enter(GameWorld game, Entity e) {
		// The notification starts at Light weight. The Wait branch of update raises it to Medium.
		super.enter(game, e);

		// Notify interested players that a merchant has arrived
		game.notification.updateOrSubmitNotification(NotificationBuilder.begin(NotificationType.Merchant)
				.weight(NotificationWeight.Light).target(merchant).scope(NotificationScope.GlobalPermanent).end());
	}

	public MerchantState getState() {
		return state;
	}
	
	/**
	 * Every state change, whether from update or from outside, comes through here and calls
	 * refreshTask for the merchant.
	 */
	public void setState(GameWorld game, MerchantState state) {
		this.state = state;
		refreshTask(game, merchant);
	}
	
	@Override
	protected Task createTask(GameWorld game, Entity e) {
		final Task t;
		
		switch (state) {
		case Wait:
			// Wait for interaction
			t = Tasks.success(Tasks.stance(e, Stances.merchantSell()));
			break;

		case Accept:
		// Accept and Deny share the same amazed stance. update then sends both to Leave.
		case Deny:
			t = Tasks.success(Tasks.stance(e, Stances.amazed()));
			break;

		case Leave:
			// Leave
			Vector2 exit;
			SteerableComponent sc = ComponentMappers.Steerable.get(e);
			// Without a steerable component there is no position to measure from, so a random exit
			// replaces the closest one.
			if (sc == null) {
				exit = game.physics.getRandomExit();
			}
			else {
				exit = game.physics.getClosestExit(sc.steerable.getPosition());
			}
			float exitX = exit.x;
			float exitY = exit.y;
			t = Tasks.sequence()
				// Walk to exit
				.then(Tasks.stance(e, Stances.walk(game))).then(Tasks.go(game, e, exitX, exitY, 0.20f))
				// And disappear
				.then(Tasks.freeze(e, TaskStatus.Success));
			break;

		default:
			Entity forum = game.getFirstEntity(Families.Forum);
			// With no forum entity, an error is logged and a waiting task is built. The state
			// stays Come.
			if (forum == null) {
				SacrificesGame.logError("No forum found for " + this + ", waiting");
				t = Tasks.waitSome(game, e, this, 1);
				break;
			}

			ObjectMap<String, Vector3> loc = ComponentMappers.Building.get(forum).positioning;
			Vector3 entry = loc.get("Entry_loc9"), evt = loc.get("Event_loc9");
			float eventX, eventY, entryX, entryY;
			// If the forum lacks either named location, both points become the world center moved
			// 2 down in y. For example, center (10,10) gives (10,8) for both.
			if (entry == null || evt == null) {
				SacrificesGame.logError("No location found for " + this + ", go center");
				Vector2 wc = game.physics.getWorldCenter();
				eventX = wc.x; eventY = wc.y - 2;
				entryX = eventX; entryY = eventY;
			}
			else {
				// The event point is jittered by up to 0.5 on each axis. For example, (4,6) can
				// become anywhere from (3.5,5.5) to (4.5,6.5). The entry point is used exactly.
				eventX = evt.x + MathUtils.random(-0.5f, 0.5f);
				eventY = evt.y + MathUtils.random(-0.5f, 0.5f);
				entryX = entry.x;
				entryY = entry.y;
			}

			// Come
			t = Tasks.sequence()
					// Go to the forum
					.then(Tasks.stance(e, Stances.walk(game))).then(Tasks.go(game, e, entryX, entryY, 0.25f))
					// Go inside
					.then(Tasks.goNoCollision(e, eventX, eventY, 0.25f)).then(Tasks.teleportTo(e, eventX, eventY))
					// Face the forum
					.then(Tasks.face(e, forum));
			break;
		}
		
		return t;
	}

	@Override
	public MissionStatus update(final GameWorld game, float dt) {
		MissionStatus ret = null;
		
		if (merchant == null) {
			ret = MissionStatus.Failed;
		}
		else {
			// Once the entity no longer has a merchant component, the mission ends with Succeeded.
			if (ComponentMappers.Merchant.get(merchant) == null) {
				ret = MissionStatus.Succeeded;
			}
			else {
				// Any status other than Succeeded leaves the state as it is, and the mission still
				// reports Ongoing.
				MissionStatus superStatus = super.update(game, dt);
				
				if (superStatus == MissionStatus.Succeeded) {
					switch (state) {
					case Come:
						setState(game, MerchantState.Wait);
						break;

					case Wait:
						// Keep notifying interested players while the merchant waits
						game.notification.updateOrSubmitNotification(NotificationBuilder.begin(NotificationType.Merchant)
								.weight(NotificationWeight.Medium).target(merchant).scope(NotificationScope.GlobalPermanent).end());
						// time drops by dt on each update in which the Wait task reports
						// Succeeded. For example, with dt 0.5 it takes 600 such updates to reach 0
						// and switch to Deny.
						time -= dt;
						if (time <= 0) {
							setState(game, MerchantState.Deny);
						}
						break;

					case Accept:
					case Deny:
						setState(game, MerchantState.Leave);
						break;

					case Leave:
						// Remove
						Gdx.app.postRunnable(new Runnable() {
							@Override
							public void run() {
								game.removeEntity(merchant);
							}
						});
						break;
					default:
						break;
					}
				}
				ret = MissionStatus.Ongoing;
			}
		}
		
		return ret;
	}
	
	@Override
	public String translationKey() {
		return null;
	}
	
	@Override
	public String toString() {
		return super.toString() + " (" + state + ")";
	}
	
	@Override
	public MissionDefinition toDefinition(EntityHider hider) {
		return new Definition(this, hider);
	}
	
	public enum MerchantState {
		Come,
		Wait,
		Accept,
		Deny,
		Leave
	}

	/**
	 * Saved form of the mission. It holds the state and the merchant as an id from the
	 * EntityHider; the wait budget is not stored.
	 */
	public static class Definition extends TaskMissionDefinition {

		@Deprecated public boolean emitted;

		public MerchantState state;
		public int merchant;
		
		public Definition() {}
		
		public Definition(BeAMerchant mission, EntityHider hider) {
			super(mission);
			this.state = mission.state;
			this.merchant = hider.hide(mission.merchant);
		}
		
		@Override
		public Mission build(EntitySeeker seeker) {
			// The id is turned back into an entity through the EntitySeeker. Every state except
			// Wait is restored as it was.
			BeAMerchant mission = new BeAMerchant(seeker.seek(merchant));
			// A waiting merchant is sent back to the forum and waits again once arrived
			mission.state = (state == MerchantState.Wait) ? MerchantState.Come : state;
			return mission;
		}
	}
}
