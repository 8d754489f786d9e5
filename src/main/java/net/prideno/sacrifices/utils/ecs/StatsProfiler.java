/*
 * Engine that times each processing system per frame in nanoseconds, keeping a running min, max
 * and sample list per system name plus a per-frame table of timings. update() runs and measures
 * the systems itself, then pauses them for the base update so they are not run twice. dispose()
 * logs a min/max/mean summary and, when external storage is available, writes a JSON dump that
 * StatsDump builds from both maps.
 */
package net.prideno.sacrifices.utils.ecs;

import com.badlogic.ashley.core.EntitySystem;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.LongArray;
import com.badlogic.gdx.utils.LongMap;
import com.badlogic.gdx.utils.ObjectMap;

import java.util.Comparator;
import java.util.Iterator;

import net.prideno.sacrifices.SacrificesGame;
import net.prideno.sacrifices.utils.Comparisons;

public final class StatsProfiler extends BaseEngine implements Disposable {

	/**
	 * Keyed by simple class name, so two system classes sharing a simple name share one entry.
	 */
	private final ObjectMap<String, SystemStats> statsByName = new ObjectMap<String, SystemStats>();
	/**
	 * Maps a frame id to a map of system simple name to nanoseconds spent in that frame.
	 */
	private final LongMap<ObjectMap<String, Long>> historyByFrame = new LongMap<ObjectMap<String,Long>>();
	
	public StatsProfiler() {
		super();
	}
	
	@Override
	public final void update(float deltaTime) {
		ImmutableArray<EntitySystem> systems = getSystems();
		
		long id = Gdx.graphics.getFrameId();
		
		ObjectMap<String, Long> frame = new ObjectMap<String, Long>();
		
		Array<EntitySystem> active = new Array<EntitySystem>();
		
		// Processing systems
		for (EntitySystem system:systems) {
			if (!system.checkProcessing()) continue;
			
			long startSys = System.nanoTime();
			system.update(deltaTime);
			long delta = System.nanoTime() - startSys;
			
			String systemName = system.getClass().getSimpleName();
			
			frame.put(systemName, delta);
			
			SystemStats stats = statsByName.get(systemName);
			if (stats == null) {
				stats = new SystemStats();
				statsByName.put(systemName, stats);
			}
			
			// The first sample for a name sets both min and max, since min starts at
			// Long.MAX_VALUE and max at Long.MIN_VALUE.
			if (delta < stats.min) stats.min = delta;
			if (delta > stats.max) stats.max = delta;
			
			stats.samples.add(delta);
		}
		
		// An update repeated within the same frame id replaces that frame's earlier entry.
		historyByFrame.put(id, frame);
		
		// Disable all systems while the base update runs
		for (EntitySystem system:systems) {
			if (system.checkProcessing()) {
				active.add(system);
				system.setProcessing(false);
			}
		}
		
		super.update(deltaTime);
		
		// Re-enable the systems that were processing
		for (EntitySystem system:active) {
			system.setProcessing(true);
		}
	}

	@Override
	public final void dispose() {
		
		Iterator<ObjectMap.Entry<String, SystemStats>> it = statsByName.iterator();
		String log = "System times dump\n";
		while (it.hasNext()) {
			ObjectMap.Entry<String, SystemStats> entry = it.next();
			// The mean uses integer division, so it is truncated to whole nanoseconds.
			log += entry.key + " [min: " + entry.value.min + "  max: " + entry.value.max + "  mean: " + entry.value.getMean() + "]\n"; 
		}
		SacrificesGame.logDebug(log);
		
		if (Gdx.files.isExternalStorageAvailable()) {
			FileHandle dump = Gdx.files.external("fapo_monitoring_dump.json");
			StatsDump obj = new StatsDump(statsByName, historyByFrame);
			// With append set to false, the file is overwritten on each dispose.
			dump.writeString(new Json().prettyPrint(obj), false, "UTF-8");
		}
	}
	
	/**
	 * Serializable snapshot: systemNames sorted by descending max, frameIds ascending, and
	 * timings[f][s] holding the nanoseconds of system s in frame f.
	 */
	public final static class StatsDump {
		public String[] systemNames;
		public long[] frameIds;
		
		public long[][] timings;

		public StatsDump() {
			super();
		}
		
		public StatsDump(final ObjectMap<String, SystemStats> statsByName, final LongMap<ObjectMap<String, Long>> history) {
			this();
			
			LongArray frames = history.keys().toArray();
			frames.sort();
			Array<String> systems = statsByName.keys().toArray();
			// Highest max time first
			systems.sort(new Comparator<String>() {
				@Override
				public final int compare(String o1, String o2) {
					return compareByMax(o1, o2);
				}
				
				private int compareByMax(String o1, String o2) {
					return Comparisons.compareLongs(statsByName.get(o2).max, statsByName.get(o1).max);
				}
			});
			
			systemNames = systems.toArray(String.class);
			frameIds = frames.toArray();
			
			int frameCount = frameIds.length;
			int systemCount = systemNames.length;
			
			// One row per recorded frame; each row is replaced below by a freshly built array of
			// systemCount values.
			timings = new long[frameCount][systemCount];
			for (int f = 0; f < frameCount; f++) {
				long frame = frames.get(f);
				long[] frameTimes = new long[systemCount];
				for (int s = 0; s < systemCount; s++) {
					String system = systemNames[s];
					
					// A system missing from a recorded frame is stored as 0.
					frameTimes[s] = history.get(frame).get(system, 0L);
				}
				timings[f] = frameTimes;
			}
		}
	}
	
	public final static class SystemStats {
		
		long min = Long.MAX_VALUE;
		long max = Long.MIN_VALUE;
		final LongArray samples = new LongArray();
		
		public SystemStats() {
			super();
		}
		
		private void addSample(long time) {
			if (time < min) {
				min = time;
			}
			if (time > max) {
				max = time;
			}
			samples.add(time);
		}
		
		/**
		 * Integer mean of all samples, or 0 when there are none; for samples 3 and 4 it returns 7
		 * / 2 = 3.
		 */
		final long getMean() {
			int n = samples.size;
			if (n == 0) {
				return 0L;
			}
			
			long sum = 0L;
			for (int i = 0; i < n; i++) {
				sum += samples.get(i);
			}
			return sum / n;
		}
	}
}
