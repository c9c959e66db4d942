/*
 * Shows the splash layout full screen and, from a background thread, starts the splash-screen
 * action and finishes after about 2.5 s, sleeping in 100 ms steps. A touch down clears _active,
 * which ends the wait at the next check, so tapping skips the remaining delay. The "ApplicationOn"
 * flag is set true on creation.
 */
package com.dradavel.runs.segments;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import com.dradavel.runs.R;

public class SplashScreen extends Activity {
	protected boolean _active = true;
	protected int _splashTime = 2500; // time to display the splash screen in ms


	private SharedPreferences settings;
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
    		// Init SP
        settings = getSharedPreferences("LoginPref", MODE_PRIVATE);
        handleOnOff(true);
        
        Window win = getWindow();
        
        // Set to Full Screen
    	win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
    	WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	// Window features are requested before setContentView, as the framework requires.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	requestWindowFeature(Window.FEATURE_PROGRESS);
        
        setContentView(R.layout.splash);
        // thread for displaying the SplashScreen
        Thread splashThread = new Thread() 
        {
            @Override
            public void run() 
            {
                try 
                {
                    int waited = 0;
                    
                    // 25 sleeps of 100 ms reach the _splashTime of 2500; after a touch, waited
                    // stops growing and the loop ends on _active.
                    while (_active && (waited < _splashTime)) 
                    {
                        sleep(100);
                        
                        if (_active)
                            waited += 100;
                    }
                } 
                catch (InterruptedException e) 
                {
                    // do nothing
                } 
                finally 
                {
                	// In finally, so the next screen opens even if the sleep is interrupted.
                	startActivity(new Intent("com.dradavel.runs.splashscreen.11runs"));
                	finish();
                }
            }
        };
        splashThread.start();
    }
   
    private void handleOnOff (boolean OnOff)
    {
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("ApplicationOn" , OnOff);
		editor.commit();
		
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            _active = false;
        }
        // Returns true for every event, consuming all touches on this screen.
        return true;
    }
}
