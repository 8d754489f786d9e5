package net.prideno.condor.util;

import com.badlogic.gdx.utils.Disposable;

import net.prideno.condor.spriter.SpriterActor;
import net.prideno.gdx.spriter.data.SpriterObject;

/**
 * A named effect that can be drawn, updated and disposed.
 */
public interface EffectInstance extends Disposable, Drawable {

	String getName();
	
	boolean isLooping();
	
	boolean isHidden();

	String getTag();
	
	/**
	 * Returns a flag from each frame's update; SpriterEffectInstance returns true once it has
	 * completed.
	 */
	boolean update(float x, float y, SpriterActor actor, SpriterObject transform, float delta);
	
}
