// Stand-in for the translation-rating server that I18nRatingActivity sends its ratings to (an
// outside service). A small HTTP server on 127.0.0.1: POST /api/ratings takes a JSON rating
// (projectId, language, rating 1..5, context, appVersion), keeps it and answers {"status":"ok"};
// anything else is refused with 400 or 404.
package i18nrating;

import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

public final class RatingServer implements AutoCloseable {
    private final HttpServer server;
    private final List<JSONObject> ratings = Collections.synchronizedList(new ArrayList<>());

    /** Starts the server on 127.0.0.1 with a free port. */
    public RatingServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/api/ratings", exchange -> {
            int code;
            String answer;
            if (!"POST".equals(exchange.getRequestMethod())) {
                code = 404;
                answer = "{\"status\":\"error\",\"message\":\"not found\"}";
            } else {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                JSONObject rating = parse(body);
                if (rating == null) {
                    code = 400;
                    answer = "{\"status\":\"error\",\"message\":\"bad rating\"}";
                } else {
                    ratings.add(rating);
                    code = 201;
                    answer = "{\"status\":\"ok\"}";
                }
            }
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(code, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    private static JSONObject parse(String body) {
        try {
            JSONObject rating = new JSONObject(body);
            int stars = rating.getInt("rating");
            if (stars < 1 || stars > 5 || rating.optString("projectId").isEmpty()) {
                return null;
            }
            return rating;
        } catch (JSONException e) {
            return null;
        }
    }

    /** The base URL the app's rating setting points at. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The ratings received so far, oldest first. */
    public List<JSONObject> ratings() {
        synchronized (ratings) {
            return new ArrayList<>(ratings);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
