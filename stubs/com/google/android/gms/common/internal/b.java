// Stand-in for Play Services' Objects helper (obfuscated name b; not on Maven Central).
package com.google.android.gms.common.internal;

import java.util.ArrayList;
import java.util.List;

public final class b {

	private b() {
	}

	/** Whether two values are both null or equal. */
	public static boolean a(Object first, Object second) {
		return first == null ? second == null : first.equals(second);
	}

	/** Starts the text form of an object: its class name, then the named values added. */
	public static ToStringHelper a(Object object) {
		return new ToStringHelper(object);
	}

	public static final class ToStringHelper {

		private final Object object;
		private final List<String> values = new ArrayList<String>();

		ToStringHelper(Object object) {
			this.object = object;
		}

		public ToStringHelper a(String name, Object value) {
			values.add(name + "=" + value);
			return this;
		}

		@Override
		public String toString() {
			return object.getClass().getSimpleName() + "{" + String.join(", ", values) + "}";
		}
	}
}
