/*
 * Hosts the three-tab main screen and starts loading the data it needs. onCreate sets the sign-in
 * flag in the "LoginPref" preferences and builds a DataSync from the stored credentials. It hands
 * that DataSync to RunsApplication and starts a background thread, which fills the application
 * with fantasy teams, buy-ins, the open competition and its players grouped by position, while the
 * UI thread builds the tabs. The options menu opens rules, about, sharing and push screens, or
 * signs out. onPause and onResume keep the "ApplicationOn" preference in step with whether this
 * screen is in front.
 */
package com.dradavel.runs;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TabHost;
import android.widget.TextView;

import com.dradavel.runs.competition.CompetitionChooserActivity;
import com.dradavel.runs.entities.OpenCompetition;
import com.dradavel.runs.entities.Player;
import com.dradavel.runs.playnow.playnow;
import com.dradavel.runs.pushservice.SoundManager;
import com.dradavel.runs.team.TeamsActivity;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.regex.Pattern;

public class MainActivity extends TabActivity
{
	/**
	 * Menu item ids. Menu.FIRST is 1, so RULES, ABOUT, SHARE, SIGN_OUT and PUSH get 1 to 5, and
	 * onOptionsItemSelected can switch on them.
	 */
	private static final int SIGN_OUT = Menu.FIRST + 3;
	private static final int ABOUT = 2;
	private static final int RULES = Menu.FIRST;	
	
	private static final int SHARE = Menu.FIRST + 2;
	private static final int ABOUT_res = 96392;
	private static final int RULES_res = 96391;
	/**
	 * SHARE_res is the request code passed with the share chooser.
	 */
	private static final int SHARE_res = 96393;
	private static final int PUSH=Menu.FIRST + 4;
	private static final int PUSH_res = 96394;
	
	/**
	 * Set when the share chooser is launched, so the pause it causes does not clear
	 * "ApplicationOn"; onPause resets it.
	 */
	private boolean isShare = false;
	

	/**
	 * Static, so each onCreate reassigns it; the background thread and the menu handlers read it,
	 * so it must be assigned before the thread starts.
	 */
	public static SharedPreferences loginPrefs;

	private DataSync ds;
	private RunsApplication app;
	public static SoundManager mSoundManager;

	public TabHost tabHost;

	/**
	 * Each activity instance owns one such thread, started once from onCreate. It only calls
	 * DataSync and stores the results in the application, so the tabs may open before teams,
	 * buy-ins or players are present.
	 */
	private Thread background = new Thread(new Runnable() {

		@Override
		public void run() {
			app.setTeams(ds.getFantasyTeams());
			app.setBuyins(ds.getBuyins());
			// The first competition is the open one. It must be set before loadAllPlayers, which
			// reads its id; with none (or no answer) there are no players to load for it.
			ArrayList<Object> competitions = ds.getCompetitions();
			// Only the next line is guarded by this test. The push-service check and the player
			// load below run whether or not a competition arrived, and the load is skipped by its
			// own null check.
			if (competitions != null && competitions.size() > 0)
				app.set_openComp((OpenCompetition) competitions.get(0));
				// The service is started only while "PushMe" is absent. Sign-out clears every
				// preference, so the next run after sign-out starts it again.
				boolean foundService = loginPrefs.contains("PushMe");

				if (foundService == false)
				{
					Intent serviceIntent = new Intent();
					serviceIntent.setAction("com.dradavel.11runs.push").setPackage(getPackageName());

					startService(serviceIntent);
				}
				if (app.get_openComp() != null)
					loadAllPlayers();
		}
	});

	
	/**
	 * Fetches the open competition's players one position at a time, each list sorted by name
	 * ascending. Positions 1 to 6 are stored under k00 to k50 and position 111 under k60. A
	 * position with no players gets no key, so readers must expect keys to be missing. The table
	 * is built locally and published with a single setAllPlayers call at the end, so no reader
	 * sees it half filled.
	 */
	private void loadAllPlayers()
	{
		
		// Initial capacity only; at most seven keys are ever stored.
		Hashtable<String, ArrayList<Player>> allPlayers=new Hashtable<String, ArrayList<Player>>(21);
		
		ArrayList<Player> _players=ds.getPlayers(app.get_openComp().getId(), "&position=1&descending=false&sortByName=true&sortByPoints=false&sortByTeam=false");
		if(_players.size()>0)
			allPlayers.put("k00", _players);
		
		_players=ds.getPlayers(app.get_openComp().getId(), "&position=2&descending=false&sortByName=true&sortByPoints=false&sortByTeam=false");
		if(_players.size()>0)
			allPlayers.put("k10", _players);
		
		_players=ds.getPlayers(app.get_openComp().getId(), "&position=3&descending=false&sortByName=true&sortByPoints=false&sortByTeam=false");
		if(_players.size()>0)
			allPlayers.put("k20", _players);

		_players=ds.getPlayers(app.get_openComp().getId(), "&position=4&descending=false&sortByName=true&sortByPoints=false&sortByTeam=false");
		if(_players.size()>0)
			allPlayers.put("k30", _players);

		_players=ds.getPlayers(app.get_openComp().getId(), "&position=5&descending=false&sortByName=true&sortByPoints=false&sortByTeam=false");
		if(_players.size()>0)
			allPlayers.put("k40", _players);

		_players=ds.getPlayers(app.get_openComp().getId(), "&position=6&descending=false&sortByName=true&sortByPoints=false&sortByTeam=false");
		if(_players.size()>0)
			allPlayers.put("k50", _players);		

		_players=ds.getPlayers(app.get_openComp().getId(), "&position=111&descending=false&sortByName=true&sortByPoints=false&sortByTeam=false");
		if(_players.size()>0)
			allPlayers.put("k60", _players);
		
		
		this.app.setAllPlayers(allPlayers);

	}
	

	
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        
        
