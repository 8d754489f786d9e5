/*
 * Loading task that waits for GameAssets to report Spriter ready, while showing a time-based
 * progress estimate.
 */
package net.prideno.sacrifices.utils.loading;

import net.prideno.gdx.loading.LoadingTask;
import net.prideno.sacrifices.core.GameAssets;

public final class SpriterPreloadTask implements LoadingTask {

	private final GameAssets game;
	private final float totalDuration = 21f; 
	private float elapsed = 0f;

	public SpriterPreloadTask(GameAssets game) {
		this.game = game;
	}

	@Override
	public final boolean update() {
		if (elapsed < totalDuration) {
			// Assumes 30 updates per second, so progress reaches 1 after about 630 updates (21
			// seconds), whether or not Spriter is ready.
			elapsed += 1f / 30f;
		}
		return game.isSpriterReady();
	}

	@Override
	public final String title() {
		return "Preloading Spriter data...";
	}

	@Override
	public final String subtitle() {
		return "";
	}

	@Override
	public final float progress() {
		return elapsed / totalDuration;
	}
}
