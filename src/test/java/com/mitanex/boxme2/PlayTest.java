/*
 * Plays each of the three play screens by sending touch strokes to the window, and reads their
 * state back by reflection on the private board matrix, the label grid and the box counts. setUp
 * fixes a 3x3 grid and both names before any screen is built. Each screen built afterwards
 * therefore plays that grid and shows those names.
 */
package com.mitanex.boxme2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The three play screens on a 3x3 grid (4 boxes, 12 lines), driven by strokes sent to the window
 * as a finger would, at dot positions computed from the screen size as the screens do.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayTest 
{
	/**
	 * Must match the grid size set in setUp, because dot() and presetSide() turn a row and column
	 * into positions and matrix indices with it.
	 */
	private static final int N = 3;
	private GameApplication app;

	@Before
	public void setUp() 
	{
		app = (GameApplication) RuntimeEnvironment.getApplication();
		app.setRow(N);
		app.setColumn(N);
		app.setUserName("Ann");
		app.setBotName("Rob");
	}

	private <T extends Activity> T open(Class<T> level, int replay) 
	{
		// setup() takes the screen through create, start, resume and visible, so its window is
		// attached and touches reach it. Replay 0 is a first start and Replay 1 a replay.
		return Robolectric.buildActivity(level, new Intent(app, level).putExtra("Replay", replay)).setup().get();
	}

	/** Screen position of dot (i, j), by the play screens' own formulas. */
	private static float[] dot(Activity a, int i, int j) 
	{
		int width = EasyPlayActivity.getWidth(a);
		int height = EasyPlayActivity.getHeight(a);
		int reminderH = (int) (0.40 * height);
		int reminderW = (int) (0.20 * width);
		float xInterDist = (height - (reminderH / 1.45f)) / (N - 1);
		float yInterDist = (width - reminderW) / (N - 1);
		// x comes from the column j and y from the row i. For example, on a 320-wide screen
		// reminderW is 64 and yInterDist is (320 - 64) / 2 = 128, so column 1 sits at x = 128 + 32
		// = 160.
		return new float[] { j * yInterDist + reminderW / 2, i * xInterDist + reminderH / 2 };
	}

	private static void touch(Activity a, int action, float[] at) 
	{
		// Each call makes a fresh event and recycles it after dispatch. Sending it to the decor
		// view lets the window route it to whichever view takes touches.
		MotionEvent event = MotionEvent.obtain(0, 0, action, at[0], at[1], 0);
		a.getWindow().getDecorView().dispatchTouchEvent(event);
		event.recycle();
	}

	private static void stroke(Activity a, float[] from, float[] to) 
	{
		touch(a, MotionEvent.ACTION_DOWN, from);
		// A single move at the midpoint gives the screen a drag between the down point and the up
		// point.
		touch(a, MotionEvent.ACTION_MOVE, new float[] { (from[0] + to[0]) / 2, (from[1] + to[1]) / 2 });
		touch(a, MotionEvent.ACTION_UP, to);
	}

	private static void line(Activity a, int i1, int j1, int i2, int j2) 
	{
		stroke(a, dot(a, i1, j1), dot(a, i2, j2));
	}

	private static Object field(Activity a, String name) throws Exception 
	{
		// getDeclaredField searches only the concrete screen class, so the field must be declared
		// there and not in a superclass.
		Field f = a.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(a);
	}

	/** Lines still open on the board. */
	private static int freeLines(Activity a) throws Exception 
	{
		int free = 0;
		for (boolean[] row : (boolean[][]) field(a, "pathMatrix"))
			for (boolean open : row)
				if (open)
					free++;
		// Each open line is true at both [a][b] and [b][a], so the count is halved. A fresh 3x3
		// board has 24 true entries, which gives 12 lines.
		return free / 2;
	}

	/** Marks a side as drawn without a turn, as setDirection does for a played line. */
	private static void presetSide(Activity a, int i1, int j1, int i2, int j2) throws Exception 
	{
		Method direction = a.getClass().getDeclaredMethod("direction", int.class, int.class, int.class, int.class);
		Method setDirection = a.getClass().getDeclaredMethod("setDirection", int.class, int.class, int.class, int.class, int.class);
		direction.setAccessible(true);
		setDirection.setAccessible(true);
		setDirection.invoke(a, i1, j1, i2, j2, direction.invoke(a, i1, j1, i2, j2));
		boolean[][] pathMatrix = (boolean[][]) field(a, "pathMatrix");
		// A dot's matrix index is row * N + column, so dot (1, 2) is index 5. Both halves are
		// cleared so that freeLines sees the line as drawn.
		pathMatrix[i1 * N + j1][i2 * N + j2] = false;
		pathMatrix[i2 * N + j2][i1 * N + j1] = false;
	}

	private static String text(Activity a, int id) 
	{
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(Dialog d) 
	{
		return ((TextView) d.findViewById(R.id.text)).getText().toString();
	}

	/** A whole Back press, down and up, as the window gets it. */
	static void back(Activity a) 
	{
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/** The box labels, row by row. */
	private static TextView[][] labels(Activity a) throws Exception 
	{
		return (TextView[][]) field(a, "textViews");
	}

	private void wholeGame(Class<? extends Activity> level, String levelName) throws Exception 
	{
		Activity a = open(level, 0);
		assertEquals("Level: " + levelName, text(a, R.id.level));
		assertEquals("Ann: 000", text(a, R.id.yourscore));
		assertEquals("Rob: 000", text(a, R.id.botscore));

		// All twelve lines of the 3x3 board: the six horizontal ones first, then the six vertical
		// ones.
		int[][] lines = { { 0, 0, 0, 1 }, { 0, 1, 0, 2 }, { 1, 0, 1, 1 }, { 1, 1, 1, 2 }, { 2, 0, 2, 1 }, { 2, 1, 2, 2 },
				{ 0, 0, 1, 0 }, { 1, 0, 2, 0 }, { 0, 1, 1, 1 }, { 1, 1, 2, 1 }, { 0, 2, 1, 2 }, { 1, 2, 2, 2 } };
		int before = freeLines(a);
		line(a, 0, 0, 0, 1);
		// A line that closes nothing passes the turn, so the count falls by the user's line plus
		// at least one bot line.
		assertTrue("the bot answers the first line", freeLines(a) <= before - 2);
		// Strokes on lines that are already drawn are dropped. Going through all twelve therefore
		// leaves no line open, whatever the bot chose.
		for (int[] l : lines)
			line(a, l[0], l[1], l[2], l[3]);
		assertEquals(0, freeLines(a));

		int user = 0, bot = 0;
		for (TextView[] row : labels(a))
			for (TextView label : row) 
			{
				String owner = label.getText().toString();
				if (owner.equals("Ann"))
					user++;
				else if (owner.equals("Rob"))
					bot++;
			}
		assertEquals(4, user + bot);
		// Each box is worth 10 and is shown after a leading 0, so 2 boxes read "020" and no boxes
		// read "000".
		assertEquals("Ann: 0" + (user == 0 ? "00" : user * 10), text(a, R.id.yourscore));
		assertEquals("Rob: 0" + (bot == 0 ? "00" : bot * 10), text(a, R.id.botscore));

		// Taken before Back so the test can show that Back raised no new dialog.
		Dialog exit = ShadowDialog.getLatestDialog();
		back(a);
		assertSame("Back does nothing once the game is over", exit, ShadowDialog.getLatestDialog());

		// The result dialog comes after a delay, so the main looper is run 400 ms ahead before the
		// dialog is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		Dialog result = ShadowDialog.getLatestDialog();
		assertNotNull(result);
		List<Foundation> stored = new DataBaseHandler(a).getTopFoundations();
		// Only a win stores a scores row, holding the user's name and score. A loss or a draw
		// shows score 0 and stores nothing.
		if (user > bot) 
		{
			assertEquals("You Won!!!\nScore: " + user * 10, text(result));
			assertEquals(1, stored.size());
			assertEquals("Ann", stored.get(0).getPlayer1());
			assertEquals(user * 10, stored.get(0).getScore());
		} 
		else 
		{
			assertEquals(user < bot ? "You Lost!!!\nScore: 0" : "Match Drawn!!!\nScore: 0", text(result));
			assertEquals(0, stored.size());
		}

		// b1 on the result dialog replays the same screen with Replay 1 and finishes this one.
		result.findViewById(R.id.b1).performClick();
		Intent replay = shadowOf(a).getNextStartedActivity();
		assertEquals(level.getName(), replay.getComponent().getClassName());
		assertEquals(1, replay.getIntExtra("Replay", 0));
		assertTrue(a.isFinishing());
	}

	@Test
	public void wholeGameEasy() throws Exception 
	{
		wholeGame(EasyPlayActivity.class, "Easy");
	}

	@Test
	public void wholeGameMedium() throws Exception 
	{
		wholeGame(MediumPlayActivity.class, "Medium");
	}

	@Test
	public void wholeGameHard() throws Exception 
	{
		wholeGame(HardPlayActivity.class, "Hard");
	}

	@Test
	public void invalidAndRepeatedStrokesAreDroppedWithoutATurn() throws Exception 
	{
		for (Class<? extends Activity> level : levels()) 
		{
			Activity a = open(level, 1);
			int free = freeLines(a);
			// The midpoint between dots (0,0) and (1,1), where no dot lies.
			float[] nowhere = { (dot(a, 0, 0)[0] + dot(a, 1, 1)[0]) / 2, (dot(a, 0, 0)[1] + dot(a, 1, 1)[1]) / 2 };
			// Four strokes that must be dropped without using a turn: one starting from no dot,
			// one across a skipped dot, one diagonal and one from a dot to itself.
			stroke(a, nowhere, dot(a, 0, 1));
			line(a, 0, 0, 0, 2);
			line(a, 0, 0, 1, 1);
			line(a, 1, 1, 1, 1);
			assertEquals(free, freeLines(a));

			line(a, 0, 0, 0, 1);
			int afterTurn = freeLines(a);
			// On a board with no boxes, one user line and one bot reply leave exactly two fewer
			// open lines.
			assertEquals("user line and bot answer", free - 2, afterTurn);
			// The same line drawn in the other direction is already drawn, so the stroke is
			// dropped.
			line(a, 0, 1, 0, 0);
			assertEquals(afterTurn, freeLines(a));
		}
	}

	@Test
	public void closingABoxScoresItAndKeepsTheTurn() throws Exception 
	{
		// With an empty user name, the screen labels and scores the user as "User".
		app.setSoundOn(true);
		app.setUserName("");
		for (Class<? extends Activity> level : levels()) 
		{
			Activity a = open(level, 1);
			// The top, left and right sides of box (0,0) are set without a turn, so the next
			// stroke closes the box.
			presetSide(a, 0, 0, 0, 1);
			presetSide(a, 0, 0, 1, 0);
			presetSide(a, 0, 1, 1, 1);
			int free = freeLines(a);

			line(a, 1, 1, 1, 0);
			TextView box = labels(a)[0][0];
			assertEquals("User", box.getText().toString());
			assertNotNull("the claimed box blinks", box.getAnimation());
			assertEquals("User: 010", text(a, R.id.yourscore));
			// Closing a box keeps the turn, so only the user's own line is gone.
			assertEquals("no bot line after the box", free - 1, freeLines(a));

			line(a, 2, 1, 2, 2);
			// This line closes nothing, so the bot moves. The user's two lines and at least one
			// bot line are gone.
			assertTrue("the bot answers a line that closes nothing", freeLines(a) <= free - 3);
			// The blinking never ends by itself, and would keep the next screen's start busy.
			box.clearAnimation();
		}
	}

	@Test
	public void resultTextsFollowTheBoxCounts() throws Exception 
	{
		// User and bot box counts for a win, a loss and a draw. A win scores 10 per box, so 3
		// boxes give 30.
		int[][] counts = { { 3, 1 }, { 1, 3 }, { 2, 2 } };
		String[] texts = { "You Won!!!\nScore: 30", "You Lost!!!\nScore: 0", "Match Drawn!!!\nScore: 0" };
		for (Class<? extends Activity> level : levels())
			for (int k = 0; k < counts.length; k++) 
			{
				Activity a = open(level, 1);
				Field one = level.getDeclaredField("playerOneCount");
				Field two = level.getDeclaredField("playerTwoCount");
				one.setAccessible(true);
				two.setAccessible(true);
				one.setInt(a, counts[k][0]);
				two.setInt(a, counts[k][1]);
				// Called directly without any play, so the dialog reads the counts set above. It
				// is read straight after the call.
				Method show = level.getDeclaredMethod("showDelayedGameOverDialog");
				show.setAccessible(true);
				show.invoke(a);
				Dialog result = ShadowDialog.getLatestDialog();
				assertEquals(texts[k], text(result));

				// b2 on the result dialog goes back to the menu and finishes the screen.
				result.findViewById(R.id.b2).performClick();
				assertEquals(GameActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
				assertTrue(a.isFinishing());
			}
	}

	@Test
	public void canBoxBeFormedSeesACellLeftWithThreeSides() throws Exception 
	{
		HardPlayActivity a = open(HardPlayActivity.class, 1);
		// canBoxBeFormed is true when a cell on either side of the line already has two of its
		// other sides drawn, so this line would give that cell its third. An empty board gives
		// false, and the order of the two dots does not matter.
		assertFalse(a.canBoxBeFormed(0, 0, 0, 1));
		presetSide(a, 1, 0, 1, 1);
		assertFalse("one side of the cell below", a.canBoxBeFormed(0, 0, 0, 1));
		presetSide(a, 0, 0, 1, 0);
		assertTrue("left and bottom of the cell below", a.canBoxBeFormed(0, 0, 0, 1));
		assertTrue(a.canBoxBeFormed(0, 1, 0, 0));
		assertTrue("left and bottom of the cell left of it", a.canBoxBeFormed(1, 1, 0, 1));

		a = open(HardPlayActivity.class, 1);
		presetSide(a, 1, 0, 1, 1);
		presetSide(a, 0, 1, 1, 1);
		assertTrue("right and bottom of the cell below", a.canBoxBeFormed(0, 1, 0, 0));
		assertTrue("bottom and right of the cell right of it", a.canBoxBeFormed(0, 0, 1, 0));
		assertFalse("no cell of (1,2)-(2,2) has two sides", a.canBoxBeFormed(1, 2, 2, 2));
	}

	/** The layer that holds the hint image, above the board and its labels. */
	private static ViewGroup hintLayer(Activity a) 
	{
		ViewGroup board = (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
		return (ViewGroup) board.getChildAt(2);
	}

	@Test
	public void hintFadesOnAFirstStartOnly() 
	{
		ActivityController<EasyPlayActivity> first = Robolectric.buildActivity(EasyPlayActivity.class,
				new Intent(app, EasyPlayActivity.class).putExtra("Replay", 0)).create();
		View hint = hintLayer(first.get()).getChildAt(0);
		assertEquals(View.VISIBLE, hint.getVisibility());
		// The animation repeats 5 times. After 7 seconds of main-looper time it has ended and the
		// hint is hidden.
		assertEquals(5, hint.getAnimation().getRepeatCount());
		first.start().resume().visible();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
		assertEquals(View.INVISIBLE, hint.getVisibility());

		// A replay adds no hint view at all.
		assertEquals(0, hintLayer(open(EasyPlayActivity.class, 1)).getChildCount());
	}

	@Test
	public void backDuringPlayAsksBeforeLeaving() 
	{
		for (Class<? extends Activity> level : levels()) 
		{
			Activity a = open(level, 0);
			back(a);
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertEquals("Are you sure you want to exit!", text(dialog));
			// b2 closes the dialog, and the screen stays with nothing started. b1, tried next,
			// returns to the menu and finishes the screen.
			dialog.findViewById(R.id.b2).performClick();
			assertFalse(dialog.isShowing());
			assertFalse(a.isFinishing());
			assertNull(shadowOf(a).getNextStartedActivity());

			back(a);
			ShadowDialog.getLatestDialog().findViewById(R.id.b1).performClick();
			assertEquals(GameActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
			assertTrue(a.isFinishing());
		}
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity>[] levels() 
	{
		// Java cannot create a generic array, so a raw array is built and the unchecked warning is
		// silenced.
		return new Class[] { EasyPlayActivity.class, MediumPlayActivity.class, HardPlayActivity.class };
	}
}
