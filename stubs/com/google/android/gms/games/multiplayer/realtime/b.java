// Stand-in for Play Services' real-time message listener (a name of this stand-in's own; not on
// Maven Central).
package com.google.android.gms.games.multiplayer.realtime;

public interface b {

	void a(String senderId, byte[] message, boolean reliable);
}
