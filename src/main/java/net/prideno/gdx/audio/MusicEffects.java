package net.prideno.gdx.audio;

/**
 * Volume effects for an {@link AtlasAsset}.
 */
public final class MusicEffects {

	/**
	 * Changes the volume of a music over time: its factor goes from one value to another in a
	 * number of seconds.
	 */
	public static final class Fade {
		final float from, to, duration;
		float elapsed;

		Fade(float from, float to, float duration) {
			this.from = from;
			this.to = to;
			this.duration = duration;
		}

		void advance(float delta) {
			elapsed = Math.min(elapsed + delta, duration);
		}

		/** The volume factor reached. */
		float factor() {
			return duration <= 0 ? to : from + (to - from) * elapsed / duration;
		}

		boolean isFadeOut() {
			return to == 0;
		}

		boolean isDone() {
			return elapsed >= duration;
		}
	}

	/** From silence to full volume. */
	public static Fade fadeIn(float duration) {
		return new Fade(0, 1, duration);
	}

	/** From full volume to silence; a music stopped meanwhile stops only at its end. */
	public static Fade fadeOut(float duration) {
		return new Fade(1, 0, duration);
	}
}
