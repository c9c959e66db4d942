/*
 * Portrait full-screen about screen that appends the installed version name to its version label
 * and opens an external web page from ClickMe. Its options menu holds a Rules and an About entry:
 * Rules starts the rules action and finishes this screen, while About is only consumed. The
 * "ApplicationOn" flag in "LoginPref" is set true in onCreate and onResume and false in onPause.
 */
package com.dradavel.runs.segments;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dradavel.runs.R;

public class AboutScreen extends Activity {
	    
	    private SharedPreferences settings;

	 	private String versionName;
	 	
	 	public SharedPreferences loginPrefs;
	 	
	 	 /**
	 	  * Menu item ids counted from Menu.FIRST: RULES, ABOUT, SHARE and SIGN_OUT take FIRST plus
	 	  * 0 to 3.
	 	  */
	 	 private static final int ABOUT = Menu.FIRST + 1;

	 	 private static final int ABOUT_res = 96392;
	 	 
	 	 private static final int SHARE = Menu.FIRST + 2;

	 	 private static final int SHARE_res = 96393;
	 	 
	 	 
	 	private static final int SIGN_OUT = Menu.FIRST + 3;
	 	 
	 	 private static final int RULES = Menu.FIRST + 0;

	 	 private static final int RULES_res = 96391;
	 	 
	 	 
	 	 
	     @Override
	    public void onCreate(Bundle savedInstanceState) {
	    	 
	    	settings = getSharedPreferences("LoginPref", MODE_PRIVATE);
	    	// Runs before super.onCreate; the preferences are available because the base context
	    	// is already attached.
	    	handleOnOff(true);

	    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	        						
		 	Window win = getWindow();
	        
	        // Set to Full Screen
	    	win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
	    	WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    	// Window features must be requested before setContentView; here they even precede
	    	// super.onCreate.
	    	requestWindowFeature(Window.FEATURE_NO_TITLE);
	    	requestWindowFeature(Window.FEATURE_PROGRESS);
	    	

	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.about_view);


 
	        TextView versionView=(TextView) findViewById(R.id.VersionTopAbout);
	        
	        
	        versionName =getVersionName();
	        // Keeps the label text from the layout and adds a space and the version name after it.
	        versionView.setText(versionView.getText()+" "+versionName);
	        
        
	    }
	    
	    
	     public String getVersionName() {
	         String s = "";
	         try {
	             PackageInfo pinfo = getApplicationContext().getPackageManager()
	                     .getPackageInfo(getPackageName(), 0);
	             s = pinfo.versionName;
	         } catch (PackageManager.NameNotFoundException e) {
	         }
	         // If the lookup failed this is still the empty string, leaving the label ending in a
	         // space.
	         return s;
	     }
	    
	 	public void ClickMe(View V){
	        // Takes a View so a layout can bind it as a click handler.
	        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.studio.example")));
	    }
	     
	     
	     @Override
	        public boolean onCreateOptionsMenu(Menu menu) {
	            menu.add(0, RULES, 0, getResources().getString(R.string.rules)).setIcon(R.drawable.menu_rules);
	            menu.add(0, ABOUT, 0, getResources().getString(R.string.about)).setIcon(R.drawable.menu_about);
	            return true;
	    }	 	
		 
		    @Override
		    public boolean onOptionsItemSelected(MenuItem item)
		    {
		    	boolean b=false;
		        // Handled ids return true; any other id returns false so the framework processes
		        // it.
		        switch (item.getItemId())
		        {
		        
			        case ABOUT:
			        	b=true;
			        	break;
			        	
		        	case SHARE:
		        		b=true;
		        		break;
		        		
		        	case RULES:
		        		// Opens the rules screen and finishes this one, so the two screens replace
		        		// each other rather than stacking; RulesScreen does the reverse for About.
		        		startActivityForResult(new Intent("com.dradavel.11runs.rules"), 9639);
		                finish();
		                b = true;
		                break;
		                
		        	case SIGN_OUT:	
			        	    SharedPreferences.Editor TheEditor = loginPrefs.edit();
			        	    TheEditor.clear();
			        	    TheEditor.commit();
			        	    
		        			startActivity(new Intent("com.dradavel.runs.splashscreen.11runs"));
			                b=true;
			                break;
		        }
		        
		    	
		        return b;
		    }
		    
		    
		    @Override
		    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		     // Every result code falls to default, so results are ignored.
		     switch(resultCode)
		     {
		     	default:
		     		break;
		     
		     }
		    }
		  	 private void handleOnOff (boolean OnOff)
		     {
		 		SharedPreferences.Editor editor = settings.edit();
		 		editor.putBoolean("ApplicationOn" , OnOff);
		 		editor.commit();
		 		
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
		   		 	
		 	



}
