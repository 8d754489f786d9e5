package net.prideno.sacrifices.game.stats;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.FloatArray;

import net.prideno.sacrifices.core.Localizable;

public class StatisticsSeries implements Localizable {

	/** Indicate the i18n key of this series. */
	public String key;
	
	/** Indicate the values of this series. */
	public final FloatArray seriesX = new FloatArray();
	public final FloatArray seriesY = new FloatArray();
	
	/** The maximum capacity of this series. */
	private int capacity = Integer.MAX_VALUE;
	
	/** Entry instance, to reduce memory footprint. */
	private final transient Entry entry = new Entry();
	
		
	/**
	 * Returns the number of elements in this series.
	 */
	public int size() {
		return seriesX.size;
	}
	
	/**
	 * Returns the maximum capacity of this series.
	 */
	public int getCapacity() {
		return capacity;
	}
	
	public void setCapacity(int capacity) {
		this.capacity = capacity;
	}
	
	/**
	 * Returns an entry, given its index.
	 */
	public Entry get(int index) {
		// Returns the single shared Entry. The next get() overwrites x and y, so copy them out
		// before calling again.
		Entry entry = this.entry;
		entry.x = seriesX.get(index);
		entry.y = seriesY.get(index);
		return entry;
	}
	
	/**
	 * Adds a couple of values to series.
	 */
	public void add(float x, float y) {
		
		FloatArray xs = seriesX;
		FloatArray ys = seriesY;
		
		// The oldest pair sits at index 0. When the series is exactly full, one old pair is
		// dropped before appending.
		int surplus = xs.size - capacity;
		if (surplus > 0) {
			xs.removeRange(0, surplus);
			ys.removeRange(0, surplus);
		}
		else if (surplus == 0) {
			xs.removeIndex(0);
			ys.removeIndex(0);
		}
		
		xs.add(x);
		ys.add(y);
	}
	
	/**
	 * Removes an element at a given index.
	 */
	public void remove(int index) {
		seriesX.removeIndex(index);
		seriesY.removeIndex(index);
	}
	
	@Override
	public String translationKey() {
		return key;
	}
	
	/**
	 * Clusterizes historic statistical data.
	 * 
	 * @param time the current time
	 */
	public void clusterize(float time, float resolution, int maxResolution) {
		
		// Averages points older than resolution into one point per bin and deletes bins past
		// maxResolution. It stops at the first point younger than resolution, so x must be
		// ascending.
		int oldBin = 0, binCount = 0;
		float globalAccum = 0f;
		
		final FloatArray xs = seriesX;
		final FloatArray ys = seriesY;
		
		int size = xs.size;
		for (int i = 0 ; i < size ; i++) {	
			
			float x = xs.get(i);
			float age = time - x;
			
			int newBin = MathUtils.ceil(age / resolution);
			
			if (newBin != oldBin) {
				
				if (oldBin > maxResolution) {
					
					// Past the resolution threshold; remove *all* points
					int startIndex = i - binCount;
					for (int j = 0 ; j < binCount ; j++) {
						remove(startIndex);
					}
					size -= binCount;
					i -= binCount;
					globalAccum = 0;
					binCount = 0;
				}
				else if (binCount > 0) {
					
					// Compress an existing point
					int startIndex = i - binCount;
					
					// Remove n points
					for (int j = 1 ; j < binCount ; j++) {
						remove(startIndex);
					}
					
					// And replace last point with a new one
					xs.set(startIndex, time - oldBin * resolution);
					ys.set(startIndex, globalAccum / binCount);
					
					size -= binCount - 1;
					
					// Steps i back to just past the merged point.
					i -= --binCount;
					
					globalAccum = 0;
					binCount = 0;
				}
				
				oldBin = newBin;
			}
			
			if (age < resolution) {
				// This point is too recent to be absorbed
				break;
			}
			
			globalAccum += ys.get(i);
			binCount++;
		}
	}
	
	/**
	 * Removes all data before {@code minimum}
	 * 
	 * @param minimum the minimum time to remain
	 */
	public void cleanX(float minimum) {
		final FloatArray xs = seriesX;
		// Bounded by the starting size. It stops at the first x not below minimum, which relies on
		// ascending x.
		for (int size = xs.size ; size > 0 ; size--) {
			if (xs.get(0) < minimum)
				remove(0);
			else
				return;
		}
	}
	
	/**
	 * Dummy class to get a series value.
	 */
	public final class Entry {
		public float x, y;
	}
}
