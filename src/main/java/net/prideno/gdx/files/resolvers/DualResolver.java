package net.prideno.gdx.files.resolvers;

import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;

/**
 * Resolves a path to the game's own file when it has one, and to the player's local file
 * otherwise, so what the game writes goes to the local one.
 */
public final class DualResolver implements FileHandleResolver {

	private final FileHandleResolver internal;
	private final FileHandleResolver local;

	public DualResolver(FileHandleResolver internal, FileHandleResolver local) {
		this.internal = internal;
		this.local = local;
	}

	@Override
	public FileHandle resolve(String fileName) {
		FileHandle handle = internal.resolve(fileName);
		return handle.exists() ? handle : local.resolve(fileName);
	}
}
