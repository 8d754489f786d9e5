package net.prideno.gdx.files.resolvers;

import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;

/**
 * Resolves a path to the player's local file when there is one, else to the game's own file when
 * there is one, else to the local file, so that what the game writes goes to a local file.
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
		FileHandle localHandle = local.resolve(fileName);
		if (localHandle.exists()) return localHandle;
		FileHandle handle = internal.resolve(fileName);
		return handle.exists() ? handle : localHandle;
	}
}
