/*
 * Shared Runnable that does nothing, for places that need a callback but have no action.
 */
package net.prideno.sacrifices.utils;

public final class NoOp {

	public static final Runnable NO_OP = new Runnable() {

		@Override
		public final void run() {
			// Does nothing
		}
	};
}
