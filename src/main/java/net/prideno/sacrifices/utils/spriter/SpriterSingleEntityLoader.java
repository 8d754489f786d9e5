/*
 * Reads an .scml file in getDependencies, asks for a Texture for each image file beside it, then
 * in load turns those textures into sprites and the sound files into music, both keyed by folder
 * index and file id. Only the first entity becomes the SpriterFasterEntity, with its character
 * maps and animations indexed by name. The parsed data passes from getDependencies to load through
 * a field, so each load needs its own getDependencies call on the same file just before it.
 */
package net.prideno.sacrifices.utils.spriter;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.ObjectMap;

import net.prideno.sacrifices.core.PlatformMusic;
import net.prideno.sacrifices.utils.spriter.data.SpriterAnimation;
import net.prideno.sacrifices.utils.spriter.data.SpriterCharacterMap;
import net.prideno.sacrifices.utils.spriter.data.SpriterData;
import net.prideno.sacrifices.utils.spriter.data.SpriterEntity;
import net.prideno.sacrifices.utils.spriter.data.SpriterFile;
import net.prideno.sacrifices.utils.spriter.data.SpriterFileInfo;
import net.prideno.sacrifices.utils.spriter.data.SpriterFileType;

/**
 * Loads the first entity of an .scml file as a {@link SpriterFasterEntity}, with the images beside
 * the file as its sprites (loaded as texture dependencies) and its sounds.
 */
public class SpriterSingleEntityLoader extends SynchronousAssetLoader<SpriterFasterEntity, SpriterSingleEntityLoader.Parameters> {

	public static class Parameters extends AssetLoaderParameters<SpriterFasterEntity> {
	}

	private final SpriterFastScmlReader reader = new SpriterFastScmlReader();
	/** The file read by getDependencies, for the load that follows. */
	private SpriterData data;

	public SpriterSingleEntityLoader(FileHandleResolver resolver) {
		super(resolver);
	}

	@Override
	public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, Parameters parameter) {
		// The parse happens here because the image list decides the dependencies; load reuses it
		// instead of reading again.
		data = reader.load(file);
		Array<AssetDescriptor> dependencies = new Array<AssetDescriptor>();
		for (int folder = 0; folder < data.folders.length; folder++) {
			for (SpriterFile image : data.folders[folder].files) {
				if (image.type == SpriterFileType.Image) {
					// Built with sibling().path(), the same way load builds the path it passes to
					// manager.get, so the names match.
					dependencies.add(new AssetDescriptor<Texture>(file.sibling(image.name).path(), Texture.class));
				}
			}
		}
		return dependencies;
	}

	@Override
	public SpriterFasterEntity load(AssetManager manager, String fileName, FileHandle file, Parameters parameter) {
		SpriterData data = this.data;
		// Cleared so the parsed file is not held after loading; a load with no getDependencies
		// before it finds null here.
		this.data = null;
		// Sound paths are built from this, e.g. "anims/hero.scml" gives "anims/", so
		// "sfx/step.ogg" becomes "anims/sfx/step.ogg".
		String rootPath = file.parent().path() + "/";

		SpriterFile[][] files = new SpriterFile[data.folders.length][];
		IntMap<IntMap<Sprite>> sprites = new IntMap<IntMap<Sprite>>();
		ObjectMap<SpriterFileInfo, PlatformMusic> sounds = new ObjectMap<SpriterFileInfo, PlatformMusic>();
		for (int folder = 0; folder < files.length; folder++) {
			files[folder] = data.folders[folder].files;
			IntMap<Sprite> folderSprites = new IntMap<Sprite>();
			for (SpriterFile spriterFile : files[folder]) {
				// SpriterFileInfo compares by its ids, so a later lookup with any equal info finds
				// this entry.
				SpriterFileInfo info = new SpriterFileInfo();
				info.folderId = folder;
				info.fileId = spriterFile.id;
				if (spriterFile.type == SpriterFileType.Sound) {
					sounds.put(info, new PlatformMusic(rootPath + spriterFile.name, manager));
				} else {
					folderSprites.put(spriterFile.id, new Sprite(manager.get(file.sibling(spriterFile.name).path(), Texture.class)));
				}
			}
			sprites.put(folder, folderSprites);
		}

		// Other entities are ignored; a file with no entity throws here.
		SpriterEntity source = data.entities[0];
		ObjectMap<String, SpriterCharacterMap> characterMaps = new ObjectMap<String, SpriterCharacterMap>();
		// A later map with the same name replaces an earlier one; animations below behave the
		// same.
		for (SpriterCharacterMap map : source.characterMaps) characterMaps.put(map.name, map);
		ObjectMap<String, SpriterAnimation> animations = new ObjectMap<String, SpriterAnimation>();
		for (SpriterAnimation animation : source.animations) {
			SpriterTools.mergePointNames(animation);
			animations.put(animation.name, animation);
		}

		SpriterFasterEntity entity = new SpriterFasterEntity(fileName, source.name, rootPath, files, source.objectInfos, characterMaps, animations);
		entity.addSprites(sprites);
		entity.addSounds(sounds);
		return entity;
	}
}
