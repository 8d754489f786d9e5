package net.prideno.condor.gameplay;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;

import net.prideno.condor.CondorGame;

/**
 * This class holds variables related to viewport's resizing.
 *
 */
public final class Scale {
	
	public interface Listener {
		void onChange();
	}
	
	// Listeners
	private static final Array<Listener> listeners = new Array<Listener>();
	private static void addListener(Listener listener) {
		listeners.add(listener);
	}
	private static void removeListener(Listener listener) {
		listeners.removeValue(listener, true);
	}

	// Unmodified screen size
	public static int screenWidth = Scale.BASE_WIDTH, screenHeight = Scale.BASE_HEIGHT;
	/**
	 * Starts at the base ratio, 1080 / 1920 = 0.5625.
	 */
	public static float aspectRatio = Scale.BASE_ASPECT;
	
	// Base size and aspect ratio, that the game was meant to be played on
	public static final int BASE_WIDTH = 1080, BASE_HEIGHT = 1920;
	public static final float BASE_ASPECT = (float)BASE_WIDTH / BASE_HEIGHT;

	// Target size with aspect ratio
	public static int targetWidth = BASE_WIDTH, targetHeight = BASE_HEIGHT;
	
	// Scale factors
	public static float scaleX = 1f, scaleY = 1f;
	
	// Scale caches
	private static final ObjectMap<Float, Value> xScaleCache, yScaleCache;
	static {
		xScaleCache = new ObjectMap<Float, Value>();
		yScaleCache = new ObjectMap<Float, Value>();
	}
	
	/**
	 * Change rough screen definition
	 */
	public static void configure(int screenWidth, int screenHeight, float density) {
		Scale.screenWidth = screenWidth;
		Scale.screenHeight = screenHeight;

		aspectRatio = (float) screenWidth / (float) screenHeight;

		// Compare actual screen size with base size
		final boolean android = Gdx.app.getType() == Application.ApplicationType.Android;
		// The desktop thresholds sit 5% below each size: 1026x1824 for base, 1539x2736 for 1.5x.
		// For example, 1000x1800 falls below 1026 and gets 540x960.
		final boolean small = android ? (density <= 2f) :
			(screenWidth < BASE_WIDTH - 54f || screenHeight < BASE_HEIGHT - 96f);
		final boolean huge = android ? (density <= 3f) :
			(screenWidth < BASE_WIDTH * 1.5f - 81f || screenHeight < BASE_HEIGHT * 1.5f - 144f);
		
		// Set base game size
		if (small) {
			targetWidth = BASE_WIDTH / 2;
			targetHeight = BASE_HEIGHT / 2;
		}
		else if (huge) {
			targetWidth = BASE_WIDTH;
			targetHeight = BASE_HEIGHT;
		} else {
			// 1080 * 1.5 = 1620 and 1920 * 1.5 = 2880.
			targetWidth = (int)(BASE_WIDTH * 1.5f);
			targetHeight = (int)(BASE_HEIGHT * 1.5f);
		}

		// Compute scale factors and log if needed
		float oldScaleX = scaleX, oldScaleY = scaleY;
		// Gives 0.5, 1 or 1.5. scaleX and scaleY always match because each tier scales both axes
		// alike.
		scaleX = targetWidth / (float)BASE_WIDTH;
		scaleY = targetHeight / (float)BASE_HEIGHT;
		// Logs only on an actual change. A first call that lands on the base tier keeps 1:1 and
		// logs nothing.
		if (scaleX != oldScaleX || scaleY != oldScaleY) {
			CondorGame.logInfo("Scale changed (" + oldScaleX + ":" + oldScaleY + 
					" -> " + scaleX + ":" + scaleY + ") [" +
					screenWidth + ":" + screenHeight +
					"@x" + density + "]");
		
			for (Listener listener : listeners) {
				listener.onChange();
			}
		}
	}
	
