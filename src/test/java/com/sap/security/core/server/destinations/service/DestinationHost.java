package com.sap.security.core.server.destinations.service;

import com.sap.engine.boot.EngineHost;
import com.sap.engine.frame.ApplicationServiceContext;
import com.sap.security.core.server.destinations.api.dynamictype.creation.DestinationPropertyGroupSpec;
import com.sap.security.core.server.destinations.api.dynamictype.creation.DestinationTypeManager;
import com.sap.security.core.server.destinations.api.dynamictype.creation.DestinationTypeSpec;
import com.sap.security.core.server.destinations.api.dynamictype.usage.AuthenticationFeatureSetting.AuthenticationType;
import com.sap.security.core.server.destinations.api.dynamictype.usage.DestinationProperty.DestinationPropertyType;
import com.sap.security.core.server.destinations.io.CIMStorageCIMOM;
import com.sap.security.core.server.destinations.io.ConfigurationManagerStorage;
import com.sap.security.core.server.destinations.io.WbemClientPool;

import java.io.File;
import java.util.Properties;
import java.util.UUID;

/**
 * The stand-in engine with the destination service started as "destinations", and the parts of the service the
 * tests look into: its context, configuration storage, CIM store and client pool.
 */
public class DestinationHost {

    public final EngineHost engine;
    public final DestinationServiceFrame service = new DestinationServiceFrame();
    public final ApplicationServiceContext context;
    public final ConfigurationManagerStorage configuration;
    public final CIMStorageCIMOM cimStorage;
    public final WbemClientPool pool;

    public DestinationHost() throws Exception {
        engine = new EngineHost(new File("target/destinations-test/" + UUID.randomUUID() + "/SID/J00"), null);
        engine.startService("destinations", service);
        context = service.context;
        configuration = service.configuration;
        cimStorage = service.cimStorage;
        pool = service.wbemClientPool;
    }

    public static Properties storageProperties(String context, String secureProperties) {
        Properties properties = new Properties();
        properties.setProperty("storage.context", context);
        properties.setProperty("secure.properties", secureProperties);
        return properties;
    }

    /**
     * Defines and stores the type "Shop": group Connection with url (required), apiKey (encrypted) and hosts
     * (array), group Tuning with timeout (default 30) and since (a date); basic and assertion ticket authentication.
     */
    public static void storeShopType(DestinationTypeManager types) throws Exception {
        DestinationTypeSpec spec = types.createDestinationType("Shop", "Web shop", "The shop backend");
        DestinationPropertyGroupSpec connection = spec.createGroupSpec("Connection");
        connection.addPropertySpec(connection.createPropertySpecSimple("url", "URL", "Address of the shop",
                DestinationPropertyType.STRING, "http://localhost", true, true, true));
        connection.addPropertySpec(connection.createPropertySpecEncryptedString("apiKey", "API key", null));
        connection.addPropertySpec(connection.createPropertySpecArray("hosts", "Hosts", DestinationPropertyType.STRING,
                new Object[] {"localhost"}));
        spec.addGroupSpec(connection);
        DestinationPropertyGroupSpec tuning = spec.createGroupSpec("Tuning");
        tuning.addPropertySpec(tuning.createPropertySpecSimple("timeout", "Timeout", DestinationPropertyType.INTEGER, 30));
        tuning.addPropertySpec(tuning.createPropertySpecSimple("since", "Valid since", DestinationPropertyType.DATE, null));
        spec.addGroupSpec(tuning);
        spec.addAuthenticationFeatureSetting(AuthenticationType.BASIC);
        spec.addAuthenticationFeatureSetting(AuthenticationType.ASSERTION_TICKET);
        types.storeDestinationType(spec);
    }

    public void stop() {
        engine.stop();
    }
}
