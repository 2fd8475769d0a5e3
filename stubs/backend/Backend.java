// Stand-in for the app's backend server (accounts, POIs, routes, scout routes, payments), which
// can't be had here. It runs on loopback and keeps everything in memory, with the files (such as
// the images a POI's URLs name, and the chart tiles at /tiles/zoom/x/y.png) put in through addFile.
package backend;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import geo.math.GeoDistance;

/**
 * Serves the REST calls of UserService, PoiService, RouteService, ScoutRouteService and the
 * payments post. Users sign up or in with email and password, or with a Facebook access token, and
 * get a token that the user-scoped calls must send as their Authorization header. Public POIs and
 * scout routes are put in through addPublicPoi and addScoutRoute (or a seed file given to main); a
 * payment counts only for a purchase token passed to verifyPurchase. Without a paid premium period
 * a user may keep FREE_OWN_POIS own POIs; adding one more answers 402 Payment Required. The offline
 * chart file is built from the chart tiles when it is asked for.
 */
public class Backend {
    public static final int FREE_OWN_POIS = 3;
    private static final Pattern USER = Pattern.compile("/users/(\\d+)\\.json");
    private static final Pattern USER_POIS = Pattern.compile("/v2/users/(\\d+)/point_of_interests(?:/(\\d+))?");
    private static final Pattern USER_ROUTES = Pattern.compile("/users/(\\d+)/routes(?:/(\\d+))?(?:\\.json)?");
    private static final Pattern PAYMENTS = Pattern.compile("/users/(\\d+)/payments\\.json");

    private final HttpServer server;
    private final Gson gson = new Gson();
    private int nextId = 1;
    private final Map<Integer, JsonObject> users = new HashMap<>();
    private final Map<Integer, String> passwords = new HashMap<>();
    private final Map<String, Integer> facebookUsers = new HashMap<>();
    private final Map<Integer, JsonObject> pois = new LinkedHashMap<>();
    private final Map<Integer, Integer> poiOwners = new HashMap<>();
    private final Map<Integer, JsonObject> routes = new LinkedHashMap<>();
    private final Map<Integer, Integer> routeOwners = new HashMap<>();
    private final Map<Integer, JsonObject> scoutRoutes = new LinkedHashMap<>();
    private final Set<String> verifiedPurchases = new HashSet<>();
    private final Map<String, byte[]> files = new HashMap<>();

    private Backend(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server on the loopback port (0 picks a free one). */
    public static Backend start(int port) throws IOException {
        return new Backend(port);
    }

    /**
     * Arguments: [port, default 8080] [seed file: {"public_pois": [..], "scout_routes": [..],
     * "files": {"/images/chart.png": "local/file.png", ..}, "users": [{"email", "password",
     * "first_name", "last_name"}, ..]}].
     */
    public static void main(String[] args) throws IOException {
        Backend backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        if (args.length > 1) {
            backend.seed(Paths.get(args[1]));
        }
        System.out.println("Backend stand-in serving " + backend.getBaseUrl());
    }

    /** Puts in the public POIs, scout routes, files and users (as if they had signed up) of a seed file (see main). */
    public void seed(Path file) throws IOException {
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement poi : seed.has("public_pois") ? seed.getAsJsonArray("public_pois") : new JsonArray()) {
            addPublicPoi(poi.toString());
        }
        for (JsonElement route : seed.has("scout_routes") ? seed.getAsJsonArray("scout_routes") : new JsonArray()) {
            addScoutRoute(route.toString());
        }
        for (Map.Entry<String, JsonElement> entry : seed.has("files") ? seed.getAsJsonObject("files").entrySet() : new JsonObject().entrySet()) {
            addFile(entry.getKey(), Files.readAllBytes(file.resolveSibling(entry.getValue().getAsString())));
        }
        for (JsonElement user : seed.has("users") ? seed.getAsJsonArray("users") : new JsonArray()) {
            JsonObject form = user.getAsJsonObject();
            newUser(text(form, "first_name"), text(form, "last_name"), text(form, "email"), text(form, "password"));
        }
    }

    public String getBaseUrl() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized int addPublicPoi(String json) {
        return store(pois, JsonParser.parseString(json).getAsJsonObject());
    }

    public synchronized int addScoutRoute(String json) {
        return store(scoutRoutes, stamped(JsonParser.parseString(json).getAsJsonObject()));
    }

    /** Serves the bytes at the path, e.g. "/images/chart.png"; returns their URL. */
    public synchronized String addFile(String path, byte[] bytes) {
        files.put(path, bytes);
        return getBaseUrl() + path.substring(1);
    }

