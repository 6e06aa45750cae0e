/*
 * Draws a translucent rectangle that holds the current score in large white text over a black
 * shadow, with a smaller "Score" caption just above its top edge. The constructor only records the
 * screen size. setPosPercent turns percentages into the pixel rectangle that draw uses, so it must
 * be called before the first draw.
 */
package com.telledor.gemswype;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.view.MotionEvent;

public class ScoreBoard {
	protected Rect boardPos = new Rect();
	protected int screenWidth = 0;
	protected int screenHeight = 0;
	public boolean rightAlign = false;
	protected Paint paint = new Paint();
	public long score = 0;
	
	public ScoreBoard( Context context, int screenWidthIn, int screenHeightIn ) {
		screenWidth = screenWidthIn;
		screenHeight = screenHeightIn;
	}

	public void setPosPercent( int left, int top, int width, int height ) {
		int l = (int) ((screenWidth * left) / 100.0);
		int t = (int) ((screenHeight * top) / 100.0);
		int r = l + (int) ((screenWidth * width) / 100.0);
		int b = t + (int) ((screenHeight * height) / 100.0);
		boardPos.set(l, t, r, b);
	}
	
	public void updateState( long millisEllapsed ) {
		
	}
	
	public void draw( Canvas c ) {
		String scoreString = Long.toString(score);
		
		// board background and outline
		paint.setColor(Color.BLACK);
		// setAlpha must follow setColor, since setColor overwrites alpha. The white outline that
		// follows is therefore fully opaque while the fill stays at 60 of 255.
		paint.setAlpha( 60 );
		paint.setStyle(Style.FILL);
		c.drawRect(boardPos, paint);
		paint.setColor(Color.WHITE);
		paint.setStyle(Style.STROKE);
		c.drawRect(boardPos, paint);

		// text drop shadow
		paint.setTextSize( (int)(boardPos.height() * .75) );
		// Text is 75% of the board height set just above, e.g. 36 px on a 48 px board. Its
		// baseline sits 3 px above the bottom edge.
		paint.setAntiAlias(true);
		int textPosX = 0;
		if( ! rightAlign ) {
			textPosX = boardPos.left + 5;
		} else {
			// For right alignment, the width measured at the new text size is subtracted, so the
			// number ends 5 px inside the right edge and grows leftward as it gets longer.
			textPosX = boardPos.right - 5 - (int)paint.measureText(scoreString);
		}
		paint.setColor(Color.BLACK);
		// The shadow is drawn first, 2 px right and down, so the white text covers all of it
		// except that offset edge.
		c.drawText(scoreString, textPosX + 2, (boardPos.bottom - 3) + 2, paint);
		
		// the text itself
		paint.setColor(Color.WHITE);
		c.drawText(scoreString, textPosX, boardPos.bottom - 3, paint);
		
		// caption above the board (score)
		paint.setTextSize( (int)(boardPos.height()/2) );
		paint.setColor(Color.WHITE);
		c.drawText("Score", boardPos.left, boardPos.top - 2, paint);
	}
	
	protected boolean onTouchEvent( MotionEvent e ) {
		int touch_x = (int)e.getX();
		int touch_y = (int)e.getY();
		
		if( e.getAction() == MotionEvent.ACTION_DOWN ) {
		} else if( e.getAction() == MotionEvent.ACTION_MOVE ) {
		} else if( e.getAction() == MotionEvent.ACTION_UP ) {
		}
		
		return true;
	}
}
