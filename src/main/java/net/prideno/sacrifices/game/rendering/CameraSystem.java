/*
 * Drives an orthographic camera over the game world, moving it toward a followed point and
 * animating zoom changes over time. Each update advances a zoom animation started by setZoom, then
 * eases the position toward the target vector. If either happened, updateCamera clamps zoom and
 * position to the world bounds and recomputes the relative zoom and the visible world rectangle.
 * Viewport tests and normalizeX/normalizeY read that rectangle, so they reflect the state after
 * the last updateCamera call.
 */
package net.prideno.sacrifices.game.rendering;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.FastForwardableSystem;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.ui.UiScale;

public class CameraSystem extends FastForwardableSystem {
	// CAMERA
	private final OrthographicCamera camera;

	// VIEWPORT
	private final Rectangle viewportRectangle;

	/**
	 * Where the current zoom sits in the allowed range, from 0 at minZoom to 1 at maxZoom;
	 * recomputed only in updateCamera.
	 */
	private float relativeZoom;
	private final float minZoom, nominalMaxZoom;
	/**
	 * Starts at nominalMaxZoom; setMaxAvailableZoom replaces it with the largest zoom that fits
	 * the world, and unsetMaxAvailableZoom restores it.
	 */
	private float maxZoom;

	// ZOOMING
	private float initialZoom = -1f;
	/**
	 * Negative values mean no zoom animation is running; update and isZooming test targetZoom for
	 * this.
	 */
	private float targetZoom = -1f;
	private float zoomTime = -1f;
	private float zoomDuration = -1f;
	/**
	 * Zoom units per unit of deltaTime; setZoom divides the zoom distance by it to get a duration.
	 */
	private float zoomSpeed = 2f;
	private Interpolation zoomInterpolation = Interpolation.pow3Out;

	// TARGETING
	private Vector2 target;
	/**
	 * Fractions of the visible width and height added to the target; x shifts the goal right, y
	 * shifts it down because it is subtracted.
	 */
	private final Vector2 targetOffset = new Vector2();
	private final Vector3 tmp3 = new Vector3();
	private final Vector2 tmp2 = new Vector2();

	private float followingSpeed = .1f;
	private final float worldWidth, worldHeight;
	private final float offsetX, offsetY;
	private final int screenWidth, screenHeight;
	private final boolean clampToBounds = true;

	public float getMinZoom() {
		return minZoom;
	}

	public float getMaxZoom() {
		return maxZoom;
	}

	public float getFollowingSpeed() {
		return followingSpeed;
	}

	public void setFollowingSpeed(float followingSpeed) {
		this.followingSpeed = followingSpeed;
	}

	public CameraSystem(GameWorld world, Vector2 startingTarget) {
		super(world);

		worldWidth = world.width;
		worldHeight = world.height;

		// Centers the world rectangle on 100 along each axis: a 120-wide world gives offsetX 40,
		// so it spans 40 to 160.
		offsetX = (200f - worldWidth) * .5f;
		offsetY = (200f - worldHeight) * .5f;

		screenWidth = Gdx.graphics.getWidth();
		screenHeight = Gdx.graphics.getHeight();

		// The viewport is a fixed 8.4375 world units tall, and its width follows the screen aspect
		// ratio; a 1920x1080 screen gives 15 by 8.4375.
		camera = new OrthographicCamera(screenWidth / (float) screenHeight * 8.4375f, 8.4375f);

		minZoom = .5f;
		maxZoom = nominalMaxZoom = 2f;

		camera.zoom = (minZoom + maxZoom) / 2f;

		viewportRectangle = new Rectangle();

		if (startingTarget == null) {
			startingTarget = world.physics.getWorldCenter();
		}
		// goTo places the camera and runs updateCamera, so the viewport rectangle is valid as soon
		// as the constructor returns.
		goTo(startingTarget);
	}

