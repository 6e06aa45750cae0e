/*
 * Plays the game board by hand through GameHost with the loop thread stopped, so each test feeds
 * its own touches and tick times and then reads fields of the board, level board and clock. The
 * last test instead leaves the loop running, to check that ticks go on without a canvas.
 */
package com.telledor.gemswype;

import static com.telledor.gemswype.GameHost.start;
import static com.telledor.gemswype.GameHost.swipe;
import static com.telledor.gemswype.GameHost.tile;
import static com.telledor.gemswype.GameHost.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameBoardTest {
	/**
	 * Base time for the ticks a test passes to updateState; the tests vary only the offsets added
	 * to it.
	 */
	private static final long T = 1000000L;

	/**
	 * Fails unless the bonus view is showing, then returns the drawable resource its image was
	 * made from, so tests can compare it with R.drawable ids.
	 */
	private static int bonusShown(GameScreen screen) {
		assertTrue(screen.gameBoard.bonusView.visible);
		return shadowOf(screen.gameBoard.bonusView.bonusImage).getCreatedFromResId();
	}

	// sets the tiles and lets them finish revealing
	private static void set(GameScreen screen, int type, Tile... tiles) {
		for (Tile tile : tiles) {
			tile.set(type, 1);
		}
		for (int i = 0; i < 5; i++) {
			screen.updateState(T + i * 60);
		}
	}

	@Test
	public void chainOfOneGemTypeScoresAndIsReplaced() throws Exception {
		GameScreen screen = start("");
		Tile a = tile(screen, 0, 0), b = tile(screen, 1, 0), c = tile(screen, 2, 0);
		set(screen, 0, a, b, c);

		// Three tiles of one type in a row score 4 points; the tiles then start revealing, lose
		// their selection, and the attempt list empties.
		swipe(screen, a, b, c);
		assertEquals(4, screen.gameBoard.score);
		assertEquals(3, screen.gameBoard.longestChain);
		assertEquals(3, screen.gameBoard.highestScoringChain);
		assertEquals(4, screen.gameBoard.highestScoringChainScore);
		assertTrue(a.revealing && b.revealing && c.revealing);
		assertFalse(a.selected || b.selected || c.selected);
		assertEquals(0, screen.gameBoard.gemAttempt.size());

		set(screen, 1, a, b, c);
		// With the middle tile's multiplier at 2, the same three-gem chain scores 8 rather than 4,
		// and the x2 bonus image appears.
		b.multiplier = 2;
		swipe(screen, a, b, c);
		assertEquals(4 + 8, screen.gameBoard.score);
		assertEquals(8, screen.gameBoard.highestScoringChainScore);
		assertEquals(2, screen.gameBoard.highestScoringChainMultiplier);
		assertEquals(R.drawable.x2bonus, bonusShown(screen));
	}

	@Test
	public void mixedChainScoresNothing() throws Exception {
		GameScreen screen = start("");
		Tile a = tile(screen, 3, 3), b = tile(screen, 3, 4), c = tile(screen, 3, 5);
		set(screen, 0, a, b);
		set(screen, 1, c);

		swipe(screen, a, b, c);
		assertEquals(0, screen.gameBoard.score);
		assertEquals(R.drawable.not_a_word, bonusShown(screen));
		// A rejected chain is not replaced: c does not start revealing as scored tiles do.
		assertFalse(c.revealing);
	}

	@Test
	public void jumpToATileThatIsNotAdjacentGoesOffTrack() throws Exception {
		GameScreen screen = start("");
		Tile a = tile(screen, 0, 0), b = tile(screen, 1, 0), c = tile(screen, 2, 0);
		// below is next to a but not next to c, where the chain ends.
		Tile below = tile(screen, 0, 1);
		set(screen, 2, a, b, c, below);

		touch(screen, MotionEvent.ACTION_DOWN, a.getCenter());
		touch(screen, MotionEvent.ACTION_MOVE, b.getCenter());
		touch(screen, MotionEvent.ACTION_MOVE, c.getCenter());
		assertFalse(screen.gameBoard.offTrack);
		// back over the chain, then down to a tile that is not next to its last gem
		touch(screen, MotionEvent.ACTION_MOVE, a.getCenter());
		touch(screen, MotionEvent.ACTION_MOVE, below.getCenter());
		assertTrue(screen.gameBoard.offTrack);
		assertFalse(below.selected);
		assertEquals(3, screen.gameBoard.gemAttempt.size());
	}

	@Test
	public void reachingAHundredPointsRaisesTheLevelAndAddsTime() throws Exception {
		GameScreen screen = start("");
		// From level 1, 250 points puts the board at level 3 after one tick, and the clock is
		// pinned at 60 plus 350 seconds.
		screen.gameBoard.score = 250;
		screen.updateState(T);
		assertEquals(3, screen.levelBoard.level);
		assertEquals(60 + 350, screen.clock.secs);
		assertEquals(R.drawable.level_skip, bonusShown(screen));
	}

	@Test
	public void clockCountsDownFlashesAndEndsTheGame() throws Exception {
		GameScreen screen = start("");
		screen.clock.secs = 16;
		screen.updateState(T);
		// One second after the first tick the clock drops from 16 to 15 and the board starts
		// flashing; half a second later, nothing more changes.
		screen.updateState(T + 1000);
		assertEquals(15, screen.clock.secs);
		assertTrue(screen.gameBoard.flashing);
		screen.updateState(T + 1500);
		assertEquals(15, screen.clock.secs);

		screen.clock.secs = 1;
		// Reaching 0 finishes the screen and starts ScoreScreen with the results as a
		// comma-separated postMessage, here no points at level 1.
		screen.updateState(T + 2000);
		assertEquals(0, screen.clock.secs);
		assertTrue(screen.isFinishing());
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(ScoreScreen.class.getName(), next.getComponent().getClassName());
		assertEquals("score:0,level:1,longest_chain:0,highest_scoring_chain:0:0:0",
				next.getStringExtra("postMessage"));
	}

	@Test
	public void loopKeepsUpdatingWithoutACanvas() throws Exception {
		GameScreen screen = GameHost.open("").get();
		// Polls up to 50 times, 100 ms apart, until bg.loopPos leaves 0.
		for (int i = 0; i < 50 && screen.bg.loopPos == 0; i++) {
			Thread.sleep(100);
		}
		assertTrue(screen.panel.loopThread.isAlive());
		assertTrue(screen.bg.loopPos > 0);
		screen.panel.surfaceDestroyed(screen.panel.getHolder());
	}
}
