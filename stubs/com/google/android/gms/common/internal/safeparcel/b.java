// Stand-in for Play Services' SafeParcel writer (obfuscated name b; not on Maven Central).
package com.google.android.gms.common.internal.safeparcel;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Writes an object as fields tagged by id, which zzb reads back in any order. Every field starts
 * with a header int: the id in the low 16 bits and the size in the high 16, or 0xFFFF there and
 * the size in the next int. A null value writes no field.
 */
public final class b {

	private b() {
	}

	/** Opens a field (or, with id 20293, a whole object) whose size is set by b(Parcel, int). */
	public static int a(Parcel parcel, int id) {
		parcel.writeInt(0xFFFF0000 | id);
		parcel.writeInt(0);
		return parcel.dataPosition();
	}

	/** Closes what a(Parcel, int) opened at start, writing its size. */
	public static void b(Parcel parcel, int start) {
		int end = parcel.dataPosition();
		parcel.setDataPosition(start - 4);
		parcel.writeInt(end - start);
		parcel.setDataPosition(end);
	}

	public static void b(Parcel parcel, int id, int value) {
		parcel.writeInt(4 << 16 | id);
		parcel.writeInt(value);
	}

	public static void a(Parcel parcel, int id, String value) {
		if (value != null) {
			int start = a(parcel, id);
			parcel.writeString(value);
			b(parcel, start);
		}
	}

	public static void a(Parcel parcel, int id, Bundle value) {
		if (value != null) {
			int start = a(parcel, id);
			parcel.writeBundle(value);
			b(parcel, start);
		}
	}

	public static void a(Parcel parcel, int id, Parcelable value, int flags) {
		if (value != null) {
			int start = a(parcel, id);
			value.writeToParcel(parcel, flags);
			b(parcel, start);
		}
	}

	/** Writes a list of Parcelables: the count, then each element on its own, 0 for a null one. */
	public static void b(Parcel parcel, int id, List<?> values) {
		if (values != null) {
			int start = a(parcel, id);
			parcel.writeInt(values.size());
			for (Object value : values) {
				if (value == null) {
					parcel.writeInt(0);
				} else {
					int element = a(parcel, 1);
					((Parcelable) value).writeToParcel(parcel, 0);
					b(parcel, element);
				}
			}
			b(parcel, start);
		}
	}
}
