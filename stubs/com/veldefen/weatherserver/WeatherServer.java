// Stand-in for the weather servers that WeatherServiceStart asks: OpenWeather (api.openweathermap.org,
// current weather as JSON), Yahoo (query.yahooapis.com, the YQL weather.forecast query as JSON) and
// YR.no (api.yr.no, locationforecast 1.9 as XML). They can't be reached here, so this small HTTPS
// server on 127.0.0.1:443 answers each provider's request in its format, computed from the request
// (coordinates, time of day) and from the weather it is given. The app's URLs stay as written: runs
// point them here by JVM settings (surefire's argLine): jdk.net.hosts.file maps the three host
// names to 127.0.0.1, javax.net.ssl.keyStore holds this server's self-signed certificate and
// javax.net.ssl.trustStore lets the app trust it (build/android.sh makes them under target/weather).
package com.veldefen.weatherserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLContext;

public final class WeatherServer {

    /** A kind of weather, with the words and codes each provider uses for it. */
    public enum Condition {
        CLEAR(800, "Clear", "clear sky", "01", "Sunny", 32, 1, "Sun"),
        CLOUDS(804, "Clouds", "overcast clouds", "04", "Cloudy", 26, 4, "Cloud"),
        RAIN(500, "Rain", "light rain", "10", "Light Rain", 11, 46, "LightRain"),
        SNOW(600, "Snow", "light snow", "13", "Light Snow", 14, 49, "LightSnow"),
        THUNDERSTORM(211, "Thunderstorm", "thunderstorm", "11", "Thunderstorms", 4, 22, "RainThunder"),
        FOG(741, "Fog", "fog", "50", "Foggy", 20, 15, "Fog");

        final int owId, yahooCode, yrNumber;
        final String owMain, owDescription, owIcon, yahooText, yrId;

        Condition(int owId, String owMain, String owDescription, String owIcon, String yahooText, int yahooCode, int yrNumber, String yrId) {
            this.owId = owId;
            this.owMain = owMain;
            this.owDescription = owDescription;
            this.owIcon = owIcon;
            this.yahooText = yahooText;
            this.yahooCode = yahooCode;
            this.yrNumber = yrNumber;
            this.yrId = yrId;
        }
    }

    /** The weather at the place asked about; sun times in epoch seconds. */
    public static final class Weather {
        final String place;
        final double celsius;
        final Condition condition;
        final long sunrise, sunset;

        public Weather(String place, double celsius, Condition condition, long sunrise, long sunset) {
            this.place = place;
            this.celsius = celsius;
            this.condition = condition;
            this.sunrise = sunrise;
            this.sunset = sunset;
        }
    }

    private static final Pattern YQL_TEXT = Pattern.compile("text='([-0-9.]+), ([-0-9.]+)'");

    private final HttpsServer server;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private volatile Weather weather;

    private WeatherServer(Weather weather) throws Exception {
        this.weather = weather;
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        server.createContext("/", this::answer);
        server.start();
    }

    /** Listens on 127.0.0.1:443 (root only) and answers from the given weather. */
    public static WeatherServer start(Weather weather) throws Exception {
        return new WeatherServer(weather);
    }

    /** Replaces the weather; with null the providers answer that they have none for the place. */
    public void setWeather(Weather weather) {
        this.weather = weather;
    }

