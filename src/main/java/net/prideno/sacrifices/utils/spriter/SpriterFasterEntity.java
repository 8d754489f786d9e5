/*
 * Holds the parsed data of one Spriter entity together with the sprites and sounds that the loader
 * attaches after loading. The loader passes the same sprite and sound maps to every entity of a
 * file. Each map can be attached only once until the matching clear method is called. sprite()
 * looks up a region by folder and file id and needs the sprites to be attached first.
 */
package net.prideno.sacrifices.utils.spriter;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.ObjectMap;

import net.prideno.sacrifices.core.PlatformMusic;
import net.prideno.sacrifices.utils.spriter.data.SpriterAnimation;
import net.prideno.sacrifices.utils.spriter.data.SpriterCharacterMap;
import net.prideno.sacrifices.utils.spriter.data.SpriterFile;
import net.prideno.sacrifices.utils.spriter.data.SpriterFileInfo;
import net.prideno.sacrifices.utils.spriter.data.SpriterObjectInfo;

/**
This is a holder class for the Spriter entity data that is needed to create a SpriterPlayer instance,
plus its sprites and sounds once they have been loaded.

@see SpriterFile
@see SpriterObjectInfo
@see SpriterAnimation */
public class SpriterFasterEntity {
	public String filename;
	public String name;
	public String rootPath;

	public ObjectMap<String, SpriterCharacterMap> characterMaps;
	public ObjectMap<String, SpriterAnimation> animations;

	/**
	 * Indexed by folder id, then file id; the loader builds the sprites map with the same layout.
	 */
	public SpriterFile[][] files;
	public IntMap<IntMap<Sprite>> sprites;
	public ObjectMap<SpriterFileInfo, PlatformMusic> sounds;
	public SpriterObjectInfo[] objectInfos;

	public SpriterFasterEntity() {
	}

	public SpriterFasterEntity(String filename, String name, String rootPath, SpriterFile[][] files,
			SpriterObjectInfo[] loadedVarObjectInfos, ObjectMap<String, SpriterCharacterMap> loadedVarCharacterMaps,
			ObjectMap<String, SpriterAnimation> loadedVarAnimations) {
		this();
		this.filename = filename;
		this.name = name;
		this.rootPath = rootPath;
		this.files = files;
		objectInfos = loadedVarObjectInfos;
		characterMaps = loadedVarCharacterMaps;
		animations = loadedVarAnimations;
	}

	public void addSprites(IntMap<IntMap<Sprite>> sprites) {
		// A second call without clearSprites() throws, so reloading a file needs the maps cleared
		// first.
		if (this.sprites == null) this.sprites = sprites;
		else
			throw new GdxRuntimeException("Not twice - sprites");
	}

	public void clearSprites() {
		sprites = null;
	}

	public void addSounds(ObjectMap<SpriterFileInfo, PlatformMusic> sounds) {
		if (this.sounds == null) this.sounds = sounds;
		else
			throw new GdxRuntimeException("Not twice - sounds");
	}

	public void clearSounds() {
		sounds = null;
	}

	public Sprite sprite(SpriterFileInfo file) {
		IntMap<Sprite> sprites = this.sprites.get(file.folderId);
		// Returns null when the folder id or the file id has no sprite; sound files never get a
		// sprite entry.
		if (sprites == null) return null;
		return sprites.get(file.fileId);
	}
}
