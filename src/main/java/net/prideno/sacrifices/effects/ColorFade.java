/*
 * Moves the effect's color toward a target color over a duration, two seconds by default, and
 * reports completion once that time has passed. reset restarts the clock without touching either
 * color.
 */
package net.prideno.sacrifices.effects;

import com.badlogic.gdx.graphics.Color;
import net.prideno.gdx.postprocess.Effect;

public final class ColorFade extends net.prideno.sacrifices.effects.Effect implements Effect {
	
	private float elapsed;
	private final Color color = new Color();
	private final Color tempColor = new Color();
	
	private float duration = 2f;
	
	public ColorFade() {
		reset();
	}
	
	private float getDuration() {
		return duration;
	}
	
	private void setDuration(float duration) {
		this.duration = duration;
	}
	
	private Color getTargetColor() {
		return color;
	}
	
	private void setTargetColor(Color targetColor) {
		color.set(targetColor);
	}

	@Override
	public final boolean update(float delta) {
		// Each step blends from the color the superclass currently holds toward the target by
		// elapsed / duration, so 0.5 s into 2 s gives 0.25. tempColor is reused, so no Color is
		// allocated per frame.
		if ((elapsed += delta) < duration) {
			// Blend the current color towards the target color
			setColor(tempColor.set(super.color.value).lerp(color,  elapsed / duration));
			return false;
		}
		else {
			setColor(color);
			return true;
		}
	}

	@Override
	public final void reset() {
		elapsed = 0f;
	}
	
}
