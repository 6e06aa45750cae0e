package com.telledor.gemswype;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.HashSet;
import java.util.Set;

/**
 * Hosts the game surface and all widgets. Widgets are built only once the surface reports its
 * size, so updateState and draw do nothing until widgetsCreated is true.
 */
public class GameScreen extends Activity {
	private String serializedStateToLoad;
	private SharedPreferences prefs = null;
	protected Panel panel = null;
	private FrameLayout layout = null;
	private AdView adView = null;
	protected boolean paused = false;
	protected boolean gameStopped = false;
	protected boolean widgetsCreated = false;
	protected AnimatedBackground bg = null;
	protected SplashScreen splashScreen = null;
    protected GameBoard gameBoard = null;
    protected ScoreBoard scoreBoard = null;
    protected Clock clock = null;
    protected LevelBoard levelBoard = null;
    protected GameToggleButton pauseButton = null;
    protected GameButton stopButton = null;
    protected GameToggleButton musicButton = null;
    protected GameToggleButton soundButton = null;
    int screenWidth = 0;
    int screenHeight = 0;
    public MediaPlayer loopPlayer = null;
	public boolean musicPlaying = true;
	public boolean soundOn = true;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
  		
  		//Get the serialized state passed in by the launching activity
		Intent intent = getIntent();
		// The launching activity must always supply a "postMessage" extra; an empty string means a
		// new game, anything else is a saved state for setupWidgets to restore.
		serializedStateToLoad = intent.getExtras().getString("postMessage");
        
        // create the panel
        this.layout = new FrameLayout(this);
    	setContentView(layout);
    	panel = new Panel(this);
    	FrameLayout.LayoutParams panelParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
    	layout.addView(panel, panelParams);
    
        // add the ad banner    
    	this.adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
        FrameLayout.LayoutParams adViewParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        this.layout.addView(adView, adViewParams);

        // send AdView a request
        AdRequest request = new AdRequest();
        Set<String> keywordSet = new HashSet<String>();
        keywordSet.add("android");
        keywordSet.add("gem");
        keywordSet.add("jewel");
        keywordSet.add("diamond");
        keywordSet.add("mine");
        keywordSet.add("game");
        keywordSet.add("swype");
        request.setKeywords(keywordSet);
        adView.loadAd(request);

        // Change the volume control to access STREAM_MUSIC so as
        // to allow the user more precise control over the relative volumes
        // of each stream.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }
    
    /**
     * Runs from surfaceCreated, after screenWidth and screenHeight are known. Each widget is built
     * only when still null, so a recreated surface keeps the existing board, score and clock.
     */
    protected void setupWidgets() {
    	// instantiate gameBoard if it hasn't been instantiated yet
    	if (gameBoard == null) {
        	// create the game board
    		gameBoard = new GameBoard(this, screenWidth, screenHeight);
    		// a new game waits behind the splash screen until Play is chosen
    		if (serializedStateToLoad.length() == 0) {
    			splashScreen = new SplashScreen(this, screenWidth, screenHeight);
    		}
    	}
    	
    	// instantiate scoreboard if it hasn't been instantiated yet
    	if (scoreBoard == null) {
        	// create the score
    		scoreBoard = new ScoreBoard(this, screenWidth, screenHeight);
        	// Positions are percentages of the screen: 53,5,31,6 puts the score right of the level
        	// board on the same row as the clock.
        	scoreBoard.setPosPercent(53, 5, 31, 6);
        	scoreBoard.rightAlign = true;
    	}
    	
    	if (clock == null) {
    		// instantiate clock if it hasn't been instantiated yet
        	this.clock = new Clock(this, this.screenWidth, this.screenHeight);
        	clock.setPosPercent(16, 5, 21, 6);
        	clock.secs = 60;
    	}
    	
    	if (levelBoard == null) {
	    	// instantiate levelboard if it hasn't been instantiated yet
	    	this.levelBoard = new LevelBoard(this, screenWidth, screenHeight);
	    	levelBoard.setPosPercent(38, 5, 14, 6);
	    	levelBoard.rightAlign = true;
    	}
    	
    	// instantiate pauseButton if it hasn't been instantiated yet
    	if (pauseButton == null) {
	    	pauseButton = new GameToggleButton(this, "pause", screenWidth, screenHeight);
	    	// A height of -1 is passed for the buttons, unlike the boards, which all give an
	    	// explicit height.
	    	pauseButton.setPosPercent(2, 3, 13, -1);
	    }
    	
    	// instantiate stopButton if it hasn't been instantiated yet
    	if (stopButton == null) {
	    	stopButton = new GameButton(this, "stop", screenWidth, screenHeight);
	    	stopButton.setPosPercent(85, 3, 13, -1);
	    }
	    
	    // instantiate musicButton if it hasn't been instantiated yet
    	if (musicButton == null) {
	    	musicButton = new GameToggleButton(this, "music", screenWidth, screenHeight);
	    	musicButton.setPosPercent(15, 12.5, 16, 3);
	    }
	    
	    // instantiate soundButton if it hasn't been instantiated yet
    	if (soundButton == null) {
	    	soundButton = new GameToggleButton(this, "sound", screenWidth, screenHeight);
	    	soundButton.setPosPercent(68, 12.5, 17, 3);
	    }
	    
	    // instantiate animated background if it hasn't been instantiated yet
    	if (bg == null) {
	    	// create animated background
	    	int bgID = getResources().getIdentifier("com.telledor.gemswype:drawable/game_screen_bg", null, null);
	    	this.bg = new AnimatedBackground(this, this.screenWidth, this.screenHeight, bgID);
    	}
    	
    	// load the state
    	if (serializedStateToLoad.length() > 0) {
    		loadSerializedState(serializedStateToLoad);
    		serializedStateToLoad = "";
    	}
    	
    	// set the music button's image based on whether music is supposed to be on
    	if (this.musicPlaying == true) {
    		this.musicButton.setButtonStateNormal();
    	} else {
    		this.musicButton.setButtonStateAlt();
    	}
    	
    	// set the sound button's image based on whether sound is supposed to be on
    	if (this.soundOn == true) {
    		this.soundButton.setButtonStateNormal();
    	} else {
    		this.soundButton.setButtonStateAlt();
    	}
    	
    	widgetsCreated = true;
    }
    