	@Override
	public void update(float deltaTime) {
		boolean force = false;

		OrthographicCamera camera = this.camera;

		if (targetZoom >= 0f) {
			float currentZoomTime = zoomTime + deltaTime;
			// Ends the animation once the next frame would pass the duration, snapping to the
			// exact target; a zero duration ends here at once.
			if (currentZoomTime + deltaTime > zoomDuration) { // End of zooming
				camera.zoom = targetZoom;

				zoomTime = -1f;
				initialZoom = -1f;
				targetZoom = -1f;
				zoomDuration = -1f;
			} else {
				// Example: going from 1.25 to 2 over 0.375, after 0.125 the interpolation fraction
				// is one third.
				camera.zoom = zoomInterpolation.apply(initialZoom, targetZoom, currentZoomTime / zoomDuration);
				zoomTime += deltaTime;
			}

			force = true;
		}

		final Vector2 target = this.target;
		if (target != null) {
			// A zero vector counts as no target and clears it.
			if (target.isZero()) {
				this.target = null;
			} else {
				// Lerp towards target (position x and y only)
				final Vector3 position = camera.position;
				final float zoom = camera.zoom;

				// Adds followingSpeed times the gap to the offset goal. With speed 0.1, camera x 0
				// and goal x 10, x becomes 1. The step does not depend on deltaTime.
				position.add(tmp3.set(position).scl(-1f)
					.add(target.x + targetOffset.x * camera.viewportWidth * zoom, target.y - targetOffset.y * camera.viewportHeight * zoom, 0)
					.scl(followingSpeed));

				force = true;
			}
		}

		if (force) {
			updateCamera();
		}
	}

	public OrthographicCamera getCamera() {
		return camera;
	}

	public Vector2 getPosition() {
		// Returns a shared vector that the next call overwrites.
		return tmp2.set(camera.position.x, camera.position.y);
	}

	public float getZoomSpeed() {
		return zoomSpeed;
	}

	public void setZoomSpeed(float zoomSpeed) {
		this.zoomSpeed = zoomSpeed;
	}

	public boolean isZooming() {
		return targetZoom >= 0f;
	}

	public Interpolation getZoomInterpolation() {
		return zoomInterpolation;
	}

	public void setZoomInterpolation(Interpolation zoomInterpolation) {
		this.zoomInterpolation = zoomInterpolation;
	}

	public void zoom(float amount) {
		// Less zoom when camera zoom is low and inversely
		final OrthographicCamera camera = this.camera;
		// Scales the step by zoom/minZoom: amount 0.1 moves zoom 1.0 to 1.2, but moves 0.5 only to
		// 0.6.
		setZoom(camera.zoom + camera.zoom / minZoom * amount);
	}

	public void setZoom(float targetZoom) {
		zoomTime = 0f;
		initialZoom = camera.zoom;
		this.targetZoom = MathUtils.clamp(targetZoom, minZoom, maxZoom);
		// The duration is distance over speed: going from 1.25 to 2 at speed 2 takes 0.375.
		zoomDuration = Math.abs((this.targetZoom - initialZoom) / zoomSpeed);
	}

	public void forceZoom(float targetZoom) {
		// Immediatly set zoom
		camera.zoom = targetZoom;
		updateCamera();
	}

	public float getRelativeZoom() {
		return relativeZoom;
	}

	public float getInverseRelativeZoom() {
		return 1f - getRelativeZoom();
	}

	public float getZoom() {
		return camera.zoom;
	}

	public float getActualViewportWidth() {
		return camera.viewportWidth * camera.zoom;
	}

	public float getActualViewportHeight() {
		return camera.viewportHeight * camera.zoom;
	}

	public float normalizeX(float x) {
		return (x - viewportRectangle.x) / viewportRectangle.width;
	}

	public float normalizeY(float y) {
		return (y - viewportRectangle.y) / viewportRectangle.height;
	}

	public boolean inViewport(Vector2 xy) {
		return inViewport(xy.x, xy.y);
	}

	public boolean inViewport(float x, float y) {
		return viewportRectangle.contains(x, y);
	}

