/*
 * Shows bonus images one at a time, each for a given number of milliseconds. showBonus displays an
 * image at once, or queues it while another is showing or waiting. setupNextBonus loads the
 * drawable by name and centres it at 90% of the screen width. updateState, fed timestamps, hides
 * the image or swaps in a queued one when its time has run out, and draw paints the image while it
 * is visible.
 */
package com.telledor.gemswype;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import java.util.ArrayList;

public class BonusView {
	/**
	 * One queued request: the drawable name and how many milliseconds to show it.
	 */
	private class BonusSpec {
		public String resourceName = null;
		public long showTime = 0L;
		
		public BonusSpec(String resourceName, long showTime) {
			this.resourceName = resourceName;
			this.showTime = showTime;
		}
	}
	
	private Context context = null;
	protected Rect pos = new Rect();
	protected int screenWidth = 0;
	protected int screenHeight = 0;
	protected Paint paint = new Paint();
	
	protected long fullShowTime = 0L;
	protected long lastStateUpdate = 0;
	protected boolean visible = false;
	
	protected Bitmap bonusImage = null;
	protected Rect bonusImagePos = new Rect();
	/**
	 * Requests waiting while an image is shown; they are taken from the end, so the newest request
	 * is shown next.
	 */
	protected ArrayList<BonusSpec> bonusCache = new ArrayList<BonusSpec>();
	
	public BonusView(Context context, int screenWidth, int screenHeight) {
		this.context = context;
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
	}
	
	public void setPosPercent(int xPercent, int yPercent, int widthPercent, int heightPercent) {
		int posX = (int)(((double)screenWidth*(double)xPercent)/100.0);
		int posY = (int)(((double)screenHeight*(double)yPercent)/100.0);
		int nWidth = 0;
		int nHeight = 0;
		// When both sizes are non-positive the image's own pixel size is used, so bonusImage must
		// already be loaded.
		if (widthPercent <= 0 && heightPercent <= 0) {
			nWidth = bonusImage.getWidth();
			nHeight = bonusImage.getHeight();
		}
		else {
			nWidth = (int)(((double)screenWidth*(double)widthPercent)/100.0);
			nHeight = (int)(((double)screenHeight*(double)heightPercent)/100.0);
			// A non-positive percentage on one axis copies the other axis's size, which gives a
			// square box.
			if (widthPercent <= 0)
				nWidth = nHeight;
			if (heightPercent <= 0)
				nHeight = nWidth;
		}
		pos.set(posX, posY, posX+nWidth, posY+nHeight);
	}
	
	public void centerOnPosPercent(int xPercent, int yPercent, int widthPercent, int heightPercent) {
		int posX = (int)(((double)screenWidth*(double)xPercent)/100.0);
		int posY = (int)(((double)screenHeight*(double)yPercent)/100.0);
		int nWidth = 0;
		int nHeight = 0;
		if (widthPercent <= 0 && heightPercent <= 0) {
			nWidth = bonusImage.getWidth();
			nHeight = bonusImage.getHeight();
		}
		else {
			nWidth = (int)(((double)screenWidth*(double)widthPercent)/100.0);
			nHeight = (int)(((double)screenHeight*(double)heightPercent)/100.0);
			if (widthPercent <= 0)
				nWidth = nHeight;
			if (heightPercent <= 0)
				nHeight = nWidth;
		}
		// Example on a 1000x600 screen with (50, 50, 90, -1): the centre is (500, 300) and the box
		// is 900x900, so it spans left 50, top -150, right 950, bottom 750.
		int left = posX - (int)(((double)nWidth)/2.0);
		int right = left + nWidth;
		int top = posY - (int)(((double)nHeight)/2.0);
		int bottom = top + nHeight;
		pos.set(left, top, right, bottom);
	}
	
	public void showBonus(String resourceName, long showTimeMs) {
		// An image is shown at once only when nothing is showing and nothing is waiting.
		if (bonusCache.size()==0 && !visible) {
			setupNextBonus(resourceName, showTimeMs);
		}
		else {
			bonusCache.add(new BonusSpec(resourceName, showTimeMs));
		}
	}
	
	public void setupNextBonus(String resourceName, long showTimeMs) {
		fullShowTime = showTimeMs;
		String fullResourceName = "com.telledor.gemswype:drawable/"+resourceName;
		BitmapFactory.Options ops = new BitmapFactory.Options();
		ops.inPurgeable = true;
		// The name is looked up at run time under the app's package, so resourceName must name
		// one of its drawables.
		int resourceId = context.getResources().getIdentifier(fullResourceName, null, null);
		bonusImage = BitmapFactory.decodeResource(context.getResources(), resourceId, ops);
		bonusImagePos.set(0, 0, bonusImage.getWidth(), bonusImage.getHeight());
		centerOnPosPercent(50, 50, 90, -1);
		// Zero makes the next updateState call start this image's timing.
		lastStateUpdate = 0;
		visible = true;
	}
	
	public void updateState(long timeMs) {
		if (visible) {
			if (lastStateUpdate == 0) {
				lastStateUpdate = timeMs;
			}
			else {
				long elapsedTime = timeMs-lastStateUpdate;
				
				// a long gap since the last update restarts the timing instead of catching up
				if (elapsedTime >= 2000) {
					lastStateUpdate = timeMs;
				}
				else if (elapsedTime >= fullShowTime) {
					if (bonusCache.size() > 0) {
						BonusSpec spec = bonusCache.get(bonusCache.size()-1);
						bonusCache.remove(bonusCache.size()-1);
						setupNextBonus(spec.resourceName, spec.showTime);
					}
					else {
						visible = false;
						lastStateUpdate = 0;
					}
				}
			}
		}
	}
	
	public void draw(Canvas canvas) {
		// The whole bitmap is scaled into pos.
		if (visible)
			canvas.drawBitmap(bonusImage, bonusImagePos, pos, null);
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
