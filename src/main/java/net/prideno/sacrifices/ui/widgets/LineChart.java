/*
 * Keeps a list of pooled data points and a matching row of pooled Image children, which alternate
 * between a marker for each point and a segment to the next point. addPoint appends the point, a
 * segment when a marker already exists, and a new marker, and trims the oldest pair once maxPoints
 * is reached. layout maps each point into the widget's size, using explicit axis limits or, when
 * those are NaN, the min/max found in the data, then rotates and stretches each segment toward the
 * following point. Data bounds and preferred size are recomputed lazily behind the boundsDirty and
 * layoutDirty flags.
 */
package net.prideno.sacrifices.ui.widgets;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.Layout;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.SnapshotArray;

import java.util.Locale;

import net.prideno.sacrifices.utils.NamedPool;
import net.prideno.sacrifices.utils.Pools2;

/**
 * A line graph, which organizes actors in a continuous line and rotates/extends
 * them to generate an enjoyable chart.
 */
public final class LineChart extends WidgetGroup implements Disposable, ChartBounds {

	/**
	 * Images from this pool serve as both markers and segments; reset removes actions and
	 * listeners, shrinks the image to 1x1 at the origin and undoes rotation, because layout leaves
	 * segments rotated and stretched.
	 */
	private static final Pool<Image> indicatorPool = new NamedPool<Image>("chart indicator") {
		
		@Override
		public final Image createNew() {
			return createIndicator();
		}

		@Override
		protected final void reset(Image object) {
			resetIndicator(object);
		}

		private Image createIndicator() {
			return new Image();
		}

		private void resetIndicator(Image indicator) {
			indicator.clear();
			indicator.setBounds(0, 0, 1, 1);
			indicator.setRotation(0);
		}
	};

	private static final Pool<Vector2> pointPool = Pools2.vector2Pool;

	public enum ChartColor {
		Blue, Red, Green, Purple, Yellow;

		static public String getTransparentKey() {
			return "transparent";
		}

		private final String key;
		private ChartColor() {
			// Locale.ROOT keeps the skin key stable regardless of the default locale, so Blue
			// always gives "chart_line_blue".
			this.key = name().toLowerCase(Locale.ROOT);
		}

		public final String getLineKey() {
			return "chart_line_" + key;
		}
	}

	private final Skin skin;
	/**
	 * Infinity means no limit: the trimming loop in addPoint can never run.
	 */
	private float maxPoints = Float.POSITIVE_INFINITY;
	/**
	 * NaN means the axis limit is taken from the cached data bounds during layout.
	 */
	public float minX = Float.NaN, maxX = Float.NaN, minY = Float.NaN, maxY = Float.NaN;
	private float cachedMinX, cachedMaxX, cachedMinY, cachedMaxY;
	private float prefWidth, prefHeight;
	/**
	 * layoutDirty guards prefWidth/prefHeight, while boundsDirty guards the cached min/max values.
	 */
	public boolean layoutDirty = true;
	private boolean boundsDirty = false;

	public ChartColor color = ChartColor.Blue;
	/**
	 * Point k belongs to child 2k, and child 2k+1 is the segment from point k to point k+1.
	 */
	private final Array<Vector2> points = new Array<Vector2>();
	private final Vector2 scratch = new Vector2();

	/** Creates a line chart.
	 * @param skin Skin providing the line and point drawables */
	public LineChart(Skin skin) {
		this.skin = skin;
		setTouchable(Touchable.childrenOnly);
	}

	private ChartColor getChartColor() {
		return color;
	}

	private void setChartColor(ChartColor color) {
		this.color = color;
	}

	@Override
	public final float getMaxPoints() {
		return maxPoints;
	}

	@Override
	public final void setMaxPoints(float maxPoints) {
		this.maxPoints = maxPoints;
	}

	@Override
	public final float getMinX() {
		return minX;
	}

	@Override
	public final void setMinX(float minX) {
		this.minX = minX;
		invalidate();
	}

	@Override
	public final float getMaxX() {
		return maxX;
	}

	@Override
	public final void setMaxX(float maxX) {
		this.maxX = maxX;
		invalidate();
	}

	@Override
	public final float getMinY() {
		return minY;
	}

	@Override
	public final void clearMinY() {
		this.minY = Float.NaN;
		invalidate();
	}

