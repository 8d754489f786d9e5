/*
 * Spatializes 2D sounds by muting any sound whose position lies outside a rectangle and leaving
 * the rest at the requested volume. Callers size the rectangle with setWidth and setHeight, then
 * place it with setCenter. Centering uses the current width and height, so setting the center
 * before the size leaves the rectangle off the intended center.
 */
package net.prideno.sacrifices.game.rendering.spatial;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

import net.prideno.gdx.audio.spatial.SpatializedSound;
import net.prideno.gdx.audio.spatial.Spatializer;

public class ClippingSoundSpatializer implements Spatializer<Vector2> {
	private final Rectangle viewport;
	private final Vector2 tmpCenter;

	public ClippingSoundSpatializer() {
		this.viewport = new Rectangle();
		this.tmpCenter = new Vector2();
	}

	public float getWidth() {
		return viewport.width;
	}

	public void setWidth(float width) {
		viewport.width = width;
	}

	public float getHeight() {
		return viewport.height;
	}

	public void setHeight(float height) {
		viewport.height = height;
	}

	public Vector2 getCenter() {
		// Returns the shared tmpCenter vector, so each getCenter call overwrites the result of the
		// previous one.
		return viewport.getCenter(tmpCenter);
	}

	public void setCenter(float x, float y) {
		viewport.setCenter(x, y);
	}

	public void setCenter(Vector2 center) {
		viewport.setCenter(center);
	}

	@Override
	public void spatialize(SpatializedSound<Vector2> e, float volume) {

		// Sounds outside the viewport are muted
		if (!viewport.contains(e.position)) {
			volume = 0;
		}

		// The player is only told about a change, which skips a setVolume call when the clipped
		// volume is the same as last time.
		if (e.volume != volume) {
			e.volume = volume;
			e.player.setVolume(e.id, volume);
		}
	}
}
