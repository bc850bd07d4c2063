/*
 * Runs a dots-and-boxes match between the touch user (player 1) and a computer opponent (player 2)
 * on a grid of nodes sized from GameApplication settings. onCreate computes node positions into
 * points, builds one label TextView per cell and the availability table pathMatrix, then stacks
 * DrawView, the labels, an optional hint image and the score layout. Each finished drag in onTouch
 * is snapped to a node pair, checked by isValidLine and against mLines, recorded as side flags on
 * PointContains through setDirection, and scored by isBoxFormed; when the user closes no cell, the
 * opponent's loop picks lines from pathMatrix with help from isBoxFormed and canBoxBeFormed.
 * points, pathMatrix, the line and path lists and the counters are shared state that every move
 * changes, and setDirection must run before isBoxFormed because the cell test reads those flags.
 * The game ends when totalCounter reaches totalBoxes, after which a result dialog offers replay or
 * quit.
 */
package com.mitanex.boxme2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gpgpt.brpwm212628.AdListener;
import com.gpgpt.brpwm212628.AdView;

import java.util.ArrayList;
import java.util.Random;

/**
 * Acts as the touch listener for drawView, so onTouch below receives every gesture on the board.
 */
public class HardPlayActivity extends Activity implements View.OnTouchListener {
	/**
	 * Single Paint shared by DrawView for the nodes, the live stroke and every finished line;
	 * onDraw resets its color and width after each pass.
	 */
	private Paint paint;

	private DrawView drawView;

	/**
	 * textViews[i][j] labels the cell whose top-left node is points[i][j] and shows the owner's
	 * name once that cell is claimed.
	 */
	private TextView[][] textViews;

	private String player1, player2;

	private TextView levelText, youScoreText, botScoreText;

	/**
	 * Last touch position; ACTION_MOVE uses it as the quadratic control point and then moves it
	 * forward.
	 */
	private float x, y;
	/**
	 * Freehand stroke of the current drag, reset once the drag ends whether or not it matched a
	 * line.
	 */
	private Path mPath;
	/**
	 * Edge availability indexed by node number (row * MAXCOLUMN + column) on both axes: true means
	 * the two nodes are adjacent and no line joins them yet. Both [a][b] and [b][a] are cleared
	 * whenever a line is taken.
	 */
	private boolean[][] pathMatrix;
	/**
	 * start and end hold node numbers from isLinePointNearToPointsArray, or -1 when the touch
	 * missed every node. The parity of lineCounter picks whose line is recorded, totalCounter
	 * counts claimed cells, and the two player counts are cells won by the user and by the
	 * opponent.
	 */
	private int MAXROW = 5, MAXCOLUMN = 5, start = -1, end = -1, width, height,
			player = 0, lineCounter = 0, totalCounter = 0, playerOneCount = 0,
			playerTwoCount = 0, totalBoxes;
	/**
	 * xInterDist is the vertical step between node rows and yInterDist the horizontal step between
	 * node columns.
	 */
	private float xInterDist, yInterDist;
	/**
	 * Pixel margins held back from the board; half of each is the offset of the first node from
	 * the top and left edges.
	 */
	private int reminderH, reminderW;
	/**
	 * Per-node pixel position plus four side flags (up, down, left, right) that setDirection
	 * raises to 1 for each drawn line touching the node.
	 */
	private PointContains[][] points;
	/**
	 * Set to 1 after a win is written through dbh, so the record is stored at most once per game.
	 */
	private int putInDB = 0;
	private DataBaseHandler dbh;
	/**
	 * Read from getSoundOn; when true, claimed cell labels pulse with an endless fade.
	 */
	private boolean animation;
	private Animation fadeInOut;
	private ImageView iview;

	/**
	 * Set when a random pass of the opponent's turn took a line, which skips the later fallback
	 * passes.
	 */
	private boolean drawnAtleastOnce = false;
	/**
	 * Chosen per opponent move at random; true scans pathMatrix from the last entry backward
	 * instead of from the first forward.
	 */
	private boolean startFromBottom = false;
	private static final boolean GESTURE_RENDERING_ANTIALIAS = true;
	private static final boolean DITHER_FLAG = true;
	/**
	 * These starting values are replaced on the first ACTION_MOVE.
	 */
	private float newx = 100f;
	private float newy = 100f;

	/**
	 * Replaced in onCreate by a width chosen from the grid size.
	 */
	private float mStrokeWidth = 8f;
	private int mStrokeColor = Color.BLACK;
	/**
	 * Straight segments for every line on the board; onDraw repaints all of them on each pass.
	 */
	private ArrayList<Path> mPaths = new ArrayList<Path>();
	/**
	 * Drawn lines as node coordinate pairs; onTouch compares each new user line against it in both
	 * orientations to reject repeats.
	 */
	private ArrayList<Line> mLines = new ArrayList<Line>();
	private ArrayList<Box> boxes = new ArrayList<Box>();
	/**
	 * Cells already scored, with pixel corners and owner; isBoxFormed checks it so a cell is never
	 * scored twice, and onTouch repaints labels from it.
	 */
	private ArrayList<ClaimedBox> claimedBoxes = new ArrayList<ClaimedBox>();
	/**
	 * Blocks the back-key exit dialog once the result dialog is on its way.
	 */
	private boolean isGameOver = false;

	/**
	 * Listener attached in onCreate to the view found by R.id.myAdView; every callback is empty,
	 * so its events change nothing in the game.
	 */
	AdListener.BannerAdListener adlistener = new AdListener.BannerAdListener() {
		@Override
		public void onErrorListener(String s) {
		}

		@Override
		public void onCloseListener() {
		}

		@Override
		public void onAdExpandedListner() {
		}

		@Override
		public void noAdAvailableListener() {
		}

		@Override
		public void onAdLoadedListener() {
		}

		@Override
		public void onAdLoadingListener() {
		}

		@Override
		public void onAdClickListener() {
		}
	};

	/**
	 * Everything here must run before the first touch: points, textViews and pathMatrix are sized
	 * from MAXROW and MAXCOLUMN, and onTouch indexes them directly.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		Bundle extra = intent.getExtras();
		// Replay is 1 when the result dialog restarts the game and 0 otherwise; only 0 shows the
		// gesture hint image below.
		int replay = extra.getInt("Replay", 0);

		dbh = new DataBaseHandler(this);
		// Forces landscape; the board layout below is computed from the display size read next.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		width = getWidth(this);
		height = getHeight(this);
		// On a 1280 x 720 display reminderH is 288 and reminderW is 256.
		reminderH = (int) (0.4 * height);
		reminderW = (int) (0.2 * width);
		animation = ((GameApplication) getApplication()).getSoundOn();
		player1 = ((GameApplication) getApplication()).getUserName();
		player2 = ((GameApplication) getApplication()).getBotName();

		// Empty names fall back to fixed labels, which then appear in the score bar, the cell
		// labels and the win record.
		if (player1.equals(""))
			player1 = "User";
		if (player2.equals(""))
			player2 = "Bot";

		MAXROW = ((GameApplication) getApplication()).getRow();
		MAXCOLUMN = ((GameApplication) getApplication()).getColumn();

		// A stored size of 0 means none was chosen; both axes then default to 5, giving a 5 x 5
		// node grid.
		if (MAXROW == 0) {
			MAXROW = 5;
		}
		if (MAXCOLUMN == 0) {
			MAXCOLUMN = 5;
		}

		if (MAXROW == 0 || MAXCOLUMN == 0)
			totalBoxes = 16;
		else {
			// Cells are the gaps between nodes: a 5 x 5 node grid gives 4 * 4 = 16 cells, and the
			// game ends when totalCounter reaches this value.
			totalBoxes = (MAXROW - 1) * (MAXCOLUMN - 1);
		}

		// Denser grids get thinner strokes: 8 nodes on either axis gives 5 px, 7 gives 6, 6 gives
		// 7, anything else 8.
		if (MAXROW == 8 || MAXCOLUMN == 8) {
			mStrokeWidth = 5f;
		} else if (MAXROW == 7 || MAXCOLUMN == 7) {
			mStrokeWidth = 6f;
		} else if (MAXROW == 6 || MAXCOLUMN == 6) {
			mStrokeWidth = 7f;
		} else {
			mStrokeWidth = 8f;
		}

		// Continuing the 1280 x 720, 5 x 5 example: xInterDist = (720 - 288 / 1.45) / 4 ≈ 130.3,
		// and yInterDist = (1280 - 256) / 4 = 256, computed in integer division before the float
		// store.
		xInterDist = (height - (reminderH / 1.45f)) / (MAXCOLUMN - 1);
		yInterDist = (width - reminderW) / (MAXROW - 1);

		/** Initializing */
		points = new PointContains[MAXROW][MAXCOLUMN];

