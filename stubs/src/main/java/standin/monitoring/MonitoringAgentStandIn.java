/*
 * Stands in for the monitoring agent whose web UI the application proxies under /instance-monitoring (a Glowroot
 * agent, which runs inside the monitored JVM): a plain HTTP server on a free localhost port that serves, below the
 * UI's context path, the UI page, its AngularJS script (with the layout-version response interceptor and the
 * state-change run block the proxy patches), the heap usage of this JVM, and a general configuration that can be
 * read and replaced. Every response carries the UI layout version header.
 */
package standin.monitoring;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.management.ManagementFactory;
import java.lang.management.MemoryUsage;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class MonitoringAgentStandIn implements AutoCloseable {

    public static final String LAYOUT_VERSION = "0.14.0";

    private static final String SCRIPT = "angular.module(\"monitoring\",[])"
        + ".factory(\"layoutInterceptor\",[\"$window\",function(w){return{"
        + "response:function(e){var i,t=e.headers(\"Glowroot-Layout-Version\");return t&&t!==w.layoutVersion&&(i=w.location).reload(),e}}}])"
        + ".config([\"$httpProvider\",function(h){h.interceptors.push(\"layoutInterceptor\")}])"
        + ".run([\"$transitions\",\"$rootScope\",function(e,i){e.onSuccess({},function(){i.$broadcast(\"gtStateChangeSuccess\")})}]);";

    private final HttpServer server;
    private final String contextPath;
    private String generalConfig = "{\"agentDisplayName\":\"\"}";

    private MonitoringAgentStandIn(String contextPath) throws IOException {
        this.contextPath = contextPath;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(contextPath + "/", this::handle);
        server.start();
    }

    /**
     * Starts the stand-in on a free port of localhost with its UI below the given context path
     */
    public static MonitoringAgentStandIn start(String contextPath) throws IOException {
        return new MonitoringAgentStandIn(contextPath);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(contextPath.length());
        String method = exchange.getRequestMethod();
        exchange.getResponseHeaders().set("Glowroot-Layout-Version", LAYOUT_VERSION);
        if (path.equals("/") && method.equals("GET")) {
            send(exchange, 200, "text/html", "<!doctype html><html><head><title>Monitoring</title><script>window.layoutVersion=\""
                + LAYOUT_VERSION + "\"</script><script src=\"scripts/scripts." + LAYOUT_VERSION + ".js\"></script></head>"
                + "<body ng-app=\"monitoring\"><div ui-view></div></body></html>");
        } else if (path.matches("/scripts/scripts.*\\.js") && method.equals("GET")) {
            send(exchange, 200, "application/javascript", SCRIPT);
        } else if (path.equals("/backend/jvm/heap") && method.equals("GET")) {
            MemoryUsage heap = ManagementFactory.getMemoryMXBean().getHeapMemoryUsage();
            send(exchange, 200, "application/json", String.format("{\"used\":%d,\"committed\":%d,\"max\":%d}",
                heap.getUsed(), heap.getCommitted(), heap.getMax()));
        } else if (path.equals("/backend/config/general") && method.equals("GET")) {
            send(exchange, 200, "application/json", generalConfig);
        } else if (path.equals("/backend/config/general") && method.equals("POST")) {
            generalConfig = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            send(exchange, 200, "application/json", generalConfig);
        } else {
            send(exchange, 404, "text/plain", "Not found: " + path);
        }
    }

    private static void send(HttpExchange exchange, int status, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType + "; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream outputStream = exchange.getResponseBody()) {
            outputStream.write(bytes);
        }
    }
}
