/*
 * Keeps a global UI scale derived from the screen size against a 1920x1080 design resolution.
 * resize() rewrites the shared static fields. The Value objects handed out by xDimension,
 * yDimension and the cell wrappers read scaleX or scaleY each time they are evaluated, so layouts
 * pick up a new scale on their next pass without being rebuilt.
 */
package net.prideno.sacrifices.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;

import net.prideno.sacrifices.SacrificesGame;

public final class UiScale {
	
	public static final int DESIGN_WIDTH = 1920, DESIGN_HEIGHT = 1080;
	public static final float DESIGN_ASPECT = DESIGN_WIDTH / (float) DESIGN_HEIGHT;
	
	public static final int MIN_WIDTH = DESIGN_WIDTH / 2, MIN_HEIGHT = DESIGN_HEIGHT / 2;
	
	/**
	 * These hold the last resize() input, except in degraded mode, which clamps them to MIN_WIDTH
	 * by MIN_HEIGHT.
	 */
	public static int screenWidth = DESIGN_WIDTH, screenHeight = DESIGN_HEIGHT;
	public static float aspectRatio = DESIGN_ASPECT;
	public static boolean degraded = false;
	public static int targetWidth = DESIGN_WIDTH;
	public static float scaleX = 1;
	public static int targetHeight = DESIGN_HEIGHT;
	public static float scaleY = 1;
	
	private static final Array<ScaleListener> listeners = new Array<ScaleListener>();
	
	private static void addListener(ScaleListener listener) {
		listeners.add(listener);
	}
	
	private static void removeListener(ScaleListener listener) {
		listeners.removeValue(listener, true);
	}
	
	/**
	 * Picks a target resolution from the screen size, then derives the scale; uiScale is used only
	 * in the log line. Example: 1600x900 is under 1824 wide, so the target is 960x540 and the
	 * scale is 0.5. Then 960/1600 = 0.6 is below 0.9, so both scales become min(1600/1920,
	 * 900/1080) ≈ 0.833.
	 */
	public static void resize(int width, int height, float uiScale) {
		// 1 -- Compute aspect ratio (wider ? taller ?)
		screenWidth = width;
		screenHeight = height;
		aspectRatio = width / (float) height;
		
		// 2 -- Determine if the smallest screen size supports default resolution
		boolean tooSmallW = width < 1824,
				tooSmallH = height < 1026;
		// Either dimension under its limit halves the target; for example, 1920x1000 fails on
		// height alone.
		float wantedScale = (tooSmallW || tooSmallH) ? .5f : 1f;
		
		if (wantedScale == .5f) {
			targetWidth	 = MIN_WIDTH;
			targetHeight = MIN_HEIGHT;
		}
		else {
			targetWidth	 = DESIGN_WIDTH;
			targetHeight = DESIGN_HEIGHT;
		}
		
		// 3 -- Compute new scale
		float oldScaleX = scaleX, oldScaleY = scaleY;
		scaleX = targetWidth  / (float) DESIGN_WIDTH; 
		scaleY = targetHeight / (float) DESIGN_HEIGHT;

		// Check if too small
		if (screenWidth < MIN_WIDTH) {
            SacrificesGame.logInfo("Screen width below minimal width, entering degraded mode");
			
			// Example: 800x600 keeps scale 0.5, but the stored screen size becomes 960x540 and
			// degraded is set.
			screenWidth = MIN_WIDTH;
			screenHeight = MIN_HEIGHT;
			degraded = true;
		}
		else {
			degraded = false;
			
			// A target much narrower than the screen switches to fitting the design inside the
			// screen, which can also scale above 1: 2560x1440 gives 1920/2560 = 0.75, so the scale
			// becomes 1.333.
			float resizeFactor = ( ((float) targetWidth) / screenWidth );
			if (resizeFactor < .9f) {
                SacrificesGame.logInfo("Computed width too far from actual screen width, entering resized mode");
				scaleX = scaleY = Math.min((screenWidth / (float) DESIGN_WIDTH), (screenHeight / (float) DESIGN_HEIGHT));
			}
		}
		
		// 4 -- Log scale change
		if (scaleX != oldScaleX || scaleY != oldScaleY) {
            SacrificesGame.logInfo("Scale changed (" + oldScaleX + ":" + oldScaleY + " -> " + scaleX + ":" + scaleY + ") [" + width + ":" + height + "@x" + uiScale + "]");
			for (ScaleListener listener : listeners) {
			}
		}
	}
	
