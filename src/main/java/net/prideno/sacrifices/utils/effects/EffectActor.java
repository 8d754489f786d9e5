/*
 * Places a particle effect in a scene2d stage. Each act step moves the effect to the actor's
 * center in stage coordinates and then advances it, and draw renders it with the given batch.
 */
package net.prideno.sacrifices.utils.effects;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;

public final class EffectActor extends Actor {
	
	private final Vector2 position = new Vector2();
	
	public final ParticleEffect effect;
	
	public EffectActor(ParticleEffect effect) {
		this.effect = effect;
	}
	
	private ParticleEffect getEffect() {
		return effect;
	}

	@Override
	public final void draw (Batch batch, float parentAlpha) {
		// parentAlpha is not applied to the effect.
		effect.draw(batch);
	}

	@Override
	public final void act (float delta) {
		super.act(delta);

		// The center is taken in local coordinates, so a 100x40 actor gives (50, 20) before
		// conversion. The same vector is overwritten every frame.
		position.set(getWidth() / 2, getHeight() / 2);
		localToStageCoordinates(position);
		effect.setPosition(position.x, position.y);

		// The effect is moved before update, so particles emitted this frame start from the new
		// spot.
		effect.update(delta);
	}
	
	@SuppressWarnings("unused")
	private void startEffect() {
		this.effect.start();
	}

	@SuppressWarnings("unused")
	private void stopEffect() {
		this.effect.allowCompletion();
	}
	
}
