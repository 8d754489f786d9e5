/*
 * Builds the sprites and sounds for every entity that shares one Spriter file, attaches them to
 * those entities, and returns an empty placeholder to the asset manager. getDependencies() must
 * run first. It stores the atlas path and prefix from the parameter and declares the atlas as a
 * dependency. load() reads them, uses the loaded atlas, then resets them to null. load() blocks
 * until at least one entity with that file name is in the entity bank, builds the maps from the
 * first such entity and hands the same instances to all of them.
 */
package net.prideno.sacrifices.utils.spriter;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.ObjectMap;

import net.prideno.sacrifices.core.PlatformMusic;
import net.prideno.sacrifices.utils.spriter.data.SpriterFile;
import net.prideno.sacrifices.utils.spriter.data.SpriterFileInfo;
import net.prideno.sacrifices.utils.spriter.data.SpriterFileType;

/**
 * The SpriterFasterLoader loads the sprites and sounds of the {@link SpriterFasterEntity SpriterFasterEntities}
 * registered in the entity bank for a file. The sprites and sounds are loaded once and shared
 * among all entities of that file.
 */
public class SpriterFasterLoader extends SynchronousAssetLoader<SpriterFastAssetManagerPlaceholder, SpriterFasterLoader.Parameter> {

	public SpriterFasterLoader(FileHandleResolver resolver, ObjectMap<String, SpriterFasterEntity> entityBank) {
		super(resolver);
		this.entityBank = entityBank;
	}

	private String atlas = null;
	private String atlasPrefix = null;

	private final ObjectMap<String, SpriterFasterEntity> entityBank;

	public static class Parameter extends AssetLoaderParameters<SpriterFastAssetManagerPlaceholder> {
		public String textureAtlas = null;
		public String atlasPrefix = null;

		public Parameter(String atlasPath, String atlasPrefix) {
			textureAtlas = atlasPath;
			this.atlasPrefix = atlasPrefix;
		}
	}

	@Override
	public SpriterFastAssetManagerPlaceholder load(AssetManager am, String fileName, FileHandle handle, Parameter parameter) {
		final String atlas = this.atlas;
		final String atlasPrefix = this.atlasPrefix;


		IntMap<IntMap<Sprite>> sprites = null;
		ObjectMap<SpriterFileInfo, PlatformMusic> sounds = null;

		Array<SpriterFasterEntity> trackedEntities = findEntities(fileName);

		// Wait until entities for this file have been registered
		int timeout = 600; // i.e. 10 min
		while (trackedEntities.size == 0) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// Throws after 600 failed polls; an interrupt only prints the trace and still counts
			// as one poll.
			if (timeout <= 0) throw new RuntimeException("No entity found");
			else timeout--;
			trackedEntities = findEntities(fileName);
		}

		// Iterate through all entities of the file, they all share the same sprites and sounds
		for (SpriterFasterEntity entity : trackedEntities) {
			// Only the first entity's file table is read; later entities receive the same map
			// instances, so their file tables must match.
			if (sprites == null) {
				sprites = new IntMap<IntMap<Sprite>>();
				sounds = new ObjectMap<SpriterFileInfo, PlatformMusic>();

				final String fileRoot = entity.rootPath;

				// Process all file infos to find the sounds and the atlas regions
				SpriterFile[][] allFiles = entity.files;
				for (int folderId = 0, L = allFiles.length; folderId < L; folderId ++) {
					SpriterFile[] files = allFiles[folderId];
					IntMap<Sprite> folderSprites = new IntMap<Sprite>();

					for (int fileId = 0, k = files.length; fileId < k; fileId++) {

						SpriterFileInfo info = new SpriterFileInfo();
						info.folderId = folderId;
						info.fileId = fileId;

						SpriterFile file = files[fileId];
						String shortFileName = file.name;

						if (file.type == SpriterFileType.Sound) {
							// The sound path is the entity root path plus the stored file name,
							// with no prefix and the extension kept.
							sounds.put(info, new PlatformMusic(fileRoot + shortFileName, am));
						} else {
							// Region name is the prefixed file name without its extension
							shortFileName = shortFileName.substring(0, shortFileName.lastIndexOf('.'));
							String regionName = atlasPrefix + shortFileName;

							// createSprite returns null when the atlas has no such region, and
							// that null is stored.
							folderSprites.put(fileId, am.get(atlas, TextureAtlas.class).createSprite(regionName));
						}

					}
					sprites.put(folderId, folderSprites);
				}
			}

			// These throw if the entity already holds maps from an earlier load.
			entity.addSprites(sprites);
			entity.addSounds(sounds);
		}
		this.atlas = null;
		this.atlasPrefix = null;
		return new SpriterFastAssetManagerPlaceholder();
	}

	@Override
	public Array<AssetDescriptor> getDependencies(String file, FileHandle parameter,
									  Parameter atlasParameter) {
		atlas = atlasParameter.textureAtlas;
		atlasPrefix = atlasParameter.atlasPrefix;
		Array<AssetDescriptor> dependencies
				= new Array<AssetDescriptor>();

		dependencies.add(new AssetDescriptor<TextureAtlas>(atlas, TextureAtlas.class));
		return dependencies;
	}

	private Array<SpriterFasterEntity> findEntities(String fileName) {
		// One array is reused, so each call replaces the previous result; load() re-reads it after
		// each poll.
		tmp.clear();
		for (SpriterFasterEntity entity : entityBank.values()) {
			if (fileName.equals(entity.filename)) tmp.add(entity);
		}
		return tmp;
	}

	private final Array<SpriterFasterEntity> tmp = new Array<>();
}
