/*
 * Checks saved-game snapshots for ana: open, commit, reload, discard, delete, conflicts and
 * missing names. commit() writes the text into a snapshot's contents and then commits it with the
 * same text as the description. As a result, the description and the data can be checked against
 * each other. read() decodes a snapshot's contents back to a string.
 */
package com.google.android.gms.games.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.google.android.gms.games.g.a_2;
import com.google.android.gms.games.g.g;
import com.google.android.gms.games.g.i;
import com.google.android.gms.games.g.o;
import com.google.android.gms.games.internal.a.m;

import org.junit.Test;

public class SnapshotsTest extends TwoPlayers {

	private final o snapshots = new m();

	private static String read(a_2 snapshot) {
		return new String(snapshot.d().readFully());
	}

	/**
	 * The write must come before the commit; contents that are already closed make the commit
	 * throw IllegalStateException, as the discard check shows.
	 */
	private g commit(a_2 snapshot, String data) {
		snapshot.d().writeBytes(data.getBytes());
		return snapshots.a(ana, snapshot, new i.a_2().setDescription(data).a()).await().c();
	}

	@Test
	public void openCommitLoadDelete() {
		a_2 created = snapshots.a(ana, "slot", true, -1).await().c();
		g saved = commit(created, "level 3");
		assertTrue(created.d().d());
		assertEquals("level 3", saved.getDescription());
		assertEquals("slot", snapshots.c(ana).await().c().get(0).h());
		// Snapshots belong to one player, so ben sees none.
		assertEquals(0, snapshots.c(ben).await().c().getCount());

		a_2 opened = snapshots.a(ana, saved).await().c();
		assertEquals("level 3", read(opened));
		// Discarding the opened copy closes it, so committing level 4 fails and slot still reads
		// level 3.
		snapshots.a(ana, opened);
		assertTrue(opened.d().d());
		try {
			commit(opened, "level 4");
			throw new AssertionError("a discarded snapshot was committed");
		} catch (IllegalStateException expected) {
			assertEquals("SnapshotContents already closed", expected.getMessage());
		}
		assertEquals("level 3", read(snapshots.a(ana, "slot").await().c()));

		// Metadata is read back from a bundle under the SNAPSHOT_METADATA key, and a bundle
		// without it gives null.
		Bundle extras = new Bundle();
		extras.putParcelable("com.google.android.gms.games.SNAPSHOT_METADATA", saved);
		assertEquals(saved.e(), snapshots.a(extras).e());
		assertNull(snapshots.a(new Bundle()));

		// Deleting returns the deleted snapshot's id and leaves ana's list empty.
		assertEquals(saved.e(), snapshots.b(ana, saved).await().b());
		assertEquals(0, snapshots.c(ana).await().c().getCount());
		assertEquals(com.google.android.gms.games.internal.m.MAX_SNAPSHOT_DATA, snapshots.a(ana));
		assertEquals(com.google.android.gms.games.internal.m.MAX_COVER_IMAGE, snapshots.b(ana));
	}

	@Test
	public void conflictsAreResolved() {
		// Two opens of slot are committed one after the other, so the next open reports CONFLICT,
		// with c() holding the first commit and e() the second.
		a_2 first = snapshots.a(ana, "slot", true, -1).await().c();
		a_2 second = snapshots.a(ana, "slot", false, -1).await().c();
		commit(first, "from here");
		commit(second, "from elsewhere");

		o.d conflict = snapshots.a(ana, "slot").await();
		assertEquals(com.google.android.gms.games.internal.m.CONFLICT, conflict.a().i);
		assertEquals("from here", read(conflict.c()));
		assertEquals("from elsewhere", read(conflict.e()));
		// Resolving with e() succeeds, clears the conflict and keeps from elsewhere as both data
		// and description.
		o.d resolved = snapshots.a(ana, conflict.d(), conflict.e()).await();
		assertEquals(0, resolved.a().i);
		assertNull(resolved.d());
		assertEquals("from elsewhere", read(resolved.c()));
		assertEquals("from elsewhere", resolved.c().c().getDescription());
		// The conflict is gone once it has been resolved, so resolving it again with the other
		// side gives NOT_FOUND.
		assertEquals(com.google.android.gms.games.internal.m.NOT_FOUND,
				snapshots.a(ana, conflict.d(), conflict.c()).await().a().i);
	}

	@Test
	public void missingSnapshotsFail() {
		// A missing name gives NOT_FOUND, a null snapshot and a null f().
		o.d missing = snapshots.a(ana, "none").await();
		assertEquals(com.google.android.gms.games.internal.m.NOT_FOUND, missing.a().i);
		assertNull(missing.c());
		assertNull(missing.f());
		// Deleting metadata for a snapshot that does not exist returns a null id rather than
		// throwing.
		assertNull(snapshots.b(ana, new g("s9", "none", null, 0)).await().b());
	}
}
