/*
 * Engine that times each processing system with nanoTime, logs a frame header, then logs every
 * system's time plus the loop total, sorted slowest first. Systems are paused during the base
 * update so it does not run them again, and they are restored afterwards.
 */
package net.prideno.sacrifices.utils.ecs;

import com.badlogic.ashley.core.EntitySystem;
import com.badlogic.gdx.Gdx;
import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.gdx.utils.Array;

import java.util.Comparator;

import net.prideno.commons.Pair;
import net.prideno.sacrifices.SacrificesGame;
import net.prideno.sacrifices.utils.Comparisons;
import net.prideno.sacrifices.utils.Strings;

public final class TimerEngine extends BaseEngine {

	/**
	 * Orderings for the timing list; update() uses only TimeDesc.
	 */
	private static enum Sort {
		None {
			@Override
			final void sort(Array<Pair<String, Long>> entries) {
				// Do nothing
			}
		},
		Name {
			private Comparator<Pair<String, Long>> comparator = new Comparator<Pair<String, Long>>() {
				@Override
				public final int compare(Pair<String, Long> o1, Pair<String, Long> o2) {
					// Lexicographic String order of the formatted names.
					return o1.first.compareTo(o2.first);
				}
			};
			
			@Override
			final void sort(Array<Pair<String, Long>> entries) {
				entries.sort(comparator);
			}
		},
		TimeAsc {
			private Comparator<Pair<String, Long>> comparator = new Comparator<Pair<String, Long>>() {
				@Override
				public final int compare(Pair<String, Long> o1, Pair<String, Long> o2) {
					// Ascending by nanoseconds.
					return Comparisons.compareLongs(o1.second, o2.second);
				}
			};
			
			@Override
			final void sort(Array<Pair<String, Long>> entries) {
				entries.sort(comparator);
			}
		},
		TimeDesc {
			private Comparator<Pair<String, Long>> comparator = new Comparator<Pair<String, Long>>() {
				@Override
				public final int compare(Pair<String, Long> o1, Pair<String, Long> o2) {
					// The arguments are swapped to give descending order by time.
					return Comparisons.compareLongs(o2.second, o1.second);
				}
			};
			
			@Override
			final void sort(Array<Pair<String, Long>> entries) {
				entries.sort(comparator);
			}
		};
		
		abstract void sort(Array<Pair<String, Long>> entries);
	}

	@Override
	public final void update(float deltaTime) {
		Array<Pair<String, Long>> timings = new Array<Pair<String, Long>>();
		
		ImmutableArray<EntitySystem> systems = getSystems();
		
		// The delta is truncated to whole milliseconds, so 0.0167 seconds logs as 16ms.
		SacrificesGame.logDebug("======= Update frame " + Gdx.graphics.getFrameId() + " (" + ((int)(deltaTime * 1000)) + "ms since last time) ========");
		
		// Processing systems
		long start = System.nanoTime();
		for (EntitySystem system:systems) {
			if (!system.checkProcessing()) {
				continue;
			}
			long startSys = System.nanoTime();
			
			system.update(deltaTime);
			
			String simpleName = system.getClass().getSimpleName();
			// Drops the last six characters of the simple name, so RenderSystem becomes Render;
			// names shorter than six characters make substring throw.
			String name = Strings.fitToSixteen(simpleName.substring(0, simpleName.length() - 6));
			
			timings.add(new Pair<String, Long>(name, System.nanoTime() - startSys));
		}
		// The total spans the whole loop, so it also counts the name formatting and list work
		// between system updates.
		timings.add(new Pair<String, Long>(Strings.fitToSixteen("All"), System.nanoTime() - start));
		
		// Disable all systems while the base update runs
		Array<EntitySystem> enabled = new Array<EntitySystem>();
		for (EntitySystem system:systems) {
			if (system.checkProcessing()) {
				enabled.add(system);
				system.setProcessing(false);
			}
		}
		
		super.update(deltaTime);
		
		// Re-enable the systems that were processing
		for (EntitySystem system:enabled) {
			system.setProcessing(true);
		}
		
		// Because the total covers every measured interval, it sorts ahead of or level with each
		// system entry.
		Sort.TimeDesc.sort(timings);
		
		for (Pair<String, Long> t:timings) {
			SacrificesGame.logDebug(t.first + ": " + t.second + "ns");
		}
	}

}
