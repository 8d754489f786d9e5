/*
 * Runs up to three dancers around a totem. Each dancer walks to the totem's cell, then at the same
 * time takes a dance stance and joins a triangle formation, which is turned a little around the
 * totem on every update. update watches the totem's dance type and the number of filled dancer
 * slots; when either changes, it replaces the spatial music attached to the totem. Adding or
 * removing an assignee rebuilds every task, and so does a dance change while the formation exists.
 * Definition saves the totem and the dancer slots as hidden ids, and build restores them through
 * an EntitySeeker.
 */
package net.prideno.sacrifices.game.ai.missions;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.ai.fma.FormationPattern;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.StringBuilder;

import net.prideno.sacrifices.SacrificesGame;
import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.EntityHider;
import net.prideno.sacrifices.game.EntitySeeker;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.ai.formation.TriangleFormationPattern;
import net.prideno.sacrifices.game.ai.stances.Stances;
import net.prideno.sacrifices.game.ai.tasks.TakeStance;
import net.prideno.sacrifices.game.ai.tasks.Tasks;
import net.prideno.sacrifices.game.construction.BuildingComponent;
import net.prideno.sacrifices.game.mission.AssignationMission;
import net.prideno.sacrifices.game.mission.FormationTaskMission;
import net.prideno.sacrifices.game.mission.Mission;
import net.prideno.sacrifices.game.mission.MissionDefinition;
import net.prideno.sacrifices.game.mission.MissionStatus;
import net.prideno.sacrifices.game.mission.PersistentMission;
import net.prideno.sacrifices.game.mission.TaskMission;
import net.prideno.sacrifices.game.mission.task.Task;
import net.prideno.sacrifices.game.physics.SteerableComponent;
import net.prideno.sacrifices.game.rendering.SoundSystem;
import net.prideno.sacrifices.game.totem.TotemComponent;
import net.prideno.sacrifices.game.totem.TotemDance;

/**
 * Mission telling an entity to dance around a totem.
 *
 */
public class DanceAroundTotem extends FormationTaskMission implements AssignationMission, PersistentMission {

	// Who participated in the dance
	private final Array<Entity> officialDancers;

	// Entity considered as the community rallying point
	private final Entity totem;

	// Previous official team size, to automatically refresh when this count changes
	private int lastOfficialCount;

	// Previous totem dance type
	private TotemDance type;

	// Formation rotation speed
	private float rotationSpeed;

	// Reused to build music names
	private final StringBuilder builder;

	// Formation pattern
	private final TriangleFormationPattern triangle;

	public DanceAroundTotem(Entity totem) {
		// Three assignees, which matches the triangle pattern and the "full" music suffix used for
		// three dancers.
		super(3);

		this.officialDancers = new Array<Entity>();
		this.lastOfficialCount = 0;
		this.type = null;
		this.rotationSpeed = 35f;

		this.builder = new StringBuilder();

		this.totem = totem;

		// One null slot per assignee, so the list has a fixed size; a null entry means an empty
		// slot, and update counts only the non-null entries.
		for (int i = 0; i < maxAssignees; i++) {
			officialDancers.add(null);
		}

		triangle = new TriangleFormationPattern();
		triangle.setRadius(2.3f);
	}

	@Override
	public Array<Entity> getAssigneds() {
		return officialDancers;
	}

	@Override
	public Entity getAssignationCenter() {
		return totem;
	}

	@Override
	public Float getTimeRemaining(Entity target) {
		return null;
	}

	@Override
	public boolean sendsEmptyNotification() {
		return false;
	}

	@Override
	public String translationKey() {
		return null;
	}

	@Override
	public float priority(GameWorld world, Entity entity) {
		return 2000;
	}

	@Override
	public boolean canApply(GameWorld world, Entity entity) {
		// A destroyed totem can't be danced around
		BuildingComponent b = ComponentMappers.Building.get(totem);
		if (b == null || b.disabled) {
			return false;
		}

		// Only entities placed in a dancer slot can take this mission, compared by identity, and
		// only while the totem still has a building component that is not disabled.
		return officialDancers.contains(entity, true);
	}

	@Override
	public void enter(GameWorld world, Entity entity) {
		// Every task is rebuilt because each dancer's stance depends on its position in the
		// assignee list, and that position shifts when an assignee is added.
		super.enter(world, entity);

		// Refresh tasks
		refreshAllTasks(world);
	}

	@Override
	protected Vector2 initialFormationPosition(GameWorld world) {
		SteerableComponent s = ComponentMappers.Steerable.get(totem);

		Vector2 startPosition;

		if (s == null) {
			// Special case : totem was probably destroyed
			SacrificesGame.logDebug("No totem position found for "+this+", default to world center");
			// Without a steerable component the formation starts at the world center instead of at
			// the totem.
			startPosition = world.physics.getWorldCenter();
		}
		else {
			startPosition = s.steerable.getPosition();
		}

		return startPosition;
	}

	@Override
	protected FormationPattern<Vector2> createFormationPattern() {
		// Each time a pattern is created, the rotation direction is flipped at random: 35 stays 35
		// or becomes -35, so the speed itself stays the same.
		rotationSpeed *= MathUtils.randomSign();
		return triangle;
	}

	@Override
	protected Task createFormationTask(GameWorld world, Entity entity) {
		return Tasks.freeze(entity);
	}

