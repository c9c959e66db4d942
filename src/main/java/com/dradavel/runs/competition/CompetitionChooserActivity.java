/*
 * Shows the signed-in user's current and past competitions in two tabbed lists and, when one is
 * tapped, swaps in a competition view with standings, scores and chat panels. Network loads run on
 * worker threads through DataSync. Results come back by posting the return runnables to the UI
 * thread, and those runnables copy the fetched lists into the adapters. The list and flag fields
 * are shared between those threads. isCompLoaded keeps the chat poll alive, and the timerThread
 * field ends the 90 s refresh loop when it is cleared or replaced. The round chooser answers with
 * a result code that reloads the standing and scores, and Back rebuilds the list layout and stops
 * the refresh.
 */
package com.dradavel.runs.competition;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;
import android.widget.ViewSwitcher;

import com.dradavel.runs.DataSync;
import com.dradavel.runs.R;
import com.dradavel.runs.RunsApplication;
import com.dradavel.runs.entities.Competition;
import com.dradavel.runs.entities.FantasyTeam;
import com.dradavel.runs.entities.FantasyTeamSnapshot;
import com.dradavel.runs.entities.Game;
import com.dradavel.runs.entities.Player;
import com.dradavel.runs.entities.Round;
import com.dradavel.runs.segments.FullScrollView;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Hashtable;

public class CompetitionChooserActivity extends Activity {

	/**
	 * Result codes returned by the chooser that the round text starts with request code 0;
	 * onActivityResult branches on the result code, not the request code.
	 */
	private static final int LOAD_ROUND = 12;
	private static final int LOAD_OVERALL = 13;

	/**
	 * True while the competition view is shown: set on a list tap, cleared by Back and onDestroy.
	 * While it is true, further list taps are ignored and the chat poll keeps looping.
	 */
	private boolean isCompLoaded = false;
	private ProgressDialog m_ProgressDialog = null;
	/**
	 * Competition lists behind the two tabs. Worker threads replace these references, and the
	 * return runnables then copy the items into the adapters built in onCreate.
	 */
	private ArrayList<Object> _history = null;
	private ArrayList<Object> _current = null; 
	/**
	 * For each competition row, the index within that competition's teams of the user's own team,
	 * as built by findRelevantTeams and read by CompetitionsAdapter.
	 */
	int[] _historyTeamsIndexArray = null;
	int[] _currentTeamsIndexArray = null;

	private boolean isHistoryLoaded = false;
	private boolean isCurrentLoaded = false;
	private Thread currentThread;
	private Thread historyThread;
	private Thread competitionThread;
	/**
	 * Volatile because the timer loop compares it with its own thread on every pass; nulling or
	 * replacing it ends an older loop.
	 */
	private volatile Thread timerThread;
	private Thread chatThread;	
	private Thread teamThread;
	private Thread scoresThread;
	private Thread roundThread;
	private Thread eventsThread;
	private ArrayList<Object> standing_array = null;
	private ArrayList<Object> scores_array = null;
	private ArrayList<Object> scores_array_current = null;
	private ArrayList<Object> chat_array_current = null;
	private ArrayList<Object> standing_array_current = null;

	private ArrayList<Object> chat_array = null;
	private StandingAdapter standing_adapter;
	private ScoresAdapter scores_adapter;
	private CompetitionsAdapter current_adapter;
	private CompetitionsAdapter history_adapter;
	private ChatAdapter chat_adapter;
	private ViewSwitcher switcher;
	/**
	 * Row tapped in the standing list, written on the UI thread and read by loadTeamDisplay on its
	 * worker thread.
	 */
	private int selectedTeamPosition = 1;
	/**
	 * Set by getScores on a worker thread and spun on by returnStanding during a round load, so it
	 * must be volatile.
	 */
	private volatile boolean isScoresLoaded = false;	
	private boolean isEventsLoaded = false;
	private boolean isHistorySelected = false;

	private boolean isTeamLoaded= false;
	/**
	 * Together these decide whether the no_standing text is shown; isNoStanding is true whenever
	 * the last posted standing was null or empty.
	 */
	private boolean isStandingSelected=true;
	private boolean isNoStanding=true;
	/**
	 * Set by onActivityResult. While true, getScores does not post returnScores itself;
	 * returnStanding posts it once both loaded flags are set.
	 */
	private boolean isLoadingRound = false;
	/**
	 * While true, the chat poll keeps restarting its 90 s count, so a poll does not replace the
	 * list the user's own post just set.
	 */
	private boolean isLoadingChat = false;
	/**
	 * Keeps returnStanding from hiding the progress dialog while a team is still loading for
	 * display.
	 */
	private boolean isLoadingTeamDisplay = false;

	private View Standings_panel;
	private View Events_panel;
	private View Scores_panel;
	private View Chat_panel;

	private Bundle SavedBundle;
	public ToggleButton FieldList;
	private long mStartTime;
	private long mChatStartTime;
	public DataSync ds;
	public SharedPreferences settings;
	public String userName;
	public FullScrollView GrassScroller;
	public TeamDisplay teamDisplay;
	public Game game=null;
	public Competition _competition = null;
	public Competition _originalCompetition = null;
	/**
	 * When true, another user's team shows the lineup message instead of its players; a tapped
	 * competition sets it from isShouldShowPlayers.
	 */
	public boolean isLineupMsgDisplay =true;
	private boolean isEmptyTeams =true;
	private boolean isMultipleRounds = false;

	private View lastViewSelected;
	private boolean isTeamDisplayed = false;
	private boolean isOverallView = true;	
	private boolean showOverall = true;

	/**
	 * Index of the shown team's row, reset to -1 each time a competition opens.
	 */
	private int _teamIndex = -1;	
	/**
	 * Set only by a LOAD_ROUND result; once set, getScores asks for this round's games instead of
	 * the competition's current round.
	 */
	private String _currentRoundId = null;
	private Runnable currentRunnable;
	private Runnable historyRunnable;
	private Runnable competitionRunnable;
	private Runnable teamLoaderRunnable;
	private Runnable timerRunnable;
	private Runnable scoresRunnable;
	private Runnable chatRunnable;
	private Runnable roundRunnable;
	private Runnable eventsRunnable;

	private String currentRoundName;	
	/**
	 * True once the loader runnables have run, or when onCreate finds the "CurAndHist" marker in
	 * the saved state; onStart then skips starting the loader threads.
	 */
	private boolean CurrentAndHistory;
	RunsApplication app = null;
	public FantasyTeamSnapshot _snapshot;
	public FantasyTeam teamToShow;

	/**
	 * Posted by loadTeamDisplay when a team is ready: it clears the loading flags, hides the
	 * dialog and redraws the team view.
	 */
	private Runnable returnTeam = new Runnable() {
		public void run() {
			teamDisplay.isLoadingTeam = false;
			if (m_ProgressDialog !=null)
				m_ProgressDialog.hide();
			teamDisplay.invalidate();
			isLoadingTeamDisplay = false;
			teamDisplay.requestFocus();
		}
	};

