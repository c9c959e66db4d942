/*
 * Shows a small untitled popup with a close button and an OK button whose labels come from a
 * string array resource. Pressing close finishes the activity. Pressing OK finishes it and
 * launches another activity through an action-string intent. The popup's minimum width is set when
 * it is created and again on configuration changes, from the current display width.
 */
package com.dradavel.runs.playnow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dradavel.runs.R;

public class AccessCodePop extends Activity {

	/**
	 * Cap in pixels on the minimum width of the popup's root layout.
	 */
	private static final int MAX_WIDTH = 240;
	/**
	 * Fraction of the display width used when the display is no wider than MAX_WIDTH.
	 */
	private static final double WIDTH = 0.5;

	private LinearLayout mainLL = null;

	private SharedPreferences mPrefs;
	
	/**
	 * On create
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.access_code_popup);

		// Must follow setContentView, because resizeLayout looks up the root layout by id.
		resizeLayout();

		mPrefs = getSharedPreferences("LoginPref", MODE_PRIVATE);

		Button closeButton = (Button)findViewById(R.id.Cancel_button);
		PopupButton popButton = new PopupButton(getApplicationContext(), PopupButton.MY_CLOSE);
		closeButton.setOnClickListener(popButton);
		closeButton.setText(popButton.buttonText);
		closeButton.setVisibility(popButton.buttonVisibility);

		Button replyButton = (Button)findViewById(R.id.Ok_button);
		popButton = new PopupButton(getApplicationContext(), PopupButton.MY_READ);
		replyButton.setOnClickListener(popButton);
		replyButton.setText(popButton.buttonText);

	}


	// my close
	private void myFinish()
	{
		finish();
	}

	// close message
	private void closeMessage()
	{
		myFinish();
	}

	// view message
	private void viewMessage()
	{
		finish();
		// finish only marks the activity to close, so this call still runs and starts the next
		// screen.
		startActivity(new Intent("com.dradavel.runs.splashscreen.11runs"));
	}

	/**
	 * On configuration change
	 */
	@Override
	public void onConfigurationChanged (Configuration newConfig)
	{
		// Android calls this only for changes the activity declares it handles; any other change
		// recreates the activity, and onCreate sizes the layout again.
		super.onConfigurationChanged(newConfig);
		Log.d("PopPush11runs", "onConfigurationChanged");

		// resize layout
		resizeLayout();

	}

	/**
	 * Resizes the layout
	 */
	private void resizeLayout()
	{
		if (mainLL==null)
			mainLL = (LinearLayout) findViewById(R.id.MainLinearLayout);

		Display display = getWindowManager().getDefaultDisplay();
		int width;
		// For example, a 480 px display gives 240 and a 200 px display gives 100, so widths at or
		// below the cap are halved.
		if(display.getWidth() > MAX_WIDTH)
		{
			width = MAX_WIDTH;
		}
		else
		{
			width = (int)(display.getWidth() * WIDTH);
		}
		mainLL.setMinimumWidth(width);
		mainLL.invalidate();
	}

	
	
	
	/**
	 * Popup button class
	 */
	class PopupButton implements View.OnClickListener
	{
		public int buttonVisibility = View.VISIBLE;
		public boolean isReplyButton;
		public String buttonText;
		private int buttonId;

		public static final int MY_CLOSE = 0;
		public static final int MY_READ = 1;

		public PopupButton(Context mContext, int id)
		{
			buttonId = id;
			String[] buttonTextArray;
			buttonTextArray = mContext.getResources().getStringArray(R.array.buttons_text);
			// The id doubles as an index, so buttons_text must have at least two entries: index 0
			// labels close and index 1 labels OK.
			buttonText = buttonTextArray[buttonId];
		}

		@Override
		public void onClick(View v) {

			// An unknown id matches no case, so a click does nothing.
			switch(buttonId)
			{
			case MY_CLOSE:
			{
				closeMessage();
				break;
			}
			case MY_READ:
			{
				viewMessage();
				break;

			}
			}
		}

	}

}
