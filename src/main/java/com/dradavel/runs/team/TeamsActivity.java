/*
 * Shows the user's current fantasy team and lets them switch teams, create one, and add or remove
 * players, with RunsApplication acting as the shared store between this screen and the activities
 * it launches. A ViewSwitcher flips between the team display and a list of all teams, and
 * OnTeamChooser records which page is up. Child activities report back through result codes that
 * onActivityResult dispatches on. Removals and forced refreshes run updateTeam on a worker thread,
 * which edits _team and _allTeams and then posts returnUpdate to the UI thread to hide the
 * progress dialog and redraw.
 */
package com.dradavel.runs.team;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.dradavel.runs.DataSync;
import com.dradavel.runs.R;
import com.dradavel.runs.RunsApplication;
import com.dradavel.runs.entities.FantasyTeam;
import com.dradavel.runs.entities.Player;

import java.util.ArrayList;

public class TeamsActivity extends Activity {
   

	/**
	 * These serve both as request codes for startActivityForResult and as result codes that
	 * onActivityResult switches on; the values 4 to 7 stay clear of Android's RESULT_OK (-1) and
	 * RESULT_CANCELED (0).
	 */
	private static final int ADD_PLAYER = 4;
	private static final int REMOVE_PLAYER = 5;
	private static final int ADD_TEAM = 6;
	private static final int DISPLAY_TEAM = 7;

	
	private RunsApplication app;
	/**
	 * updateTeam reads this on the worker thread to pick its branch: the last result code from a
	 * child activity, or DISPLAY_TEAM after a forced display.
	 */
	private int _action;
	/**
	 * True while the switcher shows the team list; onBackPressed uses it to return to the team
	 * page instead of leaving the activity.
	 */
	private boolean OnTeamChooser;
	private FantasyTeam _team;
	private TeamsAdapter teams_adapter;

	private Thread actionThread = null;
	private Runnable syncTeam;
	private Runnable syncAction;
	private ProgressDialog m_ProgressDialog;
	private TeamView teamView;
	private ViewSwitcher viewSwitcher;
	private int indexer;
	private TextView TitleText;
	
	/**
	 * Every element is cast to FantasyTeam where it is read; null means the application had no
	 * team list.
	 */
	@SuppressWarnings("unchecked")
	private ArrayList<Object> _allTeams = null;
	private boolean isRefreshOnly = false;
	
	 @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        
	        setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	        
	        setContentView(R.layout.teams_tab);
	        app = ((RunsApplication)getApplication());
	        OnTeamChooser = false;
	        teamView = (TeamView) findViewById(R.id.teamDisplay);
	        viewSwitcher = (ViewSwitcher) findViewById(R.id.TeamsViewSwitcher);
	        TitleText = (TextView) findViewById(R.id.TopTitle);
	        
	      
	        teamView.setCallBack(this);
	        
	        
	        // Shown before getTeams runs; returnUpdate hides it, and on the paths that end in
	        // AddTeam it stays up until a result comes back.
	        m_ProgressDialog = ProgressDialog.show(this, getResources().getString(R.string.please_wait), getResources().getString(R.string.do_data), true);
	        
	        syncTeam = new Runnable(){public void run() {TeamsActivity.this.getTeams();}};
	        // syncAction is the body of every actionThread started in this class.
	        syncAction = new Runnable(){public void run() {TeamsActivity.this.updateTeam();}};

	        final Button chooseTeam = (Button) findViewById(R.id.choose_team);
	        chooseTeam.setOnClickListener(new View.OnClickListener() {
	        	@Override
	            public void onClick(View v) {
	        		// With no team yet, the button opens team creation instead of the chooser.
	        		if(_team == null){
	        			AddTeam(true);
	        		}else if(_team != null) {
	        			ChooseTeam();
	        		}
	        	}
	        });
	        
	        final Button addTeam = (Button) findViewById(R.id.add_team);
	        addTeam.setOnClickListener(new View.OnClickListener() {
	        	@Override
	            public void onClick(View v) {
	        		// showText is true only when no team exists yet.
	        		AddTeam(_team == null);
	        	}
	        });
	        
