package net.prideno.sacrifices.utils.math;

import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

/**
 * Vector geometry. Every vector returned is a new one; the arguments are left untouched.
 */
public final class VectorMath {

	/**
	 * The point at the given distance from target, on the side of from: where a walk from from
	 * to target stops that far before it.
	 */
	public static Vector2 pointTowards(Vector2 from, Vector2 target, float distance) {
		return new Vector2(from).sub(target).nor().scl(distance).add(target);
	}

	/** The point reached by moving from toward target by the given distance. */
	public static Vector2 moveTowards(Vector2 from, Vector2 target, float distance) {
		return new Vector2(target).sub(from).nor().scl(distance).add(from);
	}

	/** The point of the circle's outline nearest to the position. */
	public static Vector2 nearestPoint(Vector2 position, Circle circle) {
		return pointTowards(position, new Vector2(circle.x, circle.y), circle.radius);
	}

	/** The squared distance from the point to the segment from start to end. */
	public static float segmentDistanceSquared(Vector2 start, Vector2 end, Vector2 point) {
		return Intersector.nearestSegmentPoint(start, end, point, new Vector2()).dst2(point);
	}

	/**
	 * Where the line from the rectangle's centre to the point leaves the rectangle; null when the
	 * point lies inside it.
	 */
	public static Vector2 borderIntersection(Rectangle rectangle, Vector2 point) {
		if (rectangle.contains(point)) return null;
		Vector2 center = rectangle.getCenter(new Vector2());
		Vector2 direction = new Vector2(point).sub(center);
		float tx = direction.x == 0 ? Float.MAX_VALUE : rectangle.width / 2 / Math.abs(direction.x);
		float ty = direction.y == 0 ? Float.MAX_VALUE : rectangle.height / 2 / Math.abs(direction.y);
		return direction.scl(Math.min(tx, ty)).add(center);
	}

	/** Whether the segment from start to end crosses the rectangle. */
	public static boolean intersects(Vector2 start, Vector2 end, Rectangle rectangle) {
		return Intersector.intersectSegmentRectangle(start, end, rectangle);
	}

	/** Whether the segment from start to end crosses the circle. */
	public static boolean intersects(Vector2 start, Vector2 end, Circle circle) {
		return Intersector.intersectSegmentCircle(start, end, new Vector2(circle.x, circle.y), circle.radius * circle.radius);
	}

	/** The nearest point of the rectangle to the position; null when it is already inside. */
	public static Vector2 bringInside(Rectangle rectangle, Vector2 position) {
		if (rectangle.contains(position)) return null;
		return new Vector2(Math.min(Math.max(position.x, rectangle.x), rectangle.x + rectangle.width),
				Math.min(Math.max(position.y, rectangle.y), rectangle.y + rectangle.height));
	}
}
