/*
 * Main menu screen with four buttons that each open another activity and then finish this one. The
 * start button picks a play screen from the level held in GameApplication. The back key is
 * intercepted and shows an exit confirmation dialog instead of closing the screen right away. A
 * banner ad view in the layout gets a listener whose callbacks take no action.
 */
package com.mitanex.boxme2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.gpgpt.brpwm212628.AdListener;
import com.gpgpt.brpwm212628.AdView;

public final class GameActivity extends Activity implements View.OnClickListener 

{
	private Button startButton, settingsButton, scoresButton, helpButton;
	
	/**
	 * Attached to the layout's ad view in onCreate.
	 */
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
		setContentView(R.layout.buttons);
		AdView adView = (AdView) findViewById(R.id.myAdView);
		 adView.setAdListener(adlistener); 
		startButton = (Button) findViewById(R.id.startSelector);
		settingsButton = (Button) findViewById(R.id.settingsSelector);
		scoresButton = (Button) findViewById(R.id.scoresSelector);
		helpButton = (Button) findViewById(R.id.helpSelector);
		
		startButton.setOnClickListener(this);
		settingsButton.setOnClickListener(this);
		scoresButton.setOnClickListener(this);
		helpButton.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) 
	{
		// Buttons are identified by comparing object references with the views stored in onCreate.
		if (v == startButton) 	
		{
			Intent i; 
			int level = ((GameApplication)getApplication()).getLevel();
			// Levels 1, 2 and 3 open the easy, medium and hard screens.
			if(level == 1)
				i = new Intent(this, EasyPlayActivity.class);
			else if(level == 2)
				i = new Intent(this, MediumPlayActivity.class);
			else if(level == 3)
				i = new Intent(this, HardPlayActivity.class);
			else
			{
				// Any other level opens the medium screen and writes 2 back into GameApplication,
				// so later reads of the level match the screen that was shown.
				i = new Intent(this, MediumPlayActivity.class);
				((GameApplication)getApplication()).setLevel(2);
			}
			// Every start from the menu sends the Replay extra as 0.
			i.putExtra("Replay", 0);
			startActivity(i);
			// The menu is finished, so it is not left on the back stack. ScoresActivity's back
			// handler starts a new menu instance to return here.
			finish();	
		} 
		else if (v == settingsButton) 
		{
			Intent i = new Intent(this, SettingsActivity.class);
			startActivity(i);
			finish();
		}
		else if (v == scoresButton) 
		{
			Intent i = new Intent(this, ScoresActivity.class);
			startActivity(i);
			finish();
		}
		else if (v == helpButton) 
		{
			Intent i = new Intent(this, HelpActivity.class);
			startActivity(i);
			finish();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		switch (keyCode) 
		{
			case KeyEvent.KEYCODE_BACK:
			{
				// b1 confirms the exit by dismissing the dialog and finishing the activity, and b2
				// only dismisses the dialog.
				final Dialog dialog = new Dialog(GameActivity.this, R.style.ThemeDialogCustomForExit);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.customdialog);
				TextView text = (TextView) dialog.findViewById(R.id.text);
				ImageButton b1 =  (ImageButton) dialog.findViewById(R.id.b1);
				ImageButton b2 =  (ImageButton) dialog.findViewById(R.id.b2);
					
				b1.setOnClickListener(new View.OnClickListener() 
				{
					public void onClick(View v) 
					{
						dialog.dismiss();
						finish();
					}
				});
					
				b2.setOnClickListener(new View.OnClickListener() 
				{
					public void onClick(View v) 
					{
						dialog.dismiss();
					}
				});
					
				text.setText("Are you sure you want to exit!");
				// Because the dialog cannot be cancelled, the back key and outside touches do not
				// close it; only the two buttons do.
				dialog.setCancelable(false);
				dialog.show();
				// Returning true consumes the back key, so the default handling, which would
				// finish the activity, does not run.
				return true;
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
