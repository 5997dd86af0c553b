/*
 * Stands in for an SAP Cloud Integration (CPI) tenant's HTTP API: a plain HTTP server on a free localhost port with
 * one user (basic authentication) and CSRF protection as the tenant has it (a GET with "X-CSRF-Token: Fetch" hands
 * out a token bound to a session cookie; POST, PUT and DELETE must send both). The tenant's services attach handlers
 * for their resources below /api/v1 (PartnerDirectoryStandIn: the Partner Directory); OData v2 JSON helpers here.
 */
package standin.cpi;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CpiTenantStandIn implements AutoCloseable {

    public static final String API_PATH = "/api/v1/";
    public static final ObjectMapper JSON = new ObjectMapper();

    private static final String CSRF_TOKEN = "X-CSRF-Token";
    private static final String SESSION_COOKIE = "JSESSIONID";
    private static final Pattern KEY = Pattern.compile("(?:(\\w+)=)?'((?:[^']|'')*)'");

    private final HttpServer server;
    private final String user;
    private final String authorization;
    private final Map<String, String> sessionTokens = new HashMap<>();
    private final Map<String, Handler> handlers = new LinkedHashMap<>();
    private long lastTime;

    private CpiTenantStandIn(String user, String password) throws IOException {
        this.user = user;
        authorization = "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * Starts the tenant on a free port of localhost; requests must authenticate as the given user
     */
    public static CpiTenantStandIn start(String user, String password) throws IOException {
        return new CpiTenantStandIn(user, password);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getUser() {
        return user;
    }

    @Override
    public void close() {
        server.stop(0);
    }

    /**
     * Lets the handler answer the requests to an entity set below /api/v1 (with or without a key predicate)
     */
    public synchronized void addHandler(String entitySet, Handler handler) {
        handlers.put(entitySet, handler);
    }

    /**
     * @return the current time in milliseconds, later than any time handed out before (changes in a row stay in order)
     */
    public synchronized long nextTime() {
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        return lastTime;
    }

    public static String odataDate(long time) {
        return "/Date(" + time + ")/";
    }

    /**
     * @return the values of a key predicate such as "(Pid='a',Id='b')" by name ("" for a single unnamed key), null
     * for none
     */
    public static Map<String, String> keys(String predicate) {
        if (predicate.isEmpty()) {
            return null;
        }
        Map<String, String> keys = new HashMap<>();
        Matcher matcher = KEY.matcher(predicate);
        while (matcher.find()) {
            keys.put(matcher.group(1) == null ? "" : matcher.group(1), matcher.group(2).replace("''", "'"));
        }
        return keys;
    }

    public static JsonNode readJson(HttpExchange exchange) throws IOException {
        return JSON.readTree(exchange.getRequestBody());
    }

    /**
     * Answers with the value wrapped as OData v2 JSON ({"d": value}), or without a body for a null value
     */
    public static void respond(HttpExchange exchange, int status, JsonNode value) throws IOException {
        if (value == null) {
            exchange.sendResponseHeaders(status, -1);
            return;
        }
        ObjectNode wrapper = JSON.createObjectNode();
        wrapper.set("d", value);
        respond(exchange, status, "application/json", JSON.writeValueAsString(wrapper));
    }

    public static void respond(HttpExchange exchange, int status, String contentType, String body) throws IOException {
        respond(exchange, status, contentType, body.getBytes(StandardCharsets.UTF_8));
    }

    public static void respond(HttpExchange exchange, int status, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            if (!authorization.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                exchange.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"CPI\"");
                respond(exchange, 401, "text/plain", "Unauthorized");
                return;
            }
            if (!checkCsrfToken(exchange)) {
                exchange.getResponseHeaders().set(CSRF_TOKEN, "Required");
                respond(exchange, 403, "text/plain", "CSRF token validation failed");
                return;
            }
            String path = exchange.getRequestURI().getPath();
            String resource = path.startsWith(API_PATH) ? path.substring(API_PATH.length()) : null;
            String entitySet = resource == null ? null : resource.replaceFirst("\\(.*", "");
            if (resource != null && handlers.containsKey(entitySet)) {
                handlers.get(entitySet).handle(exchange, keys(resource.substring(entitySet.length())));
            } else if (resource != null && resource.isEmpty()) {
                ObjectNode serviceDocument = JSON.createObjectNode();
                serviceDocument.putArray("EntitySets").addAll(handlers.keySet().stream().map(JSON.getNodeFactory()::textNode).toList());
                respond(exchange, 200, serviceDocument);
            } else {
                respond(exchange, 404, "text/plain", "Not found: " + path);
            }
        } catch (Exception ex) {
            respond(exchange, 500, "text/plain", String.valueOf(ex));
        }
    }

    /**
     * Hands out a token for "Fetch" and checks the token of changing requests against the session's
     */
    private boolean checkCsrfToken(HttpExchange exchange) {
        String session = sessionOf(exchange);
        if (exchange.getRequestMethod().equals("GET")) {
            if ("Fetch".equalsIgnoreCase(exchange.getRequestHeaders().getFirst(CSRF_TOKEN))) {
                if (session == null) {
                    session = UUID.randomUUID().toString();
                    exchange.getResponseHeaders().add("Set-Cookie", SESSION_COOKIE + "=" + session + "; Path=/");
                }
                exchange.getResponseHeaders().set(CSRF_TOKEN, sessionTokens.computeIfAbsent(session, s -> UUID.randomUUID().toString()));
            }
            return true;
        }
        String token = exchange.getRequestHeaders().getFirst(CSRF_TOKEN);
        return session != null && token != null && token.equals(sessionTokens.get(session));
    }

    private static String sessionOf(HttpExchange exchange) {
        String cookies = exchange.getRequestHeaders().getFirst("Cookie");
        if (cookies != null) {
            for (String cookie : cookies.split(";\\s*")) {
                if (cookie.startsWith(SESSION_COOKIE + "=")) {
                    return cookie.substring(SESSION_COOKIE.length() + 1);
                }
            }
        }
        return null;
    }

    public interface Handler {
        /**
         * @param keys the key predicate's values by name, null for a request to the whole entity set
         */
        void handle(HttpExchange exchange, Map<String, String> keys) throws Exception;
    }
}
