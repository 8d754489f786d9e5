// Stand-in for Play Services' Player (obfuscated name l; not on Maven Central).
package com.google.android.gms.games;

public interface l {

	String getPlayerId();

	String getDisplayName();
}
