/*
 * A plain stand-in for the league's game server, NOT the real one: the real server belongs to the
 * game and cannot be had here. This one only answers the calls com.dradavel.runs.DataSync makes.
 */
package league;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.ToDoubleFunction;
import java.util.stream.Collectors;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * Plain stand-in for the league's game server (not the real one), on 127.0.0.1 only. State lives
 * in memory, seeded from stubs/league.txt (or the file named by the system property runs.seed);
 * every answer is computed from the request and that state, and writes change it. Each answer
 * carries the XML elements and attributes that the app's parser for that call reads. A refused
 * call gets status 400, no body and its message in the response header 11Kicksexception.
 */
public final class LeagueServer {

    /** One record of the seed: the key=value fields of one line. */
    static final class Rec extends LinkedHashMap<String, String> {
        String s(String k) { return getOrDefault(k, ""); }
        double n(String k) { return s(k).isEmpty() ? 0 : Double.parseDouble(s(k)); }
        List<String> list(String k) {
            List<String> l = new ArrayList<>();
            for (String x : s(k).split(",")) if (!x.isBlank()) l.add(x.strip());
            return l;
        }
    }

    /** A refused request; its message goes back in the 11Kicksexception header. */
    static final class Refusal extends RuntimeException {
        Refusal(String message) { super(message); }
    }

    private static final String PATH = "/MobileAPIService.svc/";
    private static final Set<String> DONE = Set.of("Final", "Postponed");
    private static final List<String> STATUSES = List.of("PreGame", "InProgress", "HalfTime", "Final", "Postponed");

    private final Map<String, List<Rec>> db = new HashMap<>();
    private final Map<String, List<String[]>> inbox = new HashMap<>(); // email -> {competition id, message}
    private final HttpServer http;
    private long nextId = 1;
    /** While true, GetCompetitions answers an empty list; that call names no user. */
    public volatile boolean noCompetitions;

