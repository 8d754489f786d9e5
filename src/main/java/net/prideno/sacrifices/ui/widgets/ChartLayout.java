package net.prideno.sacrifices.ui.widgets;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.Layout;
import com.badlogic.gdx.utils.SnapshotArray;

/**
 * Lays its items out in a column, from its top down, each at its preferred size. A
 * {@link LayoutStep} gives the column's place and the space left above each item.
 */
public class ChartLayout extends WidgetGroup {

	/**
	 * Places the items of a {@link ChartLayout}.
	 */
	public interface LayoutStep {

		/**
		 * @param ax
		 *            Offset of the column, from {@link #getOffset(float)}
		 * @param i
		 *            Index of the item, out of {@code size}
		 * @return Space to leave above the given item
		 */
		float computeStep(float ax, Actor child, int i, int size, ChartLayout layout);

		/** Offset of the column, given the height still left above the next item. */
		float getOffset(float ax);

		/** Place of the column's centre line from the layout's left, and down from its top. */
		Vector2 getSpacing(Vector2 actorSize);

		/** The part of the item's size that lies left of the centre line and above its bottom. */
		Vector2 halveVector(Vector2 v);
	}

	private final LayoutStep step;

	private final Vector2 size = new Vector2();
	private final Vector2 half = new Vector2();

	public ChartLayout(LayoutStep step) {
		this.step = step;
	}

	public final void addColumnItem(Actor item) {
		addActor(item);
		invalidate();
	}

	@Override
	public void layout() {
		SnapshotArray<Actor> children = getChildren();
		int count = children.size;
		float top = getHeight();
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
			float offset = step.getOffset(top);
			top -= step.computeStep(offset, child, i, count, this) + halfSize.y;

			child.setBounds(spacing.x - halfSize.x, top - spacing.y, width, height);
			if (child instanceof Layout) ((Layout) child).validate();
		}
	}
}
