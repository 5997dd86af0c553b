package com.sap.security.api.saml.service.jmx.impl;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.security.api.saml.service.jmx.ISAMLConfiguration;
import com.sap.security.api.saml.service.jmx.ISAMLPartnerInbound;
import com.sap.security.api.saml.service.jmx.ISAMLPartnerOutbound;

import java.util.List;
import java.util.Map;

import javax.management.openmbean.ArrayType;
import javax.management.openmbean.CompositeData;
import javax.management.openmbean.CompositeDataSupport;
import javax.management.openmbean.CompositeType;
import javax.management.openmbean.SimpleType;

import org.junit.jupiter.api.Test;

class SAMLManagementDataTest {

    @Test
    void configurationIsBuiltAsCompositeDataAndReadBack() throws Exception {
        ISAMLSettingsImpl settings = new ISAMLSettingsImpl();
        settings.setPermitInsecureConnections(true);
        settings.setParameterNameArtifact("SAMLart");
        ISAMLPartnerInboundImpl inbound = new ISAMLPartnerInboundImpl();
        inbound.setKey("idp");
        inbound.setActive(true);
        inbound.setSourceID("Hex:0a0b");
        ISAMLPartnerOutboundImpl outbound = new ISAMLPartnerOutboundImpl();
        outbound.setKey("sp");
        outbound.setValidityAfterIssue(120);

        ISAMLConfigurationImpl configuration = new ISAMLConfigurationImpl();
        configuration.setSettings(settings);
        configuration._setPartnersInbound(List.of(inbound));
        configuration.setPartnersOutbound(new ISAMLPartnerOutbound[] {outbound});

        CompositeType type = configuration.getCompositeType();
        assertEquals(ISAMLConfiguration.class.getName(), type.getTypeName());
        assertTrue(type.getType("PartnersInbound") instanceof ArrayType);
        assertEquals(SimpleType.BOOLEAN,
                ((CompositeType) type.getType("Settings")).getType("PermitInsecureConnections"));

        // a plain copy of the data, as a management client sends it back
        CompositeData sent = new CompositeDataSupport(type, Map.of("Settings", configuration.get("Settings"),
                "PartnersInbound", configuration.get("PartnersInbound"),
                "PartnersOutbound", configuration.get("PartnersOutbound")));
        assertEquals(configuration, new ISAMLConfigurationImpl(sent));
        ISAMLConfigurationImpl received = new ISAMLConfigurationImpl(sent);
        assertTrue(received.getSettings().getPermitInsecureConnections());
        assertEquals("SAMLart", received.getSettings().getParameterNameArtifact());
        ISAMLPartnerInbound[] partners = received.getPartnersInbound();
        assertEquals("idp", partners[0].getKey());
        assertTrue(partners[0].getActive());
        assertEquals("Hex:0a0b", ((ISAMLPartnerInbound) received._getPartnersInbound().get(0)).getSourceID());
        assertEquals(120, received.getPartnersOutbound()[0].getValidityAfterIssue());
        assertNull(received.getPartnersOutbound()[0].getIssuerName());
    }

    @Test
    void anUpdateCopiesReadOnlyData() throws Exception {
        CompositeData original = new CompositeDataSupport(new ISAMLMessageImpl().getCompositeType(),
                Map.of("PatternKey", "ASJ.saml11.sv0023", "Arguments", new String[] {"sp"}, "Path", "/partners/sp",
                        "Field", "Key", "ResourceBundleName", "saml", "NonLocalizedFormattedMessage", "not found"));
        ISAMLMessageImpl view = new ISAMLMessageImpl(original);
        assertArrayEquals(new String[] {"sp"}, view.getArguments());
        view.setField("IssuerName");
        assertEquals("IssuerName", view.getField());
        assertEquals("Key", original.get("Field"));
        assertEquals("/partners/sp", view.getPath());
        assertFalse(view.equals(original));
    }
}
