package net.prideno.sacrifices.ui.widgets;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Adds horizontal spacing only; computeStep leaves the position unchanged and the offset is always
 * 0.
 */
public class ColumnSpacing implements ChartLayout.LayoutStep {
	
	protected final Vector2 spacing;
	
	/**
	 * Create an instance of {@link ChartLayout.LayoutStep} whose spacing is
	 * {@code spacingX} pixels on the X axis and none on the Y axis.
	 * @param spacingX
	 * Number of pixels on the X axis
	 */
	public ColumnSpacing(float spacingX) {
		this.spacing = new Vector2(spacingX, 0);
	}
	
	@Override
	public float computeStep(float ax, Actor child, int i, int cnt,
			ChartLayout c) {
		return ax;
	}
	
	@Override
	public final float getOffset(float ax) {
		return 0;
	}
	
	@Override
	public final Vector2 getSpacing(Vector2 actorSize) {
		// Always the same Vector2, ignoring actorSize; a caller that modifies it changes the
		// spacing for every later call.
		return spacing;
	}
	
	@Override
	public final Vector2 halveVector(Vector2 v) {
		// Mutates v in place and halves only x, e.g. (8, 6) becomes (4, 6).
		return v.set(v.x * 0.5f, v.y);
	}
}
