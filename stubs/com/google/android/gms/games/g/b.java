// Stand-in for Play Services' SnapshotContents (obfuscated name b; not on Maven Central): the
// bytes of an open saved game, until it is committed or discarded.
package com.google.android.gms.games.g;

import com.google.android.gms.common.internal.d;
import com.google.android.gms.drive.s;

public final class b {

	private final s contents;
	private boolean closed;

	public b(s contents) {
		this.contents = contents;
	}

	/** Whether the contents were closed by a commit or a discard. */
	public boolean d() {
		return closed;
	}

	public s b() {
		return contents;
	}

	/** Closes the contents. */
	public void c() {
		closed = true;
	}

	public byte[] readFully() {
		d.a(!closed, "SnapshotContents already closed");
		return contents.getBytes();
	}

	public void writeBytes(byte[] bytes) {
		d.a(!closed, "SnapshotContents already closed");
		contents.setBytes(bytes);
	}
}
