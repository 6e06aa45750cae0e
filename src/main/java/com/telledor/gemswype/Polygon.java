package com.telledor.gemswype;

import java.util.ArrayList;

/**
 * A closed polygon through its corner points, in the order they are added.
 */
public class Polygon {
	protected ArrayList<Point> points = new ArrayList<Point>();
	
	public void addPoint(Point p) {
		points.add(p);
	}
	
	/**
	 * A segment meets the polygon when it crosses one of its edges or lies inside it.
	 */
	public boolean segmentIntersects(Line l) {
		for (int i = 0; i < points.size(); i++) {
			// The modulo closes the polygon: the last point's edge runs back to the first.
			Line edge = new Line(points.get(i), points.get((i + 1) % points.size()));
			if (edge.segmentIntersects(l)) {
				return true;
			}
		}
		// crossing no edge, the segment is either wholly inside or wholly outside
		return contains(l.p2);
	}
	
	// Counts the edges crossed by a ray from the point to the right; an odd count is inside.
	private boolean contains(Point p) {
		boolean inside = false;
		for (int i = 0, j = points.size() - 1; i < points.size(); j = i++) {
			Point a = points.get(i);
			Point b = points.get(j);
			// The two ends must lie on opposite sides of the ray's level, so a.y never equals b.y
			// and the division below cannot be by zero.
			if ((a.y > p.y) != (b.y > p.y)
					&& p.x < a.x + (double)(b.x - a.x) * (p.y - a.y) / (b.y - a.y)) {
				inside = !inside;
			}
		}
		return inside;
	}
}
