/*
 * A project folder whose files a SpriterFileInfo picks by id.
 */
package net.prideno.gdx.spriter.data;

import com.badlogic.gdx.utils.Array;

public class SpriterFolder extends SpriterElement {

	public Array<SpriterFile> files = new Array<SpriterFile>();
}
