/*
 * Drives the game's audio each update: UI sounds and UI music at the plain volume, and spatial
 * audio (ambient loops, looping music attached to entities, and one-shot sounds placed at
 * entities) at the spatial volume. Animation-triggered and effect sounds go through
 * playSpatialized into a pooled SpatializedSoundPlayer, whose instances update advances, frees
 * when finished and spatializes around the camera. Spatial work only runs while the spatial volume
 * is above zero. start acts only after a positive spatial volume is set, and stop returns every
 * pooled instance and halts all music. Stale assets are unloaded periodically by frame id.
 */
package net.prideno.sacrifices.game.rendering;

import com.badlogic.ashley.core.ComponentMapper;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.LongMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Pool;

import java.util.Iterator;

import net.prideno.gdx.audio.AtlasAsset;
import net.prideno.gdx.audio.AudioAsset;
import net.prideno.gdx.audio.MusicEffects;
import net.prideno.gdx.audio.spatial.Spatializer;
import net.prideno.gdx.audio.spatial.SpatializedSound;
import net.prideno.gdx.audio.spatial.SpatializedSoundPlayer;
import net.prideno.sacrifices.Preferences2;
import net.prideno.sacrifices.SacrificesGame;
import net.prideno.sacrifices.core.GameAssets;
import net.prideno.sacrifices.core.PlatformMusic;
import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.Families;
import net.prideno.sacrifices.game.FastForwardableSystem;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.physics.PhysicsSystem;
import net.prideno.sacrifices.game.rendering.spatial.ClippingSoundSpatializer;
import net.prideno.sacrifices.game.rendering.spatial.SuperFunSpatializer;
import net.prideno.sacrifices.utils.IntervalAccumulator;
import net.prideno.sacrifices.utils.spriter.SpriterPlayer;
import net.prideno.sacrifices.utils.spriter.data.SpriterFileInfo;
import net.prideno.sacrifices.utils.spriter.data.SpriterSound;

public class SoundSystem extends FastForwardableSystem {
	
	// Basics
	private final GameAssets assets;
	private final CameraSystem camera;
	private final PhysicsSystem physics;
	
	/**
	 * Spatial updates and asset cleanup each run only when their accumulator returns a positive
	 * amount; they are built with 1f and 20f respectively.
	 */
	private final IntervalAccumulator spatializationBuffer, cleanUpBuffer;
	
	// Music
	private float volume;
	private AtlasAsset uiMusic;
	private Music ambientMusicHigh, ambientMusicLow;
	/**
	 * Looping music attached to entities, keyed by entity; its pan and volume are recomputed from
	 * the entity's distance to the camera.
	 */
	private final ObjectMap<Entity, AtlasAsset> spatialMusics;
	
	// UI sounds played this frame
	private final Array<String> soundsThisFrame;

	// Animations
	private final ImmutableArray<Entity> animators;
	
	// Spatial audio
	private final SuperFunSpatializer spatializer;
	/**
	 * Exactly one of spatializer and sdSpatializer is non-null, chosen in the constructor; update
	 * tests sdSpatializer for null to pick which one to recenter.
	 */
	private final ClippingSoundSpatializer sdSpatializer;
	private final SpatializedSoundPlayer<Vector2> spatializedPlayer;
	
