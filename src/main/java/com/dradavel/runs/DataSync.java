/*
 * Wraps every call to the remote mobile API. Each public method builds a GET URL from HOST_URL, an
 * endpoint constant, its arguments and, for account calls, the stored email and token, then passes
 * it to a private helper that sends the request and turns the XML reply into a list. The GET
 * helpers are overloads of sendSyncRequest, picked by the static type of the parser argument;
 * calls that pass no parser read the reply with FootboParser. Two POST helpers send an XML body
 * instead. Every helper reports a server error through the application's exception value rather
 * than by throwing, and returns null for that case and for any network or parse failure.
 */
package com.dradavel.runs;

import android.util.Log;

import com.dradavel.runs.entities.Player;
import com.dradavel.runs.parser.CompetitionParser;
import com.dradavel.runs.parser.ConvParser;
import com.dradavel.runs.parser.FanTeamParser;
import com.dradavel.runs.parser.FanTeamSnapParser;
import com.dradavel.runs.parser.FantasyTeamListParser;
import com.dradavel.runs.parser.FootboParser;
import com.dradavel.runs.parser.GameParser;
import com.dradavel.runs.parser.PlayerListParser;
import com.dradavel.runs.parser.YahooLinkParser;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.util.EntityUtils;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class DataSync {

	/**
	 * Read each time a URL is built, so changing email or token after construction affects the
	 * next request. Email is URL-encoded wherever it is used; token is appended as given.
	 */
	public String email = null;
	public String token = null;
	/**
	 * Receives the exception value and the competition id from the helpers. Every request
	 * dereferences it, so it must be non-null.
	 */
	private RunsApplication app = null;
	/**
	 * When non-null, it is pushed to the application at the end of every synchronized GET helper.
	 * This happens even when the request or parse failed, but not on the early return taken for an
	 * error header.
	 */
	private String competitionId = null;

	private boolean isNotifyLeave = false;	
	public boolean isNotifyLeave() {
		return isNotifyLeave;
	}
	public void setNotifyLeave(boolean isNotifyLeave) {
		this.isNotifyLeave = isNotifyLeave;
	}

	public String getCompetitionId() {
		return competitionId;
	}
	public void setCompetitionId(String competitionId) {
		this.competitionId = competitionId;
	}

	/**
	 * Scratch parser objects shared by the synchronized GET helpers and getYahooLink. Each call
	 * recreates them before parsing, so nothing carries over from one request to the next;
	 * footboParser is only set by the no-parser helper.
	 */
	private SAXParserFactory spf;
	private SAXParser sp;
	private FootboParser footboParser;
	private XMLReader xr;

	/**
	 * Base URL, which can be replaced through the runs.host system property. Endpoint constants
	 * are appended directly, so the base must end with a slash.
	 */
	private static final String HOST_URL = System.getProperty("runs.host", "http://mapi.11runs.com/MobileAPIService.svc/");

	/**
	 * Each endpoint path ends with '?' so the first parameter follows without '&'. Endpoints that
	 * take no parameters still get DEBUG appended, giving for example
	 * "GetCompetitions/?&debug=true".
	 */
	private static final String ADD_CONVERSATION_ITEM = "AddConversationItem/?";
	private static final String ADD_PLAYER = "AddPlayer/?";
	private static final String ADD_TEAM = "AddTeam/?";
	private static final String CHANGE_FANTASY_TEAM_FORMATION = "ChangeFantasyTeamsFormation/?";
	private static final String CREATE_NEW_PRIVATE_COMP = "CreateNewPrivateFantasyCompetitionInstance/?";
	private static final String CREATE_NEW_TEAM = "CreateNewTeam/?";
	private static final String DELETE_PLAYER = "DeletePlayer/?";
	private static final String DELETE_TEAM = "DeleteTeam/?";
    private static final String GET_ALL_BUY_INS = "GetAllBuyins/?";
	private static final String GET_COMPETITION_BY_CODE = "GetCompetitionInstanceByAccessCode/?";
	private static final String GET_COMPETITIONS = "GetCompetitions/?";
	private static final String GET_COMPETITION_INSTANCE = "GetCompetitionInstance/?";
	private static final String GET_CONVERSATION = "GetConversation/?";
	private static final String GET_CURRENT_COMPETITION_INSTANCES = "GetCurrentCompetitionInstances/?";
	private static final String GET_EVENT_TYPES = "GetEventTypes/?";
	private static final String GET_FANTASY_TEAM = "GetFantasyTeam/?";
	private static final String GET_FANTASY_TEAMS = "GetFantasyTeams/?";
	private static final String GET_FANTASY_TEAM_SNAPSHOT = "GetFantasyTeamSnapshot/?";
	private static final String GET_FOOTBALL_EVENTS = "GetFootballEvents/?";
	private static final String GET_FOOTBALL_EVENTS_BY_GAME = "GetFootballEventsByGame/?";
	private static final String GET_FORMATIONS = "GetFormations/?";
	private static final String GET_GAMES = "GetGames/?";
	private static final String GET_HISTORY_COMPETITION_INSTANCES = "GetHistoryCompetitionInstances/?";
	private static final String GET_NOTIFICATIONS = "GetNotifications/?";
	private static final String GET_PLAYERS = "GetPlayers/?";
	private static final String GET_POSITIONS = "GetPositions/?";
	private static final String GET_ROUNDS = "GetRounds/?";
	private static final String GET_ROUND_INSTANCE = "GetRoundInstance/?";
	private static final String GET_TEAMS = "GetTeams/?";
	private static final String JOIN_FAN_COMPETITION = "JoinFantasyCompetition/?";
	private static final String JOIN_PRIVATE_COMP = "JoinPrivateCompetition/?";
	private static final String LOGIN = "login/?";
	/**
	 * This constant already carries its first parameter name, so loginSocial appends the id
	 * straight after it.
	 */
	private static final String LOGIN_SOCIAL = "LoginSocial/?socialId=";
	/**
	 * Appended to every URL built here. It starts with '&' so it can follow the last parameter, or
	 * the bare '?'.
	 */
	private static final String DEBUG = "&debug=true";

	/**
	 * Unlike the other endpoints, this path embeds a callback address whose last parameter is left
	 * open; getYahooLink appends that parameter's value.
	 */
	private static final String YAHOOLOGIN = "GetYahooLoginPage/?callbackUrl=http://www.11runs.com/Login?isMobile=";

	// Resolves every external entity to empty content so responses cannot pull in outside resources.
	private static final EntityResolver NO_EXTERNAL_ENTITIES = new EntityResolver() {
		@Override
		public InputSource resolveEntity(String publicId, String systemId) {
			// Returning an empty InputSource instead of null stops the SAX reader from opening the
			// systemId itself, because a null return means default resolution. Any DTD or external
			// entity therefore reads as no text.
			return new InputSource(new StringReader(""));
		}
	};

	/**
	 * Leaves competitionId null, so the helpers never overwrite the application's competition id.
	 */
	public DataSync(String email, String token, RunsApplication app) {
		this.email = email;
		this.token = token;
		this.app = app;
	}

	/**
	 * With a competitionId, every synchronized GET helper pushes this id to the application when
	 * it finishes.
	 */
	public DataSync(String email, String token, RunsApplication app,
			String competitionId) {
		this.email = email;
		this.token = token;
		this.app = app;
		this.competitionId = competitionId;
	}

	// Drops the query string, which carries credentials, before a URL is logged.
	private static String withoutQuery(String url) {
		// For example "GetPlayers/?leagueID=5&debug=true" is logged as "GetPlayers/". A URL
		// without '?' is logged whole.
		int queryStart = url.indexOf('?');
		return queryStart >= 0 ? url.substring(0, queryStart) : url;
	}

	// Escapes text placed inside an XML attribute value.
	private static String escapeXml(String text) {
		if (text == null) {
			return null;
		}
		// Ampersands are replaced first so the '&' in entities added by later replacements is not
		// escaped again. For example Tom's "XI" becomes Tom&apos;s &quot;XI&quot;.
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}

	// Encodes a query parameter value; null stays as the text "null".
	private static String encodeParam(String value) {
		if (value == null) {
			return null;
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (Exception e) {
			return value;
		}
	}

	/**
	 * No-parser GET helper used by every endpoint whose reply is read by FootboParser. Its flow
	 * is: clear the error, send the GET, check the error header, shut the client down, then parse
	 * a non-empty body. It returns the parsed list or null.
	 */
	private synchronized ArrayList<Object> sendSyncRequest(String url) {

		ArrayList<Object> _dataItemsArray = null;
	
		// Cleared before the request so a stale message is not mistaken for this call's error.
		// After a null result, callers can check it to tell a server error from a failed request
		// or an empty reply.
		app.setExceptionValue(null);
    	Log.v("sendSyncRequest", withoutQuery(url));
    	HttpClient httpclient = new DefaultHttpClient();
		String responseString = null;
		HttpResponse response = null;

		try {
			HttpGet httpget = new HttpGet(url);
			// Every GET and POST in this class sends this custom header, with identical name and
			// value.
			httpget.addHeader(
	                "11KicksRequestHeader",
	                "11KicksRequestHeader");
			response = httpclient.execute(httpget);

			// On any I/O or protocol failure the exception is only printed. response or
			// responseString stays null, and the method goes on to return null.
			responseString = EntityUtils.toString(response.getEntity());
		} catch (Exception e) {
				e.printStackTrace();

		}
		
		
		Header kicksException;
		// response is null when execute threw, so the header lookup is skipped instead of
		// dereferencing null.
		kicksException = response != null ? response.getFirstHeader("11Kicksexception") : null;
		
		if (kicksException !=null){
			try {

				
			String exceptionValue = kicksException.getValue();
			// The header value arrives as ISO-8859-1 characters. Turning them back into bytes and
			// decoding as UTF-8 restores non-ASCII text: 'é', sent as bytes C3 A9, arrives as "Ã©"
			// and is rebuilt as "é".
			byte[] utf8SrcBytes = exceptionValue.getBytes("ISO-8859-1");
			String utf8SrcString = new String(utf8SrcBytes,0,utf8SrcBytes.length, "UTF8");
			app.setExceptionValue(utf8SrcString);
			// The client is shut down before the early return, and the competitionId push at the
			// end is skipped on this path. If decoding throws, the catch falls through and the
			// body is parsed as a normal reply.
			httpclient.getConnectionManager().shutdown();
			return _dataItemsArray;
			} catch (Exception e) {e.printStackTrace();}
		}
		

		// Only the body already read into responseString is used after this, so the connection is
		// no longer needed for parsing.
		httpclient.getConnectionManager().shutdown();
		

		// A missing or empty body yields null, not an empty list.
		if (responseString != null) {
			if (responseString.length() > 0) {
				try {

					spf = SAXParserFactory.newInstance();
					// With namespace awareness on, the handler receives local names and namespace
					// URIs as SAX2 reports them.
					spf.setNamespaceAware(true);
					footboParser = new FootboParser();
					sp = spf.newSAXParser();
					xr = sp.getXMLReader();

					xr.setContentHandler(footboParser);
					// Set on every new reader; see NO_EXTERNAL_ENTITIES.
					xr.setEntityResolver(NO_EXTERNAL_ENTITIES);

					// The string is encoded with the platform default charset and read back with
					// the same default, so the parser gets the characters EntityUtils decoded.
					byte[] xmlByteArray = responseString.getBytes();
					ByteArrayInputStream xmlStream = new ByteArrayInputStream(
							xmlByteArray);
					InputStreamReader xmlReader = new InputStreamReader(
							xmlStream);

					xr.parse(new InputSource(xmlReader));
					// parsedArray is only read after parse returns normally. A parse error
					// therefore leaves the result null even if part of the document was handled.
					_dataItemsArray = footboParser.parsedArray();

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}

		// Runs on the success path and on the network, empty-body and parse-failure paths alike.
		if (competitionId != null)
			app.setCompetitionId(competitionId);
		
		return _dataItemsArray;
	}

	/**
	 * POST helper used for conversation items. It builds its own reader and FootboParser in
	 * locals, not the shared fields, and does not clear the application's exception value before
	 * sending. A value read after a null result may therefore come from an earlier request, unless
	 * this reply carried one.
	 */
	private ArrayList<Object> sendPostRequest(String url, String data) {
		ArrayList<Object> _dataItemsArray = null;
    	Log.v("sendPostRequest", withoutQuery(url));
    	HttpClient httpclient = new DefaultHttpClient();
    	HttpPost httppost = new HttpPost(url);
		String responseString = null;
		BasicHttpResponse response = null;

		try {
			// The body is sent as UTF-8 bytes.
			StringEntity se = new StringEntity(data, "UTF-8");
			se.setContentType("text/xml");
			httppost.setHeader(
	                "11KicksRequestHeader",
	                "11KicksRequestHeader");
			// Sent as application/xml, because HttpClient only adds the entity's text/xml type
			// when no Content-Type header is already set.
			httppost.setHeader("Content-Type", "application/xml");
			// Disables Expect: 100-continue, so the body goes out with the headers instead of
			// waiting for an interim reply.
			httppost.getParams().setBooleanParameter(
					"http.protocol.expect-continue", false);
			httppost.setEntity(se);

			// If the returned response were not a BasicHttpResponse, the ClassCastException would
			// be caught here just like a network failure.
			response = (BasicHttpResponse) httpclient.execute(httppost);

			responseString = EntityUtils.toString(response.getEntity());

		} catch (Exception e) {
			e.printStackTrace();

		}
		
		Header kicksException;
		kicksException = response != null ? response.getFirstHeader("11Kicksexception") : null;
		
		
		if (kicksException !=null){
			try {

				
			String exceptionValue = kicksException.getValue();
			byte[] utf8SrcBytes = exceptionValue.getBytes("ISO-8859-1");
			String utf8SrcString = new String(utf8SrcBytes,0,utf8SrcBytes.length, "UTF8");
			app.setExceptionValue(utf8SrcString);
			httpclient.getConnectionManager().shutdown();
			return _dataItemsArray;
			} catch (Exception e) {e.printStackTrace();}
		}

		httpclient.getConnectionManager().shutdown();

		if (responseString != null) {
			if (responseString.length() > 0) {
				SAXParserFactory spf;
				try {
					spf = SAXParserFactory.newInstance();
					spf.setNamespaceAware(true);
					XMLReader xr = spf.newSAXParser().getXMLReader();
					FootboParser footboParser = new FootboParser();

					xr.setContentHandler(footboParser);
					xr.setEntityResolver(NO_EXTERNAL_ENTITIES);

					byte[] xmlByteArray = responseString.getBytes();
					ByteArrayInputStream xmlStream = new ByteArrayInputStream(
							xmlByteArray);
					InputStreamReader xmlReader = new InputStreamReader(

					xmlStream);

					xr.parse(new InputSource(xmlReader));
					_dataItemsArray = footboParser.parsedArray();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		// Unlike the GET helpers, the POST helpers never push competitionId to the application.
		return _dataItemsArray;
	}

	/**
	 * Same flow as sendPostRequest, but the reply is parsed with FanTeamParser. createNewTeam uses
	 * it so a new team comes back in the same shape as getFantasyTeam.
	 */
	private ArrayList<Object> sendPostRequestTeam(String url, String data) {
		ArrayList<Object> _dataItemsArray = null;
    	Log.v("sendPostRequestTeam", withoutQuery(url));
    	HttpClient httpclient = new DefaultHttpClient();
    	HttpPost httppost = new HttpPost(url);
		String responseString = null;
		BasicHttpResponse response = null;

		try {
			StringEntity se = new StringEntity(data, "UTF-8");
			se.setContentType("text/xml");
			httppost.setHeader(
	                "11KicksRequestHeader",
	                "11KicksRequestHeader");
			httppost.setHeader("Content-Type", "application/xml");
			httppost.getParams().setBooleanParameter(
					"http.protocol.expect-continue", false);
			httppost.setEntity(se);

			response = (BasicHttpResponse) httpclient.execute(httppost);

			responseString = EntityUtils.toString(response.getEntity());

		} catch (Exception e) {
			e.printStackTrace();

		}
		
		Header kicksException;
		kicksException = response != null ? response.getFirstHeader("11Kicksexception") : null;
		
		
		if (kicksException !=null){
			try {

				
			String exceptionValue = kicksException.getValue();
			byte[] utf8SrcBytes = exceptionValue.getBytes("ISO-8859-1");
			String utf8SrcString = new String(utf8SrcBytes,0,utf8SrcBytes.length, "UTF8");
			app.setExceptionValue(utf8SrcString);
			httpclient.getConnectionManager().shutdown();
			return _dataItemsArray;
			} catch (Exception e) {e.printStackTrace();}
		}

		httpclient.getConnectionManager().shutdown();

		if (responseString != null) {
			if (responseString.length() > 0) {
				SAXParserFactory spf;
				try {
					spf = SAXParserFactory.newInstance();
					spf.setNamespaceAware(true);
					XMLReader xr = spf.newSAXParser().getXMLReader();
					FanTeamParser fanTeamParser = new FanTeamParser();

					xr.setContentHandler(fanTeamParser);
					xr.setEntityResolver(NO_EXTERNAL_ENTITIES);

					byte[] xmlByteArray = responseString.getBytes();
					ByteArrayInputStream xmlStream = new ByteArrayInputStream(
							xmlByteArray);
					InputStreamReader xmlReader = new InputStreamReader(

					xmlStream);

					xr.parse(new InputSource(xmlReader));
					_dataItemsArray = fanTeamParser.parsedArray();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return _dataItemsArray;
	}

	/**
	 * leagueID is appended as given and params is appended raw, so params must start with '&'. For
	 * example, leagueID "3" with params "&k=v" gives "GetPlayers/?leagueID=3&k=v&debug=true"; an
	 * empty params adds nothing.
	 */
	public ArrayList<Player> getPlayers(String leagueID, String params) {

		String url = HOST_URL
		
				+ GET_PLAYERS
				+ "leagueID="+ leagueID + params + DEBUG;
				

		PlayerListParser parser = new PlayerListParser();
		// Overload resolution sends this to the PlayerListParser helper because of the declared
		// type of parser.
		ArrayList<Object> items = sendSyncRequest(url, parser);
		ArrayList<Player> players = new ArrayList<Player>();
		// A null result becomes an empty list, so callers must check the application's exception
		// value to tell a failure from no players. Each item is cast to Player, so any other item
		// type throws ClassCastException.
		if (items != null) {
			for (int i = 0; i < items.size(); i++) {
				Player p = (Player) items.get(i);
				players.add(p);
			}
		}

		return players;
	}

	/**
	 * Same URL shape, parser and Player conversion as getPlayers; only the endpoint differs.
	 */
	public ArrayList<Player> getTeams(String leagueID, String params) {

		String url = HOST_URL
				+ GET_TEAMS
				+ "leagueID="+leagueID +  params + DEBUG;
		PlayerListParser parser = new PlayerListParser();
		ArrayList<Object> items = sendSyncRequest(url, parser);
		ArrayList<Player> players = new ArrayList<Player>();
		if (items != null) {
			for (int i = 0; i < items.size(); i++) {
				Player p = (Player) items.get(i);
				players.add(p);
			}
		}

		return players;
	}

	public ArrayList<Object> getFormations() {

		// No parameters, so the URL ends "GetFormations/?&debug=true". The literal is the same
		// text as DEBUG.
		String url = HOST_URL + GET_FORMATIONS + "&debug=true";

		GameParser parser = new GameParser();

		return sendSyncRequest(url, parser);
	}

	public ArrayList<Object> getPositions() {

		// Same as getFormations apart from the endpoint, and also read with GameParser.
		String url = HOST_URL + GET_POSITIONS + "&debug=true";

		GameParser parser = new GameParser();

		return sendSyncRequest(url, parser);
	}

	public ArrayList<Object> getFantasyTeamSnapshot(String fantasyTeamId) {

		// The id is appended as given, and no credentials are sent. The reply goes to the
		// FanTeamSnapParser helper.
		String url = HOST_URL + GET_FANTASY_TEAM_SNAPSHOT + "id="
				+ fantasyTeamId + DEBUG;

		FanTeamSnapParser parser = new FanTeamSnapParser();

		return sendSyncRequest(url, parser);
	}

	public ArrayList<Object> deletePlayer(String teamId, String playerId) {

		// Authenticated team edit. The reply goes to the FanTeamParser helper, which also treats a
		// body containing "Request Error" as a failure.
		String url = HOST_URL + DELETE_PLAYER + "email=" + encodeParam(email) + "&token="
				+ token + "&teamId=" + teamId + "&playerId=" + playerId + DEBUG;

		FanTeamParser parser = new FanTeamParser();

		return sendSyncRequest(url, parser);
	}

	public ArrayList<Object> addPlayer(String teamId, String playerId) {

		// Same URL shape and parser as deletePlayer, with the add endpoint.
		String url = HOST_URL + ADD_PLAYER + "email=" + encodeParam(email) + "&token="
				+ token + "&teamId=" + teamId + "&playerId=" + playerId + DEBUG;

		FanTeamParser parser = new FanTeamParser();
		
		return sendSyncRequest(url, parser);
	}

	public ArrayList<Object> addTeam(String fantasyTeamId, String teamId) {

		// The fantasy team id goes in a parameter spelled fantasyTeamID, and the real team id goes
		// in teamId.
		String url = HOST_URL + ADD_TEAM + "email=" + encodeParam(email) + "&token="
				+ token + "&fantasyTeamID=" + fantasyTeamId + "&teamId=" + teamId
				+ DEBUG;

		FanTeamParser parser = new FanTeamParser();
		
		return sendSyncRequest(url, parser);
	}

	public ArrayList<Object> deleteTeam(String fantasyTeamId, String teamId) {

		// Mirrors addTeam with the delete endpoint and the same parameter names.
		String url = HOST_URL + DELETE_TEAM + "email=" + encodeParam(email) + "&token="
				+ token + "&fantasyTeamID=" + fantasyTeamId + "&teamId=" + teamId
				+ DEBUG;

		FanTeamParser parser = new FanTeamParser();

		return sendSyncRequest(url, parser);
	}

	public ArrayList<Object> changeFantasyTeamsFormation(String teamId,
			String formation) {

		// Unlike the other team edits, the reply is read by FootboParser through the no-parser
		// helper, with no "Request Error" check.
		String url = HOST_URL + CHANGE_FANTASY_TEAM_FORMATION + "email="
				+ encodeParam(email) + "&token=" + token + "&teamId=" + teamId
				+ "&formation=" + formation + DEBUG;

		return sendSyncRequest(url);
	}

	public ArrayList<Object> getFantasyTeams() {

		// Authenticated list of the user's fantasy teams, read by FantasyTeamListParser.
		String url = HOST_URL + GET_FANTASY_TEAMS + "email=" + encodeParam(email)
				+ "&token=" + token + DEBUG;

		FantasyTeamListParser parser = new FantasyTeamListParser();

		return sendSyncRequest(url, parser);
	}

	public ArrayList<Object> getNotifications() {

		// Authenticated; the reply is read by FootboParser.
		String url = HOST_URL + GET_NOTIFICATIONS+ "email=" + encodeParam(email)
				+ "&token=" + token + DEBUG;

		return sendSyncRequest(url);
	}

	public ArrayList<Object> getFantasyTeam(String teamId) {

		// The same FanTeamParser output as the add and delete calls, so a caller can refresh a
		// team view from either kind of call.
		String url = HOST_URL + GET_FANTASY_TEAM + "email=" + encodeParam(email) + "&token="
				+ token + "&id=" + teamId + DEBUG;

		FanTeamParser parser = new FanTeamParser();

		return sendSyncRequest(url, parser);
	}

	/**
	 * FanTeamParser overload. Its flow matches the no-parser helper, plus a text check for
	 * "Request Error" before parsing. Every caller passes a newly created parser.
	 */
	private synchronized ArrayList<Object> sendSyncRequest(String url,
			FanTeamParser parser) {
		ArrayList<Object> _dataItemsArray = null;

		app.setExceptionValue(null);
		Log.v("sendSyncRequest FanTeamParser", withoutQuery(url));
		HttpClient httpclient = new DefaultHttpClient();
		String responseString = null;
		HttpResponse response = null;

		try {
			HttpGet httpget = new HttpGet(url);
			httpget.addHeader(
	                "11KicksRequestHeader",
	                "11KicksRequestHeader");
			response = httpclient.execute(httpget);

			responseString = EntityUtils.toString(response.getEntity());
		} catch (Exception e) {

			e.printStackTrace();

		}
		
		Header kicksException;
		kicksException = response != null ? response.getFirstHeader("11Kicksexception") : null;
		
		if (kicksException !=null){
			try {

				
				
			String exceptionValue = kicksException.getValue();
			byte[] utf8SrcBytes = exceptionValue.getBytes("ISO-8859-1");
			String utf8SrcString = new String(utf8SrcBytes,0,utf8SrcBytes.length, "UTF8");
			app.setExceptionValue(utf8SrcString);
			httpclient.getConnectionManager().shutdown();
			return _dataItemsArray;
			} catch (Exception e) {e.printStackTrace();}
		}

		httpclient.getConnectionManager().shutdown();
		

		if (responseString != null) {
			// A body containing "Request Error" anywhere is treated as a failure. That text
			// becomes the exception value, null is returned, and the competitionId push at the end
			// is skipped.
			if(responseString.contains("Request Error")){
				app.setExceptionValue("Request Error");
				return _dataItemsArray;
			}
			if (responseString.length() > 0) {
				try {

					spf = SAXParserFactory.newInstance();
					spf.setNamespaceAware(true);
					sp = spf.newSAXParser();
					xr = sp.getXMLReader();

					xr.setContentHandler(parser);
					xr.setEntityResolver(NO_EXTERNAL_ENTITIES);

					byte[] xmlByteArray = responseString.getBytes();
					ByteArrayInputStream xmlStream = new ByteArrayInputStream(
							xmlByteArray);
					InputStreamReader xmlReader = new InputStreamReader(
							xmlStream);

					xr.parse(new InputSource(xmlReader));
					_dataItemsArray = parser.parsedArray();

				} catch (Exception e) {
					e.printStackTrace();
				}
			} 
		}

		if (competitionId != null)
			app.setCompetitionId(competitionId);
		
		return _dataItemsArray;
	}

	public ArrayList<Object> getCompetitionInstance(String id, boolean withplayers) {

		// withplayers is sent as the literal "true" or "false". The reply goes to the
		// CompetitionParser helper.
		String url = HOST_URL
				+ GET_COMPETITION_INSTANCE
				+ "id="+ id + "&withplayers="
				+ ((withplayers) ? "true" : "false") + DEBUG;
		CompetitionParser parser = new CompetitionParser();
		return sendSyncRequest(url, parser);
	}

	/**
	 * FanTeamSnapParser overload with the same flow as the no-parser helper. Only
	 * getFantasyTeamSnapshot calls it.
	 */
	private synchronized ArrayList<Object> sendSyncRequest(String url,
			FanTeamSnapParser parser) {
		ArrayList<Object> _dataItemsArray = null;

		app.setExceptionValue(null);
		Log.v("sendSyncRequest FanTeamSnapParser", withoutQuery(url));
		HttpClient httpclient = new DefaultHttpClient();
		String responseString = null;
		HttpResponse response = null;

		try {
			HttpGet httpget = new HttpGet(url);
			httpget.addHeader(
	                "11KicksRequestHeader",
	                "11KicksRequestHeader");
			response = httpclient.execute(httpget);

			responseString = EntityUtils.toString(response.getEntity());
		} catch (Exception e) {

			e.printStackTrace();

		}
		
		Header kicksException;
		kicksException = response != null ? response.getFirstHeader("11Kicksexception") : null;
		
		
		if (kicksException !=null){
			try {

				
			String exceptionValue = kicksException.getValue();
			byte[] utf8SrcBytes = exceptionValue.getBytes("ISO-8859-1");
			String utf8SrcString = new String(utf8SrcBytes,0,utf8SrcBytes.length, "UTF8");
			app.setExceptionValue(utf8SrcString);
			httpclient.getConnectionManager().shutdown();
			return _dataItemsArray;
			} catch (Exception e) {e.printStackTrace();}
		}

		httpclient.getConnectionManager().shutdown();

		if (responseString != null) {
			if (responseString.length() > 0) {
				try {

					spf = SAXParserFactory.newInstance();
					spf.setNamespaceAware(true);
					sp = spf.newSAXParser();
					xr = sp.getXMLReader();

					xr.setContentHandler(parser);
					xr.setEntityResolver(NO_EXTERNAL_ENTITIES);

					byte[] xmlByteArray = responseString.getBytes();
					ByteArrayInputStream xmlStream = new ByteArrayInputStream(
							xmlByteArray);
					InputStreamReader xmlReader = new InputStreamReader(
							xmlStream);

					xr.parse(new InputSource(xmlReader));
					// The list comes from the caller's parser instance, which received the SAX
					// events.
					_dataItemsArray = parser.parsedArray();

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}

		if (competitionId != null)
			app.setCompetitionId(competitionId);
		return _dataItemsArray;
	}

	public ArrayList<Object> getCurrentCompetitionInstances(boolean withplayers) {

		// Authenticated; read by FootboParser. getHistoryCompetitionInstances below differs only
		// in endpoint.
		String url = HOST_URL + GET_CURRENT_COMPETITION_INSTANCES + "email="
				+ encodeParam(email) + "&token=" + token + "&withplayers="
				+ ((withplayers) ? "true" : "false") + DEBUG;

		return sendSyncRequest(url);
	}

	public ArrayList<Object> getHistoryCompetitionInstances(boolean withplayers) {

		String url = HOST_URL + GET_HISTORY_COMPETITION_INSTANCES + "email="
				+ encodeParam(email) + "&token=" + token + "&withplayers="
				+ ((withplayers) ? "true" : "false") + DEBUG;

		return sendSyncRequest(url);
	}

	public ArrayList<Object> getCompetitions() {

		// Unauthenticated, with no parameters besides DEBUG.
		String url = HOST_URL + GET_COMPETITIONS + DEBUG;

		return sendSyncRequest(url);
	}

	public ArrayList<Object> getConversation(String id) {

		// The id is appended as given, without credentials.
		String url = HOST_URL + GET_CONVERSATION + "id=" + id + DEBUG;

		ConvParser parser = new ConvParser();

		return sendSyncRequest(url, parser);
	}

	/**
	 * ConvParser overload with the same flow as the no-parser helper. It is used by
	 * getConversation and getBuyins.
	 */
	private synchronized ArrayList<Object> sendSyncRequest(String url, ConvParser parser) {
		ArrayList<Object> _dataItemsArray = null;
    	Log.v("sendSyncRequest ConvParser", withoutQuery(url));

		app.setExceptionValue(null);
		HttpClient httpclient = new DefaultHttpClient();
		String responseString = null;
		HttpResponse response = null;

		try {
			HttpGet httpget = new HttpGet(url);
			httpget.addHeader(
	                "11KicksRequestHeader",
	                "11KicksRequestHeader");
			response = httpclient.execute(httpget);

			responseString = EntityUtils.toString(response.getEntity());
		} catch (Exception e) {

			e.printStackTrace();

		}
		
		Header kicksException;
		kicksException = response != null ? response.getFirstHeader("11Kicksexception") : null;
		
		
		if (kicksException !=null){
			try {

				
			String exceptionValue = kicksException.getValue();
			byte[] utf8SrcBytes = exceptionValue.getBytes("ISO-8859-1");
			String utf8SrcString = new String(utf8SrcBytes,0,utf8SrcBytes.length, "UTF8");
			app.setExceptionValue(utf8SrcString);
			httpclient.getConnectionManager().shutdown();
			return _dataItemsArray;
			} catch (Exception e) {e.printStackTrace();}
		}

		httpclient.getConnectionManager().shutdown();

		if (responseString != null) {
			if (responseString.length() > 0) {
				try {

					spf = SAXParserFactory.newInstance();
					spf.setNamespaceAware(true);
					sp = spf.newSAXParser();
					xr = sp.getXMLReader();

					xr.setContentHandler(parser);
					xr.setEntityResolver(NO_EXTERNAL_ENTITIES);

					byte[] xmlByteArray = responseString.getBytes();
					ByteArrayInputStream xmlStream = new ByteArrayInputStream(
							xmlByteArray);
					InputStreamReader xmlReader = new InputStreamReader(
							xmlStream);

					xr.parse(new InputSource(xmlReader));
					_dataItemsArray = parser.parsedArray();

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		if (competitionId != null)
			app.setCompetitionId(competitionId);
		return _dataItemsArray;
	}

	/**
	 * FantasyTeamListParser overload with the same flow, used only by getFantasyTeams.
	 */
	private synchronized ArrayList<Object> sendSyncRequest(String url,
			FantasyTeamListParser parser) {
		ArrayList<Object> _dataItemsArray = null;
		Log.v("sendSyncRequest FantasyTeamListParser", withoutQuery(url));
		
		app.setExceptionValue(null);
		HttpClient httpclient = new DefaultHttpClient();
		String responseString = null;
		HttpResponse response = null;

		try {
			HttpGet httpget = new HttpGet(url);
			httpget.addHeader(
	                "11KicksRequestHeader",
	                "11KicksRequestHeader");
			response = httpclient.execute(httpget);

			responseString = EntityUtils.toString(response.getEntity());
		} catch (Exception e) {

			e.printStackTrace();

		}
		
		Header kicksException;
		kicksException = response != null ? response.getFirstHeader("11Kicksexception") : null;
		
		
		if (kicksException !=null){
			try {

				
			String exceptionValue = kicksException.getValue();
			byte[] utf8SrcBytes = exceptionValue.getBytes("ISO-8859-1");
			String utf8SrcString = new String(utf8SrcBytes,0,utf8SrcBytes.length, "UTF8");
			app.setExceptionValue(utf8SrcString);
			httpclient.getConnectionManager().shutdown();
			return _dataItemsArray;
			} catch (Exception e) {e.printStackTrace();}
		}

		httpclient.getConnectionManager().shutdown();

		if (responseString != null) {
			if (responseString.length() > 0) {
				try {

					spf = SAXParserFactory.newInstance();
					spf.setNamespaceAware(true);
					sp = spf.newSAXParser();
					xr = sp.getXMLReader();

					xr.setContentHandler(parser);
					xr.setEntityResolver(NO_EXTERNAL_ENTITIES);

					byte[] xmlByteArray = responseString.getBytes();
					ByteArrayInputStream xmlStream = new ByteArrayInputStream(
							xmlByteArray);
					InputStreamReader xmlReader = new InputStreamReader(
							xmlStream);

					xr.parse(new InputSource(xmlReader));
					_dataItemsArray = parser.parsedArray();

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}

		if (competitionId != null)
			app.setCompetitionId(competitionId);
		return _dataItemsArray;
	}

	/**
	 * GameParser overload with the same flow, used by getFormations, getPositions and getGames.
	 */
	private synchronized ArrayList<Object> sendSyncRequest(String url, GameParser parser) {
		ArrayList<Object> _dataItemsArray = null;
		Log.v("sendSyncRequest GameParser", withoutQuery(url));

		app.setExceptionValue(null);
		HttpClient httpclient = new DefaultHttpClient();
		String responseString = null;
		HttpResponse response = null;

		try {
			HttpGet httpget = new HttpGet(url);
			httpget.addHeader(
	                "11KicksRequestHeader",
	                "11KicksRequestHeader");
			response = httpclient.execute(httpget);

			responseString = EntityUtils.toString(response.getEntity());
		} catch (Exception e) {

			e.printStackTrace();

		}
		
		Header kicksException;
		kicksException = response != null ? response.getFirstHeader("11Kicksexception") : null;
		
		
		if (kicksException !=null){
			try {

				
			String exceptionValue = kicksException.getValue();
			byte[] utf8SrcBytes = exceptionValue.getBytes("ISO-8859-1");
			String utf8SrcString = new String(utf8SrcBytes,0,utf8SrcBytes.length, "UTF8");
			app.setExceptionValue(utf8SrcString);
			httpclient.getConnectionManager().shutdown();
			return _dataItemsArray;
			} catch (Exception e) {e.printStackTrace();}
		}

		httpclient.getConnectionManager().shutdown();

		if (responseString != null) {
			if (responseString.length() > 0) {
				try {

					spf = SAXParserFactory.newInstance();
					spf.setNamespaceAware(true);
					sp = spf.newSAXParser();
					xr = sp.getXMLReader();

					xr.setContentHandler(parser);
					xr.setEntityResolver(NO_EXTERNAL_ENTITIES);

					byte[] xmlByteArray = responseString.getBytes();
					ByteArrayInputStream xmlStream = new ByteArrayInputStream(
							xmlByteArray);
					InputStreamReader xmlReader = new InputStreamReader(
							xmlStream);

					xr.parse(new InputSource(xmlReader));
					_dataItemsArray = parser.parsedArray();

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}

		if (competitionId != null)
			app.setCompetitionId(competitionId);
		return _dataItemsArray;
	}

	/**
	 * PlayerListParser overload with the same flow, used by getPlayers and getTeams.
	 */
	private synchronized ArrayList<Object> sendSyncRequest(String url,
			PlayerListParser parser) {
		ArrayList<Object> _dataItemsArray = null;
		Log.v("sendSyncRequest PlayerListParser", withoutQuery(url));

		app.setExceptionValue(null);
		HttpClient httpclient = new DefaultHttpClient();
		String responseString = null;
		HttpResponse response = null;

		try {
			HttpGet httpget = new HttpGet(url);
			httpget.addHeader(
	                "11KicksRequestHeader",
	                "11KicksRequestHeader");
			response = httpclient.execute(httpget);

			responseString = EntityUtils.toString(response.getEntity());
		} catch (Exception e) {

			e.printStackTrace();

		}
		
		Header kicksException;
		kicksException = response != null ? response.getFirstHeader("11Kicksexception") : null;
		
		
		if (kicksException !=null){
			try {

				
			String exceptionValue = kicksException.getValue();
			byte[] utf8SrcBytes = exceptionValue.getBytes("ISO-8859-1");
			String utf8SrcString = new String(utf8SrcBytes,0,utf8SrcBytes.length, "UTF8");
			app.setExceptionValue(utf8SrcString);
			httpclient.getConnectionManager().shutdown();
			return _dataItemsArray;
			} catch (Exception e) {e.printStackTrace();}
		}

		httpclient.getConnectionManager().shutdown();

		if (responseString != null) {
			if (responseString.length() > 0) {
				try {

					spf = SAXParserFactory.newInstance();
					spf.setNamespaceAware(true);
					sp = spf.newSAXParser();
					xr = sp.getXMLReader();

					xr.setContentHandler(parser);
					xr.setEntityResolver(NO_EXTERNAL_ENTITIES);

					byte[] xmlByteArray = responseString.getBytes();
					ByteArrayInputStream xmlStream = new ByteArrayInputStream(
							xmlByteArray);
					InputStreamReader xmlReader = new InputStreamReader(
							xmlStream);

					xr.parse(new InputSource(xmlReader));
					_dataItemsArray = parser.parsedArray();

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}

		if (competitionId != null)
			app.setCompetitionId(competitionId);
		return _dataItemsArray;
	}

	/**
	 * CompetitionParser overload with the same flow. It serves the competition-instance lookup,
	 * the access-code lookup and the three join calls.
	 */
	private synchronized ArrayList<Object> sendSyncRequest(String url,
			CompetitionParser parser) {
		ArrayList<Object> _dataItemsArray = null;
        	Log.v("sendSyncRequest CompetitionParser", withoutQuery(url));

		app.setExceptionValue(null);
		HttpClient httpclient = new DefaultHttpClient();
		String responseString = null;
		HttpResponse response = null;

		try {
			HttpGet httpget = new HttpGet(url);
			httpget.addHeader(
	                "11KicksRequestHeader",
	                "11KicksRequestHeader");
			response = httpclient.execute(httpget);

			responseString = EntityUtils.toString(response.getEntity());
		} catch (Exception e) {

			e.printStackTrace();

		}
		
		Header kicksException;
		kicksException = response != null ? response.getFirstHeader("11Kicksexception") : null;
		
		
		if (kicksException !=null){
			try {

				
			String exceptionValue = kicksException.getValue();
			byte[] utf8SrcBytes = exceptionValue.getBytes("ISO-8859-1");
			String utf8SrcString = new String(utf8SrcBytes,0,utf8SrcBytes.length, "UTF8");
			app.setExceptionValue(utf8SrcString);
			httpclient.getConnectionManager().shutdown();
			return _dataItemsArray;
			} catch (Exception e) {e.printStackTrace();}
		}

		httpclient.getConnectionManager().shutdown();

		if (responseString != null) {
			if (responseString.length() > 0) {
				try {

					spf = SAXParserFactory.newInstance();
					spf.setNamespaceAware(true);
					sp = spf.newSAXParser();
					xr = sp.getXMLReader();

					xr.setContentHandler(parser);
					xr.setEntityResolver(NO_EXTERNAL_ENTITIES);

					byte[] xmlByteArray = responseString.getBytes();
					ByteArrayInputStream xmlStream = new ByteArrayInputStream(
							xmlByteArray);
					InputStreamReader xmlReader = new InputStreamReader(
							xmlStream);

					xr.parse(new InputSource(xmlReader));
					_dataItemsArray = parser.parsedArray();

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}

		if (competitionId != null)
			app.setCompetitionId(competitionId);
		return _dataItemsArray;
	}

	public ArrayList<Object> getGames(String roundId) {

		// The round id is appended as given; read with GameParser.
		String url = HOST_URL
				+ GET_GAMES
				+ "roundId="+ roundId + DEBUG;
		GameParser parser = new GameParser();
		return sendSyncRequest(url, parser);
	}

	public ArrayList<Object> getRounds(String leagueID) {
		// The rest of the read-only calls down to getFootballEvents go through the no-parser
		// helper, so their replies are read by FootboParser.
		String url = HOST_URL
				+ GET_ROUNDS
				+ "leagueID="+leagueID+ DEBUG;

		return sendSyncRequest(url);
	}

	public ArrayList<Object> getRoundInstance(String roundId) {

		String url = HOST_URL
				+ GET_ROUND_INSTANCE
				+ "id="+ roundId + DEBUG;
		

		return sendSyncRequest(url);
	}

	public ArrayList<Object> getEventTypes() {

		String url = HOST_URL + GET_EVENT_TYPES + DEBUG;

		return sendSyncRequest(url);
	}

	public ArrayList<Object> getFootballEventsByGame(String gameId,
			boolean withfantasyevents) {

		// withfantasyevents is sent as the literal "true" or "false".
		String url = HOST_URL + GET_FOOTBALL_EVENTS_BY_GAME + "gameId="
				+ gameId + "&withfantasyevents="
				+ ((withfantasyevents) ? "true" : "false") + DEBUG;

		return sendSyncRequest(url);
	}

	public ArrayList<Object> getFootballEvents(String roundId,
			boolean withfantasyevents) {

		String url = HOST_URL + GET_FOOTBALL_EVENTS + "roundId=" + roundId
				+ "&withfantasyevents="
				+ ((withfantasyevents) ? "true" : "false") + DEBUG;

		return sendSyncRequest(url);
	}

	/**
	 * Posts a FantasyTeam element built from two templates with "##" placeholders. For example,
	 * name "A&B", formId "4-4-2" and compID "7" give <FantasyTeam fantasyTeamName="A&amp;B"
	 * formation="4-4-2" competitionId="7"></FantasyTeam>.
	 */
	public ArrayList<Object> createNewTeam(String teamName, String formId,
			String compID) {

		String url = HOST_URL + CREATE_NEW_TEAM + "email=" + encodeParam(email) + "&token="
				+ token + DEBUG;

		String data1 = "<FantasyTeam fantasyTeamName=\"##\"";
		String data2 = " formation=\"" + formId + "\" competitionId=\"##\"></FantasyTeam>";

		// teamName must be non-null, because escapeXml returns null for null and String.replace
		// throws on a null replacement. compID goes through replaceAll, so it must also be
		// non-null, and it is read as a regex replacement string in which '$' and '\' are special.
		data1 = data1.replace("##", escapeXml(teamName));
		data2 = data2.replaceAll("##", compID);

		return sendPostRequestTeam(url, data1 + data2);
	}

	/**
	 * Posts a ConversationItem to the conversation named by id. The user name and text are both
	 * XML-escaped, while datePosted is a fixed literal in the template rather than the current
	 * time.
	 */
	public ArrayList<Object> addConversationItem(String userName,
			String msgText, String id) {

		String url = HOST_URL + ADD_CONVERSATION_ITEM + "email=" + encodeParam(email)
				+ "&token=" + token + "&id=" + id + DEBUG;

		String data1 = "<ConversationItem userName=\"##\"";
		String data2 = " text=\"##\" datePosted=\"2010-02-05T17:01:01.83\" ></ConversationItem>";

		data1 = data1.replace("##", escapeXml(userName));
		data2 = data2.replace("##", escapeXml(msgText));

		return sendPostRequest(url, data1 + data2);
	}
	
	public ArrayList<Object> login(String _email, String _password) {
		
		// Both values are encoded, so a password such as "p&w" is sent as "p%26w" and cannot split
		// into another parameter. This method does not store email or token on this object.
		String url = HOST_URL + LOGIN+"email="+encodeParam(_email)+"&password="+encodeParam(_password)+ DEBUG;
		
		return sendSyncRequest( url );
	}
	public ArrayList<Object> loginSocial(String socialId) {
		
		// socialId is appended as given, right after "socialId=".
		String url = HOST_URL + LOGIN_SOCIAL+ socialId + DEBUG;
		
		return sendSyncRequest( url );
	}
	public ArrayList<Object> getBuyins() {
		
		String url = HOST_URL + GET_ALL_BUY_INS + "email=" + encodeParam(email) + "&token=" + token + DEBUG;

		// Authenticated; read by the ConvParser helper.
		ConvParser parser = new ConvParser();

		return sendSyncRequest(url, parser);
	}
	public ArrayList<Object> joinFantasyCompetition(String buyinId, String teamId, String CompId){
		
		// All three ids are appended as given; the reply goes to the CompetitionParser helper.
		String url = HOST_URL + JOIN_FAN_COMPETITION + "email=" + encodeParam(email) + "&token=" + token + "&buyinId="+
		buyinId + "&fantasyTeamId=" + teamId + "&competitionId=" + CompId + DEBUG;

		CompetitionParser parser = new CompetitionParser();

		return sendSyncRequest(url, parser);
	}
	public ArrayList<Object> getCompInstanceByAccessCode(String AccessCode) {
		
		// Unauthenticated lookup by access code, appended as given.
		String url = HOST_URL + GET_COMPETITION_BY_CODE + "accesscode="+AccessCode + DEBUG;
		
		CompetitionParser parser = new CompetitionParser();

		return sendSyncRequest(url, parser);
	}
	public ArrayList<Object> joinPrivateCompetition(String AccessCode, String teamId,
			String CompId) {
		
		// The access code goes last, after the team id and the competition instance id.
		String url = HOST_URL + JOIN_PRIVATE_COMP + "email=" + encodeParam(email) + "&token=" + token + "&fantasyTeamId="+
		teamId + "&competitionInstanceId=" + CompId + "&accessCode=" + AccessCode +  DEBUG;

		CompetitionParser parser = new CompetitionParser();

		return sendSyncRequest(url, parser);
	}
	public ArrayList<Object> joinNewPrivateCompetition(String buyinId, String teamId, String CompId) {
		
		// Same parameters as joinFantasyCompetition, sent to the endpoint that creates a new
		// private competition instance.
		String url = HOST_URL + CREATE_NEW_PRIVATE_COMP + "email=" + encodeParam(email) + "&token=" + token + "&buyinId="+
		buyinId + "&fantasyTeamId=" + teamId + "&competitionId=" + CompId + DEBUG;

		CompetitionParser parser = new CompetitionParser();

		return sendSyncRequest(url, parser);
	}
	
	/**
	 * Not one of the synchronized helpers, although it writes the shared parser fields. It returns
	 * the link parsed by YahooLinkParser, or null on a network failure, parse failure or empty
	 * body.
	 */
	public String getYahooLink() {
		String link = null;
		// The int 43 is concatenated as its decimal text, becoming the value of the callback's
		// last parameter.
		String url = HOST_URL + YAHOOLOGIN+ 43 + DEBUG;
		app.setExceptionValue(null);
		HttpClient httpclient = new DefaultHttpClient();
		String responseString = null;
		HttpResponse response = null;
		try {
			HttpGet httpget = new HttpGet(url);
			httpget.addHeader(
	                "11KicksRequestHeader",
	                "11KicksRequestHeader");
			response = httpclient.execute(httpget);
			responseString = EntityUtils.toString(response.getEntity());
		} catch (Exception e) {
				e.printStackTrace();
		}
		
		
		Header kicksException;
		kicksException = response != null ? response.getFirstHeader("11Kicksexception") : null;
		
		
		if (kicksException !=null){

			String exceptionValue = kicksException.getValue();
			byte[] utf8SrcBytes;
			try {
				utf8SrcBytes = exceptionValue.getBytes("ISO-8859-1");
				String utf8SrcString = new String(utf8SrcBytes,0,utf8SrcBytes.length, "UTF8");
				app.setExceptionValue(utf8SrcString);
				httpclient.getConnectionManager().shutdown();
				// When the error header is present, the decoded error text is returned in place of
				// a link. Callers must check the application's exception value to tell the two
				// apart.
				return utf8SrcString;
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		
		
		httpclient.getConnectionManager().shutdown();
		if(responseString != null){
			if(responseString.length() > 0){
				try{
					spf = SAXParserFactory.newInstance();
					spf.setNamespaceAware(true);
					YahooLinkParser parser = new YahooLinkParser();
					sp = spf.newSAXParser();
					xr = sp.getXMLReader();
					xr.setContentHandler(parser);
					xr.setEntityResolver(NO_EXTERNAL_ENTITIES);
					byte[] xmlByteArray = responseString.getBytes();
					ByteArrayInputStream xmlStream = new ByteArrayInputStream(xmlByteArray);
					InputStreamReader xmlReader = new InputStreamReader(xmlStream);
					xr.parse(new InputSource(xmlReader));
					// YahooLinkParser.parsedArray returns a String here, not a list.
					link = parser.parsedArray();
				}catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		}
		// No competitionId push happens here, unlike the synchronized GET helpers.
		return link;
		
	}
}
