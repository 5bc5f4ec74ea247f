// Stand-in for the OpenWeatherMap 2.5 and GeoNames search web services, used by tests and the
// launcher. It serves HTTPS on 127.0.0.1 behind a local CONNECT proxy, and answers from the places
// in places.json (next to this class on the class path), varied with the clock.
package weatherstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class WeatherStandIn {
    private static boolean started;
    private static List<Map<String, Object>> places;

    private WeatherStandIn() {
    }

    /**
     * Starts the HTTPS server and the CONNECT proxy once, then points https.proxyHost and
     * https.proxyPort at the proxy. The server key comes from the PKCS12 store named by
     * javax.net.ssl.trustStore (password javax.net.ssl.trustStorePassword, default "changeit").
     */
    public static synchronized void start() {
        if (started) {
            return;
        }
        try {
            places = loadPlaces();
            SSLContext ssl = serverContext();
            HttpsServer[] holder = new HttpsServer[1];
            Exception[] failure = new Exception[1];
            // The dispatcher thread inherits daemon status from the thread that starts the server.
            Thread starter = daemon(() -> {
                try {
                    HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 50);
                    server.setHttpsConfigurator(new HttpsConfigurator(ssl));
                    server.setExecutor(Executors.newCachedThreadPool(r -> daemon(r, "weather-stand-in")));
                    server.createContext("/", WeatherStandIn::handle);
                    server.start();
                    holder[0] = server;
                } catch (Exception e) {
                    failure[0] = e;
                }
            }, "weather-stand-in-start");
            starter.start();
            starter.join();
            if (failure[0] != null) {
                throw failure[0];
            }
            int proxyPort = startProxy(holder[0].getAddress().getPort());
            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", String.valueOf(proxyPort));
            started = true;
        } catch (Exception e) {
            throw new IllegalStateException("weather stand-in failed to start: " + e, e);
        }
    }

    private static Thread daemon(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        return t;
    }

    private static SSLContext serverContext() throws Exception {
        String path = System.getProperty("javax.net.ssl.trustStore");
        if (path == null || path.isEmpty()) {
            throw new IllegalStateException("system property javax.net.ssl.trustStore is not set");
        }
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(path)) {
            store.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, password);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    // ---- CONNECT proxy: every tunnel goes to the HTTPS server, whatever host it names.

    private static int startProxy(int targetPort) throws IOException {
        ServerSocket listener = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        daemon(() -> {
            while (true) {
                try {
                    Socket client = listener.accept();
                    daemon(() -> tunnel(client, targetPort), "weather-stand-in-tunnel").start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "weather-stand-in-proxy").start();
        return listener.getLocalPort();
    }

    private static void tunnel(Socket client, int targetPort) {
        try {
            InputStream in = client.getInputStream();
            StringBuilder head = new StringBuilder();
            while (!head.toString().endsWith("\r\n\r\n") && head.length() < 16384) {
                int b = in.read();
                if (b < 0) {
                    client.close();
                    return;
                }
                head.append((char) b);
            }
            OutputStream out = client.getOutputStream();
            if (!head.toString().regionMatches(true, 0, "CONNECT ", 0, 8)) {
                out.write("HTTP/1.1 405 Method Not Allowed\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                client.close();
                return;
            }
            Socket server = new Socket(InetAddress.getLoopbackAddress(), targetPort);
            out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
            daemon(() -> pipe(server, client), "weather-stand-in-pipe").start();
            pipe(client, server);
        } catch (IOException e) {
            close(client);
        }
    }

    private static void pipe(Socket from, Socket to) {
        byte[] buf = new byte[8192];
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            for (int n; (n = in.read(buf)) >= 0; ) {
                out.write(buf, 0, n);
                out.flush();
            }
            to.shutdownOutput();
        } catch (IOException e) {
            close(from);
            close(to);
        }
    }

    private static void close(Socket s) {
        try {
            s.close();
        } catch (IOException ignored) {
        }
    }

    // ---- HTTP handling

    private static void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String body;
        try {
            String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).toLowerCase(Locale.ROOT).replaceAll(":\\d+$", "");
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            long now = System.currentTimeMillis() / 1000L;
            Object answer = null;
            if (!ex.getRequestMethod().equals("GET")) {
                status = 405;
                answer = error(405, "method not allowed");
            } else if (host.equals("api.openweathermap.org")) {
                answer = openWeather(path, q, now);
            } else if ((host.equals("api.geonames.org") || host.equals("secure.geonames.org")) && path.equals("/searchJSON")) {
                answer = search(q);
            }
            if (answer == null) {
                status = 404;
                answer = error(404, "Internal error");
            } else if (answer instanceof Map && ((Map<?, ?>) answer).get("cod") instanceof String
                    && !"200".equals(((Map<?, ?>) answer).get("cod"))) {
                status = Integer.parseInt((String) ((Map<?, ?>) answer).get("cod"));
            }
            body = json(answer);
        } catch (RuntimeException e) {
            status = 500;
            body = "{\"cod\":\"500\",\"message\":\"" + esc(String.valueOf(e)) + "\"}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, Object> error(int code, String message) {
        return obj("cod", String.valueOf(code), "message", message);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }
        return q;
    }

    private static Object openWeather(String path, Map<String, String> q, long now) {
        String units = q.getOrDefault("units", "standard").toLowerCase(Locale.ROOT);
        switch (path) {
            case "/data/2.5/group": {
                List<Object> list = new ArrayList<>();
                for (String id : q.getOrDefault("id", "").split(",")) {
                    Map<String, Object> p = byId(id.trim());
                    if (p != null) {
                        list.add(current(p, null, null, units, now));
                    }
                }
                return obj("cnt", list.size(), "list", list);
            }
            case "/data/2.5/weather":
            case "/data/2.5/forecast":
            case "/data/2.5/air_pollution": {
                Double lat = null;
                Double lon = null;
                Map<String, Object> p;
                if (q.containsKey("id") && !path.endsWith("air_pollution")) {
                    p = byId(q.get("id").trim());
                    if (p == null) {
                        return error(404, "city not found");
                    }
                } else {
                    try {
                        lat = Double.parseDouble(q.get("lat"));
                        lon = Double.parseDouble(q.get("lon"));
                    } catch (RuntimeException e) {
                        return error(400, q.containsKey("lat") ? "wrong latitude or longitude" : "Nothing to geocode");
                    }
                    p = nearest(lat, lon);
                }
                if (path.endsWith("weather")) {
                    return current(p, lat, lon, units, now);
                }
                return path.endsWith("forecast") ? forecast(p, units, now) : airQuality(p, lat, lon, now);
            }
            default:
                return null;
        }
    }

    private static Object search(Map<String, String> q) {
        String prefix = q.getOrDefault("name_startsWith", q.getOrDefault("name", q.getOrDefault("q", ""))).toLowerCase(Locale.ROOT);
        int max = 10;
        try {
            max = Integer.parseInt(q.getOrDefault("maxRows", "10"));
        } catch (NumberFormatException ignored) {
        }
        List<Object> hits = new ArrayList<>();
        int total = 0;
        for (Map<String, Object> p : places) {
            if (!prefix.isEmpty() && ((String) p.get("name")).toLowerCase(Locale.ROOT).startsWith(prefix)) {
                total++;
                if (hits.size() < max) {
                    hits.add(obj("name", p.get("name"), "toponymName", p.get("name"), "countryName", p.get("countryName"),
                            "countryCode", p.get("country"), "adminName1", p.get("adminName1"),
                            "lat", String.valueOf(p.get("lat")), "lng", String.valueOf(p.get("lon")),
                            "geonameId", p.get("id"), "population", p.get("population"), "fcl", "P"));
                }
            }
        }
        return obj("totalResultsCount", total, "geonames", hits);
    }

    // ---- places and readings

    private static Map<String, Object> byId(String id) {
        for (Map<String, Object> p : places) {
            if (String.valueOf(p.get("id")).equals(id)) {
                return p;
            }
        }
        return null;
    }

    private static Map<String, Object> nearest(double lat, double lon) {
        Map<String, Object> best = null;
        double bestD = Double.MAX_VALUE;
        for (Map<String, Object> p : places) {
            double la1 = Math.toRadians(lat), la2 = Math.toRadians(num(p, "lat"));
            double d = Math.acos(Math.max(-1, Math.min(1, Math.sin(la1) * Math.sin(la2)
                    + Math.cos(la1) * Math.cos(la2) * Math.cos(Math.toRadians(num(p, "lon") - lon)))));
            if (d < bestD) {
                bestD = d;
                best = p;
            }
        }
        return best;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> sub(Map<String, Object> p, String key) {
        return (Map<String, Object>) p.get(key);
    }

    private static double num(Map<String, Object> p, String key) {
        return ((Number) p.get(key)).doubleValue();
    }

    private static long tz(Map<String, Object> p) {
        return ((Number) p.get("timezone")).longValue();
    }

    /** Sunrise and sunset (UTC seconds) of the local day holding t: 12 h of day, longer towards summer. */
    private static long[] sun(Map<String, Object> p, long t) {
        long localDay = Math.floorDiv(t + tz(p), 86400L);
        int doy = LocalDate.ofEpochDay(localDay).getDayOfYear();
        double hours = 12 + 4 * (num(p, "lat") / 60.0) * Math.cos(2 * Math.PI * (doy - 172) / 365.25);
        hours = Math.max(8, Math.min(16, hours));
        long noon = localDay * 86400L - tz(p) + 12 * 3600L;
        return new long[] {noon - Math.round(hours * 1800), noon + Math.round(hours * 1800)};
    }

    /** Daily wave of the local clock: 1 at 15:00 local, -1 at 03:00. */
    private static double wave(Map<String, Object> p, long t) {
        double hour = Math.floorMod(t + tz(p), 86400L) / 3600.0;
        return Math.sin(2 * Math.PI * (hour - 9) / 24);
    }

    /** Slow deterministic swing of the clock with the given period in days. */
    private static double drift(long t, double days) {
        return Math.sin(2 * Math.PI * t / (86400.0 * days));
    }

    private static double celsius(Map<String, Object> p, String key, long t) {
        return num(p, key) + 4 * wave(p, t) + 1.5 * drift(t, 5.3);
    }

    private static double temp(double c, String units) {
        return units.equals("metric") ? c : units.equals("imperial") ? c * 9 / 5 + 32 : c + 273.15;
    }

    private static double speed(double ms, String units) {
        return units.equals("imperial") ? ms * 2.23694 : ms;
    }

    private static Map<String, Object> weather(Map<String, Object> p, boolean day) {
        Map<String, Object> w = sub(p, "weather");
        return obj("id", w.get("id"), "main", w.get("main"), "description", w.get("description"), "icon", w.get("icon") + (day ? "d" : "n"));
    }

    private static Map<String, Object> mainBlock(Map<String, Object> p, long t, String units, double spread) {
        double c = celsius(p, "temp", t);
        int pressure = (int) Math.round(num(p, "pressure") + 3 * drift(t, 2.9));
        return obj("temp", r2(temp(c, units)), "feels_like", r2(temp(c + num(p, "feels_like") - num(p, "temp"), units)),
                "temp_min", r2(temp(c - spread, units)), "temp_max", r2(temp(c + spread, units)), "pressure", pressure,
                "humidity", (int) Math.max(5, Math.min(100, Math.round(num(p, "humidity") - 8 * wave(p, t)))),
                "sea_level", pressure, "grnd_level", (int) Math.round(pressure - num(p, "pressure") + num(p, "grnd_level")));
    }

    private static Map<String, Object> wind(Map<String, Object> p, long t, String units) {
        Map<String, Object> w = sub(p, "wind");
        double f = 1 + 0.25 * drift(t, 1.7);
        return obj("speed", r2(speed(num(w, "speed") * f, units)), "deg", (int) Math.floorMod(Math.round(num(w, "deg") + 20 * drift(t, 2.3)), 360L),
                "gust", r2(speed(num(w, "gust") * f, units)));
    }

    private static int clouds(Map<String, Object> p, long t) {
        return (int) Math.max(0, Math.min(100, Math.round(num(p, "clouds") + 10 * drift(t, 1.3))));
    }

    private static Map<String, Object> precip(Map<String, Object> p, String kind, String key, long t) {
        Map<String, Object> base = sub(p, kind);
        if (base == null) {
            return null;
        }
        double f = 1 + 0.3 * drift(t, 0.9);
        Map<String, Object> out = new LinkedHashMap<>();
        for (String k : key == null ? base.keySet() : List.of(key)) {
            if (base.containsKey(k)) {
                out.put(k, r2(num(base, k) * f));
            }
        }
        return out;
    }

    private static Map<String, Object> current(Map<String, Object> p, Double lat, Double lon, String units, long now) {
        long[] sun = sun(p, now);
        Map<String, Object> m = obj("coord", obj("lon", lon == null ? p.get("lon") : r4(lon), "lat", lat == null ? p.get("lat") : r4(lat)),
                "weather", List.of(weather(p, now >= sun[0] && now < sun[1])), "base", "stations",
                "main", mainBlock(p, now, units, 1.25), "visibility", ((Number) p.get("visibility")).intValue(),
                "wind", wind(p, now, units), "clouds", obj("all", clouds(p, now)));
        putIf(m, "rain", precip(p, "rain", null, now));
        putIf(m, "snow", precip(p, "snow", null, now));
        m.put("dt", now);
        m.put("sys", obj("type", 2, "id", 2000000 + ((Number) p.get("id")).intValue() % 100000, "country", p.get("country"),
                "timezone", p.get("timezone"), "sunrise", sun[0], "sunset", sun[1]));
        m.putAll(obj("timezone", p.get("timezone"), "id", p.get("id"), "name", p.get("name"), "cod", 200));
        return m;
    }

    private static Map<String, Object> forecast(Map<String, Object> p, String units, long now) {
        DateTimeFormatter fmt = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneOffset.UTC);
        List<Object> list = new ArrayList<>();
        long first = (Math.floorDiv(now, 10800L) + 1) * 10800L;
        for (int i = 0; i < 40; i++) {
            long t = first + i * 10800L;
            long[] sun = sun(p, t);
            boolean day = t >= sun[0] && t < sun[1];
            Map<String, Object> main = mainBlock(p, t, units, 0.3);
            main.put("temp_kf", 0);
            boolean wet = p.containsKey("rain") || p.containsKey("snow");
            Map<String, Object> e = obj("dt", t, "main", main, "weather", List.of(weather(p, day)), "clouds", obj("all", clouds(p, t)),
                    "wind", wind(p, t, units), "visibility", ((Number) p.get("visibility")).intValue(),
                    "pop", r2(wet ? 0.75 + 0.2 * drift(t, 0.9) : clouds(p, t) / 500.0));
            putIf(e, "rain", precip(p, "rain", "3h", t));
            putIf(e, "snow", precip(p, "snow", "3h", t));
            e.put("sys", obj("pod", day ? "d" : "n"));
            e.put("dt_txt", fmt.format(Instant.ofEpochSecond(t)));
            list.add(e);
        }
        long[] sun = sun(p, now);
        return obj("cod", "200", "message", 0, "cnt", list.size(), "list", list,
                "city", obj("id", p.get("id"), "name", p.get("name"), "coord", obj("lat", p.get("lat"), "lon", p.get("lon")),
                        "country", p.get("country"), "population", p.get("population"), "timezone", p.get("timezone"),
                        "sunrise", sun[0], "sunset", sun[1]));
    }

    private static Map<String, Object> airQuality(Map<String, Object> p, Double lat, Double lon, long now) {
        Map<String, Object> comps = new LinkedHashMap<>();
        double f = 1 + 0.1 * drift(now, 0.7);
        sub(p, "components").forEach((k, v) -> comps.put(k, r2(((Number) v).doubleValue() * f)));
        return obj("coord", obj("lon", r4(lon), "lat", r4(lat)),
                "list", List.of(obj("main", obj("aqi", ((Number) p.get("aqi")).intValue()), "components", comps, "dt", now)));
    }

    private static void putIf(Map<String, Object> m, String key, Object value) {
        if (value != null) {
            m.put(key, value);
        }
    }

    private static BigDecimal r2(double v) {
        return BigDecimal.valueOf(Math.round(v * 100) / 100.0).stripTrailingZeros();
    }

    private static BigDecimal r4(double v) {
        return BigDecimal.valueOf(Math.round(v * 10000) / 10000.0).stripTrailingZeros();
    }

    // ---- minimal JSON

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static String json(Object o) {
        if (o instanceof Map) {
            StringBuilder sb = new StringBuilder("{");
            ((Map<?, ?>) o).forEach((k, v) -> sb.append(sb.length() > 1 ? "," : "").append('"').append(esc(k.toString())).append("\":").append(json(v)));
            return sb.append('}').toString();
        }
        if (o instanceof List) {
            StringBuilder sb = new StringBuilder("[");
            for (Object v : (List<?>) o) {
                sb.append(sb.length() > 1 ? "," : "").append(json(v));
            }
            return sb.append(']').toString();
        }
        if (o instanceof BigDecimal) {
            return ((BigDecimal) o).toPlainString();
        }
        if (o instanceof Number || o instanceof Boolean || o == null) {
            return String.valueOf(o);
        }
        return '"' + esc(o.toString()) + '"';
    }

    private static String esc(String s) {
        StringBuilder sb = new StringBuilder();
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> loadPlaces() throws IOException {
        try (InputStream in = WeatherStandIn.class.getResourceAsStream("places.json")) {
            if (in == null) {
                throw new IOException("weatherstub/places.json not on the class path");
            }
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            Map<String, Object> root = (Map<String, Object>) new Reader(text).value();
            return (List<Map<String, Object>>) root.get("places");
        }
    }

    /** Reads the JSON of places.json: objects, arrays, strings, numbers, true, false, null. */
    private static final class Reader {
        private final String s;
        private int i;

        Reader(String s) {
            this.s = s;
        }

        Object value() {
            skip();
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                i++;
                while (skip() != '}') {
                    String k = string();
                    skip();
                    i++; // ':'
                    m.put(k, value());
                    if (skip() == ',') {
                        i++;
                    }
                }
                i++;
                return m;
            }
            if (c == '[') {
                List<Object> l = new ArrayList<>();
                i++;
                while (skip() != ']') {
                    l.add(value());
                    if (skip() == ',') {
                        i++;
                    }
                }
                i++;
                return l;
            }
            if (c == '"') {
                return string();
            }
            int start = i;
            while (i < s.length() && ",}] \t\r\n".indexOf(s.charAt(i)) < 0) {
                i++;
            }
            String word = s.substring(start, i);
            switch (word) {
                case "true": return Boolean.TRUE;
                case "false": return Boolean.FALSE;
                case "null": return null;
                default:
                    return word.matches("-?\\d+") ? (Object) Long.valueOf(word) : (Object) Double.valueOf(word);
            }
        }

        private char skip() {
            while (Character.isWhitespace(s.charAt(i))) {
                i++;
            }
            return s.charAt(i);
        }

        private String string() {
            StringBuilder sb = new StringBuilder();
            for (i++; s.charAt(i) != '"'; i++) {
                char c = s.charAt(i);
                if (c == '\\') {
                    c = s.charAt(++i);
                    if (c == 'u') {
                        c = (char) Integer.parseInt(s.substring(i + 1, i + 5), 16);
                        i += 4;
                    } else {
                        c = c == 'n' ? '\n' : c == 't' ? '\t' : c == 'r' ? '\r' : c == 'b' ? '\b' : c == 'f' ? '\f' : c;
                    }
                }
                sb.append(c);
            }
            i++;
            return sb.toString();
        }
    }
}
