/*
 * A multi-step screen for joining a fantasy competition. The user picks a buy-in level, then a
 * competition type (public, existing private by access code, or new private), then one of their
 * teams, and confirms on a summary. Beside the level choice, a countdown runs to the time from
 * app.getParsedDate(). FirstClick, SecondClick and OnTeamChooser record how far the user has gone,
 * and onBackPressed reads them to step back. On confirm, the join runs on a worker thread that
 * stores joinResult and exceptionValue, then posts the alert runnable, which updates the
 * application's current competitions or shows an error.
 */
package com.dradavel.runs.playnow;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.dradavel.runs.R;
import com.dradavel.runs.RunsApplication;
import com.dradavel.runs.entities.BuyIn;
import com.dradavel.runs.entities.Competition;
import com.dradavel.runs.entities.FantasyTeam;
import com.dradavel.runs.entities.OpenCompetition;

import java.util.ArrayList;

public class playnow extends Activity{
	
	private RunsApplication app;
	
	//timer variables **********************************************************
	private ViewGroup Dtime;
	private ViewGroup Htime;
	private ViewGroup Mtime;
	private ViewGroup Stime;
	
	private TextView dTimeLabel;
	private TextView hTimeLabel;
	private TextView mTimeLabel;
	private TextView sTimeLabel;
	
	private CountDownTimer countDownTimer;
	
	/**
	 * Second is in milliseconds, while Minute, Hour and Day are counts of seconds, so onTick
	 * multiplies the last three by 1000 to compare them with milliseconds.
	 */
	private final long Second = 1000;
	private final long Minute = 60;
	private final long Hour = 60*Minute;
	private final long Day = 24*Hour;
	
	//decision variables**************************************************************************
	// what is clicked
	private final int practice = 5 , Rookie = 6 , Pro = 7 ,MVP = 8 ;
	/**
	 * Values of SecondClick; SecondClick, like FirstClick, holds -1 while no choice is made.
	 */
	private final int PUBLIC = 1 , PRIVATE = 2 , NEWPRIVATE = 3;
	
	private int FirstClick;
	private int SecondClick;
	
	//Layout varaibels**********************************************************************************
	private ViewSwitcher ViewSwitcher_part1;
	private ViewSwitcher ViewSwitcher_part2;
	private ViewSwitcher ViewSwitcher_part3;
	
	private TextView TitleText;
	
	private Button Confirm;
	private Button Public;
	private Button JoinPrivate;
	private Button newPrivate;
	/**
	 * True only while the team list is on screen; onBackPressed uses it to tell the team list from
	 * the summary.
	 */
	private boolean OnTeamChooser;
	
	//Data****************************************************************************************
	private OpenCompetition ocd;
	
	private String buyID;
	/**
	 * Set as a side effect of buyInID and shown on the summary for paid levels.
	 */
	private String Balance;
	
	private ArrayList<Object> _allTeams;
	private TeamsAdapter teams_adapter;
	private FantasyTeam _team;
	private String TeamID;
	
	private String Access_Code;
	
    private Context _context;
    /**
     * Written by a worker thread and read by the alert runnable after runOnUiThread hands control
     * back.
     */
    private ArrayList<Object> joinResult;
    
    //thread from here
    private Runnable alert = new Runnable(){

		// Runs on the UI thread through runOnUiThread once a worker thread has stored joinResult and
		// exceptionValue. Only the first element of joinResult is added to the current competitions.
		public void run() {
			// The progress dialog is shown by every Confirm handler before its thread starts, so
			// it is dismissed here first on both success and failure.
			m_ProgressDialog.dismiss();
			if(joinResult!=null && joinResult.size()>0){
				if(app.getCurrent()!=null){
					app.getCurrent().add((Competition) joinResult.get(0));
				}
				else{
					ArrayList<Object> currentComps=new ArrayList<Object>();
					currentComps.add((Competition) joinResult.get(0));
					app.setCurrent(currentComps);
				}
				// After the join succeeds, control switches to the first tab of the application's
				// tab host.
				app.setJoined(true);
	            app.getTabHost().setCurrentTab(0);
			}
			else{
				if(exceptionValue!=null){
					showAlert(exceptionValue);
					// Cleared so this text is not shown again, although each worker thread
					// overwrites the field before posting.
					exceptionValue = null;
				}
				else{
					showAlert("Unable to Join Competition");
				}
				app.setJoined(false);
			}	
		}
    	
    };
    //thread end here
    private ProgressDialog m_ProgressDialog = null; 
    
