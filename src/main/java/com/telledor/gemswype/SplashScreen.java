/*
 * Shows the splash screen: a background bitmap stretched over the whole screen with three buttons
 * stacked beneath it, and routes touches to those buttons. Play sets a choice and a dismissal flag
 * that the caller polls through isDismissed and getChoice. High Scores and Instructions start
 * their own activities instead. updateState does nothing here.
 */
package com.telledor.gemswype;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;

import java.util.ArrayList;

/**
 * The splash screen.
 */
public class SplashScreen
{
  /**
   * Constructor
   * @param contextIn
   * @param screenWidthIn
   * @param screenHeightIn
   */
	public SplashScreen(Context contextIn, int screenWidthIn, int screenHeightIn)
	{
		this.context = contextIn;
		this.screenWidth = screenWidthIn;
		this.screenHeight = screenHeightIn;
		
		final int resIdBg = context.getResources().getIdentifier("com.telledor.gemswype:drawable/splash_screen_bg", null, null);
		BitmapFactory.Options ops = new BitmapFactory.Options();
		ops.inPurgeable = true;
		this.background = BitmapFactory.decodeResource(context.getResources(), resIdBg, ops);
		// Source rectangle for drawBitmap, paired with screenPos as the destination, so the image
		// is scaled to the screen whatever its aspect ratio.
		this.backgroundSize = new Rect(0, 0, (this.background.getWidth() - 1), (this.background.getHeight() - 1));
		this.screenPos.left = 0;
		this.screenPos.top = 0;
		this.screenPos.right = this.screenWidth;
		this.screenPos.bottom = this.screenHeight;
		
		GameButton button = new GameButton(context, "btnPlayGame", screenWidth, screenHeight);
		// The three buttons share every argument except the second, which goes 60, 75, 90, so they
		// stack in even steps of 15.
		button.centerOnPosPercent(50.0, 60.0, 75.0, 10.0);
		buttons.add(button);
		
		button = new GameButton(context, "btnHighScores", screenWidth, screenHeight);
		button.centerOnPosPercent(50.0, 75.0, 75.0, 10.0);
		buttons.add(button);
		
		button = new GameButton(context, "btnInstructions", screenWidth, screenHeight);
		button.centerOnPosPercent(50.0, 90.0, 75.0, 10.0);
		buttons.add(button);
	}

	public void updateState(long time)
	{		
	}
	
	public void draw(Canvas g)
	{		
		g.drawBitmap(this.background, this.backgroundSize, this.screenPos, null);
			
		// Draw the buttons
		for(GameButton button : buttons)
		{
			button.draw(g);
		}
	}
    
	protected boolean onTouchEvent(MotionEvent ev)
	{
		int x = (int)ev.getX();
		int y = (int)ev.getY();
					
		for(GameButton button : buttons)
		{
			// Update the button's pressed state
			if(button.getPosition().contains(x, y))
			{
				// Only a button under the touch point gets the event, but wasClicked below is
				// checked on every button for every touch.
				button.onTouchEvent(ev);
			}
			
			// Handle the button being clicked
			if(button.wasClicked())
			{
				if( button.name.equals("btnPlayGame") == true )
				{
					this.choice = 1;
					this.dismissed = true;
					
					// Skips the remaining name checks, since a button matches at most one name.
					continue;
				}			
				
				// Handle High Scores button
				if(button.name.equals("btnHighScores") == true)
				{
					// Go to the highscores screen
					Intent intent = new Intent(context, HighScoresScreen.class);
					intent.putExtra("postMessage", "");
					context.startActivity(intent);
					
					continue;
				}
				
				// Handle Instructions button
				if(button.name.equals("btnInstructions") == true)
				{
					// Go to the instructions screen
					Intent intent = new Intent(context, InstructionsScreen.class);
					intent.putExtra("postMessage", "");
					context.startActivity(intent);
					
					continue;
				}
			}			
		}
		
		// Every touch is reported as handled, whether or not it hit a button.
		return true;
	}

	public boolean isDismissed() 
	{ 
		// Read-and-clear, so one Play click is reported by only one call.
		boolean temp = this.dismissed;
		this.dismissed = false;
		return temp;
	}
	public int getChoice() { return this.choice; }

	protected boolean dismissed = false;
	/**
	 * -1 means no choice yet; this class only ever sets it to 1.
	 */
	protected int choice = -1;
	protected Context context = null;
	protected int screenWidth = 0, screenHeight = 0;
	protected Bitmap background = null;
	protected ArrayList<GameButton> buttons = new ArrayList<GameButton>();	
	protected Rect screenPos = new Rect();
	protected Rect backgroundSize = null;
}
