/*
 * Draws one line of text, word, in a translucent box sized as a share of the screen, and draws
 * nothing while word is empty. The text fills the box height and sits 3 pixels above its bottom
 * with a 2-pixel black shadow. The public flags align it left, right or centred.
 */
package com.telledor.gemswype;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

public class ChainView {
	protected Rect pos = new Rect();
	protected int screenWidth = 0;
	protected int screenHeight = 0;
	public boolean rightAlign = false;
	public boolean center = false;
	
	protected Paint paint = new Paint();
	
	public String word = "";
	
	public ChainView(Context context, int screenWidth, int screenHeight) {
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
	}
	
	public void setPosPercent(int xPercent, int yPercent, int widthPercent, int heightPercent) {
		int posX = (int)(((double)screenWidth*(double)xPercent)/100.0);
		int posY = (int)(((double)screenHeight*(double)yPercent)/100.0);
		
		// Each percentage is of the screen width or height. For example, (10, 5, 30, 4) on a
		// 1000x600 screen spans x 100–400 and y 30–54.
		pos.set(posX, posY, posX+(int)(((double)screenWidth*(double)widthPercent)/100.0),
				posY + (int)(((double)screenHeight*(double)heightPercent)/100.0));
	}
	
	/**
	 * Has no timed state, so this does nothing.
	 */
	public void updateState(long timeMs) {
	}
	
	public void draw(Canvas canvas) {
		if (word.length() > 0) {
			// draw background
			paint.setColor(Color.argb(150, 0, 0, 0));
			paint.setStyle(Paint.Style.FILL);
			canvas.drawRect(pos, paint);
			
			// draw background border
			paint.setColor(Color.BLACK);
			paint.setStyle(Paint.Style.STROKE);
			canvas.drawRect(pos, paint);
			
			paint.setTextSize(pos.height());
			paint.setAntiAlias(true);
			
			int left = 0;
			// rightAlign is checked first, so it wins over center; left and right alignment keep a
			// 5-pixel margin from the box edge.
			if (rightAlign) {
				left = pos.right - 5 - (int)paint.measureText(word);
			}
			else if (center) {
				int textWidth = (int)paint.measureText(word);
				left = pos.centerX() - (int)(((double)textWidth)/2.0);
			}
			else {
				left = pos.left + 5;
			}
			
			// draw the shadow
			paint.setColor(Color.BLACK);
			canvas.drawText(word, left+2, (pos.bottom-3)+2, paint);
			
			// draw the text over the shadow
			paint.setColor(Color.WHITE);
			canvas.drawText(word, left, pos.bottom-3, paint);
		}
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
