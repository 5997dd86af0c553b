package com.sap.security.core.server.destinations.io;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.cim.api.core.CIMDomainManager;
import com.sap.security.core.server.destinations.service.DestinationHost;
import com.sap.security.core.server.destinations.api.DestinationException;
import com.sap.security.core.server.destinations.service.CIMDataImpl;
import com.sap.sld.api.wbem.cim.CIMClass;
import com.sap.sld.api.wbem.cim.CIMInstance;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.client.WBEMClient;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.sap.SLDElementNames;

import java.io.IOException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.naming.InitialContext;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CIMStorageCIMOMTest {

    private static final ElementName BASIC = CIMStorageCIMOM.SAP_BasicAuthentication;

    private DestinationHost host;
    private CIMStorageCIMOM storage;

    @BeforeEach
    void start() throws Exception {
        host = new DestinationHost();
        storage = host.cimStorage;
    }

    @AfterEach
    void stop() {
        host.stop();
    }

    private CIMDataImpl basic(String name, String password) throws Exception {
        CIMDataImpl data = new CIMDataImpl(host.pool, BASIC);
        data.getCIMRootInstance().setValue(SLDElementNames.P_Name, name);
        data.getCIMRootInstance().setValue(CIMStorageCIMOM.Password, password);
        return data;
    }

    @Test
    void modelIsImportedOnceAndAgainWhenTheRepositoryIsLost() throws Exception {
        assertEquals("V1.0", host.configuration.get(CIMStorageCIMOM.CONFIGENTRY_CIMOM_STATICMODEL_INFO)
                .getProperty(CIMStorageCIMOM.CONFIGENTRY_PROPERTY_MODELVERSION));
        storage.generateNewWBEMClient().createClass(new CIMClass(new ElementName("Probe"), null));

        new CIMStorageCIMOM(host.context, host.configuration).generateNewWBEMClient().getClass(new ElementName("Probe"), false, true, true, null);

        new InitialContext().rebind("CIMService", new CIMDomainManager());
        WBEMClient client = new CIMStorageCIMOM(host.context, host.configuration).generateNewWBEMClient();
        client.getClass(CIMStorageCIMOM.SAP_BaseDynamicDestination, false, true, true, null);
        assertEquals(CIMException.CIM_ERR_NOT_FOUND, assertThrows(CIMException.class,
                () -> client.getClass(new ElementName("Probe"), false, true, true, null)).getErrorCode());
    }

    @Test
    void destinationsAreStoredEncryptedAndChangesAnnounced() throws Exception {
        storage.store(basic("alice", "pw"));
        CIMReference path = storage.generateNewWBEMClient().enumerateInstanceNamesNoSubclasses(BASIC).get(0);
        String atRest = storage.generateNewWBEMClient().getInstance(path, false, true, true, null).getValue(CIMStorageCIMOM.Password);
        assertNotEquals("pw", atRest);
        assertEquals("pw", storage.get(BASIC, "alice").getCIMRootInstance().getValue(CIMStorageCIMOM.Password));
        assertEquals("0", host.configuration.get(CIMStorageCIMOM.CONFIGENTRY_CIMOM_DESTINATIONCHANGE).getProperty("Flag"));

        assertTrue(storage.exists(BASIC, "alice"));
        IOException duplicate = assertThrows(IOException.class, () -> storage.store(basic("alice", "other")));
        assertEquals("ASJ.dest.if0157", ((DestinationException) duplicate.getCause()).getIDMessage().getMessageID());
        IOException unknown = assertThrows(IOException.class, () -> storage.update(basic("bob", "x")));
        assertEquals("ASJ.dest.if0164", ((DestinationException) unknown.getCause()).getIDMessage().getMessageID());
        assertThrows(IOException.class, () -> storage.get(BASIC, "bob"));

        storage.update(basic("alice", "new"));
        assertEquals("1", host.configuration.get(CIMStorageCIMOM.CONFIGENTRY_CIMOM_DESTINATIONCHANGE).getProperty("Flag"));
        storage.clearCache();
        assertEquals("new", storage.get(BASIC, "alice").getCIMRootInstance().getValue(CIMStorageCIMOM.Password));
        storage.remove(BASIC, "alice");
        storage.clearCache();
        assertArrayEquals(new String[0], storage.list(BASIC));
    }

    @Test
    void aFailedStoreLeavesNothingBehind() throws Exception {
        CIMDataImpl broken = basic("carol", "pw");
        broken.addCIMInstance(new CIMInstance(new ElementName("SAP_NoSuchClass")));
        assertThrows(IOException.class, () -> storage.store(broken));
        assertTrue(storage.generateNewWBEMClient().enumerateInstanceNamesNoSubclasses(BASIC).isEmpty());
        assertFalse(java.util.Arrays.asList(host.configuration.list()).contains(CIMStorageCIMOM.CONFIGENTRY_CIMOM_DESTINATIONCHANGE));
    }

    @Test
    void poolHandsOutClientsAndWaitsForFreedOnes() throws Exception {
        WbemClientPool pool = new WbemClientPool(new WbemClientFactoryCIMXMLWBEMClient(), 2);
        WBEMClient first = pool.getWbemClientFromPool();
        WBEMClient second = pool.getWbemClientFromPool();
        assertNotSame(first, second);
        second.getClass(CIMStorageCIMOM.SAP_BaseDynamicDestination, false, true, true, null);
        first.createClass(new CIMClass(new ElementName("OnlyInFirst"), null));
        assertThrows(CIMException.class, () -> second.getClass(new ElementName("OnlyInFirst"), false, true, true, null));

        CompletableFuture<WBEMClient> third = CompletableFuture.supplyAsync(() -> {
            try {
                return pool.getWbemClientFromPool();
            } catch (DestinationException e) {
                throw new IllegalStateException(e);
            }
        });
        assertThrows(TimeoutException.class, () -> third.get(200, TimeUnit.MILLISECONDS));
        pool.returnWbemClientToPool(first);
        assertSame(first, third.get(5, TimeUnit.SECONDS));
    }
}
