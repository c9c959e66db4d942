/*
 * Turns an XML feed of fantasy-football competitions into entity objects as a SAX handler.
 * startDocument creates the result list, and startElement builds one object per recognised
 * element, keeping it in a field as the currently open item. endElement attaches finished items to
 * their parents: players to the open snapshot, events to the open Team or Player, and snapshots to
 * the competition or the top-level list. Because of this, the XML must nest elements in the
 * expected order. Callers read the result through parsedArray once parsing has finished.
 */
package com.dradavel.runs.parser;

import com.dradavel.runs.entities.Competition;
import com.dradavel.runs.entities.FantasyEvent;
import com.dradavel.runs.entities.FantasyTeamSnapshot;
import com.dradavel.runs.entities.Player;
import com.dradavel.runs.entities.PlayerStats;
import com.dradavel.runs.entities.Team;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class CompetitionParser extends DefaultHandler 
{

	/**
	 * Top-level results, a mix of Competition and FantasyTeamSnapshot objects; it is null until
	 * startDocument runs.
	 */
	private ArrayList<Object> _dataItemsArray;
	private Competition competition;
	private FantasyTeamSnapshot teamSnapshot;
	private ArrayList<Object> events; 
	private String textBetween;
	private Player player;
	private PlayerStats PStats;
	private FantasyEvent fantasyEvent;
	private Team club;
	/**
	 * Returns the live list rather than a copy, and it is null if no document has been parsed yet.
	 */
	public ArrayList<Object> parsedArray()
	{
		return _dataItemsArray;
	}
	/**
	 * Dispatches on the local name, so the parser must be namespace-aware for localName to be
	 * filled in.
	 */
	public void startElement(String uri,String localName,String name, Attributes attributes ) throws SAXException
	{

		if (localName.equals("CompetitionInstance"))
		{
			competition = new Competition();
			competition.setID(attributes.getValue("id"));
			competition.setLeague(attributes.getValue("league"));
			competition.setLevel(attributes.getValue("level"));
			competition.setRoundsText(attributes.getValue("roundsText"));
			competition.setTotalTeams(attributes.getValue("totalTeams"));
			competition.setJoinedTeams(attributes.getValue("joinedTeams"));
			competition.setFirstPlacePrize(attributes.getValue("firstPlacePrize"));
			competition.setSecondPlacePrize(attributes.getValue("secondPlacePrize"));
			competition.setThirdPlacePrize(attributes.getValue("thirdPlacePrize"));
			competition.setStatusID(attributes.getValue("statusID"));
			competition.setStatusText(attributes.getValue("statusText"));
			competition.setInnerStatusText(attributes.getValue("innerStatusText"));
			competition.setConversationID(attributes.getValue("conversationID"));
			competition.setCompetitionStartDate(attributes.getValue("competitionStartDate"));
			competition.setCurrentRoundId(attributes.getValue("currentRoundId"));
			competition.setTitleLine1(attributes.getValue("titleLine1"));
			competition.setTitleLine2(attributes.getValue("titleLine2"));
			// isLive and shouldShowPlayers must be present, because getValue returns null for a
			// missing attribute and calling equals on it throws.
			competition.setLive(attributes.getValue("isLive").equals("true")?true:false);
			competition.setShouldShowPlayers(attributes.getValue("shouldShowPlayers").equals("true")?true:false);
			// Empty lists are created here so that endElement can add snapshots without a null
			// check.
			competition.setTeams(new ArrayList<>());
			competition.setRounds(new ArrayList<>());
		}
		else if (localName.equals("FantasyTeamSnapshot"))
		{
			teamSnapshot = new FantasyTeamSnapshot();
			teamSnapshot.id                   = attributes.getValue("id");
			teamSnapshot.fantasyTeamId        = attributes.getValue("fantasyTeamId");
			teamSnapshot.position             = attributes.getValue("position");
			teamSnapshot.points               = attributes.getValue("points");
			teamSnapshot.userName             = attributes.getValue("userName");
			teamSnapshot.formation            = attributes.getValue("formation");
			teamSnapshot.teamName             = attributes.getValue("teamName");
			// receiveAward is required in the same way as isLive: an absent attribute throws
			// instead of reading as false.
			teamSnapshot.receiveAward         = attributes.getValue("receiveAward").equals("true")?true:false;
			teamSnapshot.players 			  = new ArrayList<Player>();
		}
		else if (localName.equals("Team"))
		{
			club = new Team();
			// A Team keeps all its attributes in a generic map rather than in typed fields, so any
			// attribute the feed adds is kept without code changes.
			club.setInfo(giveMeAtt(attributes));
			club.events = new ArrayList<>();
			club.TeamStats = new ArrayList<PlayerStats>();

		}
		else if (localName.equals("Player"))
		{
			player = new Player();
			player.setInfo(giveMeAtt(attributes));
			player.events = new ArrayList<>();
			player.PlayerStats = new ArrayList<>();
		}
		
		else if (localName.equals("PlayerStats"))
		{
			PStats = new PlayerStats();
			PStats.setAvgValue(attributes.getValue("AvgValue"));
			PStats.setStatsName(attributes.getValue("StatsName"));
			PStats.setTotalValue(attributes.getValue("TotalValue"));
			// Requires an enclosing Player to have been opened, because the stats go into that
			// player's list.
			player.PlayerStats.add(PStats);
		}
		else if (localName.equals("TeamStats"))
		{
			PStats = new PlayerStats();
			PStats.setAvgValue(attributes.getValue("AvgValue"));
			PStats.setStatsName(attributes.getValue("StatsName"));
			PStats.setTotalValue(attributes.getValue("TotalValue"));
			// Requires an enclosing Team, because club must be non-null here.
			club.TeamStats.add(PStats);
		}
		else if (localName.equals("FantasyEvent"))
		{
			fantasyEvent = new FantasyEvent();
			fantasyEvent.type         = attributes.getValue("type");
			fantasyEvent.minute       = attributes.getValue("minute");
			fantasyEvent.points       = attributes.getValue("points");
			fantasyEvent.playerId     = attributes.getValue("playerId");
			fantasyEvent.playerURL    = attributes.getValue("playerURL");
			fantasyEvent.teamName     = attributes.getValue("teamName");
			fantasyEvent.displayName  = attributes.getValue("displayName");
			fantasyEvent.eventValue   = attributes.getValue("eventValue");

		}
		else if (localName.equals("FantasyEvents"))
		{
			// club is set only while a Team is open, so the list goes to that Team, else to
			// the current Player.
			if(club!=null)
				club.events =  new ArrayList<>();
			else
				player.events = new ArrayList<>();
			
		}

		textBetween = "";
	}

	public void endElement(String uri, String localName, String name )throws SAXException
	{
		if (localName.equals("Player"))
		{
			// The player is added on close, after its stats and events have been collected, so the
			// snapshot receives a complete object.
			teamSnapshot.players.add(player);  
		} 
		else if (localName.equals("CompetitionInstance"))
		{
			// The competition is published only on close, once its nested snapshots are attached.
			_dataItemsArray.add(competition);
		}
		else if(localName.equals("FantasyTeamSnapshot"))
		{
			// competition is never cleared, so after the first CompetitionInstance every later
			// snapshot joins the most recent competition rather than the top-level list.
			if(competition!=null)
				{competition.getTeams().add(teamSnapshot);}
			else
			{
				_dataItemsArray.add(teamSnapshot);
			}
		}
		else if(localName.equals("Team"))
		{
			// Clearing club sends FantasyEvent elements that follow a Team back to the current
			// Player.
			club = null;
		}
		else if(localName.equals("FantasyEvent"))
		{
			// A Team that is open takes precedence, so an event goes to the Team even if a Player
			// was opened earlier.
			if(club!=null)
				club.events.add(fantasyEvent);
			else
				player.events.add(fantasyEvent);
		}
	}


	public void characters(char[] ch, int start, int length) 
	{
		// SAX may deliver one text node across several calls, so the pieces are concatenated;
		// startElement resets the buffer.
		textBetween += new String (ch,start,length);
	}

	public void endDocument() throws SAXException
	{
		super.endDocument();
	}

	public void startDocument () throws SAXException
	{
		// The list is created fresh for each parse, so reusing the handler discards the previous
		// results.
		_dataItemsArray  = new ArrayList<Object>();
		super.startDocument();         
	}
	
	// Copies the SAX attributes into a name/value map
	private java.util.jar.Attributes giveMeAtt(org.xml.sax.Attributes attributes2)
	{
		java.util.jar.Attributes tempor = new java.util.jar.Attributes();
		for(int i= 0 ; i<attributes2.getLength();i++)
		{
			// Keys are local names, and a later duplicate overwrites an earlier one.
			// java.util.jar.Attributes only accepts names made of letters, digits, '-' and '_', so
			// other names throw IllegalArgumentException.
			tempor.putValue(attributes2.getLocalName(i), attributes2.getValue(i));
		}
		return tempor;
	}			
}
