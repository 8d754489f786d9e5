package net.prideno.sacrifices.ui.widgets;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.Layout;
import com.badlogic.gdx.utils.SnapshotArray;

/**
 * Lays its items out at their preferred size, placed by a {@link LayoutStep}. As a chart, the
 * items go clockwise round a circle in the middle of the layout. As a carousel, they go round a
 * ring as wide as the layout, which turns when dragged and slows down once released.
 */
public class ChartLayout extends WidgetGroup {

	/**
	 * Places the items of a {@link ChartLayout}.
	 */
	public interface LayoutStep {

		/**
		 * @param ax
		 *            Offset of the chart, from {@link #getOffset(float)}
		 * @param i
		 *            Index of the item, out of {@code size}
		 * @return Angle in degrees, anticlockwise from the right, where a chart's round starts:
		 *         item i lies i * 360 / size degrees clockwise from it
		 */
		float computeStep(float ax, Actor child, int i, int size, ChartLayout layout);

		/** Offset of the chart, given the angle at which its round starts. */
		float getOffset(float ax);

		/** Its x is the radius of a chart's circle, or the half height of a carousel's ring. */
		Vector2 getSpacing(Vector2 actorSize);

		/** The part of the item's size that lies left of its centre. */
		Vector2 halveVector(Vector2 v);
	}

	/**
	 * How a carousel turns.
	 */
	public static class CarouselSettings {
		/** True while the carousel is dragged. */
		public boolean dragging;
		/** Speed along the ring, in pixels per second. */
		public float velocity;
		/** Speed lost per second once released. */
		public float deceleration = 100f;
		/** Highest speed a drag gives. */
		public float maxVelocity = 1000f;
	}

	public final CarouselSettings settings = new CarouselSettings();

	private final LayoutStep step;
	private final boolean carousel;

	/** Distance turned along the ring. */
	private float scroll;

	private final Vector2 size = new Vector2();
	private final Vector2 half = new Vector2();

	public ChartLayout(LayoutStep step) {
		this(step, false);
	}

	public ChartLayout(LayoutStep step, boolean carousel) {
		this.step = step;
		this.carousel = carousel;
		// Charts lie one over the other: each takes touches on its items only
		if (!carousel) setTouchable(Touchable.childrenOnly);
		if (carousel) {
			addListener(new InputListener() {
				private float lastX;

				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					settings.dragging = true;
					settings.velocity = 0;
					lastX = x;
					return true;
				}

				@Override
				public void touchDragged(InputEvent event, float x, float y, int pointer) {
					float dx = x - lastX;
					lastX = x;
					scroll += dx;
					float delta = com.badlogic.gdx.Gdx.graphics.getDeltaTime();
					if (delta > 0) {
						settings.velocity = MathUtils.clamp(dx / delta, -settings.maxVelocity, settings.maxVelocity);
					}
					invalidate();
				}

				@Override
				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
					settings.dragging = false;
				}
			});
		}
	}

	public final void addItem(Actor item) {
		addActor(item);
		invalidate();
	}

	@Override
	public void act(float delta) {
		if (carousel && !settings.dragging) {
			float velocity = settings.velocity;
			scroll += velocity * delta;
			float slowed = Math.max(0, Math.abs(velocity) - settings.deceleration * delta);
			settings.velocity = Math.copySign(slowed, velocity);
			invalidate();
		}
		super.act(delta);
	}

	@Override
	public void layout() {
		SnapshotArray<Actor> children = getChildren();
		int count = children.size;
		for (int i = 0; i < count; i++) {
			Actor child = children.get(i);
			float width, height;
			if (child instanceof Layout) {
				Layout layout = (Layout) child;
				width = layout.getPrefWidth();
				height = layout.getPrefHeight();
			} else {
				width = child.getWidth();
				height = child.getHeight();
			}

			Vector2 spacing = step.getSpacing(size.set(width, height));
			Vector2 halfSize = step.halveVector(half.set(width, height));
			if (carousel) {
				// Items are spread evenly round the ring; the ones in its lower half are in front.
				float radiusX = Math.max(1, getWidth() / 2 - halfSize.x);
				float angle = scroll / radiusX + i * MathUtils.PI2 / count;
				child.setBounds(getWidth() / 2 + MathUtils.cos(angle) * radiusX - halfSize.x,
						getHeight() / 2 - MathUtils.sin(angle) * spacing.x - height / 2, width, height);
			} else {
				float start = step.computeStep(step.getOffset(0), child, i, count, this);
				float angle = (start - i * 360f / count) * MathUtils.degreesToRadians;
				child.setBounds(getWidth() / 2 + MathUtils.cos(angle) * spacing.x - halfSize.x,
						getHeight() / 2 + MathUtils.sin(angle) * spacing.x - height / 2, width, height);
			}
			if (child instanceof Layout) ((Layout) child).validate();
		}
	}

	@Override
	protected void drawChildren(Batch batch, float parentAlpha) {
		drawItems(batch, parentAlpha);
	}

	/** Draws the items, in child order. */
	protected void drawItems(Batch batch, float parentAlpha) {
		super.drawChildren(batch, parentAlpha);
	}
}
