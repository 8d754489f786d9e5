/*
 * A cloud layer that covers the view once the camera zooms out past a threshold. While it is
 * visible it freezes world rendering and input, and it spreads clouds from a jittered grid as the
 * zoom changes. It builds one Spriter cloud actor per grid cell, with the sprite variant picked
 * cyclically from the world seed. act lays the grid out again on every size change and reacts only
 * to zoom changes. It fades the clouds out and restores rendering, input and sprite updates when
 * the zoom drops back.
 */
package net.prideno.sacrifices.ui.content;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.SnapshotArray;

import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.input.InputSystem;
import net.prideno.sacrifices.game.rendering.CameraSystem;
import net.prideno.sacrifices.game.rendering.GameRenderingSystem;
import net.prideno.sacrifices.game.rendering.SpriterSystem;
import net.prideno.sacrifices.ui.SceneUtils;
import net.prideno.sacrifices.ui.UiScale;
import net.prideno.sacrifices.utils.collection.CollectionUtils;
import net.prideno.sacrifices.utils.spriter.SpriterFasterEntity;
import net.prideno.sacrifices.utils.spriter.SpriterPlayer;
import net.prideno.sacrifices.utils.spriter.SpriterPlayerActor;
import net.prideno.sacrifices.utils.spriter.SpriterPlayerAdapter;
import net.prideno.sacrifices.utils.spriter.data.SpriterAnimation;

@Deprecated
public final class CloudField extends Table {

	/**
	 * Relative zoom above which the clouds appear.
	 */
	private static final float ZOOM_VISIBLE_THRESHOLD = 0.75f;
	/**
	 * Sprite animation runs only while the zoom is below this value.
	 */
	private static final float ZOOM_SPREAD_LIMIT = 0.95f;
	/**
	 * Multiplies zoom past the threshold into the spreading factor, so spreading reaches 1 at a
	 * zoom of 1.0.
	 */
	private static final float FADE_SPEED = 4f;
	/**
	 * Used as the fade-in duration in seconds when the field appears.
	 */
	private static final float CLOUD_TARGET_SCALE = 1.2f;

	private static final float HIDE_DELAY = 0.15f;

	private static final String[] CLOUD_SPRITES = new String[] {"Cloud1", "Cloud2", "Cloud3", "Cloud4", "Cloud5", "Cloud6", "Cloud7", "Cloud8", "Cloud9"};

	private final Vector2 center = new Vector2(),
			offset = new Vector2();
	private float lastZoom = -1f;
	private boolean positioned = false;

	/**
	 * A 1920x1080 screen gives 8 columns and 12 rows, or 96 clouds. A 1280x720 screen gives
	 * ceil(5.33)=6 columns and 8 rows.
	 */
	private final int columns = MathUtils.ceilPositive(8f * (Gdx.graphics.getHeight() / 1080f));
	private final int rows = MathUtils.ceilPositive(12f * (Gdx.graphics.getWidth() / 1920f));

	private final CameraSystem camera;
	private final GameRenderingSystem rendering;
	private final SpriterSystem spriter;
	private final InputSystem input;

	private CloudField(Skin skin, GameWorld world) {
		super(skin);

		int total = columns * rows;

		camera = world.camera;
		rendering = world.rendering;
		spriter = world.spriter;
		input = world.input;

		// Seeding coherently
		int seedOffset = Math.abs((int) world.seed());

		SpriterFasterEntity cloud = world.app.assets.getSpriterEntity("Sky");
		for (int i = 0; i < total; i++) {
			SpriterPlayer player = new SpriterPlayer(cloud, "Cloud_Idle1");
			String cloudSprite = CollectionUtils.getCyclic(CLOUD_SPRITES, seedOffset + i);
			player.addCharacterMap(cloudSprite);
			CloudActor cloudActor = new CloudActor(player);
			// The user object holds the cloud's normalized grid position, roughly in [-1, 1] on
			// each axis.
			cloudActor.setUserObject(new Vector2());
			addActor(cloudActor);
		}

		setVisible(false);
	}

