/*
 * Replacement for the proximity SDK's campaign server, which can't be had, on one loopback HTTP
 * server. Every answer is worked out from stubs/talvanix-data.json (the app's key and secret, its
 * beacon UUID, zones, points with their beacons, campaigns) and from the request: devices
 * register and get credentials, the password grant gives a bearer token, the lists and the
 * campaign calls need that token, deliveries follow each campaign's relaunch interval, and the
 * delivery reports, point visits and device data are recorded.
 * Run it alone with: java -cp target/classes:<gson jar> stubserver.TalvanixServer [port]
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TalvanixServer implements HttpHandler {

    private static final Pattern CAMPAIGN = Pattern.compile("/v2\\.0/campaigns/(\\d+)/(is_deliverable|set_delivered)");
    private static final Pattern VISITS = Pattern.compile("/v2\\.0/points/(\\d+)/visits");
    private static final Pattern DEVICE = Pattern.compile("/v2\\.0/devices/(\\d+)");

    private final HttpServer http;
    private final JsonObject data;
    private final SecureRandom random = new SecureRandom();
    /** Registered devices: id -> {username, password}; their last device data. */
    private final Map<Integer, String[]> devices = new HashMap<Integer, String[]>();
    private final Map<Integer, JsonObject> deviceData = new HashMap<Integer, JsonObject>();
    /** Bearer tokens: token -> {device id, expiry in ms}. */
    private final Map<String, long[]> tokens = new HashMap<String, long[]>();
    /** Delivery times per device and campaign, "device/campaign" -> times in ms. */
    private final Map<String, List<Long>> deliveries = new HashMap<String, List<Long>>();
    /** Point visits as the devices sent them, each with the point id of the path. */
    private final List<JsonObject> visits = new ArrayList<JsonObject>();
    /** Every request, "METHOD /path". */
    private final List<String> requests = new ArrayList<String>();

    public TalvanixServer(String dataFile, int port) throws IOException {
        InputStream in = new FileInputStream(dataFile);
        try {
            data = new JsonParser().parse(new InputStreamReader(in, "UTF-8")).getAsJsonObject();
        } finally {
            in.close();
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this);
        http.start();
    }

    /** The root that the SDK's server setting takes. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        TalvanixServer server = new TalvanixServer("stubs/talvanix-data.json", args.length > 0 ? Integer.parseInt(args[0]) : 8081);
        System.out.println("SDK server on " + server.url());
    }

    /** What was recorded so far, each a copy. */
    public synchronized List<String> requests() {
        return new ArrayList<String>(requests);
    }

    public synchronized List<JsonObject> visits() {
        return new ArrayList<JsonObject>(visits);
    }

    public synchronized JsonObject deviceData(int device) {
        return deviceData.get(device);
    }

    /** Replaces one entry of the data, e.g. "campaigns", with the given JSON. */
    public synchronized void put(String key, String json) {
        data.add(key, new JsonParser().parse(json));
    }

    /** How many times a campaign was reported delivered to a device. */
    public synchronized int deliveries(int device, int campaign) {
        List<Long> times = deliveries.get(device + "/" + campaign);
        return times == null ? 0 : times.size();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String body = new String(ZumbsServer.leer(exchange.getRequestBody()), "UTF-8");
        int[] status = { 200 };
        String respuesta;
        synchronized (this) {
            requests.add(method + " " + path);
            respuesta = responder(method, path, body, exchange.getRequestHeaders().getFirst("Authorization"), status);
        }
        ZumbsServer.enviar(exchange, status[0], "application/json; charset=utf-8", respuesta.getBytes("UTF-8"));
    }

    private String responder(String method, String path, String body, String authorization, int[] status) {
        JsonObject app = data.getAsJsonObject("app");
        if (method.equals("POST") && path.equals("/v2.0/devices/register")) {
            JsonObject credentials = new JsonParser().parse(body).getAsJsonObject();
            if (!texto(credentials, "API_KEY").equals(texto(app, "key")) || !texto(credentials, "API_SECRET").equals(texto(app, "secret"))) {
                status[0] = 403;
                return "{\"details\":\"Unknown application\"}";
            }
            int id = devices.size() + 1;
            String[] device = { "device" + id, secreto() };
            devices.put(id, device);
            JsonObject out = new JsonObject();
            out.addProperty("device_id", id);
            JsonObject cred = new JsonObject();
            cred.addProperty("username", device[0]);
            cred.addProperty("password", device[1]);
            out.add("credentials", cred);
            JsonObject appOut = new JsonObject();
            appOut.addProperty("uuid", texto(app, "uuid"));
            appOut.addProperty("id", app.get("id").getAsInt());
            out.add("app", appOut);
            return out.toString();
        }
        if (method.equals("POST") && path.equals("/oauth2/access_token")) {
            Map<String, String> form = new HashMap<String, String>();
            for (String par : body.split("&")) {
                String[] kv = par.split("=", 2);
                form.put(kv[0], kv.length > 1 ? decode(kv[1]) : "");
            }
            for (Map.Entry<Integer, String[]> d : devices.entrySet()) {
                if (d.getValue()[0].equals(form.get("username")) && d.getValue()[1].equals(form.get("password"))
                        && texto(app, "client_id").equals(form.get("client_id")) && "password".equals(form.get("grant_type"))) {
                    String token = secreto();
                    int lifetime = data.get("token_lifetime").getAsInt();
                    tokens.put(token, new long[] { d.getKey(), System.currentTimeMillis() + lifetime * 1000L });
                    return "{\"access_token\":\"" + token + "\",\"expires_in\":" + lifetime + ",\"token_type\":\"Bearer\"}";
                }
            }
            status[0] = 401;
            return "{\"error\":\"invalid_grant\"}";
        }
        long[] token = authorization == null ? null : tokens.get(authorization.replaceFirst("^Bearer ", ""));
        if (token == null || token[1] < System.currentTimeMillis()) {
            status[0] = 401;
            return "{\"details\":\"Invalid token\"}";
        }
        int device = (int) token[0];
        if (method.equals("GET") && path.equals("/v2.0/points")) {
            return data.get("points").toString();
        }
        if (method.equals("GET") && path.equals("/v2.0/zones")) {
            return data.get("zones").toString();
        }
        if (method.equals("GET") && path.equals("/v2.0/social-profiles")) {
            return data.get("social_profiles").toString();
        }
        if (method.equals("GET") && path.equals("/v2.0/campaigns")) {
            return data.get("campaigns").toString();
        }
        Matcher m = CAMPAIGN.matcher(path);
        if (m.matches() && campaign(Integer.parseInt(m.group(1))) != null) {
            JsonObject campaign = campaign(Integer.parseInt(m.group(1)));
            String key = device + "/" + m.group(1);
            if (!deliveries.containsKey(key)) {
                deliveries.put(key, new ArrayList<Long>());
            }
            List<Long> times = deliveries.get(key);
            if (method.equals("POST") && m.group(2).equals("set_delivered")) {
                times.add(System.currentTimeMillis());
                return "{\"delivered\":true}";
            }
            if (method.equals("GET") && m.group(2).equals("is_deliverable")) {
                if (times.isEmpty()) {
                    return "{\"is_deliverable\":true,\"next_delivery_countdown\":null}";
                }
                if (campaign.get("interval_in_seconds") == null || campaign.get("interval_in_seconds").isJsonNull()) {
                    return "{\"is_deliverable\":false,\"next_delivery_countdown\":null}";
                }
                long left = times.get(times.size() - 1) + campaign.get("interval_in_seconds").getAsLong() * 1000 - System.currentTimeMillis();
                return left <= 0 ? "{\"is_deliverable\":true,\"next_delivery_countdown\":null}"
                        : "{\"is_deliverable\":false,\"next_delivery_countdown\":" + (left + 999) / 1000 + "}";
            }
        }
        m = VISITS.matcher(path);
        if (method.equals("POST") && m.matches()) {
            JsonObject visit = new JsonParser().parse(body).getAsJsonObject();
            visit.addProperty("device", device);
            visit.addProperty("path_point", Integer.parseInt(m.group(1)));
            visits.add(visit);
            return "{}";
        }
        m = DEVICE.matcher(path);
        if (method.equals("PUT") && m.matches() && Integer.parseInt(m.group(1)) == device) {
            deviceData.put(device, new JsonParser().parse(body).getAsJsonObject());
            return "{}";
        }
        status[0] = 404;
        return "{\"details\":\"Not found\"}";
    }

    private JsonObject campaign(int id) {
        for (JsonElement c : data.getAsJsonArray("campaigns")) {
            if (c.getAsJsonObject().get("id").getAsInt() == id) {
                return c.getAsJsonObject();
            }
        }
        return null;
    }

    /** A URL-safe secret: the SDK sends credentials in a form body without encoding them. */
    private String secreto() {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < 24; i++) {
            out.append(Character.forDigit(random.nextInt(36), 36));
        }
        return out.toString();
    }

    private static String decode(String value) {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String texto(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }
}
