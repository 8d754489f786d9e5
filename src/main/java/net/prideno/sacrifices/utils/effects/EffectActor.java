package net.prideno.sacrifices.utils.effects;

import com.badlogic.gdx.graphics.g2d.g;
import com.badlogic.gdx.math.Vector2;

public final class EffectActor extends com.badlogic.gdx.scenes.scene2d.b {
	
	private final Vector2 position = new Vector2();
	
	public final g effect;
	
	public EffectActor(g effect) {
		this.effect = effect;
	}
	
	private g getEffect() {
		return effect;
	}

	@Override
	public final void draw (com.badlogic.gdx.graphics.g2d.a_2 batch, float parentAlpha) {
		// parentAlpha is ignored, so fading a parent actor does not fade the effect.
		effect.a(batch);
	}

	@Override
	public final void act (float delta) {
		super.act(delta);

		// The actor's centre is converted to stage coordinates every frame. The position vector is
		// reused rather than allocated each time.
		position.set(getWidth() / 2, getHeight() / 2);
		localToStageCoordinates(position);
		effect.a(position.x, position.y);

		effect.a(delta);
	}
	
	@SuppressWarnings("unused")
	private void startEffect() {
		this.effect.a();
	}

	@SuppressWarnings("unused")
	private void stopEffect() {
		this.effect.c();
	}
	
}
