/*
 * Something that renders itself into a sprite batch supplied by the caller.
 */
package net.prideno.condor.util;

import com.badlogic.gdx.graphics.g2d.Batch;

public interface Drawable {
	void draw (Batch batch);
}
