/*
 * Opens the help screen the way the menu does, by clicking the menu's help button and building the
 * help activity from the intent the menu started. It then checks the text the screen shows, and
 * that Back starts the menu again and finishes the help screen.
 */
package com.mitanex.boxme2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpTest 
{
	@Test
	public void helpOpensFromTheMenuAndBackReturns() 
	{
		GameActivity menu = Robolectric.buildActivity(GameActivity.class).setup().get();
		menu.findViewById(R.id.helpSelector).performClick();
		Intent intent = shadowOf(menu).getNextStartedActivity();
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class, intent).setup().get();

		// The help layout's root is the first child of the content frame, and the how-to text is
		// the root's second child.
		ViewGroup page = (ViewGroup) ((ViewGroup) help.findViewById(android.R.id.content)).getChildAt(0);
		TextView howTo = (TextView) page.getChildAt(1);
		assertEquals(help.getString(R.string.help_text), howTo.getText().toString());
		assertTrue(howTo.isShown());
		assertTrue(howTo.getText().toString().startsWith("Join two neighbouring dots"));

		help.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(GameActivity.class.getName(), shadowOf(help).getNextStartedActivity().getComponent().getClassName());
		assertTrue(help.isFinishing());
	}
}
