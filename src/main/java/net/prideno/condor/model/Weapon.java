package net.prideno.condor.model;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

/**
 * A weapon sticking out of a wall. left tells the wall; a swinging weapon moves between start and
 * end, the sign of swingTime telling the way. Only the hitbox hurts.
 */
public final class Weapon extends Sprite {

	public boolean left;
	public Vector2 start, end;
	public float swingTime;
	public final Rectangle hitbox = new Rectangle();
	public WeaponType type;
	/** The weapon's image name, also the character map that shows it on the player. */
	public String name;
}
