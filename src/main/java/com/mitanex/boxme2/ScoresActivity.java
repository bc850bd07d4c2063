/*
 * Shows up to ten high scores as rank, name and score text rows. It opens DataBaseHandler, takes
 * the top list and total count, fills the views in order, and closes the helper. The back key
 * starts a new menu activity and then finishes this one.
 */
package com.mitanex.boxme2;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.gpgpt.brpwm212628.AdListener;
import com.gpgpt.brpwm212628.AdView;

import java.util.List;

public class ScoresActivity extends Activity 
{
	private DataBaseHandler databaseHandler;
	/**
	 * Three parallel arrays indexed by table position 0 to 9; the same index in each array forms
	 * one displayed row.
	 */
	private TextView rankViews[] = new TextView[10];
	private TextView nameViews[] = new TextView[10];
	private TextView scoreViews[] = new TextView[10];
	AdListener.BannerAdListener adlistener = new AdListener.BannerAdListener() {

		@Override
		public void onErrorListener(String reason) {
		
		}

		@Override
		public void onAdLoadingListener() {
			
		}

		@Override
		public void onAdLoadedListener() {
			
		}

		@Override
		public void onAdExpandedListner() {
			
		}

		@Override
		public void onAdClickListener() {
			
		}

		@Override
		public void onCloseListener() {
			
		}

		@Override
		public void noAdAvailableListener() {
			
		}

	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.scores);
		
		// The banner listener's callbacks take no action.
		AdView adView = (AdView) findViewById(R.id.myAdView);
		 adView.setAdListener(adlistener); 
		
		rankViews[0] = (TextView) findViewById(R.id.str1);
		rankViews[1] = (TextView) findViewById(R.id.str2);
		rankViews[2] = (TextView) findViewById(R.id.str3);
		rankViews[3] = (TextView) findViewById(R.id.str4);
		rankViews[4] = (TextView) findViewById(R.id.str5);
		rankViews[5] = (TextView) findViewById(R.id.str6);
		rankViews[6] = (TextView) findViewById(R.id.str7);
		rankViews[7] = (TextView) findViewById(R.id.str8);
		rankViews[8] = (TextView) findViewById(R.id.str9);
		rankViews[9] = (TextView) findViewById(R.id.str10);
		
		nameViews[0] = (TextView) findViewById(R.id.stn1);
		nameViews[1] = (TextView) findViewById(R.id.stn2);
		nameViews[2] = (TextView) findViewById(R.id.stn3);
		nameViews[3] = (TextView) findViewById(R.id.stn4);
		nameViews[4] = (TextView) findViewById(R.id.stn5);
		nameViews[5] = (TextView) findViewById(R.id.stn6);
		nameViews[6] = (TextView) findViewById(R.id.stn7);
		nameViews[7] = (TextView) findViewById(R.id.stn8);
		nameViews[8] = (TextView) findViewById(R.id.stn9);
		nameViews[9] = (TextView) findViewById(R.id.stn10);
		
		scoreViews[0] = (TextView) findViewById(R.id.sts1);
		scoreViews[1] = (TextView) findViewById(R.id.sts2);
		scoreViews[2] = (TextView) findViewById(R.id.sts3);
		scoreViews[3] = (TextView) findViewById(R.id.sts4);
		scoreViews[4] = (TextView) findViewById(R.id.sts5);
		scoreViews[5] = (TextView) findViewById(R.id.sts6);
		scoreViews[6] = (TextView) findViewById(R.id.sts7);
		scoreViews[7] = (TextView) findViewById(R.id.sts8);
		scoreViews[8] = (TextView) findViewById(R.id.sts9);
		scoreViews[9] = (TextView) findViewById(R.id.sts10);
		
		int count;
		int i = 0;
		databaseHandler = new DataBaseHandler(this);
        List<Foundation> foundationList = databaseHandler.getTopFoundations();
        // Must come after getTopFoundations, because that call is what sets the value. The value
        // is the total number of rows, which can be more than ten.
        count = databaseHandler.getTopFoundationsCountOnlyAfterGetTopFoundationsCalled();
        
        for (Foundation cn : foundationList) 
        {
        	// Positions 0 to 8 get a leading zero, so index 4 shows "05.   " and index 9 shows
        	// "10.   ".
        	if(i == 9)
        		rankViews[i].setText("10.   ");
        	else
        		rankViews[i].setText("0"+(i + 1)+".   ");
        	
        	nameViews[i].setText(cn.getPlayer1()+"   ");
    		scoreViews[i].setText(String.valueOf(cn.getScore()));
    		i++;
    		
    		// Stops once every stored row has been shown or ten rows are filled. With three stored
    		// scores the loop breaks after i reaches 3, and rows 4 to 10 keep their layout text.
    		if((i == count) || (i == 10))	//Only 10 Scores are displayed
    			break;
        }
        
        // Closes the helper's open database now that the list has been copied into the views.
        databaseHandler.close();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		switch (keyCode) 
		{
			case KeyEvent.KEYCODE_BACK:
			{
				// The switch has no break or return here, so the back key then also falls through
				// to super.onKeyDown with the same event.
				Intent i = new Intent(this, GameActivity.class);
				startActivity(i);
				finish();
			}
		
		}	
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
	}
}
