/*
 * Resolves the app's launch intent through the package manager, then builds the activity that
 * intent names. It checks that the menu's four buttons are labelled and shown, and that the ad
 * view is visible.
 */
package com.mitanex.boxme2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start: the manifest's launcher entry opens the main menu inside GameApplication.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest 
{
	@Test
	public void launcherEntryShowsTheMenu() 
	{
		android.content.Context context = RuntimeEnvironment.getApplication();
		// The class is taken from the manifest's launcher entry rather than named by the test.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertEquals(GameActivity.class.getName(), launch.getComponent().getClassName());

		Activity menu = Robolectric.buildActivity(GameActivity.class, launch).setup().get();
		assertTrue(menu.getApplication() instanceof GameApplication);
		// Button ids and their expected labels, paired by index.
		int[] ids = { R.id.startSelector, R.id.settingsSelector, R.id.scoresSelector, R.id.helpSelector };
		String[] words = { "Start", "Settings", "Scores", "Help" };
		for (int i = 0; i < ids.length; i++) 
		{
			Button button = (Button) menu.findViewById(ids[i]);
			assertEquals(words[i], button.getText().toString());
			assertTrue(button.isShown());
		}
		// The banner view is checked only for visibility, whether or not an ad has loaded.
		assertEquals(View.VISIBLE, menu.findViewById(R.id.myAdView).getVisibility());
	}
}
