// Stand-in for Play Services' VideoCapabilities (obfuscated name j.d; not on Maven Central): what
// the host can record video with.
package com.google.android.gms.games.j;

public final class d {

	private final boolean cameraSupported;
	private final boolean micSupported;

	public d(boolean cameraSupported, boolean micSupported) {
		this.cameraSupported = cameraSupported;
		this.micSupported = micSupported;
	}

	public boolean isCameraSupported() {
		return cameraSupported;
	}

	public boolean isMicSupported() {
		return micSupported;
	}
}
