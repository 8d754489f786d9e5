package net.prideno.gdx.spriter.data;

import com.badlogic.gdx.utils.Array;

public class SpriterSoundline extends SpriterElement {

	public Array<SpriterSoundlineKey> keys = new Array<SpriterSoundlineKey>();
}
