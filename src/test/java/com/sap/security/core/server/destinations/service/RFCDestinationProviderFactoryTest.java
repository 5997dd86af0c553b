package com.sap.security.core.server.destinations.service;

import static com.sap.security.core.server.destinations.service.HTTPDestinationProviderFactoryTest.closedPort;
import static com.sap.security.core.server.destinations.service.HTTPDestinationProviderFactoryTest.props;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.engine.frame.core.configuration.ConfigurationHandler;
import com.sap.security.core.server.destinations.api.DestinationException;
import com.sap.security.core.server.destinations.io.CIMStorageCIMOM;
import com.sap.security.core.server.destinations.io.StorageInterface;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.sap.SLDElementNames;

import java.net.ServerSocket;
import java.util.Properties;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class RFCDestinationProviderFactoryTest {

    private static final String MODE = "AUTHORIZATION_MODE_DEFAULT";

    private DestinationHost host;
    private RFCDestinationProviderFactory factory;

    @BeforeEach
    void start() throws Exception {
        host = new DestinationHost();
        factory = (RFCDestinationProviderFactory) host.service.provider("RFC");
    }

    @AfterEach
    void stop() {
        host.stop();
    }

    @Test
    void destinationsAreStoredPingedAtTheirApplicationServerAndRemoved() throws Exception {
        StorageInterface storage = factory.getDestinationStorage();
        try (ServerSocket gateway = new ServerSocket(0)) {
            RFCDestinationImpl erp = (RFCDestinationImpl) host.service.createDestination("RFC");
            erp.setDestinationProperties(props("jco.client.ashost", "localhost", "jco.client.gwserv", String.valueOf(gateway.getLocalPort()),
                    "jco.client.user", "RFCUSER", "jco.client.passwd", "pw", "jco.client.r3name", "QK1"));
            erp.setName("ERP");
            host.service.storeDestination("RFC", erp);
            assertEquals("Successfully connected to system QK1 as user RFCUSER", host.service.ping("RFC", "ERP").toString());
            assertEquals("RFCUSER", ((RFCDestinationImpl) host.service.getDestination("RFC", "ERP")).getDestinationProperties()
                    .getProperty("jco.client.user"));

            Properties noUser = storage.get("ERP");
            noUser.remove("jco.client.user");
            storage.update("ERP", noUser);
            assertEquals("Successfully connected to system QK1", factory.ping("ERP").toString());
        }
        ConfigurationHandler handler = host.context.getCoreContext().getConfigurationHandlerFactory().getConfigurationHandler();
        assertEquals(1, handler.openConfiguration("destinations/RFC/ERP", ConfigurationHandler.READ_ACCESS).getEntryType("jco.client.passwd"));
        handler.closeAllConfigurations();

        Properties closed = storage.get("ERP");
        closed.setProperty("jco.client.gwserv", String.valueOf(closedPort()));
        storage.update("ERP", closed);
        DestinationException failed = assertThrows(DestinationException.class, () -> factory.ping("ERP"));
        assertEquals("ASJ.dest.if0156", failed.getIDMessage().getMessageID());
        assertTrue(failed.getMessage().contains("Connect to localhost:" + closed.getProperty("jco.client.gwserv") + " failed"), failed.getMessage());

        closed.setProperty("AUTHENTICATION_MODE", "CURRENT_USER");
        storage.update("ERP", closed);
        assertEquals("ASJ.dest.if0157", assertThrows(DestinationException.class, () -> factory.ping("ERP")).getIDMessage().getMessageID());
        host.service.removeDestination("RFC", "ERP");
        assertEquals("ASJ.dest.if0156", assertThrows(DestinationException.class, () -> host.service.ping("RFC", "ERP")).getIDMessage().getMessageID());
        assertEquals("com.sap.security.core.server.destinations.gui.RFCDestinationPanel", factory.getUIMetaData("editor"));
    }

    @Test
    void cimStoreKeepsRfcDestinationsInTheRfcStorage() throws Exception {
        CIMStorageCIMOM cim = host.cimStorage;
        ElementName rfc = SLDElementNames.C_SAP_JCORFCDestination;
        CIMDataImpl data = new CIMDataImpl(host.pool, rfc);
        new RFCCIMDestinationImpl(data, MODE).setDestinationProperties(props(PropertiesDestinationImpl.NAME, "ERP",
                "jco.client.ashost", "erp.example", "jco.client.passwd", "pw", "jco.client.unknown", "x"));
        cim.store(data);

        Properties stored = factory.getDestinationStorage().get("ERP");
        assertEquals("erp.example", stored.getProperty("jco.client.ashost"));
        assertEquals("pw", stored.getProperty("jco.client.passwd"));
        assertNull(stored.getProperty("jco.client.unknown"), "only properties of the CIM class are kept");
        assertArrayEquals(new String[] {"ERP"}, cim.list(rfc));

        RFCCIMDestinationImpl read = new RFCCIMDestinationImpl(cim.get(rfc, "ERP"), MODE);
        assertEquals("ERP", read.getName());
        Properties changed = read.getDestinationProperties();
        changed.setProperty("jco.client.ashost", "erp2.example");
        read.setDestinationProperties(changed);
        cim.update(read.getCIMObject());
        assertEquals("erp.example", cim.get(rfc, "ERP").getCIMRootInstance().getValue(new ElementName("ashost")),
                "the cache answers until the change notification clears it");
        cim.clearCache();
        assertEquals("erp2.example", cim.get(rfc, "ERP").getCIMRootInstance().getValue(new ElementName("ashost")));

        cim.remove(rfc, "ERP");
        assertEquals(0, factory.getDestinationStorage().list().length);
    }
}
