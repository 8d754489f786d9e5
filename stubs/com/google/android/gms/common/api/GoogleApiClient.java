// Stand-in for Play Services' GoogleApiClient under its readable name: the client g, with the
// names the de-obfuscated code calls.
package com.google.android.gms.common.api;

import android.content.Context;

import com.google.android.gms.games.Games;
import com.google.android.gms.internal.ListenerHolder;

public class GoogleApiClient extends g {

	public GoogleApiClient(Context context, String accountName) {
		super(context, accountName);
	}

	public <T extends Games.BaseGamesApiMethodImpl> T enqueue(T call) {
		return a(call);
	}

	public <T extends Games.BaseGamesApiMethodImpl> T execute(T call) {
		return b(call);
	}

	public <L> ListenerHolder<L> registerListener(L listener) {
		return new ListenerHolder<L>(listener);
	}
}
