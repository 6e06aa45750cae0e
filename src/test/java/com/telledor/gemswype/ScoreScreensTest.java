/*
 * Runs ScoreScreen and HighScoresScreen against a ScoreServer started on a free local port for
 * each test. The JVM's HTTP proxy settings point plain HTTP requests at that server, so the app's
 * score URLs reach it whatever host they name. AsyncTasks run at once on the calling thread unless
 * a test swaps the executor. Results shown after a request are read once the main looper has
 * idled.
 */
package com.telledor.gemswype;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import scoreserver.ScoreServer;

@RunWith(RobolectricTestRunner.class)
public class ScoreScreensTest {
	private ScoreServer server;

	@Before
	public void startServer() throws Exception {
		// Each AsyncTask's background work runs on the thread that executes it, so it is done when
		// the click returns; what it posts back still waits for the main looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Port 0 lets the system pick a free port, read back with getPort.
		server = new ScoreServer(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", Integer.toString(server.getPort()));
	}

	@After
	public void stopServer() {
		server.stop();
		// Clearing the proxy keeps later tests from sending requests to a stopped server.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	private static <T extends Activity> T open(Class<T> screen, String postMessage) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
		intent.putExtra("postMessage", postMessage);
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	// a header's list arrives when the main looper idles
	private static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String dialogTitle() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Null when no alert dialog has been shown.
		return dialog == null ? null : shadowOf(dialog).getTitle().toString();
	}

	private static ScoreScreen post(String name, String results) {
		ScoreScreen screen = open(ScoreScreen.class, results);
		((EditText) screen.findViewById(R.id.txtName)).setText(name);
		screen.findViewById(R.id.btnPostScore).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return screen;
	}

	@Test
	public void scoreScreenShowsTheResultsAndSaysWhenTheyRank() {
		// The server holds no results, so fewer than ten are ranked in each list, and the result
		// ranks in all three categories.
		ScoreScreen screen = open(ScoreScreen.class, "score:12,level:2,longest_chain:4,highest_scoring_chain:4:6:1");
		assertEquals("Score: 12      Level: 2\n\nLongest Chain:\n4 gems\n\nTop Chain Score:\n4 gems (6pts - 1x bonus)",
				text(screen, R.id.viewScoreDetails));
		assertEquals("New High Score!", dialogTitle());
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
				.contains("categories: score, longest chain, highest scoring chain."));
	}

	@Test
	public void postScoreStoresTheResultAndOpensHighScores() throws Exception {
		// the post waits for the background, not on the main thread
		List<Runnable> background = new ArrayList<Runnable>();
		// Background work is only queued here, so the server still has nothing when first asked;
		// running the queue and idling posts the score and opens the high scores.
		ShadowPausedAsyncTask.overrideExecutor(background::add);
		ScoreScreen screen = post("Ann", "score:12,level:2,longest_chain:4,highest_scoring_chain:4:6:1");
		assertEquals("", CustomHttpClient.executeHttpGet(
				"http://scores.example/android/GemSwype/get_scores.py?type=score&key=global"));
		background.forEach(Runnable::run);
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(HighScoresScreen.class.getName(), next.getComponent().getClassName());
		assertEquals("Ann,12\n", CustomHttpClient.executeHttpGet(
				"http://scores.example/android/GemSwype/get_scores.py?type=score&key=global"));
		// The posted name is kept in preferences and filled in on the next score screen.
		assertEquals("Ann", PreferenceManager.getDefaultSharedPreferences(screen).getString("name", ""));
		assertEquals("Ann", text(open(ScoreScreen.class, "score:1"), R.id.txtName));
	}

	@Test
	public void postScoreNeedsANameAndTheServer() {
		// A name of only spaces counts as none.
		ScoreScreen screen = post("  ", "score:12");
		assertEquals("No Name Given", dialogTitle());

		server.stop();
		screen = post("Ann", "score:12");
		assertEquals("Connection Problem", dialogTitle());
		// The failed post opens no other screen.
		assertEquals(null, shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void highScoresListEachHeaderBestFirst() {
		post("Ann", "score:12,level:2,longest_chain:4,highest_scoring_chain:3:4:1");
		post("Bob", "score:30,level:1,longest_chain:3,highest_scoring_chain:3:8:2");
		HighScoresScreen screen = open(HighScoresScreen.class, "");
		// Scores are listed highest first, each name right-aligned in 10 columns and each value in
		// 5.
		assertEquals(String.format("%10s %5s \n%10s %5s \n", "Bob", "30", "Ann", "12"),
				text(screen, R.id.viewScoreDetails));

		click(screen, R.id.viewLongestChain);
		assertEquals(String.format("%10s %2s \n%10s %2s \n", "Ann", "4", "Bob", "3"),
				text(screen, R.id.viewScoreDetails));
		// The chosen header is drawn dark grey and the others black.
		assertEquals(0xff404040, ((ColorDrawable) screen.findViewById(R.id.viewLongestChain).getBackground()).getColor());
		assertEquals(0xff000000, ((ColorDrawable) screen.findViewById(R.id.viewScore).getBackground()).getColor());

		click(screen, R.id.viewHighestScoringChain);
		// The chain list ranks by chain score, so Bob's 8 points come before Ann's 4, although
		// both chains are three gems.
		assertEquals(String.format("%10s %2s %3sX %4spts \n%10s %2s %3sX %4spts \n",
				"Bob", "3", "2", "8", "Ann", "3", "1", "4"), text(screen, R.id.viewScoreDetails));
	}

	@Test
	public void highScoresWithoutTheServerSaySo() {
		server.stop();
		HighScoresScreen screen = open(HighScoresScreen.class, "");
		assertEquals("couldn't download high scores.", text(screen, R.id.viewScoreDetails));
	}
}