        // The sound manager is static and rebuilt on each onCreate; sound id 1 is registered as
        // the push sound.
        mSoundManager = new SoundManager();

        mSoundManager.initSounds(this);
        mSoundManager.addSound(1, R.raw.push_sound);

        loginPrefs = this.getSharedPreferences("LoginPref", Context.MODE_PRIVATE);
        
        SharedPreferences.Editor editor=loginPrefs.edit();
        editor.putBoolean("ApplicationOn", true);

		editor.commit();
  
		this.app = (RunsApplication) this.getApplication();
		// Credentials come from the stored "RemUs" and "RemTkn" values, and empty strings are
		// passed when they are absent.
		this.ds = new DataSync(loginPrefs.getString("RemUs", ""), loginPrefs.getString("RemTkn", ""), this.app);
		
		
		this.app.setDs(this.ds);
		this.app.setJoined(false);
		// Started only after loginPrefs, app and ds are assigned, since the thread reads all
		// three.
		background.start();
        
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,      
		WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Window features must be requested before setContentView, so these calls have to stay
		// ahead of it.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.requestWindowFeature(Window.FEATURE_PROGRESS);
    	this.setContentView(R.layout.main);
    	
    	Resources res = getResources();

	    // Stored in the application so that it can be fetched through RunsApplication.getTabHost.
	    tabHost = this.getTabHost();
	    
	    ((RunsApplication) this.getApplication()).setTabHost(tabHost);
	    
	    tabHost.newTabSpec("MainActivity");
	    
	    TabHost.TabSpec spec;
	    Intent intent;
	    

	    /******CompetitionActivity******/
	    String CompStr = getResources().getString(R.string.competitions);
	    intent = new Intent().setClass(this, CompetitionChooserActivity.class);
		// Each tab's tag and label is its localized string, so the tab tags vary with the locale.
		spec = tabHost.newTabSpec(CompStr).setIndicator(CompStr, res.getDrawable(R.drawable.ic_tab_competitions)).setContent(intent);
		tabHost.addTab(spec);
	   
		/******TeamsActivity******/	
		String TeamsStr = getResources().getString(R.string.team_sort);
	    intent = new Intent().setClass(this, TeamsActivity.class);
		spec = tabHost.newTabSpec(TeamsStr).setIndicator(TeamsStr, res.getDrawable(R.drawable.ic_tab_teams)).setContent(intent);
		tabHost.addTab(spec);
	  
	    String PlayNow = getResources().getString(R.string.play_now_tab);
	    intent = new Intent().setClass(this, playnow.class);
		spec = tabHost.newTabSpec(PlayNow).setIndicator(PlayNow, res.getDrawable(R.drawable.ic_tab_play_now)).setContent(intent);
		tabHost.addTab(spec);
		