	@Override
	public final float getMaxY() {
		return maxY;
	}

	@Override
	public final void setMaxY(float maxY) {
		this.maxY = maxY;
		invalidate();
	}

	@Override
	public final float getCachedMinX() {
		if (boundsDirty) {
			updateBounds();
		}
		return cachedMinX;
	}

	@Override
	public final float getCachedMaxX() {
		if (boundsDirty) {
			updateBounds();
		}
		return cachedMaxX;
	}

	@Override
	public final float getCachedMinY() {
		if (boundsDirty) {
			updateBounds();
		}
		return cachedMinY;
	}

	@Override
	public final float getCachedMaxY() {
		if (boundsDirty) {
			updateBounds();
		}
		return cachedMaxY;
	}

	@Override
	public final void addPoint(float x, float y) {
		final Array<Vector2> points = this.points;
		final SnapshotArray<Actor> children = getChildren();
		// Drop the oldest point together with its marker and the segment that follows it
		while (points.size >= this.maxPoints) {
			// The first child is the oldest marker; once it is removed, the new first child is the
			// segment that joined it to the second point. With maxPoints 3 and children M S M S M,
			// one pass leaves M S M, and the new point then adds S M.
			pointPool.free(points.removeIndex(0));
			Actor leftMost = children.first();
			removeActor(leftMost);
			if (children.size > 0) {
				leftMost = children.first();
				removeActor(leftMost);
			}
		}
		final ChartColor color = this.color;
		points.add(pointPool.obtain().set(x, y));
		// A segment joining the previous point is only needed once a point exists
		if (hasChildren()) {
			Image line = indicatorPool.obtain();
			line.setDrawable(skin, color.getLineKey());
			line.setScaling(Scaling.stretchX);
			line.setAlign(Align.left);
			addActor(line);
			line.invalidateHierarchy();
		}
		Image point = indicatorPool.obtain();
		point.setDrawable(skin, ChartColor.getTransparentKey());
		point.setScaling(Scaling.fit);
		point.setAlign(Align.center);
		addActor(point);
		point.invalidateHierarchy();
		// The new point may widen the data bounds and adds children, so both caches must be
		// rebuilt.
		layoutDirty = true;
		boundsDirty = true;
	}

	@Override
	public final void clearPoints() {
		final Array<Vector2> points = this.points;
		for (int i = 0, n = points.size; i < n; i++) {
			pointPool.free(points.get(i));
		}
		points.clear();
		this.clearChildren();
		layoutDirty = true;
		boundsDirty = true;
	}

	@Override
	public final boolean removeActor(Actor actor, boolean unfocus) {
		// Every child is assumed to be an Image from indicatorPool; the pool resets it as it is
		// freed.
		indicatorPool.free((Image)actor);
		return super.removeActor(actor, unfocus);
	}

	@Override
	public final void clearChildren() {
		final SnapshotArray<Actor> children = getChildren();
		for (int i = 0, n = children.size; i < n; i++) {
			// Each child goes back to the pool before the superclass detaches them all.
			indicatorPool.free((Image)children.get(i));
		}
		super.clearChildren();
	}

	@Override
	public final void clear() {
		final Array<Vector2> points = this.points;
		for (int i = 0, n = points.size; i < n; i++) {
			pointPool.free(points.get(i));
		}
		points.clear();
		this.clearChildren();
		layoutDirty = true;
		boundsDirty = true;
		super.clear();
	}

	@Override
	public final void dispose() {
		clear();
	}

	@Override
	public final float getPrefWidth() {
		if (layoutDirty) {
			updatePrefSize();
		}
		return prefWidth;
	}

	@Override
	public final float getPrefHeight() {
		if (layoutDirty) {
			updatePrefSize();
		}
		return prefHeight;
	}

	@Override
	public final void invalidate() {
		super.invalidate();
		layoutDirty = true;
	}

	/**
	 * Adds up every child's preferred size, or its actual size for actors that are not Layout,
	 * across the whole row of children.
	 */
	private void updatePrefSize() {
		layoutDirty = false;

		float prefWidth = 0f;
		float prefHeight = 0f;

		final SnapshotArray<Actor> children = getChildren();
		for (int i = 0, n = children.size; i < n; i++) {
			final Actor child = children.get(i);
			if (child instanceof Layout) {
				final Layout layoutActor = (Layout) child;
				prefWidth += layoutActor.getPrefWidth();
				prefHeight += layoutActor.getPrefHeight();
			} else {
				prefWidth += child.getWidth();
				prefHeight += child.getHeight();
			}
		}

		this.prefWidth = prefWidth;
		this.prefHeight = prefHeight;
	}

