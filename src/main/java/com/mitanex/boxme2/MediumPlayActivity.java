/*
 * Runs a dots-and-boxes match on a MAXROW by MAXCOLUMN dot grid between the touch user and a
 * computer opponent. onCreate sizes the grid from the screen and the application settings, then
 * builds the drawing view, one label per box and an intro overlay. onTouch turns a drag between
 * two adjacent dots into a line and claims finished boxes through isBoxFormed. In the same
 * touch-up event the bot then answers, and keeps moving while its lines finish boxes. Edge state
 * lives in two places that must stay in step: the per-dot side flags in points and the free-edge
 * table pathMatrix. When every box is claimed, a winning user score is saved and a result dialog
 * follows.
 */
package com.mitanex.boxme2;

import android.annotation.SuppressLint;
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
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.gpgpt.brpwm212628.AdListener;
import com.gpgpt.brpwm212628.AdView;

import java.util.ArrayList;
import java.util.Random;

/**
 * Acts as the touch listener of its own DrawView, so every gesture on the board reaches onTouch.
 */
public class MediumPlayActivity extends Activity implements OnTouchListener{

	private static final boolean DITHER_FLAG = true;
	private static final boolean GESTURE_RENDERING_ANTIALIAS = true;
	

	/**
	 * Last touch position; the move step uses it as the curve's control point and then advances it
	 * to the newest sample.
	 */
	private float x;
	private float y;
	
	private float newx = 100;
	private float newy = 100;
	
	private Paint paint;
	private Path mPath;
	private DrawView drawView;
	/**
	 * Line width in pixels; onCreate narrows it for larger grids and DrawView.onDraw writes it
	 * back to the shared paint after each frame.
	 */
	private float mStrokeWidth = 8.f;
	private int mStrokeColor = Color.BLACK;
	/**
	 * Committed straight segments for every accepted line from either side; the freehand stroke
	 * lives separately in mPath.
	 */
	private ArrayList<Path> mPaths=new ArrayList<Path>();
	
	private int width;
	private int height;
	/**
	 * Screen space kept free around the grid: 40% of the height and 20% of the width, with half of
	 * each placed before the first dot.
	 */
	private int reminderH;
	private int reminderW;

	/**
	 * Dot counts per side; onCreate replaces them with the application's settings, falling back to
	 * 5 when a setting is 0.
	 */
	private int MAXROW=5;
	private int MAXCOLUMN=5;

	/**
	 * Dot grid indexed [row][column]; each entry holds a pixel position plus up, down, left and
	 * right side flags. isBoxFormed treats only 1 as a drawn side, resetDirection writes 0 and
	 * onDraw writes -1 on the outer border.
	 */
	private PointContains[][] points;
	/**
	 * Dot indices in row-major form (row*MAXCOLUMN+column) hit when the finger goes down and comes
	 * up, or -1 when no dot was near.
	 */
	private int start=-1;
	private int end=-1;
	/**
	 * Result of the parity test on lineCounter: 1 for the user's move, 2 otherwise; isBoxFormed
	 * credits scores by this number.
	 */
	private int player=0;
	/**
	 * Free-edge table: entry [a][b] is true while the edge between dot a and dot b is undrawn;
	 * both [a][b] and [b][a] are cleared when a line is taken.
	 */
	private boolean[][] pathMatrix;
	/**
	 * Counts moves so its parity picks the mover; it is stepped back whenever a move finishes a
	 * box, so the same side moves again.
	 */
	private int lineCounter=0;
	/**
	 * Boxes claimed by either side; the game ends when it reaches totalBoxes.
	 */
	private int totalCounter=0;
	private int totalBoxes;
	/**
	 * Boxes won by each side; the scores shown are these counts times 10.
	 */
	private int playerOneCount=0;
	private int playerTwoCount=0;


	/**
	 * One label per box, covering the cell between points[i][j] and points[i+1][j+1] and showing
	 * the owner's name once claimed.
	 */
	private TextView[][] textViews;
	/**
	 * Pixel spacing between rows (xInterDist) and between columns (yInterDist), used for dot
	 * positions and the touch radius.
	 */
	private float xInterDist ;
	private float yInterDist;

	private Animation fadeInOut;

	private TextView youScoreText;
	private TextView botScoreText;


	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		Bundle extra = intent.getExtras();
		// 1 when launched from the result dialog's replay button; any other value, including a
		// missing key, shows the intro overlay.
		int replay = extra.getInt("Replay", 0);

		dbh=new DataBaseHandler(this);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	
		width=getWidth(this);
		height=getHeight(this);

		// Example: on an 800x480 screen this keeps 192 px of height and 160 px of width free
		// around the grid.
		reminderH=(int)(0.40*height);
		reminderW=(int)(0.20*width);
		
		// The sound setting also decides whether claimed-box labels pulse.
		animation = ((GameApplication)this.getApplication()).getSoundOn();
		
		player1 = ((GameApplication)this.getApplication()).getUserName();
		player2 = ((GameApplication)this.getApplication()).getBotName();
		
		if(player1.equals("")){
			player1="User";
		}
		if (player2.equals("")) {
			player2="Bot";
		}
		
		MAXROW = ((GameApplication) this.getApplication()).getRow();
		MAXCOLUMN = ((GameApplication) this.getApplication()).getColumn();
		if(MAXROW==0){
			MAXROW=5;
		}
		if(MAXCOLUMN==0){
			MAXCOLUMN=5;
		}
		// One box fewer than dots in each direction: 5x5 dots give 4*4 = 16 boxes, which is the
		// end-of-game target for totalCounter.
		if (MAXROW == 0 || MAXCOLUMN == 0)
			totalBoxes = (4 * 4);
		else
			totalBoxes = (MAXROW - 1) * (MAXCOLUMN - 1);
		
		// Denser boards get thinner lines; the first matching size wins, so an 8-row by 6-column
		// grid gets 5 px.
		if(MAXROW == 8 || MAXCOLUMN == 8){
			mStrokeWidth =5.f;
		}else if(MAXROW == 7 || MAXCOLUMN == 7){
			mStrokeWidth = 6.f;
		}else if(MAXROW == 6 || MAXCOLUMN == 6){
			mStrokeWidth = 7.f;
		}else{
			mStrokeWidth =8.f;
		}


		// xInterDist divides the usable height by MAXCOLUMN-1 and yInterDist divides the usable
		// width by MAXROW-1. For 5x5 on 800x480, rows are (480 - 192/1.45)/4 ≈ 86.9 px apart and
		// columns 640/4 = 160 px apart. The width term is divided as integers, so 7 rows give
		// 640/6 = 106 rather than 106.67.
		xInterDist = (height-(reminderH/1.45f)) / (MAXCOLUMN-1);
		yInterDist = (width-reminderW) / (MAXROW-1);
	
