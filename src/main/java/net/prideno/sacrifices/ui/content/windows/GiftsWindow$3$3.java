/*
 * Runnable whose run forwards one fixed call through the held GiftsWindow$3 object's own field.
 */
package net.prideno.sacrifices.ui.content.windows;

final class GiftsWindow$3$3 implements Runnable {

	final GiftsWindow$3 val$a;

	private GiftsWindow$3$3(GiftsWindow$3 o) {
		val$a = o;
	}

	@Override
	public final void run() {
		val$a.val$a.a("");
	}

}