		// Holds the cell labels, each placed by margins at its cell's pixel position.
		RelativeLayout relativeLayout = new RelativeLayout(this);
		RelativeLayout.LayoutParams rootLayoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		relativeLayout.setLayoutParams(rootLayoutParams);

		RelativeLayout.LayoutParams[][] textLayoutParams = new RelativeLayout.LayoutParams[MAXROW - 1][MAXCOLUMN - 1];
		textViews = new TextView[MAXROW - 1][MAXCOLUMN - 1];
		points = new PointContains[MAXROW][MAXCOLUMN];

		// Node (i, j) sits at x = j * yInterDist + reminderW / 2 and y = i * xInterDist +
		// reminderH / 2; in the example node (1, 2) lands at (640, about 274.3). These positions
		// feed drawing, hit testing and claimed-cell corners alike.
		for (int i = 0; i < MAXROW; i++) {
			for (int j = 0; j < MAXCOLUMN; j++) {
				points[i][j] = new PointContains();
				points[i][j].setXY(j * yInterDist + reminderW / 2, i
						* xInterDist + reminderH / 2);
			}
		}

		for (int i = 0; i < (MAXROW - 1); i++) {
			for (int j = 0; j < (MAXCOLUMN - 1); j++) {
				textViews[i][j] = new TextView(HardPlayActivity.this);

				// Each label spans from its cell's top-left node to its bottom-right node, so
				// centered text lands in the middle of the cell.
				textLayoutParams[i][j] = new RelativeLayout.LayoutParams(
						(int) (points[i + 1][j + 1].getX() - points[i][j]
								.getX()),
						(int) (points[i + 1][j + 1].getY() - points[i][j]
								.getY()));

				textLayoutParams[i][j].leftMargin = (int) points[i][j].getX();
				textLayoutParams[i][j].topMargin = (int) points[i][j].getY();

				textViews[i][j].setLayoutParams(textLayoutParams[i][j]);
				textViews[i][j].setGravity(Gravity.CENTER_HORIZONTAL
						| Gravity.CENTER_VERTICAL);

				// Smaller grids get larger label text: 3 or 4 rows use 24 sp, 5 or 6 use 20 sp,
				// otherwise 16 sp.
				int textSize = 16;
				if (MAXROW == 3 || MAXROW == 4) {
					textSize = 24;
				} else if (MAXROW == 5 || MAXROW == 6) {
					textSize = 20;
				} else if (MAXROW == 7 || MAXROW == 8) {
					textSize = 16;
				}

				textViews[i][j].setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
				textViews[i][j].setTextColor(Color.RED);
				relativeLayout.addView(textViews[i][j]);
			}
		}

		// Side length is MAXROW * MAXROW by MAXCOLUMN * MAXCOLUMN; for 5 x 5 that is 25 x 25, one
		// row and one column per node.
		pathMatrix = new boolean[MAXROW * MAXROW][MAXCOLUMN * MAXCOLUMN];

		paint = new Paint();
		mPath = new Path();
		drawView = new DrawView(this);

		drawView.setBackgroundResource(R.drawable.gamepage);

		// Full-screen overlay sized to the display that holds the hint image.
		RelativeLayout rlayout = new RelativeLayout(this);

		RelativeLayout.LayoutParams rlayoutParams = new RelativeLayout.LayoutParams(
				width, height);
		rlayout.setLayoutParams(rlayoutParams);

