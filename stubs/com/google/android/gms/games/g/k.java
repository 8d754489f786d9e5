// Stand-in for Play Services' SnapshotMetadataChange entity (obfuscated name k; not on Maven
// Central): the change i's builder makes.
package com.google.android.gms.games.g;

public final class k extends i {

	k(String description) {
		super(description);
	}
}
