/*
 * Checks that a b value survives being written to and read from an Android Parcel. entity() builds
 * one with every field set, and written() serializes it and rewinds. One test reads the result
 * back through CREATOR and checks every field, equality and hashing. The other alters the written
 * bytes first and expects the read to fail.
 */
package com.google.android.gms.games.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.zzb;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EntityParcelTest {

	private static b entity() {
		Bundle extras = new Bundle();
		extras.putString("key", "value");
		// Each argument is distinct, so the single list comparison in the round-trip test would
		// catch two swapped fields; the extras bundle carries key=value.
		f image = new f(1, "icon", Uri.parse("content://images/1"), "alt", "five", "six", "seven", 8, 9, extras);
		return new b(5, new ArrayList<n>(Arrays.asList(new n("level > 3"))), "description", extras, "type", "id", image,
				"overflow");
	}

	private static Parcel written(b entity) {
		Parcel parcel = Parcel.obtain();
		entity.writeToParcel(parcel, 0);
		// Rewinding is needed because CREATOR reads from the current position, which sits at the
		// end of the data after writing.
		parcel.setDataPosition(0);
		return parcel;
	}

	@Test
	public void roundTripKeepsEveryField() {
		b read = b.CREATOR.createFromParcel(written(entity()));
		assertEquals(5, read.a);
		assertEquals("description", read.e());
		assertEquals("value", read.f().getString("key"));
		assertEquals("id", read.g());
		assertEquals("overflow", read.h());
		assertEquals("type", read.i());
		assertEquals("level > 3", ((n) read.d().get(0)).getText());
		f image = (f) read.c();
		// Comparing one list of expected values with one list of getter results reports every
		// field at once; the Uri is compared as its string.
		assertEquals(Arrays.asList(1, "icon", "content://images/1", "alt", "five", "six", "seven", 8, 9, "value"),
				Arrays.asList(image.a, image.c(), image.g().toString(), image.k(), image.d(), image.j(), image.e(),
						image.f(), image.i(), image.h().getString("key")));
		// A copy made with the copy constructor must equal the parcel-read value and hash the
		// same, or the equals and hashCode checks below fail.
		b copy = new b(read);
		assertEquals(read, copy);
		assertEquals(read.hashCode(), copy.hashCode());
		// toString is checked only for its prefix and for the Id=id part, so other fields may
		// appear in any order.
		assertTrue(read.toString().startsWith("b{Annotation=") && read.toString().contains("Id=id"));
	}

	/** A parcel whose object ends before its fields do is refused, not read in part. */
	@Test(expected = zzb.zza.class)
	public void overreadIsRefused() {
		Parcel parcel = written(entity());
		// The int at byte offset 4 is overwritten after serialization, and the position is rewound
		// again so CREATOR reads the altered bytes from the start.
		parcel.setDataPosition(4);
		parcel.writeInt(12);
		parcel.setDataPosition(0);
		b.CREATOR.createFromParcel(parcel);
	}
}
