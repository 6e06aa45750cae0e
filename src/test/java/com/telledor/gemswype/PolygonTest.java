/*
 * Checks Polygon.segmentIntersects on a diamond whose corners are the midpoints of a 100-by-100
 * square's sides, the shape a tile takes.
 */
package com.telledor.gemswype;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PolygonTest {
	@Test
	public void segmentMeetsATileDiamondWhenItCrossesAnEdgeOrLiesInside() {
		Polygon diamond = new Polygon();
		diamond.addPoint(new Point(50, 0));
		diamond.addPoint(new Point(100, 50));
		diamond.addPoint(new Point(50, 100));
		diamond.addPoint(new Point(0, 50));

		// This segment lies wholly inside and crosses no edge, so only the crossing count from its
		// end point finds it.
		assertTrue(diamond.segmentIntersects(new Line(40, 45, 60, 55)));
		assertTrue(diamond.segmentIntersects(new Line(-30, 50, 20, 50)));
		assertTrue(diamond.segmentIntersects(new Line(50, 120, 50, 80)));
		assertTrue(diamond.segmentIntersects(new Line(50, 50, 50, 50)));
		// the square's corners and the space beside it belong to no tile
		assertFalse(diamond.segmentIntersects(new Line(2, 2, 20, 10)));
		assertFalse(diamond.segmentIntersects(new Line(110, 0, 110, 100)));
	}
}
