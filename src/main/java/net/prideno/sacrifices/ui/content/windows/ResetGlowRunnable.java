/*
 * Callback after Coming_2: returns the glow to scale 1 and resumes Glow_1, ready for the next
 * flip.
 */
package net.prideno.sacrifices.ui.content.windows;

final class ResetGlowRunnable implements Runnable {
	
	final GlowClickListener clickListener;

	ResetGlowRunnable(GlowClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public void run() {
		clickListener.idolWindow.glowActor.setScaleX(1f);
		clickListener.idolWindow.glowActor.setScaleY(1f);
		clickListener.idolWindow.glowActor.getAnimator().play("Glow_1");
	}
	
}
