/*
 * Creates ManagedSounds synchronously from resolved files. Every sound this loader makes shares
 * the instance limit given to its constructor, while scale and duration come from each asset's own
 * parameter. No other assets are needed, so the dependencies are null.
 */
package net.prideno.gdx.audio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;

/**
 * Loads {@link ManagedSound}s, each allowed maxInstances instances at once.
 */
public class ManagedSoundLoader extends SynchronousAssetLoader<ManagedSound, ManagedSoundLoader.Parameter> {

	public static class Parameter extends AssetLoaderParameters<ManagedSound> {
		/** Factor of every volume the sound is played at. */
		public float scale = 1;
		/** Seconds; negative when unknown. */
		public float duration = -1;
	}

	/**
	 * Fixed at construction and handed to each sound loaded.
	 */
	private final int maxInstances;

	public ManagedSoundLoader(FileHandleResolver resolver, int maxInstances) {
		super(resolver);
		this.maxInstances = maxInstances;
	}

	@Override
	public ManagedSound load(AssetManager assetManager, String fileName, FileHandle file, Parameter parameter) {
		// A missing parameter gives the defaults: scale 1, so volumes pass unchanged, and duration
		// -1 for unknown.
		float scale = parameter == null ? 1 : parameter.scale;
		float duration = parameter == null ? -1 : parameter.duration;
		return new ManagedSound(Gdx.audio.newSound(file), fileName, scale, duration, maxInstances);
	}

	@Override
	public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, Parameter parameter) {
		return null;
	}
}
