package com.sap.security.core.server.destinations.dynamictype;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.sap.security.core.server.destinations.service.DestinationHost;
import com.sap.security.core.server.destinations.api.dynamictype.creation.DestinationPropertyGroupSpec;
import com.sap.security.core.server.destinations.api.dynamictype.creation.DestinationPropertySpecSimple;
import com.sap.security.core.server.destinations.api.dynamictype.creation.DestinationTypeCreationException;
import com.sap.security.core.server.destinations.api.dynamictype.creation.DestinationTypeCreationStatus;
import com.sap.security.core.server.destinations.api.dynamictype.creation.DestinationTypeSpec;
import com.sap.security.core.server.destinations.api.dynamictype.usage.AuthenticationAssertionTicket;
import com.sap.security.core.server.destinations.api.dynamictype.usage.AuthenticationBasic;
import com.sap.security.core.server.destinations.api.dynamictype.usage.AuthenticationBasicUsermapping;
import com.sap.security.core.server.destinations.api.dynamictype.usage.AuthenticationFeatureSetting;
import com.sap.security.core.server.destinations.api.dynamictype.usage.AuthenticationFeatureSetting.AuthenticationType;
import com.sap.security.core.server.destinations.api.dynamictype.usage.AuthenticationX509;
import com.sap.security.core.server.destinations.api.dynamictype.usage.DestinationProperty.DestinationPropertyType;
import com.sap.security.core.server.destinations.io.CIMStorageCIMOM;
import com.sap.security.core.server.destinations.service.CIMDataImpl;
import com.sap.security.core.server.util0.IDException;

import java.util.Date;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

class DestinationTypeRulesTest {

    private DestinationHost host;
    private DestinationTypeManagerImpl types;

    @BeforeEach
    void start() throws Exception {
        host = new DestinationHost();
        CIMStorageCIMOM storage = host.cimStorage;
        types = new DestinationTypeManagerImpl(host.pool, storage);
    }

    @AfterEach
    void stop() {
        host.stop();
    }

    private static IDException refused(String id, Executable call) {
        IDException e = assertThrows(IDException.class, call);
        assertEquals("ASJ.dest.if" + id, e.getIDMessage().getMessageID(), e.getMessage());
        return e;
    }

    @Test
    void typesGroupsAndPropertiesFollowTheCreationRules() throws Exception {
        refused("0020", () -> types.createDestinationType("9lives", "Nine", null));
        refused("0006", () -> types.createDestinationType("Nine", "", null));
        refused("0017", () -> types.createDestinationType("Nine", "Nine", ""));
        DestinationTypeSpec spec = types.createDestinationType("Nine", "Nine", null);
        refused("0019", () -> spec.createGroupSpec(null));
        refused("0026", () -> spec.addAuthenticationFeatureSetting(null));
        DestinationPropertyGroupSpec group = spec.createGroupSpec("Main");
        refused("0030", () -> group.createPropertySpecSimple("a b", "A", DestinationPropertyType.STRING, null));
        refused("0025", () -> group.createPropertySpecSimple("a", null, DestinationPropertyType.STRING, null));
        refused("0004", () -> group.createPropertySpecSimple("a", "A", "", DestinationPropertyType.STRING, null, true, false, true));
        refused("0014", () -> group.createPropertySpecSimple("a", "A", null, null));
        refused("0007", () -> group.createPropertySpecSimple("a", "A", null, DestinationPropertyType.STRING, null, false, true, true));
        refused("0009", () -> group.createPropertySpecSimple("a", "A", DestinationPropertyType.DATE, "yesterday"));
        refused("0028", () -> group.createPropertySpecArray("a", "A", DestinationPropertyType.LONG, new Object[] {1L, null}));

        DestinationPropertySpecSimple required = group.createPropertySpecSimple("a", "A", null, DestinationPropertyType.LONG, 1L, true, true, true);
        refused("0021", () -> required.setEditable(false));
        refused("0027", () -> required.setVisible(false));
        required.setRequired(false);
        required.setVisible(false);
        refused("0007", () -> required.setRequired(true));
        group.addPropertySpec(required);
        refused("0022", () -> group.addPropertySpec(group.createPropertySpecSimple("a", "Other", DestinationPropertyType.LONG, null)));
        refused("0008", () -> group.addPropertySpec(group.createPropertySpecSimple("b", "A", DestinationPropertyType.LONG, null)));
        spec.addGroupSpec(group);
        refused("0003", () -> spec.addGroupSpec(spec.createGroupSpec("Main")));

        DestinationPropertyGroupSpec second = spec.createGroupSpec("Second");
        second.addPropertySpec(second.createPropertySpecSimple("a", "Another A", DestinationPropertyType.LONG, null));
        spec.addGroupSpec(second);
        IDException duplicate = refused("0013", () -> types.storeDestinationType(spec));
        assertEquals(DestinationTypeCreationStatus.STATUS_ERROR, ((DestinationTypeCreationException) duplicate).getStatus().getStatus());
        DestinationTypeSpec sameDisplayName = types.createDestinationType("Ten", "Ten", null);
        DestinationPropertyGroupSpec first = sameDisplayName.createGroupSpec("One");
        first.addPropertySpec(first.createPropertySpecSimple("x", "X", DestinationPropertyType.FLOAT, 1.5f));
        DestinationPropertyGroupSpec other = sameDisplayName.createGroupSpec("Two");
        other.addPropertySpec(other.createPropertySpecSimple("y", "X", DestinationPropertyType.FLOAT, null));
        sameDisplayName.addGroupSpec(first);
        sameDisplayName.addGroupSpec(other);
        refused("0012", () -> types.storeDestinationType(sameDisplayName));
    }

