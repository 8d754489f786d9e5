package net.prideno.gdx.spriter.data;

public class SpriterSoundlineKey extends SpriterKey {

	public SpriterSound soundObject;
}
