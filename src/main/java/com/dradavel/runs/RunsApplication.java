/*
 * Holds the state the app's screens share for the life of the process. This covers the tab host,
 * the DataSync instance, the chosen competition, round, team, game and player, and the lists that
 * MainActivity's background thread fills. It also maps team logo file names to bundled drawables,
 * building that map lazily on first use. It keeps the open competition together with its start
 * date parsed as a UTC instant. The setters store references without copying, so callers share the
 * same list and table objects.
 */
package com.dradavel.runs;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.TabHost;

import com.dradavel.runs.entities.Competition;
import com.dradavel.runs.entities.FantasyTeam;
import com.dradavel.runs.entities.Game;
import com.dradavel.runs.entities.OpenCompetition;
import com.dradavel.runs.entities.Player;
import com.dradavel.runs.entities.Round;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.TimeZone;

public class RunsApplication extends Application {

	private TabHost tabHost;
	
	public TabHost getTabHost() {
		return tabHost;
	}
	public void setTabHost(TabHost tabHost) {
		this.tabHost = tabHost;
	}
	private String competitionId;

	public String getCompetitionId() {
		return competitionId;
	}
	public void setCompetitionId(String competitionId) {
		this.competitionId = competitionId;
	}
	private DataSync ds;

	
	private String exceptionValue;
	
	public String getExceptionValue() {
		return exceptionValue;
	}
	public void setExceptionValue(String exceptionValue) {
		this.exceptionValue = exceptionValue;
	}
	private boolean isForceDisplay;
	
	public boolean isForceDisplay() {
		return isForceDisplay;
	}
	public void setForceDisplay(boolean isForceDisplay) {
		this.isForceDisplay = isForceDisplay;
	}
	private boolean isDisplayOnly;
	
	public boolean isDisplayOnly() {
		return isDisplayOnly;
	}
	
	public void setDisplayOnly(boolean isDisplayOnly) {
		this.isDisplayOnly = isDisplayOnly;
	}
	private String message;
	
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	private boolean isStandingSelected;
	
	private Round round;
	
	
	
	public boolean isStandingSelected() {
		return isStandingSelected;
	}
	public void setStandingSelected(boolean isStandingSelected) {
		this.isStandingSelected = isStandingSelected;
	}

	public Round getRound() {
		return round;
	}

	public void setRound(Round round) {
		this.round = round;
	}

	private User user;

	public User getSignedInUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	private String position;

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	/**
	 * teams and buyins are set by MainActivity's background thread, so they stay null until that
	 * load finishes; the others stay null until set.
	 */
	private ArrayList<Object> teams;
	private ArrayList<Object> current;
	private ArrayList<Object> history;
	private ArrayList<Object> buyins;

	public ArrayList<Object> getTeams() {
		return teams;
	}

	public void setTeams(ArrayList<Object> teams) {
		this.teams = teams;
	}

	public ArrayList<Object> getCurrent() {
		return current;
	}

	public void setCurrent(ArrayList<Object> current) {
		this.current = current;
	}

	public ArrayList<Object> getHistory() {
		return history;
	}

	public void setHistory(ArrayList<Object> history) {
		this.history = history;
	}
	private Competition competition;
	
	public Competition getCompetition() {
		return competition;
	}

	public void setCompetition(Competition competition) {
		this.competition = competition;
	}

	private FantasyTeam team;
	
	public FantasyTeam getTeam() {
		return team;
	}

	public void setTeam(FantasyTeam team) {
		this.team = team;
	}

	private Game game;

	public Game getGame() {
		return game;
	}

	public void setGame(Game game) {
		this.game = game;
	}

	private Player player;
	
	public Player getPlayer() {
		return player;
	}

	public void setPlayer(Player player) {
		this.player = player;
	}

	private ArrayList<Object> games;

	public ArrayList<Object> getGames() {
		return games;
	}

	public void setGames(ArrayList<Object> games) {
		this.games = games;
	}

	private Player[] players;

	public Player[] getPlayers() {
		return players;
	}

	public void setPlayers(Player[] players) {
		this.players = players;
	}

	public DataSync getDs() {
		return ds;
	}

	public void setDs(DataSync ds) {
		this.ds = ds;
	}
	/**
	 * Maps logo file names to drawable ids; it is null until setImages first runs.
	 */
	private Hashtable<String, Integer> hashtable;
	
	/**
	 * Builds the logo map if needed, then reports whether the name is one of its 30 keys. Names
	 * must match exactly, so any difference in case or path gives false.
	 */
	public boolean hashContainsKey(String data)
	{
		boolean isContains=false;
		setImages();
		if(hashtable.containsKey(data))
			isContains=true;
		return isContains;		
	}
	
	
	/**
	 * Delegates to getImage, including its fallback image.
	 */
	public Bitmap loadImage(String image)
	{
		return getImage(image);
	}
	
