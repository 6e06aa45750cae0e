/*
 * Multiplies each rectangle edge by the scale for its axis, casting to int so any fraction is
 * truncated toward zero.
 */
package com.telledor.gemswype;

import android.graphics.Rect;

public class RectTools
{
	public static Rect scaleRect( Rect src, double _xScale, double _yScale )
	{
		return new Rect(
				(int)(src.left * _xScale),
				(int)(src.top * _yScale),
				(int)(src.right * _xScale),
				(int)(src.bottom * _yScale)
				);
	}
}
