package net.prideno.sacrifices.utils.loading;

import com.badlogic.gdx.a.a_2;
import com.badlogic.gdx.a.e;
import com.badlogic.gdx.a.f;

import net.prideno.gdx.loading.LoadingTask;
import net.prideno.sacrifices.core.GameAssets;

public final class AssetLoadingTask implements LoadingTask {

	private final e assetManager;

	private com.badlogic.gdx.a.a_2<?>[] pendingAssets = null;
	public String assetName = null;
	
	private AssetLoadingTask(e assetManager) {
		this.assetManager = assetManager;
	}
	
	public AssetLoadingTask(GameAssets assets) {
		this(assets.assetManager);
	}
	
	private AssetLoadingTask(GameAssets assets, a_2<?>[] pendingAssets) {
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
		
		// Pending assets are passed to the manager only on the first update; clearing the array
		// keeps later updates from passing them again.
		if (pendingAssets != null) {
			for (a_2<?> asset:pendingAssets) {
				assetManager.b(asset);
			}
			pendingAssets = null;
		}
		
		boolean loaded = assetManager.a();
		
		// When a name is set, its own check decides completion and replaces the general result,
		// though the general call above still runs on every update.
		if (assetName != null) {
			loaded = assetManager.c(assetName);
		}
		
		return loaded;
	}

	@Override
	public final String title() {
		return "Loading...";
	}

	@Override
	public final String subtitle() {
		return f.a(assetManager);
	}

	@Override
	public final float progress() {
		return assetManager.c();
	}
}
