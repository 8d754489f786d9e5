/*
 * Attaches a Mission to an entity and records which entities the mission system has put on it.
 * Saving converts the mission to a MissionDefinition, and loading builds a new Mission from that
 * definition.
 */
package net.prideno.sacrifices.game.mission;

import com.badlogic.ashley.core.Component;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;

import net.prideno.sacrifices.game.EntityHider;
import net.prideno.sacrifices.game.EntitySeeker;
import net.prideno.sacrifices.game.PropertyReader;
import net.prideno.sacrifices.game.PropertyWriter;
import net.prideno.sacrifices.game.generation.ComponentBuilder;

public class MissionComponent implements Component, Pool.Poolable {
	
	public Mission mission;
	/**
	 * Updated together with mission.assignees by MissionSystem.giveMission and removeMission;
	 * reset empties it for reuse.
	 */
	public final Array<Entity> assignees = new Array<Entity>();
	
	@Override
	public void reset() {
		assignees.clear();
		mission = null;
	}
	
	public static class Builder extends ComponentBuilder<MissionComponent> {
		@Override
		public MissionComponent retrieve(PropertyReader reader, EntitySeeker seeker) {
			MissionComponent component = build(MissionComponent.class);
			// Only the mission is restored here, so the assignees array stays empty after loading.
			component.mission = reader.get("mission", MissionDefinition.class).build(seeker);
			return component;
		}
		@Override
		public void store(MissionComponent com, PropertyWriter writer, EntityHider hider) {
			// Only missions that implement PersistentMission can be stored; the cast fails for any
			// other mission.
			writer.put("mission", ((PersistentMission) com.mission).toDefinition(hider));
		}
		public static MissionComponent mission(Mission mission) {
			MissionComponent component = build(MissionComponent.class);
			component.mission = mission;
			return component;
		}
	}

}