	/**
	 * Appends every fetched history item to its adapter, and only when the history tab is selected
	 * does it attach the adapter and set the empty text.
	 */
	private Runnable returnHistoryCompetition = new Runnable() {
		public void run() {
			if ((_history != null)&& (_history.size()>0)) {
				history_adapter.notifyDataSetChanged();
				for (int i=0; i<_history.size(); i++) {
					history_adapter.add(_history.get(i));
				}
			}
			history_adapter.notifyDataSetChanged();
			if (isHistorySelected)
			{
				ListView l = (ListView) findViewById(R.id.ALL_CompetitionList);
				l.setAdapter(history_adapter);					
				((ProgressBar) findViewById(R.id.progressbar)).setVisibility(View.GONE);
				((TextView) findViewById(R.id.empty)).setText("");
				// A null list and an empty list both end with the no_history text.
				if (_history ==null)
				{
					((TextView) findViewById(R.id.empty)).setText(R.string.no_history);	
				}
				else if (_history.size()==0)
				{
					((TextView) findViewById(R.id.empty)).setText(R.string.no_history);
				}
			}
		}
	};

	/**
	 * Clears the adapter before re-adding, so a second run, such as one from addedNewComp, shows
	 * the fresh list once rather than twice.
	 */
	private Runnable returnCurrentCompetition = new Runnable() {
		public void run() {
			if ((_current != null)&& (_current.size()>0)) {
				current_adapter.notifyDataSetChanged();
				current_adapter.clear();
				for (int i=0; i<_current.size(); i++) {
					current_adapter.add(_current.get(i));
				}
			}
			current_adapter.notifyDataSetChanged();
			if (!isHistorySelected)
			{
				ListView l = (ListView) findViewById(R.id.ALL_CompetitionList);
				// findViewById returns null when the current layout has no such list, and then no
				// adapter is attached.
				if (l != null)
					l.setAdapter(current_adapter);
				((ProgressBar) findViewById(R.id.progressbar)).setVisibility(View.GONE);
				((TextView) findViewById(R.id.empty)).setText("");
				if ((_current ==null))
				{
					((TextView) findViewById(R.id.empty)).setText(R.string.no_current);
				}
				else if ((_current.size()==0))
				{
					((TextView) findViewById(R.id.empty)).setText(R.string.no_current);
				}
			}
		}
	};


	/**
	 * Runs on the UI thread after any standing load: it sets the status line, swaps the adapter
	 * rows for standing_array, and handles the pending scores of a round load.
	 */
	private Runnable returnStanding = new Runnable() {
		public void run() {
			if (_competition != null && isCompLoaded) {
				String s = _competition.getInnerStatusText();
				if (s == null) s = "";
				TextView t = (TextView) findViewById(R.id.competition_status);
				if (t != null) 
					t.setText(s);
			}
			if ((standing_array != null)&& (standing_array.size()>0)&& (isCompLoaded)) {
				if (standing_array_current!=null)
				{
					// The number of rows removed comes from the list posted last time, which is
					// why standing_array_current is kept.
					for (int i=standing_array_current.size()-1; i>=0; i--) {
						standing_adapter.remove(standing_adapter.getItem(i));
					}
					standing_adapter.clear();
				}
				// Remembered so the next pass knows how many rows to remove.
				standing_array_current = standing_array; 				
				standing_adapter.notifyDataSetChanged();
				for (int i=0; i<standing_array.size(); i++) {
					standing_adapter.add(standing_array.get(i));
				}
				if (isStandingSelected && isCompLoaded)
					((TextView) findViewById(R.id.no_standing)).setText("");
				isNoStanding = false; 
			}	
			else 
			{
				// An empty list is treated like a missing one: the reference is dropped and the
				// no-standing text is shown.
				standing_array=null;
				isNoStanding = true; 
				if (isStandingSelected && isCompLoaded)
					((TextView) findViewById(R.id.no_standing)).setText(R.string.no_standing);

			}
			standing_adapter.notifyDataSetChanged();
			if (isLoadingRound)
			{
				// Spins until both flags are true. After a LOAD_ROUND result, isEventsLoaded is
				// already true and isScoresLoaded turns true when getScores finishes on the scores
				// thread.
				while (!isEventsLoaded || !isScoresLoaded ){}
				// This runnable is already on the UI thread, so runOnUiThread runs returnScores at
				// once, before the flag is cleared.
				runOnUiThread(returnScores);
				isLoadingRound = false;
			}
			// While a team display is loading, the dialog stays up; returnTeam hides it later.
			if (!isLoadingTeamDisplay)
				if (m_ProgressDialog!=null)
					m_ProgressDialog.hide();
		}
	};

	/**
	 * Copies scores_array into the scores adapter after removing the rows of the previous copy;
	 * onActivityResult nulls scores_array_current once it has already emptied the adapter.
	 */
	private Runnable returnScores = new Runnable() {
		public void run() {
			if ((scores_array != null)&& (scores_array.size()>0)) {
				if (scores_array_current!=null)
				{
					for (int i=scores_array_current.size()-1; i>=0; i--) {
						scores_adapter.remove(scores_adapter.getItem(i));
					}
					scores_adapter.clear();
				}
				scores_array_current = scores_array;
				scores_adapter.notifyDataSetChanged();
				for (int i=0; i<scores_array.size(); i++) {
					scores_adapter.addItem(scores_array.get(i));
				}
			}
			scores_adapter.notifyDataSetChanged();
		}
	};

