package com.telledor.gemswype;

import android.content.Intent;
import android.graphics.Rect;
import android.view.MotionEvent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Plays the device's part for GameScreen: it knows the music, and it creates the game surface
 * once the screen is visible. The test then drives the loop's ticks itself.
 */
class GameHost {
	static ActivityController<GameScreen> open(String postMessage) {
		// Robolectric's media player rejects a data source it has no info for; 2000 is the track's
		// duration and 0 its preparation delay.
		ShadowMediaPlayer.addMediaInfo(
				DataSource.toDataSource("android.resource://com.telledor.gemswype/" + R.raw.loop),
				new ShadowMediaPlayer.MediaInfo(2000, 0));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameScreen.class);
		intent.putExtra("postMessage", postMessage);
		ActivityController<GameScreen> controller = Robolectric.buildActivity(GameScreen.class, intent).setup();
		GameScreen screen = controller.get();
		// Robolectric creates no surface, so the callback a device would make is called here, and
		// it starts the loop thread.
		screen.panel.surfaceCreated(screen.panel.getHolder());
		return controller;
	}

	/** Stops the loop thread so that the test drives the ticks. */
	static GameScreen stopLoop(ActivityController<GameScreen> controller) throws InterruptedException {
		GameScreen screen = controller.get();
		screen.panel.loopThread.setRunning(false);
		// Joining waits for the thread's last tick, so no tick of its own overlaps the test's
		// ticks.
		screen.panel.loopThread.join();
		return screen;
	}

	/** Taps the splash screen's Play button and lets a tick take the splash away. */
	static void play(GameScreen screen) {
		tap(screen, screen.splashScreen.buttons.get(0).getPosition());
		screen.updateState(1L);
	}

	/** Opens the game with the loop stopped, past the splash screen of a new game. */
	static GameScreen start(String postMessage) throws InterruptedException {
		GameScreen screen = stopLoop(open(postMessage));
		// A continued game opens with no splash screen.
		if (screen.splashScreen != null) {
			play(screen);
		}
		return screen;
	}

	static void tap(GameScreen screen, Rect button) {
		Point centre = new Point(button.centerX(), button.centerY());
		touch(screen, MotionEvent.ACTION_DOWN, centre);
		touch(screen, MotionEvent.ACTION_UP, centre);
	}

	static void touch(GameScreen screen, int action, Point p) {
		// Down time, event time and meta state are all 0; only the action and the position matter
		// here.
		screen.panel.onTouchEvent(MotionEvent.obtain(0, 0, action, p.x, p.y, 0));
	}

	/** Swipes from the first tile's centre through the others' and lifts. */
	static void swipe(GameScreen screen, Tile... tiles) {
		touch(screen, MotionEvent.ACTION_DOWN, tiles[0].getCenter());
		// The first tile gets a move as well, after the down on it.
		for (Tile tile : tiles) {
			touch(screen, MotionEvent.ACTION_MOVE, tile.getCenter());
		}
		touch(screen, MotionEvent.ACTION_UP, tiles[tiles.length - 1].getCenter());
	}

	static Tile tile(GameScreen screen, int column, int row) {
		// Tiles are stored row by row.
		return screen.gameBoard.tiles.get(row * GameBoard.COLUMNS + column);
	}
}
