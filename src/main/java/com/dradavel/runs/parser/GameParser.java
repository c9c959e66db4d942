/*
 * Builds baseball series data from XML: a Series holds Games, and each Game has HomeTeam and
 * AwayTeam wrappers that carry runs, hits, errors and a score around a nested Team element. Start
 * tags make the current Series, Game, Team, RHE record, Formation or Position, and end tags join
 * them: a wrapper's end gives its Team the score and sets it on the Game, and the Game's end adds
 * it to the Series. Only Series, Formation, Position and ResponseMessage objects reach the result
 * list, each when its tag closes.
 */
package com.dradavel.runs.parser;

import com.dradavel.runs.entities.Formation;
import com.dradavel.runs.entities.Game;
import com.dradavel.runs.entities.Position;
import com.dradavel.runs.entities.ResponseMessage;
import com.dradavel.runs.entities.Series;
import com.dradavel.runs.entities.Team;
import com.dradavel.runs.entities.TeamRHE;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class GameParser extends DefaultHandler {
    private ArrayList<Object> _dataItemsArray;

    private Series gameSeries;
    private Game game;
    private Team club;
    /**
     * Current runs, hits and errors for each side, renewed when a Game opens and again when its
     * HomeTeam or AwayTeam opens.
     */
    public TeamRHE homeTeamRHE;
    public TeamRHE awayTeamRHE;
    /**
     * Shared by both sides: set when a wrapper opens and read when it closes, so each wrapper's
     * score must be used before the other wrapper opens.
     */
    private String Score;
    
    private Formation form;   
    private Position Pos;
    
    private ResponseMessage responseMessage;
    
    private String textBetween;

    public ArrayList<Object> parsedArray() {
        return _dataItemsArray;
    }

    public void startElement(String uri, String localName, String name, Attributes attributes)
            throws SAXException {
        if (localName.equals("Series")) {
            gameSeries = new Series();
            gameSeries.setInfo(giveMeAtt(attributes));
            gameSeries.games = new ArrayList<>();
        } else if (localName.equals("Game")) {
            game = new Game();
            game.id = attributes.getValue("id");
            game.status = attributes.getValue("status");
            game.minute = attributes.getValue("minute");
            game.statusName = attributes.getValue("statusName");
            game.startDate = attributes.getValue("startDate");
            game.gameStatusLine = attributes.getValue("gameStatusLine");
            // Empty teams so a game without HomeTeam or AwayTeam still has non-null sides.
            game.homeTeam = new Team();
            game.awayTeam = new Team();
            // Likewise empty RHE numbers, so a side the game omits keeps none of an earlier game's.
            homeTeamRHE = new TeamRHE();
            awayTeamRHE = new TeamRHE();
        } else if(localName.equals("HomeTeam")){
        	// HomeTeam holds the RHE numbers and Score. The nested Team element supplies the team
        	// itself, and it must open inside HomeTeam so that club is that team when
        	// HomeTeam closes.
        	homeTeamRHE = new TeamRHE();
        	homeTeamRHE.setErrors(attributes.getValue("Errors"));
        	homeTeamRHE.setHits(attributes.getValue("Hits"));
        	homeTeamRHE.setRuns(attributes.getValue("Runs"));
        	Score = attributes.getValue("Score");
        } else if(localName.equals("Team")){
            club = new Team();
            club.setInfo(giveMeAtt(attributes));
            club.events = new ArrayList<>();
            club.TeamStats = new ArrayList<>();
        } else if(localName.equals("AwayTeam")){
        	// Mirrors HomeTeam for the away side.
        	awayTeamRHE = new TeamRHE();
        	awayTeamRHE.setErrors(attributes.getValue("Errors"));
        	awayTeamRHE.setHits(attributes.getValue("Hits"));
        	awayTeamRHE.setRuns(attributes.getValue("Runs"));
        	Score = attributes.getValue("Score");
        }  else if(localName.equals("ResponseMessage")){
            responseMessage = new ResponseMessage();
            responseMessage.CompetitionID = attributes.getValue("CompetitionID");
            responseMessage.Message = attributes.getValue("Message");
        }  else if(localName.equals("Formation")){
            form = new Formation();
            form.Name = attributes.getValue("None");
            form.P = attributes.getValue("P");
            form.C = attributes.getValue("C");
            form.P1B = attributes.getValue("P1B");
            form.P2B = attributes.getValue("P2B");
            form.P3B = attributes.getValue("P3B");
            form.SS = attributes.getValue("SS");
            form.LF = attributes.getValue("LF");
            form.CF = attributes.getValue("CF");
            form.RF = attributes.getValue("RF");
            form.OF = attributes.getValue("OF");
        }  else if(localName.equals("Position")){
            Pos = new Position();
            Pos.Name = attributes.getValue("Name");
            Pos.Id = attributes.getValue("Id");
        }
        textBetween = "";
    }

    public void endElement(String uri, String localName, String name)
            throws SAXException {
        if (localName.equals("ResponseMessage")){
            _dataItemsArray.add(responseMessage);
        } else if(localName.equals("Game")){
        	// homeTeamRHE and awayTeamRHE are renewed when the Game opens.
        	game.setHomeTeamRHE(homeTeamRHE);
        	game.setAwayTeamRHE(awayTeamRHE);
        	// The game joins the Series opened most recently, so Game tags need an enclosing
        	// Series.
        	gameSeries.games.add(game);
        } else if(localName.equals("HomeTeam")){
        	// For example, HomeTeam Score="5" leaves "Score" mapped to "5" in the nested team's
        	// info map before that team becomes the home side.
        	club.info.putValue("Score",Score);
            game.homeTeam = club;
        } else if(localName.equals("AwayTeam")){
        	club.info.putValue("Score",Score);
            game.awayTeam = club;
        } else if(localName.equals("Formation")) {
        	// Each Formation and Position is appended when it closes, in document order.
        	_dataItemsArray.add(form);
        } else if(localName.equals("Position")) {
        	_dataItemsArray.add(Pos);
        } else if(localName.equals("Series")) {
        	_dataItemsArray.add(gameSeries);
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
     * Keys come from local names, so attribute prefixes are dropped, as opposed to FootboParser,
     * which keeps qualified names.
     */
    private java.util.jar.Attributes giveMeAtt(org.xml.sax.Attributes attributes){
        java.util.jar.Attributes tempor = new java.util.jar.Attributes();
        for(int i=0;i<attributes.getLength() ; i++){
            tempor.putValue(attributes.getLocalName(i),attributes.getValue(i));
        }
        return tempor;
    }
	
}
