package com.sap.security.core.server.destinations.service;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.engine.frame.core.configuration.Configuration;
import com.sap.engine.frame.core.configuration.ConfigurationHandler;
import com.sap.security.core.server.destinations.api.DestinationException;
import com.sap.security.core.server.destinations.api.DestinationService;
import com.sap.security.core.server.destinations.api.HTTPDestination;
import com.sap.security.core.server.destinations.io.ConfigurationManagerStorage;
import com.sap.security.core.server.destinations.io.EncryptedStorage;
import com.sap.security.core.server.destinations.io.StorageInterface;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Base64;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReference;

import javax.crypto.spec.SecretKeySpec;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class HTTPDestinationProviderFactoryTest {

    private DestinationHost host;
    private HttpServer server;
    private final AtomicReference<String> authorization = new AtomicReference<>();

    @BeforeEach
    void start() throws Exception {
        host = new DestinationHost();
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            authorization.set(exchange.getRequestHeaders().getFirst("Authorization"));
            byte[] body = "pong".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/plain");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    @AfterEach
    void stop() {
        server.stop(0);
        host.stop();
    }

    /** A new provider of HTTP destinations, registered with the service. */
    private HTTPDestinationProviderFactory register() throws DestinationException {
        HTTPDestinationProviderFactory factory = new HTTPDestinationProviderFactory("HTTP", "AUTHORIZATION_MODE_DEFAULT");
        host.service.registerDestinationProvider(factory);
        return factory;
    }

    static int closedPort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    @Test
    void destinationsAreStoredReadUpdatedPingedAndRemoved() throws Exception {
        DestinationService service = host.service;
        StorageInterface storage = ((HTTPDestinationProviderFactory) host.service.provider("HTTP")).getDestinationStorage();
        HTTPDestinationImpl shop = (HTTPDestinationImpl) service.createDestination("HTTP");
        shop.setName("shop");
        shop.setUrl("http://localhost:" + server.getAddress().getPort() + "/ping");
        shop.setAuthenticationType(HTTPDestination.AUTHENTICATION_TYPE_BASIC);
        shop.setUsernamePassword("alice", "secret");
        service.storeDestination("HTTP", shop);
        assertArrayEquals(new String[] {"shop"}, storage.list());

        String result = service.ping("HTTP", "shop").toString();
        assertTrue(result.startsWith("Successfully connected to HTTP destination shop with response code 200."), result);
        assertTrue(result.endsWith("Content type text/plain"), result);
        assertEquals("Basic " + Base64.getEncoder().encodeToString("alice:secret".getBytes(StandardCharsets.UTF_8)), authorization.get());

        HTTPDestination read = (HTTPDestination) service.getDestination("HTTP", "shop");
        assertEquals("shop", read.getName());
        assertEquals(shop.getUrl(), read.getUrl());
        ConfigurationHandler handler = host.context.getCoreContext().getConfigurationHandlerFactory().getConfigurationHandler();
        Configuration stored = handler.openConfiguration("destinations/HTTP/shop", ConfigurationHandler.READ_ACCESS);
        assertEquals(1, stored.getEntryType("PASSWORD"), "the password is a secure entry");
        assertEquals(0, stored.getEntryType("USERNAME"));
        handler.closeAllConfigurations();

        read.setUrl("http://localhost:" + closedPort() + "/");
        storage.update("shop", ((HTTPDestinationImpl) read).getDestinationProperties());
        DestinationException failed = assertThrows(DestinationException.class, () -> service.ping("HTTP", "shop"));
        assertEquals("ASJ.dest.if0156", failed.getIDMessage().getMessageID());
        assertTrue(failed.getMessage().startsWith("Error during ping operation: Connection refused"), failed.getMessage());

        read.setAuthenticationType(HTTPDestination.AUTHENTICATION_TYPE_LOGON_TICKET);
        storage.update("shop", ((HTTPDestinationImpl) read).getDestinationProperties());
        assertEquals("ASJ.dest.if0157", assertThrows(DestinationException.class, () -> service.ping("HTTP", "shop")).getIDMessage().getMessageID());

        service.removeDestination("HTTP", "shop");
        assertEquals(0, storage.list().length);
        DestinationException missing = assertThrows(DestinationException.class, () -> service.getDestination("HTTP", "shop"));
        assertEquals("ASJ.dest.if0154", missing.getIDMessage().getMessageID());
        assertTrue(missing.getCause().getMessage().startsWith("No such destination shop of type HTTP exists"), missing.getCause().getMessage());
        assertEquals("ASJ.dest.if0156", assertThrows(DestinationException.class, () -> service.ping("HTTP", "shop")).getIDMessage().getMessageID());
    }

    @Test
    void providerMigratesOldDestinationsOnceWhereHttpWasNeverSetUp() throws Exception {
        ConfigurationManagerStorage httpdst = new ConfigurationManagerStorage();
        httpdst.init(host.context, DestinationHost.storageProperties("HTTPDST", "PASSWORD"));
        httpdst.add("old", props("URL", "http://old.example"));
        EncryptedStorage encrypted = new EncryptedStorage();
        encrypted.init(host.context, DestinationHost.storageProperties("HTTPDST", ""));
        encrypted.add("enc", props("URL", "http://enc.example", "PASSWORD", "s3cret"));
        assertEquals("http://enc.example", encrypted.get("enc").getProperty("URL"));
        ConfigurationHandler handler = host.context.getCoreContext().getConfigurationHandlerFactory().getConfigurationHandler();
        Object raw = handler.openConfiguration("destinations_encrypted/HTTPDST/enc", ConfigurationHandler.READ_ACCESS)
                .getConfigEntry("properties");
        handler.closeAllConfigurations();
        assertTrue(!raw.toString().contains("s3cret") && !raw.toString().contains("enc.example"), "stored encrypted");

        host.configuration.remove("HTTP");
        StorageInterface storage = register().getDestinationStorage();
        assertEquals(List.of("old", "enc"), List.of(storage.list()));
        assertEquals("s3cret", storage.get("enc").getProperty("PASSWORD"));
        assertEquals(0, httpdst.list().length);
        assertEquals(0, encrypted.list().length);
        Properties settings = host.configuration.get("HTTP");
        assertEquals("ConfigurationManagerStorage", settings.getProperty("storage"));
        assertEquals("false", settings.getProperty("storage.migrate"));
        assertEquals("true", settings.getProperty("HTTPDST2HTTPMigration"));

        httpdst.add("late", props("URL", "http://late.example"));
        assertEquals(List.of("old", "enc"), List.of(register().getDestinationStorage().list()), "migrated only once");
    }

    @Test
    void uiMetaDataOffersEditorAndKeyEntriesOfKeystoreViews() throws Exception {
        KeyStore view = KeyStore.getInstance("PKCS12");
        view.load(null, null);
        view.setEntry("client-key", new KeyStore.SecretKeyEntry(new SecretKeySpec(new byte[16], "AES")),
                new KeyStore.PasswordProtection(new char[0]));
        host.engine.register("keystore", new com.sap.engine.interfaces.keystore.KeystoreManager() {
            public String[] getKeystoreViewAliases() {
                return new String[] {"DEFAULT", "SecureStorage"};
            }

            public KeyStore getKeystore(String alias) {
                return view;
            }

            public boolean existKeystoreView(String alias) {
                return true;
            }

            public void createKeystoreView(String alias, Properties properties) {
            }

            public void destroyKeystoreView(String alias) {
            }
        }, false);
        AbstractDestinationProviderFactory factory = host.service.provider("HTTP");
        assertEquals("com.sap.security.core.server.destinations.gui.HTTPDestinationPanel", factory.getUIMetaData("editor"));
        Hashtable<?, ?> views = (Hashtable<?, ?>) factory.getUIMetaData("keystore");
        assertEquals(List.of("DEFAULT"), List.copyOf(views.keySet()));
        assertEquals(List.of("client-key"), views.get("DEFAULT"));

        DestinationException refused = assertThrows(DestinationException.class,
                () -> new HTTPDestinationProviderFactory("HTTP", "ANYONE"));
        assertEquals("ASJ.dest.if0651", refused.getIDMessage().getMessageID());
    }

    static Properties props(String... keysAndValues) {
        Properties properties = new Properties();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            properties.setProperty(keysAndValues[i], keysAndValues[i + 1]);
        }
        return properties;
    }
}
