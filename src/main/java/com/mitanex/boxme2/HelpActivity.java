package com.mitanex.boxme2;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * Shows how to play.
 */
public class HelpActivity extends Activity 
{
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.help);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		switch (keyCode) 
		{
			case KeyEvent.KEYCODE_BACK:
			{
				// The menu finished itself when opening this screen, so back starts it again.
				Intent i = new Intent(this, GameActivity.class);
				startActivity(i);
				finish();
			}
		}	
		return super.onKeyDown(keyCode, event);
	}
}
