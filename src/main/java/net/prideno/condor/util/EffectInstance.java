/*
 * Contract for a disposable, drawable effect tied to a Spriter animation, with a name, definition
 * and back/front flags, and an update that returns completion.
 */
package net.prideno.condor.util;

import com.badlogic.gdx.utils.Disposable;

import net.prideno.condor.util.spriter.SpriterAnimator;
import net.prideno.gdx.spriter.data.SpriterObject;

public interface EffectInstance extends Disposable, Drawable {

	String getName();
	
	boolean isBack();
	
	boolean isFront();

	String getDefinition();
	
	boolean update(float x, float y, SpriterAnimator actor, SpriterObject transform, float delta);
	
}
