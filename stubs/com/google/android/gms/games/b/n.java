// Stand-in for a Play Games app-content condition entity (obfuscated name n; not on Maven
// Central): one condition, by its text.
package com.google.android.gms.games.b;

import android.os.Parcel;
import android.os.Parcelable;

public final class n implements m, Parcelable {

	public static final Parcelable.Creator<n> CREATOR = new Parcelable.Creator<n>() {

		@Override
		public n createFromParcel(Parcel parcel) {
			return new n(parcel.readString());
		}

		@Override
		public n[] newArray(int size) {
			return new n[size];
		}
	};

	private final String text;

	public n(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	@Override
	public Object a() {
		return this;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(text);
	}
}
