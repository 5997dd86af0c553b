package com.sap.engine.interfaces.cross.io.transport;

import org.junit.jupiter.api.Test;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

class PortManagerTest {

    @Test
    void socketsComeFromTheFactoryRegisteredForTheProtocolKey() throws IOException {
        PortManager ports = new PortManager();
        TransportFactory tcp = new DefaultTransportFactory();
        assertThat(ports.register(TransportKeyProperties.getTCPKey(), tcp)).isTrue();
        try (ServerSocket server = ports.getRealServerSocket(0, "TCP", "localhost");
             Socket client = ports.getRealSocket("localhost", server.getLocalPort(), " tcp/ ", null);
             Socket accepted = server.accept()) {
            client.getOutputStream().write(42);
            assertThat(accepted.getInputStream().read()).isEqualTo(42);
        }
        try (ServerSocket server = ports.getRealNIOServerSocket(0, "tcp", "localhost");
             Socket client = ports.getRealNIOSocket("localhost", server.getLocalPort(), "tcp");
             Socket accepted = server.accept()) {
            assertThat(client.getChannel()).isNotNull();
            assertThat(accepted.getPort()).isEqualTo(client.getLocalPort());
        }
        assertThat(ports.getFactory("")).isInstanceOf(DefaultTransportFactory.class);
        assertThatThrownBy(() -> ports.getRealSocket("localhost", 1, TransportKeyProperties.getSSLKey(), null))
                .isInstanceOf(IOException.class).hasMessageContaining("No registered factory for protocol: \"ssl\"");

        assertThat(ports.register(null, tcp)).isFalse();
        assertThat(ports.register("", tcp)).isFalse();
        assertThat(ports.register(TransportKeyProperties.HTTP_TUNNELING, null)).isFalse();
        TransportFactory other = new DefaultTransportFactory();
        ports.register(TransportKeyProperties.getSAPROUTERKey(), tcp);
        ports.register(TransportKeyProperties.getTCPKey(), other); // replaces
        assertThat(ports.getMapFactories()).containsEntry("tcp", other).containsEntry("saprouter", tcp);
        assertThat(ports.unregister(tcp)).isTrue();
        assertThat(ports.getListFactories()).containsExactly(other);
        assertThat(ports.unregister(tcp)).isFalse();
    }
}
