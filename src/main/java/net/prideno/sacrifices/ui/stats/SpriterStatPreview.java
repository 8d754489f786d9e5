/*
 * Shows a disabled, fixed-size copy of an entity's animated character playing "Idle". update
 * builds a new preview player from the SpriterComponent's player, copies its character maps by
 * name, adds "Thumbnail", and rebuilds only when the source player changes. A listener on the
 * current source player mirrors later character-map additions and removals onto the preview
 * animator, and it is detached from the previous source before switching.
 */
package net.prideno.sacrifices.ui.stats;

import com.badlogic.ashley.core.ComponentMapper;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;

import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.rendering.SpriterComponent;
import net.prideno.sacrifices.game.stats.StatSet;
import net.prideno.sacrifices.ui.UiScale;
import net.prideno.sacrifices.utils.spriter.SpriterPlayer;
import net.prideno.sacrifices.utils.spriter.SpriterPlayerActor;
import net.prideno.sacrifices.utils.spriter.SpriterPlayerAdapter;
import net.prideno.sacrifices.utils.spriter.data.SpriterCharacterMap;

/**
 * A {@link SpriterStatPreview} is a {@link Table} that updates based on an entity
 * carrying a {@link SpriterComponent} to show a {@link SpriterPlayerActor preview of the animated character}
 */
final class SpriterStatPreview extends Table implements StatWidget {
	
	private final ComponentMapper<SpriterComponent> spriterMapper;
	
	private final SpriterPlayerActor playerActor;
	
	private final SpriterPlayerAdapter listener;
	
	/**
	 * Source player the listener is attached to. update compares against it to skip rebuilding for
	 * the same player.
	 */
	private SpriterPlayer currentPlayer = null;

	public SpriterStatPreview(Skin skin) {
		super(skin);
		spriterMapper = ComponentMappers.Spriter;
		
		playerActor = new SpriterPlayerActor();
		playerActor.setDisabled(true);
		
		listener = new SpriterPlayerAdapter() {

			@Override
			public void onCharacterMapRemoved(SpriterPlayer player, SpriterCharacterMap characterMap) {		
				playerActor.getAnimator().removeCharacterMap(characterMap.name);
			}

			@Override
			public void onCharacterMapAdded(SpriterPlayer player, SpriterCharacterMap characterMap) {			
				// Remove main character map from stack, put new one above
				Array<SpriterCharacterMap> cm = playerActor.getAnimator().getCharacterMaps();
				// The last map in the array is popped and pushed back after the new one, so it
				// stays last and the new map sits just before it.
				SpriterCharacterMap mainCharacterMap = cm.pop();
				cm.add(characterMap);
				cm.add(mainCharacterMap);
			}
		};

		add(playerActor).size(UiScale.xDimension(140), UiScale.yDimension(140));
	}

	@Override
	public final void update(Entity entity, StatSet stats) {
		SpriterComponent sc = spriterMapper.get(entity);
		// Without a SpriterComponent, the preview keeps showing the previous character.
		if (sc != null) {
			
			SpriterPlayer origin = sc.player;
			if (!(playerActor.getAnimator() != null && origin == currentPlayer)) {

				// Detach first, so that map changes on the old source no longer reach the new
				// preview.
				if (currentPlayer != null) {
					currentPlayer.removeAnimationListener(listener);
				}

				currentPlayer = origin;
				currentPlayer.addAnimationListener(listener);
				
				// Create a simple preview player
				SpriterPlayer preview = new SpriterPlayer(origin.getEntity(), "Idle");
				
				// Copy character maps of the origin player
				for (SpriterCharacterMap characterMap : origin.getCharacterMaps()) {
					preview.addCharacterMap(characterMap.name);
				}
				
				preview.addCharacterMap("Thumbnail");
				
				playerActor.setAnimator(preview);
			}
		}
	}

}
