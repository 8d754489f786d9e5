// Stand-in for Play Services' Requests API (obfuscated name j; not on Maven Central); RequestsImpl
// implements it.
package com.google.android.gms.games.f;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.google.android.gms.common.api.g;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public interface j {

	void a(g client, com.google.android.gms.games.f.i listener);

	void a(g client);

	Intent a(g client, int type, byte[] payload, int lifetimeDays, Bitmap icon, String description);

	com.google.android.gms.common.api.i<b> a(g client, int direction, int types, int sortOrder);

	com.google.android.gms.common.api.i<d> a(g client, String requestId);

	com.google.android.gms.common.api.i<d> a(g client, List<String> requestIds);

	ArrayList<com.google.android.gms.games.f.a_2> a(Intent intent);

	ArrayList<com.google.android.gms.games.f.a_2> a(Bundle bundle);

	Intent b(g client);

	com.google.android.gms.common.api.i<d> b(g client, String requestId);

	com.google.android.gms.common.api.i<d> b(g client, List<String> requestIds);

	int c(g client);

	int d(g client);

	interface a_2 extends com.google.android.gms.common.api.m {

		void b();
	}

	/** Loaded requests, by type. */
	interface b extends com.google.android.gms.common.api.m {

		void b();

		com.google.android.gms.games.f.b a(int type);
	}

	interface c extends com.google.android.gms.common.api.m {
	}

	/** Requests accepted or dismissed: their ids, and each one's outcome code. */
	interface d extends com.google.android.gms.common.api.m {

		void b();

		Set<String> c();

		int a(String requestId);
	}
}