	/**
	 * The wrapper multiplies by scaleX when evaluated, so the wrapped cell follows later resize()
	 * calls.
	 */
	private static Value wrapScaleX(final Value value) {
		return new Value() {
			
			@Override
			public float get(Actor context) {
				return value.get(context) * scaleX;
			}
		};
	}
	
	private static Value wrapScaleY(final Value value) {
		return new Value() {
			
			@Override
			public float get(Actor context) {
				return value.get(context) * scaleY;
			}
		};
	}
	
	private static final ObjectMap<Float, Value> cacheX = new ObjectMap<Float, Value>();
	
	/**
	 * Returns one shared Value per distinct float, kept in cacheX. It reads scaleX on each
	 * evaluation, so cached entries stay valid across resizes.
	 */
	public static Value xDimension(final float value) {
			Value scaled = cacheX.get(value);
			
			if (scaled == null) {
				scaled = new Value() {
					@Override
					public float get(Actor context) {
						return value * scaleX;
					}
				};
				cacheX.put(value, scaled);
			}
				
			return scaled;
		}

	private static final ObjectMap<Float, Value> cacheY = new ObjectMap<Float, Value>();

	public static Value yDimension(final float value) {
		Value scaled = cacheY.get(value);

		if (scaled == null) {
			scaled = new Value() {
				@Override
				public float get(Actor context) {
					return value * scaleY;
				}
			};
			cacheY.put(value, scaled);
		}

		return scaled;
	}

	/**
	 * Rewraps the table defaults and every cell, then invalidates the hierarchy so the new sizes
	 * get laid out.
	 */
	private static void rescaleTable(Table table) {
		UiScale.rescaleWidget(table.defaults());
		for (Cell widget : table.getCells()) {
			UiScale.rescaleWidget(widget);
		}
		table.invalidateHierarchy();
	}

	public static float scaledX(float value) {
		return scaleX * value;
	}

	public static float scaledY(float value) {
		return scaleY * value;
	}

	/**
	 * Only constraints already set (non-null) are wrapped. Widths and left/right padding use
	 * scaleX; heights and top/bottom padding use scaleY. Running it twice on one cell wraps again
	 * and multiplies by the scale twice.
	 */
	private static Cell<?> rescaleWidget(Cell<?> widget) {
		Value value;

		if ((value = widget.getMinWidthValue()) != null) widget.minWidth(wrapScaleX(value));
		if ((value = widget.getPrefWidthValue()) != null) widget.prefWidth(wrapScaleX(value));
		if ((value = widget.getMaxWidthValue()) != null) widget.maxWidth(wrapScaleX(value));

		if ((value = widget.getMinHeightValue()) != null) widget.minHeight(wrapScaleY(value));
		if ((value = widget.getPrefHeightValue()) != null) widget.prefHeight(wrapScaleY(value));
		if ((value = widget.getMaxHeightValue()) != null) widget.maxHeight(wrapScaleY(value));

		if ((value = widget.getPadTopValue()) != null) widget.padTop(wrapScaleY(value));
		if ((value = widget.getPadLeftValue()) != null) widget.padLeft(wrapScaleX(value));
		if ((value = widget.getPadBottomValue()) != null) widget.padBottom(wrapScaleY(value));
		if ((value = widget.getPadRightValue()) != null) widget.padRight(wrapScaleX(value));

		return widget;
	}
	
	public interface ScaleListener {
		
		void onScaleChanged();
		
	}
}