	public SoundSystem(GameWorld world) {
		super(world);

		SacrificesGame app = world.app;
		Preferences2 settings = app.settings;
		assets = app.assets;

		// Spatializer
		camera = world.camera;
		spatialMusics = new ObjectMap<>();
		spatializationBuffer = new IntervalAccumulator(1f);
		cleanUpBuffer = new IntervalAccumulator(20f);
		
		physics = world.physics;

		// Audio
		volume = settings.getVolume();
		soundsThisFrame = new Array<>();
		
		// Animations
		animators = world.getEntities(Families.VisibleSpriter);

		// Supersweet spatializing audio player
		Spatializer<Vector2> spatializer;
		// With the hdspatialsound setting on, the SuperFunSpatializer gets a horizontal range of
		// half the viewport width, for example 640 for a 1280-wide viewport; otherwise a
		// ClippingSoundSpatializer is used and resized to the viewport on each spatial step.
		if (settings.getBoolean("hdspatialsound", false)) {
			this.spatializer = new SuperFunSpatializer();
			this.spatializer.setVerticalRange(2f);
			this.spatializer.setHorizontalRange(camera.getCamera().viewportWidth * 0.5f);
			this.sdSpatializer = null;
			spatializer = this.spatializer;
		} else {
			this.spatializer = null;
			this.sdSpatializer = new ClippingSoundSpatializer();
			spatializer = this.sdSpatializer;
		}

		spatializedPlayer = new SpatializedSoundPlayer<>();
		spatializedPlayer.spatializer = spatializer;
		spatializedPlayer.volume = settings.getSpatialVolume();
	}

	public float getVolume() {
		return volume;
	}

	public void setVolume(float volume) {
		this.volume = volume;
	}

	public float getSpatialVolume() {
		return spatializedPlayer.volume;
	}

	public void setSpatialVolume(float v) {
		spatializedPlayer.volume = v;

		// Raising the volume above zero starts ambience when it was never loaded or is not
		// playing, and dropping it to zero stops everything. The volume is stored first because
		// start and update read it back.
		if (v > 0) {
			if (ambientMusicLow == null || !ambientMusicHigh.isPlaying()) {
				start();
			}
		} else {
			if (ambientMusicLow != null && ambientMusicHigh.isPlaying()) {
				stop();
			}
		}
	}
	
	public void start() {
		if (getSpatialVolume() > 0) {
			// Ambient tracks are fetched once and kept; later calls only replay them.
			if (ambientMusicLow == null) {
				ambientMusicLow = assets.getMusic("ambience");
				ambientMusicLow.setLooping(true);
				
				ambientMusicHigh = assets.getMusic("ambienceHigh");
				ambientMusicHigh.setLooping(true);
			}
			ambientMusicLow.play();
			ambientMusicHigh.play();
			
			// Entity music starts silent, and update sets its real pan and volume on the next
			// spatial step.
			for (AtlasAsset ia : spatialMusics.values()) {
				ia.setLooping(true);
				ia.setVolume(0f);
				ia.play();
			}
		}
	}

	public void stop() {
		// Release every spatialized sound back to the pool
		SpatializedSoundPlayer<Vector2> soundPlayer = spatializedPlayer;
		Pool<SpatializedSound<Vector2>> pool = soundPlayer.pool;
		LongMap<SpatializedSound<Vector2>> instances = soundPlayer.instances;
		// Instances are freed to the pool before the map is cleared, since clearing first would
		// leave nothing to iterate.
		for (SpatializedSound<Vector2> instance : instances.values()) {
			pool.free(instance);
		}
		instances.clear();
		
		if (ambientMusicLow != null) {
			ambientMusicLow.stop();
			ambientMusicHigh.stop();
		}
		
		for (AtlasAsset i : spatialMusics.values()) {
			i.stop();
		}
		if (uiMusic != null) {
			uiMusic.clearEffects();
			uiMusic.stop();
		}
	}
	
