// Stand-in for a Play Games result holder type (not on Maven Central); GamesResultsImpl
// implements it.
package com.google.android.gms.games.annotation;

import com.google.android.gms.common.api.Result;

public interface GamesResults {

	interface LoadResult extends Result {

		void release();
	}
}
