/*
 * Fills the scores database through DataBaseHandler, then checks both the table and the scores
 * screen. Rows come best first and only ten are kept. A new score that only ties the lowest is not
 * stored, while a higher one takes its place.
 */
package com.mitanex.boxme2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.TextView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScoresTest 
{
	private DataBaseHandler db;

	@Before
	public void setUp() 
	{
		db = new DataBaseHandler(RuntimeEnvironment.getApplication());
	}

	private void win(String name, int score) 
	{
		// Only the name and the score are filled. The other fields are left at 0 or null.
		db.addFoundation(new Foundation(0, name, null, 0, 0, null, 0, score));
	}

	private static String text(Activity a, int id) 
	{
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void screenShowsStoredWinsBestFirst() 
	{
		win("Ann", 30);
		win("Bob", 50);
		win("Cy", 40);
		ScoresActivity scores = Robolectric.buildActivity(ScoresActivity.class).setup().get();
		// Each row shows a two-digit rank with a dot, the name followed by three spaces, and the
		// score. Rows past the stored wins stay empty.
		assertEquals("01.   ", text(scores, R.id.str1));
		assertEquals("Bob   ", text(scores, R.id.stn1));
		assertEquals("50", text(scores, R.id.sts1));
		assertEquals("02.   ", text(scores, R.id.str2));
		assertEquals("Cy   ", text(scores, R.id.stn2));
		assertEquals("03.   ", text(scores, R.id.str3));
		assertEquals("Ann   ", text(scores, R.id.stn3));
		assertEquals("30", text(scores, R.id.sts3));
		assertEquals("", text(scores, R.id.str4));
		assertEquals("", text(scores, R.id.stn4));

		// Back on the scores screen starts the menu and finishes the scores screen.
		scores.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(GameActivity.class.getName(), shadowOf(scores).getNextStartedActivity().getComponent().getClassName());
		assertTrue(scores.isFinishing());
	}

	@Test
	public void onlyTheTenBestStayAndATieIsDropped() 
	{
		// Ten wins, from 100 down to 10, fill the table.
		for (int score = 100; score >= 10; score -= 10)
			win("P" + score, score);
		win("Tie", 10);
		assertEquals(10, db.getFoundationsCount());
		List<Foundation> top = db.getTopFoundations();
		assertEquals("P10", top.get(9).getPlayer1());
		assertNull("the dropped tie has no row", db.getFoundation("Tie"));

		// 15 beats the lowest score, 10, so it takes tenth place and 20 stays ninth.
		win("Higher", 15);
		assertEquals(10, db.getFoundationsCount());
		top = db.getTopFoundations();
		assertEquals("Higher", top.get(9).getPlayer1());
		assertEquals(20, top.get(8).getScore());

		ScoresActivity scores = Robolectric.buildActivity(ScoresActivity.class).setup().get();
		assertEquals("10.   ", text(scores, R.id.str10));
		assertEquals("Higher   ", text(scores, R.id.stn10));
		assertEquals("15", text(scores, R.id.sts10));
	}
}
