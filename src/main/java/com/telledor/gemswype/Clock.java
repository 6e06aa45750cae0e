/*
 * Shows a countdown of whole seconds in a translucent box labelled "Time". updateState, fed
 * timestamps, takes one second off secs for each 1000 ms that pass and stops at zero. draw paints
 * the current value with a shadow. secs is public and holds the starting count.
 */
package com.telledor.gemswype;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

public class Clock {
	protected Rect boardPos = new Rect();
	protected int screenWidth = 0;
	protected int screenHeight = 0;
	public boolean rightAlign = false;
	
	protected Paint paint = new Paint();
	
	public long secs = 0;
	
	protected long lastStateUpdate = 0;
	
	public Clock(Context context, int screenWidth, int screenHeight) {
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
	}
	
	public void setPosPercent(int xPercent, int yPercent, int widthPercent, int heightPercent) {
		int posX = (int)(((double)screenWidth*(double)xPercent)/100.0);
		int posY = (int)(((double)screenHeight*(double)yPercent)/100.0);
		
		// Each percentage is of the screen width or height.
		boardPos.set(posX, posY, posX+(int)(((double)screenWidth*(double)widthPercent)/100.0),
				posY + (int)(((double)screenHeight*(double)heightPercent)/100.0));
	}
	
	public void updateState(long timeMs) {
		// The first call only records the time.
		if (lastStateUpdate == 0) {
			lastStateUpdate = timeMs;
		}
		else {
			long elapsedTime = timeMs-lastStateUpdate;
			
			// a long gap since the last update restarts the timing instead of catching up
			if (elapsedTime >= 2000) {
				lastStateUpdate = timeMs;
			}
			else if (elapsedTime >= 1000) {
				// count down one second
				if (secs > 0)
					--secs;
				
				// Carries the overshoot forward. With 1300 ms elapsed, lastStateUpdate becomes
				// timeMs-300, so the next second is counted 700 ms later; at most one second goes
				// per call.
				lastStateUpdate = timeMs-(elapsedTime-1000);
			}
		}
	}
	
	public void draw(Canvas canvas) {
		String secsString = Long.toString(secs);
		// draw background
		paint.setColor(Color.BLACK);
		// setColor also sets alpha, so the alpha must come after it to keep the box translucent.
		paint.setAlpha(60);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(boardPos, paint);
		
		// draw background border
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(boardPos, paint);
		
		// The digits take three quarters of the box height, and their baseline sits 3 pixels above
		// the bottom edge.
		paint.setTextSize((int)(((double)boardPos.height())*0.75));
		paint.setAntiAlias(true);
		
		int left = 0;
		if (!rightAlign) {
			left = boardPos.left + 5;
		}
		else {
			// The string is measured so that its end sits 5 pixels inside the right edge.
			left = boardPos.right - 5 - (int)paint.measureText(secsString);
		}
		
		// draw the shadow
		paint.setColor(Color.BLACK);
		canvas.drawText(secsString, left+2, (boardPos.bottom-3)+2, paint);
		
		// draw the remaining seconds over the shadow
		paint.setColor(Color.WHITE);
		canvas.drawText(secsString, left, boardPos.bottom-3, paint);
		
		paint.setTextSize((int)(((double)boardPos.height())*0.5));
		paint.setColor(Color.WHITE);
		// The label is drawn above the box at half the box height, with its baseline 2 pixels over
		// the top edge.
		canvas.drawText("Time", boardPos.left, boardPos.top-2, paint);
	}
	
	/**
	 * Reports every touch as handled by returning true.
	 */
	protected boolean onTouchEvent(MotionEvent event) {
		int x = (int)event.getX();
		int y = (int)event.getY();
		
		if (event.getAction() == MotionEvent.ACTION_DOWN ||
			event.getAction() == MotionEvent.ACTION_MOVE)
		{
		}
		else if (event.getAction() == MotionEvent.ACTION_UP) {
		}
		
		return true;
	}
}
