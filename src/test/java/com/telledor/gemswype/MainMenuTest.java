/*
 * Checks that the package's launch intent opens MainMenu, and that each of its three images starts
 * its own screen with an empty postMessage, read back through the activity's shadow.
 */
package com.telledor.gemswype;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
	@Test
	public void launcherOpensMainMenuWhoseImagesOpenTheirScreens() {
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		Intent launch = pm.getLaunchIntentForPackage("com.telledor.gemswype");
		assertEquals(MainMenu.class.getName(), launch.getComponent().getClassName());

		MainMenu menu = Robolectric.buildActivity(MainMenu.class, launch).setup().get();
		int[] images = { R.id.imgPlayGame, R.id.imgHighScores, R.id.imgInstructions };
		Class<?>[] screens = { GameScreen.class, HighScoresScreen.class, InstructionsScreen.class };
		// getNextStartedActivity takes each start off the list, so each click is checked against
		// its own start.
		for (int i = 0; i < images.length; i++) {
			menu.findViewById(images[i]).performClick();
			Intent next = shadowOf(menu).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			assertEquals("", next.getStringExtra("postMessage"));
		}
	}
}
