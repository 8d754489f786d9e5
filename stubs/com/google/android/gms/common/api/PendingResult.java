// Stand-in for Play Services' PendingResult under its readable name: the same type as i.
package com.google.android.gms.common.api;

public interface PendingResult<R extends Result> extends i<R> {
}
