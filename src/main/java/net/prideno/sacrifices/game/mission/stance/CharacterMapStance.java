/*
 * Applies a named character map to the entity's Spriter player while the stance is active. Each
 * update puts the map back if something else removed it, and exit removes it. The exited flag then
 * stops update from re-applying the map.
 */
package net.prideno.sacrifices.game.mission.stance;

import com.badlogic.ashley.core.Entity;

import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.utils.spriter.SpriterPlayer;

public class CharacterMapStance extends Stance {

	private SpriterPlayer player;
	private String charmapName;
	/**
	 * Set by exit so that later update calls do not add the removed map back.
	 */
	private boolean exited;

	public String getCharmapName() {
		return charmapName;
	}

	public void setCharmapName(String charmapName) {
		this.charmapName = charmapName;
	}

	@Override
	public void enter(Entity entity) {
		player = ComponentMappers.Spriter.get(entity).player;

		if(!player.hasCharacterMap(charmapName)){
			player.addCharacterMap(charmapName);
		}
	}

	@Override
	public boolean update(float deltaTime) {
		// Keep the character map applied until the stance is exited
		if(!exited && player != null && !player.hasCharacterMap(charmapName)){
			player.addCharacterMap(charmapName);
		}

		return true;
	}

	@Override
	public void exit() {
		if(player != null){
			player.removeCharacterMap(charmapName);
		}

		exited = true;
	}

	@Override
	public void reset() {
		super.reset();

		player = null;
		charmapName = null;
		exited = false;
	}
}
