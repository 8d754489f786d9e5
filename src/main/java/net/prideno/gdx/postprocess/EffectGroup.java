package net.prideno.gdx.postprocess;

import com.badlogic.gdx.utils.Array;

public class EffectGroup implements Effect {

	private final Array<Effect> effects = new Array<Effect>();

	/**
	 * Adds an {@link Effect} to this {@link EffectGroup}.
	 * 
	 * @param effect
	 *            The effect to add
	 */
	public void addEffect(Effect effect) {
		effects.add(effect);
	}

	/**
	 * Removes an {@link Effect} from this {@link EffectGroup}.
	 * 
	 * @param effect
	 *            The effect to remove
	 */
	public void removeEffect(Effect effect) {
		effects.removeValue(effect, true);
	}

	/**
	 * Removes all the {@link Effect}s from this {@link EffectGroup}.
	 */
	public void clearEffects() {
		effects.clear();
	}

	/**
	 * Returns whether this pipeline has {@link Effect}s.
	 */
	public boolean hasEffects() {
		return effects.size > 0;
	}

	@Override
	public boolean update(float delta) {
		boolean end = true;
		// Iterating backwards lets ended effects be removed without skipping the next one.
		for (int i = effects.size - 1; i >= 0; i--) {
			Effect effect = effects.get(i);
			boolean effectEnd = effect.update(delta);
			if (effectEnd) {
				// removeEffect is overridable, so in EffectPipeline an ended effect also leaves
				// the renderables.
				removeEffect(effect);
				effect.reset();
			}
			end &= effectEnd;
		}
		// True only if every effect ended during this call. An empty group returns true.
		return end;
	}

	@Override
	public void reset() {
		for (Effect effect : effects) {
			effect.reset();
		}
	}
}
