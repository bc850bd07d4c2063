/*
 * Changes the settings screen's controls as a user would, then checks that the values reach
 * GameApplication. It also checks that they reach the play screen the menu opens after Back and
 * Start. Also covered are the defaults shown, emptied names, the seek bar's mapping to grid size,
 * and the fallback shown for a stored size the bar cannot show.
 */
package com.mitanex.boxme2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest 
{
	private GameApplication app;

	@Before
	public void setUp() 
	{
		app = (GameApplication) RuntimeEnvironment.getApplication();
	}

	private static String text(Activity a, int id) 
	{
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void back(Activity a) 
	{
		// Only the key-down half of Back is sent.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	/** Back to the menu, then Start: the game screen the menu opens. */
	private Activity backAndStart(SettingsActivity settings) throws Exception 
	{
		// Back must finish the settings screen and start the menu. The menu built from that intent
		// then opens the play screen for the stored level.
		back(settings);
		assertTrue(settings.isFinishing());
		Intent menuIntent = shadowOf(settings).getNextStartedActivity();
		assertEquals(GameActivity.class.getName(), menuIntent.getComponent().getClassName());
		GameActivity menu = Robolectric.buildActivity(GameActivity.class, menuIntent).setup().get();
		menu.findViewById(R.id.startSelector).performClick();
		Intent game = shadowOf(menu).getNextStartedActivity();
		// The play screen's class is read from the intent's component name, so the activity
		// returned is that level's own class.
		return Robolectric.buildActivity(Class.forName(game.getComponent().getClassName()).asSubclass(Activity.class), game)
				.setup().get();
	}

	@Test
	public void settingsChosenOnTheScreenReachTheGame() throws Exception 
	{
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		EditText yourName = (EditText) settings.findViewById(R.id.edittext1);
		EditText botName = (EditText) settings.findViewById(R.id.edittext2);
		Spinner level = (Spinner) settings.findViewById(R.id.spinner1);
		ToggleButton sound = (ToggleButton) settings.findViewById(R.id.toggleButton);
		assertEquals("User", yourName.getText().toString());
		assertEquals("Bot", botName.getText().toString());
		// The defaults on a fresh application: User and Bot as names, a 5x5 grid, the Medium level
		// and sound off.
		assertEquals("5x5 Box", text(settings, R.id.textView1));
		assertEquals("Medium", level.getSelectedItem());
		assertFalse(sound.isChecked());

		yourName.setText("Ann");
		botName.setText("Rob");
		// A touch at (2, 2) lands outside both text fields, and it is this touch that stores the
		// typed names on the application.
		MotionEvent touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 2, 2, 0);
		settings.getWindow().getDecorView().dispatchTouchEvent(touch);
		assertEquals("a touch outside the fields keeps the names", "Ann", app.getUserName());
		assertEquals("Rob", app.getBotName());

		((SeekBar) settings.findViewById(R.id.seekBar1)).setProgress(0);
		// Index 0 of the level spinner is Easy, and progress 0 on the seek bar (set just above)
		// gives a 3x3 grid.
		level.setSelection(0);
		// The looper is idled so that the spinner's selection reaches its listener before Start
		// reads the level.
		shadowOf(Looper.getMainLooper()).idle();
		sound.performClick();
		assertTrue(app.getSoundOn());

		Activity game = backAndStart(settings);
		assertTrue(game instanceof EasyPlayActivity);
		assertEquals("Level: Easy", text(game, R.id.level));
		assertEquals("Ann: 000", text(game, R.id.yourscore));
		assertEquals("Rob: 000", text(game, R.id.botscore));
		java.lang.reflect.Field labels = EasyPlayActivity.class.getDeclaredField("textViews");
		labels.setAccessible(true);
		// A 3x3 grid of dots holds 2x2 boxes, so the label array has 2 rows.
		assertEquals("a 3x3 grid has 2x2 boxes", 2, ((TextView[][]) labels.get(game)).length);
	}

	@Test
	public void emptiedNamesPlayAsUserAndBot() throws Exception 
	{
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		((EditText) settings.findViewById(R.id.edittext1)).setText("");
		((EditText) settings.findViewById(R.id.edittext2)).setText("");
		Activity game = backAndStart(settings);
		// The empty name is stored as it is, yet the game shows the fallback names User and Bot.
		assertEquals("", app.getUserName());
		assertEquals("User: 000", text(game, R.id.yourscore));
		assertEquals("Bot: 000", text(game, R.id.botscore));
	}

	@Test
	public void seekBarPicksTheGridSizeBySixteens() 
	{
		app.setRow(6);
		app.setColumn(6);
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		SeekBar seekBar = (SeekBar) settings.findViewById(R.id.seekBar1);
		// The grid size is progress / 16 + 3, so a stored 6x6 grid starts the bar at (6 - 3) * 16
		// = 48.
		assertEquals(48, seekBar.getProgress());
		assertEquals("6x6 Box", text(settings, R.id.textView1));

		// Traced through progress / 16 + 3: 15 gives 0 + 3 = 3, 16 gives 4, 63 gives 3 + 3 = 6 and
		// 95 gives 5 + 3 = 8. Row and column both follow.
		int[][] progressToSize = { { 15, 3 }, { 16, 4 }, { 40, 5 }, { 63, 6 }, { 79, 7 }, { 80, 8 }, { 95, 8 } };
		for (int[] p : progressToSize) 
		{
			seekBar.setProgress(p[0]);
			assertEquals(p[1] + "x" + p[1] + " Box", text(settings, R.id.textView1));
			assertEquals(p[1], app.getRow());
			assertEquals(p[1], app.getColumn());
		}

		// A stored row of 2 matches no bar position. The screen shows 5x5 but leaves the row at 2.
		app.setRow(2);
		settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		assertEquals("5x5 Box", text(settings, R.id.textView1));
		assertEquals("the shown fallback stores nothing", 2, app.getRow());
	}
}