    public static LeagueServer start(int port) {
        try {
            Path seed = Path.of(System.getProperty("runs.seed", "stubs/league.txt"));
            return new LeagueServer(Files.readAllLines(seed, UTF_8), port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) {
        LeagueServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("League stand-in at " + server.baseUrl());
    }

    private LeagueServer(List<String> seed, int port) throws IOException {
        load(seed);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public int port() { return http.getAddress().getPort(); }

    public String baseUrl() { return "http://127.0.0.1:" + port() + PATH; }

    public void stop() { http.stop(0); }

    // ---------------------------------------------------------------- seed and records

    private void load(List<String> lines) {
        long now = System.currentTimeMillis();
        for (String line : lines) {
            if (line.isBlank() || line.strip().startsWith("#")) continue;
            String[] parts = line.strip().split("\\|");
            Rec r = new Rec();
            for (int i = 1; i < parts.length; i++) {
                int eq = parts[i].indexOf('=');
                r.put(parts[i].substring(0, eq).strip(), parts[i].substring(eq + 1).strip());
            }
            if (r.containsKey("startHours")) r.put("start", "" + (now + (long) (r.n("startHours") * 3_600_000)));
            if (r.containsKey("minutesAgo")) r.put("posted", "" + (now - (long) (r.n("minutesAgo") * 60_000)));
            if (r.s("id").matches("\\d+")) nextId = Math.max(nextId, Long.parseLong(r.s("id")) + 1);
            all(parts[0].strip()).add(r);
        }
    }

    private List<Rec> all(String kind) { return db.computeIfAbsent(kind, k -> new ArrayList<>()); }

    private List<Rec> where(String kind, String field, String value) {
        return all(kind).stream().filter(r -> r.s(field).equalsIgnoreCase(value)).collect(Collectors.toList());
    }

    private Rec find(String kind, String id, String refusal) {
        List<Rec> found = where(kind, "id", id == null ? "" : id);
        if (found.isEmpty()) throw new Refusal(refusal);
        return found.get(0);
    }

    private Rec add(String kind, Object... kv) {
        Rec r = new Rec();
        r.put("id", "" + nextId++);
        for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], String.valueOf(kv[i + 1]));
        all(kind).add(r);
        return r;
    }

    private Rec club(String abbr) { return where("team", "abbr", abbr).get(0); }

    private Rec owner(Rec fantasyTeam) { return where("user", "email", fantasyTeam.s("owner")).get(0); }

    private List<Rec> gamesOfRound(String roundId) {
        List<Rec> games = new ArrayList<>();
        for (Rec s : where("series", "round", roundId)) games.addAll(where("game", "series", s.s("id")));
        return games;
    }

    private boolean roundDone(String roundId) {
        List<Rec> games = gamesOfRound(roundId);
        return !games.isEmpty() && games.stream().allMatch(g -> DONE.contains(g.s("status")));
    }

    private String currentRound(List<String> rounds) {
        return rounds.stream().filter(r -> !roundDone(r)).findFirst().orElse(rounds.isEmpty() ? "" : rounds.get(rounds.size() - 1));
    }

    private String leagueRound(String leagueId) {
        List<Rec> rounds = where("round", "league", leagueId);
        rounds.sort(Comparator.comparingDouble(r -> r.n("number")));
        return currentRound(rounds.stream().map(r -> r.s("id")).collect(Collectors.toList()));
    }

    /** upcoming before its start, final once all its rounds are played, live in between. */
    private String state(Rec instance) {
        if (System.currentTimeMillis() < (long) instance.n("start")) return "upcoming";
        return instance.list("rounds").stream().allMatch(this::roundDone) ? "final" : "live";
    }

    private List<Rec> entries(Rec instance) { return where("entry", "instance", instance.s("id")); }

    private int points(Rec entry, String roundId) {
        int sum = 0;
        for (String rp : entry.list("points")) {
            String[] p = rp.split(":");
            if (roundId == null || p[0].equals(roundId)) sum += Integer.parseInt(p[1]);
        }
        return sum;
    }

    /** Entries ranked by points (overall, or of one round), ties by joining order. */
    private List<Rec> standings(Rec instance, String roundId) {
        List<Rec> list = entries(instance);
        list.sort(Comparator.comparingInt((Rec e) -> -points(e, roundId)).thenComparingDouble(e -> e.n("id")));
        return list;
    }

    private static String date(long ms, String pattern) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(ms));
    }

    private static String date(Rec r) { return date((long) r.n("start"), "yyyy-MM-dd'T'HH:mm:ss"); }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        String xml = null, refusal = null;
        try {
            String path = ex.getRequestURI().getPath();
            String method = (path.startsWith(PATH) ? path.substring(PATH.length()) : path).replaceAll("/+$", "");
            Map<String, String> q = new HashMap<>();
            String raw = ex.getRequestURI().getRawQuery();
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), UTF_8));
            }
            String body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
            synchronized (this) {
                xml = answer(method.toLowerCase(Locale.ROOT), q, body);
            }
        } catch (Refusal r) {
            refusal = r.getMessage();
        } catch (RuntimeException e) {
            refusal = "Server error: " + e;
        }
        if (refusal != null) {
            // DataSync reads the header bytes as ISO-8859-1 and decodes them as UTF-8.
            String value = new String(refusal.replaceAll("[\r\n]", " ").getBytes(UTF_8), ISO_8859_1);
            ex.getResponseHeaders().set("11Kicksexception", value);
            ex.sendResponseHeaders(400, -1);
        } else {
            byte[] out = xml.getBytes(UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/xml; charset=utf-8");
            ex.sendResponseHeaders(200, out.length);
            try (OutputStream o = ex.getResponseBody()) { o.write(out); }
        }
        ex.close();
    }

    private static String need(Map<String, String> q, String key) {
        String v = q.get(key);
        if (v == null || v.isBlank() || v.equals("null")) throw new Refusal("Missing parameter " + key + ".");
        return v.strip();
    }

    private Rec auth(Map<String, String> q) {
        for (Rec u : all("user"))
            if (u.s("email").equalsIgnoreCase(q.getOrDefault("email", "")) && u.s("token").equals(q.get("token"))) return u;
        throw new Refusal("Your session is not valid. Please sign in again.");
    }

    private Rec ownTeam(Rec user, String id) {
        Rec t = find("fantasyteam", id, "Unknown fantasy team.");
        if (!t.s("owner").equalsIgnoreCase(user.s("email"))) throw new Refusal("Unknown fantasy team.");
        return t;
    }

    private String answer(String m, Map<String, String> q, String body) {
        switch (m) {
            case "login": {
                List<Rec> u = where("user", "email", q.getOrDefault("email", ""));
                if (u.isEmpty() || !u.get(0).s("password").equals(q.get("password")))
                    throw new Refusal("Wrong email or password.");
                return userXml(u.get(0));
            }
            case "loginsocial": {
                List<Rec> u = where("user", "socialId", need(q, "socialId"));
                if (u.isEmpty()) throw new Refusal("No account is linked to this social login.");
                return userXml(u.get(0));
            }
            case "getyahoologinpage": {
                String back = q.getOrDefault("callbackUrl", "");
                return "<string>" + esc(baseUrl() + "YahooLogin?callbackUrl=" + URLEncoder.encode(back, UTF_8)) + "</string>";
            }
            case "getfantasyteams": return list("ArrayOfFantasyTeam", teamsOf(auth(q)), t -> fantasyTeamXml(t, true));
            case "getfantasyteam": auth(q); return fantasyTeamXml(find("fantasyteam", q.get("id"), "Unknown fantasy team."), true);
            case "getallbuyins": auth(q); return list("ArrayOfBuyin", all("buyin"), b -> "<Buyin" + attrs("ID", b.s("id"),
                    "Alias", b.s("alias"), "Amount", b.s("amount"), "TotalPrize", b.s("totalPrize"),
                    "CurrencyCode", b.s("currencyCode"), "CurrencyName", b.s("currencyName")) + "/>");
            case "getcompetitions": return list("ArrayOfCompetition", noCompetitions ? List.<Rec>of() : all("league"), this::competitionXml);
            case "getpositions": return list("ArrayOfPosition", all("position"), p -> "<Position" + attrs("Id", p.s("id"), "Name", p.s("name")) + "/>");
            case "getformations": return list("ArrayOfFormation", all("formation"), this::formationXml);
            case "getplayers": return getPlayers(q);
            case "getteams": {
                Rec lg = find("league", q.get("leagueID"), "Unknown competition.");
                return list("ArrayOfTeam", sort(new ArrayList<>(all("team")), q, t -> t.s("name"), t -> t.s("abbr"), t -> clubAvg(t)),
                        t -> clubXml(t, true));
            }
            case "getrounds": {
                find("league", q.get("leagueID"), "Unknown competition.");
                return "<Rounds>" + where("round", "league", q.get("leagueID")).stream()
                        .map(r -> "<Round" + attrs("id", r.s("id"), "name", r.s("name")) + "/>").collect(Collectors.joining()) + "</Rounds>";
            }
            case "getroundinstance": {
                String[] ids = need(q, "id").split("-");
                Rec in = find("instance", ids[0], "Unknown round.");
                if (ids.length != 2 || !in.list("rounds").contains(ids[1])) throw new Refusal("Unknown round.");
                List<Rec> st = standings(in, ids[1]);
                StringBuilder b = new StringBuilder("<RoundInstance" + attrs("id", need(q, "id")) + ">");
                for (int i = 0; i < st.size(); i++) b.append(snapshotXml(in, st.get(i), i + 1, ids[1], false));
                return b + "</RoundInstance>";
            }
            case "getgames": {
                find("round", q.get("roundId"), "Unknown round.");
                return list("ArrayOfSeries", where("series", "round", q.get("roundId")), this::seriesXml);
            }
            case "geteventtypes": return list("ArrayOfEvent", all("eventtype"), t -> "<Event" + attrs("id", t.s("id"), "type", t.s("type"),
                    "displayName", t.s("displayName"), "title", t.s("displayName"), "shortDescription", t.s("points") + " points") + "/>");
            case "getfootballevents": {
                find("round", q.get("roundId"), "Unknown round.");
                Set<String> games = gamesOfRound(q.get("roundId")).stream().map(g -> g.s("id")).collect(Collectors.toSet());
                return list("ArrayOfEvent", all("event").stream().filter(e -> games.contains(e.s("game"))).collect(Collectors.toList()),
                        e -> eventXml(e, "true".equals(q.get("withfantasyevents"))));
            }
            case "getfootballeventsbygame": {
                find("game", q.get("gameId"), "Unknown game.");
                return list("ArrayOfEvent", where("event", "game", q.get("gameId")), e -> eventXml(e, "true".equals(q.get("withfantasyevents"))));
            }
            case "getcurrentcompetitioninstances": return myInstances(auth(q), false);
            case "gethistorycompetitioninstances": return myInstances(auth(q), true);
            case "getcompetitioninstance":
                return instanceXml(find("instance", q.get("id"), "Unknown competition."), "true".equals(q.get("withplayers")), false);
            case "getconversation": return conversationXml(find("instance", q.get("id"), "Unknown conversation."));
            case "addconversationitem": {
                Rec u = auth(q);
                Rec in = find("instance", q.get("id"), "Unknown conversation.");
                String text = xmlBody(body, "ConversationItem").getAttribute("text").strip();
                if (text.isEmpty()) throw new Refusal("Please write a message.");
                add("chat", "conversation", in.s("id"), "user", u.s("userName"), "text", text, "posted", System.currentTimeMillis());
                return conversationXml(in);
            }
            case "getfantasyteamsnapshot": {
                Rec e = find("entry", q.get("id"), "Unknown team snapshot.");
                Rec in = find("instance", e.s("instance"), "Unknown competition.");
                List<Rec> st = standings(in, null);
                return snapshotXml(in, e, st.indexOf(e) + 1, null, true);
            }
            case "createnewteam": return createTeam(auth(q), xmlBody(body, "FantasyTeam"));
            case "addplayer": case "deleteplayer": return changePlayer(auth(q), need(q, "teamId"), need(q, "playerId"), m.equals("addplayer"));
            case "addteam": case "deleteteam": return changeClub(auth(q), need(q, "fantasyTeamID"), need(q, "teamId"), m.equals("addteam"));
            case "changefantasyteamsformation": {
                Rec t = ownTeam(auth(q), need(q, "teamId"));
                Rec f = find("formation", q.get("formation"), "Unknown formation.");
                for (Rec pos : all("position"))
                    if (playersAt(t, pos.s("name")) > slots(f, pos.s("name")))
                        throw new Refusal("Too many " + pos.s("name") + " players for the " + f.s("name") + " formation.");
                t.put("formation", f.s("id"));
                // FootboParser gathers the team's players from a Players container.
                String round = leagueRound(t.s("league")), xml = fantasyTeamXml(t, false);
                return xml.substring(0, xml.length() - "</FantasyTeam>".length()) + list("Players", t.list("players"),
                        id -> playerXml(find("player", id, ""), true, round, "")) + "</FantasyTeam>";
            }
            case "joinfantasycompetition": return join(q, false);
            case "createnewprivatefantasycompetitioninstance": return join(q, true);
            case "getcompetitioninstancebyaccesscode": return instanceXml(byCode(need(q, "accesscode")), false, false);
            case "joinprivatecompetition": {
                Rec u = auth(q);
                Rec t = ownTeam(u, need(q, "fantasyTeamId"));
                Rec in = find("instance", q.get("competitionInstanceId"), "Unknown competition.");
                if (in != byCode(need(q, "accessCode"))) throw new Refusal("Wrong access code.");
                return enter(u, t, in);
            }
            case "getnotifications": {
                Rec u = auth(q);
                List<String[]> waiting = inbox.remove(u.s("email").toLowerCase(Locale.ROOT));
                if (waiting != null)
                    return list("ArrayOfResponseMessage", waiting, w -> "<ResponseMessage" + attrs("CompetitionID", w[0], "Message", w[1]) + "/>");
                long now = System.currentTimeMillis(), next = Long.MAX_VALUE;
                for (Rec r : all("league")) if (r.n("start") > now) next = Math.min(next, (long) r.n("start"));
                for (Rec t : teamsOf(u)) for (Rec e : where("entry", "fantasyTeam", t.s("id"))) {
                    long start = (long) find("instance", e.s("instance"), "").n("start");
                    if (start > now) next = Math.min(next, start);
                }
                if (next == Long.MAX_VALUE) next = now;
                return "<PushnotificationResponse" + attrs("StartDate", date(next, "yyyy-MM-dd'T'HH:mm:ss")) + "/>";
            }
            default: throw new Refusal("Unknown method " + m + ".");
        }
    }

    // ---------------------------------------------------------------- reads

    private String getPlayers(Map<String, String> q) {
        Rec lg = find("league", q.get("leagueID"), "Unknown competition.");
        String pos = find("position", q.get("position"), "Unknown position.").s("name");
        List<Rec> players = sort(where("player", "position", pos), q, p -> p.s("lastName") + " " + p.s("firstName"),
                p -> p.s("team"), p -> p.n("points") / Math.max(1, p.n("games")));
        String round = leagueRound(lg.s("id"));
        return list("ArrayOfPlayer", players, p -> playerXml(p, true, round, ""));
    }

    /** Orders by the flags the app sends: sortByName, sortByTeam, sortByPoints, descending. */
    private static <T> List<T> sort(List<T> list, Map<String, String> q, Function<T, String> name, Function<T, String> club, ToDoubleFunction<T> pts) {
        Comparator<T> byName = Comparator.comparing(name, String.CASE_INSENSITIVE_ORDER);
        Comparator<T> c = "true".equals(q.get("sortByTeam")) ? Comparator.comparing(club).thenComparing(byName)
                : "true".equals(q.get("sortByPoints")) ? Comparator.comparingDouble(pts).thenComparing(byName)
                : byName;
        list.sort("true".equals(q.get("descending")) ? c.reversed() : c);
        return list;
    }

    private List<Rec> teamsOf(Rec user) { return where("fantasyteam", "owner", user.s("email")); }

    /** The user's competitions, one element per own team in them (findRelevantTeams counts on that). */
    private String myInstances(Rec user, boolean history) {
        List<Rec[]> rows = new ArrayList<>();
        for (Rec t : teamsOf(user))
            for (Rec e : where("entry", "fantasyTeam", t.s("id"))) {
                Rec in = find("instance", e.s("instance"), "");
                if (state(in).equals("final") == history) rows.add(new Rec[] {in, e});
            }
        rows.sort(Comparator.comparingDouble((Rec[] r) -> (history ? -1 : 1) * r[0].n("start")).thenComparingDouble(r -> r[0].n("id")).thenComparingDouble(r -> r[1].n("id")));
        // The list carries each instance's rounds, not its players.
        return list("ArrayOfCompetitionInstance", rows, r -> instanceXml(r[0], false, true));
    }

    private Rec byCode(String code) {
        for (Rec in : all("instance"))
            if ("true".equals(in.s("private")) && in.s("accessCode").equalsIgnoreCase(code)) return in;
        throw new Refusal("Wrong access code.");
    }

    private static Element xmlBody(String body, String element) {
        try {
            Element e = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(body))).getDocumentElement();
            if (e.getTagName().equals(element)) return e;
        } catch (Exception e) {
            // falls through to the refusal
        }
        throw new Refusal("The request needs a " + element + " element.");
    }

    // ---------------------------------------------------------------- writes

    private String createTeam(Rec user, Element body) {
        // kept as typed, but for runs of spaces, stored as one: the app finds the new team by its name
        String name = body.getAttribute("fantasyTeamName").replaceAll("  +", " ");
        if (name.isBlank()) throw new Refusal("Please enter a team name.");
        for (Rec t : teamsOf(user))
            if (t.s("name").equalsIgnoreCase(name.strip())) throw new Refusal("You already have a team named " + t.s("name") + ".");
        Rec f = find("formation", body.getAttribute("formation"), "Unknown formation.");
        Rec lg = find("league", body.getAttribute("competitionId"), "Unknown competition.");
        boolean first = teamsOf(user).stream().noneMatch(t -> "true".equals(t.s("default")));
        add("fantasyteam", "owner", user.s("email"), "name", name, "league", lg.s("id"), "formation", f.s("id"),
                "default", first, "players", "", "teams", "");
        return list("ArrayOfFantasyTeam", teamsOf(user), t -> fantasyTeamXml(t, true));
    }

    private int slots(Rec formation, String position) { return (int) formation.n(position); }

    private long playersAt(Rec team, String position) {
        return team.list("players").stream().filter(id -> find("player", id, "").s("position").equals(position)).count();
    }

    private String changePlayer(Rec user, String teamId, String playerId, boolean adding) {
        Rec t = ownTeam(user, teamId);
        Rec p = find("player", playerId, "Unknown player.");
        List<String> ids = t.list("players");
        String who = p.s("firstName") + " " + p.s("lastName");
        if (adding) {
            if (ids.contains(playerId)) throw new Refusal(who + " is already in " + t.s("name") + ".");
            String pos = p.s("position");
            if (playersAt(t, pos) >= slots(find("formation", t.s("formation"), "Unknown formation."), pos))
                throw new Refusal("The " + pos + " position of " + t.s("name") + " is full.");
            ids.add(playerId);
        } else if (!ids.remove(playerId)) {
            throw new Refusal(who + " is not in " + t.s("name") + ".");
        }
        t.put("players", String.join(",", ids));
        return fantasyTeamXml(t, true);
    }

    private String changeClub(Rec user, String teamId, String clubId, boolean adding) {
        Rec t = ownTeam(user, teamId);
        Rec c = find("team", clubId, "Unknown team.");
        List<String> clubs = t.list("teams");
        if (adding && clubs.contains(c.s("abbr"))) throw new Refusal(c.s("name") + " is already in " + t.s("name") + ".");
        if (adding && !clubs.isEmpty()) throw new Refusal(t.s("name") + " already has a team.");
        if (!adding && !clubs.contains(c.s("abbr"))) throw new Refusal(c.s("name") + " is not in " + t.s("name") + ".");
        if (adding) clubs.add(c.s("abbr")); else clubs.remove(c.s("abbr"));
        t.put("teams", String.join(",", clubs));
        return fantasyTeamXml(t, true);
    }

    private String join(Map<String, String> q, boolean newPrivate) {
        Rec u = auth(q);
        Rec t = ownTeam(u, need(q, "fantasyTeamId"));
        Rec lg = find("league", q.get("competitionId"), "Unknown competition.");
        Rec b = find("buyin", q.get("buyinId"), "Unknown buy-in.");
        Predicate<Rec> open = in -> in.s("league").equals(lg.s("id")) && in.s("buyin").equals(b.s("id"))
                && !"true".equals(in.s("private")) && state(in).equals("upcoming");
        Rec in = null;
        if (!newPrivate) {
            for (Rec i : all("instance"))
                if (open.test(i) && entries(i).stream().anyMatch(e -> e.s("fantasyTeam").equals(t.s("id"))))
                    throw new Refusal(t.s("name") + " already plays in this competition.");
            in = all("instance").stream().filter(open.and(i -> entries(i).size() < i.n("size"))).findFirst().orElse(null);
        }
        if (in == null) {
            in = add("instance", "league", lg.s("id"), "buyin", b.s("id"), "rounds", lg.s("rounds"), "start", lg.s("start"),
                    "size", lg.s("size"), "private", newPrivate, "accessCode", "");
            if (newPrivate) in.put("accessCode", "RUNS" + in.s("id"));
        }
        return enter(u, t, in);
    }

    private String enter(Rec user, Rec team, Rec in) {
        if (!team.s("league").equals(in.s("league"))) throw new Refusal(team.s("name") + " plays in another competition.");
        if (!state(in).equals("upcoming")) throw new Refusal("This competition has already started.");
        if (entries(in).stream().anyMatch(e -> e.s("fantasyTeam").equals(team.s("id"))))
            throw new Refusal(team.s("name") + " already plays in this competition.");
        if (entries(in).size() >= in.n("size")) throw new Refusal("This competition is full.");
        add("entry", "instance", in.s("id"), "fantasyTeam", team.s("id"), "points", "");
        String code = in.s("accessCode").isEmpty() ? "" : " Access code: " + in.s("accessCode") + ".";
        inbox.computeIfAbsent(user.s("email").toLowerCase(Locale.ROOT), k -> new ArrayList<>()).add(new String[] {in.s("id"),
                team.s("name") + " joined " + title(in) + ", starting " + date(in) + " UTC." + code});
        return instanceXml(in, false, false);
    }

    // ---------------------------------------------------------------- XML

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
    }

    private static String attrs(Object... kv) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) if (kv[i + 1] != null) b.append(' ').append(kv[i]).append("=\"").append(esc(String.valueOf(kv[i + 1]))).append('"');
        return b.toString();
    }

    private static <T> String list(String root, List<T> items, Function<T, String> xml) {
        return "<" + root + ">" + items.stream().map(xml).collect(Collectors.joining()) + "</" + root + ">";
    }

    private static String num(double d) { return String.format(Locale.ROOT, "%.1f", d); }

    private String userXml(Rec u) {
        return "<User" + attrs("email", u.s("email"), "token", u.s("token"), "userName", u.s("userName"), "firstName", u.s("firstName"),
                "lastName", u.s("lastName"), "partnerId", u.s("partnerId"), "partnerName", u.s("partnerName"),
                "partnerDomain", u.s("partnerDomain"), "partnerLogoURL", u.s("partnerLogoURL")) + "/>";
    }

    private String competitionXml(Rec lg) {
        List<Rec> games = new ArrayList<>();
        for (String r : lg.list("rounds")) games.addAll(gamesOfRound(r));
        games.sort(Comparator.comparingDouble(g -> g.n("start")));
        String span = games.isEmpty() ? "" : date((long) games.get(0).n("start"), "MMM d");
        String last = games.isEmpty() ? "" : date((long) games.get(games.size() - 1).n("start"), "MMM d");
        return "<Competition" + attrs("id", lg.s("id"), "name", lg.s("name"), "shortName", lg.s("shortName"),
                "startDate", date(lg), "startTime", date((long) lg.n("start"), "HH:mm"),
                "nextOpenRoundName", lg.list("rounds").stream().map(r -> find("round", r, "").s("name")).collect(Collectors.joining(" & ")),
                "nextRoundDaySpan", span.equals(last) ? span : span + " - " + last) + "/>";
    }

    private String formationXml(Rec f) {
        return "<Formation" + attrs("None", f.s("name"), "P", f.s("P"), "C", f.s("C"), "P1B", f.s("1B"), "P2B", f.s("2B"),
                "P3B", f.s("3B"), "SS", f.s("SS"), "LF", f.s("LF"), "CF", f.s("CF"), "RF", f.s("RF"), "OF", f.s("OF")) + "/>";
    }

    /** A player as the screens read it; bye and finished refer to the given round. */
    private String playerXml(Rec p, boolean showPoints, String roundId, String inner) {
        Rec c = club(p.s("team"));
        List<Rec> games = new ArrayList<>();
        for (Rec s : where("series", "round", roundId))
            if (s.s("home").equals(c.s("abbr")) || s.s("away").equals(c.s("abbr"))) games.addAll(where("game", "series", s.s("id")));
        double played = Math.max(1, p.n("games"));
        StringBuilder stats = new StringBuilder();
        for (String st : p.list("stats")) {
            String[] kv = st.split(":");
            stats.append("<PlayerStats").append(attrs("StatsName", kv[0], "TotalValue", kv[1],
                    "AvgValue", String.format(Locale.ROOT, "%.2f", Double.parseDouble(kv[1]) / played))).append("/>");
        }
        return "<Player" + attrs("id", p.s("id"), "name", p.s("lastName"), "firstName", p.s("firstName"), "lastName", p.s("lastName"),
                "position", p.s("position"), "teamShortName", c.s("abbr"), "teamFullName", c.s("city") + " " + c.s("name"),
                "teamHelmetUrl", p.containsKey("helmet") ? null : c.s("helmet"), "points", p.s("points"), "averagePoint", num(p.n("points") / played),
                "gamesPlayed", p.s("games"), "isStar", p.s("star"), "shouldShowPoints", showPoints,
                "isInByeStatus", games.isEmpty(), "didTeamFinishedPlaying", !games.isEmpty() && games.stream().allMatch(g -> DONE.contains(g.s("status"))))
                + ">" + stats + inner + "</Player>";
    }

    private double[] clubRecord(Rec c) { // wins, losses, runs, games
        double[] r = new double[4];
        for (Rec s : all("series")) {
            boolean home = s.s("home").equals(c.s("abbr"));
            if (!home && !s.s("away").equals(c.s("abbr"))) continue;
            for (Rec g : where("game", "series", s.s("id"))) {
                if (!g.s("status").equals("Final")) continue;
                int mine = Integer.parseInt(g.s(home ? "home" : "away").split("/")[0]), theirs = Integer.parseInt(g.s(home ? "away" : "home").split("/")[0]);
                r[mine > theirs ? 0 : 1]++;
                r[2] += mine;
                r[3]++;
            }
        }
        return r;
    }

    private double clubAvg(Rec c) { double[] r = clubRecord(c); return r[2] / Math.max(1, r[3]); }

    private String clubXml(Rec c, boolean stats) {
        double[] r = clubRecord(c);
        String inner = !stats ? "" : "<TeamStats" + attrs("StatsName", "Wins", "TotalValue", (int) r[0], "AvgValue", num(r[0] / Math.max(1, r[3]))) + "/>"
                + "<TeamStats" + attrs("StatsName", "Losses", "TotalValue", (int) r[1], "AvgValue", num(r[1] / Math.max(1, r[3]))) + "/>"
                + "<TeamStats" + attrs("StatsName", "Runs", "TotalValue", (int) r[2], "AvgValue", num(clubAvg(c))) + "/>";
        return "<Team" + attrs("id", c.s("id"), "name", c.s("name"), "teamShortName", c.s("abbr"), "teamFullName", c.s("city") + " " + c.s("name"),
                "teamHelmetUrl", c.s("helmet"), "averagePoint", num(clubAvg(c)), "gamesPlayed", (int) r[3], "isStar", "false") + ">" + inner + "</Team>";
    }

    private String fantasyTeamXml(Rec t, boolean players) {
        Rec f = find("formation", t.s("formation"), "Unknown formation.");
        String round = leagueRound(t.s("league"));
        String inner = !players ? "" : t.list("players").stream().map(id -> playerXml(find("player", id, ""), true, round, "")).collect(Collectors.joining())
                + t.list("teams").stream().map(a -> clubXml(club(a), true)).collect(Collectors.joining());
        return "<FantasyTeam" + attrs("id", t.s("id"), "fantasyTeamName", t.s("name"), "userName", owner(t).s("userName"),
                "competitionId", t.s("league"), "formation", f.s("id"), "formationName", f.s("name"), "DefaultTeam", t.s("default"))
                + ">" + inner + "</FantasyTeam>";
    }

    private String title(Rec in) { return find("league", in.s("league"), "").s("name") + " " + find("buyin", in.s("buyin"), "").s("alias"); }

    private String instanceXml(Rec in, boolean players, boolean rounds) {
        String state = state(in);
        double prize = find("buyin", in.s("buyin"), "").n("totalPrize");
        List<String> nums = in.list("rounds").stream().map(r -> find("round", r, "").s("number")).collect(Collectors.toList());
        String roundsText = nums.isEmpty() ? "" : nums.get(0) + (nums.size() > 1 ? "-" + nums.get(nums.size() - 1) : "");
        boolean priv = "true".equals(in.s("private"));
        StringBuilder b = new StringBuilder("<CompetitionInstance" + attrs("id", in.s("id"),
                "league", find("league", in.s("league"), "").s("name"), "level", find("buyin", in.s("buyin"), "").s("alias"),
                "roundsText", roundsText, "totalTeams", in.s("size"), "joinedTeams", entries(in).size(),
                "firstPlacePrize", "$" + Math.round(prize * .5), "secondPlacePrize", "$" + Math.round(prize * .3), "thirdPlacePrize", "$" + Math.round(prize * .2),
                "statusID", state.equals("upcoming") ? 1 : state.equals("live") ? 2 : 3,
                "statusText", state.equals("upcoming") ? "Open" : state.equals("live") ? "Live" : "Final",
                "innerStatusText", state.equals("upcoming") ? "About to start" : state.equals("live") ? "In progress" : "Completed",
                "conversationID", in.s("id"), "competitionStartDate", date(in), "currentRoundId", currentRound(in.list("rounds")),
                "titleLine1", title(in) + (priv ? " (private)" : ""),
                "titleLine2", "Round " + roundsText + (priv ? ", access code " + in.s("accessCode") : ""),
                "isLive", state.equals("live"), "shouldShowPlayers", !state.equals("upcoming")) + ">");
        List<Rec> st = standings(in, null);
        for (int i = 0; i < st.size(); i++) b.append(snapshotXml(in, st.get(i), i + 1, null, players));
        if (rounds) b.append(list("Rounds", in.list("rounds"), r -> "<Round" + attrs("id", r, "name", find("round", r, "").s("name"),
                "roundInstanceid", in.s("id") + "-" + r) + "/>"));
        return b + "</CompetitionInstance>";
    }

    /** A team in a competition. Before the start its id is "0", so the app loads the team itself. */
    private String snapshotXml(Rec in, Rec e, int rank, String roundId, boolean players) {
        Rec t = find("fantasyteam", e.s("fantasyTeam"), "");
        boolean upcoming = state(in).equals("upcoming");
        String inner = "";
        if (players) {
            String round = currentRound(in.list("rounds"));
            inner = t.list("players").stream().map(id -> find("player", id, ""))
                    .map(p -> playerXml(p, !upcoming, round, fantasyEventsXml(p, in.list("rounds")))).collect(Collectors.joining());
        }
        return "<FantasyTeamSnapshot" + attrs("id", upcoming ? "0" : e.s("id"), "fantasyTeamId", t.s("id"), "position", rank,
                "points", points(e, roundId), "userName", owner(t).s("userName"),
                "formation", find("formation", t.s("formation"), "").s("name"), "teamName", t.s("name"),
                "receiveAward", state(in).equals("final") && rank <= 3 && find("buyin", in.s("buyin"), "").n("totalPrize") > 0)
                + ">" + inner + "</FantasyTeamSnapshot>";
    }

    private String fantasyEventsXml(Rec p, List<String> rounds) {
        StringBuilder b = new StringBuilder("<FantasyEvents>");
        for (String r : rounds)
            for (Rec g : gamesOfRound(r))
                for (Rec e : where("event", "game", g.s("id")))
                    if (e.s("player1").equals(p.s("id"))) b.append(fantasyEventXml(e, p));
        return b + "</FantasyEvents>";
    }

    private String fantasyEventXml(Rec e, Rec p) {
        Rec type = where("eventtype", "type", e.s("type")).get(0);
        return "<FantasyEvent" + attrs("type", e.s("type"), "minute", e.s("inning"), "points", type.s("points"), "amount", 1,
                "playerId", p.s("id"), "playerURL", club(p.s("team")).s("helmet"), "teamName", p.s("team"),
                "displayName", type.s("displayName"), "eventValue", 1) + "/>";
    }

    private String eventXml(Rec e, boolean fantasy) {
        Rec type = where("eventtype", "type", e.s("type")).get(0);
        Rec p1 = find("player", e.s("player1"), "");
        Rec p2 = e.s("player2").isEmpty() ? new Rec() : find("player", e.s("player2"), "");
        String n1 = p1.s("firstName") + " " + p1.s("lastName"), n2 = (p2.s("firstName") + " " + p2.s("lastName")).strip();
        String what = type.s("displayName") + " by " + n1;
        return "<Event" + attrs("id", e.s("id"), "type", e.s("type"), "displayName", type.s("displayName"), "title", type.s("displayName"),
                "gameID", e.s("game"), "minute", e.s("inning"), "player1ID", p1.s("id"), "player1Name", n1,
                "player2ID", p2.s("id"), "player2Name", n2, "teamName", p1.s("team"), "imageURL", "",
                "playerImageURL", club(p1.s("team")).s("helmet"), "shortDescription", what,
                "longDescription", what + (n2.isEmpty() ? "" : " against " + n2) + " in inning " + e.s("inning") + ".")
                + ">" + (fantasy ? "<FantasyEvents>" + fantasyEventXml(e, p1) + "</FantasyEvents>" : "") + "</Event>";
    }

    private String seriesXml(Rec s) {
        Rec home = club(s.s("home")), away = club(s.s("away"));
        StringBuilder b = new StringBuilder("<Series" + attrs("id", s.s("id"), "Team1Abbreviation", home.s("abbr"), "Team2Abbreviation", away.s("abbr")) + ">");
        for (Rec g : where("game", "series", s.s("id"))) {
            String status = g.s("status");
            String line = switch (status) {
                case "PreGame" -> date((long) g.n("start"), "MMM d, h:mm a");
                case "InProgress" -> "Inning " + g.s("inning");
                case "HalfTime" -> "Middle " + g.s("inning");
                default -> status;
            };
            b.append("<Game").append(attrs("id", g.s("id"), "status", STATUSES.indexOf(status) + 1, "statusName", status,
                    "minute", g.s("inning"), "startDate", date(g), "gameStatusLine", line)).append('>');
            for (String side : new String[] {"Home", "Away"}) {
                String[] rhe = g.s(side.toLowerCase(Locale.ROOT)).split("/");
                b.append('<').append(side).append("Team").append(attrs("Runs", rhe[0], "Hits", rhe[1], "Errors", rhe[2], "Score", rhe[0])).append('>')
                        .append(clubXml(side.equals("Home") ? home : away, false)).append("</").append(side).append("Team>");
            }
            b.append("</Game>");
        }
        return b + "</Series>";
    }

    private String conversationXml(Rec in) {
        List<Rec> items = where("chat", "conversation", in.s("id"));
        items.sort(Comparator.comparingDouble(c -> c.n("posted")));
        return list("ArrayOfConversationItem", items, c -> "<ConversationItem" + attrs("userName", c.s("user"), "text", c.s("text"),
                "datePosted", date((long) c.n("posted"), "yyyy-MM-dd'T'HH:mm:ss")) + "/>");
    }
}
