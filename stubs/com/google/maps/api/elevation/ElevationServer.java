// Stand-in for the Google Maps Elevation API (a web service that can't be had here): a local HTTP
// server on 127.0.0.1 (an ephemeral port) that answers GET /maps/api/elevation/json?locations=
// lat,lng|lat,lng…&key=… in the API's JSON shape, {"results":[{"elevation":…,"location":{"lat":…,
// "lng":…}}…],"status":"OK"}, with the elevations of the terrain it is given. A missing key gives
// status REQUEST_DENIED, missing or bad locations INVALID_REQUEST. Only tests start it; the app
// reaches it through the setting preferences_key_elevation_api_url.
package com.google.maps.api.elevation;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class ElevationServer {
    /** The elevation in metres of a point given in degrees. */
    public interface Terrain {
        double elevation(double latitude, double longitude);
    }

    private static final String PATH = "/maps/api/elevation/json";

    private final Terrain terrain;
    private HttpServer server;

    public ElevationServer(Terrain terrain) {
        this.terrain = terrain;
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(PATH, this::answer);
        server.start();
    }

    /** The address to set as the Elevation API's URL. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String body;
        String key = query.get("key");
        String locations = query.get("locations");
        if (key == null || key.isEmpty()) {
            body = status("REQUEST_DENIED");
        } else if (locations == null || locations.isEmpty()) {
            body = status("INVALID_REQUEST");
        } else {
            body = results(locations);
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String results(String locations) {
        StringBuilder json = new StringBuilder("{\"results\":[");
        String[] points = locations.split("\\|");
        for (int i = 0; i < points.length; i++) {
            String[] parts = points[i].split(",");
            double lat;
            double lng;
            try {
                lat = Double.parseDouble(parts[0]);
                lng = Double.parseDouble(parts[1]);
            } catch (RuntimeException e) {
                return status("INVALID_REQUEST");
            }
            if (parts.length != 2 || lat < -90 || lat > 90 || lng < -180 || lng > 180) {
                return status("INVALID_REQUEST");
            }
            if (i > 0) json.append(',');
            json.append(String.format(Locale.US, "{\"elevation\":%s,\"location\":{\"lat\":%s,\"lng\":%s}}",
                    terrain.elevation(lat, lng), lat, lng));
        }
        return json.append("],\"status\":\"OK\"}").toString();
    }

    private static String status(String status) {
        return "{\"results\":[],\"status\":\"" + status + "\"}";
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null) return query;
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }
}
