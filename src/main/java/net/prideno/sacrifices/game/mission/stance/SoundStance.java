/*
 * Plays a sound once when entered and reports finished on the first update; exit does nothing.
 * When spatialized, the entity is passed to playGameSound; otherwise playUISound is used.
 */
package net.prideno.sacrifices.game.mission.stance;

import com.badlogic.ashley.core.Entity;

import net.prideno.sacrifices.game.rendering.SoundSystem;

public class SoundStance extends Stance {

	private SoundSystem sounds;
	
	private String soundName;
	
	private boolean spatialized;

	public SoundSystem getSoundSystem() {
		return sounds;
	}

	public void setSoundSystem(SoundSystem sounds) {
		this.sounds = sounds;
	}

	public String getSoundName() {
		return soundName;
	}

	public void setSoundName(String soundName) {
		this.soundName = soundName;
	}

	public boolean isSpatialized() {
		return spatialized;
	}

	public void setSpatialized(boolean spatialized) {
		this.spatialized = spatialized;
	}

	@Override
	public void enter(Entity entity) {
		if (spatialized) {
			sounds.playGameSound(entity, soundName);
		} else {
			sounds.playUISound(soundName);
		}
	}

	@Override
	public boolean update(float deltaTime) {
		return true;
	}

	@Override
	public void exit() {
	}
	
	@Override
	public void reset() {
		super.reset();
		
		this.sounds = null;
		this.soundName = null;
		this.spatialized = false;
	}

}
