/*
 * Drives the main menu. Each button must finish the menu and start one screen, and Start picks the
 * play screen from the level stored on the application. Back asks first through a dialog, where b1
 * exits and b2 stays.
 */
package com.mitanex.boxme2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MenuTest 
{
	/**
	 * Builds a fresh menu on each call, so every click is read from that menu's own queue of
	 * started activities. The level is stored before the click so that Start sees it.
	 */
	private Intent click(int level, int buttonId) 
	{
		GameActivity menu = Robolectric.buildActivity(GameActivity.class).setup().get();
		((GameApplication) menu.getApplication()).setLevel(level);
		menu.findViewById(buttonId).performClick();
		assertTrue(menu.isFinishing());
		return shadowOf(menu).getNextStartedActivity();
	}

	@Test
	public void startOpensTheStoredLevelAndMediumForAnyOther() 
	{
		assertEquals(EasyPlayActivity.class.getName(), click(1, R.id.startSelector).getComponent().getClassName());
		assertEquals(MediumPlayActivity.class.getName(), click(2, R.id.startSelector).getComponent().getClassName());
		Intent hard = click(3, R.id.startSelector);
		assertEquals(HardPlayActivity.class.getName(), hard.getComponent().getClassName());
		// A start from the menu carries Replay 0.
		assertEquals(0, hard.getIntExtra("Replay", -1));

		// A stored level of 7 matches no screen: it opens the medium screen and is rewritten to 2
		// on the application.
		Intent other = click(7, R.id.startSelector);
		assertEquals(MediumPlayActivity.class.getName(), other.getComponent().getClassName());
		GameApplication app = (GameApplication) RuntimeEnvironment.getApplication();
		assertEquals(2, app.getLevel());
	}

	@Test
	public void otherButtonsOpenTheirScreens() 
	{
		assertEquals(SettingsActivity.class.getName(), click(2, R.id.settingsSelector).getComponent().getClassName());
		assertEquals(ScoresActivity.class.getName(), click(2, R.id.scoresSelector).getComponent().getClassName());
		assertEquals(HelpActivity.class.getName(), click(2, R.id.helpSelector).getComponent().getClassName());
	}

	@Test
	public void backAsksBeforeLeaving() 
	{
		GameActivity menu = Robolectric.buildActivity(GameActivity.class).setup().get();
		// Uses PlayTest's down-and-up Back so that the press goes through the window's key
		// handling.
		PlayTest.back(menu);
		assertFalse(menu.isFinishing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("Are you sure you want to exit!", ((TextView) dialog.findViewById(R.id.text)).getText().toString());

		dialog.findViewById(R.id.b2).performClick();
		assertFalse(dialog.isShowing());
		assertFalse(menu.isFinishing());

		PlayTest.back(menu);
		dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.b1).performClick();
		assertFalse(dialog.isShowing());
		assertTrue(menu.isFinishing());
	}
}