	private String exceptionValue = null; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.v("onCreate","yes");
		this._context = this;

		// ocd may still be null here; B4FirstClick waits until it is set.
		app = (RunsApplication) getApplication();
		ocd=app.get_openComp();
		
		FirstClick=-1;
		SecondClick=-1;

		//set up data************************************************************************
		_allTeams=app.getTeams();
		
		// onResume also calls B4FirstClick, so on a fresh start the first step is built in both
		// places.
		B4FirstClick();
	}
	
	// now start from here ***********************************************************************
	public void B4FirstClick(){
		//setting up the layout*************************************************************************
		setContentView(R.layout.play_now_tab);
		// Resets the step flags; SecondClick is left to the callers, which set it to -1 before
		// coming here.
		OnTeamChooser=false;
		ViewSwitcher_part1 = (ViewSwitcher)findViewById(R.id.PlayNowSwithcer);
		
		FirstClick=-1;
		
		TitleText = (TextView) findViewById(R.id.TopTitle);
		
		// busy-wait until the open competition data is available
		while(ocd==null){
			ocd=app.get_openComp();
		}
		
		// ocd is not fetched again inside this loop, so it continues only once the same object
		// reports both the round name and the day span.
		while((ocd.getNextOpenRoundName()==null) || (ocd.getNextRoundDaySpan()==null)){
			//do nothing
		}
		
		// The title is the round name, a newline and a space, then the day span; the later steps
		// rebuild the same text.
		String StringDate =ocd.getNextOpenRoundName()+"\n ";
		StringDate += ocd.getNextRoundDaySpan();
		
		TitleText.setText(StringDate);
		
		//timer view stuffs, for layout************************************************************
		
		Dtime = (ViewGroup)findViewById(R.id.include_timer_days);
		Htime = (ViewGroup)findViewById(R.id.include_timer_hours);
		Mtime = (ViewGroup)findViewById(R.id.include_timer_minutes);
		Stime = (ViewGroup)findViewById(R.id.include_timer_seconds);

		dTimeLabel = (TextView)Dtime.findViewById(R.id.Timer_lbl);
		hTimeLabel = (TextView)Htime.findViewById(R.id.Timer_lbl);
		mTimeLabel = (TextView)Mtime.findViewById(R.id.Timer_lbl);
		sTimeLabel = (TextView)Stime.findViewById(R.id.Timer_lbl);
		
		((TextView)Dtime.findViewById(R.id.TextV_lbl)).setText(R.string.DAYS);
		((TextView)Htime.findViewById(R.id.TextV_lbl)).setText(R.string.Hrs);
		((TextView)Mtime.findViewById(R.id.TextV_lbl)).setText(R.string.MIN);
		((TextView)Stime.findViewById(R.id.TextV_lbl)).setText(R.string.SEC);
		
		//starting the timer********************************************************************
		long millisToStart = app.getParsedDate().getTime() - System.currentTimeMillis();//in millisecond 
		Log.v("Timer",""+millisToStart);
		// If the target time has passed, all four labels show zero and no timer starts.
		if(millisToStart<=0){
			dTimeLabel.setText("0");
			hTimeLabel.setText("0");
			mTimeLabel.setText("0");
			sTimeLabel.setText("0");
		}
		else{
			// B4FirstClick can run many times (create, resume, back), so any running timer is
			// cancelled first to keep one timer writing to the labels.
			if(countDownTimer!=null){
				countDownTimer.cancel();
			}
			// Ticks every 500 ms. For example, 93,784,000 ms gives days 93,784,000/86,400,000 = 1,
			// hours 26 % 24 = 2, minutes 1563 % 60 = 3, seconds 93784 % 60 = 4.
			countDownTimer = new CountDownTimer(millisToStart,500){
				public void onTick(long millisUntilFinished) {
					long DaysTillfini = millisUntilFinished/(Day*1000);
					long HrsTillfini = (millisUntilFinished/(Hour*1000))%24;
					long MiniTillfini = (millisUntilFinished/(Minute*1000))%60;
					long SecTillfini = (millisUntilFinished/(Second))%60;
				
					dTimeLabel.setText(""+DaysTillfini);
					hTimeLabel.setText(""+HrsTillfini);
					mTimeLabel.setText(""+MiniTillfini);
					sTimeLabel.setText(""+SecTillfini);
				}

				// Nothing resets the labels at the end, so they keep what the last tick wrote.
				public void onFinish() {
				}
			}.start();
		}
		
	}
	
	//button shit here**********************************************************************************
	public void PracticeClick(View v){
		// Each level handler only records its constant in FirstClick and moves to the type choice;
		// the level is turned into a buy-in id later, in summary.
		FirstClick = practice;
		AfterFirstClick();
	}
	
	public void RookieClick(View v){
		FirstClick = Rookie;
		AfterFirstClick();
	}
	
	public void ProClick(View v){
		FirstClick = Pro;
		AfterFirstClick();
	}
	
	public void MVPClick(View v){
		FirstClick = MVP;
		AfterFirstClick();
	}
	
	// now the first switch goes here ****************************************************************
	public void AfterFirstClick(){
		//Title,Timer,and the layout*****************************************************************
		OnTeamChooser=false;
		// Flips the switcher in the current layout from the level buttons to the type buttons.
		ViewSwitcher_part1.showNext();
		// The type buttons are looked up after the flip, and new listeners replace the old ones
		// each time this method runs.
		Public = (Button)findViewById(R.id.Join_public);
		Public.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
    			SecondClick = PUBLIC;
    			AfterSecondClick();
    		}
    	});
		
		newPrivate = (Button)findViewById(R.id.New_private);
		newPrivate.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
    			SecondClick = NEWPRIVATE;
    			AfterSecondClick();
    		}
    	});
		
		JoinPrivate = (Button)findViewById(R.id.Join_private);
		JoinPrivate.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
    			// Only OK sets SecondClick, reads the code and moves on; Cancel stays on the
    			// type choice.
    			final CustomizeDialog.Builder customBuilder = new CustomizeDialog.Builder(_context);
    			customBuilder.setTitle(R.string.ExtPrivate_code)
    			.setPositiveButton(R.string.play_now_Ok, new DialogInterface.OnClickListener() {
    				public void onClick(DialogInterface dialog, int which) {
    					SecondClick = PRIVATE;
    					// The access code is read from the dialog builder only when OK is pressed,
    					// before the dialog is dismissed.
    					Access_Code = customBuilder.getAccessCode();
    					dialog.dismiss();
    					AfterSecondClick();
    				}
    				}).setNegativeButton(R.string.cancel_btn, new DialogInterface.OnClickListener() {
    					public void onClick(DialogInterface dialog, int which) {
    						dialog.dismiss();
    					}
    	               });
    	                   Dialog dialog = customBuilder.create();
    	                    dialog.show();
    		}
    	});
	}
	
	//team changer arrived here *********************************************************************
	public void AfterSecondClick(){
		// Replaces the whole layout, so the view references from earlier steps are left behind;
		// this layout's switcher is flipped once to show the team list.
		setContentView(R.layout.play_now_part_2);
		ViewSwitcher_part2 = (ViewSwitcher)findViewById(R.id.PlayNowSwithcer);
		ViewSwitcher_part2.showNext();
		
		TitleText = (TextView) findViewById(R.id.TopTitle);
		
		String StringDate =ocd.getNextOpenRoundName()+"\n ";
		StringDate += ocd.getNextRoundDaySpan();
		
		TitleText.setText(StringDate);
		
		OnTeamChooser=true;
		ListView TeamsList = (ListView)findViewById(R.id.Teams_List);
		// The team list is fetched again from the application, and the item listener indexes this
		// same list by the clicked position.
		_allTeams=app.getTeams();
		teams_adapter = new TeamsAdapter(this,R.layout.team_cell,_allTeams);
		TeamsList.setAdapter(teams_adapter);
		
		TeamsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	OnTeamChooser = false;
            	_team = (FantasyTeam) _allTeams.get(position);
            	// The team's id is taken from its info under the key "id" and later passed to
            	// every join call.
            	TeamID = _team.info.getValue("id");
            	summary();
            }
        });
		
	}
	
	// the summary shit comes here
	public void summary(){
		OnTeamChooser = false;
		setContentView(R.layout.play_now_part_3);
			
		TitleText = (TextView) findViewById(R.id.TopTitle);
		
		String StringDate =ocd.getNextOpenRoundName()+"\n ";
		StringDate += ocd.getNextRoundDaySpan();
		
		TitleText.setText(StringDate);
		
		ViewSwitcher_part3 = (ViewSwitcher)findViewById(R.id.PlayNowSwithcer);
		ViewSwitcher_part3.showNext();
		Confirm = (Button)findViewById(R.id.Join_public_confirm);
	
		//set the information******************************************************************

		((TextView)findViewById(R.id.league_name)).setText(ocd.getNextOpenRoundName());
		((TextView)findViewById(R.id.team_name)).setText(_team.info.getValue("fantasyTeamName"));
		
		// Sets buyID, and as a side effect Balance, by looking up the buy-in whose alias matches
		// the chosen level. If FirstClick matches no case, buyID keeps its earlier value.
		switch (FirstClick) {
		
			case practice:	buyID=buyInID("Practice");
						((TextView)findViewById(R.id.level_name)).setText(R.string.practice);
						break;
			case Rookie:	buyID=buyInID("Rookie");
							((TextView)findViewById(R.id.level_name)).setText(R.string.Rookie);
				 			break;
			case Pro:		buyID=buyInID("Pro");
							((TextView)findViewById(R.id.level_name)).setText(R.string.Pro);
							break;
			case MVP:		buyID=buyInID("MVP");
							((TextView)findViewById(R.id.level_name)).setText(R.string.MVP);
							break;
		}
		// The balance line is skipped for the practice level. If no buy-in matched, Balance still
		// holds whatever an earlier lookup left.
		if(FirstClick!=practice){
			((TextView)findViewById(R.id.Summary_balance)).setText("$"+Balance+" "+app.getResources().getString(R.string.play_now_balance));
		}
		
		// Each case installs its own Confirm handler. Every handler shows the progress dialog,
		// runs its join on a new thread, copies the application's exception text and posts alert.
		switch (SecondClick) {
		case PUBLIC:
			((TextView)findViewById(R.id.type_name)).setText("Public");
			Confirm.setOnClickListener(new View.OnClickListener() {
	    		public void onClick(View v) {
	    			m_ProgressDialog = ProgressDialog.show(playnow.this, 
	                		getResources().getString(R.string.please_wait), getResources().getString(R.string.do_data), true);
	    			m_ProgressDialog.show();
	    			
	    			// The join call runs off the UI thread. Its result and any error text are
	    			// handed back through joinResult and exceptionValue.
	    			Thread thread = new Thread(new Runnable(){
	                    public void run() {		                    	   
	                    		// A public join uses the buy-in id, the chosen team and the open
	                    		// competition's id.
	                    		joinResult=app.getDs().joinFantasyCompetition(buyID, TeamID, ocd.getId());
	                    		exceptionValue = app.getExceptionValue();
	                    		runOnUiThread(alert);	   
	                    }
	                });
	    			thread.start();
	    		}
	    	});
			break;
		case PRIVATE:
			((TextView)findViewById(R.id.type_name)).setText("Private");
			Confirm.setOnClickListener(new View.OnClickListener() {
	    		public void onClick(View v) {
	    			m_ProgressDialog = ProgressDialog.show(playnow.this, 
	                		getResources().getString(R.string.please_wait), getResources().getString(R.string.do_data), true);
	    			m_ProgressDialog.show();
	    			Thread thread = new Thread(new Runnable(){
	                    public void run() {		                    	   
		                     // The access code is looked up first, and the first matching
		                     // competition's id is used for the join. A null lookup skips the join
		                     // call and leaves no result of an earlier join.
		                     joinResult = null;
		                     ArrayList<Object> accessCodeComps=app.getDs().getCompInstanceByAccessCode(Access_Code);
		                     if(accessCodeComps != null){
		                    	 // Only the first competition returned for the access code is
		                    	 // joined.
		                    	 joinResult=app.getDs().joinPrivateCompetition(Access_Code, TeamID, ((Competition) accessCodeComps.get(0)).getID());
		                     }
		                     exceptionValue = app.getExceptionValue();
		                     runOnUiThread(alert);   
	                    }
	                });
	    			thread.start();
	    		}
	    	});
			break;
		case NEWPRIVATE:
			((TextView)findViewById(R.id.type_name)).setText("New Private");
			Confirm.setOnClickListener(new View.OnClickListener() {
	    		public void onClick(View v) {
	    			m_ProgressDialog = ProgressDialog.show(playnow.this, 
	                		getResources().getString(R.string.please_wait), getResources().getString(R.string.do_data), true);
	    			m_ProgressDialog.show();
	    			
	    			Thread thread = new Thread(new Runnable(){
	                    public void run() {		                    	   
		                     // A new private competition is created from the same buy-in id, team
		                     // and open competition id as a public join.
		                     joinResult=app.getDs().joinNewPrivateCompetition(buyID,TeamID,ocd.getId());
		                     exceptionValue = app.getExceptionValue();
		                     runOnUiThread(alert);  
	                    }
	                });
	    			thread.start();
	    		}
	    	});
			break;
		}
		
	}
	