    /**
     * pauseButton is dereferenced without a null check here, unlike onResume, so this relies on
     * setupWidgets having run. A stopped game clears the saved state so it is not offered again.
     */
    public void onPause() {
    	super.onPause();
    	this.paused = true;
    	this.pauseButton.setButtonStateAlt();
    	this.savePrefs();
    	if (gameStopped == false) {
        	this.saveSerializedState();
        } else {
        	this.clearSerializedState();
        }
    	// The player is released rather than paused; onResume creates a fresh one when music is
    	// on.
    	if (this.loopPlayer != null) {
    		//if the loop player exists, we need to
    		//reset its state so it can be reused
    		//when we resume.
			loopPlayer.stop();
			loopPlayer.release();
			loopPlayer = null;
		}
    }
    
    public void onResume() {
    	this.paused = false;
    	if (this.pauseButton != null) {
    		this.pauseButton.setButtonStateNormal();
    	}
    	loadPrefs();
    	// MediaPlayer.create returns a new player each resume; the previous one was released in
    	// onPause.
    	if (this.musicPlaying) {
			//play the music
			loopPlayer = MediaPlayer.create(this, R.raw.loop);
			loopPlayer.setLooping(true);
			loopPlayer.start();
		}
    	super.onResume();
    }
    
    private void savePrefs() {
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("music", musicPlaying);
        editor.putBoolean("sound", soundOn);
        editor.commit();
    }
    
private void loadPrefs() {
    	
    	prefs = PreferenceManager.getDefaultSharedPreferences(this);
		this.musicPlaying = prefs.getBoolean("music", true);
		this.soundOn = prefs.getBoolean("sound", true);
    }
    
    private void saveSerializedState() {
    	prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = prefs.edit();
        String serializedState = this.serializeState();
        editor.putString("state", serializedState);
        editor.commit();
    }
    
    /**
     * Expects the serializeState format: seconds, score, 49 two-digit tiles of gem type and
     * multiplier, then the level, e.g. "60,0,31,21,...,1". Each digit is read alone, so a gem type
     * or multiplier of 10 or more would be misread.
     */
    private void loadSerializedState(String s) {  	
    	//Split the string
    	String delims = "[,]";
    	String[] tokens = s.split(delims);
    	
    	//Set time left
    	this.clock.secs = Long.parseLong(tokens[0]);
    	
    	//Set the score
    	this.gameBoard.score = Long.parseLong(tokens[1]);
    	
    	// Tokens 2 to 50 give exactly 49 tiles; the board must hold at least that many.
    	for (int i = 2; i<51; i++) {
    		String tile = tokens[i];
    		int gemType = Integer.parseInt(tile.substring(0, 1));
    		int multiplier = Integer.parseInt(tile.substring(1, 2));
    		gameBoard.tiles.get(i-2).set(gemType, multiplier);
    	}
    	
    	// A state saved before the level was kept ends with the tiles; its level stays at one.
    	if (tokens.length > 51) {
    		this.levelBoard.level = Long.parseLong(tokens[51]);
    	}
    }
    
