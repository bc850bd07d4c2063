/*
 * Shows a portrait settings screen whose widgets write straight into the shared GameApplication
 * object: player name, bot name, board size, difficulty level and sound. onCreate first reads the
 * current values from GameApplication to fill each widget, then attaches listeners that store
 * every change as soon as it happens. Touching the background hides the keyboard and saves both
 * names, and the back key saves them again, starts GameActivity and finishes this screen. The
 * static width helper sizes the seek bar to a fraction of the screen.
 */
package com.mitanex.boxme2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.gpgpt.brpwm212628.AdListener;
import com.gpgpt.brpwm212628.AdView;

public class SettingsActivity extends Activity{
	private Spinner spinner;
	private TextView textView;
	private ToggleButton toggleButton;
	private EditText et1,et2;
	private RelativeLayout rl;
	/**
	 * Every banner callback is empty, so ad events change nothing on this screen; the object
	 * exists only to be handed to the AdView in onCreate.
	 */
	AdListener.BannerAdListener adlistener = new AdListener.BannerAdListener() {
		@Override
		public void onErrorListener(String paramString) {}
		@Override
		public void onCloseListener() {}
		@Override
		public void onAdLoadingListener() {}
		@Override
		public void onAdLoadedListener() {}
		@Override
		public void onAdExpandedListner() {}
		@Override
		public void onAdClickListener() {}
		@Override
		public void noAdAvailableListener() {
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// The width is read before the layout is set and is used later only to size the seek bar.
		int width = SettingsActivity.getWidth(this);
		setContentView(R.layout.settings);
		AdView adView = (AdView)findViewById(R.id.myAdView);
		adView.setAdListener(adlistener);
		TextView tv1 = (TextView)findViewById(R.id.title1);
		// The root is found by walking up from the title: its parent LinearLayout, then that
		// layout's parent, which must be a RelativeLayout or the cast throws.
		LinearLayout ll = (LinearLayout)tv1.getParent();
		rl = (RelativeLayout)ll.getParent();
		// et1 and et2 are still null when this listener is registered, which is why it null-checks
		// them; returning true consumes every touch on the background.
		rl.setOnTouchListener(new OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent m)
			{
				// The token is non-null whenever the field is attached to a window, so in practice
				// each background touch hides the keyboard and saves the name again.
				if(et1!=null&&et1.getApplicationWindowToken()!=null) //If EditText 1 is open then close it
				{
					InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(et1.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					((GameApplication)getApplication()).setUserName(et1.getEditableText().toString());
					et1.clearFocus();
				}
				if(et2!=null&&et2.getApplicationWindowToken()!=null) //If EditText 2 is open then close it
				{
					InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(et2.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					((GameApplication)getApplication()).setBotName(et2.getEditableText().toString());
					et2.clearFocus();
				}
				return true;
			}	
		});
		//-------------EditText1-for Changing Your Name---------
		et1 = (EditText)findViewById(R.id.edittext1);
		et2 = (EditText)findViewById(R.id.edittext2);//---------EditText2-for Changing Bot Name
		String userName = ((GameApplication)getApplication()).getUserName();
		String botName = ((GameApplication)getApplication()).getBotName();
		et1.setText(userName);
		et2.setText(botName);
		// Places the cursor after the prefilled text instead of at its start.
		et1.setSelection(et1.getText().length());
		et2.setSelection(et2.getText().length());

		et1.setOnKeyListener(new OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) 
			{
				// The key listener runs before the field itself handles the key, so the text saved
				// here does not yet include the current keystroke; later saves on Enter,
				// background touch or back catch up.
				String userName = et1.getEditableText().toString();
				((GameApplication)getApplication()).setUserName(userName);
				boolean b =false;
				if(event!=null)
				{
					// Both the down and up events of Enter reach this branch, and each returns
					// true so the field never receives Enter.
					if(event.getKeyCode()==KeyEvent.KEYCODE_ENTER)
					{
						InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
						userName = et1.getEditableText().toString();
						if (userName.endsWith("\n"))
						{
							// Drops a trailing newline before saving; other text is saved as typed.
							userName = userName.substring(0, userName.length() - 1);
						}
						imm.hideSoftInputFromWindow(et1.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
						((GameApplication)getApplication()).setUserName(userName);
						b = true;
					}
				}
				return b;
			}
		});
		// Does the same for the bot name as the listener above does for the user name: it saves on
		// every key and, on Enter, trims one trailing newline, hides the keyboard and consumes the
		// key.
		et2.setOnKeyListener(new OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event)
			{
				String botName = et2.getEditableText().toString();
				((GameApplication)getApplication()).setBotName(botName);
				boolean b =false;
				if(event!=null)
				{
					if(event.getKeyCode()==KeyEvent.KEYCODE_ENTER)
					{
						InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
						botName = et2.getEditableText().toString();
						if (botName.endsWith("\n"))
						{
							botName = botName.substring(0, botName.length() - 1);
						}
						imm.hideSoftInputFromWindow(et1.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
						((GameApplication)getApplication()).setBotName(botName);
						b = true;
					}
				}
				return b;
			}
		});
		//-------------------SeekBar For Game Box size---------------------------
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams
		((int)(width*0.6875),LinearLayout.LayoutParams.WRAP_CONTENT);
		// The bar is 0.6875 of the screen width, so a 720-pixel-wide screen gives 495 pixels.
		lp.gravity = Gravity.CENTER;
		SeekBar mSeekbar = (SeekBar)findViewById(R.id.seekBar1);
		mSeekbar.setLayoutParams(lp);
		textView = (TextView)findViewById(R.id.textView1);
		int row = ((GameApplication)getApplication()).getRow();
		int column = ((GameApplication)getApplication()).getColumn();