	    tabHost.setCurrentTab(0); //Set Competition Tab as default
	}

  
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		menu.add(0, RULES, 0, this.getResources().getString(R.string.rules)).setIcon(R.drawable.menu_rules);
		menu.add(0,ABOUT, 0,this.getResources().getString(R.string.about)).setIcon(R.drawable.menu_about);
		menu.add(0,SHARE, 0, this.getResources().getString(R.string.share)).setIcon(R.drawable.menu_share);
		menu.add(0, SIGN_OUT, 0, this.getResources().getString(R.string.sign_out)).setIcon(R.drawable.menu_signout);
		menu.add(0,PUSH, 0,this.getResources().getString(R.string.Push)).setIcon(R.drawable.menu_push);

		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		// Rules and about are launched by custom action names. Their results reach
		// onActivityResult, which ignores them.
		switch (item.getItemId()) {
			case RULES:
				Intent intent = new Intent("com.dradavel.11runs.rules");
				this.startActivityForResult(intent, 9639);
				break;
			case ABOUT:
				Intent intentAbout = new Intent("com.dradavel.11runs.about");
				this.startActivityForResult(intentAbout, 9639);
				break;
			case SHARE:
				
				// Whole-word matches of these patterns become links. Linkify joins the given URL
				// string with the matched text, so "Download" points at the market URL and
				// "11runs" at the site URL.
				Pattern downloadPattern = Pattern.compile("\\bDownload\\b");
				Pattern appNamePattern = Pattern.compile("\\b11runs\\b");
				TextView messageView=new TextView(this);
				messageView.setText(this.getString(R.string.myBodyText));
				Linkify.addLinks(messageView,downloadPattern,this.getString(R.string.market_url));
				Linkify.addLinks(messageView,appNamePattern,this.getString(R.string.runs_url));
				
				final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
				emailIntent.setType("text/html"); 
				// The mail is addressed to the stored "RemUs" value, or to a fixed address when
				// none is stored.
				emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
				new String[]{loginPrefs.getString("RemUs", "webmaster@mail.example")});
				emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,this.getResources().getString(R.string.mySubject));
				emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,messageView.getText());
				this.startActivityForResult(Intent.createChooser(emailIntent,this.getResources().getString(R.string.myTitle)),SHARE_res);
				// Set after launching, so the onPause caused by the chooser keeps "ApplicationOn"
				// true.
				isShare=true;
				break;
			case SIGN_OUT:
				
				// Clearing removes every stored value, including the credentials, "ApplicationOn"
				// and "PushMe". The activity then finishes, and the splash screen is launched by
				// its action name.
				SharedPreferences.Editor edit=loginPrefs.edit();
				edit.clear();
				edit.commit();

				this.finish();
				startActivity(new Intent("com.dradavel.runs.splashscreen.11runs"));

				break;

			case PUSH:
				
				startActivity(new Intent("com.dradavel.runs.PushScreen.11runs"));

			break;
			
			default:
				result = false;
				break;
		}
		return result;
	}
	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		 // Every result code falls to default and returns, so the results of the rules, about and
		 // share screens are discarded.
		 switch(resultCode) {
	        default:
	            return;
		 }
	}


	/**
	 * Uses commit, which writes the flag synchronously before returning.
	 */
	private void handleOnOff(boolean OnOff)
	{
		SharedPreferences.Editor editor=loginPrefs.edit();
        editor.putBoolean("ApplicationOn", OnOff);
		editor.commit();
	}

	

	    @Override
	    protected void onRestoreInstanceState(Bundle savedInstanceState)
	    {
	        super.onRestoreInstanceState(savedInstanceState);
	    }

	    @Override
	    protected void onSaveInstanceState(Bundle outState)
	    {
	        super.onSaveInstanceState(outState);
	    }

	
	    @Override
	    protected void onPause()
	    {
	    	super.onPause();
    		// "ApplicationOn" stays true on the pause a share's chooser causes. Otherwise it is
    		// false whenever this screen is paused.
    		if(isShare)
    			handleOnOff(true);
    		else
    			handleOnOff(false);	
    		// Cleared on every pause, so only the single pause that follows a share launch is
    		// exempt.
    		isShare=false;
    	}

	    @Override
	    protected void onResume()
	    {
	        super.onResume();
	        // Coming back to this screen always sets the flag to true again, undoing the false
	        // written by onPause.
	        handleOnOff(true);
	    }

	
    
}
