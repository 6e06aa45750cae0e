/*
 * Screen button that loads its bitmap from a drawable named after the lowercased button name. It
 * is placed either in pixels or as percentages of the screen size given at construction. It draws
 * only while visible and, when visible, latches a click on any ACTION_UP it receives, without
 * checking that the touch falls inside position. Callers poll wasClicked, which returns the latch
 * and clears it.
 */
package com.telledor.gemswype;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

public class GameButton
{

	public Rect position = new Rect();
	public String name = null;
	public Bitmap image = null;
	/**
	 * Source rectangle covering the whole bitmap, so draw scales the full image into position.
	 */
	public Rect imageSize = null;
	protected boolean clicked = false;
	public boolean visible = true;
	protected Paint paint = new Paint();
	protected int screenWidth = 0, screenHeight = 0;

	public GameButton(Context context, String nameIn, int screenWidthIn, int screenHeightIn)
	{
		name = nameIn;

		screenWidth = screenWidthIn;
 		screenHeight = screenHeightIn;

		int imageResId = context.getResources().getIdentifier("com.telledor.gemswype:drawable/" + name.toLowerCase(), null, null);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPurgeable = true;
		image = BitmapFactory.decodeResource(context.getResources(), imageResId, options);
		imageSize = new Rect(0, 0, image.getWidth(), image.getHeight());
	}

	public void setPosAbsolute(int left, int top, int right, int bottom)
	{
		position.set(left, top, right, bottom);
	}

	/**
	 * Places the top-left corner at a percentage of the screen. If both sizes are ≤ 0, the
	 * bitmap's own size is used. If only one is ≤ 0, it copies the other to make a square: on
	 * 480×800, (10, 5, 20, 0) gives (48, 40, 144, 136).
	 */
	public void setPosPercent(double xPercent, double yPercent, double widthPercent, double heightPercent)
	{
		int x = (int)(screenWidth * xPercent / 100);
		int y = (int)(screenHeight * yPercent / 100);
		int width = 0;
		int height = 0;

		if(widthPercent <= 0 && heightPercent <= 0)
		{
			width = image.getWidth();
			height = image.getHeight();
		}
		else
		{
			width = (int)(screenWidth * widthPercent / 100);
			height = (int)(screenHeight * heightPercent / 100);

			if(widthPercent <= 0)
				width = height;

			if(heightPercent <= 0)
				height = width;
		}

		position.set(x, y, x + width, y + height);
	}

	/**
	 * Uses the same sizing rules as setPosPercent, but treats the point as the centre: a 96 px
	 * wide button at x = 240 spans from 192 to 288.
	 */
	public void centerOnPosPercent(double xPercent, double yPercent, double widthPercent, double heightPercent)
	{
		int x = (int)(screenWidth * xPercent / 100);
		int y = (int)(screenHeight * yPercent / 100);
		int width = 0;
		int height = 0;

		if(widthPercent <= 0 && heightPercent <= 0)
		{
			width = image.getWidth();
			height = image.getHeight();
		}
		else
		{
			width = (int)(screenWidth * widthPercent / 100);
			height = (int)(screenHeight * heightPercent / 100);

			if(widthPercent <= 0)
				width = height;

			if(heightPercent <= 0)
				height = width;
		}

		int left = x - (int)(width / 2.0);
		int right = left + width;
		int top = y - (int)(height / 2.0);
		int bottom = top + height;

		position.set(left, top, right, bottom);
	}

	public void updateState(long time)
	{
	}

	public void draw(Canvas canvas)
	{
		if(visible)
		{
			canvas.drawBitmap(image, imageSize, position, null);
		}
	}

	protected boolean onTouchEvent(MotionEvent event)
	{
		if(visible)
		{
			if(event.getAction() == MotionEvent.ACTION_UP)
			{
				clicked = true;
			}
		}

		return true;
	}

	/**
	 * Read-and-reset, so each release is reported to the caller only once.
	 */
	public boolean wasClicked()
	{
		boolean wasClicked = clicked;
		clicked = false;
		return wasClicked;
	}

	public Rect getPosition()
	{
		return position;
	}
}
