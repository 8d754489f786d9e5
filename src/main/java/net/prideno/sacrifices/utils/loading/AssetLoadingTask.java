/*
 * Loading task that drives an AssetManager: it queues any pending descriptors on the first update,
 * then reports done either when the manager finishes everything or when one named asset is loaded.
 */
package net.prideno.sacrifices.utils.loading;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetManager;

import net.prideno.gdx.loading.LoadingTask;
import net.prideno.sacrifices.core.GameAssets;

public final class AssetLoadingTask implements LoadingTask {

	private final AssetManager assetManager;

	private AssetDescriptor<?>[] pendingAssets = null;
	public String assetName = null;
	
	private AssetLoadingTask(AssetManager assetManager) {
		this.assetManager = assetManager;
	}
	
	public AssetLoadingTask(GameAssets assets) {
		this(assets.assetManager);
	}
	
	private AssetLoadingTask(GameAssets assets, AssetDescriptor<?>[] pendingAssets) {
		this(assets);
		this.pendingAssets = pendingAssets;
	}
	
	private AssetLoadingTask(GameAssets assets, String assetName) {
		this(assets);
		this.assetName = assetName;
	}

	private String getAssetName() {
		return assetName;
	}

	private void clearAssetName() {
		assetName = null;
	}
	
	@Override
	public final boolean update() {
		
		if (pendingAssets != null) {
			for (AssetDescriptor<?> asset:pendingAssets) {
				assetManager.load(asset);
			}
			// Cleared so the descriptors are queued only once.
			pendingAssets = null;
		}
		
		// The manager advances on every tick, even when the task waits on a single asset.
		boolean loaded = assetManager.update();
		
		if (assetName != null) {
			// A set name overrides the manager's overall result, so other queued assets may still
			// be loading.
			loaded = assetManager.isLoaded(assetName);
		}
		
		return loaded;
	}

	@Override
	public final String title() {
		return "Loading...";
	}

	@Override
	public final String subtitle() {
		return assetManager.getDiagnostics();
	}

	@Override
	public final float progress() {
		return assetManager.getProgress();
	}
}
