/*
 * Ashley component that holds an entity's SpriterPlayer together with outline, glow and depth
 * flags, an outline colour, extra drawable effects and hitbox data. It is poolable: reset disposes
 * the player and every effect and clears each field, so a reused instance starts blank. Builder
 * creates instances through build.
 */
package net.prideno.sacrifices.game.rendering;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;

import net.prideno.sacrifices.game.EntityHider;
import net.prideno.sacrifices.game.EntitySeeker;
import net.prideno.sacrifices.game.PropertyReader;
import net.prideno.sacrifices.game.PropertyWriter;
import net.prideno.sacrifices.game.generation.ComponentBuilder;
import net.prideno.sacrifices.utils.graphics.SpriterDrawable;
import net.prideno.sacrifices.utils.spriter.SpriterPlayer;

public class SpriterComponent implements Component, Pool.Poolable {

	public SpriterPlayer player;
	
	public boolean outline, glowing, depth;
	public final Color outlineColor;
	public final Array<SpriterDrawable> effects;
	public Rectangle hitbox, boundingBox;
	
	public float flipTime, boundingBoxOffsetX, boundingBoxOffsetY;

	public SpriterComponent() {
		super();
		outlineColor = new Color();
		effects = new Array<SpriterDrawable>();
	}

	@Override
	public void reset() {
		if (player != null) {
			player.dispose();
			player = null;
		}
		outline = glowing = depth = false;
		// Packing 0 turns the colour into transparent black in place, since outlineColor is final.
		Color.rgba8888ToColor(outlineColor, 0);
		
		Array<SpriterDrawable> _effects = effects;
		// Popping until empty disposes each effect once and leaves the array empty for reuse.
		while(_effects.size > 0) {
			_effects.pop().dispose();
		}
		boundingBox = null;
		hitbox = null;
		flipTime = 0;
		boundingBoxOffsetX = boundingBoxOffsetY = 0;
	}

	/**
	 * retrieve ignores the reader and seeker and returns a fresh component from build.
	 */
	public static class Builder extends ComponentBuilder<SpriterComponent> {

		@Override
		public SpriterComponent retrieve(PropertyReader reader, EntitySeeker seeker) {
			return spriter();
		}

		@Override
		public void store(SpriterComponent s, PropertyWriter writer, EntityHider hider) {
			writer.put("here", 12);
		}
		
		public static SpriterComponent spriter() {
			return build(SpriterComponent.class);
		}
	}

	@Deprecated
	public static class SpriterPlayerDefinition {

		public String entityName;

		public String animation;
		public String[] characterMaps;
		
		public float speed;
		
		public float positionX;
		public float positionY;
		
		public float pivotX;
		public float pivotY;
		
		public float scaleX;
		public float scaleY;
		
		public float angle;
		
		/**
		 * alpha defaults to fully opaque, while every other number starts at zero.
		 */
		public float alpha = 1f;
		
		public SpriterPlayerDefinition(){}
	}
}
