/*
 * Holds a nation's tutorial progress: the current tutorial state and a bitmask of passed helps,
 * plus scratch data in stuff that is never stored. The Builder reads and writes the state and the
 * bitmask through property readers and writers, and can also create a component preset to a given
 * state.
 */
package net.prideno.sacrifices.game.tutorial;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Pool;

import net.prideno.sacrifices.game.EntityHider;
import net.prideno.sacrifices.game.EntitySeeker;
import net.prideno.sacrifices.game.PropertyReader;
import net.prideno.sacrifices.game.PropertyWriter;
import net.prideno.sacrifices.game.generation.ComponentBuilder;

public class TutorialComponent implements Component, Pool.Poolable {

	/**
	 * Bitmask of passed helps, one HelpType.index bit per help.
	 */
	public long continuous;
	public TutorialState state;
	public transient final ObjectMap<String, Object> stuff = new ObjectMap<String, Object>();

	@Override
	public void reset() {
		// Clears all three fields so a pooled instance starts with no state, no passed helps and
		// no scratch data.
		state = null;
		continuous = 0;
		stuff.clear();
	}

	public static class Builder extends ComponentBuilder<TutorialComponent> {

		@Override
		public TutorialComponent retrieve(PropertyReader source, EntitySeeker seeker) {

			final TutorialComponent component = build(TutorialComponent.class);

			// Try get previous state
			component.state = (TutorialState) source.get("state");

			// Get continuous data
			final Object continuousData = source.get("continuous");
			// The stored number may come back boxed as Long or Integer, so both are widened. Any
			// other value, including an absent one, means no helps passed.
			if (continuousData instanceof Long) component.continuous = (Long) continuousData;
			else if (continuousData instanceof Integer) component.continuous = (Integer) continuousData;
			else component.continuous = 0;

			return component;
		}

		@Override public void store(TutorialComponent component, PropertyWriter target, EntityHider hider) {
			target.put("state", component.state);
			target.put("continuous", component.continuous);
		}

		public static TutorialComponent tutorial(TutorialState tutorial) {
			final TutorialComponent component = build(TutorialComponent.class);
			component.state = tutorial;
			return component;
		}
	}

}