	/**
	 * Same swap for chat: remove the previous rows, then add every item of chat_array.
	 */
	private Runnable returnChat = new Runnable() {
		public void run() {
			if ((chat_array != null)&& (chat_array.size()>0)) {
				if (chat_array_current!=null)
				{
					for (int i=chat_array_current.size()-1; i>=0; i--) {
						chat_adapter.remove(chat_adapter.getItem(i));
					}
					chat_adapter.clear();
				}
				chat_array_current = chat_array;
				chat_adapter.notifyDataSetChanged();
				for (int i=0; i<chat_array.size(); i++) {
					chat_adapter.add(chat_array.get(i));
				}
			}
			chat_adapter.notifyDataSetChanged();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Portrait is fixed, which also avoids the rebuild a rotation would cause while worker
		// threads hold this activity.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// "LoginPref" holds the stored user name, user id, token and logo URL read below.
		settings = getSharedPreferences("LoginPref", Context.MODE_PRIVATE);
		userName = settings.getString("RemName", "");

		// The dialog is created once and hidden at once; later code only calls show and hide on
		// it.
		m_ProgressDialog = ProgressDialog.show(this, getResources().getString(R.string.please_wait),
				getResources().getString(R.string.do_data), true);
		m_ProgressDialog.hide();

		SavedBundle = new Bundle();
		// On a first start savedInstanceState is null, so getString throws and the catch sets
		// false. A missing key gives a null string, which also throws. With the "True" marker,
		// "True".equals(null) is false and the flag becomes true.
		SavedBundle = savedInstanceState;
		try{
			CurrentAndHistory = !SavedBundle.getString("CurAndHist").equals(null);
		}
		catch(Exception e)
		{
			CurrentAndHistory = false;
		}

		// Every request made by this activity goes through this DataSync, which is built from the
		// stored user and token; the round and competition reloads build their own.
		ds = new DataSync(settings.getString("RemUs", ""), settings.getString("RemTkn", ""),(RunsApplication) getApplication());
		setContentView(R.layout.competitions_tab);

		// Only a start without saved state creates the empty lists the adapters wrap.
		if (!CurrentAndHistory)
		{
			_history = new ArrayList<Object>();
			_current = new ArrayList<Object>();
		}
		history_adapter = new CompetitionsAdapter(this, R.layout.competition_cell, _history);		
		current_adapter = new CompetitionsAdapter(this, R.layout.competition_cell, _current);		
		setupListener();
		setupPanelUI();
		setupPartnerLogo();	

		// _current is cleared first so getCurrentCompetition fetches instead of reusing a list.
		currentRunnable = new Runnable() {
			public void run() {
				_current = null;
				getCurrentCompetition();
				CurrentAndHistory = true;
			}
		};

		historyRunnable = new Runnable() {
			public void run() {
				getHistoryCompetition();
				CurrentAndHistory = true;
			}
		};

		// A Thread can be started only once; onStart starts these only while CurrentAndHistory is
		// false, and each runnable sets it true.
		currentThread = new Thread(currentRunnable);
		historyThread = new Thread(historyRunnable);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// On a later start with a competition open, a fresh timer thread replaces the stored one,
		// and the old loop sees it is no longer timerThread and stops.
		if (!CurrentAndHistory)
		{
			currentThread.start();
			historyThread.start();
		}
		else 
		{
			if (isCompLoaded)
			{
				mStartTime = SystemClock.uptimeMillis();
				timerThread = new Thread(timerRunnable);
				timerThread.start();	
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		app = (RunsApplication) getApplication();
		// When the application's joined flag is set, the flag is cleared and the current list
		// refreshes.
		if (app.isJoined())
		{
			app.setJoined(false);
			addedNewComp();		
		}
	}

	/**
	 * If a competition is open, Back is simulated first to return to the list layout. The current
	 * list is then taken from the application and shown, fetching only if that list is null, and
	 * the list is moved to its first row.
	 */
	private void addedNewComp()
	{
		if (isCompLoaded)
			onKeyDown(KeyEvent.KEYCODE_BACK, null);
		_current = app.getCurrent();
		getCurrentCompetition();
		((ListView) findViewById(R.id.ALL_CompetitionList)).setSelection(0);
		((ListView) findViewById(R.id.ALL_CompetitionList)).performClick();
		
	}
	
	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		// The lists are stored as Parcelable lists, so their elements are cast to Parcelable. The
		// "CurAndHist" marker is what onCreate reads to skip reloading.
		savedInstanceState.putParcelableArrayList("History", (ArrayList<? extends Parcelable>) (ArrayList<?>) _history);
		savedInstanceState.putParcelableArrayList("Current", (ArrayList<? extends Parcelable>) (ArrayList<?>) _current);
		if (scores_array !=null)
			savedInstanceState.putParcelableArrayList("Scores", (ArrayList<? extends Parcelable>) (ArrayList<?>) scores_array);
		if (chat_array !=null)
			savedInstanceState.putParcelableArrayList("Chat", (ArrayList<? extends Parcelable>) (ArrayList<?>) chat_array);
		savedInstanceState.putString("CurAndHist", "True");
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the refresh timer, which checks that it is still timerThread on each pass, and the
		// chat poll, which runs while a competition is open.
		timerThread = null;
		isCompLoaded = false;
		if (m_ProgressDialog !=null)
			m_ProgressDialog.dismiss();
	}

	/**
	 * Wires the competition list, whose tap builds the whole competition view, and creates
	 * timerRunnable; Back calls it again because setContentView gives new views.
	 */
	private void setupListener() {
		OnItemClickListener competitionClickListener = new AdapterView.OnItemClickListener() {			
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Taps while a competition is already open do nothing.
				if (!isCompLoaded) {
					setContentView(R.layout.competition_view);
					isCompLoaded=true;
					setupSegmentsPanel();
					standing_array = new ArrayList<Object>();
					scores_array = new ArrayList<Object>();
					chat_array = new ArrayList<Object>();
					standing_adapter = new StandingAdapter(getBaseContext(), R.layout.standing_cell, standing_array);
					scores_adapter = new ScoresAdapter(getBaseContext(), R.layout.score_cell, scores_array);  
					chat_adapter = new ChatAdapter(getBaseContext(), R.layout.chat_cell, chat_array);
					// The standings stub is inflated once per opened competition and is the panel
					// shown first.
					lastViewSelected = Standings_panel = ((ViewStub) findViewById(R.id.stub_import_standings)).inflate();
					OnItemClickListener teamClickListener = new AdapterView.OnItemClickListener() {			
						public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
							selectedTeamPosition = position;
							handleTeamDisplay();
						}
					};
					ListView standingsList = (ListView) findViewById(R.id.BitchList);
					standingsList.setAdapter(standing_adapter);
					standingsList.getOnItemClickListener();
					standingsList.setOnItemClickListener(teamClickListener);
					switcher = (ViewSwitcher) findViewById(R.id.PitchListSwitcher);
					GrassScroller = (FullScrollView) findViewById(R.id.GrassScroller);
					teamDisplay = (TeamDisplay) findViewById(R.id.teamDisplay); 
					teamDisplay.setCallBack(CompetitionChooserActivity.this);
					// position indexes whichever list the selected tab is showing.
					if (isHistorySelected)
					{
						_competition = (Competition)_history.get(position);
					}
					else if (!isHistorySelected)
					{
						_competition = (Competition)_current.get(position);
					}
					// getFullCompetition later compares the application's id with this
					// competition's id before it applies a reload.
					app.setCompetitionId(_competition.getConversationID());
					// The round chooser reads the rounds of this listed competition; a reload has none.
					app.setCompetition(_competition);
					standing_adapter._competition = _competition;
					standing_adapter.userName = userName;
					// Award images for the first four rows, and the marker for the user's own
					// team, used by StandingAdapter.
					standing_adapter.price1 = getResources().getDrawable(R.drawable.price1);
					standing_adapter.price2 = getResources().getDrawable(R.drawable.price2);
					standing_adapter.price3 = getResources().getDrawable(R.drawable.price3);
					standing_adapter.price4 = getResources().getDrawable(R.drawable.price4);
					standing_adapter.my_team_icon = getResources().getDrawable(R.drawable.my_team_icon);

					TextView title1 = (TextView)findViewById(R.id.title1);
					TextView title2 = (TextView)findViewById(R.id.title2);
					title1.setText(_competition.getTitleLine1());
					title2.setText(_competition.getTitleLine2());
					// The chooser's result code comes back to onActivityResult as LOAD_ROUND or
					// LOAD_OVERALL.
					findViewById(R.id.round_text).setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							startActivityForResult(new Intent(CompetitionChooserActivity.this, GameChooserActivity.class), 0);
						}
					});
					if (_competition.isShouldShowPlayers()){
						isLineupMsgDisplay = false;}
					else {
						isLineupMsgDisplay = true;}
					if (_competition.isLive())
						((ImageView)findViewById(R.id.live)).setVisibility(View.VISIBLE);
					else ((ImageView)findViewById(R.id.live)).setVisibility(View.INVISIBLE);

					// Starting the clock now makes the first timed reload come about 90 s after
					// opening.
					mStartTime = SystemClock.uptimeMillis();
					timerThread = new Thread(timerRunnable);
					timerThread.start();

					isEmptyTeams = true;
					set_teamIndex(-1);
					isEventsLoaded=false;				

					// Runs on the UI thread and posts the competition's current teams as the
					// standing at once, before the full reload below.
					getStanding();				

					scoresRunnable  = new Runnable(){
						public void run(){
							getScores();
						}
					};

					chatRunnable  = new Runnable(){
						public void run(){
							getChat();
						}
					};

					competitionRunnable  = new Runnable(){
						public void run(){
							getFullCompetition();
						}
					};

					teamLoaderRunnable = new Runnable(){
						public void run() {
							loadTeamDisplay();
						}	
					};

					roundRunnable  = new Runnable(){
						public void run(){
							loadRoundStanding();
						}
					};

					// Scores, chat and a full competition reload each run on their own thread; the
					// chat thread keeps polling until isCompLoaded turns false.
					scoresThread = new Thread(scoresRunnable);
					eventsThread = new Thread(eventsRunnable);
					chatThread = new Thread(chatRunnable);
					competitionThread = new Thread(competitionRunnable);
					scoresThread.start();
					eventsThread.start();

					mChatStartTime = SystemClock.uptimeMillis(); 
					chatThread.start();
					competitionThread.start();

				}
			}
		};

		ListView competitionList = (ListView) findViewById(R.id.ALL_CompetitionList);
		competitionList.getOnItemClickListener();
		// A listener set on the earlier list layout does not carry over, so each rebuild sets it
		// again.
		competitionList.setOnItemClickListener(competitionClickListener);

		// Created here so both the tap handler and onStart can start timer threads with it.
		timerRunnable  = new Runnable(){
			public void run(){ 
				timer();
			}
		};
	}

	/**
	 * Wires the two tabs of the list layout: the first shows current competitions, the second
	 * history.
	 */
	private void setupPanelUI()
	{
		RadioButton  rbFirst = (RadioButton  )findViewById(R.id.first);
		RadioButton  rbSecond = (RadioButton  )findViewById(R.id.second);
		// A transparent button drawable hides the radio circle, so the buttons draw as tabs.
		rbFirst.setButtonDrawable(android.R.color.transparent);
		rbSecond.setButtonDrawable(android.R.color.transparent);
		RadioGroup rg = (RadioGroup) findViewById(R.id.states);

		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			public void onCheckedChanged(RadioGroup group, int checkedId) {

				switch(checkedId) {

				case R.id.first:

					((ListView) findViewById(R.id.ALL_CompetitionList)).setAdapter(current_adapter);					
					isHistorySelected = false;
					// Until the loader thread sets the loaded flag, the tab shows the loading
					// text; the return runnable then replaces it.
					if (!isCurrentLoaded)
					{						
						((ProgressBar) findViewById(R.id.progressbar)).setVisibility(View.VISIBLE);
						((TextView) findViewById(R.id.empty)).setVisibility(View.VISIBLE);
						((TextView) findViewById(R.id.empty)).setText(R.string.loading);
					}
					else if (_current !=null)
					{
						if ((_current.size()==0))
						{
							((ProgressBar) findViewById(R.id.progressbar)).setVisibility(View.GONE);
							((TextView) findViewById(R.id.empty)).setVisibility(View.VISIBLE);
							((TextView) findViewById(R.id.empty)).setText(R.string.no_current);
						}
						else 
						{
							((TextView) findViewById(R.id.empty)).setVisibility(View.GONE);
							((ProgressBar) findViewById(R.id.progressbar)).setVisibility(View.GONE);
						}
					}
					break;

				case R.id.second:

					((ListView) findViewById(R.id.ALL_CompetitionList)).setAdapter(history_adapter);					
					isHistorySelected = true;
					if (!isHistoryLoaded)
					{						
						((ProgressBar) findViewById(R.id.progressbar)).setVisibility(View.VISIBLE);
						((TextView) findViewById(R.id.empty)).setVisibility(View.VISIBLE);
						((TextView) findViewById(R.id.empty)).setText(R.string.loading);
					}
					else if (_history !=null)
					{
						if (_history.size()==0)
						{
							((ProgressBar) findViewById(R.id.progressbar)).setVisibility(View.GONE);
							((TextView) findViewById(R.id.empty)).setVisibility(View.VISIBLE);
							((TextView) findViewById(R.id.empty)).setText(R.string.no_history);
						}
						else 
						{
							((TextView) findViewById(R.id.empty)).setVisibility(View.GONE);
							((ProgressBar) findViewById(R.id.progressbar)).setVisibility(View.GONE);
						}
					}
					break;						
				}
			}
		});	};


		/**
		 * Wires the standings, scores and chat tabs of the competition view; each check hides the
		 * last panel and shows the chosen one.
		 */
		private void setupSegmentsPanel() {
			RadioButton  rbStandings = (RadioButton  )findViewById(R.id.standings_RB);
			RadioButton  rbScores = (RadioButton  )findViewById(R.id.scores_RB);
			RadioButton  rbChat = (RadioButton  )findViewById(R.id.chat_RB);
			rbStandings.setButtonDrawable(android.R.color.transparent);
			rbScores.setButtonDrawable(android.R.color.transparent);
			rbChat.setButtonDrawable(android.R.color.transparent);


			RadioGroup rg = (RadioGroup) findViewById(R.id.SegmentsRg);
			OnCheckedChangeListener segmentListener = new RadioGroup.OnCheckedChangeListener() {

				public void onCheckedChanged(android.widget.RadioGroup group, int checkedId) {
					if (lastViewSelected!=null) lastViewSelected.setVisibility(View.GONE);

					isStandingSelected = false;
					// showOverall stays true only while the standings tab is chosen.
					setShowOverall(false);

					switch(checkedId) {						
					case R.id.standings_RB:	
						isStandingSelected = true;
						setShowOverall(true);
						Standings_panel.setVisibility(View.VISIBLE);
						lastViewSelected = Standings_panel;
						ListView standingsList = (ListView) findViewById(R.id.BitchList);
						OnItemClickListener teamClickListener = new AdapterView.OnItemClickListener() {			
							public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
								selectedTeamPosition = position;
								handleTeamDisplay();
							}
						};

						standingsList.setAdapter(standing_adapter);
						standingsList.getOnItemClickListener();
						standingsList.setOnItemClickListener(teamClickListener);
						// The no-standing text follows the last posted standing, which may have
						// been loaded while another tab was shown.
						if (isNoStanding)
						((TextView) findViewById(R.id.no_standing)).setText(R.string.no_standing);
						else ((TextView) findViewById(R.id.no_standing)).setText("");
						break;						
					case R.id.scores_RB:
						try
						{
							// The first choice inflates the stub. Afterwards the stub is gone from
							// the view tree, findViewById returns null, and the call throws into
							// the catch.
							lastViewSelected = ((ViewStub) findViewById(R.id.stub_import_scores)).inflate();
						}
						catch (Exception e)
						{
							// The stub was already inflated; show the existing view instead
							findViewById(R.id.scores_view_comp).setVisibility(View.VISIBLE);
							lastViewSelected = findViewById(R.id.scores_view_comp); 
						}
						((ListView) findViewById(R.id.BitchListScores)).setAdapter(scores_adapter);
						break;

					case R.id.chat_RB:
						try
						{
							lastViewSelected = ((ViewStub) findViewById(R.id.stub_import_chat)).inflate();
						}
						catch (Exception e)
						{
							findViewById(R.id.chat_view_comp).setVisibility(View.VISIBLE);
							lastViewSelected = findViewById(R.id.chat_view_comp);
						}
						((ListView) findViewById(R.id.BitchListChat)).setAdapter(chat_adapter);
						break;
					}

				}
			};
			setRadioGroupListener(rg, segmentListener);
		}

		/**
		 * Posts the typed text and, if the service answers with a non-empty conversation, shows
		 * that list at once. The field is cleared and the keyboard hidden either way.
		 */
		public void onChatclick(View V){
			// Holds off the chat poll's timed refresh while this post is under way.
			isLoadingChat = true;
			EditText msgField = (EditText) findViewById(R.id.ircedit);
			String msgText = msgField.getText().toString();

			ArrayList<Object> _temp = ds.addConversationItem(userName,msgText,_competition.getConversationID()); 
			if (_temp!=null && _temp.size()>0)
			{
				// The rows to remove are counted from chat_array, the list shown last.
				for (int i=chat_array.size()-1; i>=0; i--) {
					chat_adapter.remove(chat_adapter.getItem(i));
				}
				chat_adapter.clear();
				chat_adapter.notifyDataSetChanged();
				chat_array = _temp;
				for (int i=0; i<chat_array.size(); i++) {
					chat_adapter.add(chat_array.get(i));
				}
				chat_adapter.notifyDataSetChanged();
			}

			msgField.setText("");
			InputMethodManager imm = (InputMethodManager)getSystemService(
					Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(msgField.getWindowToken(), 0);
			isLoadingChat = false;
		}

		/**
		 * Sets the partner logo from the stored URL when it downloads and decodes to a bitmap.
		 */
		private void setupPartnerLogo(){
			String logoURL =  getSharedPreferences("LoginPref", Context.MODE_PRIVATE).getString("RemLogoURL", "");
			Bitmap bm=null;
			ImageView logo = (ImageView) findViewById(R.id.affiliate);
			try {
				// An unparseable URL or a failed download, also one refused on this main thread,
				// is caught, and the logo stays as laid out.
				URL aURL = new URL(logoURL);
				URLConnection conn = aURL.openConnection();
				conn.connect();
				InputStream is = conn.getInputStream();
				BufferedInputStream bis = new BufferedInputStream(is,8192);
				bm = BitmapFactory.decodeStream(bis);
				bis.close();
				is.close();
			} catch (Exception e) { }
			if (bm !=null)
				logo.setImageBitmap(bm);
		}

		private void setRadioGroupListener(RadioGroup rg, OnCheckedChangeListener listener) {
			rg.setOnCheckedChangeListener(listener);
		}

		/**
		 * Undoes the showNext of handleTeamDisplay and marks no team as shown, so the timer stops
		 * reloading the team.
		 */
		public void backToStanding() {
			switcher.showPrevious();
			lastViewSelected = Standings_panel;
			isTeamDisplayed = false;
		}

		/**
		 * A tapped player is handed to PlayerEventsActivity through the application; a null player
		 * opens nothing.
		 */
		public void touchPlayer(Player player, int position) {
			if (player != null) {
				((RunsApplication) getApplication()).setPlayer(player);
				startActivity(new Intent(this, PlayerEventsActivity.class));
			}
		}

		/**
		 * Runs on the UI thread: it flips the switcher to the team view with the team cleared,
		 * shows the dialog, and leaves the loading to a worker thread.
		 */
		private void  handleTeamDisplay (){
			teamDisplay.isLoadingTeam = true;
			teamDisplay._team = null;
			switcher.showNext();
			setTeamLoaded(false);
			m_ProgressDialog.show();
			teamThread = new Thread(teamLoaderRunnable);
			teamThread.start();
		}

		private void  loadTeamDisplay (){
			int position = selectedTeamPosition;
			// Runs on a worker thread. selectedTeamPosition indexes standing_array, the list that the
			// shown rows (a round's or the whole standing) were copied from.
			FantasyTeamSnapshot team = (FantasyTeamSnapshot)standing_array.get(position);
			set_teamIndex(position);
			isLoadingTeamDisplay = true;
			String userName = settings.getString("RemName", "");
			// Another user's team, while lineups are hidden for this competition, shows the lineup
			// message and no players.
			if (!team.userName.equals(userName) && isLineupMsgDisplay)
			{
				teamDisplay.isLineupMsg = true;
				teamDisplay._team = null;
			}
			else
			{
				teamDisplay.isLineupMsg = false;
				teamDisplay._team = team;			
				// An id of "0" takes the other path, which loads the fantasy team by fantasyTeamId
				// and converts it to a snapshot.
				if (!team.id.equals("0"))
				{
					ArrayList<Object> _temp = ds.getFantasyTeamSnapshot(team.id);  
					// A null result makes size() throw, and the catch then keeps the row's own
					// snapshot on display.
					try
					{
						if (_temp.size()>0)
						{
							_snapshot = (FantasyTeamSnapshot)_temp.get(0);
							teamDisplay.isLineupMsg = false;
							teamDisplay._team = _snapshot;
							teamDisplay.setupPaints();
						}
					}
					catch (Exception e) 
					{e.printStackTrace();	
					}
				}
				else
				{
					ArrayList<Object> _temp = ds.getFantasyTeam(team.fantasyTeamId);  
					if (_temp!=null && _temp.size()>0)
					{
						teamToShow = (FantasyTeam)_temp.get(0);
						_snapshot = convertTeamToFantasyTeamSnapshot(teamToShow);
						teamDisplay._team = _snapshot;
						teamDisplay.setupPaints();
					}
				}
			}
			// Flags are set before returnTeam is posted, so a timer pass from now on also reloads
			// the team.
			isTeamDisplayed = true;
			setTeamLoaded(true);		
			runOnUiThread(returnTeam);
		}


		/**
		 * Fetches only when _current is null. The loaded flag is set even if the fetch returns
		 * null, and the result is posted whether or not the fetch failed.
		 */
		private void getCurrentCompetition() {		
			try {
				if (_current == null)
					_current = ds.getCurrentCompetitionInstances(false);

				isCurrentLoaded = true;
				if ((_current != null) && (_current.size() > 0)) {
					// The index array is rebuilt only for a non-empty list; an empty list keeps
					// the old array, which the adapter never reads for zero rows.
					_currentTeamsIndexArray = findRelevantTeams(_current);
					((RunsApplication) getApplication()).setCurrent(_current);
				}
			} catch (Exception e) { 
				e.printStackTrace();
			}
			runOnUiThread(returnCurrentCompetition);		
		}

		private void getHistoryCompetition() {	
			try
			{
				// Nulling first makes every call fetch.
				_history = null;
				if (_history==null){
					_history = ds.getHistoryCompetitionInstances(false);			
					// A null result makes findRelevantTeams throw, so the loaded flag is never
					// set, _history stays null, and nothing is posted.
					_historyTeamsIndexArray = findRelevantTeams(_history);
					((RunsApplication) getApplication()).setHistory(_history);
				}
				isHistoryLoaded = true;
				if ((_history != null) && (_history.size() == 0)) {
					// This runs on the history thread, which has no looper for a toast.
					runOnUiThread(new Runnable() {
						public void run() {
							showToast("No History competitions in your profile");
						}
					});
				}
			}
			catch (Exception e) { }

			if (_history != null)
				runOnUiThread(returnHistoryCompetition);		
		}

		// For each competition, finds the index of the user's own team; repeated
		// competitions map to the user's next team in order
		private int[] findRelevantTeams(ArrayList<Object> array)
		{
			int[] ret = new int[array.size()];
			String userName = settings.getString("RemName", "");
			// Occurrence counts per conversation id, stored as strings.
			Hashtable<String,String> hash = new Hashtable<String,String>();
			for (int j = 0; j < array.size(); j++)
			{
				Competition comp = (Competition)array.get(j);
				String key = comp.getConversationID();
				int occurrence = 1;
				if (hash.containsKey(key))
				{
					String val = hash.get(key);
					occurrence = Integer.parseInt(val)+1;
				}
				hash.put(key, "" + occurrence);
				int counter = 1;
				for (int i=0; i < comp.getTeams().size(); i++)
				{
					FantasyTeamSnapshot fts = (FantasyTeamSnapshot)comp.getTeams().get(i);
					if (fts.userName.equals(userName))
					{
						if (counter == occurrence)
						{
							ret[j] = i;
							break;
						}
						counter++;
					}
				}			
			}
			return ret;
		}

		/**
		 * Builds a snapshot from the team's info keys with points and position "0"; the players
		 * list is shared by reference, not copied.
		 */
		public FantasyTeamSnapshot convertTeamToFantasyTeamSnapshot(FantasyTeam team)
		{
			FantasyTeamSnapshot result = new FantasyTeamSnapshot();
			result.players = team.players;
			result.id = team.getInfo().getValue("id");
			result.teamName = team.getInfo().getValue("fantasyTeamName");
			result.formation = team.getInfo().getValue("formationName");
			result.userName = team.getInfo().getValue("userName");
			result.points = "0";
			result.position = "0";
			return result;
		}

		public void showToast(String txt) {
			Toast.makeText(this, txt, Toast.LENGTH_LONG).show();
		}

		/**
		 * Opens the first standing row as the shown team.
		 */
		public void goToChosenComp() {
			selectedTeamPosition =0;
			handleTeamDisplay();			
		}

		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
			// A round result clears the shown scores and standing, then reloads the round's games
			// and the round standing on new threads.
			if (resultCode == LOAD_ROUND) {
				m_ProgressDialog.show();
				try{
					((TextView)findViewById(R.id.game_text)).setText(R.string.all_games);
				}catch (Exception e) {}
				// isLoadingRound routes the scores display through returnStanding. The scores flag
				// is reset so that path waits for fresh games; no events are loaded here.
				isLoadingRound = true;
				isOverallView = false;
				isEventsLoaded = true; 
				isScoresLoaded = false;
				Round round = ((RunsApplication) getApplication()).getRound();
				// The round's name goes into the round text, and its id is kept for later score
				// loads.
				currentRoundName = round.name; 
				((TextView)findViewById(R.id.round_text)).setText(currentRoundName);
				_currentRoundId = round.id;
				// The scores adapter is emptied here, so returnScores must not remove rows again;
				// hence scores_array_current is nulled.
				for (int i=scores_array.size()-1; i>=0; i--) {
					scores_adapter.remove(scores_adapter.getItem(i));
				}
				scores_adapter.clear();
				scores_adapter.notifyDataSetChanged();
				scores_array_current = null;
				scoresThread = new Thread(scoresRunnable);
				scoresThread.start();				
				if (standing_array !=null)
				{
					for (int i=standing_array.size()-1; i>=0; i--) {
						standing_adapter.remove(standing_adapter.getItem(i));
					}
					standing_adapter.clear();
					standing_adapter.notifyDataSetChanged();
					standing_array_current = null;
					// Nulling standing_array makes a failed round load fall through to the
					// no-standing case.
					standing_array = null;
				}
				roundThread = new Thread(roundRunnable);					
				roundThread.start();
			}
			else if (resultCode == LOAD_OVERALL) {
				m_ProgressDialog.show();	
				try{
					((TextView)findViewById(R.id.game_text)).setText(R.string.all_games);
				}catch (Exception e) {}
				isLoadingRound = true;
				isOverallView = true;
				isEventsLoaded = true;
				isScoresLoaded = false;
				TextView t = (TextView) findViewById(R.id.round_text);
				t.setText(R.string.over_all);
				// The label just set is reused as the round name.
				currentRoundName = (String) t.getText();
				for (int i=scores_array.size()-1; i>=0; i--) {
					scores_adapter.remove(scores_adapter.getItem(i));
				}
				scores_adapter.clear();
				scores_adapter.notifyDataSetChanged();
				scores_array_current = null;
				scoresThread = new Thread(scoresRunnable);
				scoresThread.start();				
				if (standing_array !=null)
				{
					for (int i=standing_array.size()-1; i>=0; i--) {
						standing_adapter.remove(standing_adapter.getItem(i));
					}
					standing_adapter.clear();
					standing_adapter.notifyDataSetChanged();
					standing_array_current = null;
				}
				competitionThread = new Thread(competitionRunnable);					
				competitionThread.start();
			}	 
			super.onActivityResult(requestCode, resultCode, intent);
		}	

		// Reloads the competition roughly every 90 seconds while the application is on
		public void timer() {
			// The preference is read on every pass, so clearing "ApplicationOn" ends this thread
			// within one 1.5 s sleep; so does a newer timer, Back or destroy replacing timerThread.
			while (settings.getBoolean("ApplicationOn", false) && timerThread == Thread.currentThread())
			{			
				// Example: 90 s after mStartTime, (int)(90000 / 1000) is 90, which is over 89, so
				// a pass made every 1.5 s reloads about 90 to 91.5 s after the last reset.
				if (((int) ((SystemClock.uptimeMillis() - mStartTime) / 1000)) > 89) {
					// Each reload refreshes the standing and scores and, while a team is shown,
					// reloads the team display on a new thread.
					ArrayList<Object> _comp = ds.getCompetitionInstance(_competition.getConversationID(),true);
					if (_comp!=null && _comp.size()>0)
					{
						_competition =(Competition) _comp.get(0);
						isEmptyTeams = false;					
						getStanding();
						getScores();
						if (isTeamDisplayed)
						{
							teamThread = new Thread(teamLoaderRunnable);
							teamThread.start();
						}
					}
					// The clock resets even when the fetch fails, so the next try comes about 90 s
					// later.
					mStartTime = SystemClock.uptimeMillis();			
				}

				try {
					Thread.sleep(1500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

		/**
		 * Loads the conversation once, then polls about every 90 s while the competition view is
		 * open; each non-null result replaces chat_array and is posted to returnChat.
		 */
		private void getChat() {	
			try {
				// A new competition's chat adapter starts empty, so the first post must not remove
				// any rows.
				chat_array_current = null;
				int seconds=0;
				ArrayList<Object> temp = ds.getConversation(_competition.getConversationID());
				if (temp!=null)
				{
					chat_array = temp;
					runOnUiThread(returnChat);	
				}
				mChatStartTime = SystemClock.uptimeMillis(); 
				while (isCompLoaded){ 				
					seconds = (int) ((SystemClock.uptimeMillis() - mChatStartTime) / 1000);					
					if (isLoadingChat)
					{
						// While a post is in progress, the count restarts, which pushes the next
						// poll to 90 s after the post.
						mChatStartTime = SystemClock.uptimeMillis(); 
					}
					else if (seconds>89)
					{
						settings = getSharedPreferences("LoginPref", Context.MODE_PRIVATE);
						ArrayList<Object> temp1 = ds.getConversation(_competition.getConversationID());
						if (temp1!=null)
							chat_array = temp1;
						mChatStartTime = SystemClock.uptimeMillis();
						if (temp1!=null)
							runOnUiThread(returnChat);					
					}
					try {
						Thread.sleep(1500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} 
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}


		/**
		 * Called on the UI thread when a competition opens and on the timer thread later; any
		 * failure, such as a null list or competition, posts a null standing that returnStanding
		 * shows as empty.
		 */
		private void getStanding() {
			try {
				standing_array.clear();
				standing_array = _competition.getTeams();
				Thread.sleep(50);
			} catch (Exception e) {standing_array=null;}
			runOnUiThread(returnStanding);	
		}

		/**
		 * Fetches the chosen round's standing with a DataSync bound to the round instance id, and
		 * posts it only if the application's competition id equals that instance id.
		 */
		private void loadRoundStanding() {		
			String responseId=null;
			Round round = null;
			try 
			{
				round = ((RunsApplication) getApplication()).getRound();
				ArrayList<Object> _standing = new DataSync(ds.email, ds.token, app, round.roundInstanceId).getRoundInstance(round.roundInstanceId);
				responseId = app.getCompetitionId();
				if (responseId.equals(round.roundInstanceId)){
					if (_standing!=null && _standing.size()>0)
						standing_array = _standing;
				}
			} catch (Exception e) {standing_array=null;}
			// If the round was null, the catch leaves responseId null, and this check posts
			// nothing.
			if (responseId != null && responseId.equals(round.roundInstanceId))	
				runOnUiThread(returnStanding);
		}

		/**
		 * Reloads the open competition and posts its teams as the standing only when the
		 * application's competition id still matches.
		 */
		private void getFullCompetition() {
			String responseId=null;
			try {
				ArrayList<Object> _comp = new DataSync(ds.email, ds.token, app, _competition.getConversationID()).getCompetitionInstance(_competition.getConversationID(),true);
				responseId = ((RunsApplication) getBaseContext().getApplicationContext()).getCompetitionId();
				// The reloaded competition is applied only if the application still holds this
				// competition's id. That id is set when the competition is opened, and again by
				// this request's DataSync.
				if (responseId.equals(_competition.getConversationID())){
					// A non-null but empty result makes get(0) throw; the catch nulls
					// standing_array, and the matching id below still posts an empty standing.
					if (_comp!=null){
						_competition = (Competition) _comp.get(0);
						standing_array = _competition.getTeams();
						isEmptyTeams = false;
					}
					Thread.sleep(50);
				}
			} catch (Exception e) {standing_array=null;}

			// A null responseId throws here and is swallowed, so no standing is posted.
			try {
				if (responseId.equals(_competition.getConversationID())){
					runOnUiThread(returnStanding);
					// The id is cleared once the standing is posted; the next load sets it again.
					app.setCompetitionId(null);
				}
			} catch (Exception e) {}
		}

		/**
		 * Loads the games of the chosen round, or of the competition's current round, and keeps
		 * them in scores_array and the application.
		 */
		private void getScores() {	
			ArrayList<Object> temp= null;			
			try{				
				String r = _competition.getCurrentRoundId();
				if(_currentRoundId != null)
					r = _currentRoundId;
				temp = ds.getGames(r);
				if (temp!=null)
				{
					scores_array.clear();
					scores_array = temp;
					((RunsApplication) getApplication()).setGames(scores_array);
					Thread.sleep(50);
				}
				// A null result still marks scores loaded, which releases returnStanding's wait;
				// an exception before this line leaves the flag as it was.
				isScoresLoaded = true;
			}
			catch (Exception e) {}
			if (temp!=null)
			{
				// During a round load, returnStanding posts the scores instead, once both flags
				// are set.
				if (!isLoadingRound)
					runOnUiThread(returnScores);
			}
		}

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Back in the competition view rebuilds the list layout and consumes the key; other
			// keys, or Back on the list, return false.
			if ((keyCode == KeyEvent.KEYCODE_BACK))
			{
				if (isCompLoaded)
				{
					setContentView(R.layout.competitions_tab);
					setupListener();
					setupPanelUI();
					setupPartnerLogo();
					RadioGroup rg = (RadioGroup) findViewById(R.id.states);
					if (isHistorySelected)
					{
						rg.check(R.id.second);
					}
					else
					{
						// check fires the tab listener only when the checked button changes, so
						// this branch attaches the current adapter and hides the progress bar
						// itself.
						rg.check(R.id.first);
						((ListView) findViewById(R.id.ALL_CompetitionList)).setAdapter(current_adapter);					
						((ProgressBar) findViewById(R.id.progressbar)).setVisibility(View.GONE);

						((TextView) findViewById(R.id.empty)).setText("");
					}

					// Dropping the lists makes the next competition start from fresh arrays and a
					// fresh adapter.
					standing_array_current = null;
					scores_array_current = null;
					standing_array = null;
					scores_array = null;	
					// A round load still under way no longer waits in returnStanding, no team is
					// shown, and the refresh timer ends.
					isLoadingRound = false;
					isTeamDisplayed = false;
					timerThread = null;
					// Clearing this also ends the chat poll, which loops only while it is true.
					isCompLoaded=false;
					isStandingSelected=true;
					return true;
				}
			}
			return false;
		}

		public void set_teamIndex(int _teamIndex) {
			this._teamIndex = _teamIndex;
		}

		public int get_teamIndex() {
			return _teamIndex;
		}

		public void setShowOverall(boolean showOverall) {
			this.showOverall = showOverall;
		}

		public boolean isShowOverall() {
			return showOverall;
		}

		public void setEvents_panel(View events_panel) {
			Events_panel = events_panel;
		}

		public View getEvents_panel() {
			return Events_panel;
		}

		public void setScores_panel(View scores_panel) {
			Scores_panel = scores_panel;
		}

		public View getScores_panel() {
			return Scores_panel;
		}

		public void setChat_panel(View chat_panel) {
			Chat_panel = chat_panel;
		}

		public View getChat_panel() {
			return Chat_panel;
		}

		public void setTeamLoaded(boolean isTeamLoaded) {
			this.isTeamLoaded = isTeamLoaded;
		}

		public boolean isTeamLoaded() {
			return isTeamLoaded;
		}


		/**
		 * Draws one competition row. It reads the activity's selected tab and index arrays to find
		 * the user's team in that competition.
		 */
		private class CompetitionsAdapter extends ArrayAdapter<Object> {

			private ArrayList<Object> items;

			public CompetitionsAdapter(Context context, int textViewResourceId, ArrayList<Object> items) {
				super(context, textViewResourceId, items);
				this.items = items;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View v = convertView;
				if (v == null) {
					LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					v = vi.inflate(R.layout.competition_cell, null);

				}

				Competition comp = (Competition) items.get(position);
				if (comp != null) {

					TextView vTeamName = (TextView) v.findViewById(R.id.teamName);
					TextView vDescription = (TextView) v.findViewById(R.id.description);
					TextView vPosition = (TextView) v.findViewById(R.id.position);
					TextView vPoints = (TextView) v.findViewById(R.id.points);
					TextView vStatus = (TextView) v.findViewById(R.id.status);

					ImageView vLive = (ImageView) v.findViewById(R.id.live);

					String round = "Round";

					vDescription.setText(comp.getLeague() + ", " + round + " " + comp.getRoundsText() + ", "
							+ comp.getLevel());

					// The user's team index defaults to 0; for the current tab, rows beyond the
					// index array keep that 0.
					int index = 0;
					if (isHistorySelected)
					{
						index = _historyTeamsIndexArray[position];
					}
					else if (!isHistorySelected && position < _currentTeamsIndexArray.length)
					{
						index = _currentTeamsIndexArray[position];
					}

					FantasyTeamSnapshot fts = null;
					// A failed lookup leaves fts null, and the row shows blank name, position and
					// points.
					try
					{
						fts = (FantasyTeamSnapshot)comp.getTeams().get(index);
					}
					catch (Exception e)
					{
					}

					String tposition = null; 
					String points = null;

					if (fts != null)
					{					
						vTeamName.setText(fts.teamName);
						tposition = fts.position;
						points = fts.points;
					}

					if (tposition != null)
						vPosition.setText(tposition);
					else
						vPosition.setText(""); 

					if (points != null)
						vPoints.setText(points);
					else
						vPoints.setText(""); 

					// The live icon replaces the status text unless the status is "Canceled".
					if (comp.isLive() && !comp.getStatusText().equals("Canceled")) {
						vLive.setVisibility(View.VISIBLE);
						vStatus.setVisibility(View.GONE);
					}
					else {
						vLive.setVisibility(View.GONE);
						vStatus.setVisibility(View.VISIBLE);
						vStatus.setText(comp.getStatusText());
					}
				}
				return v;
			}   
		}

		/**
		 * Draws standing rows; its public fields are set by the competition tap before rows are
		 * drawn, and getView dereferences _competition.
		 */
		public class StandingAdapter extends ArrayAdapter<Object> {

			private ArrayList<Object> items;
			private Context _context;
			public String userName;
			public Drawable price1;
			public Drawable price2;  
			public Drawable price3;
			public Drawable price4; 
			public Drawable my_team_icon;
			public Competition _competition = null;

			public StandingAdapter(Context context, int textViewResourceId, ArrayList<Object> items) {
				super(context, textViewResourceId, items);
				this.items = items;
				_context = context;

			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View v = convertView;
				if (v == null) {
					LayoutInflater vi = (LayoutInflater)_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					v = vi.inflate(R.layout.standing_cell, null);
				}

				FantasyTeamSnapshot team = (FantasyTeamSnapshot) items.get(position);
				if (team != null) {

					TextView vPoints = (TextView) v.findViewById(R.id.points);
					TextView vTeam = (TextView) v.findViewById(R.id.team);
					TextView vUser = (TextView) v.findViewById(R.id.user);
					TextView vPosition = (TextView) v.findViewById(R.id.position_team_stan);
					ImageView vPrice = (ImageView) v.findViewById(R.id.vPrice);

					// Before the start, the plain position is shown with no background.
					if (_competition.getInnerStatusText().equals("About to start"))
					{
						vPosition.setText(team.position);
						vPosition.setBackgroundDrawable(null);    
					}
					else if (team.receiveAward)
					{
						vPosition.setVisibility(View.INVISIBLE);
						vPrice.setVisibility(View.VISIBLE);

						// Awarded rows show the image for their row: rows 0 to 3 get the first to
						// fourth award drawables.
						switch (position) {
						case 0:
							vPrice.setImageDrawable(price1);
							break;
						case 1:
							vPrice.setImageDrawable(price2);
							break;
						case 2:
							vPrice.setImageDrawable(price3);
							break;
						case 3:
							vPrice.setImageDrawable(price4);
							break;
						}
						vPosition.setText("");
					}
					else
					{
						vPosition.setVisibility(View.VISIBLE);
						vPrice.setVisibility(View.GONE);
						vPosition.setText(team.position);    
					}    

					// The user's own team gets the marker icon with 4 px of padding; other rows
					// clear it, since views are reused.
					if (team.userName.equals(userName))
					{
						vTeam.setCompoundDrawablesWithIntrinsicBounds(my_team_icon, null, null, null);
						vTeam.setCompoundDrawablePadding(4);
					}
					else
					{
						vTeam.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
					}

					vPoints.setText(team.points);
					vTeam.setText(team.teamName);
					vUser.setText(team.userName); 


				}
				return v;
			}

		}

	}
