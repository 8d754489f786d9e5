package net.prideno.sacrifices.utils.spriter.data;

/**
 * The curve_type of a key: how the linear progress t (0 to 1) between a key and the next is
 * turned into the interpolation factor, using the key's c1 to c4.
 */
public enum SpriterCurveType {
	Instant {
		@Override
		public float applySpeedCurve(SpriterKey key, float t) {
			return 0;
		}
	},
	Linear {
		@Override
		public float applySpeedCurve(SpriterKey key, float t) {
			return t;
		}
	},
	Quadratic {
		@Override
		public float applySpeedCurve(SpriterKey key, float t) {
			return curve(t, 0, key.c1, 1);
		}
	},
	Cubic {
		@Override
		public float applySpeedCurve(SpriterKey key, float t) {
			return curve(t, 0, key.c1, key.c2, 1);
		}
	},
	Quartic {
		@Override
		public float applySpeedCurve(SpriterKey key, float t) {
			return curve(t, 0, key.c1, key.c2, key.c3, 1);
		}
	},
	Quintic {
		@Override
		public float applySpeedCurve(SpriterKey key, float t) {
			return curve(t, 0, key.c1, key.c2, key.c3, key.c4, 1);
		}
	},
	Bezier {
		/** The y of the bezier (0,0) (c1,c2) (c3,c4) (1,1) where its x is t, found by bisection. */
		@Override
		public float applySpeedCurve(SpriterKey key, float t) {
			float low = 0, high = 1, u = t;
			for (int i = 0; i < 20; i++) {
				u = (low + high) / 2;
				if (curve(u, 0, key.c1, key.c3, 1) < t) low = u;
				else high = u;
			}
			return curve(u, 0, key.c2, key.c4, 1);
		}
	};

	public abstract float applySpeedCurve(SpriterKey key, float t);

	/** The value at t of the curve through the given control values (de Casteljau),
	 * worked in the given array. */
	static float curve(float t, float... values) {
		float[] v = values;
		for (int n = v.length - 1; n > 0; n--) {
			for (int i = 0; i < n; i++) {
				v[i] += (v[i + 1] - v[i]) * t;
			}
		}
		return v[0];
	}
}
