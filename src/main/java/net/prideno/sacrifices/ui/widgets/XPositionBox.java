/*
 * Passes its x to ColumnSpacing; private accessors read and write spacing.x.
 */
package net.prideno.sacrifices.ui.widgets;

public class XPositionBox extends ColumnSpacing {
	
	public XPositionBox(float x) {
		super(x);
	}
	
	private float getX() {
		return spacing.x;
	}
	
	private void setX(float x) {
		spacing.x = x;
	}
}