		RelativeLayout relativeLayout=new RelativeLayout(this);
		RelativeLayout.LayoutParams rlp=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		relativeLayout.setLayoutParams(rlp);


		RelativeLayout.LayoutParams[][] lpp = new RelativeLayout.LayoutParams[MAXROW-1][MAXCOLUMN-1];
		textViews=new TextView[MAXROW-1][MAXCOLUMN-1];
		// Dot (i,j) sits at x = j*yInterDist + reminderW/2 and y = i*xInterDist + reminderH/2; in
		// the 5x5 example dot (1,2) lands at (400, 182.9).
		points=new PointContains[MAXROW][MAXCOLUMN];
		for(int i=0;i<MAXROW;i++){
			for(int j=0;j<MAXCOLUMN;j++){
				points[i][j]=new PointContains();
				points[i][j].setXY(j*yInterDist+reminderW/2, i*xInterDist+reminderH/2);
			}
		}
		
		for(int i=0;i<MAXROW-1;i++){
			for(int j=0;j<MAXCOLUMN-1;j++){
				textViews[i][j]=new TextView(this);
				// Each label spans exactly one cell: its size comes from the diagonal dot pair and
				// its margins from the top-left dot.
				lpp[i][j] = new RelativeLayout.LayoutParams((int)(points[i+1][j+1].getX()-points[i][j].getX()), (int)(points[i+1][j+1].getY()-points[i][j].getY()));
				lpp[i][j].leftMargin=(int)points[i][j].getX();
				lpp[i][j].topMargin =(int)points[i][j].getY();
				textViews[i][j].setLayoutParams(lpp[i][j]);
				textViews[i][j].setGravity(Gravity.CENTER);
				// Text shrinks as rows grow: 3-4 rows get 24sp, 5-6 rows get 20sp and every other
				// count 16sp.
				int textSize = 16;
				if(MAXROW == 3 || MAXROW == 4){
					textSize = 24;
				}else if(MAXROW == 5 || MAXROW == 6){
					textSize = 20;
				}else if(MAXROW == 7 || MAXROW == 8){
					textSize = 16;
				}
				textViews[i][j].setTextSize(TypedValue.COMPLEX_UNIT_SP,textSize);
				textViews[i][j].setTextColor(Color.RED);
				relativeLayout.addView(textViews[i][j]);
			}
		}
		
		// Table with room for every pair of dot indices; initializePathMatrix then marks the
		// adjacent pairs as free.
		pathMatrix = new boolean[MAXROW*MAXROW][MAXCOLUMN*MAXCOLUMN];
		paint = new Paint();
		mPath = new Path();
		
		drawView=new DrawView(this);
		drawView.setBackgroundResource(R.drawable.gamepage);
		RelativeLayout rlayout = new RelativeLayout(this);
		LayoutParams rllp = new LayoutParams(width, height);
		rlayout.setLayoutParams(rllp);
		
		// The intro overlay is built only on a first start, so iview stays null on replays.
		if(replay==0){
			iview = new ImageView(this);
			iview.setBackgroundResource(R.drawable.mobile);
			LayoutParams ivlp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			ivlp.addRule(RelativeLayout.CENTER_IN_PARENT);
			iview.setLayoutParams(ivlp);
			fadeInOut = AnimationUtils.loadAnimation(this, R.anim.fadeinout);
			// Five repeats make the fade play six times before onAnimationEnd hides the image.
			fadeInOut.setRepeatCount(5);
			iview.setAnimation(fadeInOut); // set the starting animation
			iview.startAnimation(fadeInOut);
			rlayout.addView(iview);
			// Set the Animation Listener
			fadeInOut.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation arg0) {
				}

				@Override
				public void onAnimationRepeat(Animation arg0) {
				}

