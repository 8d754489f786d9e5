package net.prideno.condor.model;

import com.badlogic.gdx.graphics.g2d.Sprite;

/**
 * A tile of a cliff wall. Only ledges are hit; shifted tiles belong to a row where the wall changed
 * width; flipped tiles belong to the left wall.
 */
public final class WallTile extends Sprite {

	public boolean ledge;
	public boolean shifted;
	public boolean flipped;
}
