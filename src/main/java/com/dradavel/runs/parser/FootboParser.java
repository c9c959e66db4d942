/*
 * Turns XML responses of many shapes into entity objects and gathers them in one list, which
 * callers read through parsedArray after a SAX parse. startDocument creates the list, startElement
 * builds an object from each known tag's attributes into a "current" field, and endElement either
 * attaches that object to its parent or appends it to the list. Several fields are state shared
 * across tags: the players list links Player tags to the open team or snapshot, and competition
 * decides where snapshots and rounds go. When ArrayOfFantasyTeam closes, the teams list replaces
 * the result list.
 */
package com.dradavel.runs.parser;

import com.dradavel.runs.User;
import com.dradavel.runs.entities.Competition;
import com.dradavel.runs.entities.ConversationItem;
import com.dradavel.runs.entities.Event;
import com.dradavel.runs.entities.FantasyEvent;
import com.dradavel.runs.entities.FantasyTeam;
import com.dradavel.runs.entities.FantasyTeamSnapshot;
import com.dradavel.runs.entities.Game;
import com.dradavel.runs.entities.OpenCompetition;
import com.dradavel.runs.entities.Player;
import com.dradavel.runs.entities.PushNotificationResponse;
import com.dradavel.runs.entities.ResponseMessage;
import com.dradavel.runs.entities.Round;
import com.dradavel.runs.entities.Team;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class FootboParser extends DefaultHandler {
    /**
     * Result list, created by startDocument, so a handler reused for another document starts empty
     * and parsedArray returns null before any parse; it is swapped for FantasyTeams when
     * ArrayOfFantasyTeam closes.
     */
    private ArrayList<Object> _dataItemsArray;

    /**
     * Holds the "string" attribute of a string tag until its end tag appends it.
     */
    private String YahooLink;
    private Event event;
    private FantasyEvent fantasyEvent;
    private Competition competition;
    private ArrayList<Object> events;
    private Game game;
    private Round round;
    private Team gameTeam;
    private ArrayList<Object> rounds;
    private ConversationItem conversationItem;

    private PushNotificationResponse pushNotificationResponse;

    private ResponseMessage responseMessage;

    private Player player;

    private FantasyTeam team;
    /**
     * Team whose start tag opened most recently; its players are filled in when its end tag runs.
     */
    private FantasyTeam fantasyTeam;

    private FantasyTeamSnapshot teamSnapshot;

    private OpenCompetition openCompetition;

    /**
     * Created by the first ArrayOfFantasyTeam and never reset, so once it exists every later
     * FantasyTeam goes here instead of into the result list.
     */
    private ArrayList<Object> FantasyTeams;

    /**
     * List that Player end tags add to; FantasyTeam and FantasyTeamSnapshot start tags replace it,
     * while Players and ArrayOfPlayer only create it when it is still null.
     */
    private ArrayList<Player> players;

    private String textBetween;

    /**
     * Returns the live list itself, so later parses with this handler replace what callers see on
     * the next call.
     */
    public ArrayList<Object> parsedArray() {
        return _dataItemsArray;
    }

    /**
     * Matches on localName, so the parser must be namespace-aware to report local names; a tag not
     * listed here builds no object.
     */
    public void startElement(String uri, String localName, String name, Attributes attributes)
            throws SAXException {
        if (localName.equals("User")) {
            User user = new User();
            user.partnerId = attributes.getValue("partnerId");
            user.partnerName = attributes.getValue("partnerName");
            user.partnerLogoURL = attributes.getValue("partnerLogoURL");
            user.userName = attributes.getValue("userName");
            user.email = attributes.getValue("email");
            user.firstName = attributes.getValue("firstName");
            user.lastName = attributes.getValue("lastName");
            user.partnerDomain = attributes.getValue("partnerDomain");
            String token = attributes.getValue("token");
            // URL-encode '+' characters in the token
            String encodedToken = new String();
            // Copies the token one character at a time and swaps only '+' for "%2B", so "a+b"
            // becomes "a%2Bb" and every other character is kept as it is.
            for(int i=0 ; i < token.length() ;i++){
                if(token.charAt(i)!='+')
                    encodedToken = encodedToken + token.charAt(i);
                else
                    encodedToken = encodedToken + "%2B";
            }
            user.token = encodedToken;
            // A User is complete from its attributes alone, so it is appended at its start tag
            // with no end-tag step.
            _dataItemsArray.add(user);
        } else if (localName.equals("string")) {
            YahooLink = new String();
            // The value comes from an attribute named "string", not from the element's text.
            YahooLink = attributes.getValue("string");
        } else if (localName.equals("PushnotificationResponse")) {
            pushNotificationResponse = new PushNotificationResponse();
            pushNotificationResponse.StartDate = attributes.getValue("StartDate");
        } else if(localName.equals("ResponseMessage")){
            responseMessage = new ResponseMessage();
            responseMessage.CompetitionID = attributes.getValue("CompetitionID");
            responseMessage.Message = attributes.getValue("Message");
        } else if(localName.equals("Players")){
                // Created only if absent, so Players and ArrayOfPlayer share the list of the open
                // team or snapshot, or one list for the parse outside them.
                if(players==null)
                    players = new ArrayList<Player>();
        } else if(localName.equals("Player")){
            player = new Player();
            // Attributes go in as a map copy made by giveMeAtt; events starts empty and no tag
            // here fills it.
            player.setInfo(giveMeAtt(attributes));
            player.events = new ArrayList<>();
        } else if(localName.equals("Event")){
            event = new Event();
            event.id = attributes.getValue("id");
            event.type = attributes.getValue("type");
            event.displayName = attributes.getValue("displayName");
            event.player1ID = attributes.getValue("player1ID");
            event.player2ID = attributes.getValue("player2ID");
            event.gameID = attributes.getValue("gameID");
            event.imageURL = attributes.getValue("imageURL");
            event.player1Name = attributes.getValue("player1Name");
            event.player2Name = attributes.getValue("player2Name");
            event.playerImageURL = attributes.getValue("playerImageURL");
            event.teamName = attributes.getValue("teamName");
            event.minute = attributes.getValue("minute");
            event.shortDescription = attributes.getValue("shortDescription");
            event.longDescription = attributes.getValue("longDescription");
            event.title = attributes.getValue("title");
            // Filled by FantasyEvent end tags, which add to whichever Event opened last, so
            // FantasyEvent tags belong inside their Event.
            event.fantasyEvents = new ArrayList<>();

        } else if(localName.equals("FantasyEvents")){
            if(events==null)
                events = new ArrayList<Object>();
        } else if (localName.equals("FantasyEvent")) {
            fantasyEvent = new FantasyEvent();
            fantasyEvent.type  = attributes.getValue("type");
            fantasyEvent.minute  = attributes.getValue("minute");
            fantasyEvent.points  = attributes.getValue("points");
            fantasyEvent.playerId  = attributes.getValue("playerId");
            fantasyEvent.playerURL  = attributes.getValue("playerURL");
            fantasyEvent.teamName  = attributes.getValue("teamName");
            fantasyEvent.displayName  = attributes.getValue("displayName");
            fantasyEvent.eventValue  = attributes.getValue("eventValue");
        }else if(localName.equals("Competition")){
            // A Competition tag yields an OpenCompetition, while CompetitionInstance below yields
            // a Competition.
            openCompetition = new OpenCompetition();
            openCompetition.setId(attributes.getValue("id"));
            openCompetition.setName(attributes.getValue("name"));
            openCompetition.setShortName(attributes.getValue("shortName"));
            openCompetition.setStartTime(attributes.getValue("startTime"));
            openCompetition.setStartDate(attributes.getValue("startDate"));
            openCompetition.setNextOpenRoundName(attributes.getValue("nextOpenRoundName"));
            openCompetition.setNextRoundDaySpan(attributes.getValue("nextRoundDaySpan"));
        } else if(localName.equals("CompetitionInstance")){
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
            // Only the exact text "true" gives true; "True" or "1" gives false, and the same holds
            // for shouldShowPlayers and receiveAward.
            competition.setLive(attributes.getValue("isLive").equals("true")); 
            competition.setShouldShowPlayers(attributes.getValue("shouldShowPlayers").equals("true"));
            // teams receives FantasyTeamSnapshot objects as they close, and rounds is replaced
            // when a Rounds tag closes.
            competition.setTeams(new ArrayList<>());
            competition.setRounds(new ArrayList<>());
        } else if (localName.equals("FantasyTeamSnapshot")) {
            teamSnapshot = new FantasyTeamSnapshot();
            teamSnapshot.id = attributes.getValue("id");
            teamSnapshot.fantasyTeamId = attributes.getValue("fantasyTeamId");
            teamSnapshot.position = attributes.getValue("position");
            teamSnapshot.points = attributes.getValue("points");
            teamSnapshot.userName = attributes.getValue("userName");
            teamSnapshot.formation = attributes.getValue("formation");
            teamSnapshot.teamName = attributes.getValue("teamName");
            teamSnapshot.receiveAward = attributes.getValue("receiveAward").equals("true");
            teamSnapshot.players = new ArrayList<>();
            // Each snapshot gathers its own players, which its end tag takes.
            players = new ArrayList<Player>();

        } else if(localName.equals("Rounds")){
            // A fresh list for each Rounds tag, so the rounds of one competition never mix with
            // another's.
            rounds = new ArrayList<Object>();
        } else if(localName.equals("Round")){
            round = new Round();
            round.id = attributes.getValue("id");
            round.name = attributes.getValue("name");
            round.roundInstanceId = attributes.getValue("roundInstanceid");
        } else if(localName.equals("ArrayOfPlayer")){
                if(players==null)
                    players = new ArrayList<Player>();
        } else if(localName.equals("FantasyTeam")){
            fantasyTeam = new FantasyTeam();
            fantasyTeam.setInfo(giveMeAtt(attributes));
            fantasyTeam.players = new ArrayList<>();
            // Each team gathers its own players, which its end tag takes.
            players = new ArrayList<Player>();
        } else if (localName.equals("ArrayOfFantasyTeam")) {
            if (FantasyTeams == null)
                FantasyTeams = new ArrayList<Object>();
        } else if(localName.equals("Game")){
            game = new Game();
            game.id = attributes.getValue("id");
            game.status = attributes.getValue("status");
            game.minute = attributes.getValue("minute");
            game.statusName = attributes.getValue("statusName");
            game.startDate = attributes.getValue("startDate");
        } else if(localName.equals("HomeTeam")){
            // HomeTeam and AwayTeam share gameTeam; each end tag assigns it to the open Game
            // before the other side's start tag replaces it.
            gameTeam = new Team();
            gameTeam.setInfo(giveMeAtt(attributes));
        } else if(localName.equals("AwayTeam")){
            gameTeam = new Team();
            gameTeam.setInfo(giveMeAtt(attributes));
        } else if(localName.equals("ConversationItem")){
            conversationItem = new ConversationItem();
            conversationItem.userName = attributes.getValue("userName");
            conversationItem.text = attributes.getValue("text");
            conversationItem.datePosted = attributes.getValue("datePosted");
        }

        textBetween = "";
    }

    /**
     * Child-to-parent links here rely on the parent's field still holding that parent, so they
     * only hold when a child closes before its parent's next sibling opens.
     */
    public void endElement(String uri, String localName, String name)
            throws SAXException {
        if (localName.equals("Player")) {
            // For example, a FantasyTeam holding two Player tags ends with both in the list that
            // the team's end tag then takes.
            players.add(player);
        }else if (localName.equals("string")) {
            _dataItemsArray.add(YahooLink);
        } else if (localName.equals("PushnotificationResponse")) {
            // responseMessage is never cleared, so any ResponseMessage seen earlier in the
            // document stops the push response from being appended.
            if(responseMessage==null)
                _dataItemsArray.add(pushNotificationResponse);
        } else if (localName.equals("ResponseMessage")){
            _dataItemsArray.add(responseMessage);
        } else if(localName.equals("ArrayOfFantasyTeam")){
            // Anything appended before this point drops out of the returned list, and later
            // appends go into FantasyTeams.
            _dataItemsArray = FantasyTeams;
        } else if(localName.equals("FantasyTeam")) {
            // The team takes the players list its start tag began.
            fantasyTeam.players = players;
            // A FantasyTeam that closes before any ArrayOfFantasyTeam has opened goes straight
            // into the result list.
            if (FantasyTeams != null)
                    FantasyTeams.add(fantasyTeam);
            else
            _dataItemsArray.add(fantasyTeam);
        } else if(localName.equals("ArrayOfPlayer")){
            // Copies every player in the shared list, including players gathered under earlier
            // Players tags, because this list is not reset here.
            for (Player p : players) {
                _dataItemsArray.add(p);
            }
        } else if(localName.equals("Event")){
            // Appended only once the Event closes, so it already holds its fantasy events.
            _dataItemsArray.add(event);
        } else if(localName.equals("FantasyEvents")) {
            // nothing to do when the FantasyEvents container closes
        } else if(localName.equals("FantasyEvent")){
            event.fantasyEvents.add(fantasyEvent);
        } else if (localName.equals("Competition")) {
            _dataItemsArray.add(openCompetition);
        } else if(localName.equals("CompetitionInstance")){
            _dataItemsArray.add(competition);
        } else if (localName.equals("FantasyTeamSnapshot")) {
            // The snapshot takes the players list its start tag began.
            teamSnapshot.players =  players;
            // competition is never cleared, so once any CompetitionInstance has opened, every
            // later snapshot joins that competition's teams, even after the instance has closed.
            if(competition==null)
                _dataItemsArray.add(teamSnapshot);
            else
                competition.getTeams().add(teamSnapshot);
        } else if (localName.equals("Rounds")) {
            // Each Rounds element starts a fresh list, so each competition holds its own rounds.
            if (competition == null)
                _dataItemsArray.addAll(rounds);
            else
                competition.setRounds(rounds);
        } else if(localName.equals("Round")){
            // Adds to the list from the most recent Rounds start tag.
            rounds.add(round);
        } else if(localName.equals("Game")){
            // Appended after HomeTeam and AwayTeam have closed and set their sides.
            _dataItemsArray.add(game);
        }else if(localName.equals("HomeTeam")){
            game.homeTeam = gameTeam;
        } else if(localName.equals("AwayTeam")){
            game.awayTeam = gameTeam;
        } else if(localName.equals("ConversationItem")){
            _dataItemsArray.add(conversationItem);
        }
    }

    public void characters(char[] ch, int start, int length) {
        textBetween += new String(ch, start, length);
    }

    public void endDocument() throws SAXException {
        super.endDocument();
    }

    public void startDocument() throws SAXException {
        _dataItemsArray = new ArrayList<Object>();
        super.startDocument();
    }

    /**
     * Copies every attribute into a jar Attributes map keyed by qualified name; its keys compare
     * without regard to case, so "Id" and "id" would end up as one entry, with the last value
     * kept.
     */
    private java.util.jar.Attributes giveMeAtt(org.xml.sax.Attributes attributes){
        java.util.jar.Attributes tempor = new java.util.jar.Attributes();
        for(int i=0;i<attributes.getLength() ; i++){
            tempor.putValue(attributes.getQName(i),attributes.getValue(i));
        }
        return tempor;
    }
}
