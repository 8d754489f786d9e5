/*
 * Engine that runs each processing system itself and logs its name and duration in milliseconds,
 * then lets the base update do the remaining engine work with systems paused.
 */
package net.prideno.sacrifices.utils.ecs;

import java.util.ArrayList;

import com.badlogic.ashley.core.EntitySystem;
import com.badlogic.ashley.utils.ImmutableArray;

import net.prideno.sacrifices.SacrificesGame;

public final class LoggingEngine extends BaseEngine {

	@Override
	public final void update(float deltaTime) {
		ImmutableArray<EntitySystem> systems = getSystems();
		ArrayList<EntitySystem> processing = new ArrayList<EntitySystem>();
		
		for (EntitySystem system:systems) {
			if (!system.checkProcessing()) {
				continue;
			}
			
			long start = System.currentTimeMillis();
			
			SacrificesGame.logInfo("Update system " + system.getClass().getSimpleName());
			
			system.update(deltaTime);
			
			SacrificesGame.logInfo("==> " + (System.currentTimeMillis() - start) + "ms");
		}
		
		// Disable all systems while the base update runs
		for (EntitySystem system:systems) {
			// Only systems that were processing are recorded, so systems disabled before this
			// frame stay disabled after the base update.
			if (system.checkProcessing()) {
				processing.add(system);
			}
			system.setProcessing(false);
		}
		
		// With every system paused, the base update does not run them a second time.
		super.update(deltaTime);
		
		// Re-enable the systems that were processing
		for (EntitySystem system:processing) {
			system.setProcessing(true);
		}
	}
}
