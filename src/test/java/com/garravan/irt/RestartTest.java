package com.garravan.irt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * The application as its main class starts it: POST /restart with the configured key closes the context and runs it
 * again with the same arguments; a wrong key is refused and the context stays.
 */
class RestartTest {

    private static final String RESTART_KEY = "restart-key";

    private final HttpClient httpClient = HttpClient.newHttpClient();

    @Test
    void restartWithTheConfiguredKeyOnly() throws Exception {
        int port;
        int hazelcastPort;
        try (ServerSocket serverSocket = new ServerSocket(0); ServerSocket hazelcastSocket = new ServerSocket(0)) {
            port = serverSocket.getLocalPort();
            hazelcastPort = hazelcastSocket.getLocalPort();
        }
        IrtApplication.main(new String[]{
            "--server.port=" + port,
            "--irt.db.jdbc-url=jdbc:h2:./target/h2/restart-" + UUID.randomUUID(),
            "--cluster.configuration.port=" + hazelcastPort,
            "--cluster.configuration.port-count=1",
            "--irt.restartKey=" + RESTART_KEY
        });
        ConfigurableApplicationContext started = IrtApplication.context;
        try {
            assertEquals(500, postRestart(port, "wrong-key"));
            assertSame(started, IrtApplication.context);
            assertTrue(started.isActive());

            assertEquals(200, postRestart(port, RESTART_KEY));
            long deadline = System.currentTimeMillis() + 180_000;
            while (IrtApplication.context == started && System.currentTimeMillis() < deadline) {
                Thread.sleep(200);
            }
            assertNotSame(started, IrtApplication.context);
            assertTrue(!started.isActive() && IrtApplication.context.isActive());
            assertEquals(500, postRestart(port, "wrong-key"));
        } finally {
            IrtApplication.context.close();
        }
    }

    private int postRestart(int port, String key) throws Exception {
        HttpRequest request = HttpRequest.newBuilder(URI.create("http://localhost:" + port + "/restart"))
            .POST(HttpRequest.BodyPublishers.ofString(key)).build();
        return httpClient.send(request, HttpResponse.BodyHandlers.ofString()).statusCode();
    }
}
