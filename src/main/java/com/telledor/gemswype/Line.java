package com.telledor.gemswype;

/**
 * Segment from p1 to p2, with its slope-intercept form and length recomputed whenever the points
 * are set.
 */
public class Line {
	public Point p1 = null;
	public Point p2 = null;
	public double slope = 0;
	public double yIntercept = 0;
	public double length = 0;
	
	public Line() {
		super();
		p1 = new Point( 0, 0 );
		p2 = new Point( 0, 0 );
	}
	
	public Line(Point p1In, Point p2In) {
		super();
		p1 = p1In;
		p2 = p2In;
		calculateDetails();
	}
	
	public Line(int x1, int y1, int x2, int y2) {
		this( new Point(x1,y1), new Point(x2,y2) );
	}

	/**
	 * Keeps the given Point objects, so a later set() on them leaves slope, intercept and length
	 * stale.
	 */
	public void set( Point p1In, Point p2In ) {
		p1 = p1In;
		p2 = p2In;
		calculateDetails();
	}
	
	public void set( int x1, int y1, int x2, int y2 ) {
		set( new Point(x1,y1), new Point(x2,y2) );
	}
	
	private void calculateDetails() {
		// calculate the slope of the line, but beware of vertical lines
		slope = (double)(p1.y - p2.y)/(p1.x - p2.x);
		
		// calculate the y intercept (y = mx + b)
		yIntercept = p1.y - slope*p1.x;

		// calculate the length
		length = Math.sqrt( (p1.x - p2.x)*(p1.x - p2.x) + (p1.y - p2.y)*(p1.y - p2.y) );
	}
	
	/**
	 * Intersection of the two unbounded lines, rounded to whole pixels. It is only meaningful when
	 * intersects() is true.
	 */
	public Point intersection( Line l ) {
		double ix = 0;
		double iy = 0;
		
		// check for vertical lines
		if( Math.abs(slope) == Double.POSITIVE_INFINITY ) {
			// this line is vertical
			ix = p1.x;
			iy = l.slope*ix + l.yIntercept;
		} else if( Math.abs(l.slope) == Double.POSITIVE_INFINITY ) {
			// the other line is vertical
			ix = l.p1.x;
			iy = slope*ix + yIntercept;
		} else {
			// x = (b1 - b2) / (m2 - m1)
			ix = (yIntercept - l.yIntercept) / (l.slope - slope);
			iy = slope * ix + yIntercept;
		}

		return new Point( (int)Math.round( ix ), (int)Math.round( iy ) );
	}
	
	public boolean intersects( Line l ) {
		// two vertical lines are parallel, whichever way each infinite slope points
		if( slope != l.slope && !(Double.isInfinite(slope) && Double.isInfinite(l.slope)) ) {
			return true;
		}
		return false;
	}
	
	/**
	 * Tests the rounded intersection point against each segment's bounding box, endpoints
	 * included.
	 */
	public boolean segmentIntersects( Line l ) {
		boolean ret = false;
		
		// check if the 2 lines intersect at all
		if( intersects( l ) ) {
			// find the intersection point
			Point ipt = intersection( l );
			
			// check if the intersection point is within the segment for both lines
			int minX;
			int minY;
			int maxX;
			int maxY;
			
			// check our line
			minX = Math.min( p1.x, p2.x );
			minY = Math.min( p1.y, p2.y );
			maxX = Math.max( p1.x, p2.x );
			maxY = Math.max( p1.y, p2.y );
			if( ! (ipt.x >= minX && ipt.x <= maxX && ipt.y >= minY && ipt.y <= maxY) ) {
				return false;
			}
			
			// check their line
			minX = Math.min( l.p1.x, l.p2.x );
			minY = Math.min( l.p1.y, l.p2.y );
			maxX = Math.max( l.p1.x, l.p2.x );
			maxY = Math.max( l.p1.y, l.p2.y );
			if( ipt.x >= minX && ipt.x <= maxX && ipt.y >= minY && ipt.y <= maxY ) {
				ret = true;
			}
		}
		
		return ret;
	}
	
	public String toString() {
		return "[" + p1 + "," + p2 + "]";
	}
}