	        // Runs on the UI thread, so the returnUpdate it posts through runOnUiThread executes
	        // at once rather than being queued.
	        getTeams();
	      
	      
	    }
	 
	 @Override
	    public void onBackPressed() {
	    // _team is non-null here because ChooseTeam, which sets the flag, is only reached when a
	    // team exists.
	    if(OnTeamChooser == true) {
	    	viewSwitcher.showNext();
	    	TitleText.setText(_team.info.getValue("fantasyTeamName")); 
	    	OnTeamChooser = false;
	    }else{ super.onBackPressed();}
	}
	 
	 /**
	  * AddTeamActivity receives showText as an extra; its answer arrives in onActivityResult under
	  * whatever result code it returns.
	  */
	 private void AddTeam(boolean showText) {
		    Intent addTeamIntent = new Intent(this,AddTeamActivity.class);
			addTeamIntent.putExtra("showText", showText);
			startActivityForResult(addTeamIntent,ADD_TEAM);
	 }
	 
	 private void ChooseTeam() {
		 viewSwitcher.showNext();
		 OnTeamChooser = true;
 		 TitleText.setText(R.string.choose_team);
		 ListView TeamsList = (ListView) findViewById(R.id.Teams_List);
		 // A new adapter is built each time the chooser opens, so it shows _allTeams as it is at
		 // that moment.
		 teams_adapter = new TeamsAdapter(this, R.layout.team_cell, _allTeams);
		 TeamsList.setAdapter(teams_adapter);
		 TeamsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
	    		
	    				OnTeamChooser = false;
	    						// The tapped team becomes current in the view, the application and
	    						// the title before the switcher goes back.
	    						_team = (FantasyTeam) parent.getItemAtPosition(position);
	    						teamView.setTeam(_team);
	    						app.setTeam(_team);
	    						teamView.invalidate();
	    						TitleText.setText(_team.info.getValue("fantasyTeamName")); 
	    						viewSwitcher.showPrevious(); 
	    		}
	    	});
	 }
	 
	 @Override
		protected void onPause() {
			super.onPause();
			// Pushes state back so other screens reading the application see the latest list and
			// selection.
			app.setTeams(_allTeams);
			app.setTeam(_team);
		}
		
	 @Override
		protected void onResume() {
			super.onResume();
			
			// A one-shot flag held by the application, cleared first so the refresh runs once per
			// request. With _action set to DISPLAY_TEAM, updateTeam takes neither edit branch and
			// only marks loading and posts returnUpdate.
			if (app.isForceDisplay()) {
				app.setForceDisplay(false);
				_action = DISPLAY_TEAM;
				if (m_ProgressDialog == null)
					 m_ProgressDialog = ProgressDialog.show(this, getResources().getString(R.string.please_wait), getResources().getString(R.string.do_data), true);
				m_ProgressDialog.show();
				actionThread = new Thread(syncAction);
				actionThread.start();
			}
		}
	 
	 /**
	  * Dismissing here keeps the dialog's window from outliving the activity.
	  */
	 @Override
		 protected void onDestroy() {
					super.onDestroy();
					
					if (m_ProgressDialog != null)
						m_ProgressDialog.dismiss();
			}
	 
	 @SuppressWarnings("unchecked")
	 private void getTeams() {
		 // Picks the first team whose "DefaultTeam" value is the string "true"; with no list, or
		 // no such team, team creation opens instead.
		 _allTeams = app.getTeams();
		 		if(_allTeams == null) {
		 				AddTeam(true);
		       }else{		    
		    	    for(int i = 0; i < _allTeams.size();i++) {
		    	    	FantasyTeam team = (FantasyTeam) _allTeams.get(i);
		    	    	if(team.info.getValue("DefaultTeam").equals("true")) {
		    	    		_team = team;
		    	    		break;
		    	    	}
		    	    }
		    	    
		    	    if(_team != null) {
		    	    	loadTeam(_team);
		    	    	runOnUiThread(returnUpdate);
		    	    }else{
		    	    	AddTeam(true);
		    	    }
		      }
	 }

	 /**
	  * Plain message box whose Ok button only closes it.
	  */
	 private void showAlert(String _string) {
	        AlertDialog.Builder alert = new AlertDialog.Builder(this);
	        alert.setTitle("Footbo");
	        alert.setMessage(_string);
	        alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
	          public void onClick(DialogInterface dialog, int whichButton) {
	       
	          }
	        });
	          alert.show(); 
	 }

	 /**
	  * Same box, but Ok then opens team creation with the given showText.
	  */
	 private void showAlert(String _string, final boolean showText) {
		 AlertDialog.Builder alert = new AlertDialog.Builder(this);
		 alert.setTitle("Footbo");
		 alert.setMessage(_string);
		 alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
		  public void onClick(DialogInterface dialog, int whichButton) {
			   AddTeam(showText);
		  }
		});
		 alert.show(); 
	 }
	 
	/**
	 * Hands the _team field to both the view and the application so they stay in step.
	 */
	public void loadTeam(FantasyTeam team) {
        	teamView.setTeam(_team);
        	app.setTeam(_team);
    }
	 
	/**
	 * An empty slot (null player) stores the team and position in the application and opens the
	 * player list under ADD_PLAYER; an occupied slot stores the player and opens its detail view,
	 * not display-only, under REMOVE_PLAYER.
	 */
	public void touchPlayer(Player player, String position, int index) {
	    indexer = index;
	    if (player == null) {
	        app.setTeam(_team);
	        app.setPosition(position);
	        Intent addPlayerIntent = new Intent(this,PlayerListActivity.class);
	        startActivityForResult(addPlayerIntent, ADD_PLAYER);
	    } else {
	        app.setPlayer(player);

	        app.setDisplayOnly(false);
	        Intent playerIntent = new Intent(this,PlayerViewActivity.class);
	        startActivityForResult(playerIntent, REMOVE_PLAYER);
	    }

	}
	
	@Override
	protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
		// Branches test the result code, not the request code. For example, a player view that
		// finishes with REMOVE_PLAYER (5) sets _action to 5 and starts updateTeam, which deletes
		// the player.
		_action = resultCode;

		// RESULT_OK sets _action to -1, which matches neither edit branch in updateTeam, so the
		// worker only refreshes the display.
		if (resultCode == RESULT_OK) {
			m_ProgressDialog.show();
			     
			actionThread = new Thread(syncAction);
			actionThread.start();
		} else if (resultCode == ADD_PLAYER ||
				resultCode == DISPLAY_TEAM) {
	        // The list refetch runs on its own thread and returnUpdate is posted without waiting
	        // for it, so _allTeams can be replaced after the redraw.
	        _team = app.getTeam();
	        teamView.setTeam(_team);
	        // Refresh the team list in the background
	        Thread t = new Thread(new Runnable() {
				@SuppressWarnings("unchecked")
				public void run() {
					 _allTeams = app.getDs().getFantasyTeams();
				}
	        });
	        t.start();
	        runOnUiThread(returnUpdate);

		} else if (resultCode == ADD_TEAM) {
		      // Team creation leaves the new list and current team in the application.
		      _allTeams = app.getTeams();
		      _team = app.getTeam();
		      teamView.setTeam(_team);
		      
		     runOnUiThread(returnUpdate);
		} else if (resultCode == REMOVE_PLAYER) {
			m_ProgressDialog.show();
			     
			actionThread = new Thread(syncAction);
			actionThread.start();
		} else if (resultCode == RESULT_CANCELED) {
			
			// Cancelling with no team, such as backing out of the first team creation, leaves
			// nothing to show, so the alert is raised and the progress dialog closed.
			if (_team == null) {
				showAlert("No Teams Available. \n Please Create Team");	
				m_ProgressDialog.dismiss();
			} else {
				_team = app.getTeam();
				teamView.setTeam(_team);
				runOnUiThread(returnUpdate);
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	

	 /**
	  * Always run on the UI thread. It hides rather than dismisses the dialog so later show()
	  * calls reuse it. The empty catch covers a null _team when setting the title; that case then
	  * reaches the alert, which prefers the application's stored exception text over the generic
	  * no-connection message.
	  */
	 private Runnable returnUpdate = new Runnable() {
	        public void run() {
	        	if (m_ProgressDialog != null)
	        		m_ProgressDialog.hide();
	          try
	            {
	            TitleText.setText(_team.info.getValue("fantasyTeamName")); 
	            } catch (Exception ex) {
				}
	          isRefreshOnly = false;
	          teamView.isLoadingTeam = false;
	          teamView.invalidate();
	          
	          if (_team == null) {
	        	  String msg = app.getExceptionValue(); 
	        	  if (msg == null) 
	        		msg = getResources().getString(R.string.no_connection_msg);
	        	  
	        	  showAlert(msg);
	          }

	        }
	      };
	      
	      
	      /**
	       * Runs on actionThread, started from onResume and onActivityResult. Credentials come
	       * from the "LoginPref" preferences, with empty strings when absent, to build the
	       * DataSync used for the server call.
	       */
	      private void updateTeam() {
	    	    Player player = app.getPlayer();
	    	    SharedPreferences settings = getSharedPreferences("LoginPref", MODE_PRIVATE);
	    	    String RemUser = settings.getString("RemUs", "");
	    	    String RemToken = settings.getString("RemTkn", "");

	    	    
	    	    DataSync ds = new DataSync(RemUser,RemToken,app);

	           // Set before the work so the view knows a load is in progress; returnUpdate clears
	           // it.
	           teamView.isLoadingTeam = true;
	    	    if (_action == REMOVE_PLAYER) {
	    	    	 ArrayList<Object> temp = null;

	    	      // deletePlayer yields a list whose first element is the updated team; on null
	    	      // nothing changes locally and only returnUpdate is posted.
	    	      temp = ds.deletePlayer(_team.info.getValue("id"), player.info.getValue("id"));
	    	    	  if (temp != null) {
	    	    		  teamView.RemPlayer();
	    	    		  _team = (FantasyTeam) temp.get(0);
	    	    		  FantasyTeam team;
	    	    	    // Replaces the entry with the same "id" so the chooser shows the updated
	    	    	    // team; if no id matches, _allTeams is left as it was.
	    	    	    for(int i = 0; i < _allTeams.size();i++) {
		    	    	     team = (FantasyTeam) _allTeams.get(i);
		    	    	    if(team.info.getValue("id").equals(_team.info.getValue("id"))) {
		    	    	     _allTeams.set(i, _team);
		    	    	     break;
		    	    	    }
		    	    	   }
	    	    		  loadTeam(_team);
	    	    	  }
	    	    } else if (_action == ADD_PLAYER) {
	    	    	// Here the application already holds the changed team, so only the list entry
	    	    	// and the view are updated.
	    	    	_team = app.getTeam();
	    	    	FantasyTeam team;
	    	    	for(int i = 0; i < _allTeams.size();i++) {
	    	    			team = (FantasyTeam) _allTeams.get(i);
	    	    			if(team.info.getValue("id").equals(_team.info.getValue("id"))) {
	    	    				_allTeams.set(i, _team);
	    	    				break;
	    	    			}
	    	        }
	    	    	
	    	    	
	    	    	teamView.setTeam(_team);
	    	    }
	    	    
	    	    runOnUiThread(returnUpdate);
	}
	
	/**
	 * Exposes the add-player code (4) to other classes.
	 */
	public static int getAddPlayer() {
		return ADD_PLAYER;
	}
	
	 /**
	  * Lists teams by their "fantasyTeamName" for the chooser, one team_cell row each.
	  */
	 private class TeamsAdapter extends ArrayAdapter<Object> {

		    private ArrayList<Object> items;

		    public TeamsAdapter(Context context, int textViewResourceId, ArrayList<Object> items) {
		    	
		            super(context, textViewResourceId, items);
		            this.items = items;
		    }

		    public View getView(int position, View convertView, ViewGroup parent) {
		            View v = convertView;
		            // Reuses a recycled row when the list offers one and inflates team_cell
		            // otherwise.
		            if (v == null) {
		                LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		                v = vi.inflate(R.layout.team_cell, null);
		            }
		            
		            FantasyTeam team = (FantasyTeam) items.get(position);
		            // A null entry leaves the row's text unchanged, which on a recycled row is the
		            // previous team's name.
		            if (team != null) {
		                    TextView vName = (TextView) v.findViewById(R.id.name);
		                    vName.setText(team.getInfo().getValue("fantasyTeamName"));
		            }
		            return v;
		    }
		}
}