    private void clearSerializedState() {
    	prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("state", "");
        editor.commit();
    }
    
    /**
     * Produces the comma list read by loadSerializedState; the trailing comma after the level is
     * cut off.
     */
    public String serializeState() {
    	String state = "";
    	state = state + Long.toString(this.clock.secs) + ",";
    	state = state + Long.toString(this.gameBoard.score) + ",";
    	for (Tile tile : this.gameBoard.tiles) {
    		state = state + Integer.toString(tile.gemType) + Long.toString(tile.multiplier) + ",";
    	}
    	state = state + Long.toString(this.levelBoard.level) + ",";
    	state = state.substring(0, state.length() - 1);
    	return state;
    }
    
    // When we press the back button, show an alert dialog asking
    // if the user wants to abandon the current game
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean outcome = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The game is paused before the dialog so the clock stops while the player decides;
			// "No" resumes it.
			this.pause();
			AlertDialog.Builder adb = new AlertDialog.Builder(this);
			adb.setTitle("Quit Game?");
			adb.setMessage("Are you sure you would like to exit the current game? Your current game will be lost!");
			adb.setPositiveButton("Yes", new DialogInterface.OnClickListener() { 
				public void onClick(DialogInterface dialog, int which) { 
					gameStopped = true;
					finish();
				} 
			}); 
			adb.setNegativeButton("No", new DialogInterface.OnClickListener() { 
				public void onClick(DialogInterface dialog, int which) { 
					resume();
				} 
			});
			AlertDialog ad = adb.create();
			ad.show();
			outcome = true;
		} else {
			outcome = super.onKeyDown(keyCode, event);
		}
		return outcome;
	}
    
    /**
     * Runs on the loop thread about ten times a second, under the surface holder lock.
     */
    public void updateState(long time) {
    	
    	// Don't do anything if the widgets haven't been created yet.
    	if (widgetsCreated == true) {
	    	this.bg.updateState(time);
	    	if (this.splashScreen != null) {
	    		this.splashScreen.updateState(time);
	    		if (this.splashScreen.isDismissed() && this.splashScreen.getChoice() == 1) {
	    			this.splashScreen = null;
	    		}
	    	} else if (this.paused == false) {
		    	this.scoreBoard.score = this.gameBoard.score;
		    	this.scoreBoard.updateState(time);
		    	this.levelBoard.updateState(time);
		    	this.gameBoard.updateState(time);
		    	this.gameBoard.soundOn = this.soundOn;
		    	this.clock.updateState(time); 
		    	// Running out of time ends the game, and gameStopped makes onPause clear the saved
		    	// state instead of saving it.
		    	if (this.clock.secs == 0) {
		    		// If we ran out of time, stop flashing
		    		// and stop the game.
		    		this.gameBoard.flashing = false;
		    		this.gameStopped = true;
		    		showScoreScreen();
		    		finish();
		    	}
		    	
		    	// check for level changes
		    	if (this.gameBoard.score >= this.levelBoard.level * 100) {
		    		long newLevel = this.gameBoard.score / 100 + 1;
		    		if (newLevel > this.levelBoard.level+1) {
		    			this.gameBoard.bonusView.showBonus("level_skip", 750);
		    		} else {
		    			this.gameBoard.bonusView.showBonus("level_up", 750);
		    		}
		    		
		    		// Each level gained gives 100 seconds plus (10-i)*10 for each new level i up
		    		// to 9. From level 1 to 3: 200 + 80 + 70 = 350 seconds.
		    		long addedSeconds = 100 * (newLevel - this.levelBoard.level);
		    		
		    		// If he levels up multiple times in one match,
		    		// he shouldn't be penalized.  We will add
		    		// however much time he would have gotten for each of the levels.
		    		for (int i = 1; i <= 9; i++) {
		    			if (i > this.levelBoard.level && i <= newLevel) {
		    				addedSeconds = addedSeconds + ((10 - i) * 10);
		    			}
		    		}
		    		
		    		this.clock.secs = this.clock.secs + addedSeconds;
		    		this.levelBoard.level = newLevel;
		    	}
		
		    	// If there are 15 seconds or fewer left, start flashing the board.
		    	if (this.clock.secs <= 15) {
		    		this.gameBoard.flashing = true;
		    	} else {
		    		this.gameBoard.flashing = false;
		    	}
	    	}
    	}
    }
    
    public void draw(Canvas canvas) {
    	
    	// Don't draw anything if the widgets haven't been created yet.
    	if (widgetsCreated == true && this.splashScreen != null) {
    		this.splashScreen.draw(canvas);
    	} else if (widgetsCreated == true) {
	    	this.bg.draw(canvas);
	    	this.scoreBoard.score = this.gameBoard.score;
	    	this.scoreBoard.draw(canvas);
	    	this.levelBoard.draw(canvas);
	    	this.clock.draw(canvas);
	    	this.pauseButton.draw(canvas);
	    	this.stopButton.draw(canvas);
	    	this.musicButton.draw(canvas);
	    	this.soundButton.draw(canvas);
	    	// The game board is drawn last so it sits over the background and widgets, and it
	    	// receives paused.
	    	this.gameBoard.draw(canvas, this.paused);
    	}
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	int eventX = (int) event.getX();
    	int eventY = (int) event.getY();
    	
    	// while the splash screen is up, it takes the touches in place of the game
    	if (this.splashScreen != null) {
    		return this.splashScreen.onTouchEvent(event);
    	}
    	
    	// respond to the gameBoard
    	if (this.paused == false && this.gameBoard.getPosition().contains(eventX, eventY)) {
    		this.gameBoard.onTouchEvent(event);
    	}
    	
    	// processes the click of the pause button
    	if (this.pauseButton.getPosition().contains(eventX, eventY)) {
    		this.pauseButton.onTouchEvent(event);
    	}
    	
    	// respond to click of the stop button
    	if (this.stopButton.getPosition().contains(eventX, eventY)) {
    		this.stopButton.onTouchEvent(event);
    	}
    	
    	// respond to click of the music button
    	if (this.musicButton.getPosition().contains(eventX, eventY)) {
    		this.musicButton.onTouchEvent(event);
    	}
    	
    	// respond to click of the sound button
    	if (this.soundButton.getPosition().contains(eventX, eventY)) {
    		this.soundButton.onTouchEvent(event);
    	}

    	//If the pause button has been clicked, then pause the game
    	if (this.pauseButton.wasClicked()) {
    		if (this.paused == true) {
    			this.resume();
    		} else {
    			// respond to click of pause button
    			this.pauseWithPauseScreen();
	    	}
    	}
    	
    	//If the stop button has been clicked, then display
    	// an alert dialog asking if they are sure
    	if (this.stopButton.wasClicked()) {
    		this.pause();
    		AlertDialog.Builder adb = new AlertDialog.Builder(this);
    		adb.setTitle("End Game?");
    		adb.setMessage("Are you sure you would like to end the current game?");
    		adb.setPositiveButton("Yes", new DialogInterface.OnClickListener() { 
    			public void onClick(DialogInterface dialog, int which) { 
    				gameStopped = true;
    				showScoreScreen();
    				finish(); 
    			} 
    		}); 
    		adb.setNegativeButton("No", new DialogInterface.OnClickListener() { 
    			public void onClick(DialogInterface dialog, int which) { 
    				resume();
    			} 
    		});
    		AlertDialog ad = adb.create();
    		ad.show();
    	}
    	
    	//If the music button has been clicked, then turn the music on or off
    	if (this.musicButton.wasClicked()) {
    		this.musicButton.toggleButtonState();
    		// Music state follows whether a player exists, not musicPlaying, so the two stay in
    		// step.
    		if (this.loopPlayer != null) {
    			//Stop the music
				loopPlayer.stop();
				loopPlayer.release();
				loopPlayer = null;
				this.musicPlaying = false;
			} else {
				//Start the music
				loopPlayer = MediaPlayer.create(this, R.raw.loop);
				loopPlayer.setLooping(true);
				loopPlayer.start();
				this.musicPlaying = true;
			}
    	}
    	
    	//If the sound button has been clicked, then reverse whether we are using sound effects
    	if (this.soundButton.wasClicked()) {
    		this.soundButton.toggleButtonState();
    		this.soundOn = !(this.soundOn);
    	}
    	
    	return super.onTouchEvent(event);
    }
   
    /**
     * Sends the results as "key:value" pairs joined by commas; the highest scoring chain carries
     * three values joined by colons.
     */
    public void showScoreScreen() {
        // Format the post message and pass it as an extra when
        // launching the next activity
    	String postMessage = "";
    	postMessage = postMessage + "score:" + this.gameBoard.score;
    	postMessage = postMessage + ",level:" + this.levelBoard.level;
    	postMessage = postMessage + ",longest_chain:" + this.gameBoard.longestChain;
    	postMessage = postMessage + ",highest_scoring_chain:" + this.gameBoard.highestScoringChain
    							  + ":" + this.gameBoard.highestScoringChainScore
    							  + ":" + this.gameBoard.highestScoringChainMultiplier;
    	Intent intent = new Intent(this, ScoreScreen.class);
        intent.putExtra("postMessage", postMessage);    
        startActivity(intent);
    }
   
    public void pauseWithPauseScreen() {
    	// If the game is already paused, then don't do anything.
    	// Otherwise, pause the game and launch the pause screen.
    	if (this.paused == false) {
	        // Pause the game.
	    	this.pause();
	    	
	    	// create the intent.  no need for data.
	    	Intent intent = new Intent(this, PauseScreen.class);
	        intent.putExtra("postMessage", "");    
	        startActivity(intent);
    	}
    }
    
    public void pause() {
    	this.paused = true;
    	this.pauseButton.setButtonStateAlt();
    }
    
    public void resume() {
    	this.paused = false;
    	this.pauseButton.setButtonStateNormal();
    }
    
    /**
     * Targets 10 frames a second, 100 ms per tick. nextLoopTime advances by a fixed step, so a
     * slow frame shortens the next sleep rather than drifting; if behind, it runs without
     * sleeping.
     */
    class LoopThread extends Thread {
    	private boolean run = false;
    	private SurfaceHolder surfaceHolder;
    	private Panel panel;
    	
    	public LoopThread(SurfaceHolder surfaceHolder, Panel panel) {
	    	this.surfaceHolder = surfaceHolder;
	    	this.panel = panel;
	    }
    	
    	public void setRunning(boolean run) {
    		this.run = run;
    	}
    	
    	public SurfaceHolder getSurfaceHolder() {
    		return surfaceHolder;
    	}
    	
    	@Override
		public void run() {
			Canvas canvas;
			final int FPS = 10;
			final long TICK_TIME = 1000 / FPS;
			long nextLoopTime = System.currentTimeMillis();
			while (run) {
				canvas = null;
				try {
					canvas = surfaceHolder.lockCanvas(null);
					// The same lock is taken by Panel.onTouchEvent, so touches never change state
					// in the middle of an update and draw.
					synchronized (surfaceHolder) {
						updateState(System.currentTimeMillis());
						// lockCanvas returns null when the surface is not ready; the state still
						// updates, and only the drawing waits for a canvas.
						if (canvas != null) {
							panel.onDraw(canvas, System.currentTimeMillis());
						}
					}
				} finally {
					if (canvas != null) {
						surfaceHolder.unlockCanvasAndPost(canvas);
					}
				}

				nextLoopTime += TICK_TIME;
				long sleepTime = nextLoopTime - System.currentTimeMillis();
				if (sleepTime > 0) {
					try {
						Thread.sleep(sleepTime);
					} catch (InterruptedException e) {
					}
				}
			}
		}
    }

    class Panel extends SurfaceView implements SurfaceHolder.Callback {
		protected LoopThread loopThread;
		protected int screenWidth = 0;
		protected int screenHeight = 0;
		
		public Panel(Context context) {
			super(context);
			getHolder().addCallback(this);
			setFocusable(true);
		}
		
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// loopThread is set in surfaceCreated; a touch arriving before then would find it
			// null.
			synchronized (loopThread.getSurfaceHolder()) {
				GameScreen.this.onTouchEvent(event);
				return true;
			}
		}
		
		public void onDraw(Canvas canvas, long gameTime) {
			GameScreen.this.draw(canvas);
		}

		public void surfaceCreated(SurfaceHolder holder) {
			this.loopThread = new LoopThread(getHolder(), this);
			this.loopThread.setRunning(true);
			this.loopThread.start();
			this.screenWidth = this.getWidth();
			this.screenHeight = this.getHeight();
			GameScreen.this.screenWidth = this.screenWidth;
			GameScreen.this.screenHeight = this.screenHeight;
			GameScreen.this.setupWidgets();
		}

		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {}

		/**
		 * Joins the loop thread before returning so nothing draws on the surface after it is
		 * destroyed; interrupts are ignored and the join is retried.
		 */
		public void surfaceDestroyed(SurfaceHolder holder) {
			boolean retry = true;
			this.loopThread.setRunning(false);
			while (retry) {
				try {
					this.loopThread.join();
					retry = false;
				} catch (InterruptedException e) {
				}
			}
		}
   }
    
}
