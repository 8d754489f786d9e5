// Stand-in for Play Services' SafeParcel reader (obfuscated name zzb; not on Maven Central).
package com.google.android.gms.common.internal.safeparcel;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Reads the fields that the writer b tagged. Each read takes the field's header and leaves the
 * parcel at the field's end.
 */
public final class zzb {

	private zzb() {
	}

	/** Reads an object's header and returns the position where the object ends. */
	public static int a(Parcel parcel) {
		int header = parcel.readInt();
		int size = size(parcel, header);
		int start = parcel.dataPosition();
		if ((header & 0xFFFF) != 20293) {
			throw new zza("Expected object header. Got 0x" + Integer.toHexString(header), parcel);
		}
		int end = start + size;
		if (end < start || end > parcel.dataSize()) {
			throw new zza("Size read is invalid start=" + start + " end=" + end, parcel);
		}
		return end;
	}

	/** Skips a field. */
	public static void b(Parcel parcel, int header) {
		int size = size(parcel, header);
		parcel.setDataPosition(parcel.dataPosition() + size);
	}

	public static int d(Parcel parcel, int header) {
		int size = size(parcel, header);
		if (size != 4) {
			throw new zza("Expected size 4 got " + size, parcel);
		}
		return parcel.readInt();
	}

	public static String l(Parcel parcel, int header) {
		int size = size(parcel, header);
		int start = parcel.dataPosition();
		String value = parcel.readString();
		parcel.setDataPosition(start + size);
		return value;
	}

	public static Bundle n(Parcel parcel, int header) {
		int size = size(parcel, header);
		int start = parcel.dataPosition();
		Bundle value = parcel.readBundle(zzb.class.getClassLoader());
		parcel.setDataPosition(start + size);
		return value;
	}

	public static <T> T a(Parcel parcel, int header, Parcelable.Creator<T> creator) {
		int size = size(parcel, header);
		int start = parcel.dataPosition();
		T value = creator.createFromParcel(parcel);
		parcel.setDataPosition(start + size);
		return value;
	}

	public static <T> ArrayList<T> c(Parcel parcel, int header, Parcelable.Creator<T> creator) {
		int size = size(parcel, header);
		int start = parcel.dataPosition();
		int count = parcel.readInt();
		ArrayList<T> values = new ArrayList<T>(count);
		for (int index = 0; index < count; index++) {
			int element = parcel.readInt();
			values.add(element == 0 ? null : a(parcel, element, creator));
		}
		parcel.setDataPosition(start + size);
		return values;
	}

	private static int size(Parcel parcel, int header) {
		return (header & 0xFFFF0000) == 0xFFFF0000 ? parcel.readInt() : header >>> 16;
	}

	/** A parcel that does not hold what its headers say. */
	public static class zza extends RuntimeException {

		public zza(String message, Parcel parcel) {
			super(message + " Parcel: pos=" + parcel.dataPosition() + " size=" + parcel.dataSize());
		}
	}
}