	/**
	 * Wrap a {@link Value} with a {@link Value} that simply scales
	 * result with current {@link #scaleX}.
	 */
	private static Value wrapScaleX(final Value delegate) {
		// scaleX is read on every get, so a later configure call takes effect without rebuilding
		// layouts.
		return new Value() {
			@Override
			public float get(final Actor actor) {
				return delegate.get(actor) * scaleX;
			}
		};
	}
	
	/**
	 * Wrap a {@link Value} with a {@link Value} that simply scales
	 * result with current {@link #scaleY}.
	 */
	private static Value wrapScaleY(final Value delegate) {
		return new Value() {
			@Override
			public float get(final Actor actor) {
				return delegate.get(actor) * scaleY;
			}
		};
	}
	
	/**
	 * Will return a cached, or fresh {@link Value} scaling given value with current {@link #scaleX}.
	 * @return A {@link Value} returning given value scaled with {@link #scaleX}.
	 */
	public static Value scaleXOf(final float value) {
		// Keyed by the boxed float, so equal values share one Value. Entries are never removed, so
		// the map grows with each distinct value.
		Value gdxLambda = xScaleCache.get(value);
		if (gdxLambda == null) {
			gdxLambda = new Value() {
				@Override
				public float get(final Actor actor) {
					return value * scaleX;
				}
			};
			xScaleCache.put(value, gdxLambda);
		}
		return gdxLambda;
	}
	
	/**
	 * Will return a cached, or fresh {@link Value} scaling given value with current {@link #scaleY}.
	 * @return A {@link Value} returning given value scaled with {@link #scaleY}.
	 */
	public static Value scaleYOf(final float value) {
		Value gdxLambda = yScaleCache.get(value);
		if (gdxLambda == null) {
			gdxLambda = new Value() {
				@Override
				public float get(final Actor actor) {
					return value * scaleY;
				}
			};
			yScaleCache.put(value, gdxLambda);
		}
		return gdxLambda;
	}
	
	/**
	 * Scales given table.
	 */
	private static void scaleTable(Table target) {
		scaleWidget(target.defaults());
		for (Cell<?> c : target.getCells()) {
			scaleWidget(c);
		}
		// Forces a relayout so the wrapped values are used.
		target.invalidateHierarchy();
	}
	
	private static float scaleWidth(float value) {
		return scaleX * value;
	}
	
	public static float margin() {
		// 20 base pixels, e.g. 30 at scaleY 1.5.
		return 20 * scaleY;
	}
	
	/**
	 * Helper method. Scale given widget according to current {@link #scaleX} and
	 * {@link #scaleY}.
	 * @param target {@link Cell} to scale.
	 */
	private static Cell<?> scaleWidget(Cell<?> target) {
		if (target.getMinWidthValue() != null) target.minWidth(wrapScaleX(target.getMinWidthValue()));
		if (target.getPrefWidthValue() != null) target.prefWidth(wrapScaleX(target.getPrefWidthValue()));
		if (target.getMaxWidthValue() != null) target.maxWidth(wrapScaleX(target.getMaxWidthValue()));
		
		if (target.getMinHeightValue() != null) target.minHeight(wrapScaleY(target.getMinHeightValue()));
		if (target.getPrefHeightValue() != null) target.prefHeight(wrapScaleY(target.getPrefHeightValue()));
		if (target.getMaxHeightValue() != null) target.maxHeight(wrapScaleY(target.getMaxHeightValue()));
		if (target.getPadTopValue() != null) target.padTop(wrapScaleY(target.getPadTopValue()));
		
		if (target.getPadLeftValue() != null) target.padLeft(wrapScaleX(target.getPadLeftValue()));
		if (target.getPadBottomValue() != null) target.padBottom(wrapScaleY(target.getPadBottomValue()));
		if (target.getPadRightValue() != null) target.padRight(wrapScaleX(target.getPadRightValue()));
		
		return target;
	}
}
