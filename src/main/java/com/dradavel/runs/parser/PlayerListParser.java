/*
 * Reads player lists and team totals from XML into Player objects: each Team or Player tag makes a
 * Player from its attributes, and TeamStats or PlayerStats tags add a stats record to whichever
 * player is current. Every Player and Team is appended to the result list when its tag closes, so
 * a team's nested players come before the team itself. For example, a Team holding two Player tags
 * yields [player1, player2, team].
 */
package com.dradavel.runs.parser;

import com.dradavel.runs.entities.Player;
import com.dradavel.runs.entities.PlayerStats;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class PlayerListParser extends DefaultHandler {
    private ArrayList<Object> _dataItemsArray;

    private Player player;
    /**
     * Keeps the Team's own object, since a nested Player tag replaces player.
     */
    private Player team;
    private PlayerStats PStats;

    private String textBetween;

    public ArrayList<Object> parsedArray() {
        return _dataItemsArray;
    }

    public void startElement(String uri, String localName, String name, Attributes attributes)
            throws SAXException {
        if(localName.equals("Team")){
            // Both fields point to the same new object until a nested Player opens and takes over
            // player.
            team = player = new Player();
            player.setInfo(giveMeAtt(attributes));
            player.events = new ArrayList<>();
            player.PlayerStats = new ArrayList<>();
        }else if(localName.equals("TeamStats")) {
            // The stats go to whatever player holds at this point, which stays the team only until
            // a nested Player opens.
            PStats = new PlayerStats();
            PStats.setAvgValue(attributes.getValue("AvgValue"));
            PStats.setStatsName(attributes.getValue("StatsName"));
            PStats.setTotalValue(attributes.getValue("TotalValue"));
            if(player.PlayerStats!=null)
                player.PlayerStats.add(PStats);
        }else if(localName.equals("Player")){
            player = new Player();
            player.setInfo(giveMeAtt(attributes));
            player.events = new ArrayList<>();
            player.PlayerStats = new ArrayList<>();
        }else if(localName.equals("PlayerStats")) {
            PStats = new PlayerStats();
            PStats.setAvgValue(attributes.getValue("AvgValue"));
            PStats.setStatsName(attributes.getValue("StatsName"));
            PStats.setTotalValue(attributes.getValue("TotalValue"));
            if(player.PlayerStats!=null)
                player.PlayerStats.add(PStats);
        }
        textBetween = "";
    }

    public void endElement(String uri, String localName, String name)
            throws SAXException {
        if (localName.equals("Player")) {
            // Appends the object built by the latest Player or Team start tag.
            _dataItemsArray.add(player);
        } else if(localName.equals("Team")){
            // The team itself, even when a nested Player has replaced player.
            _dataItemsArray.add(team);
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
    private java.util.jar.Attributes giveMeAtt(org.xml.sax.Attributes attributes){
        java.util.jar.Attributes tempor = new java.util.jar.Attributes();
        for(int i=0;i<attributes.getLength() ; i++){
            tempor.putValue(attributes.getLocalName(i),attributes.getValue(i));
        }
        return tempor;
    }
}
