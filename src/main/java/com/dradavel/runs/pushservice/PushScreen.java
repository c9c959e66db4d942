/*
 * Portrait full-screen settings screen with one checkbox that turns push notifications on or off.
 * Each change stores the box's state as "PushMe" in "LoginPref", shows a toast, then starts or
 * stops the push service through the same action limited to this package. The "ApplicationOn" flag
 * is set true in onCreate and onResume and false in onPause.
 */
package com.dradavel.runs.pushservice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.dradavel.runs.R;

public class PushScreen extends Activity {
	
	private SharedPreferences settings;
	private Context _Context;
	
	

	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        						
	 	Window win = getWindow();
        
        // Set to Full Screen
    	win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
    	WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	// Both features are requested before setContentView below, which the framework requires.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	requestWindowFeature(Window.FEATURE_PROGRESS);
    	
    	// Kept so the anonymous listener can use this activity as the context for toasts and
    	// service calls.
    	_Context=this;
        settings = getSharedPreferences("LoginPref", MODE_PRIVATE);
        handleOnOff(true);
        
        setContentView(R.layout.push_me_diag);
        
        
        final CheckBox btn = (CheckBox) findViewById(R.id.check_push_onOff);
        // Shows checked when nothing is stored, whereas MyStartupIntentReceiver reads a missing
        // flag as false, so a stored value only exists after the box has been changed once.
        btn.setChecked(settings.getBoolean("PushMe", true));
        btn.setText(R.string.allowPushYes);
        btn.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener(){


            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            	SharedPreferences.Editor _editor = settings.edit();
        		_editor.putBoolean("PushMe", btn.isChecked());
        		_editor.commit();
        		Intent pushService;
        		if (btn.isChecked())
        		{
        			Toast.makeText(_Context,"11Runs Notifications Configuration Confirmed",Toast.LENGTH_LONG).show();
        			pushService = new Intent();
    				pushService.setAction("com.dradavel.11runs.push").setPackage(_Context.getPackageName());
    				_Context.startService(pushService);
        		}
        		else
        		{
        			Toast.makeText(_Context,"11Runs Notifications Configuration Confirmed",Toast.LENGTH_LONG).show();
        			pushService = new Intent();
    				pushService.setAction("com.dradavel.11runs.push").setPackage(_Context.getPackageName());
    				// Stopping with an intent of the same action and package reaches the service
    				// that startService above started.
    				_Context.stopService(pushService);
        		}
            }
        });
       

       
    }

	@Override
	protected void onPause() {
	    super.onPause();
	    handleOnOff(false);
	}
	
	@Override
	protected void onResume() {
	    super.onResume();
	    handleOnOff(true);
	}
	
	private void handleOnOff (boolean OnOff)
    {
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("ApplicationOn" , OnOff);
		editor.commit();
		
    }
    
}
