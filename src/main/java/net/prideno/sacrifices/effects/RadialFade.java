/*
 * Grows a radius from near zero up to amplitude over durationIn, holds it there until stop is
 * called, then shrinks it over durationOut before reporting completion. onFrozen runs once when
 * the radius is full and onUnfrozen once when it has shrunk; both are empty hooks. reset starts a
 * new grow phase.
 */
package net.prideno.sacrifices.effects;

import com.badlogic.gdx.graphics.Pixmap;
import lombok.Getter;
import lombok.Setter;
import net.prideno.gdx.postprocess.Effect;

public class RadialFade extends RadialEffect implements Effect {

	@Getter
	@Setter
    private float durationIn = 1;
	@Getter
	@Setter
    private float durationOut = 1;
	@Getter
	@Setter
    private float amplitude = 1;
	
	private boolean active = true;
	private float time = 0f;
	
    public RadialFade(Pixmap.Format format, int width, int height) {
        super(format, width, height);
    }
    
    public void stop() {
    	// Rescales progress so the shrink starts from the current radius. Stopping 0.25 s into a 1
    	// s grow with durationOut 2 gives time 1.5, and 1 - 1.5 / 2 leaves the radius at 0.25 of
    	// amplitude.
    	time = durationOut * (1 - (time / durationIn));
    	active = false;
    }
    
	@Override
	public boolean update(float delta) {
		final float minAm = 0.01f;
		if (active) {
			if (time < durationIn) {
				time += delta;
				if (time > durationIn)
					time = durationIn;
				
				float amount = amplitude * (time / durationIn);
				setRadius(amount < minAm ? minAm : amount);
				
				// Only the update that clamps time to durationIn reaches this line, since later
				// updates skip the block, so onFrozen fires once per grow.
				if (time == durationIn)
					onFrozen();
			}
			
			return false;
		}
		
		else {
			if (time < durationOut) {
				time += delta;
				if (time > durationOut)
					time = durationOut;
				
				float amount = amplitude * (1 - (time / durationOut));
				setRadius(amount < minAm ? minAm : amount);
				
				return false;
			}
			else {
				// This runs on the update after time reaches durationOut, one call after the
				// radius bottoms out.
				onUnfrozen();
				
				return true;
			}
		}
	}

	@Override
	public void reset() {
		time = 0f;
		active = true;
	}
	
	public void onFrozen() {}
	
	public void onUnfrozen() {}

}
