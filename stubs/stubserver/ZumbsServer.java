/*
 * Replacement for the Zumbs backend, which can't be had: ServerController's "consulta" API
 * (servicio-api/) and ServicioMone's wallet (servicio-app/), on one loopback HTTP server. Every
 * answer is worked out from stubs/zumbs-data.json (places, events, promotions, news, users, their
 * wallets, QR codes) and from what the app sent: lists by type and distance, search, detail, login,
 * favourites, bookings, contact messages and the euro wallet. The photos that its answers name,
 * GETs of fotos/<name>, are small PNGs of one colour worked out from the name.
 * Run it alone with: java -cp target/classes:<gson jar> stubserver.ZumbsServer [port]
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

public class ZumbsServer implements HttpHandler {

    private static final String[] GRUPOS = { "restaurantes", "pubs", "hotels", "gastros", "selected" };

    private final HttpServer http;
    private final JsonObject data;
    private final String base;
    /** Bookings and contact messages, each the form the app sent. */
    private final List<Map<String, String>> reservas = new ArrayList<Map<String, String>>();
    private final List<Map<String, String>> mensajes = new ArrayList<Map<String, String>>();
    private final Map<Integer, Set<Integer>> favoritos = new HashMap<Integer, Set<Integer>>();
    /** Wallets: id_monedero -> {usuario, local, monto}. */
    private final Map<Integer, int[]> monederos = new HashMap<Integer, int[]>();
    /** Earnings: id_historial -> {usuario, codigo index, shared 0/1}. */
    private final List<int[]> historial = new ArrayList<int[]>();

    public ZumbsServer(String dataFile, int port) throws IOException {
        InputStream in = new FileInputStream(dataFile);
        try {
            data = new JsonParser().parse(new InputStreamReader(in, "UTF-8")).getAsJsonObject();
        } finally {
            in.close();
        }
        for (JsonElement u : data.getAsJsonArray("usuarios")) {
            Set<Integer> favs = new LinkedHashSet<Integer>();
            for (JsonElement f : u.getAsJsonObject().getAsJsonArray("favoritos")) {
                favs.add(f.getAsInt());
            }
            favoritos.put(u.getAsJsonObject().get("id").getAsInt(), favs);
        }
        for (JsonElement e : data.getAsJsonArray("monederos")) {
            JsonObject m = e.getAsJsonObject();
            monedero(m.get("usuario").getAsInt(), m.get("local").getAsInt())[2] = m.get("monto").getAsInt();
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this);
        http.start();
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** Where ServerController's setting points: base + "servicio-api/"; ServicioMone's: base + "servicio-app/". */
    public String url() {
        return base;
    }

    public void stop() {
        http.stop(0);
    }

    /** The bookings and the contact messages so far, each a copy. */
    public synchronized List<Map<String, String>> reservas() {
        return new ArrayList<Map<String, String>>(reservas);
    }

    public synchronized List<Map<String, String>> mensajes() {
        return new ArrayList<Map<String, String>>(mensajes);
    }

    public static void main(String[] args) throws IOException {
        ZumbsServer server = new ZumbsServer("stubs/zumbs-data.json", args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Zumbs backend on " + server.url() + "servicio-api/ and " + server.url() + "servicio-app/");
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String ruta = exchange.getRequestURI().getPath();
        if (exchange.getRequestMethod().equals("GET") && ruta.startsWith("/fotos/")) {
            enviar(exchange, 200, "image/png", imagen(ruta.substring("/fotos/".length())));
            return;
        }
        Map<String, String> form = new HashMap<String, String>();
        String body = new String(leer(exchange.getRequestBody()), "ISO-8859-1");
        for (String par : body.split("&")) {
            int igual = par.indexOf('=');
            if (igual > 0) {
                form.put(URLDecoder.decode(par.substring(0, igual), "ISO-8859-1"),
                        URLDecoder.decode(par.substring(igual + 1), "ISO-8859-1"));
            }
        }
        String respuesta;
        synchronized (this) {
            respuesta = responder(form);
        }
        enviar(exchange, respuesta.isEmpty() ? 404 : 200, "application/json; charset=iso-8859-1",
                ascii(respuesta).getBytes("ISO-8859-1"));
    }

    /** Sends a reply of this status, type and body; an empty body goes as none. */
    static void enviar(HttpExchange exchange, int estado, String tipo, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", tipo);
        exchange.sendResponseHeaders(estado, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /** A photo: a small PNG of one colour worked out from its name, so that places tell apart. */
    private static byte[] imagen(String nombre) throws IOException {
        BufferedImage imagen = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        int[] pixeles = new int[64 * 48];
        Arrays.fill(pixeles, Color.HSBtoRGB((nombre.hashCode() & 0xffff) / 65536f, 0.6f, 0.8f));
        imagen.setRGB(0, 0, 64, 48, pixeles, 0, 64);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(imagen, "png", out);
        return out.toByteArray();
    }

    static byte[] leer(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0;) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** The app reads replies as ISO-8859-1: every other character goes as a JSON escape. */
    private static String ascii(String json) {
        StringBuilder out = new StringBuilder();
        for (char c : json.toCharArray()) {
            out.append(c < 128 ? String.valueOf(c) : String.format("\\u%04x", (int) c));
        }
        return out.toString();
    }

    private String responder(Map<String, String> f) {
        String consulta = String.valueOf(f.get("consulta"));
        if (consulta.equals("iosdestacados")) {
            JsonObject destacados = new JsonObject();
            List<JsonObject> locales = cercanos(f, Double.MAX_VALUE);
            for (int i = 0; i < locales.size(); i++) {
                JsonObject l = locales.get(i);
                JsonObject d = new JsonObject();
                d.addProperty("nombreLocal", texto(l, "local"));
                copiar(l, d, "seo", "tipo", "municipio", "municipioseo");
                d.addProperty("foto", foto(l));
                d.addProperty("distance", distancia(l, f));
                destacados.add("" + i, d);
            }
            return destacados.toString();
        }
        if (consulta.equals("iosdescuentos")) {
            JsonArray out = new JsonArray();
            for (JsonObject l : cercanos(f, Double.MAX_VALUE)) {
                for (JsonElement e : data.getAsJsonArray("promos")) {
                    JsonObject p = e.getAsJsonObject();
                    if (p.get("local").getAsInt() != l.get("id").getAsInt()) {
                        continue;
                    }
                    JsonObject d = new JsonObject();
                    d.addProperty("id_promo", texto(p, "id"));
                    d.addProperty("seo", texto(l, "seo"));
                    copiar(p, d, "porcentaje", "precio_sin");
                    d.addProperty("foto_android", foto(l));
                    d.addProperty("id_local", texto(l, "id"));
                    d.addProperty("tipo", texto(p, "tipo"));
                    d.addProperty("tipolocal", texto(l, "tipo"));
                    copiar(p, d, "producto", "promocion", "condicion");
                    d.addProperty("local", texto(l, "local"));
                    copiar(p, d, "precio");
                    for (String k : new String[] { "terraza", "sub_tipo", "bufet", "cocina_otra" }) {
                        d.addProperty(k, "");
                    }
                    copiar(l, d, "cocina", "municipio", "municipioseo");
                    d.addProperty("url", base + texto(l, "seo"));
                    out.add(d);
                }
            }
            return out.toString();
        }
        if (consulta.equals("ioseventos") || consulta.equals("news")) {
            boolean eventos = consulta.equals("ioseventos");
            JsonArray out = new JsonArray();
            for (JsonObject l : cercanos(f, Double.MAX_VALUE)) {
                for (JsonElement e : data.getAsJsonArray(eventos ? "eventos" : "news")) {
                    JsonObject ev = e.getAsJsonObject();
                    if (ev.get("local").getAsInt() != l.get("id").getAsInt()) {
                        continue;
                    }
                    JsonObject d = new JsonObject();
                    if (eventos) {
                        d.addProperty("id", texto(ev, "id"));
                        // the app re-reads an event's name and description as UTF-8
                        d.addProperty("nombre", utf8(texto(ev, "nombre")));
                        d.addProperty("seo", texto(l, "seo"));
                        d.addProperty("fecha", texto(ev, "fecha"));
                        d.addProperty("descripcion", utf8(texto(ev, "descripcion")));
                        d.addProperty("foto", foto(l));
                        d.addProperty("foto_cuadrada", foto(l));
                        d.addProperty("id_local", texto(l, "id"));
                        d.addProperty("tipo", texto(l, "tipo"));
                        d.addProperty("local", texto(l, "local"));
                        copiar(l, d, "municipio", "municipioseo");
                        d.addProperty("url", base + texto(l, "seo"));
                    } else {
                        copiar(ev, d, "nombre", "descripcion");
                        d.addProperty("local", texto(l, "local"));
                        d.addProperty("municipio", texto(l, "municipio"));
                        d.addProperty("fecha", texto(ev, "fecha"));
                        d.addProperty("foto", foto(l));
                        copiar(l, d, "tipo", "seo", "municipioseo");
                    }
                    out.add(d);
                }
            }
            return out.toString();
        }
        if (consulta.equals("sitiosCercanos")) {
            JsonArray out = new JsonArray();
            for (JsonObject l : cercanos(f, 10)) {
                JsonObject d = new JsonObject();
                copiar(l, d, "seo", "local", "tipo", "municipioseo", "lat", "lon");
                d.addProperty("foto", foto(l));
                out.add(d);
            }
            return out.toString();
        }
        if (consulta.equals("iosBusqueda")) {
            JsonObject out = new JsonObject();
            for (String grupo : GRUPOS) {
                out.add(grupo, new JsonArray());
            }
            String busqueda = String.valueOf(f.get("busqueda")).toLowerCase();
            for (JsonObject l : cercanos(f, Double.MAX_VALUE)) {
                if (!texto(l, "local").toLowerCase().contains(busqueda)
                        && !texto(l, "municipio").toLowerCase().contains(busqueda)) {
                    continue;
                }
                JsonObject d = new JsonObject();
                copiar(l, d, "local", "seo", "tipo", "municipio", "municipioseo");
                d.addProperty("fotocuadrada", foto(l));
                d.addProperty("distance", distancia(l, f));
                out.getAsJsonArray(GRUPOS[l.get("tipo").getAsInt()]).add(d);
            }
            JsonObject datos = new JsonObject();
            datos.addProperty("busqueda", busqueda);
            out.add("datos de busqueda", datos);
            return out.toString();
        }
        if (consulta.equals("iosdetallesLocal")) {
            for (JsonObject l : locales()) {
                if (texto(l, "seo").equals(f.get("seo")) && texto(l, "municipioseo").equals(f.get("municipio"))) {
                    JsonObject d = new JsonObject();
                    copiar(l, d, "id", "tipo", "local", "masInfo", "carta", "cartaArchivo");
                    Set<Integer> favs = favoritos.get(entero(f.get("idUser")));
                    d.addProperty("favorito", favs != null && favs.contains(l.get("id").getAsInt()));
                    JsonArray galeria = new JsonArray();
                    for (JsonElement g : l.getAsJsonArray("galeria")) {
                        galeria.add(new JsonPrimitive(base + "fotos/" + g.getAsString() + ".jpg"));
                    }
                    d.add("galeria", galeria);
                    return d.toString();
                }
            }
            return "";
        }
        if (consulta.equals("login") || consulta.equals("loginfb")) {
            JsonObject usuario = null;
            for (JsonElement e : data.getAsJsonArray("usuarios")) {
                JsonObject u = e.getAsJsonObject();
                if (consulta.equals("login") ? texto(u, "usuario").equals(f.get("usuario")) && texto(u, "clave").equals(f.get("clave"))
                        : texto(u, "email").equalsIgnoreCase(String.valueOf(f.get("email")))) {
                    usuario = u;
                }
            }
            if (usuario == null && consulta.equals("loginfb") && f.get("email") != null) {
                usuario = new JsonObject();
                int id = data.getAsJsonArray("usuarios").size() + 1;
                usuario.addProperty("id", id);
                usuario.addProperty("usuario", nombreFacebook(f.get("datosFB")));
                usuario.addProperty("email", f.get("email"));
                usuario.add("favoritos", new JsonArray());
                data.getAsJsonArray("usuarios").add(usuario);
                favoritos.put(id, new LinkedHashSet<Integer>());
            }
            JsonObject basicos = new JsonObject();
            JsonObject out = new JsonObject();
            out.add("basicos", basicos);
            if (usuario == null) {
                basicos.addProperty("error", "Usuario o contraseña incorrectos");
                return out.toString();
            }
            basicos.addProperty("error", "");
            basicos.addProperty("ID_User", usuario.get("id").getAsInt());
            basicos.addProperty("nombreUsuario", texto(usuario, "usuario"));
            basicos.addProperty("email", texto(usuario, "email"));
            out.add("favoritos", favoritos(usuario.get("id").getAsInt()));
            return out.toString();
        }
        if (consulta.equals("ActualizarFavorito")) {
            Set<Integer> favs = favoritos.get(entero(f.get("idUser")));
            if (favs == null || local(entero(f.get("idLocal"))) == null) {
                return "{}";
            }
            JsonObject out = new JsonObject();
            Integer idLocal = entero(f.get("idLocal"));
            out.addProperty("op", favs.remove(idLocal) ? "del" : "add");
            if (out.get("op").getAsString().equals("add")) {
                favs.add(idLocal);
            }
            out.add("favoritos", favoritos(entero(f.get("idUser"))));
            return out.toString();
        }
        if (consulta.equals("reservarLocal") || consulta.equals("enviarMensajeLocal")) {
            if (local(entero(f.get("idLocal"))) == null) {
                return "{\"resultado\":\"error\"}";
            }
            (consulta.equals("reservarLocal") ? reservas : mensajes).add(f);
            return consulta.equals("reservarLocal") ? "{\"resultado\":\"listo\"}" : "{\"resultado\":\"enviado\"}";
        }
        if (consulta.equals("recomendadosMonedero")) {
            f.put("lon", f.get("log"));
            JsonArray out = new JsonArray();
            for (JsonObject l : cercanos(f, Double.MAX_VALUE)) {
                JsonObject d = new JsonObject();
                d.addProperty("id", texto(l, "id"));
                d.addProperty("nombre", texto(l, "local"));
                copiar(l, d, "seo", "municipioseo", "tipo");
                d.addProperty("foto", foto(l));
                out.add(d);
            }
            return out.toString();
        }
        if (consulta.equals("acumular")) {
            return acumular(usuario(f), String.valueOf(f.get("codigo")));
        }
        if (consulta.equals("compartirFB")) {
            Integer id = entero(f.get("id_historial"));
            boolean ok = id != null && id >= 1 && id <= historial.size() && historial.get(id - 1)[0] == usuario(f)
                    && historial.get(id - 1)[2] == 0;
            if (ok) {
                int[] h = historial.get(id - 1);
                h[2] = 1;
                JsonObject codigo = data.getAsJsonArray("codigos").get(h[1]).getAsJsonObject();
                monedero(h[0], codigo.get("local").getAsInt())[2] += codigo.get("compartir").getAsInt();
            }
            return "{\"estado\":\"" + ok + "\"}";
        }
        if (consulta.equals("vaciar")) {
            int[] m = monederos.get(entero(f.get("id_monedero")));
            boolean ok = m != null && m[0] == usuario(f) && m[2] > 0 && m[2] >= local(m[1]).get("minimo").getAsInt();
            if (ok) {
                m[2] = 0;
            }
            return "{\"estado\":\"" + ok + "\"}";
        }
        if (consulta.equals("monedero")) {
            JsonArray disponible = new JsonArray();
            JsonArray acumulado = new JsonArray();
            int totalDisponible = 0;
            int totalAcumulado = 0;
            for (Map.Entry<Integer, int[]> e : monederos.entrySet()) {
                int[] m = e.getValue();
                if (m[0] != usuario(f) || m[2] == 0) {
                    continue;
                }
                JsonObject l = local(m[1]);
                JsonObject d = new JsonObject();
                d.addProperty("nombre", texto(l, "local"));
                d.addProperty("foto", foto(l));
                d.addProperty("tipo", texto(l, "tipo"));
                d.addProperty("monto", "" + m[2]);
                d.addProperty("id_local", texto(l, "id"));
                d.addProperty("id_monedero", "" + e.getKey());
                boolean canjeable = m[2] >= l.get("minimo").getAsInt();
                (canjeable ? disponible : acumulado).add(d);
                if (canjeable) {
                    totalDisponible += m[2];
                } else {
                    totalAcumulado += m[2];
                }
            }
            JsonObject out = new JsonObject();
            out.add("disponible", disponible);
            out.add("acumulado", acumulado);
            out.addProperty("totaldisponible", totalDisponible);
            out.addProperty("totalcanjeable", totalAcumulado);
            return out.toString();
        }
        return "";
    }

    /** A code credits the user's wallet at its place once; an unknown user or code is refused. */
    private String acumular(int usuario, String codigo) {
        JsonObject out = new JsonObject();
        int indice = -1;
        JsonArray codigos = data.getAsJsonArray("codigos");
        for (int i = 0; i < codigos.size(); i++) {
            if (texto(codigos.get(i).getAsJsonObject(), "codigo").equals(codigo)) {
                indice = i;
            }
        }
        for (int[] h : historial) {
            if (h[1] == indice && h[0] == usuario) {
                indice = -1;
            }
        }
        if (indice < 0 || !favoritos.containsKey(usuario)) {
            out.addProperty("estado", "false");
            for (String k : new String[] { "id_historial", "id_monedero", "monto", "local", "importe", "tipo", "seo_local", "seo_municipio" }) {
                out.addProperty(k, "");
            }
            out.addProperty("compartir", "0");
            return out.toString();
        }
        JsonObject c = codigos.get(indice).getAsJsonObject();
        JsonObject l = local(c.get("local").getAsInt());
        int[] monedero = monedero(usuario, l.get("id").getAsInt());
        monedero[2] += c.get("monto").getAsInt();
        historial.add(new int[] { usuario, indice, 0 });
        out.addProperty("estado", "true");
        out.addProperty("id_historial", "" + historial.size());
        for (Map.Entry<Integer, int[]> e : monederos.entrySet()) {
            if (e.getValue() == monedero) {
                out.addProperty("id_monedero", "" + e.getKey());
            }
        }
        out.addProperty("monto", texto(c, "monto"));
        out.addProperty("local", texto(l, "local"));
        out.addProperty("importe", texto(c, "importe"));
        out.addProperty("compartir", texto(c, "compartir"));
        out.addProperty("tipo", texto(l, "tipo"));
        out.addProperty("seo_local", texto(l, "seo"));
        out.addProperty("seo_municipio", texto(l, "municipioseo"));
        return out.toString();
    }

    private int[] monedero(int usuario, int local) {
        for (int[] m : monederos.values()) {
            if (m[0] == usuario && m[1] == local) {
                return m;
            }
        }
        int[] m = { usuario, local, 0 };
        monederos.put(monederos.size() + 1, m);
        return m;
    }

    private JsonArray favoritos(int usuario) {
        JsonArray out = new JsonArray();
        for (int id : favoritos.get(usuario)) {
            JsonObject l = local(id);
            JsonObject d = new JsonObject();
            d.addProperty("id", texto(l, "id"));
            d.addProperty("id_local", texto(l, "id"));
            copiar(l, d, "local", "cocina", "seo", "municipioseo", "tipo");
            d.addProperty("archivo", foto(l));
            out.add(d);
        }
        return out;
    }

    private String nombreFacebook(String datosFB) {
        try {
            String json = new String(java.util.Base64.getMimeDecoder().decode(datosFB), "UTF-8");
            return new JsonParser().parse(json).getAsJsonObject().get("name").getAsString();
        } catch (Exception e) {
            return "facebook";
        }
    }

    private List<JsonObject> locales() {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonElement e : data.getAsJsonArray("locales")) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    private JsonObject local(Integer id) {
        for (JsonObject l : locales()) {
            if (id != null && l.get("id").getAsInt() == id) {
                return l;
            }
        }
        return null;
    }

    /** The places of the asked type (all without one) within a radius in km, nearest first. */
    private List<JsonObject> cercanos(final Map<String, String> f, double radio) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject l : locales()) {
            if ((f.get("tipo") == null || texto(l, "tipo").equals(f.get("tipo"))) && distancia(l, f) <= radio) {
                out.add(l);
            }
        }
        Collections.sort(out, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Double.compare(distancia(a, f), distancia(b, f));
            }
        });
        return out;
    }

    /** Kilometres between the place and the lat/lon sent (haversine). */
    private static double distancia(JsonObject l, Map<String, String> f) {
        double lat1 = Math.toRadians(doble(f.get("lat"))), lat2 = Math.toRadians(l.get("lat").getAsDouble());
        double dLat = lat2 - lat1, dLon = Math.toRadians(l.get("lon").getAsDouble() - doble(f.get("lon")));
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
        return Math.round(6371 * 2 * Math.asin(Math.sqrt(a)) * 100) / 100.0;
    }

    private static double doble(String s) {
        try {
            return Double.parseDouble(s);
        } catch (Exception e) {
            return 0;
        }
    }

    private static int usuario(Map<String, String> f) {
        Integer id = entero(f.get("usuario"));
        return id == null ? -1 : id;
    }

    private static Integer entero(String s) {
        try {
            return Integer.valueOf(s.trim());
        } catch (Exception e) {
            return null;
        }
    }

    private String foto(JsonObject l) {
        return base + "fotos/" + texto(l, "seo") + ".jpg";
    }

    private static String texto(JsonObject o, String key) {
        return o.get(key).getAsString();
    }

    private static void copiar(JsonObject from, JsonObject to, String... keys) {
        for (String k : keys) {
            to.add(k, from.get(k).isJsonPrimitive() ? new JsonPrimitive(from.get(k).getAsString()) : from.get(k));
        }
    }

    /** The UTF-8 bytes of a text, each as one ISO-8859-1 character. */
    private static String utf8(String text) {
        try {
            return new String(text.getBytes("UTF-8"), "ISO-8859-1");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
