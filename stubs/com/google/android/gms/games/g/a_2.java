// Stand-in for Play Services' Snapshot (obfuscated name a; not on Maven Central): an open saved
// game.
package com.google.android.gms.games.g;

public final class a_2 {

	private final g metadata;
	private final b contents;

	public a_2(g metadata, b contents) {
		this.metadata = metadata;
		this.contents = contents;
	}

	public g c() {
		return metadata;
	}

	public b d() {
		return contents;
	}
}