    /** Lets payments that carry this Google Play purchase token through. */
    public synchronized void verifyPurchase(String purchaseToken) {
        verifiedPurchases.add(purchaseToken);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            route(exchange);
        } catch (RuntimeException e) {
            send(exchange, 400, error("request", String.valueOf(e.getMessage())));
        }
    }

    private void route(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath().replaceAll("/+", "/");
        String token = exchange.getRequestHeaders().getFirst("Authorization");
        String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonObject body = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
        Matcher m;
        if (method.equals("POST") && path.equals("/users/sign_in.json")) {
            signIn(exchange, body.getAsJsonObject("user"));
        } else if (method.equals("POST") && path.equals("/users.json")) {
            signUp(exchange, body.getAsJsonObject("user"));
        } else if (method.equals("POST") && path.equals("/users/password.json")) {
            resetPassword(exchange, body.getAsJsonObject("user").get("email").getAsString());
        } else if (method.equals("POST") && path.equals("/users/auth/facebook.json")) {
            String accessToken = body.get("access_token").getAsString();
            if (!facebookUsers.containsKey(accessToken)) {
                facebookUsers.put(accessToken, newUser(null, null, null, null));
            }
            send(exchange, 200, users.get(facebookUsers.get(accessToken)));
        } else if (method.equals("GET") && path.equals("/v2/point_of_interests")) {
            JsonArray list = new JsonArray();
            pois.forEach((id, poi) -> {
                if (!poiOwners.containsKey(id)) {
                    list.add(poi);
                }
            });
            send(exchange, 200, list);
        } else if (method.equals("GET") && path.equals("/routes.json")) {
            send(exchange, 200, gson.toJsonTree(scoutRoutes.values()));
        } else if ((m = USER.matcher(path)).matches() && method.equals("GET")) {
            if (authorized(exchange, m.group(1), token)) {
                send(exchange, 200, users.get(Integer.valueOf(m.group(1))));
            }
        } else if ((m = USER_POIS.matcher(path)).matches()) {
            if (authorized(exchange, m.group(1), token)) {
                if (method.equals("POST") && m.group(2) == null && !paid(users.get(Integer.valueOf(m.group(1))))
                        && java.util.Collections.frequency(poiOwners.values(), Integer.valueOf(m.group(1))) >= FREE_OWN_POIS) {
                    send(exchange, 402, error("payment", "required"));
                    return;
                }
                owned(exchange, method, pois, poiOwners, Integer.valueOf(m.group(1)), m.group(2), body);
            }
        } else if ((m = USER_ROUTES.matcher(path)).matches()) {
            if (authorized(exchange, m.group(1), token)) {
                owned(exchange, method, routes, routeOwners, Integer.valueOf(m.group(1)), m.group(2), measured(method.equals("POST") ? stamped(body) : body));
            }
        } else if ((m = PAYMENTS.matcher(path)).matches() && method.equals("POST")) {
            if (authorized(exchange, m.group(1), token)) {
                pay(exchange, users.get(Integer.valueOf(m.group(1))), body);
            }
        } else if (method.equals("GET") && path.equals("/offline/charts.zip")) {
            sendOfflineCharts(exchange);
        } else if (method.equals("GET") && files.containsKey(path)) {
            send(exchange, 200, String.valueOf(URLConnection.guessContentTypeFromName(path)), files.get(path));
        } else {
            send(exchange, 404, error("path", "not found"));
        }
    }

    /** Every tile under /tiles/ in one zip, each by its zoom/x/y.png name. */
    private void sendOfflineCharts(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            for (Map.Entry<String, byte[]> file : files.entrySet()) {
                if (file.getKey().startsWith("/tiles/")) {
                    out.putNextEntry(new ZipEntry(file.getKey().substring("/tiles/".length())));
                    out.write(file.getValue());
                }
            }
        }
        send(exchange, 200, "application/zip", zip.toByteArray());
    }

    private void signIn(HttpExchange exchange, JsonObject credentials) throws IOException {
        JsonObject user = findByEmail(credentials.get("email").getAsString());
        if (user != null && credentials.get("password").getAsString().equals(passwords.get(user.get("id").getAsInt()))) {
            send(exchange, 200, user);
        } else {
            send(exchange, 401, error("email", "or password is invalid"));
        }
    }

    private void signUp(HttpExchange exchange, JsonObject form) throws IOException {
        String email = text(form, "email");
        String password = text(form, "password");
        if (email == null || email.isEmpty()) {
            send(exchange, 422, error("email", "can't be blank"));
        } else if (findByEmail(email) != null) {
            send(exchange, 422, error("email", "has already been taken"));
        } else if (password == null || password.length() < 6 || !password.equals(text(form, "password_confirmation"))) {
            send(exchange, 422, error("password", "is too short or doesn't match its confirmation"));
        } else {
            int id = newUser(text(form, "first_name"), text(form, "last_name"), email, password);
            send(exchange, 201, users.get(id));
        }
    }

    private void resetPassword(HttpExchange exchange, String email) throws IOException {
        if (findByEmail(email) == null) {
            send(exchange, 422, error("email", "not found"));
        } else {
            send(exchange, 201, new JsonObject());
        }
    }

    /** The list, create, read, update and delete calls on what one user owns. */
    private void owned(HttpExchange exchange, String method, Map<Integer, JsonObject> items, Map<Integer, Integer> owners,
                       int userId, String itemId, JsonObject body) throws IOException {
        if (itemId == null && method.equals("GET")) {
            JsonArray list = new JsonArray();
            owners.forEach((id, owner) -> {
                if (owner == userId) {
                    list.add(items.get(id));
                }
            });
            send(exchange, 200, list);
        } else if (itemId == null && method.equals("POST")) {
            int id = store(items, body);
            owners.put(id, userId);
            send(exchange, 201, items.get(id));
        } else if (itemId == null || !Integer.valueOf(userId).equals(owners.get(Integer.valueOf(itemId)))) {
            send(exchange, 404, error("id", "not found"));
        } else if (method.equals("GET")) {
            send(exchange, 200, items.get(Integer.valueOf(itemId)));
        } else if (method.equals("PUT")) {
            body.addProperty("id", Integer.valueOf(itemId));
            items.put(Integer.valueOf(itemId), body);
            send(exchange, 200, body);
        } else if (method.equals("DELETE")) {
            items.remove(Integer.valueOf(itemId));
            owners.remove(Integer.valueOf(itemId));
            send(exchange, 204, null);
        } else {
            send(exchange, 405, error("method", "not allowed"));
        }
    }

    /** Extends the paid period of the purchase's type by a year, once the purchase is verified. */
    private void pay(HttpExchange exchange, JsonObject user, JsonObject payment) throws IOException {
        JsonObject data = payment.getAsJsonObject("data");
        if (data == null || !verifiedPurchases.remove(text(data, "purchaseToken"))) {
            send(exchange, 422, error("purchase", "could not be verified"));
            return;
        }
        String field = "scout_subscription".equals(text(payment, "payment_type")) ? "scout_paid_until" : "paid_until";
        Calendar until = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        if (paidUntil(user, field).after(until.getTime())) {
            until.setTime(paidUntil(user, field));
        }
        until.add(Calendar.YEAR, 1);
        user.addProperty(field, dateFormat().format(until.getTime()));
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "ok");
        answer.add("user", user);
        send(exchange, 201, answer);
    }

    private static boolean paid(JsonObject user) {
        return paidUntil(user, "paid_until").after(new Date());
    }

    /** The end of the user's paid period of the field, or the epoch when there is none. */
    private static Date paidUntil(JsonObject user, String field) {
        try {
            return text(user, field) == null ? new Date(0) : dateFormat().parse(text(user, field));
        } catch (java.text.ParseException e) {
            return new Date(0);
        }
    }

    private boolean authorized(HttpExchange exchange, String userId, String token) throws IOException {
        JsonObject user = users.get(Integer.valueOf(userId));
        if (user != null && token != null && token.equals(text(user, "token"))) {
            return true;
        }
        send(exchange, 401, error("token", "is invalid"));
        return false;
    }

    private int newUser(String firstName, String lastName, String email, String password) {
        JsonObject user = new JsonObject();
        user.addProperty("token", UUID.randomUUID().toString());
        user.addProperty("first_name", firstName);
        user.addProperty("last_name", lastName);
        user.addProperty("email", email);
        int id = store(users, user);
        passwords.put(id, password);
        return id;
    }

    private JsonObject findByEmail(String email) {
        for (JsonObject user : users.values()) {
            if (email.equalsIgnoreCase(text(user, "email"))) {
                return user;
            }
        }
        return null;
    }

    private int store(Map<Integer, JsonObject> items, JsonObject item) {
        int id = nextId++;
        item.addProperty("id", id);
        items.put(id, item);
        return id;
    }

    private JsonObject stamped(JsonObject route) {
        route.addProperty("created_at", dateFormat().format(new Date()));
        return route;
    }

    /** A route sent without a length (or 0) gets the metres along its waypoints, as the server works it out. */
    private static JsonObject measured(JsonObject route) {
        if ((!route.has("length") || route.get("length").getAsDouble() == 0) && route.has("waypoints")) {
            List<LatLng> points = new ArrayList<>();
            for (JsonElement waypoint : route.getAsJsonArray("waypoints")) {
                points.add(new LatLng(waypoint.getAsJsonObject().get("latitude").getAsDouble(), waypoint.getAsJsonObject().get("longitude").getAsDouble()));
            }
            route.addProperty("length", GeoDistance.pathLength(points));
        }
        return route;
    }

    private static SimpleDateFormat dateFormat() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static JsonObject error(String field, String message) {
        JsonArray messages = new JsonArray();
        messages.add(message);
        JsonObject errors = new JsonObject();
        errors.add(field, messages);
        JsonObject body = new JsonObject();
        body.add("errors", errors);
        return body;
    }

    private void send(HttpExchange exchange, int status, JsonElement body) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", body == null ? null : gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    /** No bytes (null) send no body. */
    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes == null ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (bytes != null) {
                out.write(bytes);
            }
        }
    }
}
