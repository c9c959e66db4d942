/*
 * Builds FantasyTeam objects from SAX events, each with its players, clubs, stats and fantasy
 * events, and adds each team to a result list when its end tag arrives. startDocument creates that
 * list, and parsedArray reads it after parsing. Stats are attached at their start tags to the
 * player or club started last. Fantasy events gather in a list that the next Player end tag takes
 * over. Team and Player end tags add into the fantasyTeam opened last.
 */
package com.dradavel.runs.parser;

import com.dradavel.runs.entities.FantasyEvent;
import com.dradavel.runs.entities.FantasyTeam;
import com.dradavel.runs.entities.Player;
import com.dradavel.runs.entities.PlayerStats;
import com.dradavel.runs.entities.Team;

import java.util.ArrayList;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class FanTeamParser extends DefaultHandler {
    private String textBetween;
	/**
	 * The most recent FantasyEvents list; null until the first FantasyEvents start tag, and not
	 * reset between documents.
	 */
	private ArrayList<Object> events = null;
    private PlayerStats PStats;
	private FantasyTeam fantasyTeam;
	private FantasyEvent fantasyEvent;
	private Player player;
	private ArrayList<Object> _dataItemsArray;
	private Team club;
	
	public ArrayList<Object> parsedArray(){
		return _dataItemsArray;
	}

	public void startElement (String uri, String localName, String qName, org.xml.sax.Attributes atts) throws SAXException {
			if (localName.equals("FantasyTeam")) {
				fantasyTeam = new FantasyTeam();
				// Attributes arrive keyed by local name; see giveMeAtt.
				fantasyTeam.setInfo(giveMeAtt(atts));
	            fantasyTeam.players = new ArrayList<Player>();	
	            fantasyTeam.teams = new ArrayList<Team>();
			}
				else if (localName.equals("Team")){
					club = new Team();
					club.setInfo(giveMeAtt(atts));
					club.events = new ArrayList<Object>();
                    club.TeamStats = new ArrayList<PlayerStats>();
				}
				else if (localName.equals("Player")){
					player = new Player();
					player.setInfo(giveMeAtt(atts));
					player.events = new ArrayList<Object>();
                    player.PlayerStats = new ArrayList<>();
				}
                else if (localName.equals("PlayerStats")){
                    PStats = new PlayerStats();
                    PStats.setAvgValue(atts.getValue("AvgValue"));
                    PStats.setStatsName(atts.getValue("StatsName"));
                    PStats.setTotalValue(atts.getValue("TotalValue"));
                    // Added at the start tag, so a Player must have started earlier. player is not
                    // cleared at its end tag, so stats that follow it still go to that player.
                    player.PlayerStats.add(PStats);
                }
                else if (localName.equals("TeamStats")){
                    PStats = new PlayerStats();
                    PStats.setAvgValue(atts.getValue("AvgValue"));
                    PStats.setStatsName(atts.getValue("StatsName"));
                    PStats.setTotalValue(atts.getValue("TotalValue"));
                    // The same rule applies to the club started last, which must exist.
                    club.TeamStats.add(PStats);
                }
	        	else if (localName.equals("FantasyEvents")) {
	        		events = new ArrayList<Object>();
	        	}
	            else if (localName.equals("FantasyEvent")) {
	                fantasyEvent = new FantasyEvent();
	                fantasyEvent.type = atts.getValue("type");
	                fantasyEvent.minute = atts.getValue("minute");
	                fantasyEvent.points = atts.getValue("points");
	                fantasyEvent.playerId = atts.getValue("playerId");
	                fantasyEvent.playerURL = atts.getValue("playerURL");
	                fantasyEvent.teamName = atts.getValue("teamName");
	                fantasyEvent.displayName = atts.getValue("displayName");
	                fantasyEvent.eventValue = atts.getValue("eventValue");
	            }

	            textBetween = "";
			}
	
	public void endElement(String uri, String localName, String qName) throws SAXException {
			if (localName.equals("Player")){
				// Replaces the list made at the start tag with the latest FantasyEvents list. A
				// player with no FantasyEvents of its own gets the list of the player before it,
				// or null if no such element has appeared.
				player.events = events;
				fantasyTeam.players.add(player);
			}
			else if (localName.equals("Team"))
				fantasyTeam.teams.add(club);
			else if (localName.equals("FantasyTeam"))
				_dataItemsArray.add(fantasyTeam);
		    else if (localName.equals("FantasyEvent"))
		    	events.add(fantasyEvent);
	        }
	
	public void characters (char[] ch, int start, int length){
		textBetween += new String (ch, start, length);
			}
	
	public void endDocument() throws SAXException {
        super.endDocument();
	}
	
	public void startDocument() throws SAXException {

		_dataItemsArray = new ArrayList<Object>();
		super.startDocument();
	}
	
	// Copies the SAX attributes into a name/value map keyed by local name.
	private java.util.jar.Attributes giveMeAtt(org.xml.sax.Attributes attributes) {
		java.util.jar.Attributes tempor = new java.util.jar.Attributes();
		for (int i = 0; i < attributes.getLength(); i++) {
			// Keys are java.util.jar.Attributes.Name, which is case-insensitive and throws
			// IllegalArgumentException for characters other than letters, digits, '-' and '_'.
			// Local names drop any prefix. A parser that is not namespace-aware gives empty local
			// names, which Name also rejects.
			tempor.putValue(attributes.getLocalName(i), attributes.getValue(i));
		}
		return tempor;
	}

}
