/*
 * Shows the player stored on the application: the helmet image, name, team, a star icon and a list
 * of stats rows bound through PlayerStatsAdapter. In editable mode a remove button closes the
 * activity with REMOVE_PLAYER and a teamId extra. In display-only mode that button is removed from
 * the layout. Like the other activities, it writes the ApplicationOn preference flag on create,
 * pause and resume.
 */
package com.dradavel.runs.team;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dradavel.runs.R;
import com.dradavel.runs.RunsApplication;
import com.dradavel.runs.entities.Player;

import java.util.ArrayList;

public class PlayerViewActivity extends Activity {
	/**
	 * Copied from the application in onCreate; when true, the remove button is set to GONE.
	 */
	public boolean 			_displayOnly 		= false;
	
	private ArrayList<Object>	_stats 				= null;
	public PlayerStatsAdapter	player_events_adapter;
	
	private static final int REMOVE_PLAYER = 5;
	
	private SharedPreferences settings;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		 settings = getSharedPreferences("LoginPref", MODE_PRIVATE);
		 handleOnOff(true);	
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// The full-screen flag and both window features are set before setContentView, since
		// requestWindowFeature must come before content is added.
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);  
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        requestWindowFeature(Window.FEATURE_PROGRESS);
        
		setContentView(R.layout.player_view);
		
		Button removePlayer 				= (Button) findViewById(R.id.remove_player);
		
		_displayOnly						= ((RunsApplication)getApplication()).isDisplayOnly();

		Player _player						= ((RunsApplication)getApplication()).getPlayer();

		TextView vName 						= (TextView) findViewById(R.id.name);
		TextView vTeam 						= (TextView) findViewById(R.id.team);
		
		ImageView captainIcon		= (ImageView) this.findViewById(R.id.Captain_icon_player);
		
		// The captain icon is visible only when isStar is exactly the string "true"; null or any
		// other value hides it.
		String IsStar					= _player.info.getValue("isStar");
		if(IsStar!=null){  
			if(IsStar.equals("true")){
				captainIcon.setVisibility(View.VISIBLE);
			}else
				captainIcon.setVisibility(View.INVISIBLE);
			}else
				captainIcon.setVisibility(View.INVISIBLE);
		
		TextView photo 						= (TextView) findViewById(R.id.photo);
		
		// teamHelmetUrl is lowercased and used as the key for app.getImage; with none, the field's
		// default helmet is shown.
		String helmetUrl					= _player.info.getValue("teamHelmetUrl");
		Bitmap bm 							= ((RunsApplication)getApplication()).getImage(helmetUrl == null ? "hlm-ari.png" : helmetUrl.toLowerCase());
		
		photo.setBackgroundDrawable(new BitmapDrawable(bm));
		
		vTeam.setText(_player.info.getValue("teamFullName"));
		
		if(_displayOnly) removePlayer.setVisibility(View.GONE); 
		else {
			removePlayer.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {					
					// Returns result code REMOVE_PLAYER (5) with a teamId extra fixed at 1.
					setResult(REMOVE_PLAYER, new Intent().putExtra("teamId", 1));
					finish();
				} 
			});
			
			// For a DST position, whose name below is shown as the team's full name, the button
			// reads Remove Team.
			if("DST".equals(_player.info.getValue("position")))
				removePlayer.setText("Remove Team");
		}
			
		// A DST or missing position shows teamFullName in both the header and the name views; any
		// other position shows the first and last name joined by a space.
		String position	= _player.info.getValue("position");
		if(position!=null){
		if(position.equals("DST")){
			((TextView)findViewById(R.id.Image_Top_Player)).setText(_player.info.getValue("teamFullName"));
			vName.setText(_player.info.getValue("teamFullName"));
		} else {
			(((TextView)findViewById(R.id.Image_Top_Player))).setText(_player.info.getValue("firstName") + " " + _player.info.getValue("lastName"));
			vName.setText(_player.info.getValue("firstName") + " " + _player.info.getValue("lastName"));
		}
		} else {
			(((TextView)findViewById(R.id.Image_Top_Player))).setText(_player.info.getValue("teamFullName"));
			vName.setText(_player.info.getValue("teamFullName"));
		}
		
		// The adapter is backed by this new empty list. _stats is then pointed at the player's own
		// list, so the loop copies those stats into the adapter's list instead of sharing the
		// player's list.
		_stats 					= new ArrayList<Object>();      
        player_events_adapter	= new PlayerStatsAdapter(getBaseContext(), R.layout.player_stats_cell, _stats);
        
        _stats = _player.PlayerStats;
		
		ListView _list 			= (ListView) findViewById(R.id.player_events_list);
		
		_list.setAdapter(player_events_adapter);
		
		player_events_adapter.notifyDataSetChanged();
		
		// add appends each stat to the adapter's backing list; the final notifyDataSetChanged
		// refreshes the list view.
		for(int i=0; i<_stats.size(); i++)
			player_events_adapter.add(_stats.get(i));
		player_events_adapter.notifyDataSetChanged();
	}
	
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
