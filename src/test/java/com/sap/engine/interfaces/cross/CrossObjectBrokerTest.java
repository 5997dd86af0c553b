package com.sap.engine.interfaces.cross;

import com.sap.engine.interfaces.cross.io.transport.DefaultTransportFactory;
import com.sap.engine.interfaces.cross.io.transport.TransportFactory;
import com.sap.engine.services.rmi_p4.P4ObjectBroker;
import com.sun.net.httpserver.HttpServer;

import org.junit.jupiter.api.Test;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

class CrossObjectBrokerTest {


    private static Properties queue(String transportLayerQueue) {
        Properties properties = new Properties();
        if (transportLayerQueue != null) {
            properties.setProperty(CrossObjectBroker.TRANSPORT_LAYER_QUEUE, transportLayerQueue);
        }
        return properties;
    }

    private static AccessPoint only(Destination destination) {
        assertThat(destination.getAccessPoints()).hasSize(1);
        return destination.getAccessPoints().iterator().next();
    }

    @Test
    void resolvesP4DestinationsWithTheirProtocolProviderAndTransport() throws Exception {
        Destination p4 = CrossObjectBroker.getDestination("p4://localhost:50004", null);
        assertThat(only(p4)).isEqualTo(new AccessPoint("p4", "localhost", 50004, 0));
        assertThat(p4.getProvider()).isSameAs(P4ObjectBroker.init());
        assertThat(p4.getProperties()).containsEntry(CrossObjectBroker.TRANSPORT_LAYER_QUEUE, "None");

        Destination server = CrossObjectBroker.getDestination("p4://localhost:50004#7", queue("NONE"));
        assertThat(server.getProperties()).containsEntry("DestinationServerId", "7").containsEntry("TransportLayerQueue", "None");
        Destination ssl = CrossObjectBroker.getDestination("p4://localhost:50006", queue("ssl"));
        assertThat(only(ssl).getProtocol()).isEqualTo("P4S");
        assertThat(ssl.getProperties()).containsEntry(CrossObjectBroker.TRANSPORT_LAYER_QUEUE, "ssl");
        assertThat(only(CrossObjectBroker.getDestination("p4://::1:50004", null)).getHost()).isEqualTo("[::1]");
        Destination routed = CrossObjectBroker.getDestination("p4ni://route/H/router.local/S/3299/H/localhost/S/50004", null);
        assertThat(only(routed)).isEqualTo(new AccessPoint("p4ni", "localhost", 50004, 0));
        assertThat(routed.getProperties()).containsEntry("SAPRouterString", "/H/router.local/S/3299/H/localhost/S/50004")
                .containsEntry(CrossObjectBroker.TRANSPORT_LAYER_QUEUE, "SAPRouter");
        assertThat(CrossObjectBroker.getProtocolProvider("P4HTTPS", queue(null))).isSameAs(P4ObjectBroker.init());

        Runnable local = () -> { };
        assertThat(CrossObjectBroker.narrow(local, Runnable.class)).isSameAs(local);
        assertThat(CrossObjectBroker.narrow(null, Runnable.class)).isNull();

        assertThatThrownBy(() -> CrossObjectBroker.getDestination(null, null)).isInstanceOf(MalformedURLException.class);
        assertThatThrownBy(() -> CrossObjectBroker.getDestination("p4://localhost", null))
                .isInstanceOf(MalformedURLException.class).hasMessageContaining("no port");
        assertThatThrownBy(() -> CrossObjectBroker.getDestination("http://localhost:8080", null))
                .isInstanceOf(MalformedURLException.class).hasMessageContaining("Unsupported protocol: http");
        assertThatThrownBy(() -> CrossObjectBroker.getProtocolProvider("IIOP", queue(null)))
                .isInstanceOf(DestinationException.class).hasMessageContaining("not supported yet");
        assertThatThrownBy(() -> CrossObjectBroker.getDestination("ms://localhost:3900", null))
                .isInstanceOf(MalformedURLException.class).hasMessageContaining("no service");
        assertThatThrownBy(() -> CrossObjectBroker.getDestination("ms://localhost:3900/P4#1", null))
                .isInstanceOf(MalformedURLException.class).hasMessageContaining("server ID");
    }

    @Test
    void theServerIdIsKeptWhenTheTransportChangesTheProtocol() throws Exception {
        Destination ssl = CrossObjectBroker.getDestination("p4://localhost:50006#7", queue("ssl"));
        assertThat(ssl.getProperties()).containsEntry("DestinationServerId", "7");
    }

    @Test
    void messageServerUrlsGiveTheAccessPointsOfTheService() throws Exception {
        HttpServer messageServer = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        messageServer.createContext("/msgserver/text/logon", exchange -> {
            byte[] body = "P4 localhost 50004\nP4 localhost 50104\nHTTP localhost 50000\n".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        messageServer.start();
        try {
            String address = "localhost:" + messageServer.getAddress().getPort();
            Destination p4 = CrossObjectBroker.getDestination("ms://" + address + "/p4", null);
            assertThat(p4.getAccessPoints()).containsExactlyInAnyOrder(new AccessPoint("P4", "localhost", 50004, 0),
                    new AccessPoint("P4", "localhost", 50104, 0));
            assertThat(CrossObjectBroker.getDestination("sapms://" + address, null).getAccessPoints()).hasSize(2);
            assertThatThrownBy(() -> CrossObjectBroker.getDestination("mshttp://" + address + "/IIOP", null))
                    .isInstanceOf(DestinationException.class).hasMessageContaining("no access points");
        } finally {
            messageServer.stop(0);
        }
    }

    @Test
    void transportFactoriesAreRegisteredPerProtocol() throws IOException {
        CrossObjectBroker.init();
        assertThat(CrossObjectBroker.getPortManager().getFactory("TCP")).isInstanceOf(DefaultTransportFactory.class);
        TransportFactory custom = new DefaultTransportFactory();
        assertThat(CrossObjectBroker.registerTransportFactory("Custom", custom)).isTrue();
        assertThat(CrossObjectBroker.getPortManager().getFactory("custom/")).isSameAs(custom);
        assertThat(CrossObjectBroker.unregisterTransportFactory("CUSTOM")).isTrue();
        assertThat(CrossObjectBroker.unregisterTransportFactory("custom")).isFalse();
        assertThatThrownBy(() -> CrossObjectBroker.getPortManager().getFactory("custom")).isInstanceOf(IOException.class);
    }
}
