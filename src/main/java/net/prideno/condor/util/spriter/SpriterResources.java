package net.prideno.condor.util.spriter;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.ObjectMap;

import net.prideno.gdx.spriter.data.SpriterAssetProvider;
import net.prideno.gdx.spriter.data.SpriterData;
import net.prideno.gdx.spriter.data.SpriterEntity;
import net.prideno.gdx.spriter.data.SpriterFile;
import net.prideno.gdx.spriter.data.SpriterFileInfo;
import net.prideno.gdx.spriter.data.SpriterFolder;

/**
 * A loaded Spriter project: its data, and one sprite per image file and one sound per sound file.
 * The sprites are shared by every animator of the project, which place them before drawing.
 */
public final class SpriterResources implements SpriterAssetProvider {

	public final SpriterData data;
	public final ObjectMap<SpriterFileInfo, Sprite> sprites = new ObjectMap<SpriterFileInfo, Sprite>();
	public final ObjectMap<SpriterFileInfo, Sound> sounds = new ObjectMap<SpriterFileInfo, Sound>();

	public SpriterResources(SpriterData data) {
		this.data = data;
		data.assetProvider = this;
	}

	public final SpriterEntity getEntity(String name) {
		for (SpriterEntity entity : data.entities) {
			if (entity.name.equals(name)) return entity;
		}
		throw new GdxRuntimeException("No Spriter entity named " + name);
	}

	/**
	 * @return The file the info points at, or null if none.
	 */
	public final SpriterFile getFile(SpriterFileInfo info) {
		if (info == null || info.folderId < 0 || info.folderId >= data.folders.size) return null;
		SpriterFolder folder = data.folders.get(info.folderId);
		return info.fileId < 0 || info.fileId >= folder.files.size ? null : folder.files.get(info.fileId);
	}

	@Override
	public final Sprite getSprite(SpriterFileInfo fileInfo) {
		return fileInfo == null ? null : sprites.get(fileInfo);
	}

	@Override
	public final Sound getSound(SpriterFileInfo fileInfo) {
		return fileInfo == null ? null : sounds.get(fileInfo);
	}
}