// now several handy methods and adapters are here*************************************
	
// search for the buyinID
	public String buyInID(String alias){
		// Scans the application's buy-ins in order and stops at the first exact alias match,
		// storing its amount in Balance and returning its id. A null list or no match returns an
		// empty string and leaves Balance unchanged.
		ArrayList<Object> buyIns=app.getBuyins();
		
		if(buyIns!=null){
			for (Object buy : buyIns) {
				if(((BuyIn) buy).getAlias().equals(alias)){
					Balance=((BuyIn) buy).getAmount();
					return((BuyIn) buy).getId();
				}
			}
		}
		
		return "";
	}
	
	/**
	 * Shows each FantasyTeam by its "fantasyTeamName" value, using the team_cell layout.
	 */
	private class TeamsAdapter extends ArrayAdapter<Object> {

        private ArrayList<Object> items;

        public TeamsAdapter(Context context, int textViewResourceId, ArrayList<Object> items) {
                super(context, textViewResourceId, items);
                this.items = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
                View v = convertView;
                // A recycled row is reused as it is; a new row is inflated only when none is
                // given.
                if (v == null) {
                    LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    v = vi.inflate(R.layout.team_cell, null);
                }
                FantasyTeam team = (FantasyTeam)items.get(position);
                // For a null entry the row is returned unchanged, so a recycled row keeps the name
                // it showed before.
                if (team != null) {
                        TextView vName = (TextView) v.findViewById(R.id.name);
                        
                        vName.setText((team.getInfo().getValue("fantasyTeamName")));
                     
                }
                return v;
        }
    }

	private void showAlert(String str){
		// A plain message dialog with a fixed title; its OK handler is empty, so pressing it only
		// closes the dialog.
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
	    alert.setTitle("Footbo");
	    alert.setMessage(str);
	    alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
	    public void onClick(DialogInterface dialog, int whichButton) {                                 
	      
	     }
	    });
	   
	    alert.show();		
	}
	