	@Override
	public final void layout() {
		// Calculate scale factors
		float minX = this.minX;
		// An explicit limit is used as given; only a NaN limit falls back to the data bounds.
		if (Float.isNaN(minX)) {
			if (boundsDirty) {
				updateBounds();
			}
			minX = cachedMinX;
		}
		float maxX = this.maxX;
		if (Float.isNaN(maxX)) {
			if (boundsDirty) {
				updateBounds();
			}
			maxX = cachedMaxX;
		}
		float minY = this.minY;
		if (Float.isNaN(minY)) {
			if (boundsDirty) {
				updateBounds();
			}
			minY = cachedMinY;
		}
		float maxY = this.maxY;
		if (Float.isNaN(maxY)) {
			maxY = this.getCachedMaxY();
		}
		float xRange = maxX - minX;
		// The range is zero with a single point or with equal values, and 1 avoids dividing by
		// zero. With one point at x=5, min and max are both 5, so the point lands at ax=0.
		if (xRange <= 0) {
			xRange = 1f;
		}
		float yRange = maxY - minY;
		if (yRange <= 0) {
			yRange = 1f;
		}

		if (layoutDirty) {
			updatePrefSize();
		}

		final float width = this.getWidth();
		final float height = this.getHeight();
		final Array<Vector2> points = this.points;
		final SnapshotArray<Actor> children = getChildren();

		Actor child, next;
		Vector2 point, nextPoint;
		float ax, an, ay, bn, angle, dst;

		// Children alternate: point marker, segment to the next point, point marker, ...
		for (int i = 0, n = children.size, lastindex = n - 1; i < n; i++) {
			// Set point
			child = children.get(i);
			// Markers sit at even child indices, so i/2 gives the point: children 0, 2 and 4 map
			// to points 0, 1 and 2.
			point = points.get(i / 2);
			// With minX 0, maxX 10 and width 200, a point at x=5 gives ax = 5*200/10 = 100.
			ax = (point.x - minX) * width / xRange;
			ay = (point.y - minY) * height / yRange;
			child.setPosition(ax, ay);
			if (child instanceof Layout) {
				((Layout)child).validate();
			}

			// The last child is the newest marker, and no segment follows it.
			if (i < lastindex) {
				next = children.get(i + 1);
				nextPoint = points.get(i / 2 + 1);

				bn = (nextPoint.y - minY) * height / yRange;
				an = (nextPoint.x - minX) * width / xRange;
				// The angle in degrees and the length of the vector from this point to the next
				// give the segment's rotation and width; its height is zero, and its image
				// stretches along X from the left edge.
				angle = scratch.set(an, bn).sub(ax, ay).angle();
				dst = scratch.len();

				next.setRotation(angle);
				next.setBounds(ax, ay, dst, 0);
				if (next instanceof Layout) {
					((Layout)next).validate();
				}

				// Skips past the segment so that the next pass lands on the following marker.
				i++;
			}
		}
	}

	/**
	 * With no points, all four bounds become 0; otherwise they start at opposite infinities so
	 * that the first point sets both min and max.
	 */
	private void updateBounds() {
		final Array<Vector2> points = this.points;
		float minX, maxX, minY, maxY;
		minX = maxX = minY = maxY = 0;
		final int pointCount = points.size;
		if (pointCount > 0) {
			maxX = maxY = Float.NEGATIVE_INFINITY;
			minX = minY = Float.POSITIVE_INFINITY;
			for (int i = 0; i < pointCount; i++) {
				final Vector2 point = points.get(i);
				final float x = point.x;
				if (minX > x) {
					minX = x;
				}
				if (maxX < x) {
					maxX = x;
				}
				final float y = point.y;
				if (minY > y) {
					minY = y;
				}
				if (maxY < y) {
					maxY = y;
				}
			}
		}
		this.cachedMinX = minX;
		this.cachedMaxX = maxX;
		this.cachedMinY = minY;
		this.cachedMaxY = maxY;
		this.boundsDirty = false;
	}
}
