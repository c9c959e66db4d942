/*
 * Turns a SAX stream of conversation and competition XML into entity objects that end up in one
 * flat result list. startDocument resets that list and the current competition. startElement
 * builds an object from the element's attributes and parks it in a field, and endElement later
 * attaches it to its parent or to the result list. Shared fields carry the nesting: players
 * aliases the open team's list, event decides where a FantasyEvents block goes, and competition
 * decides where snapshots and rounds go. A caller passes the handler to a SAX parser, then reads
 * parsedArray.
 */
package com.dradavel.runs.parser;

import android.util.Log;

import com.dradavel.runs.entities.BuyIn;
import com.dradavel.runs.entities.Competition;
import com.dradavel.runs.entities.ConversationItem;
import com.dradavel.runs.entities.Event;
import com.dradavel.runs.entities.FantasyEvent;
import com.dradavel.runs.entities.FantasyTeam;
import com.dradavel.runs.entities.FantasyTeamSnapshot;
import com.dradavel.runs.entities.Player;
import com.dradavel.runs.entities.PlayerStats;
import com.dradavel.runs.entities.Round;
import com.dradavel.runs.entities.Team;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ConvParser extends DefaultHandler {
    private String textBetween;
	/**
	 * Holds the list of the most recent FantasyEvents element. FantasyEvent end tags append to it,
	 * and the FantasyEvents end tag hands it to the current event or player.
	 */
	private ArrayList<Object> events = null;
	/**
	 * Filled by Round end tags between a Rounds start and end tag, then installed on competition.
	 */
	private ArrayList<Object> rounds = null;
    private PlayerStats PStats;
	private FantasyTeam team;
	private FantasyTeamSnapshot teamSnapshot;
	private ConversationItem conversationItem;
	private FantasyEvent fantasyEvent;
	private Player player;
	private Competition competition;
	/**
	 * Same list object as the players of the FantasyTeam or snapshot opened last, so Player end
	 * tags add straight into that object.
	 */
	private ArrayList<Player> players = null;
	/**
	 * Result of the current parse, in end-tag order: conversation items, fantasy teams,
	 * competitions, snapshots that come before any competition, events and buy-ins.
	 */
	private ArrayList<Object> _dataItemsArray;
	private Team club;
	private Round round;
	private Event event;
    private BuyIn buyIn;
	
	/**
	 * Null until a parse has reached startDocument. Each new parse assigns a fresh list, so a list
	 * returned earlier is not touched again.
	 */
	public ArrayList<Object> parsedArray(){
		return _dataItemsArray;
	}

	/**
	 * Matching is on localName, which SAX fills only when the parser is namespace-aware. Without
	 * that, localName is empty and no branch matches.
	 */
	public void startElement (String uri, String localName, String qName, Attributes atts) throws SAXException {
			if (localName.equals("ConversationItem")){
				conversationItem = new ConversationItem();
				conversationItem.userName = atts.getValue("userName");
				conversationItem.text = atts.getValue("text");
				conversationItem.datePosted = atts.getValue("datePosted");
			}

			 else if (localName.equals("FantasyTeam")) {
				team = new FantasyTeam();
				// setInfo receives the attributes as a map keyed by qualified name; see giveMeAtt.
				team.setInfo(giveMeAtt(atts));
	            team.players = new ArrayList<Player>();	
	            // From here on, Player end tags add into this team's own list.
	            players = team.players;
			}
				
				else if (localName.equals("Player")){
					player = new Player();
					player.setInfo(giveMeAtt(atts));
					player.events = new ArrayList<Object>();
                    // PlayerStats elements that close before the next Player start are added to
                    // this list in endElement.
                    player.PlayerStats = new ArrayList<>();
				}
                else if (localName.equals("PlayerStats")){
                    PStats = new PlayerStats ();
                    PStats.setAvgValue(atts.getValue("AvgValue"));
                    PStats.setStatsName(atts.getValue("StatsName"));
                    PStats.setTotalValue(atts.getValue("TotalValue"));
                }

				else if (localName.equals("Team")){
					club = new Team();
					club.setInfo(giveMeAtt(atts));
					club.events = new ArrayList<Object>();
				}
				
				else if (localName.equals("CompetitionInstance")) {
	                competition = new Competition();
	                competition.setID(atts.getValue("id"));
	                competition.setLeague(atts.getValue("league"));
	                competition.setLevel(atts.getValue("level"));
	                competition.setRoundsText(atts.getValue("roundsText"));
	                competition.setTotalTeams(atts.getValue("totalTeams"));
	                competition.setJoinedTeams(atts.getValue("joinedTeams"));
	                competition.setFirstPlacePrize(atts.getValue("firstPlacePrize"));
	                competition.setSecondPlacePrize(atts.getValue("secondPlacePrize"));
	                competition.setThirdPlacePrize(atts.getValue("thirdPlacePrize"));
	               
	                competition.setStatusID(atts.getValue("statusID"));
	                competition.setStatusText(atts.getValue("statusText"));
	                competition.setInnerStatusText(atts.getValue("innerStatusText"));
	                competition.setConversationID(atts.getValue("conversationID"));
	                competition.setCompetitionStartDate(atts.getValue("competitionStartDate"));
	                competition.setCurrentRoundId(atts.getValue("currentRoundId"));
	                competition.setTitleLine1(atts.getValue("titleLine1"));
	                competition.setTitleLine2(atts.getValue("titleLine2"));
	                // isLive and shouldShowPlayers must be present: getValue returns null for a
	                // missing attribute, and the equals call then throws NullPointerException. Any
	                // text other than exactly "true", such as "True", gives false.
	                competition.setLive(atts.getValue("isLive").equals("true") ? true : false);
	                competition.setShouldShowPlayers(atts.getValue("shouldShowPlayers").equals("true") ? true : false);
	                // The teams list collects snapshots closed while this is the current
	                // competition. The rounds list is replaced when a Rounds element closes.
	                competition.setTeams(new ArrayList<Object>());
	                competition.setRounds(new ArrayList<Object>());
	            }

	            else if (localName.equals("FantasyTeamSnapshot")) {
                    teamSnapshot = new FantasyTeamSnapshot();
	        		teamSnapshot.id = atts.getValue("id");
	        		teamSnapshot.fantasyTeamId = atts.getValue("fantasyTeamId");
	        		teamSnapshot.position = atts.getValue("position");
	        		teamSnapshot.points = atts.getValue("points");
	        		teamSnapshot.userName = atts.getValue("userName");
	        		teamSnapshot.formation = atts.getValue("formation");
	        		teamSnapshot.teamName = atts.getValue("teamName");
	        		// receiveAward must be present, or equals is called on null.
	        		teamSnapshot.receiveAward = atts.getValue("receiveAward").equals("true") ? true : false;
	        		teamSnapshot.players = new ArrayList<Player>();
	        		// Player end tags now add to the snapshot's list, and endElement writes that
	        		// same list back.
	        		players = teamSnapshot.players;
	        	}


	        	else if (localName.equals("Rounds")) {
	                // A fresh list for each Rounds block keeps the Round elements of different
	                // blocks apart.
	                rounds = new ArrayList<Object>();
	            }
	            else if (localName.equals("Round")) {
	                round = new Round();
	                round.id = atts.getValue("id");
	                round.name = atts.getValue("name");
	                round.roundInstanceId = atts.getValue("roundInstanceid");
	            }
	            else if (localName.equals("Event")) {
	                event = new Event();
	                event.id = atts.getValue("id");
	                event.type = atts.getValue("type");
	                event.displayName = atts.getValue("displayName");
	                event.player1ID = atts.getValue("player1ID");
	                event.player2ID = atts.getValue("player2ID");
	                event.gameID = atts.getValue("gameID");
	                event.imageURL = atts.getValue("imageURL");
	                event.player1Name = atts.getValue("player1Name");
	                event.player2Name = atts.getValue("player2Name");
	                event.playerImageURL = atts.getValue("playerImageURL");
	                event.teamName = atts.getValue("teamName");
	                event.minute = atts.getValue("minute");
	                event.shortDescription = atts.getValue("shortDescription");
	                event.longDescription = atts.getValue("longDescription");
	                event.title = atts.getValue("title");
	                // Stays empty unless a FantasyEvents element closes while this event is still
	                // current.
	                event.fantasyEvents = new ArrayList<Object>();
	            }
	        	else if (localName.equals("FantasyEvents")) {
	        		// A new list for each FantasyEvents block; FantasyEvent end tags fill it.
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

            else if (localName.equals("Buyin")){
                buyIn = new BuyIn();
                buyIn.setAlias(atts.getValue("Alias"));
                buyIn.setAmount(atts.getValue("Amount"));
                buyIn.setCurrencyCode(atts.getValue("CurrencyCode"));
                buyIn.setCurrencyName(atts.getValue("CurrencyName"));
                buyIn.setId(atts.getValue("ID"));
                buyIn.setTotalPrize(atts.getValue("TotalPrize"));
            }



	            // Text is kept per element: it is reset here and appended to by characters.
	            textBetween = "";
			}
	
	public void endElement(String uri, String localName, String qName) throws SAXException {
			// A Player joins the players of the FantasyTeam or FantasyTeamSnapshot opened most
			// recently.
			if (localName.equals("Player"))
				players.add(player);
            else if (localName.equals("ConversationItem"))
            	_dataItemsArray.add(conversationItem);
			else if (localName.equals("FantasyTeam"))
				_dataItemsArray.add(team);
	        else if (localName.equals("CompetitionInstance"))
	        	_dataItemsArray.add(competition);
			else if (localName.equals("FantasyTeamSnapshot")) {
				// The players list its start tag began, which its Player elements filled.
				teamSnapshot.players = players;
				// competition is reset only in startDocument, so once a CompetitionInstance has
				// started, every later snapshot in the document goes to it, even after its end
				// tag. For example, the sequence snapshot, CompetitionInstance, snapshot puts the
				// first snapshot in the result list and the second in the competition's teams.
				if(competition == null){
					_dataItemsArray.add(teamSnapshot);
				}else {
					competition.getTeams().add(teamSnapshot);
				}
			}else if (localName.equals("Rounds")) {
                // Needs a CompetitionInstance earlier in the document; while competition is still
                // null this throws NullPointerException.
                competition.setRounds(rounds);
            }

	        else if (localName.equals("Round")) {
                // Needs an earlier Rounds start tag to have created rounds; round is the last
                // Round started.
                rounds.add(round);
            }
            else if (localName.equals("Event")){
            	_dataItemsArray.add(event);
            	// Cleared, so FantasyEvents of a later Player go to that player.
            	event = null;
            }
	    	else if (localName.equals("FantasyEvents")) {
	    		// Picks the owner of the block. A FantasyEvents block that closes inside an Event
	    		// goes to that event. Once the Event has ended, or if none has started, the block
	    		// goes to the last Player started.
	    		if(event == null){
	    			player.events = events;
	    		}else{
	    			event.fantasyEvents = events;
	    		}
	    	}
		    else if (localName.equals("FantasyEvent"))
		    	events.add(fantasyEvent);

            else if (localName.equals("PlayerStats"))
                player.PlayerStats.add(PStats);

            else if (localName.equals("Buyin"))
                _dataItemsArray.add(buyIn);
	        }
	
	public void characters (char[] ch, int start, int length){
		// SAX may deliver one text run in several chunks, so each chunk is appended rather than
		// assigned.
		textBetween += new String (ch, start, length);
			}
	
	public void endDocument() throws SAXException {
        super.endDocument();
	}
	
	public void startDocument() throws SAXException {

		// Only these two lists and competition are renewed per parse. team and the other fields
		// keep their values from any earlier document.
		_dataItemsArray = new ArrayList<Object>();
		competition = null;
		// Player elements that close before any FantasyTeam or snapshot opens land in this list,
		// which is not placed in the result.
		players = new ArrayList<Player>();
		super.startDocument();
	}
	
	// Copies the SAX attributes into a name/value map keyed by qualified name.
	private java.util.jar.Attributes giveMeAtt(org.xml.sax.Attributes attributes) {
		// Keys become java.util.jar.Attributes.Name, which compares names without regard to case
		// and throws IllegalArgumentException for names with characters other than letters,
		// digits, '-' and '_'. A prefixed name such as a:b therefore fails. Names that differ only
		// in case, such as id and ID, share one entry, and the later value wins.
		java.util.jar.Attributes tempor = new java.util.jar.Attributes();
		for (int i = 0; i < attributes.getLength(); i++) {
			// Logs each value and key at verbose level under the tags VALUE and KEY.
			Log.v("VALUE", attributes.getValue(i));
			Log.v("KEY", attributes.getQName(i));
			tempor.putValue(attributes.getQName(i), attributes.getValue(i));			
		}
		return tempor;
	}

}