    @Test
    void storedTypesAreUniqueByNameAndDisplayName() throws Exception {
        DestinationHost.storeShopType(types);
        refused("0018", () -> types.storeDestinationType(types.createDestinationType("SHOP", "Another shop", null)));
        refused("0023", () -> types.storeDestinationType(types.createDestinationType("Store", "WEB SHOP", null)));
        refused("0010", () -> types.storeDestinationType(new DestinationTypeSpec() {
            public DestinationPropertyGroupSpec createGroupSpec(String name) {
                return null;
            }

            public void addGroupSpec(DestinationPropertyGroupSpec group) {
            }

            public void addAuthenticationFeatureSetting(AuthenticationFeatureSetting.AuthenticationType authType) {
            }
        }));
        types.storeDestinationType(types.createDestinationType("Store", "Store", null));
        assertEquals(java.util.Set.of("Shop", "Store"), types.getDynamicDestinationTypeNames());
    }

    @Test
    void authenticationSettingsRefuseIncompleteCredentials() throws Exception {
        DestinationTypeSpec spec = types.createDestinationType("All", "All", null);
        for (AuthenticationType type : new AuthenticationType[] {AuthenticationType.BASIC, AuthenticationType.BASIC_USERMAPPING,
                AuthenticationType.X509, AuthenticationType.ASSERTION_TICKET}) {
            spec.addAuthenticationFeatureSetting(type);
        }
        types.storeDestinationType(spec);
        DestinationTypeSpecImpl all = types.getDestinationType("All");
        DynamicDestinationImpl destination = new DynamicDestinationImpl(all, new CIMDataImpl(host.pool, all.getElementName()),
                host.pool, "AUTHORIZATION_MODE_DEFAULT");
        destination.setName("d");

        AuthenticationBasic basic = (AuthenticationBasic) destination.setAuthenticationType(AuthenticationType.BASIC);
        refused("0015", () -> basic.setUsername(""));
        AuthenticationBasicUsermapping mapping = (AuthenticationBasicUsermapping) destination.setAuthenticationType(AuthenticationType.BASIC_USERMAPPING);
        refused("0016", () -> mapping.setName(null));
        refused("0016", () -> mapping.setCreationClassName(""));
        AuthenticationX509 x509 = (AuthenticationX509) destination.setAuthenticationType(AuthenticationType.X509);
        refused("0005", () -> x509.setClientCertificateAlias(""));
        refused("0005", () -> x509.setClientCertificateKeystoreView(null));
        AuthenticationAssertionTicket ticket = (AuthenticationAssertionTicket) destination.setAuthenticationType(AuthenticationType.ASSERTION_TICKET);
        refused("0002", () -> ticket.setClient("10"));
        refused("0002", () -> ticket.setClient("1a0"));
        refused("0024", () -> ticket.setSid("QK12"));
        ticket.setClient("001");
        ticket.setSid("QK1");
        assertEquals("001", ticket.getClient());
        assertEquals(2, destination.getCIMObject().getChildCIMInstances().size(), "only the last setting and its association remain");
        refused("0026", () -> destination.setAuthenticationType(null));
        assertThrows(IllegalArgumentException.class, () -> destination.setAuthenticationType(AuthenticationType.LOGON_TICKET));
        assertEquals(null, destination.setAuthenticationType(AuthenticationType.NONE));
        assertEquals(0, destination.getCIMObject().getChildCIMInstances().size());
        assertThrows(IllegalArgumentException.class, () -> destination.getSimpleProperty("none"));
        assertThrows(IllegalArgumentException.class, () -> DynamicTypeUtil.objectToCIMValue(DestinationPropertyType.INTEGER, new Date()));
    }
}
