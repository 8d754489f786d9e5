/*
 * An asset loader that reads a Spriter .scml file and asks the asset manager to load each file it
 * lists, as a Sound or a Texture, from the .scml's folder. It then builds SpriterResources that
 * map each folder and file id to its loaded sound or to a new Sprite over its texture. The parsed
 * data is kept in a field between getDependencies and loadSync, so the two must run in that order
 * for the same file, one file at a time per loader.
 */
package net.prideno.condor.spriter.data;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.utils.Array;

import net.prideno.condor.util.spriter.SpriterResources;
import net.prideno.gdx.spriter.data.SpriterData;
import net.prideno.gdx.spriter.data.SpriterFile;
import net.prideno.gdx.spriter.data.SpriterFileInfo;
import net.prideno.gdx.spriter.data.SpriterFileType;
import net.prideno.gdx.spriter.data.SpriterFolder;
import net.prideno.gdx.spriter.io.SCMLReader;

/**
 * Loads a Spriter project (.scml) with the images and sounds its files name, which the asset
 * manager loads first from the .scml's folder.
 */
public final class SpriterDataLoader extends AsynchronousAssetLoader<SpriterResources, SpriterDataLoader.SpriterDataParameter> {

	private SpriterData data;

	public SpriterDataLoader(FileHandleResolver resolver) {
		super(resolver);
	}

	@Override
	public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, SpriterDataParameter parameter) {
		// Parsed here rather than in loadAsync, because the manager needs the dependencies before
		// it loads them.
		data = new SCMLReader().read(file.reader("UTF-8"));
		Array<AssetDescriptor> dependencies = new Array<AssetDescriptor>();
		for (SpriterFolder folder : data.folders) {
			for (SpriterFile spriterFile : folder.files) {
				String path = pathOf(file, spriterFile);
				// Any file type other than Sound is loaded as a Texture.
				dependencies.add(new AssetDescriptor(path, spriterFile.type == SpriterFileType.Sound ? Sound.class : Texture.class));
			}
		}
		return dependencies;
	}

	@Override
	public void loadAsync(AssetManager manager, String fileName, FileHandle file, SpriterDataParameter parameter) {}

	@Override
	public SpriterResources loadSync(AssetManager manager, String fileName, FileHandle file, SpriterDataParameter parameter) {
		SpriterResources resources = new SpriterResources(data);
		for (SpriterFolder folder : data.folders) {
			for (SpriterFile spriterFile : folder.files) {
				SpriterFileInfo info = new SpriterFileInfo();
				info.folderId = folder.id;
				info.fileId = spriterFile.id;
				String path = pathOf(file, spriterFile);
				if (spriterFile.type == SpriterFileType.Sound) resources.sounds.put(info, manager.get(path, Sound.class));
				else resources.sprites.put(info, new Sprite(manager.get(path, Texture.class)));
			}
		}
		// Drops the parsed project, so it is not held once loading is done.
		data = null;
		return resources;
	}

	private static String pathOf(FileHandle scml, SpriterFile file) {
		// For example, assets/anim/player.scml with the file name parts/head.png gives
		// assets/anim/parts/head.png.
		return scml.parent().path() + "/" + file.name;
	}

	public static final class SpriterDataParameter extends AssetLoaderParameters<SpriterResources> {
	}
}
