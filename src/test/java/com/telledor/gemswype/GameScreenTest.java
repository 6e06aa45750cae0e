/*
 * Checks GameScreen's controls and life cycle under Robolectric: the splash screen, the pause,
 * stop and back controls, the music and sound toggles, and how a half-played game is saved to
 * default shared preferences and brought back through MainMenu. Tests open the screen through
 * GameHost, stop its loop thread, then feed taps, key events and ticks by hand. Dialogs are
 * answered through ShadowAlertDialog, and started activities are read from the activity's shadow.
 */
package com.telledor.gemswype;

import static com.telledor.gemswype.GameHost.open;
import static com.telledor.gemswype.GameHost.play;
import static com.telledor.gemswype.GameHost.start;
import static com.telledor.gemswype.GameHost.stopLoop;
import static com.telledor.gemswype.GameHost.tap;
import static com.telledor.gemswype.GameHost.tile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class GameScreenTest {
	private static final long T = 1000000L;

	private static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/**
	 * Checks that the newest alert dialog has the given title, clicks its button, then idles the
	 * main looper so that work the click posts has run before the test goes on.
	 */
	private static void answer(String title, int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(title, shadowOf(dialog).getTitle());
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String nextScreen(GameScreen screen) {
		// Each call takes the next started activity off the shadow's list, so consecutive calls
		// see the starts in order.
		return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void splashScreenHoldsTheGameUntilPlay() throws Exception {
		ActivityController<GameScreen> controller = open("");
		GameScreen screen = stopLoop(controller);
		// While the splash screen is up, a second of ticks leaves the clock at 60.
		screen.updateState(T);
		screen.updateState(T + 1000);
		assertEquals(60, screen.clock.secs);

		// The splash screen's second button opens the high scores.
		tap(screen, screen.splashScreen.buttons.get(1).getPosition());
		assertEquals(HighScoresScreen.class.getName(), nextScreen(screen));
		play(screen);
		assertNull(screen.splashScreen);
		// After Play, a second of ticks takes the clock to 59.
		screen.updateState(T + 2000);
		screen.updateState(T + 3000);
		assertEquals(59, screen.clock.secs);
	}

	@Test
	public void pauseButtonOpensThePauseScreenAndBackResumes() throws Exception {
		ActivityController<GameScreen> controller = open("");
		GameScreen screen = stopLoop(controller);
		play(screen);

		tap(screen, screen.pauseButton.getPosition());
		assertTrue(screen.paused);
		assertSame(screen.pauseButton.imageAlt, screen.pauseButton.currentImage);
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertEquals(PauseScreen.class.getName(), intent.getComponent().getClassName());
		// GameScreen is paused and stopped, as it would be behind the pause screen; restarting and
		// resuming it after Back clears paused.
		controller.pause().stop();

		PauseScreen pauseScreen = Robolectric.buildActivity(PauseScreen.class, intent).setup().get();
		pauseScreen.findViewById(R.id.btnBack).performClick();
		assertTrue(pauseScreen.isFinishing());
		controller.restart().resume();
		assertFalse(screen.paused);

		// When the game is already paused, the pause button toggles paused back off.
		screen.pause();
		tap(screen, screen.pauseButton.getPosition());
		assertFalse(screen.paused);
	}

	@Test
	public void stopAsksToEndTheGame() throws Exception {
		GameScreen screen = start("");
		tap(screen, screen.stopButton.getPosition());
		assertTrue(screen.paused);
		// No closes the dialog and resumes the game; yes then starts ScoreScreen and ends the
		// game.
		answer("End Game?", DialogInterface.BUTTON_NEGATIVE);
		assertFalse(screen.paused);

		tap(screen, screen.stopButton.getPosition());
		answer("End Game?", DialogInterface.BUTTON_POSITIVE);
		assertEquals(ScoreScreen.class.getName(), nextScreen(screen));
		assertTrue(screen.gameStopped);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void backKeyAsksToQuitAndYesClearsTheSavedGame() throws Exception {
		ActivityController<GameScreen> controller = open("");
		GameScreen screen = stopLoop(controller);
		// A pause stores the game under the state key.
		controller.pause().resume();
		assertTrue(prefs().getString("state", "").length() > 0);

		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		screen.dispatchKeyEvent(back);
		assertTrue(screen.paused);
		answer("Quit Game?", DialogInterface.BUTTON_NEGATIVE);
		assertFalse(screen.paused);
		assertFalse(screen.isFinishing());

		screen.dispatchKeyEvent(back);
		answer("Quit Game?", DialogInterface.BUTTON_POSITIVE);
		assertTrue(screen.isFinishing());
		controller.pause();
		// Yes clears the saved game on the next pause; the default x tells a stored empty string
		// apart from a missing key.
		assertEquals("", prefs().getString("state", "x"));
	}

	@Test
	public void musicAndSoundButtonsToggleAndAreKept() throws Exception {
		ActivityController<GameScreen> controller = open("");
		GameScreen screen = stopLoop(controller);
		play(screen);
		assertTrue(screen.loopPlayer.isPlaying());

		tap(screen, screen.musicButton.getPosition());
		tap(screen, screen.soundButton.getPosition());
		assertNull(screen.loopPlayer);
		assertFalse(screen.musicPlaying);
		assertSame(screen.musicButton.imageAlt, screen.musicButton.currentImage);
		// The sound setting reaches the game board on the next tick.
		screen.updateState(T + 100);
		assertFalse(screen.gameBoard.soundOn);
		controller.pause();
		// Pausing stores both settings, and a new game reads them back: no player, sound off and
		// the alternate image.
		assertFalse(prefs().getBoolean("music", true));
		assertFalse(prefs().getBoolean("sound", true));

		GameScreen again = start("");
		assertNull(again.loopPlayer);
		assertFalse(again.soundOn);
		assertSame(again.soundButton.imageAlt, again.soundButton.currentImage);
		// Turning the music back on creates a player and starts it.
		tap(again, again.musicButton.getPosition());
		assertTrue(again.loopPlayer.isPlaying());
		assertSame(again.musicButton.image, again.musicButton.currentImage);
	}

	@Test
	public void leavingSavesTheGameAndMainMenuContinuesIt() throws Exception {
		ActivityController<GameScreen> controller = open("");
		GameScreen screen = stopLoop(controller);
		play(screen);
		screen.gameBoard.score = 142;
		screen.levelBoard.level = 2;
		screen.clock.secs = 33;
		tile(screen, 6, 6).set(5, 3);
		// Pausing saves the score, level, clock and tiles.
		controller.pause();

		MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
		// MainMenu takes the saved game out of preferences and starts GameScreen, whose
		// postMessage restores it below.
		assertEquals("", prefs().getString("state", "x"));
		Intent intent = shadowOf(menu).getNextStartedActivity();
		assertEquals(GameScreen.class.getName(), intent.getComponent().getClassName());

		GameScreen continued = start(intent.getStringExtra("postMessage"));
		assertNull(continued.splashScreen);
		assertEquals(33, continued.clock.secs);
		assertEquals(142, continued.gameBoard.score);
		// the restored level grants no level-up time again
		assertEquals(2, continued.levelBoard.level);
		continued.updateState(T);
		assertEquals(33, continued.clock.secs);
		// Each of the first 49 tiles keeps its gem type and multiplier across the save.
		for (int i = 0; i < 49; i++) {
			Tile saved = screen.gameBoard.tiles.get(i);
			Tile restored = continued.gameBoard.tiles.get(i);
			assertEquals(saved.gemType, restored.gemType);
			assertEquals(saved.multiplier, restored.multiplier);
		}
	}
}
