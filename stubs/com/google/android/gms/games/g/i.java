// Stand-in for Play Services' SnapshotMetadataChange (obfuscated name i; not on Maven Central):
// what a commit changes in a saved game's description. The builder a_2 makes one.
package com.google.android.gms.games.g;

import com.google.android.gms.common.data.BitmapTeleporter;

public abstract class i {

	private final String description;

	i(String description) {
		this.description = description;
	}

	/** The new description; null leaves it as it is. */
	public final String getDescription() {
		return description;
	}

	/** The cover image to send; this stand-in's builder sets none. */
	public final BitmapTeleporter c() {
		return null;
	}

	public static final class a_2 {

		private String description;

		public a_2() {
		}

		/** Takes over what the metadata says. */
		public a_2 a(g metadata) {
			description = metadata.getDescription();
			return this;
		}

		public a_2 setDescription(String description) {
			this.description = description;
			return this;
		}

		public i a() {
			return new k(description);
		}
	}
}