    /** Host and path with query of each request so far. */
    public List<String> requests() {
        return new ArrayList<>(requests);
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":443$", "");
        requests.add(host + uri);
        Weather w = weather;
        String query = uri.getQuery() == null ? "" : uri.getQuery();
        int status = 200;
        String type = "application/json; charset=utf-8";
        String body;
        if (host.equals("api.openweathermap.org") && uri.getPath().equals("/data/2.5/weather")) {
            if (w == null) {
                status = 404;
                body = "{\"cod\":\"404\",\"message\":\"city not found\"}";
            } else {
                body = openWeather(w, param(query, "lat", "&"), param(query, "lon", "&"));
            }
        } else if (host.equals("query.yahooapis.com") && uri.getPath().equals("/v1/public/yql")) {
            Matcher m = YQL_TEXT.matcher(param(query, "q", "&"));
            body = w == null || !m.find() ? yahooEmpty() : yahoo(w, m.group(1), m.group(2));
        } else if (host.equals("api.yr.no") && uri.getPath().equals("/weatherapi/locationforecast/1.9/") && w != null) {
            type = "application/xml; charset=utf-8";
            body = yr(w, param(query, "lat", ";"), param(query, "lon", ";"));
        } else {
            status = 404;
            type = "text/plain";
            body = "Not found";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String param(String query, String name, String separator) {
        for (String pair : query.split(separator)) {
            if (pair.startsWith(name + "=")) {
                return pair.substring(name.length() + 1);
            }
        }
        return "";
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static boolean isDay(Weather w) {
        return now() >= w.sunrise && now() < w.sunset;
    }

    /** OpenWeather's current weather; no units parameter means Kelvin. */
    private static String openWeather(Weather w, String lat, String lon) {
        Condition c = w.condition;
        return String.format(Locale.US, "{\"coord\":{\"lon\":%s,\"lat\":%s},"
                        + "\"weather\":[{\"id\":%d,\"main\":\"%s\",\"description\":\"%s\",\"icon\":\"%s%s\"}],"
                        + "\"base\":\"stations\",\"main\":{\"temp\":%.2f},\"dt\":%d,"
                        + "\"sys\":{\"sunrise\":%d,\"sunset\":%d},\"name\":\"%s\",\"cod\":200}",
                lon, lat, c.owId, c.owMain, c.owDescription, c.owIcon, isDay(w) ? "d" : "n",
                w.celsius + 273.15, now(), w.sunrise, w.sunset, w.place);
    }

    /** Yahoo's YQL weather.forecast result: Fahrenheit, sun times as local "h:m am" texts. */
    private static String yahoo(Weather w, String lat, String lon) {
        Condition c = w.condition;
        return String.format(Locale.US, "{\"query\":{\"count\":1,\"created\":\"%s\",\"lang\":\"en-US\",\"results\":{\"channel\":{"
                        + "\"units\":{\"distance\":\"mi\",\"pressure\":\"in\",\"speed\":\"mph\",\"temperature\":\"F\"},"
                        + "\"location\":{\"city\":\"%s\"},"
                        + "\"astronomy\":{\"sunrise\":\"%s\",\"sunset\":\"%s\"},"
                        + "\"item\":{\"lat\":\"%s\",\"long\":\"%s\","
                        + "\"condition\":{\"code\":\"%d\",\"temp\":\"%d\",\"text\":\"%s\"}}}}}}",
                iso(now()), w.place, yahooTime(w.sunrise), yahooTime(w.sunset), lat, lon,
                c.yahooCode, Math.round(w.celsius * 1.8 + 32), c.yahooText);
    }

    private static String yahooEmpty() {
        return "{\"query\":{\"count\":0,\"created\":\"" + iso(now()) + "\",\"lang\":\"en-US\",\"results\":null}}";
    }

    private static String yahooTime(long seconds) {
        return new SimpleDateFormat("h:m a", Locale.US).format(new Date(seconds * 1000)).toLowerCase(Locale.US);
    }

    /** YR.no's locationforecast 1.9: an instant with the temperature, then a period with the symbol. */
    private static String yr(Weather w, String lat, String lon) {
        long hour = now() / 3600 * 3600;
        String location = "<location altitude=\"0\" latitude=\"" + lat + "\" longitude=\"" + lon + "\">\n";
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
                + "<weatherdata xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" created=\"" + iso(now()) + "\">\n"
                + "   <meta>\n"
                + "      <model name=\"EC.GEO.0.1\" from=\"" + iso(hour) + "\" to=\"" + iso(hour + 3600) + "\"/>\n"
                + "   </meta>\n"
                + "   <product class=\"pointData\">\n"
                + "      <time datatype=\"forecast\" from=\"" + iso(hour) + "\" to=\"" + iso(hour) + "\">\n"
                + "         " + location
                + "            <temperature id=\"TTT\" unit=\"celsius\" value=\"" + String.format(Locale.US, "%.1f", w.celsius) + "\"/>\n"
                + "         </location>\n"
                + "      </time>\n"
                + "      <time datatype=\"forecast\" from=\"" + iso(hour) + "\" to=\"" + iso(hour + 3600) + "\">\n"
                + "         " + location
                + "            <precipitation unit=\"mm\" value=\"0.0\"/>\n"
                + "            <symbol id=\"" + w.condition.yrId + "\" number=\"" + w.condition.yrNumber + "\"/>\n"
                + "         </location>\n"
                + "      </time>\n"
                + "   </product>\n"
                + "</weatherdata>\n";
    }

    private static String iso(long seconds) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(seconds * 1000));
    }
}
