/*
 * Portrait full-screen rules screen whose two radio buttons act as tabs for the team-picking rules
 * and the points system. Each tab's panel sits in a ViewStub that is inflated the first time the
 * tab is chosen and afterwards only shown again. lastViewSelected holds the visible panel so that
 * a switch can hide it first. The options menu mirrors AboutScreen, with About leading there and
 * finishing this screen, and "ApplicationOn" tracks the created, resumed and paused states.
 */
package com.dradavel.runs.segments;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dradavel.runs.R;

public class RulesScreen extends Activity {
	    
	    private SharedPreferences settings;
	 	
	 	public SharedPreferences loginPrefs;
	 	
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
	    	// Runs before super.onCreate; the preferences only need the attached base context.
	    	handleOnOff(true);
	    	
	    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	        						
		 	Window win = getWindow();
	        
	        // Set to Full Screen
	    	win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
	    	WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    	// Requested before setContentView, as the framework requires.
	    	requestWindowFeature(Window.FEATURE_NO_TITLE);
	    	requestWindowFeature(Window.FEATURE_PROGRESS);

	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.rules_view);
	                
	    	setupPanelUI();
	    	
			((RadioGroup)findViewById(R.id.states)).check(R.id.first);
			// Inflates the first tab's panel and records it as visible, so the first tab switch
			// has a view to hide.
			lastViewSelected = ((ViewStub) findViewById(R.id.stub_import_rules)).inflate();

	    	
	    }
				
		private void setupPanelUI() {
			RadioButton rbFirst = (RadioButton)findViewById(R.id.first);
			RadioButton rbSecond= (RadioButton)findViewById(R.id.second);

			rbFirst.setText(getResources().getString(R.string.pick_team));
			rbSecond.setText(getResources().getString(R.string.points_system));
		
			// A transparent button drawable hides the radio circle, so only the label text shows.
			rbFirst.setButtonDrawable(android.R.color.transparent);
			rbSecond.setButtonDrawable(android.R.color.transparent);

			((RadioGroup)findViewById(R.id.states)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					
					// Null only before any panel has been inflated or found.
					if(lastViewSelected!=null)
						lastViewSelected.setVisibility(View.GONE);
					
					// A stub can be inflated only once; afterwards show the inflated view again
					switch (checkedId)
					{
						case R.id.first:
							try{
								// Once inflated, a ViewStub leaves the layout, so a later
								// findViewById returns null and inflate throws, which sends
								// control to the catch.
								lastViewSelected= ((ViewStub) findViewById(R.id.stub_import_rules)).inflate();
								
							}
							catch (Exception e)
							{
								// The catch finds the panel by rules_pick_this_view, so the stub's
								// inflated content must carry that id.
								findViewById(R.id.rules_pick_this_view).setVisibility(View.VISIBLE);
								lastViewSelected = findViewById(R.id.rules_pick_this_view);
							}
								
							break;
						case R.id.second:
							try{
							lastViewSelected= ((ViewStub) findViewById(R.id.stub_import_points)).inflate();
							}
							catch (Exception e)
							{
								// Same fallback for the points panel, found by rules_view_points.
								findViewById(R.id.rules_view_points).setVisibility(View.VISIBLE);
								lastViewSelected = findViewById(R.id.rules_view_points);
							}
							break;

					}
				}
			});
		}
	    

	 	/**
	 	 * Takes a View so a layout can bind it as a click handler; it opens the rules web page.
	 	 */
	 	public void ClickMeRules(View V){
		    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.fantasy-league.example/rules")));
		}
	     
	     
	     @Override
			    public boolean onCreateOptionsMenu(Menu menu) {
			        menu.add(0, RULES, 0, getResources().getString(R.string.rules)).setIcon(R.drawable.menu_rules);
			        menu.add(0, ABOUT, 0, getResources().getString(R.string.about)).setIcon(R.drawable.menu_about);
			        return true;
			}	 	
	     
		 /**
		  * Panel currently shown; set in onCreate and on every tab change.
		  */
		 private View lastViewSelected;
		    @Override
		    public boolean onOptionsItemSelected(MenuItem item)
		    {
		    	boolean b=false;
		        switch (item.getItemId())
		        {
		        	case RULES:
			        	b=true;
			        	break;
		        	case SHARE:
		        		b=true;
		        		break;
		        		
		        	case ABOUT:
		        		// Opens the about screen and finishes this one, the reverse of
		        		// AboutScreen's Rules entry.
		        		startActivityForResult(new Intent("com.dradavel.11runs.about"), 9639);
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
		   private void handleOnOff (boolean OnOff)
		     {
		   		SharedPreferences.Editor editor = settings.edit();
		   		editor.putBoolean("ApplicationOn" , OnOff);
		   		editor.commit();
		   		
		       }   		    
		    @Override
		    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		     // Every result code returns at once, so results are ignored.
		     switch(resultCode)
		     {
		     	default:
		     		return;
		     
		     }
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
