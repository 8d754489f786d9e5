// Stand-in for Play Services' ListenerHolder under its readable name: the same type as aa.
package com.google.android.gms.internal;

public class ListenerHolder<L> extends aa<L> {

	public ListenerHolder(L listener) {
		super(listener);
	}
}
