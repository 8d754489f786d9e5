package net.prideno.gdx.audio;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.utils.Array;

/**
 * A music that its owner updates every frame: its volume goes through the fades added to it, and
 * a stop asked for during a fade out waits for the fade to end. It plays only while active.
 */
public class AtlasAsset extends SoundRegistry implements Music {

	private final Array<MusicEffects.Fade> effects = new Array<MusicEffects.Fade>();
	private float volume = 1, pan;
	private boolean active = true;
	private boolean stopPending;

	public AtlasAsset(Music music) {
		super(music);
	}

	public void addEffect(MusicEffects.Fade effect) {
		effects.add(effect);
		applyVolume();
	}

	public void clearEffects() {
		effects.clear();
		applyVolume();
	}

	private float effectFactor() {
		float factor = 1;
		for (MusicEffects.Fade effect : effects) {
			factor *= effect.factor();
		}
		return factor;
	}

	private void applyVolume() {
		a.setPan(pan, volume * effectFactor());
	}

	/**
	 * Advances the fades by delta seconds, and stops the music when a stop waits for a fade out
	 * that has ended.
	 * 
	 * @return true once the music no longer plays
	 */
	public boolean update(float delta) {
		boolean fadedOut = false;
		for (int i = effects.size - 1; i >= 0; i--) {
			MusicEffects.Fade effect = effects.get(i);
			effect.advance(delta);
			if (effect.isDone()) {
				fadedOut |= effect.isFadeOut();
				// A faded-in music keeps its volume once the fade is over.
				if (!effect.isFadeOut()) effects.removeIndex(i);
			}
		}
		applyVolume();
		if (stopPending && (fadedOut || !fadingOut())) {
			stopPending = false;
			a.stop();
		}
		return !a.isPlaying() && !stopPending;
	}

	private boolean fadingOut() {
		for (MusicEffects.Fade effect : effects) {
			if (effect.isFadeOut() && !effect.isDone()) return true;
		}
		return false;
	}

	/** Whether it may play; an inactive music is stopped. */
	public void setActive(boolean active) {
		this.active = active;
		if (!active) stop();
	}

	/** Starts playing from the start if it is active and not playing yet. */
	public void activate() {
		if (active && !a.isPlaying()) {
			a.setPosition(0);
			play();
		}
	}

	/** Stops it at once, fades included. */
	public void release() {
		clearEffects();
		stopPending = false;
		a.stop();
	}

	public float getPan() {
		return pan;
	}

	/** Plays it if it is active; playing again ends a fade out. */
	@Override
	public void play() {
		if (!active) return;
		stopPending = false;
		for (int i = effects.size - 1; i >= 0; i--) {
			if (effects.get(i).isFadeOut()) effects.removeIndex(i);
		}
		applyVolume();
		a.play();
	}

	@Override
	public void pause() {
		a.pause();
	}

	/** Stops the music, at the end of its fade out when one is running. */
	@Override
	public void stop() {
		if (fadingOut()) stopPending = true;
		else a.stop();
	}

	@Override
	public boolean isPlaying() {
		return a.isPlaying();
	}

	@Override
	public void setLooping(boolean isLooping) {
		a.setLooping(isLooping);
	}

	@Override
	public boolean isLooping() {
		return a.isLooping();
	}

	/** Sets the volume before fades. */
	@Override
	public void setVolume(float volume) {
		this.volume = volume;
		applyVolume();
	}

	@Override
	public float getVolume() {
		return volume;
	}

	@Override
	public void setPan(float pan, float volume) {
		this.pan = pan;
		this.volume = volume;
		applyVolume();
	}

	@Override
	public void setPosition(float position) {
		a.setPosition(position);
	}

	@Override
	public float getPosition() {
		return a.getPosition();
	}

	@Override
	public void dispose() {
		a.dispose();
	}

	@Override
	public void setOnCompletionListener(OnCompletionListener listener) {
		a.setOnCompletionListener(listener);
	}
}
