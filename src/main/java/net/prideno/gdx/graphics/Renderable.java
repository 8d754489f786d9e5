package net.prideno.gdx.graphics;

import com.badlogic.gdx.graphics.g2d.Batch;

/**
 * Something that draws itself with a batch.
 */
public interface Renderable {

	void draw(Batch batch);
}
