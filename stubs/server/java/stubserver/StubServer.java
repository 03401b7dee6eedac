package stubserver;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.function.Predicate;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * A stand-in for the app's backend, which can't be had. It answers on 127.0.0.1 from the data set
 * in stubs/server/data (class-path folder stubserver/) and from what the app sent; sessions live
 * in memory. Requests arrive as /HOST/SCRIPT.php (see ApiRequest): the host is ignored and the
 * script name picks the handler. Every reply is the app's envelope
 * {status: 1 ok | 0 error | 2 session expired, message, data, serverTime}.
 * To add an endpoint, write one handler method and register it in the constructor.
 */
public class StubServer {

    static final ObjectMapper JSON = new ObjectMapper();
    static final long SESSION_SECONDS = 30L * 24 * 3600;
    static final long CACHE_SECONDS = 600;

    /** One call: host, script name without ".php", query and form params (decoded), JSON body or null. */
    record Req(String host, String script, Map<String, String> params, JsonNode body) {
        String param(String key) {
            return params.getOrDefault(key, "");
        }
    }

    record Session(int uid, long created, long expired) {}

    interface Handler {
        ObjectNode handle(Req r) throws Exception;
    }

    /** A handler for calls carrying uid + sessid; it gets the session's user. */
    interface UserHandler {
        ObjectNode handle(Req r, ObjectNode user) throws Exception;
    }

    private final HttpServer http;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, Function<Req, String>> pages = new HashMap<>();
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    final ArrayNode users = load("users.json");
    final ArrayNode leagues = load("leagues.json");
    final ArrayNode teams = load("teams.json");
    final ObjectNode appVersion = (ObjectNode) load("app_version.json").get(0);
    final ObjectNode promo = (ObjectNode) load("promo.json").get(0);
    volatile boolean promoShown = true;