	public boolean inViewport(Rectangle world) {
		return viewportRectangle.overlaps(world);
	}

	private void updateCamera() {
		final Vector3 camPosition = camera.position;
		float zoom = camera.zoom;
		final float minZoom = this.minZoom,
			maxZoom = this.maxZoom;

		// Zoom within bounds
		camera.zoom = zoom = MathUtils.clamp(zoom, minZoom, maxZoom);

		if (clampToBounds) {
			// Keeps the visible rectangle inside the world by holding the camera center at least
			// half the visible size from each edge.
			float hw = camera.viewportWidth * zoom * .5f;
			float minX = offsetX + hw;
			float maxX = offsetX + worldWidth - hw;

			float hh = camera.viewportHeight * zoom * .5f;
			float minY = offsetY + hh;
			float maxY = offsetY + worldHeight - hh;

			camPosition.set(MathUtils.clamp(camPosition.x, minX, maxX), MathUtils.clamp(camPosition.y, minY, maxY), 0);
		}

		// Example: zoom 1.25 with a range of 0.5 to 2 gives 0.5.
		relativeZoom = (zoom - minZoom) / (maxZoom - minZoom);

		camera.update();

		// Rebuilt after camera.update, so viewport tests and normalization use the new position
		// and zoom.
		viewportRectangle.setSize(camera.viewportWidth * zoom, camera.viewportHeight * zoom)
			.setCenter(camPosition.x, camPosition.y);
	}

	public boolean hasTarget() {
		return target != null;
	}

	public Vector2 getTarget() {
		return target;
	}

	public void setTarget(Vector2 target) {
		// Stored by reference, not copied, so later updates follow any changes made to this vector
		// elsewhere.
		this.target = target;
	}

	public void setTarget(Entity target) {
		setTarget(game.physics.getEvolvingPosition(ComponentMappers.Steerable.get(target)));
	}

	public void setTargetOffset(float percentageX, float percentageY) {
		targetOffset.set(percentageX, percentageY);
	}

	public void goTo(Vector2 position) {
		goTo(position.x, position.y);
	}

	public void goTo(float x, float y) {
		// Drops any target so the next update does not pull the camera away from this position.
		target = null;
		camera.position.set(x, y, 0);
		updateCamera();
	}

	public Rectangle getViewport() {
		return viewportRectangle;
	}

	public Vector2 worldToScreenCoordinates(Vector2 world) {
		tmp3.set(world.x, world.y, 0f);
		camera.project(tmp3, 0, 0, UiScale.screenWidth, UiScale.screenHeight);
		// Overwrites and returns the given vector, projecting into a UiScale-sized screen rather
		// than the size captured at construction.
		return world.set(tmp3.x, tmp3.y);
	}

	public Vector2 screenToWorldCoordinates(Vector2 screenCoords) {
		return screenToWorldCoordinates(screenCoords, screenWidth, screenHeight);
	}

	public Vector2 screenToWorldCoordinates(Vector2 screenCoords, int screenWidth, int screenHeight) {
		tmp3.set(screenCoords.x, screenCoords.y, 0f);
		// Same code as OrthographicCamera#unProject, input coordinates are different though
		float x = tmp3.x, y = screenHeight - tmp3.y, z = tmp3.z;
		tmp3.x = 2f * x / screenWidth - 1f;
		tmp3.y = 2f * y / screenHeight - 1f;
		tmp3.z = 2f * z - 1f;
		tmp3.mul(camera.invProjectionView);
		return screenCoords.set(tmp3.x, tmp3.y);
	}

	void setMaxAvailableZoom() {
		// A 120x80 world with a 15x8.4375 viewport gives min(8, 9.48) = 8.
		this.maxZoom = Math.min(worldWidth / camera.viewportWidth, worldHeight / camera.viewportHeight);
		forceZoom(maxZoom);
	}

	void unsetMaxAvailableZoom() {
		this.maxZoom = nominalMaxZoom;
		// updateCamera pulls the current zoom back into the restored range.
		updateCamera();
	}
}
