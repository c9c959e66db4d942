/*
 * Builds entity objects from SAX events: startElement creates an object for each known element and
 * fills it from the attributes, and endElement attaches or collects it when the element closes.
 * Only ResponseMessage, ConversationItem, FantasyTeam and Game reach the result list; Player and
 * Team attach to the FantasyTeam currently open, and HomeTeam and AwayTeam to the current Game.
 * Each kind lives in one field, so children must sit inside their parent and an element must not
 * nest inside another of its own kind. The list is created in startDocument, so parsedArray is
 * null before the first parse.
 */
package com.dradavel.runs.parser;

import com.dradavel.runs.entities.ConversationItem;
import com.dradavel.runs.entities.FantasyTeam;
import com.dradavel.runs.entities.Game;
import com.dradavel.runs.entities.Player;
import com.dradavel.runs.entities.PlayerStats;
import com.dradavel.runs.entities.ResponseMessage;
import com.dradavel.runs.entities.Team;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler whose result list collects ResponseMessage, ConversationItem, FantasyTeam and Game
 * objects in the order their elements close.
 */
public class FantasyTeamListParser extends DefaultHandler 
{

	/**
	 * Null until the first startDocument and replaced by each later parse, so a list returned
	 * earlier is not changed by the next document.
	 */
	private ArrayList<Object> _dataItemsArray;
	private Game game;
	private Team gameTeam;
	private Player player;
	private ConversationItem conversationItem; 
	private FantasyTeam team;
	private ResponseMessage responseMessage;
	/**
	 * Reset at every start tag and appended to by characters.
	 */
	private String textBetween;
	/**
	 * Shared by PlayerStats and TeamStats, since each entry is added to its owner as soon as its
	 * element opens.
	 */
	private PlayerStats PStats;
	/**
	 * The club being read inside a FantasyTeam, kept apart from gameTeam, which is used under a
	 * Game.
	 */
	private Team club;
	public ArrayList<Object> parsedArray()
	{
		return _dataItemsArray;
	}

	public void startElement(String uri,String localName,String name, Attributes attributes ) throws SAXException
	{
		
		// Matching is on localName, so the parser needs a namespace-aware SAX factory; without
		// one, localName can be empty and no element matches.
		if (localName.equals("ConversationItem"))
		{
			conversationItem = new ConversationItem();
			conversationItem.userName  = attributes.getValue("userName");
			conversationItem.text      = attributes.getValue("text");
			conversationItem.datePosted= attributes.getValue("datePosted");
		}
		else if (localName.equals("ResponseMessage"))
		{
			responseMessage = new ResponseMessage();
			responseMessage.CompetitionID  = attributes.getValue("CompetitionID");
			responseMessage.Message      = attributes.getValue("Message");

		}
		else if (localName.equals("FantasyTeam"))
		{
			team = new FantasyTeam();
			// Both lists start empty so that closing Player and Team elements can append to them.
			team.setInfo(giveMeAtt(attributes));
			team.players = new  ArrayList<Player>();
			team.teams = new ArrayList<Team>();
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
			// Must be nested in a Player, since it attaches to the last one opened.
			player.PlayerStats.add(PStats);
		}
		
		
		
		else if (localName.equals("Team"))
		{
			club = new Team();
			club.setInfo(giveMeAtt(attributes));
			club.events = new ArrayList<>();
			// TeamStats must be nested in a Team, since it attaches to the last club opened.
			club.TeamStats = new ArrayList<PlayerStats>();
		}
		else if (localName.equals("TeamStats"))
		{
			PStats = new PlayerStats();
			PStats.setAvgValue(attributes.getValue("AvgValue"));
			PStats.setStatsName(attributes.getValue("StatsName"));
			PStats.setTotalValue(attributes.getValue("TotalValue"));
			club.TeamStats.add(PStats);
		}
		
		
		
		
		else if (localName.equals("Game"))
		{
			game = new Game();
			game.id = attributes.getValue("id");
			game.status = attributes.getValue("status");
			game.minute = attributes.getValue("minute");
			game.statusName = attributes.getValue("statusName");
			game.startDate = attributes.getValue("startDate");
			// Placeholders keep both teams non-null when a Game has no HomeTeam or AwayTeam child.
			game.homeTeam = new Team();
			game.awayTeam = new Team();
		}
		else if (localName.equals("HomeTeam"))
		{
			// HomeTeam and AwayTeam share gameTeam. Each is copied into the game on its own close,
			// so they must not overlap.
			gameTeam = new Team();
			gameTeam.setInfo(giveMeAtt(attributes));
		}
		else if (localName.equals("AwayTeam"))
		{
			gameTeam = new Team();
			gameTeam.setInfo(giveMeAtt(attributes));
		}

		// Runs for unknown elements too, so any start tag clears the text gathered so far.
		textBetween = "";
	}

	public void endElement(String uri, String localName, String name )throws SAXException
	{
		if(localName.equals("ResponseMessage"))
		{
			// Added when it closes, after its attributes were read at the opening tag.
			_dataItemsArray.add(responseMessage);
		}
		else if (localName.equals("Player"))
		{
			// A Player is only kept through its enclosing FantasyTeam.
			team.players.add(player);
		} 
		else if (localName.equals("ConversationItem"))
		{
			_dataItemsArray.add(conversationItem);
		}
		else if(localName.equals("FantasyTeam"))
		{	
			// Added on close, so its players are already attached.
			_dataItemsArray.add(team);
		}
		else if(localName.equals("Team"))
		{
			// A club is only kept through its enclosing FantasyTeam.
			team.teams.add(club);
		}
		else if(localName.equals("Game"))
		{
			// Added on close, so HomeTeam and AwayTeam have already replaced the placeholder
			// teams.
			_dataItemsArray.add(game);
		}
		else if(localName.equals("HomeTeam"))
		{
			// Replaces the placeholder set when the Game opened. It goes to the most recent Game.
			game.homeTeam = gameTeam;
		}
		else if(localName.equals("AwayTeam"))
		{
			// Like the home side; a Game with only a HomeTeam keeps a placeholder Team as its away
			// side.
			game.awayTeam = gameTeam;
		}
	}


	public void characters(char[] ch, int start, int length) 
	{
		// Appends, since one text node may arrive in several chunks.
		textBetween += new String (ch,start,length);
	}

	public void endDocument() throws SAXException
	{
		super.endDocument();
	}

	public void startDocument () throws SAXException
	{
		// New list per document, so results of an earlier parse are not mixed in.
		_dataItemsArray  = new ArrayList<Object>();
		super.startDocument();         
	}
	
	// Copies the SAX attributes into a name/value map
	private java.util.jar.Attributes giveMeAtt(org.xml.sax.Attributes attributes2)
	{
		// Keys are the attributes' local names, so a prefixed attribute is stored without its
		// prefix. Jar attribute names compare without regard to case, so id="704" is also found by
		// getValue("ID"), and two names that differ only in case keep just the later value.
		java.util.jar.Attributes tempor = new java.util.jar.Attributes();
		for(int i= 0 ; i<attributes2.getLength();i++)
		{
			// Names must be valid jar attribute names (letters, digits, '-', '_', up to 70 chars),
			// or putValue throws.
			tempor.putValue(attributes2.getLocalName(i), attributes2.getValue(i));
		}
		return tempor;
	}			
}