    private StubServer(int port) throws IOException {
        routes.put("login", this::login);
        routes.put("logout", withSession(this::logout));
        routes.put("check_username_and_mail", this::checkUsernameAndMail);
        routes.put("get_user_details", withSession(this::userDetails));
        routes.put("get_squadre_by_uid2", withSession(this::teams));
        routes.put("get_ott", withSession(this::ott));
        DashboardEndpoints.register(this);
        AccountEndpoints.register(this);
        GuideEndpoints.register(this);
        LineupEndpoints.register(this);
        CompetitionEndpoints.register(this);
        MarketEndpoints.register(this);
        NewsEndpoints.register(this);
        PremiumEndpoints.register(this);
        OfflineEndpoints.register(this);
        PushEndpoints.register(this);
        AdEndpoints.register(this);

        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    /** Adds an endpoint: a script name (without ".php") and its handler. */
    void route(String script, Handler handler) {
        routes.put(script, handler);
    }

    /** Adds a web page (not the JSON envelope): a script name and the HTML it answers. */
    void page(String script, Function<Req, String> html) {
        pages.put(script, html);
    }

    /** Adds an endpoint that needs a valid session (uid + sessid); the handler gets the user. */
    void routeWithSession(String script, UserHandler handler) {
        routes.put(script, withSession(handler));
    }

    public static StubServer start() {
        try {
            return new StubServer(0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Makes every open session expired, so the next call with it gets status 2. */
    public void expireSessions() {
        sessions.replaceAll((id, s) -> new Session(s.uid(), s.created(), now() - 1));
    }

    /** Makes the app's latest version the given one, its update mandatory or not (check_app_version). */
    public void setAppVersion(int version, boolean mandatory) {
        appVersion.put("version", version).put("mandatory", mandatory);
    }

    /** Whether get_promo answers the data set's promo or none. */
    public void showPromo(boolean shown) {
        promoShown = shown;
    }

    public static void main(String[] args) throws IOException {
        StubServer server = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(server.baseUrl());
    }

    // --- endpoints ---

    private ObjectNode login(Req r) {
        ObjectNode user = find(users, u -> u.path("mail").asText().equalsIgnoreCase(r.param("mail"))
                && u.path("pass").asText().equals(r.param("pass")));
        if (user == null) {
            return error("Wrong e-mail or password");
        }
        return ok(loginReply(user));
    }

    /** Opens a session for the user: the data of a login reply (user, session, inApps). */
    ObjectNode loginReply(ObjectNode user) {
        long now = now();
        Session s = new Session(user.path("uid").asInt(), now, now + SESSION_SECONDS);
        String sessid = token();
        sessions.put(sessid, s);
        ObjectNode data = obj();
        data.set("user", publicUser(user));
        data.putObject("session").put("sessid", sessid).put("created", s.created()).put("expired", s.expired());
        data.set("inApps", user.path("inApps").deepCopy());
        return data;
    }

    private ObjectNode logout(Req r, ObjectNode user) {
        sessions.remove(r.param("sessid"));
        return ok(obj());
    }

    private ObjectNode checkUsernameAndMail(Req r) {
        String name = r.param("username"), mail = r.param("mail");
        for (JsonNode u : users) {
            if (!name.isEmpty() && u.path("name").asText().equalsIgnoreCase(name)) {
                return error("This username is already taken");
            }
            if (!mail.isEmpty() && u.path("mail").asText().equalsIgnoreCase(mail)) {
                return error("This e-mail is already registered");
            }
        }
        return ok(obj());
    }

    private ObjectNode userDetails(Req r, ObjectNode user) {
        ObjectNode data = obj();
        data.set("user", publicUser(user));
        return ok(data);
    }

    /** The teams the user presides or manages, each with its league, keyed by team id. */
    private ObjectNode teams(Req r, ObjectNode user) {
        int uid = user.path("uid").asInt();
        ObjectNode list = obj();
        for (JsonNode t : teams) {
            if (isMember(t, uid)) {
                ObjectNode team = t.deepCopy();
                team.set("lega", league(team.remove("ID_Lega").asInt()));
                list.set(team.path("ID_Squadra").asText(), team);
            }
        }
        ObjectNode data = obj();
        data.set("listaSquadre", list);
        data.put("cacheExpiresAt", now() + CACHE_SECONDS);
        return ok(data);
    }

    private ObjectNode ott(Req r, ObjectNode user) {
        return ok(obj().put("ott", token()));
    }

    // --- data helpers ---

    /** The user presides or manages the team. */
    static boolean isMember(JsonNode team, int uid) {
        JsonNode users = team.path("utenti");
        if (users.path("presidente").path("uid").asInt() == uid) {
            return true;
        }
        for (JsonNode g : users.path("gestori")) {
            if (g.path("uid").asInt() == uid) {
                return true;
            }
        }
        return false;
    }

    /** The league as the team list shows it, with curSquadre counted from the teams. */
    ObjectNode league(int id) {
        ObjectNode league = find(leagues, l -> l.path("ID_Lega").asInt() == id);
        if (league == null) {
            return null;
        }
        int count = 0;
        for (JsonNode t : teams) {
            count += t.path("ID_Lega").asInt() == id ? 1 : 0;
        }
        return league.deepCopy().put("curSquadre", count);
    }

    private ObjectNode userById(int uid) {
        return find(users, u -> u.path("uid").asInt() == uid);
    }

    /** The user as the app gets it: without password and purchases. */
    static ObjectNode publicUser(ObjectNode user) {
        ObjectNode copy = user.deepCopy();
        copy.remove("pass");
        copy.remove("inApps");
        return copy;
    }

    static ObjectNode find(ArrayNode list, Predicate<JsonNode> test) {
        for (JsonNode n : list) {
            if (test.test(n)) {
                return (ObjectNode) n;
            }
        }
        return null;
    }

    /** Reads stubserver/NAME from the class path, else from stubs/server/data (or -Dstubserver.data). */
    static ArrayNode load(String name) {
        try (InputStream in = StubServer.class.getResourceAsStream("/stubserver/" + name)) {
            if (in != null) {
                return (ArrayNode) JSON.readTree(in);
            }
            Path file = Path.of(System.getProperty("stubserver.data", "stubs/server/data"), name);
            return (ArrayNode) JSON.readTree(Files.readString(file));
        } catch (IOException e) {
            throw new UncheckedIOException("Can't read data file " + name, e);
        }
    }

    // --- envelope and sessions ---

    private Handler withSession(UserHandler handler) {
        return r -> {
            Session s = sessions.get(r.param("sessid"));
            boolean valid = s != null && s.expired() > now() && String.valueOf(s.uid()).equals(r.param("uid"));
            ObjectNode user = valid ? userById(s.uid()) : null;
            return user == null ? envelope(2, "Session expired, please log in again", null) : handler.handle(r, user);
        };
    }

    static ObjectNode ok(ObjectNode data) {
        return envelope(1, "", data);
    }

    static ObjectNode error(String message) {
        return envelope(0, message, null);
    }

    static ObjectNode envelope(int status, String message, ObjectNode data) {
        ObjectNode reply = obj().put("status", status).put("message", message);
        reply.set("data", data == null ? obj() : data);
        return reply.put("serverTime", now());
    }

    static ObjectNode obj() {
        return JSON.createObjectNode();
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    String token() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        return HexFormat.of().formatHex(bytes);
    }

    // --- HTTP ---

    private void serve(HttpExchange ex) throws IOException {
        String[] segments = ex.getRequestURI().getPath().split("/");
        String name = segments.length == 3 ? segments[2].replaceFirst("\\.php$", "") : "";
        if (pages.containsKey(name)) {
            byte[] out = pages.get(name).apply(parse(ex, segments[1], name)).getBytes(UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            ex.sendResponseHeaders(200, out.length);
            try (OutputStream body = ex.getResponseBody()) {
                body.write(out);
            }
            return;
        }
        int code = 200;
        ObjectNode reply;
        try {
            String path = ex.getRequestURI().getPath();
            String[] parts = path.split("/");
            Handler handler = parts.length == 3 && parts[2].endsWith(".php")
                    ? routes.get(parts[2].substring(0, parts[2].length() - 4)) : null;
            if (handler == null) {
                code = 404;
                reply = error("Unknown endpoint " + path);
            } else {
                reply = handler.handle(parse(ex, parts[1], parts[2].substring(0, parts[2].length() - 4)));
            }
        } catch (JsonProcessingException e) {
            code = 400;
            reply = error("Malformed JSON body");
        } catch (Exception e) {
            code = 500;
            reply = error("Server error: " + e);
        }
        byte[] out = JSON.writeValueAsBytes(reply);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream body = ex.getResponseBody()) {
            body.write(out);
        }
    }

    private static Req parse(HttpExchange ex, String host, String script) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), params);
        String body;
        try (InputStream in = ex.getRequestBody()) {
            body = new String(in.readAllBytes(), UTF_8);
        }
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        JsonNode json = null;
        if (type.contains("json") || body.trim().startsWith("{")) {
            json = body.isBlank() ? null : JSON.readTree(body);
        } else {
            parseForm(body, params);
        }
        return new Req(host, script, params, json);
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (!pair.isEmpty()) {
                into.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }
    }

    /** URL-decodes like a form; a value the app sent raw and that doesn't decode is kept as is. */
    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }
}
