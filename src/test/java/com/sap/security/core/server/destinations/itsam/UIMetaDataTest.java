package com.sap.security.core.server.destinations.itsam;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.security.core.server.destinations.service.DestinationHost;
import com.sap.security.core.server.destinations.api.CIMData;
import com.sap.security.core.server.destinations.api.DestinationException;
import com.sap.security.core.server.destinations.api.dynamictype.usage.AuthenticationBasic;
import com.sap.security.core.server.destinations.api.dynamictype.usage.AuthenticationFeatureSetting.AuthenticationType;
import com.sap.security.core.server.destinations.api.dynamictype.usage.DynamicDestination;
import com.sap.security.core.server.destinations.api.dynamictype.usage.UIDestinationTypeManager;
import com.sap.security.core.server.destinations.dynamictype.DestinationTypeManagerImpl;
import com.sap.security.core.server.destinations.dynamictype.DestinationTypeSpecImpl;
import com.sap.security.core.server.destinations.dynamictype.DynamicDestinationImpl;
import com.sap.security.core.server.destinations.io.CIMStorageCIMOM;
import com.sap.security.core.server.destinations.service.CIMDataImpl;
import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.client.WBEMClient;
import com.sap.sld.api.wbem.sap.SLDElementNames;

import java.io.InputStream;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.zip.ZipInputStream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class UIMetaDataTest {

    private static final CIMNamespace ACTIVE = new CIMNamespace(CIMStorageCIMOM.DESTINATIONNAMESPACENAME);

    private DestinationHost host;
    private CIMStorageCIMOM storage;

    @BeforeEach
    void start() throws Exception {
        host = new DestinationHost();
        storage = host.cimStorage;
        DestinationHost.storeShopType(new DestinationTypeManagerImpl(host.pool, storage));
    }

    @AfterEach
    void stop() {
        host.stop();
    }

    @Test
    void mapEntriesCarryADestinationToTheUIAndBack() throws Exception {
        DestinationTypeSpecImpl shopType = new DestinationTypeManagerImpl(host.pool).getDestinationType("Shop");
        DynamicDestination shop = new DynamicDestinationImpl(shopType, new CIMDataImpl(host.pool, shopType.getElementName()),
                host.pool, "AUTHORIZATION_MODE_DEFAULT");
        shop.setName("shop1");
        shop.getSimpleProperty("url").setValue("http://localhost/shop");
        ((AuthenticationBasic) shop.setAuthenticationType(AuthenticationType.BASIC)).setUsername("alice");
        storage.store(((DynamicDestinationImpl) shop).getCIMObject());

        SAP_ITSAMMapEntry[] entries = UIMetaData.cIMDataToITSAMMapEntry(host.pool, storage.get(shopType.getElementName(), "shop1"));
        assertEquals(3, entries.length, "the destination, its setting and their association");
        assertEquals(UIMetaData.DESTINATION_ITSAMMapEntry_INSTANCE_ID, entries[0].getInstanceID());
        Properties properties = UIMetaData.iTSAMMapEntrytoProperties(entries);
        assertEquals(properties, UIMetaData.iTSAMMapEntrytoProperties(UIMetaData.propertiesToITSAMMapEntry(properties)));

        WBEMClient client = storage.generateNewWBEMClient();
        CIMData fromUI = new UIMetaData(client).iTSAMMapEntryToCIMData(entries);
        DynamicDestination read = UIMetaData.generateDynamicDestination(new DestinationTypeManagerImpl(host.pool), client, fromUI);
        assertEquals("shop1", read.getName());
        assertEquals("http://localhost/shop", read.getSimpleProperty("url").getValue());
        assertEquals("alice", ((AuthenticationBasic) read.getAuthenticationFeatureSetting()).getUsername());
        read.getSimpleProperty("timeout").setValue(60);
        storage.update(fromUI);
        storage.clearCache();
        assertEquals("60", storage.get(shopType.getElementName(), "shop1").getCIMRootInstance().getValue(
                new com.sap.sld.api.wbem.cim.ElementName("DP_timeout")));

        assertEquals("ASJ.dest.if0450", assertThrows(DestinationException.class,
                () -> UIMetaData.iTSAMMapEntryToCIMData(host.pool, new SAP_ITSAMMapEntry[0])).getIDMessage().getMessageID());
        CIMData rfc = new CIMDataImpl(host.pool, SLDElementNames.C_SAP_JCORFCDestination);
        assertEquals("ASJ.dest.if0451", assertThrows(DestinationException.class, () -> UIMetaData.generateDynamicDestination(
                new DestinationTypeManagerImpl(host.pool), client, rfc)).getIDMessage().getMessageID());
    }

    @Test
    void uiBuildsItsTypeManagerFromTheModelOfTheServer() throws Exception {
        WBEMClient ui;
        try (InputStream archive = getClass().getClassLoader().getResourceAsStream(
                "com/sap/security/core/server/destinations/io/dest_submodel_1_5_30_prelim.zip");
             ZipInputStream zip = new ZipInputStream(archive)) {
            zip.getNextEntry();
            ui = UIMetaData.getWBEMClient(zip);
        }
        assertTrue(UIMetaData.initializeNewUIDestinationTypeManager(ui, ACTIVE).getDynamicDestinationTypeNames().isEmpty());

        UIDestinationTypeManager types = UIMetaData.initializeNewUIDestinationTypeManagerWithNewModel(ui, ACTIVE, storage.getCIMModel());
        assertEquals(Set.of("Shop"), types.getDynamicDestinationTypeNames());
        assertEquals(List.of("Connection", "Tuning"), types.getUIDestinationType("Shop").getPropertyGroupDescriptions());
        assertEquals(List.of(AuthenticationType.BASIC, AuthenticationType.ASSERTION_TICKET),
                types.getUIDestinationType("Shop").getAuthenticationFSList());

        assertEquals("ASJ.dest.if0455", assertThrows(DestinationException.class,
                () -> UIMetaData.initializeNewUIDestinationTypeManager(ui, new CIMNamespace("other"))).getIDMessage().getMessageID());
        assertEquals("ASJ.dest.if0454", assertThrows(DestinationException.class,
                () -> UIMetaData.initializeNewUIDestinationTypeManagerWithNewModel(ui, ACTIVE, new byte[] {1, 2})).getIDMessage().getMessageID());
    }
}
