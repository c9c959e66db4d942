/*
 * Shows the players available for one position at a time, lets the user change the position and
 * sort order, and adds or removes a tapped player from the user's fantasy team. Picking a
 * position, by spinner or arrow buttons, goes through changePosition, which either reuses a cached
 * list and adapter stored under a position-and-sort key, or starts a worker thread that calls
 * DataSync.getPlayers and then posts returnPlayers to the UI thread. Tapping a row starts another
 * worker running togglePlayer, which calls addPlayer or deletePlayer and posts returnTeam to
 * refresh the check marks and show any error. The nested PlayersAdapter draws the rows, reads them
 * backwards when descending order is set for the current position and sort, and filters them by
 * the search box text. One shared ProgressDialog is shown before each worker starts and hidden by
 * the runnable that worker posts back.
 */
package com.dradavel.runs.team;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dradavel.runs.DataSync;
import com.dradavel.runs.R;
import com.dradavel.runs.RunsApplication;
import com.dradavel.runs.entities.FantasyTeam;
import com.dradavel.runs.entities.Player;
import com.dradavel.runs.entities.Position;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;
import java.util.jar.Attributes;

/**
 * Worker threads write _players, _display, current_adapter, _targetTeam, _target and
 * exceptionValue without locking, and the UI thread reads them in returnPlayers and returnTeam, so
 * each worker must finish its writes before it calls runOnUiThread.
 */
public class PlayerListActivity extends ListActivity {
	
    /**
     * Latest list returned by DataSync.getPlayers; returnPlayers copies its entries into
     * current_adapter rather than handing the list itself to the adapter.
     */
    private ArrayList<Player>		_players = null;
    private DataSync				ds;
    private ArrayList<Object>		_pos = null;
    /**
     * Static, so the value outlives this activity; if the application's position code matches no
     * entry in IDP, the value left by an earlier instance (0 on first use) is the starting index.
     */
    public static int 				_StartPosition;
    
    private FantasyTeam				_targetTeam;
    /**
     * Player list of the team, read by getView for check marks and by onListItemClick to choose
     * between add and remove; setTargetTeam replaces it after each change.
     */
    private ArrayList<Player>		_target;
    private ListView				lv;							//list view
    private ProgressDialog 			m_ProgressDialog = null;
	private ImageButton 			sort_by_name;
	private ImageButton 			sort_by_team;
	private ImageButton 			sort_by_avg;
	private ImageButton 			currentBtn;
	private String 					leagueID;
    private	Spinner 				_formationSpinner;
    private int 					selectedPosition;
    /**
     * One entry per position index, holding kName, kTeam or kPoints; every entry starts as kName.
     */
    private int						sortSelected[];
    /**
     * Indexed [position][sort]; true makes getView and onListItemClick read rows from the end of
     * the list, and the server request does not change.
     */
    private boolean					descendingStatus[][] ;		//array sorting status
    /**
     * Keys are "k" + position index + sort type, so position 3 sorted by points gives "k32"; only
     * non-empty results are stored, and the table is passed to and from the application object so
     * a later instance can reuse lists.
     */
    private Hashtable<String, ArrayList<Player>>allPlayers;		//players per position and sort type
    /**
     * Same keys as allPlayers, but kept only in this instance, so a list taken from an earlier
     * instance's cache gets a new adapter in changePosition.
     */
    private Hashtable<String,PlayersAdapter<Player>> adapters;	//adapter per sorting
    private PlayersAdapter<Player> 	current_adapter;			//current adapter in use
    private ArrayList<Player>_display;	  						//current players in use
    /**
     * Set by changePosition; getPlayers and returnPlayers store under whatever key is current when
     * they run.
     */
    private String 					key;						//value to match between sorting and adapter
    private Bitmap					check_off;
    private Bitmap					check_on;
    /**
     * Error text set by togglePlayer when the server call returns null; returnTeam shows it once
     * and clears it.
     */
    private String exceptionValue;
    private SharedPreferences 		settings;
    /**
     * Its length fixes positionCount (7) and so the sizes of sortSelected and descendingStatus,
     * which are indexed by the spinner's selected position.
     */
    private String[] 				IDP = new String[] {"P", "C" ,"1B","2B","3B","SS","OF"};
    
    /**
     * These values serve both as entries of sortSelected and as the second index of
     * descendingStatus, so they must stay within 0 to 2.
     */
    private static final int kName 					= 0;
    private static final int kTeam 					= 1;
    private static final int kPoints				= 2;
    /**
     * Result code handed back to the calling activity in onBackPressed.
     */
    private static final int ADD_PLAYER		 		= 4;
	
