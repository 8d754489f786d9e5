// Stand-in for Play Services' DriveContents (obfuscated name s; not on Maven Central): the bytes
// of an open snapshot.
package com.google.android.gms.drive;

/**
 * A copy of a saved game's bytes, taken when it was opened at the given version. Writes go to the
 * copy until the snapshot is committed.
 */
public final class s {

	private final int version;
	private byte[] bytes;

	public s(byte[] bytes, int version) {
		this.bytes = bytes.clone();
		this.version = version;
	}

	/** The version of the saved game this copy was opened at. */
	public int getVersion() {
		return version;
	}

	public byte[] getBytes() {
		return bytes.clone();
	}

	public void setBytes(byte[] bytes) {
		this.bytes = bytes.clone();
	}
}
