// Stand-in for Play Services' data buffer base (not on Maven Central), under which every games
// buffer reads its DataHolder.
package com.google.android.gms.common.data;

/**
 * Reads the rows of a DataHolder as entities.
 */
public abstract class AbstractDataBuffer<T> {

	protected final DataHolder holder;

	protected AbstractDataBuffer(DataHolder holder) {
		this.holder = holder;
	}

	public final int getCount() {
		return holder.getCount();
	}

	@SuppressWarnings("unchecked")
	public final T get(int position) {
		return (T) holder.get(position);
	}
}
