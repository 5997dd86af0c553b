package com.sap.security.core.server.destinations.service;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.security.core.server.destinations.api.CIMDestinationInternal;
import com.sap.security.core.server.destinations.api.DestinationException;
import com.sap.security.core.server.destinations.api.dynamictype.creation.DestinationPropertySpec;
import com.sap.security.core.server.destinations.api.dynamictype.creation.DestinationPropertySpecSimple;
import com.sap.security.core.server.destinations.api.dynamictype.usage.AuthenticationAssertionTicket;
import com.sap.security.core.server.destinations.api.dynamictype.usage.AuthenticationBasic;
import com.sap.security.core.server.destinations.api.dynamictype.usage.AuthenticationFeatureSetting.AuthenticationType;
import com.sap.security.core.server.destinations.api.dynamictype.usage.DynamicDestination;
import com.sap.security.core.server.destinations.api.dynamictype.usage.UIDestinationType;
import com.sap.security.core.server.destinations.dynamictype.DestinationTypeManagerImpl;
import com.sap.security.core.server.destinations.dynamictype.DynamicTypeUtil;
import com.sap.security.core.server.destinations.io.CIMStorageCIMOM;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.client.WBEMClient;

import java.util.Date;
import java.util.List;
import java.util.Set;

import javax.resource.spi.security.PasswordCredential;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class DynamicDestinationProviderTest {

    private static final ElementName SHOP = new ElementName(DynamicTypeUtil.destinationTypeNameToCimClassName("Shop"));

    private DestinationHost host;
    private CIMStorageCIMOM storage;
    private DestinationTypeManagerImpl types;

    @BeforeEach
    void start() throws Exception {
        host = new DestinationHost();
        storage = host.cimStorage;
        types = (DestinationTypeManagerImpl) host.service.getDestinationTypeManager();
        DestinationHost.storeShopType(types);
    }

    @AfterEach
    void stop() {
        host.stop();
    }

    @Test
    void typeIsReadBackAsDefined() throws Exception {
        assertEquals(Set.of("Shop"), types.getDynamicDestinationTypeNames());
        UIDestinationType shop = types.getUIDestinationType("Shop");
        assertEquals("Web shop", shop.getDstTypeDisplayName());
        assertEquals("The shop backend", shop.getDstTypeDescription());
        assertEquals(List.of("Connection", "Tuning"), shop.getPropertyGroupDescriptions());
        List<DestinationPropertySpec> connection = shop.getPropertyList("Connection");
        assertEquals(List.of("url", "apiKey", "hosts"), connection.stream().map(DestinationPropertySpec::getName).toList());
        assertEquals("Address of the shop", connection.get(0).getDescription());
        assertTrue(connection.get(0).isRequired() && !connection.get(1).isRequired() && connection.get(1).isEncrypted());
        assertEquals(30, ((DestinationPropertySpecSimple) shop.getPropertyList("Tuning").get(0)).getDefaultValue());
        assertEquals(List.of(AuthenticationType.BASIC, AuthenticationType.ASSERTION_TICKET), shop.getAuthenticationFSList());
        assertEquals("ASJ.dest.if0150", assertThrows(DestinationException.class, () -> types.getUIDestinationType("Bar")).getIDMessage().getMessageID());
    }

    @Test
    void destinationOfTheTypeIsStoredReadUpdatedPingedAndRemovedThroughTheService() throws Exception {
        assertEquals("ASJ.dest.if0150", assertThrows(DestinationException.class, () -> host.service.createDestination("Bar"))
                .getIDMessage().getMessageID());
        assertTrue(((List<?>) host.service.provider("Shop").getUIMetaData("get.field.list")).containsAll(List.of("name", "dp_url", "dp_timeout")));

        DynamicDestination shop = (DynamicDestination) host.service.createDestination("Shop");
        assertEquals(List.of(AuthenticationType.NONE, AuthenticationType.BASIC, AuthenticationType.ASSERTION_TICKET), shop.getValidAuthenticationTypes());
        assertEquals(AuthenticationType.NONE, shop.getAuthenticationType());
        shop.setName("shop1");
        assertEquals(30, shop.getSimpleProperty("timeout").getValue());
        shop.getSimpleProperty("url").setValue("http://localhost/shop");
        shop.getSimpleProperty("apiKey").setValue("k-123");
        shop.getSimpleProperty("since").setValue(new Date(1700000000123L));
        shop.getArrayProperty("hosts").setValues(new Object[] {"a", "b"});
        AuthenticationBasic basic = (AuthenticationBasic) shop.setAuthenticationType(AuthenticationType.BASIC);
        basic.setUsername("alice");
        basic.setPassword("pw");
        host.service.storeDestination("Shop", shop);
        assertArrayEquals(new String[] {"shop1"}, storage.list(SHOP));

        DynamicDestination read = (DynamicDestination) host.service.getDestination("Shop", "shop1");
        assertEquals("http://localhost/shop", read.getSimpleProperty("url").getValue());
        assertEquals("k-123", read.getSimpleProperty("apiKey").getValue());
        assertEquals(new Date(1700000000123L), read.getSimpleProperty("since").getValue());
        assertArrayEquals(new Object[] {"a", "b"}, read.getArrayProperty("hosts").getValues());
        assertEquals(List.of("url", "apiKey", "timeout", "since"), read.getSimplePropertyNames());
        PasswordCredential credential = read.getSecuritySubject().getPrivateCredentials(PasswordCredential.class).iterator().next();
        assertEquals("alice", credential.getUserName());
        assertEquals("pw", new String(credential.getPassword()));
        WBEMClient client = storage.generateNewWBEMClient();
        CIMReference path = client.enumerateInstanceNamesNoSubclasses(SHOP).get(0);
        assertNotEquals("k-123", client.getInstance(path, false, true, true, null).getValue(new ElementName("DP_apiKey")));

        AuthenticationAssertionTicket ticket = (AuthenticationAssertionTicket) read.setAuthenticationType(AuthenticationType.ASSERTION_TICKET);
        ticket.setSid("QK1");
        ticket.setClient("100");
        storage.update(((CIMDestinationInternal) read).getCIMObject());
        DynamicDestination updated = (DynamicDestination) host.service.getDestination("Shop", "shop1");
        assertEquals("QK1", ((AuthenticationAssertionTicket) updated.getAuthenticationFeatureSetting()).getSid());
        assertTrue(client.enumerateInstanceNamesNoSubclasses(CIMStorageCIMOM.SAP_BasicAuthentication).isEmpty());
        assertEquals("ASJ.dest.if0159", assertThrows(DestinationException.class, () -> host.service.ping("Shop", "shop1"))
                .getIDMessage().getMessageID());
        host.service.removeDestination("Shop", "shop1");
        assertTrue(client.enumerateInstanceNamesNoSubclasses(CIMStorageCIMOM.SAP_AssertionTicket).isEmpty());
        assertEquals("ASJ.dest.if0154", assertThrows(DestinationException.class, () -> host.service.getDestination("Shop", "shop1"))
                .getIDMessage().getMessageID());

        host.service.storeDestination("Shop", updated);

        DestinationException inUse = assertThrows(DestinationException.class, () -> types.removeDestinationType("Shop"));
        assertEquals("ASJ.dest.if0155", inUse.getIDMessage().getMessageID());
        types.removeDestinationType("Shop", true);
        assertTrue(types.getDynamicDestinationTypeNames().isEmpty());
        assertEquals("ASJ.dest.if0150", assertThrows(DestinationException.class, () -> host.service.getDestination("Shop", "shop1"))
                .getIDMessage().getMessageID(), "the service forgets the removed type");
        assertTrue(client.enumerateInstanceNamesNoSubclasses(CIMStorageCIMOM.SAP_AssertionTicket).isEmpty());
        assertEquals("3", host.configuration.get(CIMStorageCIMOM.CONFIGENTRY_CIMOM_DYNAMICMODEL_INFO)
                .getProperty(CIMStorageCIMOM.CONFIGENTRY_PROPERTY_MODELVERSION), "stored, then removed");
    }
}