	@Override
	public void update(float delta) {
		// Empties the per-frame list that playUISound uses to drop repeats of the same name.
		if (soundsThisFrame.size > 0) {
			soundsThisFrame.clear();
		}

		float spatialVolume = getSpatialVolume();
		if (spatialVolume > 0) {
			ComponentMapper<SpriterComponent> spriters = ComponentMappers.Spriter;

			for(Entity animator : animators) {
				SpriterPlayer player = spriters.get(animator).player;

				Array<SpriterSound> playingSounds = player.getCurrentFrameData().sounds;
				if (playingSounds.size > 0) {
					ObjectMap<SpriterFileInfo, PlatformMusic> sounds = player.getEntity().sounds;
					if (sounds != null) {
						for(SpriterSound sound : playingSounds) {
							// The trigger flag is cleared after playing so the same SpriterSound
							// is not started again on later updates until something sets the flag
							// again.
							if (sound.trigger) {
								playSpatialized(animator, sounds.get(sound.file));
								sound.trigger = false;
							}
						}
					}
				}
			}

			// Spatial work runs only on updates where the accumulator returns a positive amount,
			// which then serves as the elapsed time for sound instances.
			float spatialDelta = spatializationBuffer.accumulate(delta);
			if (spatialDelta > 0){
				// Moving sound properties
				Vector2 pos = camera.getPosition();
				if (sdSpatializer == null) {
					spatializer.setCenter(pos.x, pos.y, camera.getRelativeZoom());
				} else {
					OrthographicCamera gamecam = camera.getCamera();
					sdSpatializer.setWidth(gamecam.viewportWidth);
					sdSpatializer.setHeight(gamecam.viewportHeight);
					sdSpatializer.setCenter(pos.x, pos.y);
				}

				// Advance playing sounds, release finished ones and spatialize the rest
				SpatializedSoundPlayer<Vector2> soundPlayer = spatializedPlayer;
				Spatializer<Vector2> soundSpatializer = soundPlayer.spatializer;
				Iterator<SpatializedSound<Vector2>> instances = soundPlayer.instances.values();
				while (instances.hasNext()) {
					SpatializedSound<Vector2> instance = instances.next();
					// Paused instances keep their elapsed time. Reaching the duration wraps
					// elapsed back, so a looping sound at 1.3 of a 1.0 duration continues at 0.3.
					// A non-looping one is marked stopped, removed through the iterator and
					// returned to the pool before it can be spatialized.
					if (instance.playing) {
						instance.elapsed += spatialDelta;
					}
					boolean finished = false;
					if (instance.elapsed >= instance.duration) {
						instance.elapsed -= instance.duration;
						if (!instance.looping) {
							instance.playing = false;
							finished = true;
						}
					}
					if (finished) {
						instances.remove();
						soundPlayer.pool.free(instance);
						continue;
					}
					soundSpatializer.spatialize(instance, soundPlayer.volume);
				}

				// Ambience crossfades with zoom: with spatial volume 1 and inverse relative zoom
				// 1, zoom is 0.8, giving the low track 0.8 and the high track 0.2. Volumes are
				// only set when they change.
				float zoom = camera.getInverseRelativeZoom() * 0.8f;

				float max = spatialVolume * zoom;

				if (ambientMusicLow != null) {
					if (max != ambientMusicLow.getVolume()) {
						ambientMusicLow.setVolume(max);
					}
					float min = (1f - zoom) * spatialVolume;
					if (min != ambientMusicHigh.getVolume()) {
						ambientMusicHigh.setVolume(min);
					}
				}

				for(ObjectMap.Entry<Entity, AtlasAsset> spatialMusic : spatialMusics.entries())
				{
					Vector2 npos = ComponentMappers.Steerable.get(spatialMusic.key).steerable.getPosition();
					// dist is the squared distance, so the 120 cutoff and the falloff are in
					// squared units.
					float dist = npos.dst2(pos);

					float pan, volume;
					if (dist < 120) {
						float dx = npos.x - pos.x;
						// Volume falls off linearly in squared distance: with max 0.8 and dist 60,
						// the result is 0.8 * (1.2 - 0.5) = 0.56. Pan is the signed share of the
						// squared distance that is horizontal: dx 3 and dy -4 give +9/25 = +0.36.
						volume = MathUtils.clamp(max * (1.2f - (dist / 120f)), 0f, 1f);
						pan = MathUtils.clamp((float) Math.signum(dx) * ((dx * dx) / dist), -1f, 1f);
					} else {
						// Entities beyond the cutoff are silenced rather than stopped, so their
						// music keeps looping.
						volume = pan = 0f;
					}

					AtlasAsset nsound = spatialMusic.value;

					if (pan != nsound.getPan() || volume != nsound.getVolume()) {
						nsound.setPan(pan, volume);
					}
				}
			}
		}

		if (uiMusic != null) {
			// A true result from the music's update drops the reference, so later calls see no UI
			// music.
			if (uiMusic.update(delta)) {
				uiMusic = null;
			}
		}

		if (cleanUpBuffer.accumulate(delta) > 0f) {
			GameAssets _assets = assets;
			// On each cleanup tick, the frame id from 2399 frames back is passed to unloadStale;
			// nothing is unloaded until more frames than that have run.
			long _l = Gdx.graphics.getFrameId() - 2399L;
			if (_l > 0) _assets.unloadStale(_l);
		}
	}

