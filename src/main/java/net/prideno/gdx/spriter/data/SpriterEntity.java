/*
 * A Spriter project entity: its objects, character maps, animations and variable definitions.
 */
package net.prideno.gdx.spriter.data;

import com.badlogic.gdx.utils.Array;

public class SpriterEntity extends SpriterElement {

	/**
	 * Its project, which holds the folders and the asset provider.
	 */
	public SpriterData data;

	public Array<SpriterObjectInfo> objectInfos = new Array<SpriterObjectInfo>();
	public Array<SpriterCharacterMap> characterMaps = new Array<SpriterCharacterMap>();
	public Array<SpriterAnimation> animations = new Array<SpriterAnimation>();
	public Array<SpriterVarDef> variables = new Array<SpriterVarDef>();
}
