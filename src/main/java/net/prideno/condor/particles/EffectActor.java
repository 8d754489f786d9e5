/*
 * Wraps a particle effect as a scene2d actor: act advances the effect by the frame delta after
 * placing it, and draw renders it with the batch without applying parent alpha.
 */
package net.prideno.condor.particles;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;

public final class EffectActor extends Actor {

	public final ParticleEffect effect;
	
	private final Vector2 center;
	
	public EffectActor (ParticleEffect effect) {
		this.center = new Vector2();
		this.effect = effect;
	}
	
	@Override
	public final void draw (Batch batch, float parentAlpha) {
		effect.draw(batch);
	}
	
	@Override
	public final void act (float delta) {
		super.act(delta);
		// The actor's local centre is converted to stage coordinates on every step, so the effect
		// follows moves of the actor and of its parents.
		center.set(getWidth() / 2f, getHeight() / 2f);
		localToStageCoordinates(center);
		effect.setPosition(center.x, center.y);
		effect.update(delta);
	}
	
	private void stop() {
		effect.start();
	}
	
	private void start() {
		effect.allowCompletion();
	}

}
