package net.prideno.sacrifices.ui.widgets;

/**
 * Data points and axis limits of a chart; the cached values are computed from the points, the
 * plain ones are the limits set by the caller.
 */
public interface ChartBounds {

	/** @return Smallest X value among the data points, or 0 if there are none */
	public float getCachedMinX();

	/** @return Smallest Y value among the data points, or 0 if there are none */
	public float getCachedMinY();

	/** Removes all the data points */
	public void clearPoints();

	/** @param maxPoints Number of data points kept; the oldest ones are dropped first */
	public void setMaxPoints(float maxPoints);

	/** Adds a data point
	 * @param x Value for x axis
	 * @param y Value for y axis.
	 * @see LineChart#setMaxX(float)
	 * @see LineChart#setMinX(float)
	 * @see LineChart#setMaxY(float) */
	public void addPoint(float x, float y);

	/** @param minValue Minimum value for X axis, or Float.NaN if autodetected
	 *            (default) */
	public void setMinX(float minValue);

	/** @param maxValue Maximum value for X axis, or Float.NaN if autodetected
	 *            (default) */
	public void setMaxX(float maxValue);

	/** @return Largest X value among the data points, or 0 if there are none */
	public float getCachedMaxX();

	/** @param maxValue Maximum value for Y axis, or Float.NaN if autodetected
	 *            (default) */
	public void setMaxY(float maxValue);

	/** @return Largest Y value among the data points, or 0 if there are none */
	public float getCachedMaxY();

	/**
	 * A float so that infinity can mean no limit on the number of points.
	 */
	public float getMaxPoints();
	/**
	 * Raw axis limits as set; NaN means the axis follows the data points.
	 */
	public float getMinX();
	public float getMaxX();
	public float getMinY();
	/**
	 * Resets the lower Y bound; there is no setter for it.
	 */
	public void clearMinY();
	public float getMaxY();
}
