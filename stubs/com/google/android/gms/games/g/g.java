// Stand-in for Play Services' SnapshotMetadata (obfuscated name g; not on Maven Central): a saved
// game's description, as it stood when handed out.
package com.google.android.gms.games.g;

import android.os.Parcel;
import android.os.Parcelable;

public final class g implements Parcelable {

	public static final Parcelable.Creator<g> CREATOR = new Parcelable.Creator<g>() {

		@Override
		public g createFromParcel(Parcel parcel) {
			return new g(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readLong());
		}

		@Override
		public g[] newArray(int size) {
			return new g[size];
		}
	};

	private final String snapshotId;
	private final String uniqueName;
	private final String description;
	private final long lastModifiedTimestamp;

	public g(String snapshotId, String uniqueName, String description, long lastModifiedTimestamp) {
		this.snapshotId = snapshotId;
		this.uniqueName = uniqueName;
		this.description = description;
		this.lastModifiedTimestamp = lastModifiedTimestamp;
	}

	/** The snapshot id. */
	public String e() {
		return snapshotId;
	}

	/** The name the game opens it by. */
	public String h() {
		return uniqueName;
	}

	public String getDescription() {
		return description;
	}

	public long getLastModifiedTimestamp() {
		return lastModifiedTimestamp;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(snapshotId);
		parcel.writeString(uniqueName);
		parcel.writeString(description);
		parcel.writeLong(lastModifiedTimestamp);
	}
}
