/*
 * Robolectric tests of DataSync calls and of parsers fed with documents directly. Each DataSync
 * test builds the client through as() with an email and token, calls one method, and checks both
 * the parsed entities and, on a refusal, the text left in the application's exception value. The
 * parse helper drives a handler through a namespace-aware SAX parser, as the handlers' localName
 * checks need. The parser tests check that nested lists stay with their own parent and that a
 * reused parser starts clean.
 */
package com.dradavel.runs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dradavel.runs.entities.Competition;
import com.dradavel.runs.entities.Event;
import com.dradavel.runs.entities.FantasyEvent;
import com.dradavel.runs.entities.FantasyTeam;
import com.dradavel.runs.entities.FantasyTeamSnapshot;
import com.dradavel.runs.entities.Formation;
import com.dradavel.runs.entities.Game;
import com.dradavel.runs.entities.Player;
import com.dradavel.runs.entities.ResponseMessage;
import com.dradavel.runs.entities.Round;
import com.dradavel.runs.parser.CompetitionParser;
import com.dradavel.runs.parser.ConvParser;
import com.dradavel.runs.parser.FanTeamSnapParser;
import com.dradavel.runs.parser.FootboParser;

import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/** The DataSync calls that no screen makes, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DataSyncTest {

	private RunsApplication app;

	@Before
	public void setUp() {
		League.server();
		// Every DataSync gets this same application object, so getExceptionValue reads the last
		// failure of any of them.
		app = (RunsApplication) RuntimeEnvironment.getApplication();
	}

	/**
	 * Credentials are passed as given; as(null, null) is the signed-out case used for social
	 * sign-in.
	 */
	private DataSync as(String email, String token) {
		return new DataSync(email, token, app);
	}

	/** Feeds a document to a parser as DataSync does. */
	private static <T extends DefaultHandler> T parse(T parser, String xml) throws Exception {
		SAXParserFactory spf = SAXParserFactory.newInstance();
		// Without namespace awareness SAX may report an empty localName, and the parsers, which
		// compare localName, would match nothing.
		spf.setNamespaceAware(true);
		spf.newSAXParser().parse(new InputSource(new StringReader(xml)), parser);
		// Returns the same handler so a test can chain parsedArray.
		return parser;
	}

	/**
	 * Opening tag only; callers append the content and the closing tag.
	 */
	private static final String SNAP = "<FantasyTeamSnapshot receiveAward=\"false\">";

	@Test
	public void teamsOfTheLeagueComeWithTheirStats() {
		ArrayList<Player> teams = as("ann@example.com", "annTok1").getTeams("10",
				"&descending=false&sortByName=true&sortByPoints=false&sortByTeam=false");
		// The query asks for name order, ascending, so the first and last entries are checked by
		// name, and the first team must come with three stats.
		assertEquals(8, teams.size());
		assertEquals("Braves", teams.get(0).getInfo().getValue("name"));
		assertEquals("Yankees", teams.get(7).getInfo().getValue("name"));
		assertEquals(3, teams.get(0).getPlayerStats().size());

		// An unknown competition gives an empty list rather than null, and the refusal text is
		// still kept.
		assertTrue(as("ann@example.com", "annTok1").getTeams("99", "").isEmpty());
		assertEquals("Unknown competition.", app.getExceptionValue());
	}

	@Test
	public void formationsCarryTheirSlots() {
		ArrayList<Object> formations = as("ann@example.com", "annTok1").getFormations();
		assertEquals(1, formations.size());
		Formation standard = (Formation) formations.get(0);
		assertEquals("Standard", standard.getName());
		// Slot counts are text, so they are compared as strings.
		assertEquals("3", standard.P);
		assertEquals("3", standard.OF);
	}

	@Test
	public void roundsAndEventsOfTheLeague() {
		DataSync ds = as("ann@example.com", "annTok1");
		ArrayList<Object> rounds = ds.getRounds("10");
		assertEquals(3, rounds.size());
		assertEquals("301", ((Round) rounds.get(0)).id);
		assertEquals("Round 3", ((Round) rounds.get(2)).name);

		assertEquals(5, ds.getEventTypes().size());
		// Every event carries exactly one fantasy event, whose playerId must equal the event's
		// player1ID.
		ArrayList<Object> events = ds.getFootballEvents("301", true);
		assertEquals(5, events.size());
		for (Object e : events) {
			ArrayList<Object> fantasy = ((Event) e).fantasyEvents;
			assertEquals(1, fantasy.size());
			assertEquals(((Event) e).player1ID, ((FantasyEvent) fantasy.get(0)).playerId);
		}
		ArrayList<Object> game = ds.getFootballEventsByGame("501", false);
		assertEquals(2, game.size());
		Event homeRun = (Event) game.get(0);
		assertEquals("HomeRun", homeRun.type);
		assertEquals("Grant Holloway", homeRun.player1Name);
		assertEquals("102", homeRun.player2ID);

		// An unknown round gives null here, unlike getTeams, which gives an empty list.
		assertNull(ds.getFootballEvents("999", false));
		assertEquals("Unknown round.", app.getExceptionValue());
	}

	@Test
	public void clubAndFormationChangesAnswerTheTeam() {
		DataSync cara = as("cara@example.com", "caraTok3");
		FantasyTeam team = (FantasyTeam) cara.deleteTeam("704", "3").get(0);
		assertEquals("Cara's Cannons", team.getInfo().getValue("fantasyTeamName"));
		assertEquals(11, team.players.size());
		// Order matters: removing the same club a second time is refused, then adding it back
		// succeeds while adding a different club is refused.
		assertNull(cara.deleteTeam("704", "3"));
		assertEquals("Dodgers is not in Cara's Cannons.", app.getExceptionValue());
		assertEquals("704", ((FantasyTeam) cara.addTeam("704", "3").get(0)).getInfo().getValue("id"));
		assertNull(cara.addTeam("704", "1"));
		assertEquals("Cara's Cannons already has a team.", app.getExceptionValue());

		// Changing the formation returns the one team with its full player list.
		ArrayList<Object> changed = cara.changeFantasyTeamsFormation("704", "3");
		assertEquals(1, changed.size());
		team = (FantasyTeam) changed.get(0);
		assertEquals("Standard", team.getInfo().getValue("formationName"));
		assertEquals(11, team.players.size());
		assertEquals("Reyes", team.players.get(0).getInfo().getValue("lastName"));
		assertNull(cara.changeFantasyTeamsFormation("701", "3"));
		assertEquals("Unknown fantasy team.", app.getExceptionValue());
	}

	@Test
	public void socialSignInAndTheYahooLink() {
		DataSync ds = as(null, null);
		User bob = (User) ds.loginSocial("fb-1002").get(0);
		assertEquals("bob@example.com", bob.email);
		assertEquals("bobTok2", bob.token);
		// An unknown social id gives null and leaves the refusal text in the application.
		assertNull(ds.loginSocial("fb-0000"));
		assertEquals("No account is linked to this social login.", app.getExceptionValue());

		String link = ds.getYahooLink();
		// Only the prefix is checked, so extra query parameters after it still pass; the message
		// argument prints the link on failure.
		assertTrue(link, link.startsWith(League.server().baseUrl() + "YahooLogin?callbackUrl=http%3A%2F%2Fwww.11runs.com%2FLogin%3FisMobile%3D43"));
	}

	@Test
	public void fantasyTeamsKeepTheirClubs() {
		DataSync cara = as("cara@example.com", "caraTok3");
		// Both the list call and the single-team call must keep the clubs, and the first club must
		// carry three team stats.
		FantasyTeam team = (FantasyTeam) cara.getFantasyTeams().get(0);
		assertEquals("Dodgers", team.teams.get(0).getInfo().getValue("name"));
		assertEquals(3, team.teams.get(0).TeamStats.size());
		team = (FantasyTeam) cara.getFantasyTeam("704").get(0);
		assertEquals("Dodgers", team.teams.get(0).getInfo().getValue("name"));
	}

	@Test
	public void eachTeamAndSnapshotKeepsItsOwnPlayers() throws Exception {
		// Two teams in one document: the second must hold only its own player, which shows the
		// player list is not shared between teams.
		ArrayList<Object> teams = parse(new FootboParser(), "<ArrayOfFantasyTeam>"
				+ "<FantasyTeam id=\"1\"><Players><Player id=\"101\"/></Players></FantasyTeam>"
				+ "<FantasyTeam id=\"2\"><Players><Player id=\"102\"/></Players></FantasyTeam></ArrayOfFantasyTeam>").parsedArray();
		assertEquals(1, ((FantasyTeam) teams.get(1)).players.size());
		assertEquals("102", ((FantasyTeam) teams.get(1)).players.get(0).getInfo().getValue("id"));

		// The same check for snapshots read by ConvParser.
		ArrayList<Object> snaps = parse(new ConvParser(), "<A>" + SNAP + "<Player id=\"101\"/></FantasyTeamSnapshot>"
				+ SNAP + "<Player id=\"102\"/></FantasyTeamSnapshot></A>").parsedArray();
		assertEquals(2, snaps.size());
		assertEquals("102", ((FantasyTeamSnapshot) snaps.get(1)).players.get(0).getInfo().getValue("id"));
	}

	@Test
	public void gamesCarryTheirSides() throws Exception {
		// Both sides must replace the empty teams a Game starts with.
		Game game = (Game) parse(new FootboParser(), "<Game id=\"9\"><HomeTeam name=\"Red Sox\"/><AwayTeam name=\"Yankees\"/></Game>")
				.parsedArray().get(0);
		assertEquals("Red Sox", game.homeTeam.getInfo().getValue("name"));
		assertEquals("Yankees", game.awayTeam.getInfo().getValue("name"));
	}

	@Test
	public void conversationEventsComeWithTheirFantasyEvents() throws Exception {
		Event event = (Event) parse(new ConvParser(), "<Event id=\"7\"><FantasyEvents><FantasyEvent type=\"HomeRun\"/>"
				+ "</FantasyEvents></Event>").parsedArray().get(0);
		assertEquals("7", event.id);
		assertEquals("HomeRun", ((FantasyEvent) event.fantasyEvents.get(0)).type);
	}

	@Test
	public void aReusedConversationParserStartsWithNoCompetition() throws Exception {
		// The parser is reused: after a competition document, a bare snapshot document must give
		// exactly one result, so nothing from the first parse carries over.
		ConvParser parser = parse(new ConvParser(), "<CompetitionInstance isLive=\"false\" shouldShowPlayers=\"false\"/>");
		assertEquals(1, parse(parser, SNAP + "</FantasyTeamSnapshot>").parsedArray().size());
	}

	@Test
	public void playersAfterAClubKeepTheirEvents() throws Exception {
		// A Team read before the Player inside the snapshot must not take the player's fantasy
		// events.
		Competition comp = (Competition) parse(new CompetitionParser(), "<CompetitionInstance isLive=\"true\" shouldShowPlayers=\"true\">"
				+ SNAP + "<Team id=\"3\"/><Player id=\"101\"><FantasyEvents><FantasyEvent type=\"HomeRun\"/></FantasyEvents>"
				+ "</Player></FantasyTeamSnapshot></CompetitionInstance>").parsedArray().get(0);
		assertEquals(1, ((FantasyTeamSnapshot) comp.getTeams().get(0)).players.get(0).events.size());
	}

	@Test
	public void aSnapshotAnswerKeepsItsMessage() throws Exception {
		// The snapshot parser must also report a ResponseMessage with its Message text.
		Object message = parse(new FanTeamSnapParser(), "<ResponseMessage Message=\"Saved\"/>").parsedArray().get(0);
		assertEquals("Saved", ((ResponseMessage) message).Message);
	}
}
