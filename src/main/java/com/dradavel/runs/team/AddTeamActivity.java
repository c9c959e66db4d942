/*
 * Lets the user name a new fantasy team and create it in the application's open competition
 * without blocking the UI. A click shows a progress dialog and rejects an empty name. Otherwise it
 * stores the name and starts a worker thread that runs createTeam, which calls ds.createNewTeam.
 * On success the update runnable closes the activity with result ADD_TEAM; on failure the alert
 * runnable hides the dialog. teamName, exceptionValue and m_ProgressDialog are shared between the
 * UI thread and the worker.
 */
package com.dradavel.runs.team;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dradavel.runs.DataSync;
import com.dradavel.runs.R;
import com.dradavel.runs.RunsApplication;
import com.dradavel.runs.entities.FantasyTeam;
import com.dradavel.runs.entities.OpenCompetition;

import java.util.ArrayList;

public class AddTeamActivity extends Activity {
	
	private RunsApplication app;
	private EditText teamNameText;
	
	/**
	 * Read from the "showText" extra, defaulting to false; when false the showText_plz view is
	 * made invisible but still keeps its layout space.
	 */
	private boolean	ShowText;		
	
	private DataSync ds;
	private com.dradavel.runs.entities.FantasyTeam _team; 
	
	private String teamName;
	
	private ProgressDialog		m_ProgressDialog 					= null; 
	private Runnable syncCreate;
	private Thread createThread										= null;
	/**
	 * The worker sets this from app.getExceptionValue() only when createNewTeam returns null;
	 * alert reads it on the UI thread and clears it after showing it.
	 */
	private String exceptionValue = null;
	/**
	 * Result code passed to setResult when the new team is found in the returned list.
	 */
	private static final int ADD_TEAM 								= 6;
	
	private SharedPreferences settings;
	
	@Override 
	protected void onCreate(Bundle savedInstanceState) { 
			super.onCreate(savedInstanceState); 
			settings = getSharedPreferences("LoginPref", MODE_PRIVATE);
			// Marks the app as on before any UI is built; onPause and onResume then toggle the
			// same flag.
			handleOnOff(true);	
		
			ShowText 	= getIntent().getBooleanExtra("showText",false);
			app 		= (RunsApplication)getApplication();
			
			setContentView(R.layout.add_team_view); 
			
			findViewById(R.id.showText_plz).setVisibility(((ShowText?View.VISIBLE:View.INVISIBLE)));
			
			Button create = (Button) findViewById(R.id.create);
			teamNameText = (EditText) findViewById(R.id.Team_Name_Text);
			
			ds = app.getDs();			
			
			syncCreate = new Runnable() { 
				@Override 
				public void run() { 
					createTeam();			
				}
			};
			
			create.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {					
					
					// The dialog opens before the name is checked, so the empty-name branch must
					// hide it again.
					m_ProgressDialog = ProgressDialog.show(AddTeamActivity.this,
							getResources().getString(R.string.please_wait),
							getResources().getString(R.string.do_data), true);
					if(teamNameText.getText().toString().equals("")){
						
						showAlert(getResources().getString(R.string.enter_team_name));
						m_ProgressDialog.hide();
						
					} else {

						// The name is copied into a field because the worker reads teamName, not
						// the text box.
						teamName = teamNameText.getText().toString();
						createThread = new Thread(syncCreate);
						createThread.start();
					
					}
				} 
			}); 
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes a dialog that is still showing when the activity is destroyed, for example if the
		// worker never reached update.
		if(m_ProgressDialog!=null) m_ProgressDialog.dismiss();
	}
	
	/**
	 * Runs on the worker thread, so UI work goes through runOnUiThread. A null result means
	 * failure, and the message then comes from app.getExceptionValue(). A list with no team of the
	 * entered name only hides the dialog.
	 */
	private void createTeam(){
    	String position = "3";
    	OpenCompetition ocd = app.get_openComp();
		ArrayList<Object> teams = ds.createNewTeam(teamName,position,ocd.getId());
		exceptionValue = null;
		if(teams!=null){
			if(teams.size()>0) {
				// The first team whose fantasyTeamName equals the entered name exactly is taken as
				// the new team, and the whole returned list is stored on the application as well.
				for(int i=0;i<teams.size();i++){
					
					FantasyTeam fantasyTeam  = (FantasyTeam) teams.get(i); 
					if(fantasyTeam.info.getValue("fantasyTeamName").equals(teamName)){
						_team = fantasyTeam;
						app.setTeam(_team);
						app.setTeams(teams);
						runOnUiThread(update);
						return;
					}
				}
				runOnUiThread(alert);
			}
			else {
				runOnUiThread(alert);
			}
		}else {
			exceptionValue = app.getExceptionValue();
			runOnUiThread(alert);
		}
		
	}
	
	private Runnable update	= new Runnable() {
		public void run() {
			
			// Dismissed rather than hidden, since the activity finishes right after.
			m_ProgressDialog.dismiss();
			setResult(ADD_TEAM, new Intent());
			finish();
			
		}                   
    };
    
    private Runnable alert = new Runnable() {
		public void run() {
			
			m_ProgressDialog.hide();
			
			// With no exception message only the dialog is hidden, so the user stays on the form
			// and can try again.
			if(exceptionValue!=null){
				showAlert(exceptionValue);
				exceptionValue = null;
			}
			
		}                   
    };
    
    private void showAlert(String message){
    	AlertDialog.Builder alert = new AlertDialog.Builder(this);
	    alert.setTitle("Footbo");
	    alert.setMessage(message);
	    alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
	    	public void onClick(DialogInterface dialog, int whichButton) {
	    	} 
	    });
	    alert.show();
    }
    /**
     * Writes ApplicationOn to the LoginPref preferences; commit writes synchronously on the
     * calling thread.
     */
    private void handleOnOff(boolean OnOff){
		
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("ApplicationOn", OnOff);
		editor.commit();
	
	}
	
	@Override
	 protected void onPause(){
		super.onPause();
		handleOnOff(false);
	 }
	 @Override
	 protected void onResume(){
		super.onResume();
		handleOnOff(true);
	 }
	
}
