/*
 * Draws a button that shows one of two bitmaps: the base image from GameButton, or an alternate
 * loaded from the drawable named after the lowercased button name plus "_alt". The setters and the
 * toggle only change which bitmap currentImage points to, and draw paints whichever one that is.
 */
package com.telledor.gemswype;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

public class GameToggleButton extends GameButton {
	protected Bitmap imageAlt = null;
	protected Bitmap currentImage = null;
	protected Paint paint = new Paint();
	
	public GameToggleButton(Context context, String nameIn, int screenWidthIn, int screenHeightIn) {
		super(context, nameIn, screenWidthIn, screenHeightIn);
        
        // load the bitmap from the drawable resources
        int imageResId = context.getResources().getIdentifier("com.telledor.gemswype:drawable/" + this.name.toLowerCase() + "_alt", null, null);
        BitmapFactory.Options ops = new BitmapFactory.Options();
        ops.inPurgeable = true;
        this.imageAlt = BitmapFactory.decodeResource(context.getResources(), imageResId, ops);
        
        // Set the currentImage to normal.
        this.currentImage = this.image;
	}
	
	@Override
	public void draw(Canvas canvas) {
		if (visible) {
            canvas.drawBitmap(this.currentImage, this.imageSize, this.position, null);
        }
	}
	
	public void setButtonStateNormal() {
		this.currentImage = this.image;
	}
	
	public void setButtonStateAlt() {
		this.currentImage = this.imageAlt;
	}
	
	public void toggleButtonState() {
		// Compares references, so any image other than the base one counts as alternate and
		// toggles back to base.
		if (this.currentImage == this.image) {
			this.currentImage = this.imageAlt;
		} else {
			this.currentImage = this.image;
		}
	}
}
