// Stand-in for Play Services' Snapshots API (obfuscated name o; not on Maven Central); a/m
// implements it.
package com.google.android.gms.games.g;

import android.content.Intent;
import android.os.Bundle;

public interface o {

	void a(com.google.android.gms.common.api.g client, com.google.android.gms.games.g.a_2 snapshot);

	int a(com.google.android.gms.common.api.g client);

	int b(com.google.android.gms.common.api.g client);

	com.google.android.gms.games.g.g a(Bundle extras);

	Intent a(com.google.android.gms.common.api.g client, String title, boolean allowAdd, boolean allowDelete, int maxSnapshots);

	com.google.android.gms.common.api.i<a_2> a(com.google.android.gms.common.api.g client,
			com.google.android.gms.games.g.a_2 snapshot, com.google.android.gms.games.g.i change);

	com.google.android.gms.common.api.i<d> a(com.google.android.gms.common.api.g client, String conflictId,
			com.google.android.gms.games.g.a_2 snapshot);

	com.google.android.gms.common.api.i<d> a(com.google.android.gms.common.api.g client, String conflictId,
			String snapshotId, com.google.android.gms.games.g.i change, com.google.android.gms.games.g.b contents);

	com.google.android.gms.common.api.i<c> c(com.google.android.gms.common.api.g client);

	com.google.android.gms.common.api.i<d> a(com.google.android.gms.common.api.g client, com.google.android.gms.games.g.g metadata);

	com.google.android.gms.common.api.i<d> a(com.google.android.gms.common.api.g client, String uniqueName);

	com.google.android.gms.common.api.i<d> a(com.google.android.gms.common.api.g client, String uniqueName,
			boolean createIfMissing, int conflictPolicy);

	com.google.android.gms.common.api.i<d> a(com.google.android.gms.common.api.g client,
			com.google.android.gms.games.g.g metadata, int conflictPolicy);

	com.google.android.gms.common.api.i<b> b(com.google.android.gms.common.api.g client, com.google.android.gms.games.g.g metadata);

	/** A committed snapshot's metadata. */
	interface a_2 extends com.google.android.gms.common.api.m {

		com.google.android.gms.games.g.g c();
	}

	/** A deleted snapshot's id. */
	interface b extends com.google.android.gms.common.api.m {

		String b();
	}

	/** The player's snapshots. */
	interface c extends com.google.android.gms.common.api.m {

		void b();

		com.google.android.gms.games.g.h c();
	}

	/**
	 * An opened snapshot c(); after a conflict also the conflict's id d(), the other version e()
	 * and fresh contents f() to write the resolution to.
	 */
	interface d extends com.google.android.gms.common.api.m {

		com.google.android.gms.games.g.a_2 c();

		String d();

		com.google.android.gms.games.g.a_2 e();

		com.google.android.gms.games.g.b f();
	}
}
