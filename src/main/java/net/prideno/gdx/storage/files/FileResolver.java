package net.prideno.gdx.storage.files;

import com.badlogic.gdx.files.FileHandle;

/**
 * Where the game keeps what it writes: gives the file for a path of that storage.
 */
public interface FileResolver {

	FileHandle resolve(String path);
}
