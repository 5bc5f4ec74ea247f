// Stand-in for the OpenWeatherMap 2.5 and GeoNames search web services, used by tests and the
// launcher. It serves HTTPS on 127.0.0.1 behind a local CONNECT proxy and answers from the places
// in places.json (next to this class on the class path), with readings that follow the clock.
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
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class WeatherStandIn {
    private static final Pattern TOKEN = Pattern.compile("\"(?:[^\"\\\\]|\\\\.)*\"|[-+.\\w]+|[{}\\[\\]:,]");
    private static final DateTimeFormatter DT_TXT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneOffset.UTC);
    private static boolean started;
    private static List<Map<String, Object>> places;

    private WeatherStandIn() {
    }

    /**
     * Starts, once, the HTTPS server and the CONNECT proxy in front of it, then sets https.proxyHost
     * and https.proxyPort to the proxy. The server key is read from the PKCS12 store named by
     * javax.net.ssl.trustStore with password javax.net.ssl.trustStorePassword (default "changeit";
     * when unset it is set to that, since the JDK cannot read the certificates of a PKCS12 trust
     * store without it and caches the store on first use).
     */
    public static synchronized void start() {
        if (started) {
            return;
        }
        if (System.getProperty("javax.net.ssl.trustStorePassword") == null) {
            System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        }
        try {
            places = loadPlaces();
            SSLContext ssl = serverContext();
            // The server's dispatcher thread takes its daemon flag from the thread that starts it.
            FutureTask<HttpsServer> boot = new FutureTask<>(() -> {
                HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 50);
                server.setHttpsConfigurator(new HttpsConfigurator(ssl));
                server.setExecutor(Executors.newCachedThreadPool(r -> daemon(r, "weather-stand-in")));
                server.createContext("/", WeatherStandIn::handle);
                server.start();
                return server;
            });
            daemon(boot, "weather-stand-in-start").start();
            int proxyPort = startProxy(boot.get().getAddress().getPort());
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
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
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

    private static int startProxy(int target) throws IOException {
        ServerSocket listener = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        daemon(() -> {
            try {
                while (true) {
                    Socket client = listener.accept();
                    daemon(() -> tunnel(client, target), "weather-stand-in-tunnel").start();
                }
            } catch (IOException e) {
                // listener closed
            }
        }, "weather-stand-in-proxy").start();
        return listener.getLocalPort();
    }

    private static void tunnel(Socket client, int target) {
        try {
            InputStream in = client.getInputStream();
            StringBuilder head = new StringBuilder();
            for (int b; head.indexOf("\r\n\r\n") < 0 && head.length() < 16384; head.append((char) b)) {
                if ((b = in.read()) < 0) {
                    throw new IOException("closed");
                }
            }
            OutputStream out = client.getOutputStream();
            if (!head.toString().regionMatches(true, 0, "CONNECT ", 0, 8)) {
                out.write("HTTP/1.1 405 Method Not Allowed\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                throw new IOException("not CONNECT");
            }
            Socket server = new Socket(InetAddress.getLoopbackAddress(), target);
            out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
            daemon(() -> pipe(server, client), "weather-stand-in-pipe").start();
            pipe(client, server);
        } catch (IOException e) {
            close(client);
        }
    }

    private static void pipe(Socket from, Socket to) {
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) >= 0; out.flush()) {
                out.write(buf, 0, n);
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
            // already gone
        }
    }

    // ---- HTTP: the Host header tells the two services apart.

    private static void handle(HttpExchange ex) throws IOException {
        Object answer = null;
        try {
            String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).toLowerCase(Locale.ROOT).replaceAll(":\\d+$", "");
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            if (!ex.getRequestMethod().equals("GET")) {
                answer = error(405, "method not allowed");
            } else if (host.equals("api.openweathermap.org")) {
                answer = openWeather(path, q, System.currentTimeMillis() / 1000L);
            } else if ((host.equals("api.geonames.org") || host.equals("secure.geonames.org")) && path.equals("/searchJSON")) {
                answer = search(q);
            }
        } catch (RuntimeException e) {
            answer = error(500, String.valueOf(e));
        }
        answer = answer == null ? error(404, "not found") : answer;
        Object cod = ((Map<?, ?>) answer).get("cod");
        int status = cod instanceof String ? Integer.parseInt((String) cod) : 200;
        byte[] bytes = json(answer).getBytes(StandardCharsets.UTF_8);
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
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            q.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    /** Any appid/APPID and lang are accepted; units standard (Kelvin), metric or imperial. */
    private static Map<String, Object> openWeather(String path, Map<String, String> q, long now) {
        // No key is checked here, whereas the live API answers 401 when the appid is missing or
        // invalid.
        String units = q.getOrDefault("units", "standard").toLowerCase(Locale.ROOT);
        if (path.equals("/data/2.5/group")) {
            List<Object> list = new ArrayList<>();
            for (String id : q.getOrDefault("id", "").split(",")) {
                Map<String, Object> p = byId(id.trim());
                if (p != null) {
                    list.add(current(p, null, null, units, now));
                }
            }
            return obj("cnt", list.size(), "list", list);
        }
        if (!List.of("/data/2.5/weather", "/data/2.5/forecast", "/data/2.5/air_pollution").contains(path)) {
            return null;
        }
        Double lat = null;
        Double lon = null;
        Map<String, Object> p;
        // Only id, or lat and lon, select a place here. The live API also finds a city by name in
        // q. Here a request that has q but no lat gets a 400 "Nothing to geocode", because
        // Double.valueOf(null) throws.
        if (q.containsKey("id") && !path.endsWith("air_pollution")) {
            if ((p = byId(q.get("id").trim())) == null) {
                return error(404, "city not found");
            }
        } else {
            try {
                lat = Double.valueOf(q.get("lat"));
                lon = Double.valueOf(q.get("lon"));
            } catch (RuntimeException e) {
                return error(400, q.containsKey("lat") ? "wrong latitude or longitude" : "Nothing to geocode");
            }
            p = nearest(lat, lon);
        }
        return path.endsWith("weather") ? current(p, lat, lon, units, now)
                : path.endsWith("forecast") ? forecast(p, units, now) : airQuality(p, lat, lon, now);
    }

    /** GeoNames search: case-insensitive prefix on name, at most maxRows (default 10). */
    private static Map<String, Object> search(Map<String, String> q) {
        // No username is read here, whereas the live GeoNames service refuses calls without one.
        // name and q fall back to the same prefix match as name_startsWith, whereas GeoNames
        // matches name against whole place names and q as full text.
        String prefix = q.getOrDefault("name_startsWith", q.getOrDefault("name", q.getOrDefault("q", ""))).toLowerCase(Locale.ROOT);
        int max;
        try {
            max = Integer.parseInt(q.getOrDefault("maxRows", "10"));
        } catch (NumberFormatException e) {
            max = 10;
        }
        List<Object> hits = new ArrayList<>();
        int total = 0;
        for (Map<String, Object> p : places) {
            if (prefix.isEmpty() || !((String) p.get("name")).toLowerCase(Locale.ROOT).startsWith(prefix)) {
                continue;
            }
            // Hits always start at the first match, because GeoNames' startRow paging parameter is
            // not read here. totalResultsCount still counts every match, so a client can see that
            // more exist.
            if (total++ < max) {
                hits.add(obj("name", p.get("name"), "toponymName", p.get("name"), "countryName", p.get("countryName"),
                        "countryCode", p.get("country"), "adminName1", p.get("adminName1"), "lat", String.valueOf(p.get("lat")),
                        "lng", String.valueOf(p.get("lon")), "geonameId", p.get("id"), "population", p.get("population"), "fcl", "P"));
            }
        }
        return obj("totalResultsCount", total, "geonames", hits);
    }

    // ---- places and readings; base readings in places.json are Celsius and m/s

    private static Map<String, Object> byId(String id) {
        return places.stream().filter(p -> String.valueOf(p.get("id")).equals(id)).findFirst().orElse(null);
    }

    /** The place nearest to the coordinates; start() must have run. */
    public static Map<String, Object> nearest(double lat, double lon) {
        Map<String, Object> best = null;
        double bestAngle = Double.MAX_VALUE;
        for (Map<String, Object> p : places) {
            double a = Math.toRadians(lat), b = Math.toRadians(num(p, "lat"));
            double angle = Math.acos(Math.max(-1, Math.min(1, Math.sin(a) * Math.sin(b)
                    + Math.cos(a) * Math.cos(b) * Math.cos(Math.toRadians(num(p, "lon") - lon)))));
            if (angle < bestAngle) {
                bestAngle = angle;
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
        double hours = Math.max(8, Math.min(16, 12 + 4 * (num(p, "lat") / 60) * Math.cos(2 * Math.PI * (doy - 172) / 365.25)));
        long noon = localDay * 86400L - tz(p) + 12 * 3600L;
        return new long[] {noon - Math.round(hours * 1800), noon + Math.round(hours * 1800)};
    }

    private static boolean day(Map<String, Object> p, long t) {
        long[] sun = sun(p, t);
        return t >= sun[0] && t < sun[1];
    }

    /** Daily wave of the local clock: 1 at 15:00 local, -1 at 03:00. */
    private static double wave(Map<String, Object> p, long t) {
        return Math.sin(2 * Math.PI * (Math.floorMod(t + tz(p), 86400L) / 3600.0 - 9) / 24);
    }

    /** Slow swing of the clock with the given period in days. */
    private static double drift(long t, double days) {
        return Math.sin(2 * Math.PI * t / (86400.0 * days));
    }

    private static BigDecimal temp(double celsius, String units) {
        return r2(units.equals("metric") ? celsius : units.equals("imperial") ? celsius * 9 / 5 + 32 : celsius + 273.15);
    }

    private static BigDecimal speed(double ms, String units) {
        return r2(units.equals("imperial") ? ms * 2.23694 : ms);
    }

    private static Map<String, Object> weather(Map<String, Object> p, long t) {
        Map<String, Object> w = sub(p, "weather");
        // The description is passed through from places.json unchanged for every lang, whereas the
        // live API translates it when lang is given.
        return obj("id", w.get("id"), "main", w.get("main"), "description", w.get("description"), "icon", w.get("icon") + (day(p, t) ? "d" : "n"));
    }

    private static Map<String, Object> main(Map<String, Object> p, long t, String units, double spread) {
        double c = num(p, "temp") + 4 * wave(p, t) + 1.5 * drift(t, 5.3);
        double feels = c + num(p, "feels_like") - num(p, "temp");
        long pressure = Math.round(num(p, "pressure") + 3 * drift(t, 2.9));
        return obj("temp", temp(c, units), "feels_like", temp(feels, units), "temp_min", temp(c - spread, units),
                "temp_max", temp(c + spread, units), "pressure", pressure,
                "humidity", Math.max(5, Math.min(100, Math.round(num(p, "humidity") - 8 * wave(p, t)))),
                "sea_level", pressure, "grnd_level", pressure - Math.round(num(p, "pressure") - num(p, "grnd_level")));
    }

    private static Map<String, Object> wind(Map<String, Object> p, long t, String units) {
        Map<String, Object> w = sub(p, "wind");
        double f = 1 + 0.25 * drift(t, 1.7);
        return obj("speed", speed(num(w, "speed") * f, units), "deg", Math.floorMod(Math.round(num(w, "deg") + 20 * drift(t, 2.3)), 360L),
                "gust", speed(num(w, "gust") * f, units));
    }

    private static Map<String, Object> clouds(Map<String, Object> p, long t) {
        return obj("all", Math.max(0, Math.min(100, Math.round(num(p, "clouds") + 10 * drift(t, 1.3)))));
    }

    /** Adds "rain" and "snow" when the place has them, with the given keys ("1h", "3h"). */
    private static void precip(Map<String, Object> into, Map<String, Object> p, long t, String... keys) {
        for (String kind : new String[] {"rain", "snow"}) {
            Map<String, Object> base = sub(p, kind);
            if (base != null) {
                Map<String, Object> out = new LinkedHashMap<>();
                for (String k : keys) {
                    if (base.containsKey(k)) {
                        out.put(k, r2(num(base, k) * (1 + 0.3 * drift(t, 0.9))));
                    }
                }
                into.put(kind, out);
            }
        }
    }

    private static Map<String, Object> current(Map<String, Object> p, Double lat, Double lon, String units, long now) {
        long[] sun = sun(p, now);
        Map<String, Object> m = obj("coord", obj("lon", lon == null ? p.get("lon") : r4(lon), "lat", lat == null ? p.get("lat") : r4(lat)),
                "weather", List.of(weather(p, now)), "base", "stations", "main", main(p, now, units, 1.25),
                "visibility", p.get("visibility"), "wind", wind(p, now, units), "clouds", clouds(p, now));
        precip(m, p, now, "1h", "3h");
        m.putAll(obj("dt", now, "sys", obj("type", 2, "id", 2000000 + ((Number) p.get("id")).intValue() % 100000,
                "country", p.get("country"), "timezone", p.get("timezone"), "sunrise", sun[0], "sunset", sun[1]),
                "timezone", p.get("timezone"), "id", p.get("id"), "name", p.get("name"), "cod", 200));
        return m;
    }

    /** 40 entries, 3 hours apart, from the first 3-hour boundary after now. */
    private static Map<String, Object> forecast(Map<String, Object> p, String units, long now) {
        List<Object> list = new ArrayList<>();
        boolean wet = p.containsKey("rain") || p.containsKey("snow");
        // The answer always has 40 entries. The live API's cnt parameter limits that count, but it
        // is not read here.
        for (long t = (Math.floorDiv(now, 10800L) + 1) * 10800L; list.size() < 40; t += 10800L) {
            Map<String, Object> main = main(p, t, units, 0.3);
            main.put("temp_kf", 0);
            Map<String, Object> e = obj("dt", t, "main", main, "weather", List.of(weather(p, t)), "clouds", clouds(p, t),
                    "wind", wind(p, t, units), "visibility", p.get("visibility"),
                    "pop", r2(wet ? 0.75 + 0.2 * drift(t, 0.9) : num(p, "clouds") / 500));
            precip(e, p, t, "3h");
            e.putAll(obj("sys", obj("pod", day(p, t) ? "d" : "n"), "dt_txt", DT_TXT.format(Instant.ofEpochSecond(t))));
            list.add(e);
        }
        long[] sun = sun(p, now);
        return obj("cod", "200", "message", 0, "cnt", list.size(), "list", list,
                "city", obj("id", p.get("id"), "name", p.get("name"), "coord", obj("lat", p.get("lat"), "lon", p.get("lon")),
                        "country", p.get("country"), "population", p.get("population"), "timezone", p.get("timezone"),
                        "sunrise", sun[0], "sunset", sun[1]));
    }

    private static Map<String, Object> airQuality(Map<String, Object> p, double lat, double lon, long now) {
        Map<String, Object> components = new LinkedHashMap<>();
        sub(p, "components").forEach((k, v) -> components.put(k, r2(((Number) v).doubleValue() * (1 + 0.1 * drift(now, 0.7)))));
        return obj("coord", obj("lon", r4(lon), "lat", r4(lat)),
                "list", List.of(obj("main", obj("aqi", p.get("aqi")), "components", components, "dt", now)));
    }

    private static BigDecimal r2(double v) {
        return BigDecimal.valueOf(Math.round(v * 100) / 100.0).stripTrailingZeros();
    }

    private static BigDecimal r4(double v) {
        return BigDecimal.valueOf(Math.round(v * 10000) / 10000.0).stripTrailingZeros();
    }

    // ---- minimal JSON: maps, lists, strings, numbers, booleans, null

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static String json(Object o) {
        StringBuilder sb = new StringBuilder();
        if (o instanceof Map) {
            ((Map<?, ?>) o).forEach((k, v) -> sb.append(sb.length() == 0 ? "{" : ",").append(json(k)).append(':').append(json(v)));
            return sb.length() == 0 ? "{}" : sb.append('}').toString();
        } else if (o instanceof List) {
            ((List<?>) o).forEach(v -> sb.append(sb.length() == 0 ? "[" : ",").append(json(v)));
            return sb.length() == 0 ? "[]" : sb.append(']').toString();
        } else if (o instanceof BigDecimal) {
            return ((BigDecimal) o).toPlainString();
        } else if (o instanceof Number || o instanceof Boolean || o == null) {
            return String.valueOf(o);
        }
        sb.append('"');
        for (char c : o.toString().toCharArray()) {
            sb.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        }
        return sb.append('"').toString();
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> loadPlaces() throws IOException {
        try (InputStream in = WeatherStandIn.class.getResourceAsStream("places.json")) {
            if (in == null) {
                throw new IOException("weatherstub/places.json is not on the class path");
            }
            Matcher m = TOKEN.matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            List<String> tokens = new ArrayList<>();
            while (m.find()) {
                tokens.add(m.group());
            }
            Iterator<String> it = tokens.iterator();
            return (List<Map<String, Object>>) ((Map<String, Object>) read(it.next(), it)).get("places");
        }
    }

    /** Reads the JSON value that starts with token first; commas and colons are skipped. */
    private static Object read(String first, Iterator<String> it) {
        if (first.equals("{")) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (String k = it.next(); !k.equals("}"); k = it.next()) {
                if (!k.equals(",")) {
                    it.next();
                    map.put((String) read(k, it), read(it.next(), it));
                }
            }
            return map;
        }
        if (first.equals("[")) {
            List<Object> list = new ArrayList<>();
            for (String v = it.next(); !v.equals("]"); v = it.next()) {
                if (!v.equals(",")) {
                    list.add(read(v, it));
                }
            }
            return list;
        }
        if (first.startsWith("\"")) {
            StringBuilder sb = new StringBuilder();
            for (int i = 1; i < first.length() - 1; i++) {
                char c = first.charAt(i);
                if (c == '\\' && first.charAt(++i) == 'u') {
                    c = (char) Integer.parseInt(first.substring(i + 1, i + 5), 16);
                    i += 4;
                } else if (c == '\\') {
                    c = "nrtbf".indexOf(first.charAt(i)) < 0 ? first.charAt(i) : "\n\r\t\b\f".charAt("nrtbf".indexOf(first.charAt(i)));
                }
                sb.append(c);
            }
            return sb.toString();
        }
        return first.equals("true") || first.equals("false") ? Boolean.valueOf(first) : first.equals("null") ? null
                : first.matches("-?\\d+") ? (Object) Long.valueOf(first) : (Object) Double.valueOf(first);
    }
}