    /**
     * Fills the map only while it is null, so the repeated calls from hashContainsKey and getImage
     * cost only a null check after the first.
     */
    public void setImages()
    {
    	if(hashtable==null)
    	{
    	hashtable=new Hashtable<String, Integer>();
    	hashtable.put("hlm-ari.png", R.drawable.hlm_ari);
    	hashtable.put("hlm-atl.png", R.drawable.hlm_atl);
    	hashtable.put("hlm-bal.png", R.drawable.hlm_bal);
    	hashtable.put("hlm-bos.png", R.drawable.hlm_bos);
    	hashtable.put("hlm-chc.png", R.drawable.hlm_chc);
    	hashtable.put("hlm-cin.png", R.drawable.hlm_cin);
    	hashtable.put("hlm-cle.png", R.drawable.hlm_cle);
    	hashtable.put("hlm-col.png", R.drawable.hlm_col);
    	hashtable.put("hlm-cws.png", R.drawable.hlm_cws);
    	hashtable.put("hlm-det.png", R.drawable.hlm_det);
    	hashtable.put("hlm-fla.png", R.drawable.hlm_fla);
    	hashtable.put("hlm-hou.png", R.drawable.hlm_hou);
    	hashtable.put("hlm-kc.png", R.drawable.hlm_kc);
    	hashtable.put("hlm-laa.png", R.drawable.hlm_laa);
    	hashtable.put("hlm-lad.png", R.drawable.hlm_lad);
    	hashtable.put("hlm-mil.png", R.drawable.hlm_mil);
    	hashtable.put("hlm-min.png", R.drawable.hlm_min);
    	hashtable.put("hlm-nym.png", R.drawable.hlm_nym);
    	hashtable.put("hlm-nyy.png", R.drawable.hlm_nyy);
    	hashtable.put("hlm-oak.png", R.drawable.hlm_oak);
    	hashtable.put("hlm-phi.png", R.drawable.hlm_phi);
    	hashtable.put("hlm-pit.png", R.drawable.hlm_pit);
    	hashtable.put("hlm-sd.png", R.drawable.hlm_sd);
    	hashtable.put("hlm-sea.png", R.drawable.hlm_sea);
    	hashtable.put("hlm-sf.png", R.drawable.hlm_sf);
    	hashtable.put("hlm-stl.png", R.drawable.hlm_stl);
    	hashtable.put("hlm-tb.png", R.drawable.hlm_tb);
    	hashtable.put("hlm-tex.png", R.drawable.hlm_tex);
    	hashtable.put("hlm-tor.png", R.drawable.hlm_tor);
    	hashtable.put("hlm-was.png", R.drawable.hlm_was);
   	    	
    	}
    	
    }	
    
	/**
	 * Looks the name up and decodes that drawable; any exception falls back to the player_add
	 * drawable. For a name not in the map, get returns null, and unboxing it into id throws a
	 * NullPointerException, which is caught. So "hlm-bos.png" decodes hlm_bos, while "xyz.png"
	 * decodes player_add.
	 */
	public Bitmap getImage(String image)
	{
		Bitmap bmp;
		try
		{

			setImages();
			int id=hashtable.get(image);
			bmp=BitmapFactory.decodeResource(this.getResources(), id);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			bmp=BitmapFactory.decodeResource(this.getResources(), R.drawable.player_add);			
		}			
		return bmp;
	}    
	
	
	
    /**
     * Volatile because MainActivity's background thread writes it while UI code reads it.
     */
    private volatile OpenCompetition _openComp;
    
	/**
	 * The competition is stored after its start date is parsed, so a thread that sees it sees the
	 * date too; even a null argument is kept.
	 */
	public void set_openComp(OpenCompetition _openComp) {
		try{ 
		    // A new formatter is made on each call because SimpleDateFormat keeps mutable state.
		    // parse reads only as far as the pattern goes, so any text after the seconds, such as
		    // fractions or a zone, is ignored.
		    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss"); 
		    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		    this.setParsedDate(sdf.parse(_openComp.getStartDate()));
		}
		catch(Exception ex){
			// Reached for a null competition or an unparsable start date; the current time is used
			// as the start instead.
			this.setParsedDate(new Date(System.currentTimeMillis()));
		}
		this._openComp = _openComp;
	}
	public OpenCompetition get_openComp() {
		return _openComp;
	}
	
    /**
     * MainActivity.onCreate resets this to false each time it runs.
     */
    private boolean joined;
    
    public void setBuyins(ArrayList<Object> buyins)
    {
    	this.buyins=buyins;
    }
    
    public ArrayList<Object> getBuyins()
    {
    	return this.buyins;
    }
    
    public void setJoined(boolean joined)
    {
    	this.joined=joined;
    }
    
    public boolean isJoined()
    {
    	return this.joined;
    }

    /**
     * Written by set_openComp before the competition itself is stored, or directly through
     * setParsedDate.
     */
    private Date parsedDate;

    
    public void setParsedDate(Date parsedDate) {
		this.parsedDate = parsedDate;
	}
    
    public Date getParsedDate() {
		return parsedDate;
	}
    
    /**
     * Players of the open competition keyed k00 to k60 by position, as built by
     * MainActivity.loadAllPlayers. Keys for empty positions are absent, and the table is null
     * until that load ends.
     */
    private Hashtable<String, ArrayList<Player>> allPlayers;
    
    public void setAllPlayers(Hashtable<String, ArrayList<Player>> allPlayers)
    {
    	this.allPlayers=allPlayers;
    }
    
    public Hashtable<String, ArrayList<Player>> getAllPlayers()
    {
    	return this.allPlayers;
    }
}