		// The hint image is shown only on a fresh start, not after a replay.
		if (replay == 0) {
			iview = new ImageView(HardPlayActivity.this);
			iview.setBackgroundResource(R.drawable.mobile);

			RelativeLayout.LayoutParams iviewLayoutParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			iviewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

			iview.setLayoutParams(iviewLayoutParams);
			fadeInOut = AnimationUtils
					.loadAnimation(this, R.anim.fadeinout);
			// Repeats the fade five more times unless a touch or the back key stops it first.
			fadeInOut.setRepeatCount(5);
			iview.setAnimation(fadeInOut);
			iview.startAnimation(fadeInOut);

			rlayout.addView(iview);

			fadeInOut.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// Hides the hint after its last repeat so it no longer covers the board.
					iview.setVisibility(View.INVISIBLE);
				}
			});
			// Any touch on the overlay dismisses the hint; returning false leaves the event
			// unconsumed.
			rlayout.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					iview.clearAnimation();
					iview.setVisibility(View.INVISIBLE);
					return false;
				}
			});
		}

		// Must follow the allocation of pathMatrix; it marks every orthogonally adjacent node pair
		// as available.
		initializePathMatrix();

		paint.setAntiAlias(GESTURE_RENDERING_ANTIALIAS);
		// Overrides the blue set in the DrawView constructor, so nodes and lines draw in
		// mStrokeColor.
		paint.setColor(mStrokeColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(mStrokeWidth);
		paint.setDither(DITHER_FLAG);

		drawView.setOnTouchListener(this);
		mPath.reset();
		RelativeLayout rl = new RelativeLayout(this);

		// Child order sets stacking: the board first, then the cell labels, then the hint overlay,
		// then the score layout on top.
		rl.addView(drawView);
		rl.addView(relativeLayout);
		rl.addView(rlayout);
		View scoreLayout = getLayoutInflater().inflate(R.layout.score_game,
				null);
		scoreLayout.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		rl.addView(scoreLayout);
		setContentView(rl);

		// Looked up only after setContentView, since these views come from the inflated score_game
		// layout.
		AdView adView = (AdView) findViewById(R.id.myAdView);
		adView.setAdListener(adlistener);

		levelText = (TextView) findViewById(R.id.level);
		youScoreText = (TextView) findViewById(R.id.yourscore);
		botScoreText = (TextView) findViewById(R.id.botscore);
		levelText.setText("Level: Hard");
		// Scores start at 000 to match the three-digit text isBoxFormed writes for counts below
		// 10.
		youScoreText.setText(player1 + ": 000");
		botScoreText.setText(player2 + ": 000");
	}

	/**
	 * Cell stored by grid indices of its top-left node (topUpX, topUpY) and bottom-right node;
	 * didNewBoxForm fills them as row then column.
	 */
	public class Box {
		public int topUpX, topUpY, bottomDownX, bottomDownY;

		public Box(int x1, int y1, int x2, int y2) {
			topUpX = x1;
			topUpY = y1;
			bottomDownX = x2;
			bottomDownY = y2;
		}
	}

	/**
	 * Scored cell stored by pixel corners taken from points, plus owner 1 (user) or 2 (opponent);
	 * elsewhere two instances count as the same cell only by exact float comparison of all four
	 * corners.
	 */
	public class ClaimedBox {
		public float topUpX, topUpY, bottomDownX, bottomDownY;
		public int player;

		public ClaimedBox(float x1, float y1, float x2, float y2, int player) {
			this.topUpX = x1;
			this.topUpY = y1;
			this.bottomDownX = x2;
			this.bottomDownY = y2;
			this.player = player;
		}
	}

	/**
	 * Drawn edge as (row, column) of both endpoints; the order follows the drag or scan direction,
	 * so comparisons must try both orientations.
	 */
	public class Line {
		public int x1, y1, x2, y2;

		public Line(int x1, int y1, int x2, int y2) {
			this.x1 = x1;
			this.y1 = y1;
			this.x2 = x2;
			this.y2 = y2;
		}
	}

	/**
	 * Renders the nodes and lines from the activity's shared fields and keeps no board state of
	 * its own.
	 */
	class DrawView extends View {
		float x1, y1, newx1, newy1;

		public DrawView(Context context) {
			super(context);
			paint.setColor(Color.BLUE);
		}

		public void setNewParams(float x, float y, float newx, float newy) {
			x1 = x;
			y1 = y;
			newx1 = newx;
			newy1 = newy;
		}

		@Override
		public void onDraw(Canvas canvas) {
			super.onDraw(canvas);

			int i, j;

			for (i = 0; i < MAXROW; i++) {
				for (j = 0; j < MAXCOLUMN; j++) {

					// Sides leading off the grid are marked -1 on every pass; the cell and
					// third-side checks compare against 1, so these read as undrawn.
					if (i == 0) {
						points[i][j].setUp(-1);
					}

					if (j == 0) {
						points[i][j].setLeft(-1);
					}

					if (i == (MAXROW - 1)) {
						points[i][j].setDown(-1);
					}

					if (j == (MAXCOLUMN - 1)) {
						points[i][j].setRight(-1);
					}

					// Radius-5 outline at the same position setXY gave the node in onCreate.
					canvas.drawCircle(j * yInterDist + reminderW / 2, i
							* xInterDist + reminderH / 2, 5, paint);
				}
			}
			// The live freehand stroke is drawn first, then every committed straight line.
			canvas.drawPath(mPath, paint);

			for (Path path : mPaths)
				canvas.drawPath(path, paint);

			// Resets the shared paint to the board's color and stroke width for the next pass.
			paint.setColor(mStrokeColor);
			paint.setStrokeWidth(mStrokeWidth);
		}
	}

	/**
	 * Returning true for every action keeps MOVE and UP events arriving after DOWN; the whole
	 * move, including the opponent's reply, runs inside the UP case.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			x = event.getX();
			y = event.getY();

			// Snap radius is 60% of the smaller node spacing: in the 1280 x 720 example min(130.3,
			// 256) * 0.6 ≈ 78 px. start is -1 if the press is farther than that from every node.
			start = isLinePointNearToPointsArray(x, y,
					(xInterDist < yInterDist ? xInterDist : yInterDist) * 0.60f);

			// The freehand stroke begins even when no node is near; the UP case decides whether it
			// counts.
			mPath.moveTo(x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			newx = event.getX();
			newy = event.getY();

			// Curves to the midpoint between the previous and current touch, with the previous
			// point as control, which smooths the finger trace.
			float xx = ((newx + x) / 2), yy = ((newy + y) / 2);
			mPath.quadTo(x, y, xx, yy);

			drawView.setNewParams(x, y, newx, newy);
			drawView.invalidate();

			// The end of this step becomes the start of the next curve segment.
			x = newx;
			y = newy;

			break;
		case MotionEvent.ACTION_UP:
			float lastX = event.getX(), lastY = event.getY();
			// The hit test uses the lift-off point, not the last MOVE point.
			end = isLinePointNearToPointsArray(
					lastX,
					lastY,
					(xInterDist < yInterDist ? xInterDist : yInterDist) * 0.60f);

			// A line counts only if both ends snapped to different, orthogonally adjacent nodes;
			// otherwise the stroke is dropped in the outer else.
			if (isValidLine(start, end)) {
				mPath.reset();

				// Node numbers are decoded back to row and column; on a 5 x 5 grid number 13 gives
				// row 2, column 3.
				int i1 = start / MAXROW, j1 = start % MAXCOLUMN;
				int i2 = end / MAXROW, j2 = end % MAXCOLUMN;

				float xx1 = points[i1][j1].getX();
				float yy1 = points[i1][j1].getY();
				float xx2 = points[i2][j2].getX();
				float yy2 = points[i2][j2].getY();

				// A straight segment between the two node centres replaces the freehand stroke.
				Path path = new Path();
				path.moveTo(xx1, yy1);
				path.lineTo(xx2, yy2);

				// Built in drag order, so a right-to-left stroke stores the right node first.
				Line line = new Line(i1, j1, i2, j2);
				int direction = direction(i1, j1, i2, j2);
				// Edge flags go up before the repeat check; for a line already on the board the
				// flags are already 1, so nothing changes.
				setDirection(i1, j1, i2, j2, direction);

				boolean isNotPresentAlready = true;

				// Matches either orientation, since the same edge can be stored from either end.
				for (Line p : mLines) {
					if ((p.x1 == line.x1 && p.y1 == line.y1
							&& p.x2 == line.x2 && p.y2 == line.y2)
							|| (p.x1 == line.x2 && p.y1 == line.y2
									&& p.x2 == line.x1 && p.y2 == line.y1)) {
						isNotPresentAlready = false;
						break;
					}
				}

				if (isNotPresentAlready) {

					// lineCounter is even whenever the user moves, so the user's line is recorded
					// as player 1; the increment makes it odd for the opponent's turn.
					player = (lineCounter % 2) == 0 ? 1 : 2;

					lineCounter++;

					// Both halves of the symmetric entry are cleared so the opponent's scan, which
					// visits both orders, can no longer pick this edge.
					pathMatrix[i1 * MAXROW + j1][i2 * MAXROW + j2] = false;
					pathMatrix[i2 * MAXROW + j2][i1 * MAXROW + j1] = false;

					// Scores any cells this line closes for the user; when it closes none the
					// opponent moves, otherwise the else branch keeps the turn with the user.
					if (!isBoxFormed(i1, j1, i2, j2, player, false)) {
						mLines.add(line);
						mPaths.add(path);
						drawView.invalidate();

						// Reset once per user move; the opponent's fallback passes run only while
						// it is false.
						drawnAtleastOnce = false;
						// One Random per user move drives both the scan direction and the random
						// passes.
						Random rdm = new Random();
						int repeatFor = 0;
						int newi1, newi2, newj1, newj2;

						// Bot's turn: take a line that completes a box if one
						// exists, otherwise pick a line at random, preferring
						// one that does not leave a box open. Repeats while the
						// bot keeps completing boxes.
						do {
							newi1 = -1;
							newi2 = -1;
							newj1 = -1;
							newj2 = -1;
							int forFlag = 0;
							int m, n;

							// First pass tries each available edge in order: its flags go up
							// tentatively, isBoxFormed in suggest mode tests whether it closes a
							// cell, and a closing edge is kept. Each edge is visited twice, as
							// [m][n] and [n][m].
							for (m = 0; m < MAXROW * MAXROW; m++) {
								for (n = 0; n < MAXCOLUMN * MAXCOLUMN; n++) {
									if (pathMatrix[m][n]) {
										// Entry m decodes to node (m / MAXROW, m % MAXROW); on a 5
										// x 5 grid entry 7 is node (1, 2).
										newi1 = m / MAXROW;
										newj1 = m % MAXROW;
										newi2 = n / MAXROW;
										newj2 = n % MAXROW;

										int newdirection = direction(newi1,
												newj1, newi2, newj2);
										setDirection(newi1, newj1, newi2,
												newj2, newdirection);

										if (isBoxFormed(newi1, newj1, newi2,
												newj2, 2, true)) {
											// The kept edge's flags stay raised; it is drawn and
											// scored after the scan.
											pathMatrix[m][n] = false;
											pathMatrix[n][m] = false;
											mLines.add(new Line(newi1, newj1,
													newi2, newj2));
											forFlag = 1;
											repeatFor = 0;
											break;
										}
										// Records that an available edge was seen that closes no
										// cell, which sends control to the random passes.
										repeatFor = 1;

										int newdirection1 = direction(newi1,
												newj1, newi2, newj2);
										// Lowers the tentative flags so a rejected edge leaves the
										// board unchanged.
										resetDirection(newi1, newj1, newi2,
												newj2, newdirection1);
									}
								}
								if (forFlag == 1)
									break;
							}

							if (repeatFor == 1) {
								// Coin flip for scan direction: nextInt(77) % 2 is odd for 38 of
								// the 77 possible values.
								startFromBottom = rdm.nextInt(77) % 2 != 0;

								if (!startFromBottom) {
									// Random pass 1: each available entry is tried with chance
									// 15/100 (random % 7 == 0 for 0, 7, ..., 98) and taken only if
									// canBoxBeFormed says it gives no neighbouring cell its third
									// side.
									for (m = 0; m < MAXROW * MAXROW; m++) {
										for (n = 0; n < MAXCOLUMN * MAXCOLUMN; n++) {
											int random = rdm.nextInt(100);
											if (pathMatrix[m][n]
													&& random % 7 == 0) {
												newi1 = m / MAXROW;
												newj1 = m % MAXROW;
												newi2 = n / MAXROW;
												newj2 = n % MAXROW;
												if (!canBoxBeFormed(newi1,
														newj1, newi2, newj2)) {
													pathMatrix[m][n] = false;
													pathMatrix[n][m] = false;
													mLines.add(new Line(
															newi1, newj1,
															newi2, newj2));
													forFlag = 1;
													repeatFor = 0;
													drawnAtleastOnce = true;
													break;
												}
											}
										}
										if (forFlag == 1)
											break;
									}

									// Random pass 2, reached only if pass 1 took nothing: any
									// available entry with chance 12/100 (random % 9 == 0 for 0,
									// 9, ..., 99), even one that hands a cell to the user.
									if (!drawnAtleastOnce) {
										for (m = 0; m < MAXROW * MAXROW; m++) {
											for (n = 0; n < MAXCOLUMN
													* MAXCOLUMN; n++) {
												int random = rdm.nextInt(100);
												if (pathMatrix[m][n]
														&& random % 9 == 0) {
													newi1 = m / MAXROW;
													newj1 = m % MAXROW;
													newi2 = n / MAXROW;
													newj2 = n % MAXROW;
													pathMatrix[m][n] = false;
													pathMatrix[n][m] = false;
													mLines.add(new Line(
															newi1, newj1,
															newi2, newj2));
													forFlag = 1;
													repeatFor = 0;
													drawnAtleastOnce = true;
													break;
												}
											}
											if (forFlag == 1)
												break;
										}
									}

									// Last resort: the first available entry in scan order, so a
									// line is taken whenever one remains.
									if (!drawnAtleastOnce) {
										forFlag = 0;
										for (m = 0; m < MAXROW * MAXROW; m++) {
											for (n = 0; n < MAXCOLUMN
													* MAXCOLUMN; n++) {
												if (pathMatrix[m][n]) {
													newi1 = m / MAXROW;
													newj1 = m % MAXROW;
													newi2 = n / MAXROW;
													newj2 = n % MAXROW;
													pathMatrix[m][n] = false;
													pathMatrix[n][m] = false;
													mLines.add(new Line(
															newi1, newj1,
															newi2, newj2));
													forFlag = 1;
													repeatFor = 0;
													break;
												}
											}
											if (forFlag == 1)
												break;
										}
									}
								} else {
									// Mirror of the three passes above, scanning from the last
									// entry backward.
									for (m = MAXROW * MAXROW - 1; m >= 0; m--) {
										for (n = MAXCOLUMN * MAXCOLUMN - 1; n >= 0; n--) {
											int random = rdm.nextInt(100);
											if (pathMatrix[m][n]
													&& random % 7 == 0) {
												newi1 = m / MAXROW;
												newj1 = m % MAXROW;
												newi2 = n / MAXROW;
												newj2 = n % MAXROW;
												if (!canBoxBeFormed(newi1,
														newj1, newi2, newj2)) {
													pathMatrix[m][n] = false;
													pathMatrix[n][m] = false;
													mLines.add(new Line(
															newi1, newj1,
															newi2, newj2));
													forFlag = 1;
													repeatFor = 0;
													drawnAtleastOnce = true;
													break;
												}
											}
										}
										if (forFlag == 1)
											break;
									}

									if (!drawnAtleastOnce) {
										for (m = MAXROW * MAXROW - 1; m >= 0; m--) {
											for (n = MAXCOLUMN * MAXCOLUMN - 1; n >= 0; n--) {
												int random = rdm.nextInt(100);
												if (pathMatrix[m][n]
														&& random % 9 == 0) {
													newi1 = m / MAXROW;
													newj1 = m % MAXROW;
													newi2 = n / MAXROW;
													newj2 = n % MAXROW;
													pathMatrix[m][n] = false;
													pathMatrix[n][m] = false;
													mLines.add(new Line(
															newi1, newj1,
															newi2, newj2));
													forFlag = 1;
													repeatFor = 0;
													drawnAtleastOnce = true;
													break;
												}
											}
											if (forFlag == 1)
												break;
										}
									}

									if (!drawnAtleastOnce) {
										forFlag = 0;
										for (m = MAXROW * MAXROW - 1; m >= 0; m--) {
											for (n = MAXCOLUMN * MAXCOLUMN - 1; n >= 0; n--) {
												if (pathMatrix[m][n]) {
													newi1 = m / MAXROW;
													newj1 = m % MAXROW;
													newi2 = n / MAXROW;
													newj2 = n % MAXROW;
													pathMatrix[m][n] = false;
													pathMatrix[n][m] = false;
													mLines.add(new Line(
															newi1, newj1,
															newi2, newj2));
													forFlag = 1;
													repeatFor = 0;
													break;
												}
											}
											if (forFlag == 1)
												break;
										}
									}
								}
							}

							// The indices stay -1 when no edge was taken, for example when
							// pathMatrix has no true entry left; then nothing is drawn and the
							// loop condition is false.
							if (newi1 != -1 && newj1 != -1 && newi2 != -1
									&& newj2 != -1) {
								float newxx1 = points[newi1][newj1].getX();
								float newyy1 = points[newi1][newj1].getY();
								float newxx2 = points[newi2][newj2].getX();
								float newyy2 = points[newi2][newj2].getY();

								int newdirection = direction(newi1, newj1,
										newi2, newj2);
								// For a first-pass pick the flags are already set; for random
								// picks this is where they go up.
								setDirection(newi1, newj1, newi2, newj2,
										newdirection);

								Path newpath = new Path();
								newpath.moveTo(newxx1, newyy1);
								newpath.lineTo(newxx2, newyy2);
								mPaths.add(newpath);

								// The opponent's line advances the parity, e.g. 1 becomes 2, so
								// player reads 1 here; the while test uses it only in suggest
								// mode, which returns before player matters.
								lineCounter++;
								player = (lineCounter % 2) == 0 ? 1 : 2;

								// Scores closed cells for the opponent (player 2) and steps
								// lineCounter back so the next opponent line lands on the same
								// parity; the do-while then repeats, because this edge still
								// closes a cell in suggest mode.
								if (isBoxFormed(newi1, newj1, newi2, newj2, 2,
										false)) {
									lineCounter--;
								}
								drawView.invalidate();
							}
						} while (isBoxFormed(newi1, newj1, newi2, newj2,
								player, true));
					} else {
						// Undoes the increment above so the user, having closed a cell, moves
						// again as player 1.
						--lineCounter;

						mLines.add(line);
						mPaths.add(path);
						drawView.invalidate();
					}
					mLines.add(line);
					mPaths.add(path);
					drawView.invalidate();
					// Repaints every owned cell each time, not just new ones. The label is found
					// by matching the box's top-left pixel corner against the nodes; exact float
					// equality holds because ClaimedBox copies its corners from the same points.
					for (ClaimedBox b : claimedBoxes) {
						int ii, jj;
						// Fallback indices, replaced by the search below whenever a node matches
						// the stored corner.
						ii = (int) (b.topUpY / xInterDist - reminderH / 2);
						jj = (int) (b.topUpX / yInterDist - reminderW / 2);
						int brk = 0;
						for (int k = 0; k < MAXROW; k++) {
							for (int l = 0; l < MAXCOLUMN; l++) {
								if (points[k][l].getX() == b.topUpX
										&& points[k][l].getY() == b.topUpY) {
									brk = 1;
									ii = k;
									jj = l;
									break;
								}
							}
							if (brk == 1) {
								break;
							}
						}

						// Owner 1 is labeled in blue with the user's name, any other owner in red
						// with the opponent's name.
						if (b.player == 1) {
							textViews[ii][jj].setTextColor(Color.BLUE);
							textViews[ii][jj].setText(player1);
						} else {
							textViews[ii][jj].setTextColor(Color.RED);
							textViews[ii][jj].setText(player2);
						}

						// Runs for every claimed label on each accepted line, so earlier labels
						// restart their fade too.
						if (animation) {
							AnimationSet set = new AnimationSet(true);
							Animation animations = new AlphaAnimation(0.2f,
									1.0f);
							// Fades from 20% to full opacity over 2 s after a 0.3 s delay.
							animations.setDuration(2000);
							animations.setStartOffset(300);
							// An infinite repeat count loops the fade without end; the loops are
							// cleared only when every box is taken.
							animations.setRepeatCount(Animation.INFINITE);
							set.addAnimation(animations);
							textViews[ii][jj].startAnimation(set);
						}
					}

					// Checked after the opponent's reply as well, so a cell closed by either side
					// can end the game on this touch.
					if (totalCounter == totalBoxes) {
						for (int cntri = 0; cntri < MAXROW - 1; cntri++) {
							for (int cntrj = 0; cntrj < MAXCOLUMN - 1; cntrj++) {
								// Stops each endless label fade so the board is still when the
								// result dialog appears.
								try {
									textViews[cntri][cntrj].clearAnimation();
								} catch (Exception ex) {
								}
							}
						}
						// Only a user win is written, with player1 and a score of playerOneCount *
						// 10, e.g. 9 cells store 90; putInDB limits it to one write.
						if (putInDB == 0) {
							if (playerOneCount > playerTwoCount) {

								Foundation fd = new Foundation(0, player1,
										null, 0, 0, null, 0,
										playerOneCount * 10);
								dbh.addFoundation(fd);
								putInDB = 1;
							}
						}

						isGameOver = true;

						// Delays the result dialog by 400 ms; the 100 ms ticks do nothing.
						new CountDownTimer(400, 100) {
							public void onTick(long millisUntilFinished) {
							}

							public void onFinish() {
								showDelayedGameOverDialog();
							}
						}.start();

					}

				} else {
					// Repeated line: the freehand stroke was already reset, so the redraw just
					// removes it and no turn passes.
					drawView.invalidate();
				}
			} else {
				// Missed node or non-adjacent pair: the stroke is discarded and no turn passes.
				mPath.reset();
				drawView.invalidate();
			}
			break;
		}
		return true;
	}

	/**
	 * Walks nodes (i, j) and (k, l) in the same row-major order, so row and column equal i *
	 * MAXCOLUMN + j and k * MAXCOLUMN + l. An entry is true only when the nodes share a row and
	 * differ by one column, or share a column and differ by one row; on 5 x 5, node 7 at (1, 2) is
	 * joined to 2, 6, 8 and 12.
	 */
	private void initializePathMatrix() {
		int i, j, k, l, row = 0, column = 0;

		for (i = 0; i < MAXROW; i++) {
			for (j = 0; j < MAXCOLUMN; j++) {
				for (k = 0; k < MAXROW; k++) {
					for (l = 0; l < MAXCOLUMN; l++) {
						if ((i == k && ((j == l + 1) || (j == l - 1)))
								|| (j == l && ((i == k + 1) || (i == k - 1))))
							pathMatrix[row][column] = true;
						else
							pathMatrix[row][column] = false;
						column++;
					}
				}
				column = 0;
				row++;
			}
		}
	}

	/**
	 * Returns the row-major index (i * MAXCOLUMN + j) of the first node closer than radius to
	 * (x, y), or -1 when none is.
	 */
	private int isLinePointNearToPointsArray(float x, float y, float radius) {
		// Scans in row-major order, so when the radius covers two nodes the one with the lower
		// number wins.
		int i = 0, j = 0, counter = 0;

		for (i = 0; i < MAXROW; i++) {
			for (j = 0; j < MAXCOLUMN; j++) {
				float rad = ((points[i][j].getX() - x) * (points[i][j].getX() - x))
						+ ((points[i][j].getY() - y) * (points[i][j].getY() - y));

				// Euclidean distance compared with a strict less-than, so a touch exactly at the
				// radius misses.
				if ((float) Math.sqrt(rad) < radius) {
					return counter;
				}
				++counter;
			}
		}
		return -1;
	}

	/**
	 * Rejects identical ends and misses (-1), then accepts only orthogonal neighbours: same row
	 * with columns one apart, or same column with rows one apart. On 5 x 5, 7 to 8 passes while 7
	 * to 13 (diagonal) fails. Whether the line already exists is checked by the caller.
	 */
	private boolean isValidLine(int start, int end) {

		if (start == end || start == -1 || end == -1)
			return false;

		int i1 = start / MAXROW, j1 = start % MAXCOLUMN;
		int i2 = end / MAXROW, j2 = end % MAXCOLUMN;

		if ((i1 != i2 || (j1 != (j2 + 1) && (j1 != (j2 - 1))))
				&& (j1 != j2 || (i1 != (i2 + 1) && i1 != i2 - 1))) {
			return false;
		}
		return true;
	}

	/**
	 * Codes the step from the first node to the second: 0 up (row decreases), 1 down, 2 left
	 * (column decreases), 3 right, and -1 for anything else, which setDirection and resetDirection
	 * ignore.
	 */
	private int direction(int i1, int j1, int i2, int j2) {
		if (i1 == i2 && j1 == j2 + 1)
			return 2;
		if (i1 == i2 && j1 == j2 - 1)
			return 3;
		if (j1 == j2 && i1 == i2 + 1)
			return 0;
		if (j1 == j2 && i1 == i2 - 1)
			return 1;

		return -1;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Repaints the board on return to the foreground.
	 */
	@Override
	public void onResume() {
		super.onResume();
		drawView.invalidate();
	}

	@Override
	public void onStart() {
		super.onStart();
		drawView.invalidate();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Tests every cell with the same four-flag rule as isBoxFormed (right and down on its top-left
	 * node, left and up on its bottom-right node) and appends each complete cell to boxes as grid
	 * indices.
	 */
	public void didNewBoxForm() {
		for (int i = 0; i < MAXROW - 1; i++)
			for (int j = 0; j < MAXCOLUMN - 1; j++) {
				if (points[i][j].getRight() == 1
						&& points[i][j].getDown() == 1
						&& points[i + 1][j + 1].getLeft() == 1
						&& points[i + 1][j + 1].getUp() == 1) {
					Box box = new Box(i, j, i + 1, j + 1);
					if (!boxes.contains(box))
						boxes.add(box);
				}
			}
	}

	/**
	 * Checks the one or two cells beside edge (i1, j1)-(i2, j2), whose flags must already be set.
	 * With suggest true it returns true at the first complete cell and records nothing. Otherwise
	 * every complete cell not yet in claimedBoxes is added for player and bumps that player's
	 * count, score text and totalCounter, so one edge can score two cells. Negative indices give
	 * false.
	 */
	public boolean isBoxFormed(int i1, int j1, int i2, int j2, int player,
			boolean suggest) {

		boolean val = false;

		if (i1 < 0 || j1 < 0 || i2 < 0 || j2 < 0) {
			return false;
		}

		// Horizontal edge: the cell above is checked when row i1 - 1 exists, and the cell below
		// when row i1 + 1 exists.
		if (i1 == i2) {

			if ((i1 - 1) >= 0) {
				// The left endpoint is j1 here and j2 in the else, so the same cell is found
				// whichever end the line started from.
				if (j1 < j2) {
					if (points[i1 - 1][j1].getDown() == 1
							&& points[i1 - 1][j1].getRight() == 1
							&& points[i1][j2].getLeft() == 1
							&& points[i1][j2].getUp() == 1) {

						float x1, y1, x2, y2;
						x1 = points[i1 - 1][j1].getX();
						y1 = points[i1 - 1][j1].getY();
						x2 = points[i1][j2].getX();
						y2 = points[i1][j2].getY();
						ClaimedBox b = new ClaimedBox(x1, y1, x2, y2, player);

						val = true;

						boolean equalFlag = false;

						// Suggest mode returns before the duplicate test, so an already claimed
						// cell still counts as formed.
						if (suggest)
							return val;

						// Duplicate test by exact corner equality; corners always come from the
						// same points entries, so a re-found cell matches.
						for (ClaimedBox b1 : claimedBoxes) {
							if (b1.topUpX == b.topUpX
									&& b1.topUpY == b.topUpY
									&& b1.bottomDownX == b.bottomDownX
									&& b1.bottomDownY == b.bottomDownY) {
								equalFlag = true;
								break;
							}
						}
						if (!equalFlag) {
							claimedBoxes.add(b);
							if (player == 1) {
								playerOneCount++;
								if (youScoreText != null) {
									String playerOneScore;
									// Pads to three digits: 3 cells give "030" and 12 give "120";
									// the multiplication binds before the string concatenation.
									if (playerOneCount < 10) {
										playerOneScore = "0" + playerOneCount
												* 10;
									} else {
										playerOneScore = ""
												+ (playerOneCount * 10);
									}
									youScoreText.setText(player1 + ": "
											+ playerOneScore);
								}
							}

							if (player == 2) {
								playerTwoCount++;

								if (botScoreText != null) {
									String playerTwoScore;
									if (playerTwoCount < 10) {
										playerTwoScore = "0" + playerTwoCount
												* 10;
									} else {
										playerTwoScore = ""
												+ (playerTwoCount * 10);
									}
									botScoreText.setText(player2 + ": "
											+ playerTwoScore);
								}
							}
							// Counts claimed cells for both players; onTouch ends the game when it
							// reaches totalBoxes.
							++totalCounter;
						}

					}
				} else {
					if (points[i1 - 1][j2].getDown() == 1
							&& points[i1 - 1][j2].getRight() == 1
							&& points[i1][j1].getLeft() == 1
							&& points[i1][j1].getUp() == 1) {

						float x1, y1, x2, y2;
						x1 = points[i1 - 1][j2].getX();
						y1 = points[i1 - 1][j2].getY();
						x2 = points[i1][j1].getX();
						y2 = points[i1][j1].getY();
						ClaimedBox b = new ClaimedBox(x1, y1, x2, y2, player);

						val = true;

						boolean equalFlag = false;

						if (suggest)
							return val;

						for (ClaimedBox b1 : claimedBoxes) {
							if (b1.topUpX == b.topUpX
									&& b1.topUpY == b.topUpY
									&& b1.bottomDownX == b.bottomDownX
									&& b1.bottomDownY == b.bottomDownY) {
								equalFlag = true;
								break;
							}
						}
						if (!equalFlag) {
							claimedBoxes.add(b);
							if (player == 1) {
								playerOneCount++;
								if (youScoreText != null) {
									String playerOneScore;
									if (playerOneCount < 10) {
										playerOneScore = "0" + playerOneCount
												* 10;
									} else {
										playerOneScore = ""
												+ (playerOneCount * 10);
									}
									youScoreText.setText(player1 + ": "
											+ playerOneScore);
								}
							}
							if (player == 2) {
								playerTwoCount++;
								if (botScoreText != null) {
									String playerTwoScore;
									if (playerTwoCount < 10) {
										playerTwoScore = "0" + playerTwoCount
												* 10;
									} else {
										playerTwoScore = ""
												+ (playerTwoCount * 10);
									}
									botScoreText.setText(player2 + ": "
											+ playerTwoScore);
								}
							}
							++totalCounter;
						}

					}
				}
			}
			// Cell below the edge; checked even when the cell above matched, except in suggest
			// mode, which has already returned.
			if ((i1 + 1) < MAXROW) {
				if (j1 < j2) {
					if (points[i1][j1].getDown() == 1
							&& points[i1][j1].getRight() == 1
							&& points[i1+1][j2].getLeft() == 1
							&& points[i1+1][j2].getUp() == 1) {

						float x1, y1, x2, y2;
						x1 = points[i1][j1].getX();
						y1 = points[i1][j1].getY();
						x2 = points[i1+1][j2].getX();
						y2 = points[i1+1][j2].getY();
						ClaimedBox b = new ClaimedBox(x1, y1, x2, y2, player);

						val = true;

						boolean equalFlag = false;

						if (suggest)
							return val;

						for (ClaimedBox b1 : claimedBoxes) {
							if (b1.topUpX == b.topUpX
									&& b1.topUpY == b.topUpY
									&& b1.bottomDownX == b.bottomDownX
									&& b1.bottomDownY == b.bottomDownY) {
								equalFlag = true;
								break;
							}
						}
						if (!equalFlag) {
							claimedBoxes.add(b);
							if (player == 1) {
								playerOneCount++;
								if (youScoreText != null) {
									String playerOneScore;
									if (playerOneCount < 10) {
										playerOneScore = "0" + playerOneCount
												* 10;
									} else {
										playerOneScore = ""
												+ (playerOneCount * 10);
									}
									youScoreText.setText(player1 + ": "
											+ playerOneScore);
								}
							}
							if (player == 2) {
								playerTwoCount++;
								if (botScoreText != null) {
									String playerTwoScore;
									if (playerTwoCount < 10) {
										playerTwoScore = "0" + playerTwoCount
												* 10;
									} else {
										playerTwoScore = ""
												+ (playerTwoCount * 10);
									}
									botScoreText.setText(player2 + ": "
											+ playerTwoScore);
								}
							}
							++totalCounter;
						}

					}
				} else {
					if (points[i1][j2].getDown() == 1
							&& points[i1][j2].getRight() == 1
							&& points[i1+1][j1].getLeft() == 1
							&& points[i1+1][j1].getUp() == 1) {

						float x1, y1, x2, y2;
						x1 = points[i1][j2].getX();
						y1 = points[i1][j2].getY();
						x2 = points[i1+1][j1].getX();
						y2 = points[i1+1][j1].getY();
						ClaimedBox b = new ClaimedBox(x1, y1, x2, y2, player);

						val = true;

						boolean equalFlag = false;

						if (suggest)
							return val;

						for (ClaimedBox b1 : claimedBoxes) {
							if (b1.topUpX == b.topUpX
									&& b1.topUpY == b.topUpY
									&& b1.bottomDownX == b.bottomDownX
									&& b1.bottomDownY == b.bottomDownY) {
								equalFlag = true;
								break;
							}
						}
						if (!equalFlag) {
							claimedBoxes.add(b);
							if (player == 1) {
								playerOneCount++;
								if (youScoreText != null) {
									String playerOneScore;
									if (playerOneCount < 10) {
										playerOneScore = "0" + playerOneCount
												* 10;
									} else {
										playerOneScore = ""
												+ (playerOneCount * 10);
									}
									youScoreText.setText(player1 + ": "
											+ playerOneScore);
								}
							}
							if (player == 2) {
								playerTwoCount++;
								if (botScoreText != null) {
									String playerTwoScore;
									if (playerTwoCount < 10) {
										playerTwoScore = "0" + playerTwoCount
												* 10;
									} else {
										playerTwoScore = ""
												+ (playerTwoCount * 10);
									}
									botScoreText.setText(player2 + ": "
											+ playerTwoScore);
								}
							}
							++totalCounter;
						}

					}
				}
			}

		} else if (j1 == j2) {

			// Vertical edge: the cell to the left is checked when column j1 - 1 exists, and the
			// cell to the right when column j1 + 1 exists.
			if ((j1 - 1) >= 0) {
				// The top endpoint is i1 here and i2 in the else, so either drag direction finds
				// the same cell.
				if (i1 < i2) {
					if (points[i1][j1-1].getDown() == 1
							&& points[i1][j1-1].getRight() == 1
							&& points[i2][j1].getLeft() == 1
							&& points[i2][j1].getUp() == 1) {

						float x1, y1, x2, y2;
						x1 = points[i1][j1-1].getX();
						y1 = points[i1][j1-1].getY();
						x2 = points[i2][j1].getX();
						y2 = points[i2][j1].getY();
						ClaimedBox b = new ClaimedBox(x1, y1, x2, y2, player);

						val = true;

						boolean equalFlag = false;

						if (suggest)
							return val;

						for (ClaimedBox b1 : claimedBoxes) {
							if (b1.topUpX == b.topUpX
									&& b1.topUpY == b.topUpY
									&& b1.bottomDownX == b.bottomDownX
									&& b1.bottomDownY == b.bottomDownY) {
								equalFlag = true;
								break;
							}
						}
						if (!equalFlag) {
							claimedBoxes.add(b);
							if (player == 1) {
								playerOneCount++;
								if (youScoreText != null) {
									String playerOneScore;
									if (playerOneCount < 10) {
										playerOneScore = "0" + playerOneCount
												* 10;
									} else {
										playerOneScore = ""
												+ (playerOneCount * 10);
									}
									youScoreText.setText(player1 + ": "
											+ playerOneScore);
								}
							}
							if (player == 2) {
								playerTwoCount++;
								if (botScoreText != null) {
									String playerTwoScore;
									if (playerTwoCount < 10) {
										playerTwoScore = "0" + playerTwoCount
												* 10;
									} else {
										playerTwoScore = ""
												+ (playerTwoCount * 10);
									}
									botScoreText.setText(player2 + ": "
											+ playerTwoScore);
								}
							}
							++totalCounter;
						}

					}
				} else {
					if (points[i2][j1-1].getDown() == 1
							&& points[i2][j1-1].getRight() == 1
							&& points[i1][j1].getLeft() == 1
							&& points[i1][j1].getUp() == 1) {

						float x1, y1, x2, y2;
						x1 = points[i2][j1-1].getX();
						y1 = points[i2][j1-1].getY();
						x2 = points[i1][j1].getX();
						y2 = points[i1][j1].getY();
						ClaimedBox b = new ClaimedBox(x1, y1, x2, y2, player);

						val = true;

						boolean equalFlag = false;

						if (suggest)
							return val;

						for (ClaimedBox b1 : claimedBoxes) {
							if (b1.topUpX == b.topUpX
									&& b1.topUpY == b.topUpY
									&& b1.bottomDownX == b.bottomDownX
									&& b1.bottomDownY == b.bottomDownY) {
								equalFlag = true;
								break;
							}
						}
						if (!equalFlag) {
							claimedBoxes.add(b);
							if (player == 1) {
								playerOneCount++;
								if (youScoreText != null) {
									String playerOneScore;
									if (playerOneCount < 10) {
										playerOneScore = "0" + playerOneCount
												* 10;
									} else {
										playerOneScore = ""
												+ (playerOneCount * 10);
									}
									youScoreText.setText(player1 + ": "
											+ playerOneScore);
								}
							}
							if (player == 2) {
								playerTwoCount++;
								if (botScoreText != null) {
									String playerTwoScore;
									if (playerTwoCount < 10) {
										playerTwoScore = "0" + playerTwoCount
												* 10;
									} else {
										playerTwoScore = ""
												+ (playerTwoCount * 10);
									}
									botScoreText.setText(player2 + ": "
											+ playerTwoScore);
								}
							}
							++totalCounter;
						}

					}
				}

			}

			if ((j1 + 1) < MAXCOLUMN) {
				if (i1 < i2) {
					if (points[i1][j1].getDown() == 1
							&& points[i1][j1].getRight() == 1
							&& points[i2][j1+1].getLeft() == 1
							&& points[i2][j1+1].getUp() == 1) {

						float x1, y1, x2, y2;
						x1 = points[i1][j1].getX();
						y1 = points[i1][j1].getY();
						x2 = points[i2][j1+1].getX();
						y2 = points[i2][j1+1].getY();
						ClaimedBox b = new ClaimedBox(x1, y1, x2, y2, player);

						val = true;

						boolean equalFlag = false;

						if (suggest)
							return val;

						for (ClaimedBox b1 : claimedBoxes) {
							if (b1.topUpX == b.topUpX
									&& b1.topUpY == b.topUpY
									&& b1.bottomDownX == b.bottomDownX
									&& b1.bottomDownY == b.bottomDownY) {
								equalFlag = true;
								break;
							}
						}
						if (!equalFlag) {
							claimedBoxes.add(b);
							if (player == 1) {
								playerOneCount++;
								if (youScoreText != null) {
									String playerOneScore;
									if (playerOneCount < 10) {
										playerOneScore = "0" + playerOneCount
												* 10;
									} else {
										playerOneScore = ""
												+ (playerOneCount * 10);
									}
									youScoreText.setText(player1 + ": "
											+ playerOneScore);
								}
							}
							if (player == 2) {
								playerTwoCount++;
								if (botScoreText != null) {
									String playerTwoScore;
									if (playerTwoCount < 10) {
										playerTwoScore = "0" + playerTwoCount
												* 10;
									} else {
										playerTwoScore = ""
												+ (playerTwoCount * 10);
									}
									botScoreText.setText(player2 + ": "
											+ playerTwoScore);
								}
							}
							++totalCounter;
						}

					}
				} else {
					if (points[i2][j1].getDown() == 1
							&& points[i2][j1].getRight() == 1
							&& points[i1][j1+1].getLeft() == 1
							&& points[i1][j1+1].getUp() == 1) {

						float x1, y1, x2, y2;
						x1 = points[i2][j1].getX();
						y1 = points[i2][j1].getY();
						x2 = points[i1][j1+1].getX();
						y2 = points[i1][j1+1].getY();
						ClaimedBox b = new ClaimedBox(x1, y1, x2, y2, player);

						val = true;

						boolean equalFlag = false;

						if (suggest)
							return val;

						for (ClaimedBox b1 : claimedBoxes) {
							if (b1.topUpX == b.topUpX
									&& b1.topUpY == b.topUpY
									&& b1.bottomDownX == b.bottomDownX
									&& b1.bottomDownY == b.bottomDownY) {
								equalFlag = true;
								break;
							}
						}
						if (!equalFlag) {
							claimedBoxes.add(b);
							if (player == 1) {
								playerOneCount++;
								if (youScoreText != null) {
									String playerOneScore;
									if (playerOneCount < 10) {
										playerOneScore = "0" + playerOneCount
												* 10;
									} else {
										playerOneScore = ""
												+ (playerOneCount * 10);
									}
									youScoreText.setText(player1 + ": "
											+ playerOneScore);
								}
							}
							if (player == 2) {
								playerTwoCount++;
								if (botScoreText != null) {
									String playerTwoScore;
									if (playerTwoCount < 10) {
										playerTwoScore = "0" + playerTwoCount
												* 10;
									} else {
										playerTwoScore = ""
												+ (playerTwoCount * 10);
									}
									botScoreText.setText(player2 + ": "
											+ playerTwoScore);
								}
							}
							++totalCounter;
						}

					}
				}
			}
		}
		// False when neither neighbouring cell has all four sides.
		return val;
	}

	/**
	 * Raises the matching side flag on both endpoints, e.g. direction 3 (rightward) sets right on
	 * the first node and left on the second, so each node records every edge touching it.
	 */
	private void setDirection(int i1, int j1, int i2, int j2, int direction) {
		if (direction == 0) {
			points[i1][j1].setUp(1);
			points[i2][j2].setDown(1);
		}

		if (direction == 1) {
			points[i1][j1].setDown(1);
			points[i2][j2].setUp(1);
		}

		if (direction == 2) {
			points[i1][j1].setLeft(1);
			points[i2][j2].setRight(1);
		}

		if (direction == 3) {
			points[i1][j1].setRight(1);
			points[i2][j2].setLeft(1);
		}
	}

	/**
	 * Inverse of setDirection, writing 0; the opponent's scan uses it to undo tentative flags.
	 */
	private void resetDirection(int i1, int j1, int i2, int j2, int direction) {
		if (direction == 0) {
			points[i1][j1].setUp(0);
			points[i2][j2].setDown(0);
		}

		if (direction == 1) {
			points[i1][j1].setDown(0);
			points[i2][j2].setUp(0);
		}

		if (direction == 2) {
			points[i1][j1].setLeft(0);
			points[i2][j2].setRight(0);
		}

		if (direction == 3) {
			points[i1][j1].setRight(0);
			points[i2][j2].setLeft(0);
		}
	}

	/**
	 * Back opens a confirmation dialog instead of leaving, unless the game is over, in which case
	 * it returns false without passing the key on; other keys go to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean val = false;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isGameOver) {
				return val;
			}
			// Hides the hint if it is showing; when the activity started as a replay iview was
			// never created, and the catch absorbs the resulting exception.
			try {
				iview.clearAnimation();
				iview.setVisibility(View.INVISIBLE);
			} catch (Exception ex) {
			}
			final Dialog dialog = new Dialog(this,
					R.style.ThemeDialogCustomForExit);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.customdialog);

			TextView text = (TextView) dialog.findViewById(R.id.text);
			ImageButton b1 = (ImageButton) dialog.findViewById(R.id.b1);
			ImageButton b2 = (ImageButton) dialog.findViewById(R.id.b2);

			// Confirm goes to GameActivity and finishes this activity, discarding the game.
			b1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					Intent i = new Intent(HardPlayActivity.this,
							GameActivity.class);
					startActivity(i);
					finish();
				}
			});

			// Cancel only closes the dialog and leaves the board untouched.
			b2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			text.setText("Are you sure you want to exit!");

			// Not cancelable, so only the two buttons close it.
			dialog.setCancelable(false);
			dialog.show();
			return true;
		}

		val = super.onKeyDown(keyCode, event);

		return val;
	}

	/**
	 * True when drawing edge (i1, j1)-(i2, j2) would give a neighbouring cell its third side,
	 * leaving that cell for the other player to close. The first blocks test the far side plus one
	 * cross side of a neighbour, the final block tests both cross sides, so any two of the cell's
	 * other three sides trigger it. The first random pass takes only edges for which it is false.
	 */
	boolean canBoxBeFormed(int i1, int j1, int i2, int j2) {
		boolean val = false;

		if (i1 < 0 || j1 < 0 || i2 < 0 || j2 < 0) {
			val = false;
		} else {
			// Vertical edge: the right cell is tested when column j1 + 1 exists and the left when
			// j1 - 1 exists; i1 > i2 and i2 > i1 swap which end is the top.
			if (j1 == j2) {
				if (i1 > i2) {
					if ((j1 + 1) < MAXCOLUMN) {
						if ((points[i2][j2+1].getLeft() == 1 && points[i2][j2+1]
								.getDown() == 1)
								|| (points[i1][j1+1].getLeft() == 1 && points[i1][j1+1]
										.getUp() == 1)) {
							val = true;
						}
					}
					if ((j1 - 1) >= 0) {
						if ((points[i2][j2-1].getRight() == 1 && points[i2][j2-1]
								.getDown() == 1)
								|| (points[i1][j1-1].getRight() == 1 && points[i1][j1-1]
										.getUp() == 1)) {
							val = true;
						}
					}
				}
				if (i2 > i1) {
					if ((j1 + 1) < MAXCOLUMN) {
						if ((points[i1][j1+1].getLeft() == 1 && points[i1][j1+1]
								.getDown() == 1)
								|| (points[i2][j2+1].getLeft() == 1 && points[i2][j2+1]
										.getUp() == 1)) {
							val = true;
						}
					}
					if ((j1 - 1) >= 0) {
						if ((points[i1][j1-1].getRight() == 1 && points[i1][j1-1]
								.getDown() == 1)
								|| (points[i2][j2-1].getRight() == 1 && points[i2][j2-1]
										.getUp() == 1)) {
							val = true;
						}
					}
				}
			}
			// Horizontal edge: the cell above is tested when row i1 - 1 exists and the cell below
			// when i1 + 1 exists; j2 > j1 and j1 > j2 swap which end is the left.
			if (i1 == i2) {

				if (j2 > j1) {
					if ((i1 - 1) >= 0) {
						if ((points[i1-1][j1].getRight() == 1 && points[i1-1][j1]
								.getDown() == 1)
								|| (points[i2-1][j2].getLeft() == 1 && points[i2-1][j2]
										.getDown() == 1)) {
							val = true;
						}
					}
					if ((i1 + 1) < MAXROW) {
						if ((points[i1+1][j1].getRight() == 1 && points[i1+1][j1]
								.getUp() == 1)
								|| (points[i2+1][j2].getLeft() == 1 && points[i2+1][j2]
										.getUp() == 1)) {
							val = true;
						}
					}
				}
				if (j1 > j2) {
					if ((i1 - 1) >= 0) {
						if ((points[i2-1][j2].getRight() == 1 && points[i2-1][j2]
								.getDown() == 1)
								|| (points[i1-1][j1].getLeft() == 1 && points[i1-1][j1]
										.getDown() == 1)) {
							val = true;
						}
					}
					if ((i1 + 1) < MAXROW) {
						if ((points[i2+1][j2].getRight() == 1 && points[i2+1][j2]
								.getUp() == 1)
								|| (points[i1+1][j1].getLeft() == 1 && points[i1+1][j1]
										.getUp() == 1)) {
							val = true;
						}
					}
				}

			}
			// Both endpoints having a side in the same perpendicular direction means both cross
			// sides of that cell exist, e.g. down on each end of a horizontal edge means the cell
			// below has its left and right sides.
			if (!val) {
				if (i1 == i2) {
					if (points[i1][j1].getDown() == 1
							&& points[i2][j2].getDown() == 1) {
						val = true;
					}
					if (points[i1][j1].getUp() == 1
							&& points[i2][j2].getUp() == 1) {
						val = true;
					}
				}
				if (j1 == j2) {
					if (points[i1][j1].getLeft() == 1
							&& points[i2][j2].getLeft() == 1) {
						val = true;
					}
					if (points[i1][j1].getRight() == 1
							&& points[i2][j2].getRight() == 1) {
						val = true;
					}
				}
			}
		}
		return val;
	}

	/**
	 * Closes the database handler and detaches drawView's background callback; System.gc only
	 * requests a collection.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		dbh.close();
		unbindDrawables(drawView);
		System.gc();
	}

	/**
	 * Clears each background's callback so the drawable stops referring to its view, recursing
	 * through ViewGroup children before removing them; for drawView, a plain View, only its own
	 * background is touched.
	 */
	private void unbindDrawables(View view) {
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}
			((ViewGroup) view).removeAllViews();
		}
	}

	/**
	 * Screen width in pixels: above Honeycomb MR1 via Display.getSize, otherwise the deprecated
	 * getter.
	 */
	@SuppressWarnings("deprecation")
	public static int getWidth(Context mContext) {
		int width = 0;
		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR1) {
			Point size = new Point();
			display.getSize(size);
			width = size.x;
		} else {
			width = display.getWidth(); // Deprecated
		}
		return width;
	}

	/**
	 * Same API-level split as getWidth, returning the display height in pixels.
	 */
	@SuppressWarnings("deprecation")
	public static int getHeight(Context mContext) {
		int height = 0;
		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR1) {
			Point size = new Point();
			display.getSize(size);
			height = size.y;
		} else {
			height = display.getHeight(); // Deprecated
		}
		return height;
	}

	/**
	 * Reuses the exit dialog layout with replay and quit images. Replay starts a fresh
	 * HardPlayActivity with Replay set to 1, which skips the hint, and finishes this one; quit
	 * returns to GameActivity. Only a win shows a score (playerOneCount * 10); a loss or a draw
	 * shows 0.
	 */
	private void showDelayedGameOverDialog() {
		final Dialog dialog = new Dialog(this,
				R.style.ThemeDialogCustomForResult);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.customdialog);

		TextView text = (TextView) dialog.findViewById(R.id.text);
		ImageButton b1 = (ImageButton) dialog.findViewById(R.id.b1);
		ImageButton b2 = (ImageButton) dialog.findViewById(R.id.b2);

		b1.setImageResource(R.drawable.replay);
		b2.setImageResource(R.drawable.quit);

		b1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent i = new Intent(HardPlayActivity.this,
						HardPlayActivity.class);
				i.putExtra("Replay", 1);
				startActivity(i);
				finish();
			}
		});

		b2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent i = new Intent(HardPlayActivity.this,
						GameActivity.class);
				startActivity(i);
				finish();
			}
		});

		if (playerOneCount > playerTwoCount) {
			text.setText("You Won!!!\nScore: "
					+ (playerOneCount * 10));
		} else if (playerOneCount < playerTwoCount) {
			text.setText("You Lost!!!\nScore: " + 0);
		} else {
			text.setText("Match Drawn!!!\nScore: " + 0);
		}

		// Not cancelable, so the dialog closes only through its buttons.
		dialog.setCancelable(false);
		dialog.show();
	}
}