    /**
     * Id of the selected position, found in _posIDs from the spinner's text and sent as the
     * "position" request parameter.
     */
    private String 	openPositionId;
    /**
     * Attributes serves here only as a string map from Position.Name to Position.Id.
     */
    private Attributes _posIDs;
    private int positionCount; 
    private EditText filterText = null;
    private ImageButton LeftPos;
    private ImageButton RightPos;
    private RunsApplication 		app;
    private Player _selectedPlayer = null;
    private boolean	_isFound = false;
	
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
    	// The application object holds the team, the start position, the DataSync instance and any
    	// player lists cached by an earlier instance.
    	app = (RunsApplication)getApplication();
    	app.setForceDisplay(true);
		allPlayers = app.getAllPlayers();
    	
		// No earlier instance saved a cache; the capacity of 21 matches 7 positions times 3 sorts.
		if (allPlayers == null)
			allPlayers = new Hashtable<String, ArrayList<Player>>(21);
		// The settings field must be set here, before handleOnOff writes to it.
		settings = 				this.getSharedPreferences("LoginPref",MODE_PRIVATE);
		handleOnOff(true);
		setContentView(R.layout.player_list);
		check_off = 			BitmapFactory.decodeResource(getResources(), R.drawable.check_off);
		check_on  = 			BitmapFactory.decodeResource(getResources(), R.drawable.check_me_on);
		lv = 					getListView();
		lv.setFastScrollEnabled(true);
        ds = 					app.getDs();  
        
        // Position objects from DataSync, used below to build the name-to-id map.
        _pos = 					ds.getPositions();
        
        filterText = 			(EditText) findViewById(R.id.search_box);
        filterText.addTextChangedListener(filterTextWatcher);
        
        _formationSpinner = 	(Spinner)findViewById(R.id.FormPickerSpinner);
    	// Every selection, whether from the user, an arrow button or the setSelection call below,
    	// resolves the position id from the spinner's text and reloads the list through
    	// changePosition.
    	_formationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				openPositionId		= _posIDs.getValue((String)_formationSpinner.getSelectedItem());
				changePosition(_formationSpinner.getSelectedItemPosition());
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
        
        _targetTeam = 			app.getTeam();
    			
    	// Built after the listener is attached but before any selection is reported, so the
    	// listener can look up ids from its first call.
    	_posIDs = 				new Attributes();

    	String index_position_from_activity = app.getPosition();
    	Position p = new Position();
    	
    	for(int i=0; i< _pos.size(); i++) {
    		p = (Position) _pos.get(i);
    		_posIDs.putValue(p.Name, p.Id);
    	}
    	
    	ArrayAdapter<CharSequence> spinnerAdapter = ArrayAdapter.createFromResource(this,
                R.array.IDP, 
                R.layout.my_normal_spinner_item_style);	
    	spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Apply the adapter to the spinner
    	_formationSpinner.setAdapter(spinnerAdapter);
    	
    	positionCount = IDP.length;
    	// For a start code of "2B" the loop stops at index 3, selects spinner row 3 and sets
    	// _StartPosition to 3; with no match, openPositionId stays unset until the spinner reports
    	// a selection.
    	for (int i = 0; i < IDP.length; i++) {
    		if (index_position_from_activity.equals(IDP[i])) {
    			openPositionId		= _posIDs.getValue(index_position_from_activity);
    			_formationSpinner.setSelection(i);
    			_StartPosition = i;
    			break;
    		}
    	}
    	LeftPos  = (ImageButton) findViewById(R.id.LeftArrowPicker);
	    RightPos = (ImageButton) findViewById(R.id.RightArrowPicker);
	    // Wraps around: from the first row the left arrow goes to the last row (index 6 with seven
	    // rows); setSelection then triggers the spinner listener.
	    LeftPos.setOnClickListener(new View.OnClickListener(){
    		public void onClick(View view) {
       		int p = _formationSpinner.getSelectedItemPosition(); 
       		if(p != 0){
       			_formationSpinner.setSelection(p-1);
       		} else {
       			_formationSpinner.setSelection(_formationSpinner.getCount()-1);
       		}
    	}});
    	
	    // Wraps around: from the last row the right arrow goes back to row 0.
	    RightPos.setOnClickListener(new View.OnClickListener(){
    		public void onClick(View view) {
       		int p = _formationSpinner.getSelectedItemPosition(); 
       		if(p != _formationSpinner.getCount()-1){
       			_formationSpinner.setSelection(p+1);
       		} else {
       			_formationSpinner.setSelection(0);
       		}
    		}
	    });
		
