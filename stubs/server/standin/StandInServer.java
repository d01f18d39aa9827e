package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

/**
 * Stands in for the app's backend, which can't be had: a small working server on this machine
 * (loopback) over its own data file, stubs/server/data.json. It answers the addresses that the native
 * stand-in (stubs/native) builds, /kNN for key NN, in the formats the app parses: the envelope
 * ErrorCode/Description/Response or the bare JSON some calls read. It hands out tokens and
 * refuses a call without a valid one with 401 where the app sends one. Its sign-in writes the SMS
 * code it would send to its log ({@link #smsLog} and stderr); the bank's pages are {@link Billing}.
 *
 * Tests: {@code StandInServer s = new StandInServer().start(0);} points the setting (the system
 * property standin.server) at it; {@code s.stop()} at the end. The README's start command runs main.
 * A later call adds its handler: one method below and one line in the route table.
 */
public class StandInServer {
    /** The credentials that the native stand-in hands out in its "--" and "-br-" keys. */
    public static final String USER = "standin", PASS = "standin";
    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    public final Billing billing = new Billing();
    /** The parcel job's and the rating's state: users, addresses, orders, ratings. */
    public final Parcels parcels;
    /** The in-way tickets and the charter requests. */
    public final InWayCharter inWay;
    /** "mobile: code" for each SMS code the sign-in would have sent. */
    public final List<String> smsLog = new ArrayList<>();
    final Map<String, String> smsCodes = new HashMap<>();
    public final JsonObject data;
    final Set<String> tokens = new HashSet<>();
    final Map<String, Route> routes = new HashMap<>();
    final Random random = new Random();
    int identities;
    /** When this server started (epoch seconds): the issue time of the data's notifications and queries. */
    final long started = System.currentTimeMillis() / 1000;
    HttpServer http;

    interface Handler {
        Object handle(Req r) throws Exception;
    }

    record Route(boolean auth, Handler handler) {
    }

    /** A reply other than a JSON 200. */
    public record Reply(int status, String type, String body) {
    }

    public StandInServer() throws IOException {
        data = JsonParser.parseString(Files.readString(Paths.get("stubs/server/data.json"))).getAsJsonObject();
        route("/k42", false, this::token);           // token (key 42, -br-)
        route("/k50", true, this::config);           // app config
        route("/k37", true, this::welcome);          // welcome slides
        route("/k38", true, this::content);          // help/FAQ/terms/about (loadContentUrl → key 38)
        route("/k32", false, this::origins);         // bus origins
        route("/k56", false, this::destinations);    // bus destinations of an origin
        route("/k35", true, this::taxiOrigins);      // taxi origins
        route("/k34", true, this::taxiDestinations); // taxi destinations of an origin
        route("/k43", true, this::charterCities);    // charter cities
        route("/k19", true, this::sendCode);         // sign-in: send the SMS code
        for (String page : Billing.PAGES.keySet()) route("/" + page, false, billing::page);
        Tickets.register(this);                      // bus and taxi tickets
        inWay = InWayCharter.register(this);         // in-way and charter
        parcels = new Parcels(this);                 // parcels and rating
    }

    void route(String path, boolean auth, Handler handler) {
        routes.put(path, new Route(auth, handler));
    }

