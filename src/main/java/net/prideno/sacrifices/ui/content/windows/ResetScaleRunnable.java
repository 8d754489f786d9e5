/*
 * Callback for the first Coming_1; shrinks the glow from scale 10 back to 1.
 */
package net.prideno.sacrifices.ui.content.windows;

final class ResetScaleRunnable implements Runnable {
	
	final IdolWindow idolWindow;

	ResetScaleRunnable(IdolWindow idolWindow) {
		this.idolWindow = idolWindow;
	}

	@Override
	public void run() {
		idolWindow.glowActor.setScaleX(1f);
		idolWindow.glowActor.setScaleY(1f);
	}
	
}
