/*
 * Holds a player's selected title together with the list of titles already unlocked, as a poolable
 * Ashley component. Its Builder saves and loads only the selected title. A loaded component
 * therefore starts with an empty unlocked list.
 */
package net.prideno.sacrifices.game.stats;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;

import net.prideno.sacrifices.game.EntityHider;
import net.prideno.sacrifices.game.EntitySeeker;
import net.prideno.sacrifices.game.PropertyReader;
import net.prideno.sacrifices.game.PropertyWriter;
import net.prideno.sacrifices.game.generation.ComponentBuilder;

public class PlayerTitleComponent implements Component, Pool.Poolable {

	public PlayerTitle title;
	public final Array<PlayerTitle> unlocked = new Array<PlayerTitle>();

	/**
	 * Clears both fields so that a pooled instance handed out again does not keep the previous
	 * owner's titles.
	 */
	@Override
	public void reset() {
		title = null;
		unlocked.clear();
	}

	public static class Builder extends ComponentBuilder<PlayerTitleComponent> {
		@Override
		public PlayerTitleComponent retrieve(PropertyReader n, EntitySeeker seeker) {
			PlayerTitleComponent c = ComponentBuilder.build(PlayerTitleComponent.class);

			// The cast throws ClassCastException if the stored value is not a PlayerTitle; a null
			// value stays null.
			c.title = (PlayerTitle) n.get("title");

			return c;
		}

		@Override
		public void store(PlayerTitleComponent c, PropertyWriter n, EntityHider hider) {
			n.put("title", c.title);
		}

		/**
		 * Creates a fresh component whose title starts at None rather than null.
		 */
		public static PlayerTitleComponent titles(){
			PlayerTitleComponent c = ComponentBuilder.build(PlayerTitleComponent.class);
			c.title = PlayerTitle.None;
			return c;
		}
	}
}
