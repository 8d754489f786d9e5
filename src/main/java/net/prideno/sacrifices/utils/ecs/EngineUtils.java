package net.prideno.sacrifices.utils.ecs;

import com.badlogic.ashley.core.EntitySystem;

public final class EngineUtils {

	private static void runInEngine(com.badlogic.ashley.core.d engine, final Runnable action) {
		com.badlogic.ashley.c.b<EntitySystem> systems = engine.d_3.c;
		
		// Existing systems are paused so that only the blocker's action runs during the calls
		// below. They are resumed at the end.
		for (EntitySystem sys:systems) {
			sys.setProcessing(false);
		}
		
		EntitySystem blocker = new EntitySystem() {
			@Override
			public final void update(float deltaTime) {
				action.run();
			}
		};
		engine.a(blocker);
		
		engine.a(0f);
		
		engine.b(blocker);
		
		for (EntitySystem sys:systems) {
			sys.setProcessing(true);
		}
	}
}
