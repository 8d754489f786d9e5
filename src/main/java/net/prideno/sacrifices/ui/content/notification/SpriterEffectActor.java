/*
 * A Spriter actor that turns its animation's callbacks into effects on the stage. It plays flagged
 * UI sounds, and it turns '#'-separated event strings into particle effects, short-lived nested
 * Spriter actors or named sound effects, placed at the animation's named objects. Particle actors
 * are kept by layer name so an "end" event can let them finish. act removes completed ones from
 * the stage and returns them to their pool.
 */
package net.prideno.sacrifices.ui.content.notification;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ObjectMap;

import net.prideno.sacrifices.SacrificesGame;
import net.prideno.sacrifices.core.PlatformMusic;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.utils.Pools2;
import net.prideno.sacrifices.utils.effects.EffectPool;
import net.prideno.sacrifices.utils.effects.EffectPool.PooledEffect;
import net.prideno.sacrifices.utils.spriter.SpriterPlayer;
import net.prideno.sacrifices.utils.spriter.SpriterPlayerActor;
import net.prideno.sacrifices.utils.spriter.SpriterPlayerAdapter;
import net.prideno.sacrifices.utils.spriter.data.SpriterAnimation;
import net.prideno.sacrifices.utils.spriter.data.SpriterFileInfo;
import net.prideno.sacrifices.utils.spriter.data.SpriterObject;
import net.prideno.sacrifices.utils.spriter.data.SpriterSound;

public class SpriterEffectActor extends SpriterPlayerActor {

	/**
	 * Keyed by layer name, so an end event for a layer finds the effect started there.
	 */
	private final ObjectMap<String, net.prideno.sacrifices.utils.effects.EffectActor> particles = new ObjectMap<>();
	private final GameWorld world;
	/**
	 * Maps the entity's sound file entries to playable music objects, used when a sound key fires.
	 */
	private final ObjectMap<SpriterFileInfo, PlatformMusic> sounds;

	public SpriterEffectActor(GameWorld world, SpriterPlayer spriterPlayer) {
		super(spriterPlayer);

		this.world = world;
		this.sounds = spriterPlayer.getEntity().sounds;
	}

	public SpriterEffectActor(GameWorld world, String entityName, String initialAnimation) {
		this(world, new SpriterPlayer(world.app.assets.getSpriterEntity(entityName), initialAnimation));
	}

	@Override
	public void onSoundPlayed(SpriterSound sound) {
		// The trigger flag is cleared after playing, so the sound is not replayed until the
		// animation sets it again.
		if (sound.trigger) {
			world.sound.playUISound(sounds.get(sound.file));

			sound.trigger = false;
		}
	}

	@Override
	public void onEventTriggered(String event, ObjectMap<String, SpriterObject> objects) {

		SpriterPlayer spriterPlayer = this.getAnimator();

		// Allocation - meh
		String[] split = event.split("#");
		int len = split.length;

		// At least four fields are needed. The type is the first character of the third field, and
		// the effect, entity or sound name is the fourth.
		if (len > 3) {

			String layer = split[0];

			// This can be null when no object has that name. alignTo then uses the animation's
			// centre without offset or rotation.
			SpriterObject object = objects.get(layer);

			switch (split[2].charAt(0)) {
			case 'p':
				// This is a particle effect creation event
				// Should be something like <layer>#p#<file>#<speed>

				String particleEffectName = split[3];

				// An unknown effect name yields no pool, and the event is ignored.
				EffectPool particleEffect = Pools2.particleEffectCache.getPool(particleEffectName);

				if (particleEffect != null) {

					Stage stage = getStage();

					// Without a stage there is nowhere to add the effect, so it is not obtained
					// from the pool.
					if (stage != null) {

						PooledEffect pooledEffect = particleEffect.obtainEffect();

						net.prideno.sacrifices.utils.effects.EffectActor actor = new net.prideno.sacrifices.utils.effects.EffectActor(pooledEffect);

						alignTo(actor, object);

						stage.addActor(actor);

						actor.toFront();

						// Registering it lets act release it on completion and lets an end event
						// stop it.
						particles.put(layer, actor);

						// Start actor
						actor.effect.start();
					}
				}

				break;
			case 's':
				// Nested spriter event
				// Should be something like <point name>#s#<spriter entity>#<initial animation>, optionally followed by character maps

				if (len > 4) {

					Stage stage = getStage();

					// Check everything is in place
					if (stage != null) {

						// Actor meant to live for the brief time of the spriter animation
						SpriterEffectActor actor = new SpriterEffectActor(world, split[3], split[4]);

						SpriterPlayer childSpriter = actor.getAnimator();

						if (len > 5) {
							for (int i = 5; i < len; i++) {
								childSpriter.addCharacterMap(split[i]);
							}
						}

						// The child removes itself from the stage when its animation finishes or
						// is switched. This ties its lifetime to a single animation.
						childSpriter.addAnimationListener(new SpriterPlayerAdapter() {

							@Override
							public final void onAnimationFinished(SpriterPlayer animation, SpriterAnimation spriterAnimation) {
								actor.remove();
							}

							@Override
							public void onAnimationChanged(SpriterPlayer animation, SpriterAnimation lastAnimation,
									SpriterAnimation newAnimation) {
								actor.remove();
							}
						});

						alignTo(actor, object);

						stage.addActor(actor);

						actor.toFront();
					}
				}

				break;
			case 'a':
				// Non spatialized sound effect
				world.sound.playUISound(SacrificesGame.instance.assets.getSoundEffect(split[3]));

				break;
			default:
				break;
			}
		} else if (len > 1 && split[1].equals("end")) {

			// End event of the particle effect on this layer
			net.prideno.sacrifices.utils.effects.EffectActor effect = particles.get(split[0]);
			if (effect != null) {
				effect.effect.allowCompletion();
			}

		} else {
			// Every other event shape is reported through the game's error log.
			SacrificesGame.logError("Invalid particle effect (should be <layer>#p#< file>#<speed>): " + event + " [" + spriterPlayer.getName() + "]");
		}

	}

	@Override
	public void act(float delta) {
		super.act(delta);

		// Removal goes through the values iterator so the map can shrink while it is being walked.
		// The effect is taken off the stage before it is returned to its pool.
		ObjectMap.Values<net.prideno.sacrifices.utils.effects.EffectActor> values = particles.values();
		while (values.hasNext) {
			net.prideno.sacrifices.utils.effects.EffectActor effectActor = values.next();

			final com.badlogic.gdx.graphics.g2d.ParticleEffect effect = effectActor.effect;

			if (effect.isComplete()) {
				effectActor.remove();
				values.remove();
				((PooledEffect) effect).release();
			}
		}
	}

	// HELPERS

	private void alignTo(Actor spr, SpriterObject obj) {
		Vector2 center = getAnimatorCenter(Pools2.vector2Pool.obtain());

		if (obj != null){
			center.add(obj.x * getScaleX() * getImageWidth() / getPrefWidth(), obj.y * getScaleY() * getImageHeight() / getPrefHeight());
			spr.setRotation(obj.angle);
		}

		spr.setPosition(center.x, center.y, Align.center);

		Pools2.vector2Pool.free(center);

		spr.setScaleX(getScaleX());
		spr.setScaleY(getScaleY());
	}
}
