/*
 * Runs a landscape dots-and-boxes game on a grid of dots, with the user as player 1 and a computer
 * opponent as player 2. onTouch snaps a drag to the nearest dots, and a stroke between two
 * neighbouring dots becomes a straight line: it is stored in mLines and mPaths, flagged on both
 * endpoints in points through setDirection, and removed from the free-line matrix pathMatrix.
 * isBoxFormed then reads those flags to score any cell the line closes. The parity of lineCounter
 * decides whose turn follows, so a player who closes a cell moves again. After a user line that
 * closes nothing, the bot takes a box-closing free line if one exists, otherwise a random or first
 * free line, and repeats while it scores. When every cell is claimed, a user win is written
 * through DataBaseHandler and a result dialog appears after a short delay.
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
 * Game state lives in these instance fields, and no method here clears it; the replay button
 * starts a new instance instead. This activity is also the touch listener of drawView, so every
 * stroke on the board goes through onTouch.
 */
public class EasyPlayActivity extends Activity implements View.OnTouchListener {  
	private static final boolean DITHER_FLAG = true;
	private static final boolean GESTURE_RENDERING_ANTIALIAS = true;
	/**
	 * x and y hold the previous touch point of a drag, which becomes the control point of the next
	 * curve segment; newx and newy hold the latest point.
	 */
	private float x, y, newx = 100, newy = 100;
	
	private Paint paint;
	private Path mPath;
	private float mStrokeWidth = 8f;
	private int mStrokeColor = Color.BLACK;
	private ArrayList<Path> mPaths = new ArrayList<Path>(); 
	private DrawView drawView;
	/**
	 * Grid size in dots; onCreate replaces these with the application's row and column settings,
	 * using 5 for a setting of 0.
	 */
	private int MAXROW = 5, MAXCOLUMN = 5;
	/**
	 * start and end are row-major dot indices from isLinePointNearToPointsArray, or -1 when no dot
	 * was hit. The parity of lineCounter sets the turn: even gives player 1 (user) and odd gives
	 * player 2 (bot). totalCounter counts claimed cells for both players, and putInDB goes from 0
	 * to 1 once a result has been stored.
	 */
	private int start = -1, end = -1, player = 0, lineCounter = 0, totalCounter = 0, playerOneCount = 0, playerTwoCount = 0, putInDB = 0;
	private int width,height;
	/**
	 * drawnAtleastOnce is set when the bot's random pick succeeds, which skips the fallback scan;
	 * startFromBottom picks the direction of that random scan.
	 */
	private boolean drawnAtleastOnce = false, startFromBottom = false;
	/**
	 * Vertical pixel gap between dot rows: it is multiplied by the row index i when y positions
	 * are computed.
	 */
	private float xInterDist;
	/**
	 * Horizontal pixel gap between dot columns, multiplied by the column index j for x positions.
	 */
	private float yInterDist;
	private String player1, player2;
	private Animation fadeInOut;
	private ImageView iview;
	  
	/**
	 * Drawn lines as dot index pairs, used by onTouch to reject a stroke along a line that already
	 * exists in either direction.
	 */
	private ArrayList<Line> mLines = new ArrayList<Line>();
	
	/**
	 * Filled only by didNewBoxForm; its entries hold grid indices rather than pixels.
	 */
	private ArrayList<Box> boxes = new ArrayList<Box>();
	/**
	 * Each cell already scored, with its owner; isBoxFormed checks it so a cell scores once, and
	 * onTouch reads it to label cells.
	 */
	private ArrayList<ClaimedBox> claimedBoxes = new ArrayList<ClaimedBox>(); 
	private TextView youScoreText, botScoreText, levelText;
	/**
	 * isGameOver makes the back key skip the exit dialog; animation, read from getSoundOn, turns
	 * on blinking cell labels.
	 */
	private boolean isGameOver = false, animation;
	private DataBaseHandler dbh;
	
