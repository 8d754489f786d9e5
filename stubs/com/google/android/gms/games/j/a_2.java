// Stand-in for Play Services' CaptureState (obfuscated name j.a; not on Maven Central).
package com.google.android.gms.games.j;

public final class a_2 {

	private final boolean capturing;
	private final boolean overlayVisible;

	public a_2(boolean capturing, boolean overlayVisible) {
		this.capturing = capturing;
		this.overlayVisible = overlayVisible;
	}

	public boolean isCapturing() {
		return capturing;
	}

	public boolean isOverlayVisible() {
		return overlayVisible;
	}
}
