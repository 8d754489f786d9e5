package net.prideno.sacrifices.game.input;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.Pool;

import net.prideno.sacrifices.game.EntityHider;
import net.prideno.sacrifices.game.EntitySeeker;
import net.prideno.sacrifices.game.PropertyReader;
import net.prideno.sacrifices.game.PropertyWriter;
import net.prideno.sacrifices.game.generation.ComponentBuilder;

/**
 * <p>
 * Touch component to be added to a touchable entity.
 * 
 * <p>
 * An entity which is touchable (meaning it owns a {@link TouchComponent}) will react to touch input by playing an animation.
 * 
 * @see TouchSystem
 */
public class TouchComponent implements Component, Pool.Poolable {
	
	/**
	 * Whether this entity has been touched lately.
	 */
	public boolean touched = false;
	
	/**
	 * Whether this entity can accept touch input.
	 */
	public boolean touchable = true;
	/**
	 * Animation to be played if touch comes from the left.
	 */
	public String leftAnimation;
	/**
	 * Animation to be played if touch comes from the right.
	 */
	public String rightAnimation;

	@Override
	public void reset() {
		// Defaults match the field initializers, so a pooled instance behaves like a new one.
		touched = false;
		touchable = true;
		leftAnimation = null;
		rightAnimation = null;
	}

	public static class Builder extends ComponentBuilder<TouchComponent> {

		@Override
		public TouchComponent retrieve(PropertyReader data, EntitySeeker seeker) {
			// Only the animation names are saved, so a loaded component starts touchable and
			// untouched.
			return touch(data.get("left", String.class), data.get("right", String.class));
		}
		
		@Override
		public void store(TouchComponent component, PropertyWriter data, EntityHider hider) {
			data.put("left", component.leftAnimation);
			data.put("right", component.rightAnimation);
		}
		
		/**
		 * The same animation plays whichever side the touch comes from.
		 */
		public static TouchComponent touch(String animation) {
			return touch(animation, animation);
		}
		
		public static TouchComponent touch(String left, String right) {
			TouchComponent tc = build(TouchComponent.class);
			tc.leftAnimation = left;
			tc.rightAnimation = right;
			return tc;
		}
	}

}