	/**
	 * The music plays silently until the next spatial step gives it pan and volume. If spatial
	 * audio is off, it is only stored, and start plays it later.
	 */
	public void addSpatialMusic(AtlasAsset music, Entity e) {
		spatialMusics.put(e, music);
		if (getSpatialVolume() > 0f) {
			music.setLooping(true);
			music.setVolume(0f);
			music.play();
		}
	}

	public void removeSpatialMusic(Entity e) {
		AtlasAsset music;
		music = spatialMusics.remove(e);

		// Removed music is muted and stops looping instead of being stopped outright.
		if (music != null) {
			music.setVolume(0f);
			music.setLooping(false);
		}
	}

	public void click() {
		playUISound("click");
	}
	
	public void playUISound(String name) {
		// A name already played since the last update is skipped, so several clicks in one frame
		// make one sound; a missing asset is ignored without logging.
		if (volume > 0 && !soundsThisFrame.contains(name, false)) {
			soundsThisFrame.add(name);
			
			AudioAsset sound = assets.getSoundAsset(name);
			if (sound != null) {
				sound.play(volume);
			}
		}
	}
	
	public void playUISound(AudioAsset sound) {
		if (volume > 0) {
			sound.play(volume);
		}
	}
	
	public void playUIMusic(String name) {
		if (volume > 0) {
			AtlasAsset music = assets.getMusic(name);
			if (music != null) {
				playUIMusic(music);
			}
		}
	}
	
	public void playUIMusic(AtlasAsset music) {
		// If the new music is the same as old, reuse it
		if (uiMusic == music) {
			music.setVolume(volume);
			music.play();
		}
		else {
			if (uiMusic != null) {
				uiMusic.clearEffects();
				uiMusic.stop();
			}
			
			if (volume > 0) {
				uiMusic = music;
				music.clearEffects();
				music.setVolume(volume);
				music.addEffect(MusicEffects.fadeIn(2f));
				music.setLooping(true);
				music.play();
			}
		}
	}
	
	public void stopUIMusic() {
		if (uiMusic != null) {
			uiMusic.addEffect(MusicEffects.fadeOut(1f));
			uiMusic.stop();
		}
	}
	
	/**
	 * Plays a sound of a spriter animation
	 * @param e Entity
	 * @param key Sound string
	 */
	public void playGameSound(Entity e, String key) {
		// Looks up the first sound of the entity's animation whose path contains key and hands it
		// to the current frame data instead of playing it directly; if none matches, an error is
		// logged.
		if (getSpatialVolume() > 0) {
			SpriterPlayer player = ComponentMappers.Spriter.get(e).player;

			if (player != null) {
				for (ObjectMap.Entry<SpriterFileInfo, PlatformMusic> ie : player.getEntity().sounds) {
					if (ie.value.path.contains(key)) {
						player.getCurrentFrameData().addExtraSound(ie.key);
						return;
					}
				}

				SacrificesGame.logError("Sound not found: " + key);
			}
		}
	}

	public void playSoundEffect(Entity e, String soundEffect) {
		if (getSpatialVolume() > 0) {
			AudioAsset sfx = assets.getSoundEffect(soundEffect);
			if (sfx == null) SacrificesGame.logError("Unable to find sound " + soundEffect);
			else playSpatialized(e, sfx);
		}
	}

	private void playSpatialized(Entity e, AudioAsset sound) {
		// The sound is placed at the entity's evolving position as reported by the physics system.
		spatializedPlayer.play(physics.getEvolvingPosition(ComponentMappers.Steerable.get(e)), sound);
	}
}
