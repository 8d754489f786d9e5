/*
 * Adapts the game's asset manager to the loading-task interface. update queues any pending
 * descriptors once and then steps the manager, and progress reports the manager's own progress.
 */
package net.prideno.condor.util;

import net.prideno.condor.assets.GameAssets;

public final class LoadingTask implements net.prideno.gdx.loading.LoadingTask {

	private final GameAssets context;
	private com.badlogic.gdx.assets.AssetDescriptor<?>[] pending;
	private String key;
	
	public LoadingTask(GameAssets context) {
		this.pending = null;
		this.key = null;
		this.context = context;
	}

	private LoadingTask(GameAssets context, String key) {
		this(context);
		this.key = key;
	}

	private LoadingTask(GameAssets context, com.badlogic.gdx.assets.AssetDescriptor<?>[] pending) {
		this(context);
		this.pending = pending;
	}

	private String getKey() {
		return this.key;
	}

	private void setKey(String key) {
		this.key = key;
	}

	@Override
	public final boolean update() {
		if (pending != null) {
			GameAssets context = this.context;
			for (com.badlogic.gdx.assets.AssetDescriptor<?> asset : this.pending) {
				context.manager.load(asset);
			}
			// Cleared after queueing, so later updates do not enqueue the same descriptors again.
			pending = null;
		}
		
		// Pending tasks to perform ?
		boolean result = context.manager.update();
		// With a key set, completion depends only on that asset being loaded, even while other
		// queued assets are still pending; each call still steps the manager once.
		if (key != null) {
			// Specific key to wait for ?
			result = context.manager.isLoaded(key);
		}
		return result; 
	}

	@Override
	public final String title() {
		return null;
	}

	@Override
	public final String subtitle() {
		return null;
	}

	@Override
	public final float progress() {
		return context.manager.getProgress();
	}

}
