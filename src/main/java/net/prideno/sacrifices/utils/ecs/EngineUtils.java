/*
 * Runs an action inside an engine update by pausing every system, updating once with a temporary
 * system, then setting every system back to processing.
 */
package net.prideno.sacrifices.utils.ecs;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.EntitySystem;
import com.badlogic.ashley.utils.ImmutableArray;

public final class EngineUtils {

	private static void runInEngine(Engine engine, final Runnable action) {
		ImmutableArray<EntitySystem> systems = engine.getSystems();
		
		for (EntitySystem sys:systems) {
			sys.setProcessing(false);
		}
		
		EntitySystem blocker = new EntitySystem() {
			@Override
			public final void update(float deltaTime) {
				action.run();
			}
		};
		engine.addSystem(blocker);
		
		// A zero delta is passed because this update exists only to invoke the action.
		engine.update(0f);
		
		engine.removeSystem(blocker);
		
		for (EntitySystem sys:systems) {
			sys.setProcessing(true);
		}
	}
}
