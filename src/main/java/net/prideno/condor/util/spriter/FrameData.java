package net.prideno.condor.util.spriter;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;

import net.prideno.gdx.spriter.data.SpriterObject;
import net.prideno.gdx.spriter.data.SpriterSound;

/**
 * What an animator's last update gave: the point objects by timeline name, in the entity's space
 * (pooled; whoever removes one frees it), the events that fired and the sounds that were reached.
 */
public final class FrameData {

	public final ObjectMap<String, SpriterObject> objects = new ObjectMap<String, SpriterObject>();
	public final Array<String> events = new Array<String>();
	public final Array<SpriterSound> sounds = new Array<SpriterSound>();
}