        // The arrays are sized from IDP, so spinner indexes beyond positionCount - 1 would overrun
        // them.
        sortSelected = new int[positionCount];
        descendingStatus = new boolean[positionCount][3];
        adapters = new Hashtable<String, PlayersAdapter<Player>>(positionCount*3);
        // The league id is read once here and sent with every player request from getPlayers.
        leagueID = 				_targetTeam.info.getValue("competitionId");
        selectedPosition = 		_StartPosition;
        // Initial key with sort kName; changePosition rebuilds it once the spinner reports its
        // selection.
        key = 					"k"+selectedPosition+"0";
        _target = 				_targetTeam.players;
        
        for (int i = 0; i < positionCount; i++) {
        	sortSelected[i] = kName;
        	
        	for (int j = 0 ; j < 3 ; j++) {
        		descendingStatus[i][j] = false;
        	}
        }
        
        // Each run gets a new Thread, so these runnables do their server work off the UI thread
        // and post their results back.
        syncPlayers = 			new Runnable(){
			public void run() {
				getPlayers();
			}
		};
		syncTeam = 				new Runnable(){
			public void run() {
				togglePlayer();
			}
		};
    	// Created already showing, and stays up until the first list load hides it; changePosition
    	// and onListItemClick show it again for later loads.
    	m_ProgressDialog = 		ProgressDialog.show(this,getResources().getString(R.string.please_wait),
        getResources().getString(R.string.do_data),true);
    	sort_by_name = 			(ImageButton)findViewById(R.id.sort_by_name);
    	sort_by_team = 			(ImageButton)findViewById(R.id.sort_by_team);
    	sort_by_avg = 			(ImageButton)findViewById(R.id.sort_by_avg);
    	// Matches the kName default in sortSelected so the first setSortImage call highlights the
    	// name button.
    	currentBtn = 			sort_by_name;
    	 	