// other states are here
	@Override
	protected void onResume() {
		Log.v("onResume","yes");
		
		// Returning to the activity throws away any choices in progress and starts again at the
		// level choice; B4FirstClick also restarts the countdown.
		FirstClick=-1;
		SecondClick=-1;
		
		
		B4FirstClick();
		super.onResume();
	}

	@Override
	protected void onPause() {
		// The timer is cancelled while the activity is hidden, and onResume starts a fresh one.
		if(countDownTimer != null){
			countDownTimer.cancel();
		}
		super.onPause();
	}

	@Override
	protected void onStop() {
		if(countDownTimer != null){
			countDownTimer.cancel();
		}
		super.onStop();
	}

	
	@Override
	public void onBackPressed() {
		// Steps back one screen at a time. With no choices made, the activity closes; with only a
		// level chosen, it returns to the level choice; on the team list, it clears the type and
		// shows the type choice; on the summary, it shows the team list again.
		if (FirstClick == -1) {
			if (SecondClick == -1) {
				super.onBackPressed();
			}
			else if (OnTeamChooser) {
				AfterFirstClick();
			}
			else {
				AfterSecondClick();
			}
		}
		else if (SecondClick == -1) {
			FirstClick = -1;
			B4FirstClick();
		}
		else if (OnTeamChooser) {
			SecondClick = -1;
			// The part_2 layout and its title are set before AfterFirstClick flips a switcher to
			// the type buttons.
			setContentView(R.layout.play_now_part_2);
			TitleText = (TextView) findViewById(R.id.TopTitle);
			
			String StringDate =ocd.getNextOpenRoundName()+"\n ";
			StringDate += ocd.getNextRoundDaySpan();
			
			TitleText.setText(StringDate);
			AfterFirstClick();
		}
		else {
			AfterSecondClick();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A progress dialog may still be open if the activity is destroyed before a join finishes,
		// so it is dismissed here.
		if(m_ProgressDialog!=null){
			m_ProgressDialog.dismiss();
		}
	}
	
	
}
