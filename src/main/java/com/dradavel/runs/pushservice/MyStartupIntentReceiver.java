/*
 * Starts the push polling service on any broadcast it receives, but only when the "PushMe" flag in
 * "LoginPref" is true; the intent carries the push action and is limited to this app's package.
 */
package com.dradavel.runs.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class MyStartupIntentReceiver extends BroadcastReceiver{
	
	
	private SharedPreferences settings;
    @Override
    public void onReceive(Context context, Intent intent) {
        
    	settings = context.getSharedPreferences("LoginPref", Context.MODE_PRIVATE);

    	
        
        if(settings.getBoolean("PushMe", false))
        {
        	Intent pushService = new Intent();
        	pushService.setAction("com.dradavel.11runs.push").setPackage(context.getPackageName());
    		context.startService(pushService);
        }
    }

  
	
}
