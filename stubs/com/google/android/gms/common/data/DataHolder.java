// Stand-in for Play Services' DataHolder (not on Maven Central): the rows a games call returns.
package com.google.android.gms.common.data;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Rows of one kind of entity, with the status they were loaded with and a metadata bundle (a
 * score page keeps its page token there).
 */
public final class DataHolder {

	private final int statusCode;
	private final List<?> rows;
	private final Bundle metadata;

	public DataHolder(int statusCode, List<?> rows, Bundle metadata) {
		this.statusCode = statusCode;
		this.rows = new ArrayList<Object>(rows);
		this.metadata = metadata == null ? new Bundle() : metadata;
	}

	/** A holder without rows, as a failed load leaves it. */
	public static DataHolder b(int statusCode) {
		return new DataHolder(statusCode, Collections.emptyList(), null);
	}

	/** The same as b(int), under the name the de-obfuscated code uses. */
	public static DataHolder empty(int statusCode) {
		return b(statusCode);
	}

	public int getStatusCode() {
		return statusCode;
	}

	public int getCount() {
		return rows.size();
	}

	public Object get(int row) {
		return rows.get(row);
	}

	public Bundle getMetadata() {
		return metadata;
	}
}
