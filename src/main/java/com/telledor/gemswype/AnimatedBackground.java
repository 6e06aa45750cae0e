/*
 * Scrolls one background bitmap, stretched to fill the screen, as an endless loop. updateState
 * moves the seam row loopPos by one row for each 50 ms of the timestamps it is given. draw splits
 * the bitmap at that row into two blits that together cover the screen, so updateState should run
 * before each draw.
 */
package com.telledor.gemswype;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class AnimatedBackground {
	protected Bitmap background = null;
	protected Rect backgroundSize = null;
	protected Rect screenPos = null;
	
	protected Rect src = new Rect();
	protected Rect dst = new Rect();
	
	protected int screenWidth = 0;
	protected int screenHeight = 0;
	protected double xScale = 0.0;
	protected double yScale = 0.0;
	
	protected long lastStateUpdate = 0;
	protected int loopPos = 0;
	
	protected Paint paint = new Paint();
	
	public AnimatedBackground(Context context, int screenWidth, int screenHeight, int resourceId) {
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
		screenPos = new Rect(0, 0, this.screenWidth-1, this.screenHeight-1);
		
		BitmapFactory.Options ops = new BitmapFactory.Options();
		ops.inPurgeable = true;
		background = BitmapFactory.decodeResource(context.getResources(), resourceId, ops);
		backgroundSize = new Rect(0, 0, background.getWidth()-1, background.getHeight()-1);
		
		// Bitmap pixels per screen pixel on each axis; draw uses yScale to turn a screen row into
		// a bitmap row.
		xScale = (double)background.getWidth()/(double)this.screenWidth;
		yScale = (double)background.getHeight()/(double)this.screenHeight;
	}
	
	public void updateState(long timeMs) {
		// The first call only records the time and takes no step.
		if (lastStateUpdate == 0) {
			lastStateUpdate = timeMs;
		}
		else {
			long elapsedTime = timeMs-lastStateUpdate;
			
			// a long gap since the last update restarts the timing instead of catching up
			if (elapsedTime >= 2000) {
				lastStateUpdate = timeMs;
			}
			else if (elapsedTime >= 50) {
				if (loopPos <= 0)
					loopPos = screenHeight-1;
				else
					loopPos--;
				// Keeps the leftover time. With 70 ms elapsed, lastStateUpdate becomes timeMs-20,
				// so the next step comes 30 ms later; at most one row moves per call.
				lastStateUpdate = timeMs-(elapsedTime-50);
			}
		}
	}
	
	public void draw(Canvas canvas) {
		// draw the background in two parts so that it looks like it's sliding down the screen
		src.set(0, 0, background.getWidth(), (int)((screenHeight-loopPos)*yScale));
		dst.set(0, loopPos, screenWidth, screenHeight);
		canvas.drawBitmap(background, src, dst, null);
		
		src.set(0, (int)((screenHeight-loopPos)*yScale), background.getWidth(), background.getHeight());
		dst.set(0, 0, screenWidth, loopPos);
		canvas.drawBitmap(background, src, dst, null);
	}
}
