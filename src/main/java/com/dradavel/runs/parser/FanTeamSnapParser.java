/*
 * Builds fantasy team snapshots and response messages from SAX events. Each FantasyTeamSnapshot is
 * built from its attributes, collects Player objects as their end tags arrive, and is added to the
 * result list when it closes; a ResponseMessage is added the same way. Player stats attach at
 * their start tag. Fantasy events go into the list of the latest FantasyEvents element, which the
 * next Player end tag takes. startDocument creates the result list, and parsedArray returns it
 * once parsing ends.
 */
package com.dradavel.runs.parser;

import com.dradavel.runs.entities.FantasyEvent;
import com.dradavel.runs.entities.FantasyTeamSnapshot;
import com.dradavel.runs.entities.Player;
import com.dradavel.runs.entities.PlayerStats;
import com.dradavel.runs.entities.ResponseMessage;
import com.dradavel.runs.entities.Team;

import java.util.ArrayList;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class FanTeamSnapParser extends DefaultHandler {
    private String textBetween;
	private ArrayList<Object> events = null;
    private PlayerStats PStats;
	private FantasyTeamSnapshot teamSnapshot;
	private FantasyEvent fantasyEvent;
	private Player player;
	private ArrayList<Object> _dataItemsArray;
	private Team club;
    private ResponseMessage responseMessage;

	public ArrayList<Object> parsedArray(){
		return _dataItemsArray;
	}

	public void startElement (String uri, String localName, String qName, org.xml.sax.Attributes atts) throws SAXException {

			if (localName.equals("FantasyTeamSnapshot")) {
                teamSnapshot = new FantasyTeamSnapshot();
        		teamSnapshot.id = atts.getValue("id");
        		teamSnapshot.fantasyTeamId = atts.getValue("fantasyTeamId");
        		teamSnapshot.position = atts.getValue("position");
        		teamSnapshot.points = atts.getValue("points");
        		teamSnapshot.userName = atts.getValue("userName");
        		teamSnapshot.formation = atts.getValue("formation");
        		teamSnapshot.teamName = atts.getValue("teamName");
        		// receiveAward must be present, or getValue returns null and equals throws. Only
        		// the exact text "true" gives true.
        		teamSnapshot.receiveAward = atts.getValue("receiveAward").equals("true") ? true : false;
        		teamSnapshot.players = new ArrayList<Player>();
	        }
			else if (localName.equals("Team")){
				club = new Team();
				club.setInfo(giveMeAtt(atts));
				club.events = new ArrayList<Object>();
                // The stats of this Team go into this list; the club object itself is held only in
                // this field.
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
                // If no Player has started yet, player is null and the resulting
                // NullPointerException is caught, so this stats entry is dropped and parsing goes
                // on.
                try  {
                    player.PlayerStats.add(PStats);

                }
                catch (Exception e){

                }
            }
            else if (localName.equals("TeamStats")){
                PStats = new PlayerStats();
                PStats.setAvgValue(atts.getValue("AvgValue"));
                PStats.setStatsName(atts.getValue("StatsName"));
                PStats.setTotalValue(atts.getValue("TotalValue"));
                // Needs a Team started earlier; otherwise club is null and this throws.
                club.TeamStats.add(PStats);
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
                // The amount attribute is stored in amountValue.
                fantasyEvent.amountValue = atts.getValue("amount");
            }
        	else if (localName.equals("FantasyEvents")) {
        		// events is replaced for each block but not reset by startDocument, so its value
        		// can carry over from an earlier document parsed by the same instance.
        		events = new ArrayList<Object>();
        	}
            else if (localName.equals("ResponseMessage")){
                responseMessage = new ResponseMessage();
                responseMessage.CompetitionID = atts.getValue("CompetitionID");
                responseMessage.Message = atts.getValue("Message");
            }
            textBetween = "";
		}
	
	public void endElement(String uri, String localName, String qName) throws SAXException {
			// Tested outside the chain below. The element names differ, so at most one branch runs
			// per end tag either way.
			if(localName.equals("ResponseMessage")){
                _dataItemsArray.add(responseMessage);
            }
            if (localName.equals("Player")){
				// Swaps in the latest FantasyEvents list. A player with none of its own gets the
				// earlier player's list, or null if no FantasyEvents element has been seen.
				player.events = events;
				// Needs an enclosing FantasyTeamSnapshot started earlier; otherwise teamSnapshot
				// is null or belongs to the previous snapshot.
				teamSnapshot.players.add(player);
			}
			else if (localName.equals("FantasyTeamSnapshot"))
				_dataItemsArray.add(teamSnapshot);
		    else if (localName.equals("FantasyEvent"))
		    	events.add(fantasyEvent);
	        }
	
	public void characters (char[] ch, int start, int length){
		// Appends each chunk, since SAX may split one text run across calls; startElement resets
		// the text.
		textBetween += new String (ch, start, length);
			}
	
	public void endDocument() throws SAXException {
        super.endDocument();
	}
	
	public void startDocument() throws SAXException {
		// A fresh list per parse, so a list returned earlier by parsedArray is not changed by
		// later parses.
		_dataItemsArray = new ArrayList<Object>();
		super.startDocument();
	}
	
	// Copies the SAX attributes into a name/value map keyed by local name.
	private java.util.jar.Attributes giveMeAtt(org.xml.sax.Attributes attributes) {
		java.util.jar.Attributes tempor = new java.util.jar.Attributes();
		for (int i = 0; i < attributes.getLength(); i++) {
            // Keys are java.util.jar.Attributes.Name, which is case-insensitive and rejects empty
            // names or characters other than letters, digits, '-' and '_' with
            // IllegalArgumentException. For names that differ only in case, the later value wins.
            tempor.putValue(attributes.getLocalName(i), attributes.getValue(i));

		}
		return tempor;
	}

}