		// A stored row or column of 2 or less is treated as unset and shown as 5x5 without
		// changing the stored size; the seek bar listener is attached only afterwards, so neither
		// setProgress call here writes back.
		if(row<=2 || column<=2)
		{
			mSeekbar.setProgress(50);
			textView.setText("5x5 Box");
		}
		else
		{
			// Buckets of 16 map to sizes: 0-15 is 3x3, 16-31 is 4x4, up to 80-95 for 8x8. Row 6,
			// for example, gives 48.
			mSeekbar.setProgress((row-3)*16);
			textView.setText(""+row+"x"+column+" Box");
		}
		mSeekbar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() 
		{
			public void onStopTrackingTouch(SeekBar seekBar) {}
			public void onStartTrackingTouch(SeekBar seekBar) {}
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				// Integer division picks the bucket, for example progress 70 gives 4, which means
				// 7x7; any value outside 0 to 5 leaves both the label and the stored size
				// unchanged.
				int val = (progress/16);

				if(val ==0)
				{
					textView.setText("3x3 Box");
					((GameApplication)getApplication()).setRow(3);
					((GameApplication)getApplication()).setColumn(3);
				}
				if(val ==1)
				{
					textView.setText("4x4 Box");
					((GameApplication)getApplication()).setRow(4);
					((GameApplication)getApplication()).setColumn(4);
				}
				if(val ==2)
				{
					textView.setText("5x5 Box");
					((GameApplication)getApplication()).setRow(5);
					((GameApplication)getApplication()).setColumn(5);
				}
				if(val ==3)
				{
					textView.setText("6x6 Box");
					((GameApplication)getApplication()).setRow(6);
					((GameApplication)getApplication()).setColumn(6);
				}
				if(val ==4)
				{
					textView.setText("7x7 Box");
					((GameApplication)getApplication()).setRow(7);
					((GameApplication)getApplication()).setColumn(7);
				}
				if(val ==5)
				{
					textView.setText("8x8 Box");
					((GameApplication)getApplication()).setRow(8);
					((GameApplication)getApplication()).setColumn(8);
				}
			}
		});
		//------------------------Levels-------------------------------
		spinner = (Spinner)findViewById(R.id.spinner1);
		String [] levels ={"Easy","Medium","Hard"};
		SpinnerAdapter adapter = new SpinnerAdapter(this, android.R.layout.simple_spinner_item, levels, 20);
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View v, int arg2,long arg3) 
			{
				// Matching is done on the item text, so the three strings must match the levels
				// array for levels 1 to 3 to be stored.
				if(String.valueOf(spinner.getSelectedItem()).equals("Easy"))
				{
					((GameApplication)getApplication()).setLevel(1);
				}
				if(String.valueOf(spinner.getSelectedItem()).equals("Medium"))
				{
					((GameApplication)getApplication()).setLevel(2);
				}
				if(String.valueOf(spinner.getSelectedItem()).equals("Hard"))
				{
					((GameApplication)getApplication()).setLevel(3);
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {}
		}); 
		int level = ((GameApplication)getApplication()).getLevel();
		// Expects a stored level from 1 to 3, mapping Easy=1 to index 0; the listener is already
		// attached, so this selection may store the same level again.
		spinner.setSelection(level-1);
		//------------------Sound---------------------------------
		toggleButton = (ToggleButton)findViewById(R.id.toggleButton);
		// The initial state is set before the listener is attached, so filling in the toggle does
		// not write the sound setting back.
		toggleButton.setChecked(((GameApplication)getApplication()).getSoundOn());
		toggleButton.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(toggleButton.isChecked())
				{
					((GameApplication)getApplication()).setSoundOn(true);
				}
				else
				{
					((GameApplication)getApplication()).setSoundOn(false);
				}
			}
		});
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// On back, both names are saved as typed, without trimming a newline, before a new
		// GameActivity is started and this screen is finished.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			String userName = et1.getEditableText().toString();
			((GameApplication)getApplication()).setUserName(userName);
			String botName = et2.getEditableText().toString();
			((GameApplication)getApplication()).setBotName(botName);
			Intent i = new Intent(SettingsActivity.this,GameActivity.class);
			startActivity(i);
			finish();
		}
		// The back key still goes on to the default handling after the custom steps above.
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
	}
	//-------------Getting Screen Width-------------------------
	public static int getWidth(Context mContext){
		int width = 0;
		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// Devices above API level 12 use getSize; older ones fall back to Display.getWidth. Both
		// give the width in pixels.
		if (Build.VERSION.SDK_INT > 12) {
			Point size = new Point();
			display.getSize(size);
			width = size.x;
		} else {
			width = display.getWidth();
		}
		return width;
	}
}
