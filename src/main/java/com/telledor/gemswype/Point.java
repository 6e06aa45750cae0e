/*
 * Mutable integer point whose package-visible x and y are set directly or through set. The min and
 * max helpers compare one axis against another point, and toString prints "(x,y)".
 */
package com.telledor.gemswype;

public class Point {
	int x = 0;
	int y = 0;
	
	public Point() {
		super();
	}

	public Point(int x, int y) {
		super();
		this.x = x;
		this.y = y;
	}
	
	public void set( int x, int y ) {
		this.x = x;
		this.y = y;
	}
	
	public int minX( Point p ) {
		return ( x < p.x ? x : p.x );
	}
	
	public int maxX( Point p ) {
		return ( x > p.x ? x : p.x );
	}
	
	public int minY( Point p ) {
		return ( y < p.y ? y : p.y );
	}
	
	public int maxY( Point p ) {
		return ( y > p.y ? y : p.y );
	}
	
	public String toString() {
		return "(" + x + "," + y + ")";
	}
}
