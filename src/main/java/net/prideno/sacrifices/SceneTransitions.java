package net.prideno.sacrifices;

import net.prideno.gdx.audio.ManagedMusic;
import net.prideno.gdx.audio.MusicEffects;
import net.prideno.sacrifices.core.GameAssets;

/**
 * The music of the menus: the intro plays, looped, while they show. The transition to a game
 * fades it out; it starts again when the menus come back. The game updates it every frame.
 */
public final class SceneTransitions {

	private static final float FADE_DURATION = 2f;

	private final GameAssets assets;
	private ManagedMusic music;
	private float volume;

	public SceneTransitions(GameAssets assets, float volume) {
		this.assets = assets;
		this.volume = volume;
	}

	/** Plays the intro from where it is, ending a fade out under way. */
	public void start() {
		music = assets.getIntroMusic();
		music.setLooping(true);
		music.setVolume(volume);
		music.play();
	}

	/** Fades the intro out; it stops at the end of the fade. */
	public void startTransition() {
		if (music != null) {
			music.addEffect(MusicEffects.fadeOut(FADE_DURATION));
			music.stop();
		}
	}

	/** Stops the intro at once. */
	public void stop() {
		if (music != null) {
			music.release();
			music = null;
		}
	}

	public void setVolume(float volume) {
		this.volume = volume;
		if (music != null) music.setVolume(volume);
	}

	public void update(float delta) {
		if (music != null && music.update(delta)) music = null;
	}
}
