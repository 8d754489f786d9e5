/*
 * Builds a ManagedMusic synchronously from a resolved file. It wraps a newly created backend music
 * with the asset's name and the duration from its parameter, and needs no other assets.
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
 * Loads {@link ManagedMusic}s.
 */
public class ManagedMusicLoader extends SynchronousAssetLoader<ManagedMusic, ManagedMusicLoader.Parameter> {

	public static class Parameter extends AssetLoaderParameters<ManagedMusic> {
		/** Seconds; negative when unknown. */
		public float duration = -1;
	}

	public ManagedMusicLoader(FileHandleResolver resolver) {
		super(resolver);
	}

	@Override
	public ManagedMusic load(AssetManager assetManager, String fileName, FileHandle file, Parameter parameter) {
		// Without a parameter the duration is -1, the mark for unknown, and the name the asset
		// manager used becomes the path.
		return new ManagedMusic(Gdx.audio.newMusic(file), fileName, parameter == null ? -1 : parameter.duration);
	}

	@Override
	public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, Parameter parameter) {
		return null;
	}
}