    /** Starts on the port (0: any free one) and points the setting standin.server at this server. */
    public StandInServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.start();
        System.setProperty("standin.server", url());
        return this;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        StandInServer s = new StandInServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        System.err.println("stand-in server at " + s.url());
    }

    synchronized void serve(HttpExchange x) throws IOException {
        Reply reply;
        try {
            Req r = new Req(x);
            String path = r.path.indexOf('/', 1) < 0 ? r.path : r.path.substring(0, r.path.indexOf('/', 1));
            Route route = routes.get(path);
            if (route == null) {
                reply = new Reply(404, JSON, GSON.toJson(fail("-1", "not found: " + r.path)));
            } else if (route.auth && !authorized(x.getRequestHeaders().getFirst("Authorization"))) {
                reply = new Reply(401, JSON, "{\"Message\":\"Authorization has been denied for this request.\"}");
            } else {
                Object o = route.handler.handle(r);
                reply = o instanceof Reply ? (Reply) o : new Reply(200, JSON, GSON.toJson(o));
            }
        } catch (Exception e) {
            reply = new Reply(500, JSON, GSON.toJson(fail("-1", e.toString())));
        }
        byte[] body = reply.body.getBytes(StandardCharsets.UTF_8);
        x.getResponseHeaders().set("Content-Type", reply.type);
        x.sendResponseHeaders(reply.status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = x.getResponseBody()) {
            out.write(body);
        }
    }

    static final String JSON = "application/json; charset=utf-8";

    boolean authorized(String header) {
        return header != null && header.toLowerCase().startsWith("bearer ") && tokens.contains(header.substring(7).trim());
    }

    /** The envelope of a success. */
    static JsonObject ok(Object response) {
        JsonObject o = new JsonObject();
        o.addProperty("ErrorCode", "0");
        o.addProperty("Description", "عملیات با موفقیت انجام شد");
        o.add("Response", GSON.toJsonTree(response));
        return o;
    }

    /** The envelope of an error. */
    static JsonObject fail(String code, String description) {
        JsonObject o = new JsonObject();
        o.addProperty("ErrorCode", code);
        o.addProperty("Description", description);
        o.add("Response", JsonNull.INSTANCE);
        return o;
    }

    static JsonArray array(Iterable<String> values) {
        JsonArray a = new JsonArray();
        for (String v : values) a.add(v);
        return a;
    }

    static String str(JsonObject o, String name) {
        return o.get(name).getAsString();
    }

    List<JsonObject> list(String name) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray(name)) l.add(e.getAsJsonObject());
        return l;
    }

    /** Origins, or the destinations of one origin, of the bus (taxi false) or taxi services. */
    Set<String> cities(boolean taxi, String origin) {
        Set<String> s = new LinkedHashSet<>();
        for (JsonObject v : list("services"))
            if (v.get("Taxi").getAsBoolean() == taxi && (origin == null || origin.equals(str(v, "Origin"))))
                s.add(str(v, origin == null ? "Origin" : "Dest"));
        return s;
    }

    boolean isCity(String name) {
        for (JsonObject c : list("cities")) if (str(c, "Name").equals(name)) return true;
        return false;
    }

    // ---- handlers, one per endpoint ----

    /** OAuth password grant over a form; bare {access_token, token_type}. */
    Object token(Req r) {
        if (!"password".equals(r.get("grant_type")) || !USER.equals(r.get("username")) || !PASS.equals(r.get("password")))
            return new Reply(400, JSON, "{\"error\":\"invalid_grant\"}");
        String t = UUID.randomUUID().toString();
        tokens.add(t);
        JsonObject o = new JsonObject();
        o.addProperty("access_token", t);
        o.addProperty("token_type", "bearer");
        return o;
    }

    /**
     * The config; a caller without an identity gets a new one, the time stamps are now's. The data's
     * notifications and queries, issued at the server's start, go only to a caller whose LastTimeStamp
     * is older; the discounts are the data's codes, on every bus ticket.
     */
    Object config(Req r) {
        JsonObject c = data.getAsJsonObject("config").deepCopy();
        String id = r.get("IdentityID");
        c.addProperty("IdentityID", id == null || id.isEmpty() || id.equals("0") ? String.valueOf(++identities) : id);
        String last = r.get("LastTimeStamp");
        if (last != null && last.matches("\\d+") && Long.parseLong(last) >= started)
            for (String name : List.of("NotifyList", "QueryList")) c.add(name, new JsonArray());
        JsonArray discounts = new JsonArray();
        for (JsonObject d : list("discounts")) {
            JsonObject o = new JsonObject();
            o.add("DiscountCode", d.get("Code"));
            o.add("DiscountValue", d.get("Percent"));
            o.addProperty("ServiceType", "BusTicket");
            o.addProperty("MinAmount", "0");
            o.addProperty("NoOtherDiscount", false);
            discounts.add(o);
        }
        c.add("CurrentDiscountList", discounts);
        long now = System.currentTimeMillis() / 1000;
        c.addProperty("LastTimeStamp", String.valueOf(now));
        c.addProperty("NextTimeStamp", String.valueOf(now + 3600));
        JsonArray versions = new JsonArray(); // the content's versions, as the app caches them
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("content").entrySet()) {
            JsonObject v = new JsonObject();
            v.addProperty("Type", e.getKey());
            v.add("Version", e.getValue().getAsJsonObject().get("Version"));
            versions.add(v);
        }
        c.add("PageContentVersionList", versions);
        return ok(c);
    }

    /** Bare [WelcomeItem] of the asked AppType. */
    Object welcome(Req r) {
        JsonArray a = new JsonArray();
        for (JsonObject w : list("welcome")) if (str(w, "AppType").equals(r.get("AppType"))) a.add(w);
        return a;
    }

    /** Bare [{Type, Version, ItemList}] for the asked ContentType, [] when there is none. */
    Object content(Req r) {
        String type = r.get("ContentType");
        JsonArray a = new JsonArray();
        JsonObject c = type == null ? null : data.getAsJsonObject("content").getAsJsonObject(type);
        if (c != null) {
            JsonObject o = c.deepCopy();
            o.addProperty("Type", type);
            a.add(o);
        }
        return a;
    }

    /** Bare [String], the origins of the bus services. */
    Object origins(Req r) {
        return array(cities(false, null));
    }

    /** Bare [String], where the bus services from ?origin= go; ["-1"] for a city not known. */
    Object destinations(Req r) {
        String origin = r.get("origin");
        return isCity(origin) ? array(cities(false, origin)) : array(List.of("-1"));
    }

    /** Envelope [String], the origins of the taxi services. */
    Object taxiOrigins(Req r) {
        return ok(array(cities(true, null)));
    }

    /** Envelope [String], where the taxi services from OriginName go. */
    Object taxiDestinations(Req r) {
        String origin = r.get("OriginName");
        return isCity(origin) ? ok(array(cities(true, origin))) : fail("-1", "شهر پیدا نشد");
    }

    /** Bare [{Code, Name}] of the cities. */
    Object charterCities(Req r) {
        JsonArray a = new JsonArray();
        for (JsonObject c : list("cities")) {
            JsonObject o = new JsonObject();
            o.add("Code", c.get("Code"));
            o.add("Name", c.get("Name"));
            a.add(o);
        }
        return a;
    }

    /** Sign-in step 1; the SMS code goes to the log; envelope {RemainingTime}. */
    Object sendCode(Req r) {
        String mobile = r.get("Mobile");
        if (mobile == null || !mobile.matches("09\\d{9}")) return fail("-2", "شماره همراه نادرست است");
        String code = String.valueOf(10000 + random.nextInt(90000));
        smsCodes.put(mobile, code);
        sms(mobile, code);
        JsonObject o = new JsonObject();
        o.addProperty("RemainingTime", "02:00"); // mm:ss, as the SMS screens read it
        return ok(o);
    }

    /** The SMS stand-in: writes the message it would send. */
    void sms(String mobile, String code) {
        smsLog.add(mobile + ": " + code);
        System.err.println("[stand-in sms] " + mobile + ": " + code);
    }

    /** A request: its path, query, and a JSON or form body; get() reads a value from any of them. */
    static class Req {
        final String path;
        final Map<String, String> query, form;
        final JsonElement json;

        Req(HttpExchange x) throws IOException {
            path = x.getRequestURI().getPath();
            query = pairs(x.getRequestURI().getRawQuery());
            String body = new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String type = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
            form = type.contains("x-www-form-urlencoded") ? pairs(body) : Map.of();
            JsonElement j = null;
            if (form.isEmpty() && !body.isBlank()) {
                try {
                    j = JsonParser.parseString(body);
                } catch (RuntimeException ignored) {
                }
            }
            json = j;
        }

        static Map<String, String> pairs(String s) {
            Map<String, String> m = new HashMap<>();
            if (s != null) for (String p : s.split("&")) {
                int i = p.indexOf('=');
                if (i > 0) m.put(URLDecoder.decode(p.substring(0, i), StandardCharsets.UTF_8),
                        URLDecoder.decode(p.substring(i + 1), StandardCharsets.UTF_8));
            }
            return m;
        }

        String get(String name) {
            if (json != null && json.isJsonObject() && json.getAsJsonObject().has(name)) {
                JsonElement e = json.getAsJsonObject().get(name);
                return e.isJsonPrimitive() ? e.getAsString() : e.toString();
            }
            return form.containsKey(name) ? form.get(name) : query.get(name);
        }
    }
}
