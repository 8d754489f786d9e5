package net.prideno.sacrifices.utils.ecs;

import com.badlogic.ashley.core.EntitySystem;
import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.gdx.utils.Disposable;

public final class SystemProfiler extends BaseEngine implements Disposable {

	private boolean initialized = false;
	private String[] systemNames;
	private long[] systemTimes;
	private boolean[] systemActive;
	private long frameCount;
	
	public SystemProfiler() {
		super();
	}
	
	@Override
	public final void update(float deltaTime) {
		ImmutableArray<EntitySystem> systems = getSystems();
		
		// The arrays are sized on the first frame, with one slot per system plus a total
		// slot, and sized again whenever the system count changes.
		if (!initialized || systemTimes.length != systems.size() + 1) {
			int systemCount = systems.size();
			systemNames = new String[systemCount + 1];
			for (int i = 0; i < systemCount; i++) {
				EntitySystem sys = systems.get(i);
				systemNames[i] = sys.getClass().getSimpleName();
			}
			systemNames[systemCount] = "AllSystem";
			systemTimes = new long[systemCount + 1];
			systemActive = new boolean[systemCount];
			
			initialized = true;
		}
		
		// Processing systems
		int i = 0, n = systems.size();
		long[] times = systemTimes;
		boolean[] active = systemActive;
		long all = 0;
		
		for (; i < n; i++) {
			EntitySystem system = systems.get(i);
			if (!system.checkProcessing()) {
				times[i] = 0;
				continue;
			}
			
			long startSys = System.nanoTime();
			system.update(deltaTime);
			long delta = System.nanoTime() - startSys;
			
			// Each frame overwrites the previous times, so only the latest frame is kept.
			times[i] = delta;
			all += delta;
		}
		// i equals n here, so the last slot holds the sum for this frame.
		times[i] = all;
		
		frameCount++;
		
		// Disable all systems while the base update runs
		for (int j = 0; j < n; j++) {
			active[j] = systems.get(j).checkProcessing();
			systems.get(j).setProcessing(false);
		}
		
		// The systems ran above, and turning processing off keeps the base update from running
		// them again.
		super.update(deltaTime);
		
		// Restore each system's processing state
		for (int j = 0; j < n; j++) {
			systems.get(j).setProcessing(active[j]);
		}
	}

	@Override
	public final void dispose() {
		// No-op
	}
	
	private static void logHeader() {
	}
	
	private static void logTimes() {
	}
	
	private static void logFooter() {
	}
}
