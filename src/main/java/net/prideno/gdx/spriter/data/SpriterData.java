package net.prideno.gdx.spriter.data;

import com.badlogic.gdx.utils.Array;

/**
 * The content of one Spriter project (.scml): its image and sound folders, its entities and its
 * tags. The asset provider gives the images and sounds the files name.
 */
public class SpriterData {

	public String version;
	public String generator;
	public String generatorVersion;

	public Array<SpriterFolder> folders = new Array<SpriterFolder>();
	public Array<SpriterEntity> entities = new Array<SpriterEntity>();
	public Array<SpriterElement> tags = new Array<SpriterElement>();

	public SpriterAssetProvider assetProvider;
}
