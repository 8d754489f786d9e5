/*
 * A progress widget whose cutout region switches among four colored skin regions by fill fraction.
 * The region changes only when the threshold band changes.
 */
package net.prideno.sacrifices.ui.content;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

import net.prideno.sacrifices.ui.widgets.ProgressWidget;

public class GradientCutoutProgressBar extends ProgressWidget {

	private Threshold currentThreshold = null;

	public GradientCutoutProgressBar(Skin skin) {
		// loadRegions fills every threshold's region before use and returns the VeryHigh region as
		// the initial one.
		super(skin, "progressbar", Threshold.loadRegions(skin));
	}

	@Override
	protected final void updateRegion() {
		super.updateRegion();

		Threshold threshold = Threshold.fromFraction(cutout.fraction);
		if (threshold != currentThreshold) {
			currentThreshold = threshold;
			TextureRegion region = threshold.region;
			cutout.setRegion(region);
		}
	}

	enum Threshold {

		VeryLow("progressbar_red"),
		Low("progressbar_orange"),
		High("progressbar_jaune"),
		VeryHigh("progressbar_green");

		public static final Threshold[] ALL = values();

		final String style;

		private TextureRegion region;

		Threshold(String style) {
			this.style = style;
		}

		/**
		 * Lower bounds are exclusive. For example, 0.75 gives High, 0.76 gives VeryHigh, and 0.25
		 * gives VeryLow.
		 */
		static Threshold fromFraction(float fraction) {
			return fraction > 0.75f ? VeryHigh :
					fraction > 0.5f ? High :
							fraction > 0.25f ? Low :
									VeryLow;
		}

		static TextureRegion loadRegions(Skin skin) {
			for (Threshold threshold : ALL) {
				// Regions are stored on the shared enum constants, so the most recent skin loaded
				// sets them for every instance.
				threshold.region = skin.getRegion(threshold.style);
			}
			return VeryHigh.region;
		}
	}
}
