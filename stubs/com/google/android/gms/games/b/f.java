// Stand-in for a Play Games app-content image entity (obfuscated name f; not on Maven Central):
// the fields its creator g writes and reads.
package com.google.android.gms.games.b;

import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.games.internal.e_2;

public final class f extends e_2 implements e {

	public static final Parcelable.Creator<f> CREATOR = new g();

	final int a;
	private final String text1;
	private final Uri uri;
	private final String text3;
	private final String text5;
	private final String text6;
	private final String text7;
	private final int number8;
	private final int number9;
	private final Bundle extras;

	public f(int versionCode, String text1, Uri uri, String text3, String text5, String text6, String text7,
			int number8, int number9, Bundle extras) {
		this.a = versionCode;
		this.text1 = text1;
		this.uri = uri;
		this.text3 = text3;
		this.text5 = text5;
		this.text6 = text6;
		this.text7 = text7;
		this.number8 = number8;
		this.number9 = number9;
		this.extras = extras;
	}

	@Override
	public Object a() {
		return this;
	}

	public String c() {
		return text1;
	}

	public Uri g() {
		return uri;
	}

	public String k() {
		return text3;
	}

	public String d() {
		return text5;
	}

	public String j() {
		return text6;
	}

	public String e() {
		return text7;
	}

	public int f() {
		return number8;
	}

	public int i() {
		return number9;
	}

	public Bundle h() {
		return extras;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		g.a(this, parcel, flags);
	}
}
