package net.prideno.sacrifices.utils.spriter;

import net.prideno.sacrifices.utils.spriter.data.SpriterAnimation;
import net.prideno.sacrifices.utils.spriter.data.SpriterObjectType;
import net.prideno.sacrifices.utils.spriter.data.SpriterTimeline;

public final class SpriterTools {

	/**
	 * Cuts point timeline names at the first '|', so that "smoke|1" and "smoke|2" both anchor the
	 * effect named "smoke". A name with no '|', or one that starts with '|', is kept.
	 */
	public static void mergePointNames(SpriterAnimation animation) {
		for (SpriterTimeline timeline : animation.timelines) {
			if (timeline.objectType == SpriterObjectType.Point) {
				int pipe = timeline.name.indexOf('|');
				if (pipe > 0) timeline.name = timeline.name.substring(0, pipe);
			}
		}
	}
}