	/**
	 * One row and one column per dot, at index MAXROW*i+j; an entry is true while the two dots are
	 * neighbours and the line between them is undrawn. Both symmetric entries are cleared when a
	 * line is drawn, so the bot's scans see only free lines.
	 */
	boolean pathMatrix[][];
	/**
	 * Per-dot pixel position plus up, down, left and right flags: 1 for a drawn line on that side,
	 * 0 for none, and -1, set by onDraw, on sides that face the board edge.
	 */
	private PointContains points[][];
	/**
	 * One label per cell, (MAXROW-1) by (MAXCOLUMN-1), indexed by the cell's top-left dot.
	 */
	private TextView textViews[][];
	/**
	 * reminderH and reminderW are pixel margins, 40% of the height and 20% of the width, with half
	 * of each placed before the first dot.
	 */
	private int totalBoxes, reminderH, reminderW;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {  
		
		super.onCreate(savedInstanceState);
		
		Intent intent=getIntent();
		Bundle extra=intent.getExtras();
		// The result dialog's replay button passes 1 here; any other launch gets 0 and shows the
		// animated hint image.
		int replay=extra.getInt("Replay", 0);
		
		dbh=new DataBaseHandler(this);
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		width = getWidth(this);
		height= getHeight(this);
		
		// Worked example on a 1280x720 screen: reminderH = 288 and reminderW = 256, so the first
		// dot sits at x 128, y 144.
		reminderH=(int) (0.40*height);
		reminderW=(int) (0.20*width);
		animation=((GameApplication)getApplication()).getSoundOn();
		player1=((GameApplication)getApplication()).getUserName();
		player2=((GameApplication)getApplication()).getBotName();
		if(player1.equals(""))
			player1="User";
		if(player2.equals(""))
			player2="Bot";
		
		MAXROW=((GameApplication)getApplication()).getRow();
		MAXCOLUMN=((GameApplication)getApplication()).getColumn();
		// A row or column setting of 0 falls back to the 5x5 default.
		if(MAXROW==0)
			MAXROW=5;
		if(MAXCOLUMN==0)
			MAXCOLUMN=5;
		if(MAXROW!=0 && MAXCOLUMN!=0){
			// Number of cells, for example 16 on a 5x5 grid; the game ends when totalCounter
			// reaches it.
			totalBoxes = (MAXROW-1)*(MAXCOLUMN-1);
		}else
			totalBoxes = 16;
		// Denser grids get thinner lines: 8 dots on either side gives width 5, then 7 gives 6, 6
		// gives 7, and anything else 8. Because 8 is checked first, an 8 by 6 grid gets width 5.
		if(MAXROW == 8 || MAXCOLUMN == 8) {
			mStrokeWidth = 5f;	
		} else if(MAXROW == 7 || MAXCOLUMN == 7) {
			mStrokeWidth = 6f;
		} else if(MAXROW == 6 || MAXCOLUMN == 6) {
			mStrokeWidth = 7f;
		} else
			mStrokeWidth = 8f;
		
		// Continuing the 1280x720, 5x5 example: xInterDist = (720 - 288/1.45) / 4 ≈ 130.3.
		// yInterDist = 1024 / 4 = 256, with the division done on ints before the float store.
		xInterDist=(height-(reminderH/1.45f))/(MAXCOLUMN-1);
		yInterDist=(width-reminderW)/(MAXROW-1);
		points=new PointContains[MAXROW][MAXCOLUMN];
		RelativeLayout relativeLayout=new RelativeLayout(this);
		
		RelativeLayout.LayoutParams rlp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		relativeLayout.setLayoutParams(rlp);
		
		RelativeLayout.LayoutParams lpp[][]=new RelativeLayout.LayoutParams[MAXROW-1][MAXCOLUMN-1];
		textViews=new TextView[MAXROW-1][MAXCOLUMN-1];
		
		points=new PointContains[MAXROW][MAXCOLUMN];
		// Dot (i, j) gets x = j*yInterDist + reminderW/2 and y = i*xInterDist + reminderH/2.
		// onDraw draws the circles from the same formula while touches and lines use these stored
		// positions, so the two must change together.
		for(int i=0;i<MAXROW;i++){
			for(int j=0;j<MAXCOLUMN;j++){
				points[i][j]=new PointContains();
				points[i][j].setXY((j*yInterDist)+reminderW/2, (i*xInterDist)+reminderH/2);
			}
		}
		// Each label covers exactly one cell, from dot (i, j) to dot (i+1, j+1), for example 256
		// by 130 pixels in the example above, so centre gravity puts the owner's name in the
		// middle of the cell.
		for(int i=0;i<MAXROW-1;i++){
			for(int j=0;j<MAXCOLUMN-1;j++){
				textViews[i][j]=new TextView(this);
				lpp[i][j]=new RelativeLayout.LayoutParams((int)(points[i+1][j+1].getX()-points[i][j].getX()),(int)(points[i+1][j+1].getY()-points[i][j].getY()));
				lpp[i][j].leftMargin=(int)points[i][j].getX();
				lpp[i][j].topMargin=(int)points[i][j].getY();
				textViews[i][j].setLayoutParams(lpp[i][j]);
				textViews[i][j].setGravity(Gravity.CENTER);
				int textSize=16;
				// Text size depends on MAXROW only: 3 or 4 rows give 24sp, 5 or 6 give 20sp, and
				// anything else 16sp.
				if(MAXROW==3||MAXROW==4){
					textSize=24;
				}else if(MAXROW==5||MAXROW==6){
					textSize=20;
				}else if(MAXROW==7||MAXROW==8){
					textSize=16;
				}
				textViews[i][j].setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
				textViews[i][j].setTextColor(Color.RED);
				relativeLayout.addView(textViews[i][j]);
			}
		}
		
		// Sized by the squared row and column counts; initializePathMatrix fills it below, before
		// any touch can read it.
		pathMatrix=new boolean[MAXROW*MAXROW][MAXCOLUMN*MAXCOLUMN];
		
		paint=new Paint();
		mPath=new Path();
		drawView = new DrawView(this); 
		drawView.setBackgroundResource(R.drawable.gamepage);
		
		RelativeLayout rlayout=new RelativeLayout(this);
		RelativeLayout.LayoutParams rllp=new RelativeLayout.LayoutParams(width,height);
		rlayout.setLayoutParams(rllp);
		
		// First launch only: a hint image fades in and out over the board until it ends or the
		// user touches the screen.
		if(replay==0){
			iview=new ImageView(this);
			iview.setBackgroundResource(R.drawable.mobile);
			
			RelativeLayout.LayoutParams ivlp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
			ivlp.addRule(RelativeLayout.CENTER_IN_PARENT);
			
			iview.setLayoutParams(ivlp);
			
			fadeInOut = AnimationUtils.loadAnimation(EasyPlayActivity.this, R.anim.fadeinout);
			// A repeat count of 5 plays the fade six times in total before onAnimationEnd hides
			// the image.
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
					iview.setVisibility(View.INVISIBLE);
				}
			});
			
			// Returning false leaves the touch unconsumed, so it can still reach the views beneath
			// the overlay.
			rlayout.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					iview.clearAnimation();
					iview.setVisibility(View.INVISIBLE);
					return false;
				}
			}); 
		}
		
		initializePathMatrix();
		
		paint.setAntiAlias(GESTURE_RENDERING_ANTIALIAS);
		paint.setColor(mStrokeColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(mStrokeWidth);
		paint.setDither(DITHER_FLAG);
		
		// Strokes on the board reach this activity's onTouch.
		drawView.setOnTouchListener(this);  
		
		mPath.reset();
		// Stacking order, bottom to top: board with dots and lines, cell labels, hint overlay,
		// then the inflated score layout. The findViewById lookups below need setContentView to
		// have run first.
		RelativeLayout rl=new RelativeLayout(this);
		rl.addView(drawView);
		rl.addView(relativeLayout);
		rl.addView(rlayout);
		
		View frameLayout=getLayoutInflater().inflate(R.layout.score_game, null);
		frameLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT));
		rl.addView(frameLayout);
		setContentView(rl);
		
		AdView adView=(AdView) findViewById(R.id.myAdView);
		// Ad events reach the adlistener defined below.
		adView.setAdListener(adlistener);
		
		levelText=(TextView) findViewById(R.id.level);
		youScoreText=(TextView) findViewById(R.id.yourscore);
		botScoreText=(TextView) findViewById(R.id.botscore);
		levelText.setText("Level: Easy");
		// The "000" start matches the three-digit format isBoxFormed writes, for example "030"
		// after three cells.
		youScoreText.setText(player1+": 000");
		botScoreText.setText(player2+": 000");
		
	} 
	
	/**
	 * Every banner callback is empty, so ad events do not affect the game.
	 */
	AdListener.BannerAdListener adlistener=new AdListener.BannerAdListener(){

		@Override
		public void noAdAvailableListener() {
		}

		@Override
		public void onAdClickListener() {
		}

		@Override
		public void onAdExpandedListner() {
		}

		@Override
		public void onAdLoadedListener() {
		}

		@Override
		public void onAdLoadingListener() {
		}

		@Override
		public void onCloseListener() {
		}

		@Override
		public void onErrorListener(String message) {
		}
	};
	
	@Override  
	public boolean onTouch(View v, MotionEvent event) {

		// onTouch returns true for every event, so the board keeps receiving the MOVE and UP
		// events of each drag.
		switch (event.getAction()) {  
		case MotionEvent.ACTION_DOWN:  
			x = event.getX();  
			y = event.getY(); 
			// The snap radius is 60% of the smaller dot gap, about 78 pixels with a 130-pixel gap.
			// That is more than half the gap, so a touch between two dots can fall inside both
			// circles, and isLinePointNearToPointsArray then returns the first one in row-major
			// order.
			start = isLinePointNearToPointsArray(x, y, (xInterDist<yInterDist ? xInterDist : yInterDist)*0.60f);
			mPath.moveTo(x, y);
			break;  
		case MotionEvent.ACTION_MOVE:  
			newx = event.getX();  
			newy = event.getY();  
			// Each segment curves to the midpoint of the previous and current points, with the
			// previous point as control, which smooths the freehand trail.
			float cx = (newx + x)/2;  
			float cy = (newy + y)/2;  

			mPath.quadTo(x, y, cx, cy);  
			drawView.setNewParams(x, y,newx,newy);
			drawView.invalidate();  

			x = newx;  
			y = newy;  

			break;  


		case MotionEvent.ACTION_UP:
			float lastX = event.getX();  
			float lastY = event.getY(); 
			// The release point is snapped with the same radius; a valid stroke needs both ends on
			// neighbouring dots.
			end = isLinePointNearToPointsArray(lastX, lastY, (xInterDist<yInterDist ? xInterDist : yInterDist)*0.60f);
			
			if(isValidLine(start, end)) {
				// The freehand trail is dropped, and a straight line between dot centres replaces
				// it.
				mPath.reset();
				// Turns the index back into a grid position: on a 5x5 grid, index 7 gives row 7/5
				// = 1 and column 7%5 = 2.
				int i1 = start/MAXROW;
				int j1 = start%MAXCOLUMN;
				int i2 = end/MAXROW;
				int j2 = end%MAXCOLUMN;
				
				float xx1 = points[i1][j1].getX();
				float yy1 = points[i1][j1].getY();
				float xx2 = points[i2][j2].getX();
				float yy2 = points[i2][j2].getY();
				
				Path path = new Path();
				path.moveTo(xx1, yy1);
				path.lineTo(xx2, yy2);
				Line line=new Line(i1, j1, i2, j2);
				int direction = direction(i1, j1, i2, j2);
				// Flags must be set before isBoxFormed runs, because its checks include the new
				// line's own sides. For a line that already exists, this only rewrites flags that
				// are already 1.
				setDirection(i1, j1, i2, j2, direction);
				// Repeating an existing line in either direction is not a move.
				boolean isNotPresentAlready = true;
				for(Line p : mLines){
					if((p.x1 == line.x1 && p.y1 == line.y1 && p.x2 == line.x2 && p.y2 == line.y2)
						||
						(p.x1 == line.x2 && p.y1 == line.y2 && p.x2 == line.x1 && p.y2 == line.y1)) {
						isNotPresentAlready = false;
						break;
					}
				}
				
				if(isNotPresentAlready) {
					// The player is taken from the count before it is incremented; for example,
					// lineCounter 0 gives player 1 and then becomes 1.
					player = lineCounter%2 == 0 ? 1 : 2;
					lineCounter++;
					// Both symmetric entries are cleared so the bot's scans skip this line.
					pathMatrix[MAXROW*i1+j1][MAXROW*i2+j2] = false;
					pathMatrix[MAXROW*i2+j2][MAXROW*i1+j1] = false;
					// Scores any cell this line closes for the user, updating the score text and
					// totalCounter.
					boolean boxFormed = isBoxFormed(i1, j1, i2, j2, player,false);
					// No cell was closed, so the turn passes to the bot for one or more lines.
					if(!boxFormed) {
						mLines.add(line);
						mPaths.add(path);
						drawView.invalidate();
						// Cleared before the bot's turn so that the fallback scan runs when the
						// random pick finds nothing.
						drawnAtleastOnce = false;
						Random rdm = new Random();
						boolean repeatFor = false;
						int newi1;
						int newi2;
						int newj1;
						int newj2;
						// Bot's turn: take a line that completes a box if there is one, otherwise pick a free line
						do {
							// With no free line left, all four stay -1, so the drawing block is
							// skipped and isBoxFormed in the loop test returns false, ending the
							// turn.
							newi1 = -1;
							newi2 = -1;
							newj1 = -1;
							newj2 = -1;
							boolean forFlag = false;
							// First scan, row-major over pathMatrix: each undrawn line appears
							// twice, once per orientation, and the first one that would close a
							// cell is taken. The break leaves the inner loop, and forFlag stops
							// the outer one.
							for(int m=0; m<MAXROW*MAXROW && !forFlag; m++) {
								for(int n=0; n<MAXCOLUMN*MAXCOLUMN; n++) {
									if(pathMatrix[m][n]) {
										// Turns an entry index back into a dot; for example, m = 7
										// on a 5x5 grid is row 1, column 2.
										newi1 = m/MAXROW;
										newj1 = m%MAXROW;
										newi2 = n/MAXROW;
										newj2 = n%MAXROW;
										int newdirection = direction(newi1, newj1,newi2, newj2);
										// Flags the trial line as drawn so that isBoxFormed can
										// test it.
										setDirection(newi1,newj1,newi2,newj2,newdirection);
										// suggest=true only tests the box. It neither scores nor
										// adds to claimedBoxes, so a rejected trial line leaves no
										// trace once its flags are reset.
										boolean boxFormed2 = isBoxFormed(newi1, newj1, newi2, newj2, 2,true);
										if(boxFormed2) {
											pathMatrix[m][n] = false;
											pathMatrix[n][m] = false;
											Line newLine =  new Line(newi1, newj1, newi2, newj2);
											mLines.add(newLine);
											forFlag = true;
											repeatFor = false;
											break;
										} else {
											// The trial line closes nothing, so its flags are
											// undone; repeatFor records that a free line exists
											// for the random pick.
											repeatFor = true;
											int newdirection1 = direction(newi1, newj1,newi2, newj2);
											resetDirection(newi1,newj1,newi2,newj2,newdirection1);
										}
									}
								}
							}
							if(repeatFor) {
								// nextInt(77) gives 0 to 76, which is 39 even and 38 odd values,
								// so the forward scan is chosen slightly more often than the
								// backward one.
								startFromBottom = (rdm.nextInt(77)%2 == 0 ? false : true);
								if(!startFromBottom) {
									for(int m=0; m<MAXROW*MAXROW && !forFlag; m++) {
										for(int n=0; n<MAXCOLUMN*MAXCOLUMN; n++) {
											// Each free entry is accepted when the draw is 0, 17,
											// 34, 51, 68 or 85, a 6 in 100 chance, so the bot's
											// non-scoring line can land anywhere on the board.
											int random = rdm.nextInt(100);
											if(pathMatrix[m][n] && (random%17) == 0) {
												newi1 = m/MAXROW;
												newj1 = m%MAXROW;
												newi2 = n/MAXROW;
												newj2 = n%MAXROW;
												pathMatrix[m][n] = false;
												pathMatrix[n][m] = false;
												Line newLine =  new Line(newi1, newj1, newi2, newj2);
												mLines.add(newLine);
												forFlag = true;
												repeatFor = false;
												drawnAtleastOnce  = true;
												break;
											}
										}
									}
									// If the random scan took nothing, the first free entry in
									// forward order is taken, so the bot still moves.
									if(!drawnAtleastOnce) {
										forFlag = false;
										for(int m=0; m<MAXROW*MAXROW && !forFlag; m++) {
											for(int n=0; n<MAXCOLUMN*MAXCOLUMN; n++) {
												if(pathMatrix[m][n]) {
													newi1 = m/MAXROW;
													newj1 = m%MAXROW;
													newi2 = n/MAXROW;
													newj2 = n%MAXROW;
													pathMatrix[m][n] = false;
													pathMatrix[n][m] = false;
													Line newLine =  new Line(newi1, newj1, newi2, newj2);
													mLines.add(newLine);
													forFlag = true;
													repeatFor = false;
													break;
												}
											}
										}
									}
								} else if(startFromBottom) {
									// Same random pick as above, scanning from the last entry
									// backward.
									for(int m=(MAXROW*MAXROW-1); m>=0 && !forFlag; m--) {
										for(int n=(MAXCOLUMN*MAXCOLUMN-1); n>=0; n--) {
											int random = rdm.nextInt(100);
											if(pathMatrix[m][n] && (random%17) == 0) {
												newi1 = m/MAXROW;
												newj1 = m%MAXROW;
												newi2 = n/MAXROW;
												newj2 = n%MAXROW;
												pathMatrix[m][n] = false;
												pathMatrix[n][m] = false;
												Line newLine =  new Line(newi1, newj1, newi2, newj2);
												mLines.add(newLine);
												forFlag = true;
												repeatFor = false;
												drawnAtleastOnce  = true;
												break;
											}
										}
									}
									// Backward fallback: the last free entry is taken when the
									// random pick found nothing.
									if(!drawnAtleastOnce) {
										forFlag = false;
										for(int m=(MAXROW*MAXROW- 1); m>=0 && !forFlag; m--) {
											for(int n=(MAXCOLUMN*MAXCOLUMN-1); n>=0; n--) {
												if(pathMatrix[m][n]) {
													newi1 = m/MAXROW;
													newj1 = m%MAXROW;
													newi2 = n/MAXROW;
													newj2 = n%MAXROW;
													pathMatrix[m][n] = false;
													pathMatrix[n][m] = false;
													Line newLine =  new Line(newi1, newj1, newi2, newj2);
													mLines.add(newLine);
													forFlag = true;
													repeatFor = false;
													break;
												}
											}
										}
									}
								}
							}
							// The chosen line is drawn and scored here. Bot points are credited
							// with a literal 2; the player value computed below only feeds the
							// loop test, where suggest=true keeps it out of any stored box.
							if(newi1 != -1 && newj1 != -1 && newi2 != -1 && newj2 != -1) {
								float newxx1 = points[newi1][newj1].getX();
								float newyy1 = points[newi1][newj1].getY();
								float newxx2 = points[newi2][newj2].getX();
								float newyy2 = points[newi2][newj2].getY();
								int newdirection = direction(newi1, newj1,newi2, newj2);
								setDirection(newi1,newj1,newi2,newj2,newdirection);
								Path newpath = new Path();
								newpath.moveTo(newxx1, newyy1);
								newpath.lineTo(newxx2, newyy2);
								mPaths.add(newpath);
								// After a bot line that closes nothing, the count is even again;
								// for example, the user goes 0 to 1 and the bot 1 to 2, so the
								// user's next stroke gets player 1.
								lineCounter++;
								player = lineCounter%2 == 0 ? 1 : 2;
								boolean boxFormed1 = isBoxFormed(newi1, newj1, newi2, newj2, 2,false);
								if(boxFormed1) {
									// When the bot scores, undoing the increment keeps the count
									// odd, so its next line again ends on an even count.
									lineCounter--;
								}
								drawView.invalidate();
							}
						}while(isBoxFormed(newi1, newj1, newi2, newj2, player,true));
								
					} else {
						// The user closed a cell: undoing the increment returns lineCounter to its
						// earlier even value (for example 0 to 1 and back to 0), so the user draws
						// again.
						lineCounter--;
						mLines.add(line);
						mPaths.add(path);
						drawView.invalidate();
					}
					mLines.add(line);
					mPaths.add(path);
					drawView.invalidate();
				
					// Every claimed cell is relabelled after each move, and with animation on, its
					// blink restarts.
					for(ClaimedBox b : claimedBoxes) {
						// This first estimate is replaced by the search below, which finds the dot
						// whose stored coordinates equal the box's top-left corner. Exact float
						// comparison matches because ClaimedBox takes those values from points
						// unchanged.
						int ii =(int) ((b.topUpY / xInterDist)-(reminderH/2));
						int jj =(int)((b.topUpX / yInterDist)-(reminderW/2));
						boolean brk = false;
						for(int k = 0;k < MAXROW; k++) {
							for(int l = 0;l < MAXCOLUMN; l++) {
								if(points[k][l].getX() == b.topUpX && points[k][l].getY() == b.topUpY) {
									brk = true;
									ii = k;
									jj = l;
									break;
								}
							}
							if(brk) {
								break;
							}
						}
						// Player 1's cells show the user's name in blue, and player 2's cells show
						// the bot's name in red.
						if(b.player == 1){
							textViews[ii][jj].setTextColor(Color.BLUE);
							textViews[ii][jj].setText(player1);
						}else{
							textViews[ii][jj].setTextColor(Color.RED);
							textViews[ii][jj].setText(player2);
						}
						// The blink cycles opacity from 0.2 to 1 over 2 seconds after a 300 ms
						// offset and repeats until it is cleared at game over.
						if(animation){
							AnimationSet set=new AnimationSet(true);  
								
							Animation animations=new AlphaAnimation(0.2f, 1.0f);
							animations.setDuration(2000);
							animations.setStartOffset(300);
							animations.setRepeatCount(Animation.INFINITE);
							set.addAnimation(animations);
							textViews[ii][jj].startAnimation(set);
						}
					}
					// The game ends once claimed cells from both players reach the cell count.
					if(totalCounter == totalBoxes) {
						for(int cntri = 0; cntri < MAXROW-1; cntri++) {
							for(int cntrj = 0; cntrj < MAXCOLUMN-1; cntrj++) {
								// Each label's blink is stopped before the result dialog appears;
								// exceptions here are ignored.
								try{
									textViews[cntri][cntrj].clearAnimation();
								}catch(Exception ee) {
								}
							}
						}
						// Only a user win is stored, with playerOneCount*10 as the last Foundation
						// argument, the same number the result dialog shows; putInDB keeps a later
						// pass through this block from storing it again.
						if(putInDB == 0) {
							if(playerOneCount>playerTwoCount){
								Foundation fd1 = new Foundation(0, player1, null, 0, 0, null, 0, playerOneCount*10);
								dbh.addFoundation(fd1);
								putInDB = 1;
							}
						}
						// From here on, the back key no longer opens the exit dialog.
						isGameOver = true;
						// The 400 ms delay lets the last line and labels draw before the result
						// dialog covers them; the 100 ms ticks do nothing.
						new CountDownTimer(400, 100) {
							@Override
							public void onTick(long millisUntilFinished) {
							}
							@Override
							public void onFinish() {
								showDelayedGameOverDialog();
							}
						}.start();
					}
				} else {
					// Stroke along an existing line: the trail was already reset, so this redraw
					// only clears it, and the turn does not change.
					drawView.invalidate();
				}
					
			}else {
				// Stroke not between neighbouring dots: the trail is discarded.
				mPath.reset();
				drawView.invalidate();
			}
			break;  

		}
		return true;  
	}  	
	
	/**
	 * Board view: draws the dots, the trail of the current drag and every committed line with the
	 * shared paint; the activity calls invalidate on it after each change.
	 */
	class DrawView extends View { 
		float x1,y1,newx1,newy1; 

		public DrawView(Context context) {  
			super(context); 
			paint.setColor(Color.BLUE);
		} 
		
		/**
		 * Stores the latest drag segment; onTouch calls it on every move before redrawing.
		 */
		public void setNewParams(float x,float y,float newx,float newy){
			this.x1=x;
			this.y1=y;
			this.newx1=newx;
			this.newy1=newy;
		}

		@Override
		public void onDraw(Canvas canvas) {
			super.onDraw(canvas);  
			
			// Sides that face the board edge get -1 on every draw. setDirection and resetDirection
			// only write sides between neighbouring dots, so these sides are never set to 1.
			for(int i=0;i<MAXROW;i++){
				for(int j=0;j<MAXCOLUMN;j++){
					if(i==0){
						points[i][j].setUp(-1);
					}
					if(j==0){
						points[i][j].setLeft(-1);
					}
					if(i==MAXROW-1){
						points[i][j].setDown(-1);
					}
					if(j==MAXCOLUMN-1){
						points[i][j].setRight(-1);
					}
					// Dots are drawn with a 5-pixel radius from the same formula onCreate used for
					// points.
					canvas.drawCircle((j*yInterDist)+reminderW/2, (i*xInterDist)+reminderH/2, 5f, paint);
				}
			}

			// The live freehand trail is drawn first, then every committed line.
			canvas.drawPath(mPath, paint);
			for (Path path : mPaths) {
				canvas.drawPath(path, paint);
			}

			paint.setColor(mStrokeColor);  
			paint.setStrokeWidth(mStrokeWidth);
		}
	}
	
	/**
	 * A cell as the grid indices of its top-left and bottom-right dots; only didNewBoxForm creates
	 * these.
	 */
	public class Box{
		public int topUpX;
		public int topUpY;
		public int bottomDownX;
		public int bottomDownY;
		
		public Box(int topUpX, int topUpY, int bottomDownX, int bottomDownY) {
			this.topUpX = topUpX;
			this.topUpY = topUpY;
			this.bottomDownX = bottomDownX; 
			this.bottomDownY = bottomDownY;
		}
	}
	
	/**
	 * A scored cell as the pixel positions of its top-left and bottom-right dots, with its owner:
	 * 1 for the user, 2 for the bot. isBoxFormed compares these field by field to find duplicates.
	 */
	public class ClaimedBox{
		public float topUpX;
		public float topUpY;
		public float bottomDownX;
		public float bottomDownY;
		public int player;
		
		public ClaimedBox(float topUpX, float topUpY, float bottomDownX, float bottomDownY, int player) {
			this.topUpX = topUpX;
			this.topUpY = topUpY;
			this.bottomDownX = bottomDownX; 
			this.bottomDownY = bottomDownY;
			this.player = player;
		}
	}
	
	/**
	 * A drawn line as grid indices: x1 and y1 are the row and column of the first dot, and x2 and
	 * y2 those of the second, not pixel values.
	 */
	public class Line{
		public int x1;
		public int y1;
		public int x2;
		public int y2;
		
		public Line(int sx1, int sy1, int sx2, int sy2) {
			this.x1 = sx1;
			this.y1 = sy1;
			this.x2 = sx2;
			this.y2 = sy2;
		}
	}
	
	// Marks every pair of neighbouring dots as a line that can still be drawn
	private void initializePathMatrix() {
		// row and column walk the dots in row-major order, so row = i*MAXCOLUMN + j. On a 5x5
		// grid, dot (1,2) is row 7, which is set true at columns 2, 6, 8 and 12, its four
		// neighbours.
		int row = 0,column=0;
		for(int i = 0;i < MAXROW;i++) {
			for(int j = 0;j < MAXCOLUMN;j++) {
				for(int m = 0;m < MAXROW;m++) {
					for(int n = 0;n < MAXCOLUMN;n++) {
						if(((i == m) && (j == n+1 || j == n-1)) || (j == n && (i == m+1 || i == m-1))) {
							pathMatrix[row][column] = true;
						} else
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
	 * Returns the row-major index i*MAXCOLUMN + j of the first dot closer than radius, scanning
	 * rows top to bottom, or -1 if there is none; for example, a touch near dot (1,2) on a 5x5
	 * grid gives 7.
	 */
	private int isLinePointNearToPointsArray(float x, float y , float radius) {
		int count = 0;
		for(int i=0;i<MAXROW;i++){
			for(int j=0;j<MAXCOLUMN;j++){
				float rad=(points[i][j].getX()-x)*(points[i][j].getX()-x)+(points[i][j].getY()-y)*(points[i][j].getY()-y);
				if(((float)Math.sqrt(rad))<radius){
					return count;
				}
				count++;
			}
		}
		return -1;
	}
	
	/**
	 * Accepts only two different found dots that are next to each other in one row or column. On a
	 * 5x5 grid, 7 to 8 is (1,2) to (1,3), which is valid; 7 to 13 is (1,2) to (2,3), a diagonal,
	 * which is rejected.
	 */
	private boolean isValidLine(int start, int end) {
		boolean valid = true;
		if(start == end || start == -1 || end == -1) {
			valid = false;
		} else {
			int i1 = start/MAXROW;
			int j1 = start%MAXCOLUMN;
			int i2 = end/MAXROW;
			int j2 = end%MAXCOLUMN;
			
			if((i1 == i2) && (j1 == j2+1 || j1 == j2 - 1)) {
				valid = true;
			} else if((j1 == j2) && (i1 == i2+1 || i1 == i2 - 1)) {
				valid = true;
			} else
				valid = false;
		}
		return valid;
	}
	
	/**
	 * Direction from the first dot to the second: 0 up, 1 down, 2 left, 3 right, and -1 when they
	 * are not neighbours. For (2,1) to (1,1), i1 = i2+1 gives 0.
	 */
	private int direction(int i1,int j1,int i2,int j2) {
		if((i1 == i2) && (j1 == j2+1)) {
			return 2;
		} else if((i1 == i2) && (j1 == j2-1)) {
			return 3;
		} else if((j1 == j2) && (i1 == i2+1)) {
			return 0;
		} else if((j1 == j2) && (i1 == i2-1)) {
			return 1;
		} else
			return -1;
		
	}
	
	/**
	 * Redraws the board on pause and on resume.
	 */
	@Override
	public void onPause() {
		super.onPause();
		drawView.invalidate();
	} 
	
	@Override
	public void onResume() {
		super.onResume();
		drawView.invalidate();
	}  
		
	/**
	 * A cell is complete when its top-left dot has its right and down flags set and its
	 * bottom-right dot has its left and up flags set, which covers all four of its sides.
	 */
	public void didNewBoxForm(){
		for(int i=0; i<MAXROW-1;i++){
			for(int j=0; j<MAXCOLUMN-1; j++){
				if((points[i][j].getRight()==1 && points[i][j].getDown()==1 && points[i+1][j+1].getLeft()==1 && points[i+1][j+1].getUp()==1) ){
					Box box = new Box(i, j, i+1, j+1);
					if(!boxes.contains(box)){
						boxes.add(box);
					}
				}
			}
		}
	}
	
	/**
	 * Tests the one or two cells bordering the line (i1,j1)-(i2,j2): above and below a horizontal
	 * line, left and right of a vertical one. The line's own flags must already be set through
	 * setDirection. With suggest false, each newly closed cell is added to claimedBoxes, scored
	 * for player and counted in totalCounter; with suggest true nothing changes. It returns true
	 * if any bordering cell is complete, whether already claimed or not, so one line can score two
	 * cells at once.
	 */
	public boolean isBoxFormed(int i1,int j1,int i2,int j2,int player,boolean suggest) {
		// Guards against the bot's -1 sentinel, which reaches here from the do-while test.
		if(i1 < 0 || j1 < 0 || i2 < 0 || j2 < 0) {
			return false;
		}
		boolean formed = false;
		// Horizontal line: the cell above needs a row above it, and the cell below needs a row
		// beneath it.
		if(i1 == i2) {
			if(i1-1 >= 0) {
				// The endpoint with the smaller column is the left end. For the cell above, the
				// top-left dot sits above that end and the bottom-right dot is the right end; the
				// four checked flags are the cell's left, top, bottom and right sides.
				if(j1 < j2) {
					if(points[i1-1][j1].getDown() == 1 && points[i1-1][j1].getRight() == 1 && points[i1][j2].getLeft() == 1 && points[i1][j2].getUp() == 1) {
						float x1 = points[i1-1][j1].getX();
						float y1 = points[i1-1][j1].getY();
						float x2 = points[i1][j2].getX();
						float y2 = points[i1][j2].getY();
						ClaimedBox b = new ClaimedBox(x1, y1, x2, y2, player);
						boolean found = false;
						if(!suggest) {
							for(ClaimedBox b1 : claimedBoxes) {
								// Boxes are identified by the pixel coordinates of their corners.
								// A box already in claimedBoxes still makes formed true but is
								// not scored again.
								if(b1.topUpX == b.topUpX && b1.topUpY == b.topUpY && b1.bottomDownX == b.bottomDownX && b1.bottomDownY == b.bottomDownY) {
									found = true;
									break;
								}
							}
							if(!found) {
								claimedBoxes.add(b);
								// The score shows the count times 10, with a leading zero below 10
								// cells; for example, 3 gives "030" and 12 gives "120".
								if(player == 1) {
									playerOneCount++;
									if(youScoreText!=null){
										String playerOneScore;
										if(playerOneCount<10){
											playerOneScore="0"+(playerOneCount*10);
										}else{
											playerOneScore=""+(playerOneCount*10);
										}
										youScoreText.setText(player1+": "+playerOneScore);
									}
									
								}
								if(player == 2) {
									playerTwoCount++;
									if(botScoreText!=null){
										String playerTwoScore;
										if(playerTwoCount<10){
											playerTwoScore="0"+(playerTwoCount*10);
										}else{
											playerTwoScore=""+(playerTwoCount*10);
										}
										botScoreText.setText(player2+": "+playerTwoScore);
									}
									
								}
								// Counts cells for both players; onTouch compares it with
								// totalBoxes to end the game.
								totalCounter++;
							}
						}
						// Set even with suggest or for a cell already claimed, so callers can test
						// a line without scoring it.
						formed = true;
					}
				} else {
					// Same test with the endpoints swapped, for a line drawn right to left.
					if(points[i1-1][j2].getDown() == 1 && points[i1-1][j2].getRight() == 1 && points[i1][j1].getLeft() == 1 && points[i1][j1].getUp() == 1) {
						float x1 = points[i1-1][j2].getX();
						float y1 = points[i1-1][j2].getY();
						float x2 = points[i1][j1].getX();
						float y2 = points[i1][j1].getY();
						ClaimedBox b = new ClaimedBox(x1, y1, x2, y2, player);
						boolean found = false;
						if(!suggest) {
							for(ClaimedBox b1 : claimedBoxes) {
								if(b1.topUpX == b.topUpX && b1.topUpY == b.topUpY && b1.bottomDownX == b.bottomDownX && b1.bottomDownY == b.bottomDownY) {
									found = true;
									break;
								}
							}
							if(!found) {
								claimedBoxes.add(b);
								if(player == 1) {
									playerOneCount++;
									if(youScoreText!=null){
										String playerOneScore;
										if(playerOneCount<10){
											playerOneScore="0"+(playerOneCount*10);
										}else{
											playerOneScore=""+(playerOneCount*10);
										}
										youScoreText.setText(player1+": "+playerOneScore);
									}
									
								}
								if(player == 2) {
									playerTwoCount++;
									if(botScoreText!=null){
										String playerTwoScore;
										if(playerTwoCount<10){
											playerTwoScore="0"+(playerTwoCount*10);
										}else{
											playerTwoScore=""+(playerTwoCount*10);
										}
										botScoreText.setText(player2+": "+playerTwoScore);
									}
									
								}
								totalCounter++;
							}
						}
						formed = true;
					}
				}
			}
			// Cell below the line, with the same left-end rule; here the top-left dot is the left
			// end itself.
			if(i1+1 < MAXROW) {
				if(j1<j2) {
					if(points[i1][j1].getDown() == 1 && points[i1][j1].getRight() == 1 && points[i1+1][j2].getLeft() == 1 && points[i1+1][j2].getUp() == 1) {
						float x1 = points[i1][j1].getX();
						float y1 = points[i1][j1].getY();
						float x2 = points[i1+1][j2].getX();
						float y2 = points[i1+1][j2].getY();
						ClaimedBox b = new ClaimedBox(x1, y1, x2, y2, player);
						boolean found = false;
						if(!suggest) {
							for(ClaimedBox b1 : claimedBoxes) {
								if(b1.topUpX == b.topUpX && b1.topUpY == b.topUpY && b1.bottomDownX == b.bottomDownX && b1.bottomDownY == b.bottomDownY) {
									found = true;
									break;
								}
							} 
							if(!found) {
								claimedBoxes.add(b);
								if(player == 1) {
									playerOneCount++;
									if(youScoreText!=null){
										String playerOneScore;
										if(playerOneCount<10){
											playerOneScore="0"+(playerOneCount*10);
										}else{
											playerOneScore=""+(playerOneCount*10);
										}
										youScoreText.setText(player1+": "+playerOneScore);
									}
									
								}
								if(player == 2) {
									playerTwoCount++;
									if(botScoreText!=null){
										String playerTwoScore;
										if(playerTwoCount<10){
											playerTwoScore="0"+(playerTwoCount*10);
										}else{
											playerTwoScore=""+(playerTwoCount*10);
										}
										botScoreText.setText(player2+": "+playerTwoScore);
									}
									
								}
								totalCounter++;
							}
						}
						formed = true;
					}
				} else {
					if(points[i1][j2].getDown() == 1 && points[i1][j2].getRight() == 1 && points[i1+1][j1].getLeft() == 1 && points[i1+1][j1].getUp() == 1) {
						float x1 = points[i1][j2].getX();
						float y1 = points[i1][j2].getY();
						float x2 = points[i1+1][j1].getX();
						float y2 = points[i1+1][j1].getY();
						ClaimedBox b = new ClaimedBox(x1, y1, x2, y2, player);
						boolean found = false;
						if(!suggest) {
							for(ClaimedBox b1 : claimedBoxes) {
								if(b1.topUpX == b.topUpX && b1.topUpY == b.topUpY && b1.bottomDownX == b.bottomDownX && b1.bottomDownY == b.bottomDownY) {
									found = true;
									break;
								}
							}
							if(!found) {
								claimedBoxes.add(b);
								if(player == 1) {
									playerOneCount++;
									if(youScoreText!=null){
										String playerOneScore;
										if(playerOneCount<10){
											playerOneScore="0"+(playerOneCount*10);
										}else{
											playerOneScore=""+(playerOneCount*10);
										}
										youScoreText.setText(player1+": "+playerOneScore);
									}
									
								}
								if(player == 2) {
									playerTwoCount++;
									if(botScoreText!=null){
										String playerTwoScore;
										if(playerTwoCount<10){
											playerTwoScore="0"+(playerTwoCount*10);
										}else{
											playerTwoScore=""+(playerTwoCount*10);
										}
										botScoreText.setText(player2+": "+playerTwoScore);
									}
									
								}
								totalCounter++;
							}
						}
						formed = true;
					}
				}
			}
		} else if(j1 == j2) {
			// Vertical line: the cell on the left needs a column to the left, and the cell on the
			// right needs a column to the right.
			if(j1 - 1 >= 0) {
				// The endpoint with the smaller row is the top end; the left cell's top-left dot
				// is to the left of it, and its bottom-right dot is the bottom end.
				if(i1 < i2) {
					if(points[i1][j1-1].getDown() == 1 && points[i1][j1-1].getRight() == 1 && points[i2][j1].getLeft() == 1 && points[i2][j1].getUp() == 1) {
						float x1 = points[i1][j1-1].getX();
						float y1 = points[i1][j1-1].getY();
						float x2 = points[i2][j1].getX();
						float y2 = points[i2][j1].getY();
						ClaimedBox b = new ClaimedBox(x1, y1, x2, y2, player);
						boolean found = false;
						if(!suggest) {
							for(ClaimedBox b1 : claimedBoxes) {
								if(b1.topUpX == b.topUpX && b1.topUpY == b.topUpY && b1.bottomDownX == b.bottomDownX && b1.bottomDownY == b.bottomDownY) {
									found = true;
									break;
								}
							}
							if(!found) {
								claimedBoxes.add(b);
								if(player == 1) {
									playerOneCount++;
									if(youScoreText!=null){
										String playerOneScore;
										if(playerOneCount<10){
											playerOneScore="0"+(playerOneCount*10);
										}else{
											playerOneScore=""+(playerOneCount*10);
										}
										youScoreText.setText(player1+": "+playerOneScore);
									}
									
								}
								if(player == 2) {
									playerTwoCount++;
									if(botScoreText!=null){
										String playerTwoScore;
										if(playerTwoCount<10){
											playerTwoScore="0"+(playerTwoCount*10);
										}else{
											playerTwoScore=""+(playerTwoCount*10);
										}
										botScoreText.setText(player2+": "+playerTwoScore);
									}
									
								}
								totalCounter++;
							}
						}
						formed = true;
					}
				} else {
					// Same test for a line drawn bottom to top.
					if(points[i2][j1-1].getDown() == 1 && points[i2][j1-1].getRight() == 1 && points[i1][j1].getLeft() == 1 && points[i1][j1].getUp() == 1) {
						float x1 = points[i2][j1-1].getX();
						float y1 = points[i2][j1-1].getY();
						float x2 = points[i1][j1].getX();
						float y2 = points[i1][j1].getY();
						ClaimedBox b = new ClaimedBox(x1, y1, x2, y2, player);
						boolean found = false;
						if(!suggest) {
							for(ClaimedBox b1 : claimedBoxes) {
								if(b1.topUpX == b.topUpX && b1.topUpY == b.topUpY && b1.bottomDownX == b.bottomDownX && b1.bottomDownY == b.bottomDownY) {
									found = true;
									break;
								}
							}
							if(!found) {
								claimedBoxes.add(b);
								if(player == 1) {
									playerOneCount++;
									if(youScoreText!=null){
										String playerOneScore;
										if(playerOneCount<10){
											playerOneScore="0"+(playerOneCount*10);
										}else{
											playerOneScore=""+(playerOneCount*10);
										}
										youScoreText.setText(player1+": "+playerOneScore);
									}
									
								}
								if(player == 2) {
									playerTwoCount++;
									if(botScoreText!=null){
										String playerTwoScore;
										if(playerTwoCount<10){
											playerTwoScore="0"+(playerTwoCount*10);
										}else{
											playerTwoScore=""+(playerTwoCount*10);
										}
										botScoreText.setText(player2+": "+playerTwoScore);
									}
									
								}
								totalCounter++;
							}
						}
						formed = true;
					}
				}
			}
			// Cell to the right: the top-left dot is the top end itself, and the bottom-right dot
			// is to the right of the bottom end.
			if(j1+1 < MAXCOLUMN) {
				if(i1 < i2) {
					if(points[i1][j1].getDown() == 1 && points[i1][j1].getRight() == 1 && points[i2][j1+1].getLeft() == 1 && points[i2][j1+1].getUp() == 1) {
						float x1 = points[i1][j1].getX();
						float y1 = points[i1][j1].getY();
						float x2 = points[i2][j1+1].getX();
						float y2 = points[i2][j1+1].getY();
						ClaimedBox b = new ClaimedBox(x1, y1, x2, y2, player);
						boolean found = false;
						if(!suggest) {
							for(ClaimedBox b1 : claimedBoxes) {
								if(b1.topUpX == b.topUpX && b1.topUpY == b.topUpY && b1.bottomDownX == b.bottomDownX && b1.bottomDownY == b.bottomDownY) {
									found = true;
									break;
								}
							}
							if(!found) {
								claimedBoxes.add(b);
								if(player == 1) {
									playerOneCount++;
									if(youScoreText!=null){
										String playerOneScore;
										if(playerOneCount<10){
											playerOneScore="0"+(playerOneCount*10);
										}else{
											playerOneScore=""+(playerOneCount*10);
										}
										youScoreText.setText(player1+": "+playerOneScore);
									}
									
								}
								if(player == 2) {
									playerTwoCount++;
									if(botScoreText!=null){
										String playerTwoScore;
										if(playerTwoCount<10){
											playerTwoScore="0"+(playerTwoCount*10);
										}else{
											playerTwoScore=""+(playerTwoCount*10);
										}
										botScoreText.setText(player2+": "+playerTwoScore);
									}
									
								}
								totalCounter++;
							}
						}
						formed = true;
					}
				} else {
					if(points[i2][j1].getDown() == 1 && points[i2][j1].getRight() == 1 && points[i1][j1+1].getLeft() == 1 && points[i1][j1+1].getUp() == 1) {
						float x1 = points[i2][j1].getX();
						float y1 = points[i2][j1].getY();
						float x2 = points[i1][j1+1].getX();
						float y2 = points[i1][j1+1].getY();
						ClaimedBox b = new ClaimedBox(x1, y1, x2, y2, player);
						boolean found = false;
						if(!suggest) {
							for(ClaimedBox b1 : claimedBoxes) {
								if(b1.topUpX == b.topUpX && b1.topUpY == b.topUpY && b1.bottomDownX == b.bottomDownX && b1.bottomDownY == b.bottomDownY) {
									found = true;
									break;
								}
							}
							if(!found) {
								claimedBoxes.add(b);
								if(player == 1) {
									playerOneCount++;
									if(youScoreText!=null){
										String playerOneScore;
										if(playerOneCount<10){
											playerOneScore="0"+(playerOneCount*10);
										}else{
											playerOneScore=""+(playerOneCount*10);
										}
										youScoreText.setText(player1+": "+playerOneScore);
									}
									
								}
								if(player == 2) {
									playerTwoCount++;
									if(botScoreText!=null){
										String playerTwoScore;
										if(playerTwoCount<10){
											playerTwoScore="0"+(playerTwoCount*10);
										}else{
											playerTwoScore=""+(playerTwoCount*10);
										}
										botScoreText.setText(player2+": "+playerTwoScore);
									}
									
								}
								totalCounter++;
							}
						}
						formed = true;
					}
				}
			}
		} else {
			// The endpoints share neither a row nor a column, so no cell can border the line.
			return false;
		}
		return formed;
	}
	
	/**
	 * Marks a drawn line on both endpoints using opposite sides; for example, direction 3 sets the
	 * first dot's right flag and the second dot's left flag. A direction of -1 marks nothing.
	 */
	private void setDirection(int i1,int j1,int i2,int j2,int direction) {
		if(direction == 0) {
			points[i1][j1].setUp(1);
			points[i2][j2].setDown(1);
		} 
		if(direction == 1) {
			points[i1][j1].setDown(1);
			points[i2][j2].setUp(1);
		} 
		if(direction == 2) {
			points[i1][j1].setLeft(1);
			points[i2][j2].setRight(1);
		} 
		if(direction == 3) {
			points[i1][j1].setRight(1);
			points[i2][j2].setLeft(1);
		}
	}
	
	/**
	 * Inverse of setDirection, writing 0; the bot uses it to undo a trial line that closes no
	 * cell.
	 */
	private void resetDirection(int i1,int j1,int i2,int j2,int direction){
		if(direction == 0) {
			points[i1][j1].setUp(0);
			points[i2][j2].setDown(0);
		} 
		if(direction == 1) {
			points[i1][j1].setDown(0);
			points[i2][j2].setUp(0);
		} 
		if(direction == 2) {
			points[i1][j1].setLeft(0);
			points[i2][j2].setRight(0);
		} 
		if(direction == 3) {
			points[i1][j1].setRight(0);
			points[i2][j2].setLeft(0);
		}
	}
	
	/**
	 * The back key asks for confirmation before leaving a running game; other keys use the default
	 * handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = false;  
		if (keyCode == KeyEvent.KEYCODE_BACK) { 
			// After the game ends, the dialog is skipped and false is returned.
			if(isGameOver) {
				return consumed;
			}
			// iview exists only on a first launch; on replay it is null, and the resulting
			// exception is swallowed here.
			try{
				iview.clearAnimation();
				iview.setVisibility(View.INVISIBLE);
			}catch(Exception e){}
				
			// The exit dialog reuses the custom dialog layout with its default button images.
			final Dialog dialog = new Dialog(this,R.style.ThemeDialogCustomForExit);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
			dialog.setContentView(R.layout.customdialog);
			
			TextView text = (TextView) dialog.findViewById(R.id.text);
			ImageButton yesButton = (ImageButton) dialog.findViewById(R.id.b1);
			ImageButton noButton = (ImageButton) dialog.findViewById(R.id.b2);

			yesButton.setOnClickListener(new View.OnClickListener() { 
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// Yes returns to GameActivity and finishes this activity, abandoning the game.
					Intent i = new Intent(EasyPlayActivity.this,GameActivity.class);
					startActivity(i);
					finish();
				}
			});

			noButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			}); 
			text.setText("Are you sure you want to exit!");
			// Not cancelable, so one of the two buttons must close it.
			dialog.setCancelable(false);
			dialog.show();
			// Consuming the key keeps the activity open while the dialog shows.
			return true;
		}
    	consumed = super.onKeyDown(keyCode, event);
		
		return consumed;
	}
	
	@Override
    protected void onDestroy() {
		super.onDestroy();
		// Closes the database handler opened in onCreate.
		dbh.close();
		// drawView is a plain View, so only its background callback is cleared and no recursion
		// happens.
		unbindDrawables(drawView);
		System.gc();
	}
	
	/**
	 * Detaches each background drawable's callback and, for a ViewGroup, repeats on every child
	 * before removing them all.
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
	 * Screen width in pixels: getSize from API 14 up, and the deprecated getWidth below that.
	 */
	public static int getWidth(Context mContext){
		int width=0;
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		if (Build.VERSION.SDK_INT > 13){
			Point size = new Point();
			display.getSize(size);
			width = size.x;
		}else{
			width = display.getWidth();  // Deprecated
		}
		return width;
	}
	
	/**
	 * Screen height in pixels; the API threshold here is "above 12", one lower than in getWidth.
	 */
	public static int getHeight(Context mContext){
		int height=0;
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		if (Build.VERSION.SDK_INT > 12){
			Point size = new Point();
			display.getSize(size);
			height = size.y;
		}else{
			height = display.getHeight();  // Deprecated
		}
		return height;
	}
	
	/**
	 * Result dialog with replay and quit buttons; both start the next activity and then finish
	 * this one.
	 */
	private void showDelayedGameOverDialog() {
		final Dialog dialog = new Dialog(this,R.style.ThemeDialogCustomForResult);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.customdialog);
		
		TextView text = (TextView) dialog.findViewById(R.id.text);
		ImageButton replayButton = (ImageButton) dialog.findViewById(R.id.b1);
		ImageButton quitButton = (ImageButton) dialog.findViewById(R.id.b2);
		
		replayButton.setImageResource(R.drawable.replay);
		quitButton.setImageResource(R.drawable.quit);
		
		replayButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent i=new Intent(EasyPlayActivity.this,EasyPlayActivity.class);
				// Replay 1 makes the new instance skip the hint image.
				i.putExtra("Replay", 1);
				startActivity(i);
				finish();
			}
		});
		
		quitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent i=new Intent(EasyPlayActivity.this,GameActivity.class);
				startActivity(i);
				finish();
			}
		});
		// Only a win shows a score, playerOneCount times 10, matching the stored value; a loss or
		// a draw shows 0.
		if(playerOneCount>playerTwoCount){
			text.setText("You Won!!!\nScore: "+playerOneCount*10);
		}else if(playerOneCount<playerTwoCount){
			text.setText("You Lost!!!\nScore: 0");
		}else{
			text.setText("Match Drawn!!!\nScore: 0");
		}
		// Not cancelable, so the player has to pick replay or quit.
		dialog.setCancelable(false);
		dialog.show();
		
	}
	  
}