	@Override
	protected Task createTask(GameWorld world, Entity entity) {
		// Get building component
		BuildingComponent b = ComponentMappers.Building.get(totem);
		if (b == null) {
			// Special case : totem was probably destroyed
			SacrificesGame.logDebug("No building found for "+this+", waiting");
			// If the totem has no building component, the dancer waits for one second instead of
			// dancing.
			return Tasks.waitSome(world, entity, this, 1f);
		}

		float cellX = b.cellX;
		float cellY = b.cellY;

		// The dance variant is picked by the entity's position in the assignee list, so every
		// dancer in a slot gets its own move.
		int index = assignees.indexOf(entity, true);
		TakeStance dance = Tasks.stance(entity, Stances.totemDance(type, index));

		// The dancer takes a walking stance, goes to within 2 units of the totem's cell, then
		// dances and joins the formation in parallel.
		return Tasks.sequence()
			.then(Tasks.stance(entity, Stances.walk(world)))
			.then(Tasks.go(world, entity, cellX, cellY, 2f))
			.then(Tasks.parallel()
					.and(dance)
					.and(Tasks.joinFormation(world, entity, formation))
			);
	}

	@Override
	public MissionStatus update(GameWorld world, float delta) {
		TotemComponent totemComponent = ComponentMappers.Totem.get(totem);
		// Losing the totem component fails the whole mission for every dancer.
		if (totemComponent == null) {
			// Apparently, totem was destroyed, cancel dance
			return MissionStatus.Failed;
		}

		TotemDance newType = totemComponent.dance;
		boolean changedDanceType = false;
		// Dance types are compared by reference. type starts as null, so the first update that
		// finds a non-null dance counts as a change and starts the music.
		if (newType != type) {
			// It seems this totem's *dance* changed!
			type = newType;
			changedDanceType = true;

			// A non-null formationTarget means the formation already exists, so the tasks built
			// with the old dance type are rebuilt.
			if (formationTarget != null) {
				// We're in formation mode, we need to refresh all tasks
				refreshAllTasks(world);
			}
		}

		int officialDancersCount = 0;
		for (int i = 0, n = officialDancers.size; i < n; i++) {
			if (officialDancers.get(i) != null) {
				officialDancersCount++;
			}
		}

		// lastOfficialCount starts at 0, so the first update with any dancer also counts as a
		// change.
		if (officialDancersCount != lastOfficialCount) {
			// Team size has changed!
			changedDanceType = true;
			lastOfficialCount = officialDancersCount;
		}

		// The flag also covers a change in team size, so the music follows both the dance type and
		// the number of dancers.
		if (changedDanceType) {
			SoundSystem s = world.sound;

			// Remove previous music, if any
			s.removeSpatialMusic(totem);

			// Add appropriate music
			String newMusic = defineMusic(newType, officialDancersCount);
			// No music is added when there are no dancers; the old music has already been removed.
			if (newMusic != null) {
				s.addSpatialMusic(world.app.assets.getMusic(newMusic), totem);
			}
		}

		// The triangle turns by speed times delta: at 35 and a delta of 0.5, the rotation grows by
		// 17.5.
		triangle.setRotation(triangle.getRotation() + rotationSpeed * delta);

		return super.update(world, delta);
	}

	/**
	 * Builds the music name from a dance prefix and a size suffix: Fight with 2 dancers gives
	 * "totem_war_duo"; 0 dancers gives null. The shared builder is reset first, and toString
	 * returns a new String.
	 */
	private String defineMusic(TotemDance dance, int officialDancersCount) {
		if (officialDancersCount == 0) {
			return null;
		}

		builder.setLength(0);

		switch (dance) {
		case Resources:
			builder.append("totem_work_");
			break;
		case Fight:
			builder.append("totem_war_");
			break;
		// The default label stands before Fertility, but Java matches case labels whatever their
		// order, so Fertility still gets the love prefix.
		default:
			builder.append("totem_faith_");
			break;
		case Fertility:
			builder.append("totem_love_");
			break;
		}

		switch (officialDancersCount) {
		// Any count other than 1 or 2, for example 4, falls through to "full".
		default:
		case 3:
			builder.append("full");
			break;
		case 2:
			builder.append("duo");
			break;
		case 1:
			builder.append("solo");
			break;
		}

		return builder.toString();
	}

	@Override
	public void exit(GameWorld world, Entity entity, boolean success) {
		super.exit(world, entity, success);

		// Refresh tasks
		refreshAllTasks(world);
	}

	@Override
	public MissionDefinition toDefinition(EntityHider hider) {
		return new Definition(this, hider);
	}

	public static class Definition extends TaskMission.TaskMissionDefinition {

		/**
		 * This field is neither written nor read by the code here.
		 */
		@Deprecated
		public TotemDance type;

		public Integer totemId;
		public Array<Integer> officialDancerIds;

		public Definition() {
		}

		public Definition(DanceAroundTotem dance, EntityHider hider) {
			super(dance);

			this.totemId = hider.hide(dance.totem);
			this.officialDancerIds = new Array<Integer>();

			for (Entity e : dance.officialDancers) {
				officialDancerIds.add(hider.hide(e));
			}
		}

		@Override
		public Mission build(EntitySeeker seeker) {
			DanceAroundTotem dance = new DanceAroundTotem(seeker.seek(totemId));

			// The constructor's null slots are cleared first, so the list holds exactly one entry
			// per saved id, in saved order.
			dance.officialDancers.clear();
			for (Integer did : officialDancerIds) {
				dance.officialDancers.add(seeker.seek(did));
			}

			return dance;
		}
	}
}
