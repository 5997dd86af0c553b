package com.sap.security.core.server.jaas.spnego.cfg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.engine.boot.EngineHost;
import com.sap.engine.frame.core.configuration.Configuration;
import com.sap.engine.frame.core.configuration.ConfigurationHandler;
import com.sap.engine.frame.core.configuration.ConfigurationHandlerFactory;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SPNEGOUtilTest {
    private EngineHost engine;
    private ConfigurationHandlerFactory configuration;

    @BeforeEach
    void startEngine() throws Exception {
        engine = new EngineHost(new File("target/spnego-test/SID/J00"), null);
        configuration = engine.getCoreContext().getConfigurationHandlerFactory();
    }

    @AfterEach
    void stopEngine() {
        engine.stop();
    }

    @Test
    void realmIsSavedAndReadBack() throws Exception {
        ConfigurationHandler handler = configuration.getConfigurationHandler();
        assertFalse(SPNEGOUtil.existRootConfiguration(handler));
        Configuration defaultCfg = SPNEGOUtil.getDefaultSubconfiguration(
                SPNEGOUtil.getRootConfiguration(handler, ConfigurationHandler.WRITE_ACCESS));
        Map<String, String> map = SPNEGOUtil.readPropertySheet(defaultCfg);
        assertTrue(map.isEmpty());

        SPNEGOUtil.addRealm(map, "EXAMPLE.COM", "Corporate domain");
        SPNEGOUtil.addRealm(map, "OTHER.ORG", "Partner domain");
        SPNEGORealm realm = SPNEGOUtil.getRealm(map, "EXAMPLE.COM");
        assertEquals("Corporate domain", realm.getDescription());
        realm.setPrincipal("HTTP/portal.example.com");
        realm.setUserMapping(SPNEGOUtil.getUserMapping("simple", "mail", null));
        realm.addKey(new SPNEGOKey(18, "aes256", "c2VjcmV0"));
        realm.addKey(new SPNEGOKey(23, "rc4", "b2xk"));
        realm.getDefaultRoles().addAll(List.of("Everyone", "Employee"));
        realm.getDefaultGroups().add("Staff");
        SPNEGOUtil.saveRealm(map, realm);
        SPNEGOUtil.enableRealm(map, "EXAMPLE.COM", true);
        SPNEGOUtil.savePropertySheet(defaultCfg, map);
        SPNEGOUtil.close(handler, true);

        ConfigurationHandler reader = configuration.getConfigurationHandler();
        assertTrue(SPNEGOUtil.existRootConfiguration(reader));
        Map<String, String> stored = SPNEGOUtil.readPropertySheet(SPNEGOUtil.getDefaultSubconfiguration(
                SPNEGOUtil.getRootConfiguration(reader, ConfigurationHandler.READ_ACCESS)));
        SPNEGOUtil.close(reader, false);
        SPNEGORealm back = SPNEGOUtil.getRealm(stored, "EXAMPLE.COM");
        assertTrue(back.isEnabled());
        assertEquals("HTTP/portal.example.com", back.getPrincipal());
        assertEquals("Corporate domain", back.getDescription());
        assertEquals(SPNEGOUserMapping.Mode.PRINCIPAL_AT_REALM, back.getUserMapping().getMode());
        assertEquals(SPNEGOUserMapping.Source.ATTRIBUTE, back.getUserMapping().getSource());
        assertEquals("mail", back.getUserMapping().getAttributeName());
        assertEquals(Set.of("Everyone", "Employee"), new HashSet<>(back.getDefaultRoles()));
        assertEquals(List.of("Staff"), back.getDefaultGroups());
        Map<Integer, String> keys = new HashMap<>();
        for (SPNEGOKey key : back.getKeys()) {
            keys.put(key.getCode(), key.getType() + "=" + key.getValue());
        }
        assertEquals(Map.of(18, "aes256-cts-hmac-sha1-96=c2VjcmV0", 23, "rc4-hmac=b2xk"), keys);

        assertTrue(SPNEGOUtil.existsRealm(stored, "OTHER.ORG"));
        assertFalse(SPNEGOUtil.getRealm(stored, "OTHER.ORG").isEnabled());
        SPNEGOUtil.removeRealm(stored, "EXAMPLE.COM");
        assertFalse(SPNEGOUtil.existsRealm(stored, "EXAMPLE.COM"));
        assertTrue(SPNEGOUtil.existsRealm(stored, "OTHER.ORG"));
    }

    @Test
    void unknownEntriesAndEncryptionTypesAreTolerated() throws Exception {
        Map<String, String> map = new HashMap<>(Map.of("R.enabled", "true", "R.key.etype65", "a", "R.key.etype99", "b",
                "R.colour", "blue"));
        Map<Integer, String> types = new HashMap<>();
        for (SPNEGOKey key : SPNEGOUtil.getRealm(map, "R").getKeys()) {
            types.put(key.getCode(), key.getType());
        }
        assertEquals(Map.of(65, "subkey-keymaterial", 99, "Unassigned"), types);
        // a realm that was only added has no user mapping rule yet
        assertEquals("", SPNEGOUtil.getRealm(map, "R").getUserMapping().buildUserMappingFilter());
    }

    @Test
    void userMappingFollowsTheIdentityManagementMode() {
        SPNEGOUserMapping none = SPNEGOUtil.getUserMapping("none", "mail", null);
        assertEquals(SPNEGOUserMapping.Mode.PRINCIPAL_AT_REALM, none.getMode());
        assertEquals(SPNEGOUserMapping.Source.LOGON_ID, none.getSource());
        assertNull(none.getAttributeName());
        SPNEGOUserMapping kpn = SPNEGOUtil.getUserMapping("KPNBased", "mail", null);
        assertEquals(SPNEGOUserMapping.Mode.PRINCIPAL_AND_REALM, kpn.getMode());
        assertEquals(SPNEGOUserMapping.Source.ADS, kpn.getSource());
        SPNEGOUserMapping prefix = SPNEGOUtil.getUserMapping("prefixbased", "krb5principalname", " ");
        assertEquals(SPNEGOUserMapping.Mode.PRINCIPAL, prefix.getMode());
        assertEquals("krb5principalname", prefix.getAttributeName());
        assertEquals(SPNEGOUserMapping.Source.ADS, SPNEGOUtil.getUserMapping("prefixbased", "x", "CORP").getSource());
        assertNull(SPNEGOUtil.getUserMapping("other", "x", null).getMode());
        assertEquals(prefix.buildUserMappingFilter(),
                new SPNEGOUserMapping(prefix.buildUserMappingFilter()).buildUserMappingFilter());
    }
}