	@Override
	public void act(float delta) {
		// Be sure we know where the center is
		float w = getWidth();
		float h = getHeight();
		float midW = w / 2f, midH = h / 2f;
		// The layout runs again whenever the size changes, and since the jitter is random,
		// positions change on every resize.
		if (center.x != midW || center.y != midH) {
			center.set(midW, midH);
			positioned = true;

			SnapshotArray<Actor> children = getChildren();

			for (int i = 0; i < columns; i++) {
				for (int j = 0; j < rows; j++) {
					// Row-major index matching the order in which the constructor added the
					// children.
					int index = j + i * rows;
					SpriterPlayerActor actor = (SpriterPlayerActor) children.get(index);
					((Vector2) actor.getUserObject())
							.set(2f * (j + 0.5f + MathUtils.randomTriangular(0.8f) * 0.5f) / (float) rows - 1f,
								2f * (i + 0.5f + MathUtils.randomTriangular(0.8f) * 0.5f) / (float) columns - 1f)
					;
					actor.setScale(UiScale.scaledX(2f), UiScale.scaledY(2f));
				}
			}
		}

		// Nothing moves or acts until the first layout has run.
		if (positioned) {
			float relativeZoom = camera.getRelativeZoom();
			if (relativeZoom != lastZoom) {
				if (relativeZoom > ZOOM_VISIBLE_THRESHOLD) {

					// This block runs only on the transition into visible: every cloud is reset to
					// transparent and faded in.
					if (!isVisible()) {
						// We enter visible mode

						// But first we show the clouds
						setVisible(true);
						for (Actor child : getChildren()) {
							SceneUtils.replaceAction(
									child,
									Actions.sequence(Actions.alpha(0f, 0f, null), Actions.alpha(1f, CLOUD_TARGET_SCALE, null))
							);
						}
						// We freeze rendering
						rendering.freeze();
						input.setInteractionsEnabled(false);
					}

					// We allow sprites animation when cam is about to be out of cloudfield
					spriter.setUpdate(relativeZoom < ZOOM_SPREAD_LIMIT);

					// Update positions
					float spreading = (relativeZoom - ZOOM_VISIBLE_THRESHOLD) * FADE_SPEED;
					for (Actor child : getChildren()) {
						SpriterPlayerActor actor = (SpriterPlayerActor) child;
						Vector2 og = (Vector2) actor.getUserObject();

						// factor is 7 for a cloud at the center (len2=0) and near 0 at a corner
						// (len2≈2). scale = 1 + factor*(1-spreading), so at spreading 0 the
						// central clouds sit 8x farther out, and at spreading 1 every cloud sits
						// on its grid spot.
						float factor = 3.5f * (2f - og.len2());
						float scale = 1f + Interpolation.linear.apply(factor, 0f, spreading);

						// Scales the normalized position by the half-size and adds the center to
						// get a local position.
						offset.set(og).scl(scale * midW, scale * midH).add(center);

						actor.setPosition(offset.x, offset.y);
					}
				} else {
					// The hasActions check stops the hide sequence from being queued again while a
					// previous one is still pending.
					if (isVisible() && !hasActions()) {
						addAction(
								Actions.sequence(Actions.delay(HIDE_DELAY), Actions.visible(false))
						);
						for (Actor child : getChildren()) {
							SceneUtils.replaceAction(
									child,
									Actions.alpha(0f, HIDE_DELAY, null)
							);
						}
						input.setInteractionsEnabled(true);
						rendering.unfreeze();
						spriter.setUpdate(true);
					}
				}

				// Remember the zoom level
				lastZoom = relativeZoom;
			}

			super.act(delta);
		}
	}

	private static final class CloudActor extends SpriterPlayerActor {

		/**
		 * Blocks a second touch animation, and hits, until the current touch animation finishes.
		 */
		private boolean busy = false;

		public CloudActor(SpriterPlayer actorPlayer) {
			super(actorPlayer);
			setScaling(Scaling.fit);
			addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					if (!busy) {
						busy = true;
						actorPlayer.play("Cloud_Touch");
						// The listener removes itself when the touch animation finishes, so each
						// click leaves none behind.
						actorPlayer.addAnimationListener(new SpriterPlayerAdapter() {
							@Override
							public void onAnimationFinished(SpriterPlayer player, SpriterAnimation animation) {
								actorPlayer.play("Cloud_Idle1");
								actorPlayer.removeAnimationListener(this);
								busy = false;
							}
						});
					}
				}
			});
		}

		@Override
		public Actor hit(float x, float y, boolean touchable) {
			if (busy) {
				return null;
			} else if (touchable && getTouchable() != Touchable.enabled) {
				return null;
			} else {
				// Hits use a box of preferred size centered on the actor's origin.
				float w = getPrefWidth() / 2f;
				float h = getPrefHeight() / 2f;
				return x >= -w && x < w && y >= -h && y < h ? this : null;
			}
		}
	}
}