    	sort_by_name.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	sortPressed(PlayerListActivity.kName);
            }
        });
    	
    	sort_by_team.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
           	sortPressed(PlayerListActivity.kTeam);
            }
        });
    	
    	sort_by_avg.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
           	sortPressed(PlayerListActivity.kPoints);
            }
        });
    	_formationSpinner.requestFocus();
    }
   
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// The adapter and its filter are dropped with the activity, so the watcher is detached
    	// first.
    	filterText.removeTextChangedListener(filterTextWatcher);
    	// Hands the cache back to the application so the next instance can skip fetching lists
    	// already loaded.
    	app.setAllPlayers(allPlayers);
    	m_ProgressDialog.dismiss();
    }
    
    /**
     * Makes the given spinner index current, highlights its sort button, then shows the list
     * cached under "k" + index + sort, or clears the list and fetches it on a worker thread. For
     * index 2 with sortSelected[2] = kTeam the key is "k21".
     */
    private void changePosition(int selected) {
    	int sortType;
    	selectedPosition = selected;
    	sortType = sortSelected[selectedPosition];
    	
        switch(sortType) {
        	case kName:
        		currentBtn = sort_by_name;
        		break;
        	case kTeam:
        		currentBtn = sort_by_team;
        		break;
        	case kPoints:
        		currentBtn = sort_by_avg;
        		break;
        }
    	
    	setSortImage(currentBtn);

		boolean hasKey = 		false;
		int position = 			selectedPosition;
		key = 					"k"+position+sortType;
		
		if (key != null && allPlayers != null)
			hasKey = 			allPlayers.containsKey(key);
		
		if (!hasKey) {
			
			// Clears the old position's rows while the new list loads; returnPlayers attaches the
			// adapter again.
			setListAdapter(null);
			_display = 			null;
			m_ProgressDialog.show();
			playerThread = new Thread(syncPlayers);
			playerThread.start();
			
		} else 	{
			
			_display = 			allPlayers.get(key);
			current_adapter = 	adapters.get(key);
			
			// A list with no adapter came from the cache of an earlier instance, so a new adapter
			// is built over it and stored under the same key.
			if (current_adapter == null) {
				current_adapter = new PlayersAdapter<Player>(this, R.layout.player_cell, _display);
				adapters.put(key, current_adapter);
			}
			
			setListAdapter(current_adapter);
			
			if( m_ProgressDialog != null ) {
				m_ProgressDialog.hide();
			}
		}
		selectedPosition    = position;
	}

	/**
	 * Posted by togglePlayer; redrawing the adapter makes getView recheck every row against the
	 * updated _target, so check marks follow the team change.
	 */
	private Runnable returnTeam = new Runnable() {
		public void run() {
			current_adapter.notifyDataSetChanged(); 
			if( m_ProgressDialog != null ){
				m_ProgressDialog.hide();
			} 
			if( exceptionValue != null ) {
				showAlert(exceptionValue);
				exceptionValue = null;
			}
		}
	};

	/**
	 * Posted by getPlayers. current_adapter wraps the empty list made before the fetch, so this
	 * clears it and copies each fetched player in, skipping any already present by equals; the
	 * fetched list stays in allPlayers and the copy in the adapter.
	 */
	private Runnable returnPlayers = new Runnable() {

		public void run() {
			// With an empty or failed fetch nothing is attached or cached, so the list stays blank
			// and the next selection of this position fetches again.
			if (_players != null && _players.size() > 0) {
				setListAdapter(null);
				current_adapter.notifyDataSetChanged();
				current_adapter.clear();
				
				for (int i = 0; i < _players.size(); i++) {
					Player p = _players.get(i);
					
					if (!current_adapter.mObjects.contains(p)) {
						current_adapter.add(_players.get(i));
					}
				}
				
				// Stores the adapter under the current key so later visits to the same position
				// and sort reuse it.
				adapters.put(key, current_adapter);
				
				setListAdapter(current_adapter);
				current_adapter.notifyDataSetChanged();
				setSortImage(currentBtn);
			}
			
			if( m_ProgressDialog != null ) {
				m_ProgressDialog.hide();
			} 
			 _formationSpinner.requestFocus();
		}
	}; 


	private Runnable syncPlayers;
	private Runnable syncTeam;
	private Thread teamThread;
	private Thread	playerThread;
	
	
	/**
	 * Runs on playerThread: builds the request for the current position and sort, fetches the list
	 * from DataSync, caches a non-empty result under key, and always posts returnPlayers.
	 */
	private void getPlayers() {
		int sortType;
		sortType = sortSelected[selectedPosition];
		
		   try {
		    	boolean sortByName = 	false;
		    	boolean sortByTeam = 	false;
		    	boolean sortByPoints = 	false;
		    	boolean descending = 			false;
		    	
		    	switch(sortType) {
		    	case kName:
		    		sortByName= true;
		    	break;
		    	case kTeam:
		    		sortByTeam = true;
		    	break;
		    	case kPoints:
		    		sortByPoints = true;
		    	break;
		    	}
		    	_players = new ArrayList<Player>();
		    	    
		        // For a name sort this gives "&position=" + id +
		        // "&descending=false&sortByName=true&sortByPoints=false&sortByTeam=false";
		        // descending is always sent as false, since reversed order is produced locally.
		        String  params = 
		        			 "&position=" + openPositionId + 
		        			 "&descending=" + descending +
		        			 "&sortByName=" + sortByName +
		        			 "&sortByPoints=" + sortByPoints + 
		        			 "&sortByTeam=" + sortByTeam;
		           
		         // Built around the still-empty list before _players is reassigned below, so the
		         // adapter owns a list separate from the fetched one.
		         current_adapter = new PlayersAdapter<Player>(this, R.layout.player_cell, _players);
		         _players = ds.getPlayers(leagueID, params);
		        _display = _players;
		        
		        if (_players.size() > 0)
		     	   allPlayers.put(key, _players);
		        	
		    	} catch(Exception e) {
		    		// A failed fetch is only logged; returnPlayers still runs, finds no players
		    		// and hides the dialog.
		    		e.printStackTrace();
		    	}
		    	
		    	runOnUiThread(returnPlayers);
	 }
	
    /**
     * Pressing the button of the sort already in use flips its direction for this position;
     * pressing another sort switches to it and keeps that sort's stored direction. Both paths
     * redraw through changePosition, and a cached list just flips the order in which getView reads
     * it.
     */
    public void sortPressed(int sort) {
    	int position = selectedPosition;
    	
    	if (sortSelected[position] == sort) {
    		descendingStatus[position][sort] = !descendingStatus[position][sort];
    	}
    	
    	sortSelected[position] = sort;
    	changePosition(selectedPosition);
    }
    
    /**
     * Points the check-mark list at the new team's players and stores the team in the application
     * object.
     */
    private void setTargetTeam(FantasyTeam target) {
    	_target = target.players;
    	app.setTeam(target);
    }
    
    

	/**
	 * List adapter over a List of Player that draws player_cell rows, reads rows in reverse when
	 * the activity's descending flag is set, and supports substring filtering. After the first
	 * filter call, mOriginalValues holds the unfiltered players and mObjects the visible ones.
	 */
	public class PlayersAdapter<T> extends BaseAdapter implements Filterable {
        private List<Player> mObjects;
        private final Object mLock = new Object();
        private int mResource;
        private int mDropDownResource;
        private int mFieldId = 0;
        private boolean mNotifyOnChange = true;
        private Context mContext;
        private ArrayList<Player> mOriginalValues;
        private PlayersAdapter<T>.ArrayFilter mFilter;
        private LayoutInflater mInflater;

        public PlayersAdapter(Context context, int textViewResourceId) {
            init(context, textViewResourceId, 0, new ArrayList<Player>());
        }
        
        public PlayersAdapter(Context context, int resource, int textViewResourceId) {
            init(context, resource, textViewResourceId, new ArrayList<Player>());
        }
        
        public PlayersAdapter(Context context, int resource, int textViewResourceId, List<Player> objects) {
            init(context, resource, textViewResourceId, objects);
        }

        public PlayersAdapter(Context context, int resource, int textViewResourceId, Player[] objects) {
            init(context, resource, textViewResourceId, Arrays.asList(objects));
        }
        
        public PlayersAdapter(Context context, int textViewResourceId, List<Player> objects) {
            init(context, textViewResourceId, 0, objects);
        }
       
        public PlayersAdapter(Context context, int textViewResourceId, Player[] objects) {
            init(context, textViewResourceId, 0, Arrays.asList(objects));
        }
        
        

        /**
         * Once filtering has made mOriginalValues, additions go into that unfiltered copy, and the
         * visible list picks them up only on the next filter run.
         */
        public void add(Player object) {
            if (mOriginalValues != null) {
                synchronized (mLock) {
                    mOriginalValues.add(object);
                    if (mNotifyOnChange) notifyDataSetChanged();
                }
            } else {
                mObjects.add(object);
                if (mNotifyOnChange) notifyDataSetChanged();
            }
        }
        
         public void addAll(Collection<? extends Player> collection) {
            if (mOriginalValues != null) {
                synchronized (mLock) {
                    mOriginalValues.addAll(collection);
                    if (mNotifyOnChange) notifyDataSetChanged();
                }
            } else {
                mObjects.addAll(collection);
                if (mNotifyOnChange) notifyDataSetChanged();
            }
        }
        
         public void addAll(Player ... items) {
            if (mOriginalValues != null) {
                synchronized (mLock) {
                    for (Player item : items) {
                        mOriginalValues.add(item);
                    }
                    if (mNotifyOnChange) notifyDataSetChanged();
                }
            } else {
                for (Player item : items) {
                    mObjects.add(item);
                }
                if (mNotifyOnChange) notifyDataSetChanged();
            }
        }

        public void insert(Player object, int index) {
            if (mOriginalValues != null) {
                synchronized (mLock) {
                    mOriginalValues.add(index, object);
                    if (mNotifyOnChange) notifyDataSetChanged();
                }
            } else {
                mObjects.add(index, object);
                if (mNotifyOnChange) notifyDataSetChanged();
            }
        }

        /**
         * Notifies after releasing the lock, unlike add and insert, which notify while holding it.
         */
        public void remove(Player object) {
            if (mOriginalValues != null) {
                synchronized (mLock) {
                    mOriginalValues.remove(object);
                }
            } else {
                mObjects.remove(object);
            }
            if (mNotifyOnChange) notifyDataSetChanged();
        }

        public void clear() {
            if (mOriginalValues != null) {
                synchronized (mLock) {
                    mOriginalValues.clear();
                }
            } else {
                mObjects.clear();
            }
            if (mNotifyOnChange) notifyDataSetChanged();
        }

        /**
         * Sorts only the visible mObjects, not the unfiltered copy, so a later filter run restores
         * the unsorted order.
         */
        public void sort(Comparator<? super Player> comparator) {
            Collections.sort(mObjects, comparator);
            if (mNotifyOnChange) notifyDataSetChanged();
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            mNotifyOnChange = true;
        }

        public void setNotifyOnChange(boolean notifyOnChange) {
            mNotifyOnChange = notifyOnChange;
        }
        
        /**
         * Rows and drop-down views use the same layout until setDropDownViewResource changes the
         * drop-down one.
         */
        private void init(Context context, int resource, int textViewResourceId, List<Player> objects) {
            mContext = 			context;
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mDropDownResource = resource;
            mResource = resource;
            mObjects = objects;
            mFieldId = textViewResourceId;
        }
        
        public Context getContext() {
            return mContext;
        }

        public int getCount() {
            return mObjects.size();
        }

        public Player getItem(int position) {
            return mObjects.get(position);
        }

        public int getPosition(Player item) {
            return mObjects.indexOf(item);
        }

        /**
         * The id is just the row index, so it changes when the list is filtered or reordered.
         */
        public long getItemId(int position) {
            return position;
        }
       
        /**
         * Picks the player for the row, reversed when descending, attaches a gesture detector to
         * the row's button image, then fills name, team, stats, star icon and check mark.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
        	
            View v = convertView;
            Player p = null;
 
            // descending order is shown by reading the list from the end
            if (descendingStatus[selectedPosition][sortSelected[selectedPosition]]){
                	if(mObjects != null){
                		int s = mObjects.size();
                		p = mObjects.get(s-1-position);
                	} else {
                		int s = _display.size();
                		p = _display.get(s-1-position);
                	}
            } else {
            	
            	// An out-of-range index is swallowed, leaving p null, and then the row's text
            	// views are not updated.
            	try {
            		if(mObjects != null){
        				p = mObjects.get(position);
        			} else {
        				p = _display.get(position);
        			}
        			
                }
            	catch(Exception e) {}
            }    
            
            // Each row gets its own detector bound to its player, so a touch on the button image
            // opens that player's details.
            GestureDetector gestureDetector = new GestureDetector(new MyGestureDetector(p));
            
    		View.OnTouchListener gestureListener = new View.OnTouchListener() {
                public boolean onTouch(android.view.View v, MotionEvent event) {
                 return gestureDetector.onTouchEvent(event);
                }
    		};  
    		
            // Recycled rows keep their views; a new one is inflated from player_cell only when
            // convertView is null.
            if (v == null) {
            	LayoutInflater inflater = (LayoutInflater)PlayerListActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = inflater.inflate(R.layout.player_cell, null);
            }
            ImageView PlayBtn = (ImageView) v.findViewById(R.id.cell_btn);
            PlayBtn.setClickable(false);
            
            PlayBtn.setOnTouchListener(gestureListener);
            
            if (p != null) {
                	TextView 	name 		= (TextView) v.findViewById(R.id.name); 
                	TextView 	team 		= (TextView) v.findViewById(R.id.team);
                	TextView 	stats		= (TextView) v.findViewById(R.id.stats);
                	ImageView 	check 		= (ImageView) v.findViewById(R.id.check);
                	ImageView   captainIcon = (ImageView) v.findViewById(R.id.PlayerisStar);
                	
                	String IsStar = p.info.getValue("isStar");
                	// The star icon is visible only when "isStar" is exactly "true"; a missing
                	// value hides it.
                	if(IsStar != null) {
                  		if (IsStar.equals("true")) {
                  			captainIcon.setVisibility(View.VISIBLE);
                  		} else {
                  			captainIcon.setVisibility(View.INVISIBLE);
                  		}
                	} else {
                		captainIcon.setVisibility(View.INVISIBLE);
                	}
                	
                	String pName = p.info.getValue("name");
                	// Names over 8 characters are cut to their first 7, so "ABCDEFGHIJ" becomes
                	// "ABCDEFG".
                	if (pName.length() > 8) {
                		pName = pName.substring(0, 7);
                	}
                	name.setText(pName);
                	team.setText(p.info.getValue("teamShortName"));
                	// Shows average points and games played as "averagePoint/gamesPlayed", such as
                	// "4.5/12".
                	stats.setText(p.info.getValue("averagePoint") + "/" + p.info.getValue("gamesPlayed"));
                	check.setImageBitmap(check_off);
                	Player _check;
                	_check = new Player();

                 	// Linear search by id through the team; the check mark turns on at the first
                 	// match, otherwise check_off set above stays.
                 	if (_target != null) {
	                 	for (int i=0; i<_target.size(); i++) {
	    	    			_check = _target.get(i);
	    	    			if (_check.info.getValue("id").equals(p.info.getValue("id"))) {
	    	    				check.setImageBitmap(check_on);
	    	    				break;
	    	    			}
	    	    		}
                 	}
            } 
            return v;
        }

        /**
         * Used only for drop-down views: shows the item's toString in the TextView given by
         * mFieldId, or in the root view when mFieldId is 0, and throws IllegalStateException if
         * that view is not a TextView.
         */
        private View createViewFromResource(int position, View convertView, ViewGroup parent, int resource) {
            View view;
            TextView text;

            if (convertView == null) {
                view = mInflater.inflate(resource, parent, false);
            } else {
                view = convertView;
            }

            try {
                if (mFieldId == 0) {
                    text = (TextView) view;
                } else {
                    text = (TextView) view.findViewById(mFieldId);
                }
            } catch (ClassCastException e) {
                Log.e("ArrayAdapter", "You must supply a resource ID for a TextView");
                throw new IllegalStateException(
                        "ArrayAdapter requires the resource ID to be a TextView", e);
            }

            Player item = getItem(position);
            if (item instanceof CharSequence) {
                text.setText((CharSequence)item);
            } else {
                text.setText(item.toString());
            }

            return view;
        }

        public void setDropDownViewResource(int resource) {
            this.mDropDownResource = resource;
        }

        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return createViewFromResource(position, convertView, parent, mDropDownResource);
        }

        /**
         * Created once and reused for every later filter call on this adapter.
         */
        public Filter getFilter() {
            if (mFilter == null) {
                mFilter = new ArrayFilter();
            }
            return mFilter;
        }
        
        /**
         * <p>An array filter constrains the content of the array adapter with
         * a text. Each item whose text does not contain the supplied text
         * is removed from the list.</p>
         */
        private class ArrayFilter extends Filter {
            @Override
            protected FilterResults performFiltering(CharSequence prefix) {
                FilterResults results = new FilterResults();

                if (mOriginalValues == null) {
                    synchronized (mLock) {
                        mOriginalValues = new ArrayList<Player>(mObjects);
                    }
                }

                // Empty search text returns a fresh copy of the full list, which undoes any
                // earlier filtering.
                if (prefix == null || prefix.length() == 0) {
                    synchronized (mLock) {
                        ArrayList<Player> list = new ArrayList<Player>(mOriginalValues);
                        results.values = list;
                        results.count = list.size();
                    }
                } else {
                    // A case-insensitive substring match on Player.toString, so "ab" keeps a
                    // player whose text contains "xAbY".
                    String prefixString = prefix.toString().toLowerCase();

                    final ArrayList<Player> values = mOriginalValues;
                    final int count = values.size();

                    final ArrayList<Player> newValues = new ArrayList<Player>(count);
                    
                    for (int i = 0; i < count; i++) {
                        final Player value = values.get(i);
                        final String valueText = value.toString().toLowerCase();

                        // Match against the whole value
                        if (valueText.contains(prefixString)) {
                            newValues.add(value);
                        } 
                    }

                    results.values = newValues;
                    results.count = newValues.size();
                }

                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                //noinspection unchecked
                mObjects = (List<Player>) results.values;
                if (results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        }
	}
	
    /**
     * Resets all three sort buttons to their default background, then gives btn the pressed image
     * for the current sort, the "_d" image when ascending and the "_u" image when descending.
     */
    private void setSortImage(ImageButton btn) {
    	int position = selectedPosition;
		int sort = sortSelected[position];
		
    	int currentImageId = 0;
    	
    	sort_by_name.setBackgroundResource(R.drawable.sort0_default);
		sort_by_team.setBackgroundResource(R.drawable.sort1_default);
		sort_by_avg.setBackgroundResource(R.drawable.sort2_default);

		if (sort == kName) {
			
			if (!descendingStatus[position][kName]) {
				currentImageId = R.drawable.sort0_pressed_d;
			} else {
				currentImageId = R.drawable.sort0_pressed_u;
			}
		} else if (sort == kTeam) {
			
			if (!descendingStatus[position][kTeam]) {
				currentImageId = R.drawable.sort1_pressed_d;
			} else {
				currentImageId = R.drawable.sort1_pressed_u;
			}
		} else if (sort == kPoints) {
			
			if (!descendingStatus[position][kPoints]) {
				currentImageId = R.drawable.sort2_pressed_d;
			} else {
				currentImageId = R.drawable.sort2_pressed_u;
			}
        }
		     	
    	// If sortSelected held a value outside 0 to 2, currentImageId would stay 0 here.
    	btn.setBackgroundResource(currentImageId);
    }
    
    /**
     * Maps the clicked row to a player, checks whether the team already has it by id, and starts
     * togglePlayer on a worker to remove or add it.
     */
    @Override
    public void onListItemClick(ListView parent, View v, int position, long id) {    	
    	Player p;
    	 // Mirrors getView: with 20 rows shown in descending order, a click on row 0 picks item
    	 // 19.
    	 if (descendingStatus[selectedPosition][sortSelected[selectedPosition]]){
         	int	s = current_adapter.getCount();
         	p = current_adapter.getItem(s-1 - position);
     	} else { 
     		p = current_adapter.getItem(position);
     	}
    	
    	Player _check 	= null;
    	boolean found 	= false; 
    	    	
    	for (int i=0; i<_target.size(); i++) {
			_check = _target.get(i);

			if (_check.info.getValue("id").equals(p.info.getValue("id"))) {
				found = true;
				break;
			}
		}
    	
    	// These fields pass the choice to togglePlayer on the worker thread. A second click before it
    	// finishes overwrites them.
    	_selectedPlayer = p;
    	_isFound = found;
    	
    	// The dialog stays up until returnTeam hides it once the server call ends.
    	m_ProgressDialog.show();
    	teamThread = new Thread(syncTeam);
    	teamThread.start();
    }
    
    /**
     * Runs on teamThread. Each server call returns a list whose first element is the updated team,
     * or null on failure, in which case the application's last error text is kept for returnTeam
     * to show.
     */
    private void togglePlayer() {
    	exceptionValue = null;
    	ArrayList<Object> tmp;
    	if (_isFound) {
    		tmp = ds.deletePlayer(_targetTeam.info.getValue("id"), _selectedPlayer.info.getValue("id"));
    		if (tmp  != null) {
    			_targetTeam = (FantasyTeam) tmp.get(0);
    			app.setTeam(_targetTeam);
    		} else {
    			exceptionValue = app.getExceptionValue();
    		}
    	} else {
    		tmp = ds.addPlayer(_targetTeam.info.getValue("id"), _selectedPlayer.info.getValue("id"));
    		if (tmp  != null) {
    			_targetTeam = (FantasyTeam) tmp.get(0);
    			app.setTeam(_targetTeam);
    		} else {
    			exceptionValue = app.getExceptionValue();
    		}
    	}
    
    	// Runs on success and failure alike; after a failure _targetTeam is unchanged, so _target
    	// is set again to the same players.
    	setTargetTeam(_targetTeam);
    	
		runOnUiThread(returnTeam);
	}
    
    /**
     * Writes the "ApplicationOn" flag to the "LoginPref" preferences: true from onCreate and
     * onResume, false from onPause.
     */
    private void handleOnOff(boolean OnOff){
		SharedPreferences.Editor prefEditor = settings.edit();
		
		prefEditor.putBoolean("ApplicationOn", OnOff);	
		prefEditor.commit(); 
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
    	_formationSpinner.requestFocus();
    }
   
    /**
     * Shows the message in a dialog with a single Ok button that only closes it.
     */
    private void showAlert(String str) {
		AlertDialog.Builder alert = new AlertDialog.Builder(PlayerListActivity.this);
	        alert.setTitle("Footbo");
	        alert.setMessage(str);
	        alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
	      public void onClick(DialogInterface dialog, int whichButton) {
	      }
	        });
	        alert.show();
    }
    
    /**
     * Each text change filters the current adapter; that filter works on the adapter in use when
     * the text changes, so each position and sort keeps its own filter state.
     */
    private TextWatcher filterTextWatcher = new TextWatcher() {
	    public void beforeTextChanged(CharSequence s, int start, int count, int after){}
	    public void onTextChanged(CharSequence s, int start, int before, int count){
	       current_adapter.getFilter().filter(s);
	    }
	    public void afterTextChanged(Editable s){
	    }
	    
	};

	@Override
	public void onBackPressed() {
		// Set before super.onBackPressed, which finishes the activity and returns this result code
		// to the caller.
		setResult(ADD_PLAYER, new Intent());
    	super.onBackPressed();
	}
	
	/**
	 * Gesture listener bound to one row's player, so a touch on that row's button image opens that
	 * player's details.
	 */
	public class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
    	
		Player player;
    	
    	public MyGestureDetector (Player p) {
    		player = p;
    	}
    	
    	@Override
        public boolean onDown(MotionEvent e)  {
    		  // Opens the detail screen on the first touch-down, so no tap or release is needed.
    		  touchPlayerDisclosure(player);
    		  
            return super.onSingleTapUp(e);
        }
    }
	

	/**
	 * The intent carries no extras; the player and the display-only flag are set on the
	 * application object before PlayerViewActivity starts with request code 0.
	 */
	public void touchPlayerDisclosure(Player player) {
		app.setPlayer(player);
		app.setDisplayOnly(true);
    	Intent intent = new Intent(this, PlayerViewActivity.class);
    	startActivityForResult(intent, 0);
    }
}
