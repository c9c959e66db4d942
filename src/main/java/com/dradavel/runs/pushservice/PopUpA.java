/*
 * Shows a title-less popup for a received notification: the header gets the current time, the
 * sender line the app name, and the body the "PushMeMsg" text from "LoginPref", after which sound
 * 1 is played. Each of the two buttons gets a PopupButton whose index picks both its label from
 * buttons_text and its action: 0 closes the popup, and 1 closes it and opens the splash-screen
 * action. The main layout's minimum width is set from the display on creation and again on each
 * configuration change.
 */
package com.dradavel.runs.pushservice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradavel.runs.MainActivity;
import com.dradavel.runs.R;

public class PopUpA extends Activity
{		
	private static final double WIDTH = 0.9;
	private static final int MAX_WIDTH = 640;
	private SharedPreferences mPrefs;
	
	
	private TextView fromTV, messageTV, messageReceivedTV;
	private LinearLayout mainLL = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{	
		super.onCreate(savedInstanceState);
		// Window features have to be requested before setContentView, or the call throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.popup); 	
		
		// Must follow setContentView, since resizeLayout looks up MainLinearLayout in the inflated
		// layout.
		resizeLayout();
		
		mPrefs = getSharedPreferences("LoginPref", MODE_PRIVATE);
		
		fromTV = (TextView) findViewById(R.id.FromTextView);
		messageTV = (TextView) findViewById(R.id.MessageTextView);
		messageReceivedTV = (TextView) findViewById(R.id.HeaderTextView);
		
		Button leftBT = (Button) findViewById(R.id.button1);
		
		PopupButton leftButtonVals = new PopupButton(getApplicationContext(),0);
		
		leftBT.setOnClickListener(leftButtonVals);
		leftBT.setText(leftButtonVals.buttonText);
		leftBT.setVisibility(leftButtonVals.buttonVisibility);

		
		Button  rightBT = (Button) findViewById(R.id.button3);
		
		PopupButton  rightButtonVals = new PopupButton (getApplicationContext(),1);
		
		rightBT.setOnClickListener(rightButtonVals);
		rightBT.setText(rightButtonVals.buttonText);
		rightBT.setVisibility(rightButtonVals.buttonVisibility);
		
		
		populateViews();
		// Relies on MainActivity.mSoundManager already holding sound 1; PushService.onCreate
		// creates and loads it when it is null.
		MainActivity.mSoundManager.playSound(1);
		
	}

	class PopupButton implements View.OnClickListener
	{ 

		public int buttonVisibility = View.VISIBLE;
		private int buttonId;
		public boolean isReplyButton;
		public String buttonText;

		public PopupButton(Context mContext, int id)
		{
			buttonId = id;
			String[] buttonTextArray = mContext.getResources().getStringArray
			(R.array.buttons_text);
			// buttons_text needs at least two entries, because indices 0 and 1 are both used.
			buttonText = buttonTextArray[buttonId];

			
		}

		@Override
		public void onClick(View v)
		{
			

			switch (buttonId) { 
				case 0: { closeMessage(); break;} 
				case 1: { viewMessage(); break;} 
			} 

		}

	}

	private void myFinish()
	{	
		finish();
	}

	private void populateViews()
	{
		String TimeStamp = DateUtils.formatDateTime(getBaseContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME);
		
		String headerText = getString(R.string.new_text_at, TimeStamp);
		
		fromTV.setText(R.string.app_name);
		
		// Falls back to a fixed text when no message has been stored.
		messageTV.setText(mPrefs.getString("PushMeMsg", "11runs notification"));
		messageReceivedTV.setText(headerText);
			
	}

    private void closeMessage(){

		myFinish();
	}

	private void viewMessage() {
		finish();
		startActivity(new Intent("com.dradavel.runs.splashscreen.11runs"));		

	}


    @Override
    public void onConfigurationChanged(Configuration newConfig){
    	super.onConfigurationChanged(newConfig);
    	Log.d("PopPush11runs", "onConfigurationChanged");
    	resizeLayout();
    }
    private void resizeLayout()
    {
    	if(mainLL == null)
        	mainLL = (LinearLayout) findViewById(R.id.MainLinearLayout);
    	
		Display display = getWindowManager().getDefaultDisplay();
		int width;
		// Uses 90% of the display width, capped at MAX_WIDTH: a 480 px display gives 432, and a
		// 1080 px display gives 640.
		if( display.getWidth() > MAX_WIDTH)
		{
			width = MAX_WIDTH;
		}
		else
		{
			width = (int) (display.getWidth()* WIDTH);
		}
		
		mainLL.setMinimumWidth(width);
		mainLL.invalidate();
    }
    
    
}