				@Override
				public void onAnimationEnd(Animation arg0) {
					iview.setVisibility(View.INVISIBLE);
				}
			});


			// Any touch on the overlay dismisses the intro; returning false leaves the event
			// unconsumed.
			rlayout.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View arg0, MotionEvent arg1) {
					iview.clearAnimation();	
					iview.setVisibility(View.INVISIBLE);
					return false;
				}
			});
		}
		// Must run after pathMatrix is allocated and before any touch, since the bot's move search
		// reads it.
		initializePathMatrix();
		// One shared Paint draws the dots, the live stroke and the committed lines.
		paint.setAntiAlias(GESTURE_RENDERING_ANTIALIAS);
		paint.setColor(mStrokeColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(mStrokeWidth);
		paint.setDither(DITHER_FLAG);
		drawView.setOnTouchListener(this);
		mPath.reset();

		// Stacking order, bottom to top: board, box labels, intro overlay, then the inflated score
		// layout holding the ad, level and score views.
		RelativeLayout rl=new RelativeLayout(this);
		rl.addView(drawView);
		rl.addView(relativeLayout);
		rl.addView(rlayout);
		View v = getLayoutInflater().inflate(R.layout.score_game, null);
		v.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		rl.addView(v);
		this.setContentView(rl);
		 // These lookups only work after setContentView, because the views come from the inflated
		 // score layout.
		 AdView adView = (AdView) findViewById(R.id.myAdView);
	        // Register a AdListener to listen for Ad specific events.
	        adView.setAdListener(adlistener);
	        
	     levelText = (TextView)findViewById(R.id.level);
	     youScoreText = (TextView)findViewById(R.id.yourscore);
	     botScoreText = (TextView)findViewById(R.id.botscore);
	        
	     levelText.setText("Level: Medium");
	     // Scores start at 000, matching the zero-padded format that isBoxFormed writes.
	     youScoreText.setText(player1+": 000");
	     botScoreText.setText(player2+": 000");
	     
	}
	private boolean animation=true;
	private TextView levelText;
	private String player1;
	private String player2;
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch(event.getAction())
		{

		case MotionEvent.ACTION_DOWN :
		{
			x = event.getX();
			y = event.getY();

			// A dot counts as hit within 0.6 of the smaller spacing; in the 5x5 example that is
			// 0.6*86.9 ≈ 52 px.
			start=isLinePointNearToPointsArray(x, y,((xInterDist<yInterDist)?xInterDist:yInterDist)*0.6f);
			mPath.moveTo(x, y);
			break;
		}
		case MotionEvent.ACTION_MOVE :
		{
			newx=event.getX();
			newy=event.getY();
			// The previous sample is the control point and the midpoint is the end, which smooths
			// the stroke; from (100,100) to (120,110) the curve ends at (110,105).
			float xx = (newx+x)/2;
			float yy = (newy+y)/2;
			mPath.quadTo(x, y, xx, yy);
			drawView.setNewParams(x,y,newx,newy);
			drawView.invalidate();

			x = newx;
			y = newy;
			break;
		}
		case MotionEvent.ACTION_UP :
		{
			float currentx=event.getX();
			float currenty=event.getY();

			end=isLinePointNearToPointsArray(currentx, currenty,((xInterDist<yInterDist)?xInterDist:yInterDist)*0.60f);

			// Only a line between two orthogonally adjacent dots is accepted; anything else falls
			// through to clearing the freehand stroke.
			if(isValidLine(start,end))
			{
				mPath.reset();
				// Splits the dot index back into row and column; on a 5x5 board index 7 gives row
				// 1, column 2.
				int i1 = start/MAXROW;
				int j1 = start%MAXCOLUMN;
				int i2 = end/MAXROW;
				int j2 = end%MAXCOLUMN;

				float xx1 = points[i1][j1].getX();
				float yy1 = points[i1][j1].getY();
				float xx2 = points[i2][j2].getX();
				float yy2 = points[i2][j2].getY();


				Path path=new Path();
				path.moveTo(xx1, yy1);
				path.lineTo(xx2, yy2);

				Line line  = new Line(i1,j1,i2,j2);
		
				// Side flags are set before the duplicate check; for a repeated line they are
				// already 1, so nothing changes.
				int direction = direction(i1,j1,i2,j2);
				setDirection(i1,j1,i2,j2,direction);
				boolean isNotPresentAlready = true;
				// A line matches an existing one in either endpoint order.
				for(Line p : mLines){
					if((p.x1 == line.x1 && p.y1 == line.y1 && p.x2 == line.x2 && p.y2 == line.y2) || (p.x1 == line.x2 && p.y1 == line.y2 && p.x2 == line.x1 && p.y2 == line.y1)){
						isNotPresentAlready = false;
						break;
					}
				}
				
				if(isNotPresentAlready){
					// An even counter means the user (1); the counter advances before scoring.
					player=((lineCounter%2)==0)?1:2;
					lineCounter++;
					// Removes the edge from the free table in both directions so the bot cannot
					// pick it.
					pathMatrix[MAXROW*i1+j1][MAXROW*i2+j2]=false;
					pathMatrix[MAXROW*i2+j2][MAXROW*i1+j1]=false;
				// Claims any box this line finishes for the user, updating the score label and
				// totalCounter.
				boolean boxFormed = isBoxFormed(i1, j1, i2, j2, player,false);
				// No box was finished, so the turn passes to the bot, which keeps moving in this
				// loop while its last line finishes a box.
				if(!boxFormed){					
					mLines.add(line);
					mPaths.add(path);
					drawView.invalidate();
					int ii1=-1;
					int jj1=-1;
					int ii2=-1;
					int jj2=-1;
					drawnAtleastOnce = false;
					Random rdm = new Random();
					int repeatFor=0;
					do{
						ii1=-1;
						jj1=-1;
						ii2=-1;
						jj2=-1;
						int forFlag=0;
						// first look for a line that completes a box for the bot
						for(int m=0;m<MAXROW*MAXROW;m++){
							for(int n=0;n<MAXCOLUMN*MAXCOLUMN;n++){
								// Each free edge is tried by setting its side flags, asking
								// isBoxFormed in suggest mode, and undoing the flags with
								// resetDirection when no box would close. A box-closing edge keeps
								// its flags, leaves the free table and is stored; its path is
								// added further down.
								if(pathMatrix[m][n]==true){
									// Decodes both dot indices into row and column, using MAXROW
									// as the row length.
									ii1=m/MAXROW;
									jj1=m%MAXROW;
									ii2=n/MAXROW;
									jj2=n%MAXROW;
									int newdirection = direction(ii1,jj1,ii2,jj2);
									setDirection(ii1,jj1,ii2,jj2,newdirection);
									boolean boxFormed2 = isBoxFormed(ii1,jj1,ii2,jj2,2,true);
									if(boxFormed2){
										pathMatrix[m][n]=false;
										pathMatrix[n][m]=false;
										Line newLine = new Line(ii1,jj1,ii2,jj2);
										mLines.add(newLine);
										forFlag=1;
										repeatFor=0;
										break;
									}
									else{
										// repeatFor ends at 1 when at least one free edge was
										// tried and none closed a box, which sends control to the
										// random pick.
										repeatFor=1;
										int newdirection1 = direction(ii1,jj1,ii2,jj2);
										resetDirection(ii1,jj1,ii2,jj2,newdirection1);
									}
								}		
							}
							if(forFlag==1)
								break;
						}
						// otherwise pick a random free line, scanning from the top or the bottom
						if(repeatFor==1){
							// nextInt(77) comes out even or odd nearly equally, which picks the
							// scan direction.
							startFromBottom = ((rdm.nextInt(77)%2==0)?false:true);
							if(!startFromBottom){
								for(int m=0;m<MAXROW*MAXROW;m++){	
									for(int n=0;n<MAXCOLUMN*MAXCOLUMN;n++){
										// A free entry is taken when nextInt(100) is a multiple of
										// 9, true for 12 of the 100 values; the first entry taken
										// ends the scan.
										int random = rdm.nextInt(100);
										if(pathMatrix[m][n]==true && random%9==0){
											ii1=m/MAXROW;
											jj1=m%MAXROW;
											ii2=n/MAXROW;
											jj2=n%MAXROW;
											pathMatrix[m][n]=false;
											pathMatrix[n][m]=false;
											Line newLine = new Line(ii1,jj1,ii2,jj2);
											
											mLines.add(newLine);
											forFlag=1;
											repeatFor=0;
											drawnAtleastOnce = true;
											break;
										}
									}
									if(forFlag==1)
										break;
								}
								// If the random test skipped every free entry, the first free
								// entry in scan order is taken instead, so a line is drawn
								// whenever one is free.
								if(drawnAtleastOnce==false){
									forFlag=0;
									for(int m=0;m<MAXROW*MAXROW;m++){	
										for(int n=0;n<MAXCOLUMN*MAXCOLUMN;n++){
											if(pathMatrix[m][n]==true){										
												ii1=m/MAXROW;
												jj1=m%MAXROW;
												ii2=n/MAXROW;
												jj2=n%MAXROW;
												pathMatrix[m][n]=false;
												pathMatrix[n][m]=false;
												Line newLine = new Line(ii1,jj1,ii2,jj2);

												mLines.add(newLine);
												forFlag=1;
												repeatFor=0;
												break;
											}
										}
										if(forFlag==1)
											break;
									}}			
							}
							else if(startFromBottom){
								// Same selection walking the table from the last index down, so
								// here the fallback takes the highest-numbered free entry.
								int m=MAXROW*MAXROW-1;
								int n=MAXCOLUMN*MAXCOLUMN-1;
								for(m=MAXROW*MAXROW-1;m>=0;m--){	
									for(n=MAXCOLUMN*MAXCOLUMN-1;n>=0;n--){
										int random = rdm.nextInt(100);
										if(pathMatrix[m][n]==true && random%9==0){
											ii1=m/MAXROW;
											jj1=m%MAXROW;
											ii2=n/MAXROW;
											jj2=n%MAXROW;
											pathMatrix[m][n]=false;
											pathMatrix[n][m]=false;
											Line newLine = new Line(ii1,jj1,ii2,jj2);

											mLines.add(newLine);
											forFlag=1;
											repeatFor=0;
											drawnAtleastOnce = true;
											break;
										}
									}
									if(forFlag==1)
										break;
								}
								if(drawnAtleastOnce==false){
									forFlag=0;
									for(m=MAXROW*MAXROW-1;m>=0;m--){	
										for(n=MAXCOLUMN*MAXCOLUMN-1;n>=0;n--){
											if(pathMatrix[m][n]==true){										
												ii1=m/MAXROW;
												jj1=m%MAXROW;
												ii2=n/MAXROW;
												jj2=n%MAXROW;
												pathMatrix[m][n]=false;
												pathMatrix[n][m]=false;
												Line newLine = new Line(ii1,jj1,ii2,jj2);

												mLines.add(newLine);
												forFlag=1;
												repeatFor=0;
												break;
											}
										}
										if(forFlag==1)
											break;
									}}
							}
						}
						// All four indices stay -1 when no free edge was found; then nothing is
						// drawn and the loop condition fails on the negative indices.
						if(ii1!=-1 && jj1!=-1 && ii2!=-1 && jj2!=-1){						
							float newxx1 = points[ii1][jj1].getX();
							float newyy1 = points[ii1][jj1].getY();
							float newxx2 = points[ii2][jj2].getX();
							float newyy2 = points[ii2][jj2].getY();
							// Sets the side flags; for a box-closing pick they were already set
							// during the trial.
							int newdirection = direction(ii1,jj1,ii2,jj2);
							setDirection(ii1,jj1,ii2,jj2,newdirection);

							Path newpath = new Path();
							newpath.moveTo(newxx1, newyy1);
							newpath.lineTo(newxx2, newyy2);
							mPaths.add(newpath);
							// The counter advances for the bot's move; if the line closed a box it
							// is stepped back, so parity still gives the bot its extra move.
							lineCounter++;
							player =((lineCounter%2)==0)?1:2;
							// Credits the bot explicitly as player 2, whatever the player field
							// was just set to.
							boolean boxFormed1 = isBoxFormed(ii1,jj1,ii2,jj2,2,false);
							if(boxFormed1)
								lineCounter--;
							drawView.invalidate();
						}					
					}while(isBoxFormed(ii1, jj1, ii2, jj2, player, true)==true);
				}
				else{
					// The user closed a box, so stepping the counter back keeps the next move with
					// the user.
					lineCounter--;
					mLines.add(line);
					mPaths.add(path);
					drawView.invalidate();
					
				}
	
				mLines.add(line);
				mPaths.add(path);
				drawView.invalidate();

			// Relabels every claimed box on each accepted line, restarting their animations.
			for(ClaimedBox b : claimedBoxes){
				// The computed guess is replaced by a search for the dot whose pixel position
				// equals the box's top-left corner, which gives the label's row and column.
				int ii = (int) (b.topUpY/xInterDist-reminderH/2);
				int jj = (int) (b.topUpX/yInterDist-reminderW/2);
				int brk = 0;
				for(int k=0;k<MAXROW;k++){
					for(int l=0;l<MAXCOLUMN;l++){
						if(points[k][l].getX()==b.topUpX && points[k][l].getY()==b.topUpY){
							brk=1;
							ii=k;
							jj=l;
							break;
						}
					}
					if(brk==1)
						break;
				}

				// Blue labels mark the user's boxes, red labels the bot's.
				if(b.player==1){ 
					textViews[ii][jj].setTextColor(Color.BLUE);
					textViews[ii][jj].setText(player1);
				}
				else{
					textViews[ii][jj].setTextColor(Color.RED);
					textViews[ii][jj].setText(player2);
				}
								
				// When the sound setting is on, the label pulses from 20% to full opacity over 2
				// s, without end.
				if(animation){
					AnimationSet set = new AnimationSet(true);
					Animation animations = new AlphaAnimation(0.2f, 1.0f);
				animations.setDuration(2000);
				animations.setStartOffset(300);
				animations.setRepeatCount(Animation.INFINITE);
				set.addAnimation(animations);
				textViews[ii][jj].startAnimation(set);
				}
			}	
			
		// Every box is claimed: the pulses stop, a winning user score is saved once, and the
		// result dialog follows after a short delay.
		if(totalCounter==totalBoxes){
			for(int i=0;i<MAXROW-1;i++){
				for(int j=0;j<MAXCOLUMN-1;j++){
					try{
						textViews[i][j].clearAnimation();
					}catch(Exception e){
						
					}
				}
			}
			System.out.println("MEDIUMM: Count: "+dbh.getTopFoundationsCount()+" other count: "+dbh.getFoundationsCount());
			// putInDB blocks a second save; only a user win is stored, at 10 points per box.
			if(putInDB==0 && playerOneCount>playerTwoCount){
				Foundation fd = new Foundation(0,player1,null,0,0,
	                     null,0,playerOneCount*10);
				dbh.addFoundation(fd);
				putInDB=1;
			}
			// Keeps the back key from opening the exit dialog once the match is over.
			isGameOver= true;
			// Shows the result dialog after 400 ms; the ticks do nothing.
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
			break;
		}
			// Reached when the line already exists, so the view is only repainted.
			drawView.invalidate();
			break;
		}
		// Not a valid line, so the freehand stroke is dropped.
		mPath.reset();
		drawView.invalidate();
		break;
		
	}
	default:
		break;
		}
		return true;
	}

	/**
	 * Fills pathMatrix with row index i*MAXCOLUMN+j and column index m*MAXCOLUMN+n, setting true
	 * only for pairs of dots one step apart in a row or column. On a 3x3 grid the centre dot 4
	 * gets true at columns 1, 3, 5 and 7 and false elsewhere, including at itself.
	 */
	private void initializePathMatrix() {
		int row = 0;
		int column = 0;
		for(int i=0;i<MAXROW;i++){
			for(int j=0;j<MAXCOLUMN;j++){
				for(int m=0;m<MAXROW;m++){
					for(int n=0;n<MAXCOLUMN;n++){
						if((i==m && (j==n+1 || j==n-1)) || (j==n && (i==m+1 || i==m-1)))
							pathMatrix[row][column]=true;
						else
							pathMatrix[row][column]=false;
						column++;
					}
				}
				column=0;
				row++;
			}
		}
	}

	/**
	 * Returns the row-major index of the first dot in scan order whose straight-line distance to
	 * (x, y) is below radius, or -1 when no dot is that close.
	 */
	private int isLinePointNearToPointsArray(float x, float y,float radius) {
		int count=0;
		for(int i=0;i<MAXROW;i++){
			for(int j=0;j<MAXCOLUMN;j++){
				float rad=(points[i][j].getX()-x)*(points[i][j].getX()-x)+(points[i][j].getY()-y)*(points[i][j].getY()-y);
				if(Math.sqrt(rad) < radius)
					return count;
				count++;
			}
		}
		return -1;
	}
	/**
	 * True only when both indices are real, differ, and decode to dots one step apart in a row or
	 * a column; diagonal or longer spans are rejected.
	 */
	private boolean isValidLine(int start, int end) {
		if(start==end || start==-1 || end==-1)
			return false;
		int i1 = start/MAXROW;
		int j1 = start%MAXCOLUMN;
		int i2 = end/MAXROW;
		int j2 = end%MAXCOLUMN;
		if((i1==i2 && (j1==j2+1 || j1==j2-1)) || (j1==j2 && (i1==i2+1 || i1==i2-1)))
			return true;
		return false;
	}
	/**
	 * Encodes the step from the first dot to the second: 0 when the second is one row up, 1 one
	 * row down, 2 one column left, 3 one column right, and -1 otherwise. setDirection and
	 * resetDirection use the same codes.
	 */
	private int direction(int i1,int j1,int i2,int j2)
	{
		if(i1==i2 && j1==j2+1)
			return 2;
		else if(i1==i2 && j1==j2-1)
			return 3;
		else if(j1==j2 && i1==i2+1)
			return 0;
		else if(j1==j2 && i1==i2-1)
			return 1;
		return -1;
	}

	/**
	 * Board view: paints the dots, the current freehand stroke and all committed lines, using the
	 * activity's shared paint and dot grid.
	 */
	class DrawView extends View{
		float x1,newx1;
		float y1,newy1;
		public DrawView(Context context) {
			super(context);
			paint.setColor(Color.BLUE);
		}

		public void setNewParams(float x, float y, float newx, float newy) {
			x1=x;
			y1=y;
			newx1= newx;
			newy1=newy;
		}

		@Override
		public void onDraw(Canvas canvas) {
			super.onDraw(canvas);

			for(int i=0;i<MAXROW;i++){
				for(int j=0;j<MAXCOLUMN;j++){
					points[i][j].setXY(j*yInterDist+reminderW/2, i*xInterDist+reminderH/2);
					if(i==0)
						points[i][j].setUp(-1);
					if(j==0)
						points[i][j].setLeft(-1);
					if(i==MAXROW-1)
						points[i][j].setDown(-1);
					if(j==MAXCOLUMN-1)
						points[i][j].setRight(-1);
					canvas.drawCircle(j*yInterDist+reminderW/2, i*xInterDist+reminderH/2, 5, paint);
				}
			}
			canvas.drawPath(mPath, paint);
			{
				for(Path path:mPaths)
					canvas.drawPath(path, paint);
			}
			paint.setColor(mStrokeColor);
			paint.setStrokeWidth(mStrokeWidth);
		}

	}

	public void didNewBoxForm(){
		for(int i=0;i<MAXROW-1;i++)
		{
			for(int j=0;j<MAXCOLUMN-1;j++){
				if(points[i][j].getRight()==1 && points[i][j].getDown()==1 && points[i+1][j+1].getLeft()==1 && points[i+1][j+1].getUp()==1)
				{
					Box box = new Box(i,j,i+1,j+1);
					if(!boxes.contains(box)){
						boxes.add(box);
					}
				}
			}
		}
	}
	/**
	 * An edge in grid terms: x1 and y1 are the row and column of one endpoint, x2 and y2 those of
	 * the other.
	 */
	public class Line{
		public int x1;
		public int y1;
		public int x2;
		public int y2;
		public Line(int i1, int j1, int i2, int j2) {
			x1=i1;
			y1=j1;
			x2=i2;
			y2=j2;
		}
	}

	/**
	 * Every line drawn by either side, checked in both endpoint orders to reject repeats.
	 */
	private ArrayList<Line> mLines=new ArrayList<Line>();
	public class Box{						//(i,j)		(i,j+1)
		public int topUpX;			// (i+1, j)		(i+1,j+1)
		public int topUpY;
		public int bottomDownX;
		public int bottomDownY;

		public Box(int x1,int y1,int x2,int y2){
			topUpX=x1;
			topUpY=y1;
			bottomDownX=x2;
			bottomDownY=y2;
		}
	}
	/**
	 * A claimed box, identified by the pixel x,y of its top-left dot (topUpX, topUpY) and of its
	 * bottom-right dot, plus the owning player; isBoxFormed compares these floats to avoid double
	 * claims.
	 */
	public class ClaimedBox{						//(i,j)		(i,j+1)
		public float topUpX;			// (i+1, j)		(i+1,j+1)
		public float topUpY;
		public float bottomDownX;
		public float bottomDownY;
		public int player;
		public ClaimedBox(float x1,float y1,float x2, float y2,int player){
			topUpX=x1;
			topUpY=y1;
			bottomDownX=x2;
			bottomDownY=y2;
			this.player = player;
		}
	}
	private ArrayList<Box> boxes = new ArrayList<Box>();
	/**
	 * Boxes already scored; the labelling pass in onTouch and the duplicate check in isBoxFormed
	 * both read this list.
	 */
	private ArrayList<ClaimedBox> claimedBoxes = new ArrayList<ClaimedBox>();

	/**
	 * Checks the boxes that share the edge (i1,j1)-(i2,j2): above and below a horizontal edge,
	 * left and right of a vertical one. A box is complete when its top-left dot has down and right
	 * at 1 and its bottom-right dot has left and up at 1. Returns true if any such box is
	 * complete, whether claimed or not. With suggest false, an unclaimed one is added for player,
	 * with that player's count, score label and totalCounter updated.
	 */
	public boolean isBoxFormed(int i1,int j1,int i2,int j2,int player,boolean suggest) {
		// Negative indices come from the bot loop when no line was chosen, and yield false.
		if(i1<0 || j1<0 || i2<0|| j2<0)
			return false;

		boolean isNeeded=false;
		if(i1==i2)
		{
			ClaimedBox b;
			// Box above the horizontal edge, which needs a row above; the j1<j2 test finds the
			// left endpoint whatever order the dots came in.
			if(i1-1>=0)
			{
				if(j1<j2){
					// For edge (2,1)-(2,2) the box above has corners (1,1) and (2,2), so (1,1)
					// needs down and right and (2,2) needs left and up.
					if(points[i1-1][j1].getDown()==1 && points[i1-1][j1].getRight()==1 && points[i1][j2].getLeft()==1 && points[i1][j2].getUp()==1){
						float x1 = points[i1-1][j1].getX();
						float y1 = points[i1-1][j1].getY();
						float x2 = points[i1][j2].getX();
						float y2 = points[i1][j2].getY();
						b = new ClaimedBox(x1, y1, x2, y2, player);
						isNeeded=true;						
						if(!suggest){
							boolean equalFlag=false;
							// Claimed boxes are matched by their corner pixel positions.
							for(ClaimedBox b1: claimedBoxes){
								if(b1.topUpX == b.topUpX && b1.topUpY == b.topUpY && b1.bottomDownX == b.bottomDownX && b1.bottomDownY == b.bottomDownY){
									equalFlag=true;						
									break;
								}
							}
							if(!equalFlag){
								claimedBoxes.add(b);
								if(player==1){
									playerOneCount++;
									if(youScoreText!=null){
										String playerOneScore = null;
										// The score is boxes times 10, padded to three digits
										// below 10 boxes: 3 boxes show 030 and 12 boxes show 120.
										if(playerOneCount<10)
											playerOneScore="0"+playerOneCount*10;
										else
											playerOneScore=""+playerOneCount*10;
										youScoreText.setText(player1+": "+playerOneScore);
									}
								}
								if(player==2){
									playerTwoCount++;
									if(botScoreText!=null){
										String playerTwoScore = null;
										if(playerTwoCount<10)
											playerTwoScore="0"+playerTwoCount*10;
										else
											playerTwoScore=""+playerTwoCount*10;
										botScoreText.setText(player2+": "+playerTwoScore);
									}
								}
								totalCounter++;
							}
						}
					}
				}
				else {
					if(points[i1-1][j2].getDown()==1 && points[i1-1][j2].getRight()==1 && points[i1][j1].getLeft()==1 && points[i1][j1].getUp()==1){
						float x1 = points[i1-1][j2].getX();
						float y1 = points[i1-1][j2].getY();
						float x2 = points[i1][j1].getX();
						float y2 = points[i1][j1].getY();
						b = new ClaimedBox(x1, y1, x2, y2, player);
						isNeeded=true;
						if(!suggest){
							boolean equalFlag=false;
							for(ClaimedBox b1: claimedBoxes){
								if(b1.topUpX == b.topUpX && b1.topUpY == b.topUpY && b1.bottomDownX == b.bottomDownX && b1.bottomDownY == b.bottomDownY){
									equalFlag=true;						
									break;
								}
							}
							if(!equalFlag){
								claimedBoxes.add(b);
								if(player==1){
									playerOneCount++;
									if(youScoreText!=null){
										String playerOneScore = null;
										if(playerOneCount<10)
											playerOneScore="0"+playerOneCount*10;
										else
											playerOneScore=""+playerOneCount*10;
										youScoreText.setText(player1+": "+playerOneScore);
									}
								}
								if(player==2){
									playerTwoCount++;
									if(botScoreText!=null){
										String playerTwoScore = null;
										if(playerTwoCount<10)
											playerTwoScore="0"+playerTwoCount*10;
										else
											playerTwoScore=""+playerTwoCount*10;
										botScoreText.setText(player2+": "+playerTwoScore);
									}
								}
								totalCounter++;
							}
						}
					}
				}
			}
			// Box below the edge, which needs a row under it.
			if(i1+1<MAXROW)
			{
				if(j1<j2){
					if(points[i1][j1].getDown()==1 && points[i1][j1].getRight()==1 && points[i1+1][j2].getLeft()==1 && points[i1+1][j2].getUp()==1){
						float x1 = points[i1][j1].getX();
						float y1 = points[i1][j1].getY();
						float x2 = points[i1+1][j2].getX();
						float y2 = points[i1+1][j2].getY();
						b = new ClaimedBox(x1, y1, x2, y2, player);
						isNeeded=true;
						if(!suggest){
							boolean equalFlag=false;
							for(ClaimedBox b1: claimedBoxes){
								if(b1.topUpX == b.topUpX && b1.topUpY == b.topUpY && b1.bottomDownX == b.bottomDownX && b1.bottomDownY == b.bottomDownY){
									equalFlag=true;						
									break;
								}
							}
							if(!equalFlag){
								claimedBoxes.add(b);
								if(player==1){
									playerOneCount++;
									if(youScoreText!=null){
										String playerOneScore = null;
										if(playerOneCount<10)
											playerOneScore="0"+playerOneCount*10;
										else
											playerOneScore=""+playerOneCount*10;
										youScoreText.setText(player1+": "+playerOneScore);
									}
								}
								if(player==2){
									playerTwoCount++;
									if(botScoreText!=null){
										String playerTwoScore = null;
										if(playerTwoCount<10)
											playerTwoScore="0"+playerTwoCount*10;
										else
											playerTwoScore=""+playerTwoCount*10;
										botScoreText.setText(player2+": "+playerTwoScore);
									}
								}
								totalCounter++;
							}
						}
					}
				}
				else{
					if(points[i1][j2].getDown()==1 && points[i1][j2].getRight()==1 && points[i1+1][j1].getLeft()==1 && points[i1+1][j1].getUp()==1)
					{
						float x1 = points[i1][j2].getX();
						float y1 = points[i1][j2].getY();
						float x2 = points[i1+1][j1].getX();
						float y2 = points[i1+1][j1].getY();
						ClaimedBox b1 = new ClaimedBox(x1, y1, x2, y2, player);
						isNeeded=true;
						if(!suggest){
							boolean equalFlag=false;
							for(ClaimedBox b11: claimedBoxes){
								if(b11.topUpX == b1.topUpX && b11.topUpY == b1.topUpY && b11.bottomDownX == b1.bottomDownX && b11.bottomDownY == b1.bottomDownY){
									equalFlag=true;						
									break;
								}
							}
							if(!equalFlag){
								claimedBoxes.add(b1);
								if(player==1){
									playerOneCount++;
									if(youScoreText!=null){
										String playerOneScore = null;
										if(playerOneCount<10)
											playerOneScore="0"+playerOneCount*10;
										else
											playerOneScore=""+playerOneCount*10;
										youScoreText.setText(player1+": "+playerOneScore);
									}
								}
								if(player==2){
									playerTwoCount++;
									if(botScoreText!=null){
										String playerTwoScore = null;
										if(playerTwoCount<10)
											playerTwoScore="0"+playerTwoCount*10;
										else
											playerTwoScore=""+playerTwoCount*10;
										botScoreText.setText(player2+": "+playerTwoScore);
									}
								}
								totalCounter++;
							}
						}
					}
				}

			}
		}
		else if(j1==j2)
		{
			ClaimedBox b;
			// Vertical edge: box to the left, only when a column exists there; the i1<i2 test
			// finds the upper endpoint.
			if(j1-1>=0)
			{
				if(i1<i2){
					if(points[i1][j1-1].getDown()==1 && points[i1][j1-1].getRight()==1 && points[i2][j1].getLeft()==1 && points[i2][j1].getUp()==1){
						float x1 = points[i1][j1-1].getX();
						float y1 = points[i1][j1-1].getY();
						float x2 = points[i2][j1].getX();
						float y2 = points[i2][j1].getY();
						b = new ClaimedBox(x1, y1, x2, y2, player);
						isNeeded=true;
						if(!suggest){
							boolean equalFlag=false;
							for(ClaimedBox b11: claimedBoxes){
								if(b11.topUpX == b.topUpX && b11.topUpY == b.topUpY && b11.bottomDownX == b.bottomDownX && b11.bottomDownY == b.bottomDownY){
									equalFlag=true;						
									break;
								}
							}
							if(!equalFlag){
								claimedBoxes.add(b);
								if(player==1){
									playerOneCount++;
									if(youScoreText!=null){
										String playerOneScore = null;
										if(playerOneCount<10)
											playerOneScore="0"+playerOneCount*10;
										else
											playerOneScore=""+playerOneCount*10;
										youScoreText.setText(player1+": "+playerOneScore);
									}
								}
								if(player==2){
									playerTwoCount++;
									if(botScoreText!=null){
										String playerTwoScore = null;
										if(playerTwoCount<10)
											playerTwoScore="0"+playerTwoCount*10;
										else
											playerTwoScore=""+playerTwoCount*10;
										botScoreText.setText(player2+": "+playerTwoScore);
									}
								}
								totalCounter++;
							}
						}
					}
				}
				else
				{
					if(points[i2][j1-1].getDown()==1 && points[i2][j1-1].getRight()==1 && points[i1][j1].getLeft()==1 && points[i1][j1].getUp()==1){
						float x1 = points[i2][j1-1].getX();
						float y1 = points[i2][j1-1].getY();
						float x2 = points[i1][j1].getX();
						float y2 = points[i1][j1].getY();
						b = new ClaimedBox(x1, y1, x2, y2, player);
						isNeeded=true;
						if(!suggest){
							boolean equalFlag=false;
							for(ClaimedBox b11: claimedBoxes){
								if(b11.topUpX == b.topUpX && b11.topUpY == b.topUpY && b11.bottomDownX == b.bottomDownX && b11.bottomDownY == b.bottomDownY){
									equalFlag=true;							
									break;
								}
							}
							if(!equalFlag){
								claimedBoxes.add(b);
								if(player==1){
									playerOneCount++;
									if(youScoreText!=null){
										String playerOneScore = null;
										if(playerOneCount<10)
											playerOneScore="0"+playerOneCount*10;
										else
											playerOneScore=""+playerOneCount*10;
										youScoreText.setText(player1+": "+playerOneScore);
									}
								}
								if(player==2){
									playerTwoCount++;
									if(botScoreText!=null){
										String playerTwoScore = null;
										if(playerTwoCount<10)
											playerTwoScore="0"+playerTwoCount*10;
										else
											playerTwoScore=""+playerTwoCount*10;
										botScoreText.setText(player2+": "+playerTwoScore);
									}
								}
								totalCounter++;
							}
						}
					}
				}}

			// Box to the right, when a column exists there.
			if(j1+1<MAXCOLUMN)
			{
				if(i1<i2){
					if(points[i1][j1].getDown()==1 && points[i1][j1].getRight()==1 && points[i2][j1+1].getLeft()==1 && points[i2][j1+1].getUp()==1){
						float x1 = points[i1][j1].getX();
						float y1 = points[i1][j1].getY();
						float x2 = points[i2][j1+1].getX();
						float y2 = points[i2][j1+1].getY();
						b = new ClaimedBox(x1, y1, x2, y2, player);
						isNeeded=true;
						if(!suggest){
							boolean equalFlag=false;
							for(ClaimedBox b11: claimedBoxes){
								if(b11.topUpX == b.topUpX && b11.topUpY == b.topUpY && b11.bottomDownX == b.bottomDownX && b11.bottomDownY == b.bottomDownY){
									equalFlag=true;						
									break;
								}
							}
							if(!equalFlag){
								claimedBoxes.add(b);
								if(player==1){
									playerOneCount++;
									if(youScoreText!=null){
										String playerOneScore = null;
										if(playerOneCount<10)
											playerOneScore="0"+playerOneCount*10;
										else
											playerOneScore=""+playerOneCount*10;
										youScoreText.setText(player1+": "+playerOneScore);
									}
								}
								if(player==2){
									playerTwoCount++;
									if(botScoreText!=null){
										String playerTwoScore = null;
										if(playerTwoCount<10)
											playerTwoScore="0"+playerTwoCount*10;
										else
											playerTwoScore=""+playerTwoCount*10;
										botScoreText.setText(player2+": "+playerTwoScore);
									}
								}
								totalCounter++;
							}
						}
					}
				}
				else
				{
					if(points[i2][j1].getDown()==1 && points[i2][j1].getRight()==1 && points[i1][j1+1].getLeft()==1 && points[i1][j1+1].getUp()==1){
						float x1 = points[i2][j1].getX();
						float y1 = points[i2][j1].getY();
						float x2 = points[i1][j1+1].getX();
						float y2 = points[i1][j1+1].getY();
						ClaimedBox b1 = new ClaimedBox(x1, y1, x2, y2, player);
						isNeeded=true;						
						if(!suggest){
							boolean equalFlag=false;
							for(ClaimedBox b11: claimedBoxes){
								if(b11.topUpX == b1.topUpX && b11.topUpY == b1.topUpY && b11.bottomDownX == b1.bottomDownX && b11.bottomDownY == b1.bottomDownY){
									equalFlag=true;						
									break;
								}
							}
							if(!equalFlag){
								claimedBoxes.add(b1);
								if(player==1){
									playerOneCount++;
									if(youScoreText!=null){
										String playerOneScore = null;
										if(playerOneCount<10)
											playerOneScore="0"+playerOneCount*10;
										else
											playerOneScore=""+playerOneCount*10;
										youScoreText.setText(player1+": "+playerOneScore);
									}
								}
								if(player==2){
									playerTwoCount++;
									if(botScoreText!=null){

										String playerTwoScore = null;
										if(playerTwoCount<10)
											playerTwoScore="0"+playerTwoCount*10;
										else
											playerTwoScore=""+playerTwoCount*10;
										botScoreText.setText(player2+": "+playerTwoScore);
									}
								}
								totalCounter++;
							}
						}

					}
				}
			}
		}
		return isNeeded;
	}

	/**
	 * Marks the line's side on both endpoints as drawn, using the codes from direction; code 3
	 * sets the first dot's right and the second dot's left. Any other code, including -1, changes
	 * nothing.
	 */
	private void setDirection(int i1, int j1, int i2, int j2, int direction) {
		if(direction==0)
		{
			points[i1][j1].setUp(1);
			points[i2][j2].setDown(1);
		}
		if(direction==1)
		{
			points[i1][j1].setDown(1);
			points[i2][j2].setUp(1);
		}
		if(direction==2)
		{
			points[i1][j1].setLeft(1);
			points[i2][j2].setRight(1);
		}
		if(direction==3)
		{
			points[i1][j1].setRight(1);
			points[i2][j2].setLeft(1);
		}
	}
	/**
	 * Undoes setDirection by writing 0 on the same two sides; the bot uses it to take back a trial
	 * edge.
	 */
	private void resetDirection(int i1, int j1, int i2, int j2, int direction) {
		if(direction==0)
		{
			points[i1][j1].setUp(0);
			points[i2][j2].setDown(0);
		}
		if(direction==1)
		{
			points[i1][j1].setDown(0);
			points[i2][j2].setUp(0);
		}
		if(direction==2)
		{
			points[i1][j1].setLeft(0);
			points[i2][j2].setRight(0);
		}
		if(direction==3)
		{
			points[i1][j1].setRight(0);
			points[i2][j2].setLeft(0);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// After the match ends, the back key is reported unhandled without calling super.
			if(isGameOver)
				return false;
			// iview exists only on first starts, so the catch covers replays where it is null.
			try{
			iview.clearAnimation();	
			iview.setVisibility(View.INVISIBLE);
			}catch(Exception e){				
			}
			final Dialog dialog = new Dialog(this,R.style.ThemeDialogCustomForExit);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.customdialog);
			TextView text = (TextView) dialog.findViewById(R.id.text);
			ImageButton b1 = (ImageButton) dialog.findViewById(R.id.b1);
			ImageButton b2 = (ImageButton) dialog.findViewById(R.id.b2);
			b1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					Intent i = new Intent(MediumPlayActivity.this, GameActivity.class);
					startActivity(i);
					finish();
				}
			});
			b2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();

				}
			});

			text.setText("Are you sure you want to exit!");
			dialog.setCancelable(false);
			dialog.show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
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
	 * Set to 1 once a winning score is saved, so a match saves at most once.
	 */
	private int putInDB=0;
	private DataBaseHandler dbh;
	/**
	 * Records whether the random pass took a line, which decides whether the first-free fallback
	 * runs.
	 */
	private boolean drawnAtleastOnce=false;
	private boolean startFromBottom=false;
	private boolean isGameOver =false;
	@Override
	protected void onDestroy() {
		super.onDestroy();
		dbh.close();
		unbindDrawables(drawView);
		System.gc();
	}

	/**
	 * Clears each background drawable's callback and, for view groups, recurses into the children
	 * before removing them.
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
	 * Every ad callback is empty, so ad events have no effect on the game.
	 */
	AdListener.BannerAdListener adlistener = new AdListener.BannerAdListener() {
		
		@Override
		public void onErrorListener(String message1) {
			
		}
		@Override
		public void onCloseListener() {
			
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
		public void noAdAvailableListener() {
			
		}
		
	};

	@SuppressLint("NewApi")
	public static int getWidth(Context mContext){
	    int width=0;
	    WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
	    Display display = wm.getDefaultDisplay();
	    if(Build.VERSION.SDK_INT>12)
	    {
	        Point size = new Point();
	         display.getSize(size);
	         width = size.x;
	    }
	    else
	    {
	        width = display.getWidth(); 
	    }
	    return width;
	}

	@SuppressLint("NewApi")
	public static int getHeight(Context mContext){
	    int height= 0;
	    WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
	    Display display = wm.getDefaultDisplay();
	    if(Build.VERSION.SDK_INT>12)
	    {
	        Point size = new Point();
	         display.getSize(size);
	         height = size.y;
	    }
	    else
	    {
	        height = display.getHeight(); 
	    }
	    return height;
	}
	/**
	 * Result dialog: replay relaunches this activity with Replay set to 1, which skips the intro,
	 * and quit opens GameActivity; both finish this one. Only a user win shows a non-zero score,
	 * at boxes times 10.
	 */
	private void showDelayedGameOverDialog(){
		final Dialog dialog = new Dialog(this,R.style.ThemeDialogCustomForResult);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.customdialog);
		TextView text = (TextView) dialog.findViewById(R.id.text);
		ImageButton b1 = (ImageButton) dialog.findViewById(R.id.b1);
		ImageButton b2 = (ImageButton) dialog.findViewById(R.id.b2);
		b1.setImageResource(R.drawable.replay);
		b2.setImageResource(R.drawable.quit);
		b1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent i = new Intent(MediumPlayActivity.this,MediumPlayActivity.class);
				i.putExtra("Replay", 1);
				startActivity(i);
				finish();						
			}
		});
		b2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();						
				Intent i = new Intent(MediumPlayActivity.this,GameActivity.class);
				startActivity(i);
				finish();
			}
		});
		if(playerOneCount>playerTwoCount)
			text.setText("You Won!!!\nScore: "+playerOneCount*10);
		else if(playerOneCount<playerTwoCount)
			text.setText("You Lost!!!\nScore: 0");
		else
			text.setText("Match Drawn!!!\nScore: 0");
		dialog.setCancelable(false);
		dialog.show();
	}
private ImageView iview;
}
