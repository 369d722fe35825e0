// Stand-in for the ordering backend, which can't be had here: a small JDK HTTP server with only the
// routes the app's services call (the two sign-ins, the city and area look-ups, the branch search).
// It answers from backend-data.json, filtering it by the query parameters, issues a token at each
// sign-in and refuses the other routes without "Authorization: Bearer <a token it issued>".
package stub.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

public final class BackendServer {

    private static final String BASE_PATH = "/api/v2";
    private static final Set<String> TOKENS = Collections.synchronizedSet(new HashSet<>());

    private final JsonObject data;

    private BackendServer(JsonObject data) {
        this.data = data;
    }

    /**
     * Starts the server once per JVM on a free loopback port and points the app at it through the
     * rest.ws.url property; returns that base URL.
     */
    public static synchronized String start() throws IOException {
        String url = System.getProperty("rest.ws.url");
        if (url != null) {
            return url;
        }
        JsonObject data;
        try (InputStreamReader reader = new InputStreamReader(
                BackendServer.class.getResourceAsStream("/backend-data.json"), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        BackendServer backend = new BackendServer(data);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(BASE_PATH, backend::handle);
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + BASE_PATH;
        System.setProperty("rest.ws.url", url);
        return url;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String route = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath().substring(BASE_PATH.length());
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        try {
            if (route.equals("POST /customers/authenticate")) {
                JsonObject body = body(exchange);
                for (JsonElement customer : data.getAsJsonArray("customers")) {
                    JsonObject c = customer.getAsJsonObject();
                    if (c.get("email").equals(body.get("email")) && c.get("password").equals(body.get("password"))
                            && c.get("companyID").equals(body.get("companyID"))) {
                        JsonObject signedIn = new JsonObject();
                        signedIn.add("email", c.get("email"));
                        send(exchange, 200, withToken(signedIn));
                        return;
                    }
                }
                send(exchange, 401, error("wrong e-mail, password or company"));
            } else if (route.equals("POST /customers/temporarytoken")) {
                JsonObject body = body(exchange);
                if (!body.has("companyID")) {
                    send(exchange, 400, error("companyID is required"));
                } else {
                    send(exchange, 200, withToken(new JsonObject()));
                }
            } else if (!authorised(exchange)) {
                send(exchange, 401, error("a bearer token is required"));
            } else if (route.equals("GET /geodatabase/cities")) {
                send(exchange, 200, select("cities", c -> c.get("countryID").getAsString().equals(query.get("countryID"))
                        && c.getAsJsonArray("companyIDs").contains(new JsonPrimitive(Integer.valueOf(query.get("companyID"))))));
            } else if (route.equals("GET /geodatabase/areas")) {
                send(exchange, 200, select("areas", a -> a.get("companyID").getAsString().equals(query.get("companyID"))
                        && a.get("cityID").getAsString().equals(query.get("cityID"))));
            } else if (route.equals("GET /branches")) {
                List<String> cuisines = Arrays.asList(query.getOrDefault("cuisines", "").split(","));
                send(exchange, 200, select("branches", b -> b.get("companyID").getAsString().equals(query.get("companyID"))
                        && matches(query.get("city"), b.get("city").getAsString())
                        && matches(query.get("area"), b.get("area").getAsString())
                        && (cuisines.equals(Collections.singletonList("")) || offersAny(b, cuisines))));
            } else {
                send(exchange, 404, error("no such route: " + route));
            }
        } catch (RuntimeException e) {
            send(exchange, 400, error(String.valueOf(e)));
        }
    }

    private static boolean matches(String wanted, String value) {
        return wanted == null || wanted.isEmpty() || wanted.equals(value);
    }

    private static boolean offersAny(JsonObject branch, List<String> cuisines) {
        for (JsonElement cuisine : branch.getAsJsonArray("cuisineTypes")) {
            if (cuisines.contains(cuisine.getAsJsonObject().get("name").getAsString())) {
                return true;
            }
        }
        return false;
    }

    private JsonArray select(String table, Predicate<JsonObject> filter) {
        JsonArray found = new JsonArray();
        for (JsonElement row : data.getAsJsonArray(table)) {
            if (filter.test(row.getAsJsonObject())) {
                found.add(row);
            }
        }
        return found;
    }

    private static boolean authorised(HttpExchange exchange) {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        return authorization != null && authorization.startsWith("Bearer ")
                && TOKENS.contains(authorization.substring("Bearer ".length()));
    }

    private static JsonObject withToken(JsonObject customer) {
        String token = UUID.randomUUID().toString();
        TOKENS.add(token);
        customer.addProperty("token", token);
        return customer;
    }

    private static JsonObject error(String message) {
        JsonObject error = new JsonObject();
        error.addProperty("error", message);
        return error;
    }

    private static JsonObject body(HttpExchange exchange) throws IOException {
        try (InputStreamReader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] keyValue = pair.split("=", 2);
                query.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8),
                        keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }

    private static void send(HttpExchange exchange, int status, JsonElement body) throws IOException {
        byte[] bytes = new Gson().toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
