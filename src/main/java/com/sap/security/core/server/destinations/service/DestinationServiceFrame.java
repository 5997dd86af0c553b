package com.sap.security.core.server.destinations.service;

import com.sap.conn.jco.ext.DestinationDataProvider;
import com.sap.conn.jco.ext.Environment;
import com.sap.engine.frame.ApplicationServiceContext;
import com.sap.engine.frame.ApplicationServiceFrame;
import com.sap.engine.frame.ServiceException;
import com.sap.engine.frame.core.configuration.ConfigurationChangedListener;
import com.sap.engine.frame.core.configuration.ConfigurationException;
import com.sap.engine.frame.core.configuration.ConfigurationHandler;
import com.sap.security.core.server.destinations.api.CIMData;
import com.sap.security.core.server.destinations.api.CIMDestinationInternal;
import com.sap.security.core.server.destinations.api.Destination;
import com.sap.security.core.server.destinations.api.DestinationException;
import com.sap.security.core.server.destinations.api.DestinationMessage;
import com.sap.security.core.server.destinations.api.DestinationServiceExt;
import com.sap.security.core.server.destinations.api.PingResult;
import com.sap.security.core.server.destinations.api.auth.HTTPAuthenticationTokenProvider;
import com.sap.security.core.server.destinations.api.dynamictype.creation.DestinationTypeManager;
import com.sap.security.core.server.destinations.dynamictype.DestinationTypeManagerImpl;
import com.sap.security.core.server.destinations.dynamictype.DynamicDestinationImpl;
import com.sap.security.core.server.destinations.dynamictype.DynamicTypeUtil;
import com.sap.security.core.server.destinations.io.CIMStorageCIMOM;
import com.sap.security.core.server.destinations.io.ConfigurationManagerStorage;
import com.sap.security.core.server.destinations.io.WbemClientPool;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.tc.logging.Location;

import java.io.IOException;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The destination service "destinations": registers the HTTP and RFC destination provider factories over its
 * configuration storage, the CIM store with its client pool (a provider factory of each dynamic destination type on
 * its first use) and the JCo destination data provider that reads RFC destinations from the RFC storage.
 */
public class DestinationServiceFrame implements ApplicationServiceFrame, DestinationServiceInternal, DestinationServiceExt {

    private static final Location LOCATION = Location.getLocation(DestinationServiceFrame.class);

    private static final String MODE = "AUTHORIZATION_MODE_DEFAULT";

    /** Where the service's configuration storage (context "Configuration") keeps its entries. */
    private static final String CONFIGURATION = "destinations/Configuration";

    private final Map<String, AbstractDestinationProviderFactory> providers = new ConcurrentHashMap<>();

    private final Map<String, HTTPAuthenticationTokenProvider> tokenProviders = new ConcurrentHashMap<>();

    ApplicationServiceContext context;

    final ConfigurationManagerStorage configuration = new ConfigurationManagerStorage();

    CIMStorageCIMOM cimStorage;

    WbemClientPool wbemClientPool;

    private DestinationTypeManagerImpl types;

    private DestinationDataProvider rfcDataProvider;

    /** Told of the change notifications of the CIM store: destinations or dynamic types changed. */
    private final ConfigurationChangedListener changes = event -> {
        cimStorage.clearCache();
        providers.values().removeIf(DynamicDestinationProviderFactory.class::isInstance);
    };

    public void start(ApplicationServiceContext serviceContext) throws ServiceException {
        context = serviceContext;
        Properties settings = new Properties();
        settings.setProperty("storage.context", "Configuration");
        configuration.init(context, settings);
        RFCDestinationProviderFactory rfc;
        try {
            cimStorage = new CIMStorageCIMOM(context, configuration);
            wbemClientPool = new WbemClientPool(cimStorage::generateNewWBEMClient, 4);
            cimStorage.setWbemClientPool(wbemClientPool);
            types = new DestinationTypeManagerImpl(wbemClientPool, cimStorage);
            registerDestinationProvider(new HTTPDestinationProviderFactory("HTTP", MODE));
            registerDestinationProvider(rfc = new RFCDestinationProviderFactory(MODE));
            handler().addConfigurationChangedListener(changes, CONFIGURATION);
        } catch (Exception e) {
            throw new ServiceException(LOCATION, e);
        }
        rfcDataProvider = name -> {
            try {
                return rfc.getDestinationStorage().get(name);
            } catch (IOException e) {
                return null;
            }
        };
        Environment.registerDestinationDataProvider(rfcDataProvider);
        context.getContainerContext().getObjectRegistry().registerInterface(this);
    }

    private ConfigurationHandler handler() {
        return context.getCoreContext().getConfigurationHandlerFactory().getConfigurationHandler();
    }

    public void stop() {
        context.getContainerContext().getObjectRegistry().unregisterInterface();
        try {
            handler().removeConfigurationChangedListener(changes, CONFIGURATION);
        } catch (ConfigurationException e) {
            LOCATION.catching(e);
        }
        Environment.unregisterDestinationDataProvider(rfcDataProvider);
        cimStorage.prepareForServiceStop();
        providers.clear();
    }

    public void registerDestinationProvider(AbstractDestinationProviderFactory factory) throws DestinationException {
        if (factory instanceof AbstractPropertiesDestinationProviderFactory properties) {
            properties.init(context, configuration);
        } else if (factory instanceof AbstractCIMDestinationProviderFactory cim) {
            cim.init(context, configuration, wbemClientPool);
        }
        providers.put(factory.getType(), factory);
    }

    public void registerAuthenticationTokenProvider(HTTPAuthenticationTokenProvider provider) {
        tokenProviders.put(provider.getId(), provider);
    }

    public void unregisterAuthenticationTokenProvider(HTTPAuthenticationTokenProvider provider) {
        tokenProviders.remove(provider.getId());
    }

    public DestinationTypeManager getDestinationTypeManager() {
        return types;
    }

    /** The provider factory of the type; that of a dynamic type is registered on first use. */
    AbstractDestinationProviderFactory provider(String type) throws DestinationException {
        AbstractDestinationProviderFactory provider = providers.get(type);
        if (provider == null) {
            types.getDestinationType(type);
            try {
                registerDestinationProvider(provider = new DynamicDestinationProviderFactory(type));
            } catch (CIMException e) {
                throw new DestinationException(DestinationServiceImplMessage.ID0711_CIM_CLIENT_ERROR.create(e.getMessage()), e);
            }
        }
        return provider;
    }

    private DestinationException ioError(AbstractDestinationProviderFactory provider, String name, IOException e) {
        Object store = provider instanceof AbstractPropertiesDestinationProviderFactory properties ? properties.getDestinationStorage() : cimStorage;
        return new DestinationException(DestinationMessage.ID0154_DESTINATION_IO_EXCEPTION
                .create(store.getClass().getSimpleName(), provider.getType(), name), e);
    }

    /** The stored data of the destination: its properties, or its CIM data. */
    private Object data(AbstractDestinationProviderFactory provider, String name) throws IOException {
        return provider instanceof AbstractPropertiesDestinationProviderFactory properties ? properties.getDestinationStorage().get(name)
                : cimStorage.get(((AbstractCIMDestinationProviderFactory) provider).getCIMClassName(), name);
    }

    public Destination createDestination(String type) throws DestinationException {
        return provider(type).createDestination();
    }

    public void storeDestination(String type, Destination destination) throws DestinationException {
        AbstractDestinationProviderFactory provider = provider(type);
        try {
            if (provider instanceof AbstractPropertiesDestinationProviderFactory properties) {
                properties.getDestinationStorage().add(destination.getName(), ((PropertiesDestinationImpl) destination).getDestinationProperties());
            } else {
                cimStorage.store(((CIMDestinationInternal) destination).getCIMObject());
            }
        } catch (IOException e) {
            throw ioError(provider, destination.getName(), e);
        }
    }

    public Destination getDestination(String type, String name) throws DestinationException {
        AbstractDestinationProviderFactory provider = provider(type);
        try {
            return provider.createDestination(data(provider, name));
        } catch (IOException e) {
            throw ioError(provider, name, e);
        }
    }

    public void removeDestination(String type, String name) throws DestinationException {
        AbstractDestinationProviderFactory provider = provider(type);
        try {
            if (provider instanceof AbstractPropertiesDestinationProviderFactory properties) {
                properties.getDestinationStorage().remove(name);
            } else {
                cimStorage.remove(((AbstractCIMDestinationProviderFactory) provider).getCIMClassName(), name);
            }
        } catch (IOException e) {
            throw ioError(provider, name, e);
        }
    }

    public PingResult ping(String type, String name) throws DestinationException {
        AbstractDestinationProviderFactory provider = provider(type);
        if (provider instanceof AbstractPropertiesDestinationProviderFactory properties) {
            return properties.ping(name);
        }
        try {
            return ((AbstractCIMDestinationProviderFactory) provider).ping((CIMData) data(provider, name));
        } catch (IOException e) {
            throw ioError(provider, name, e);
        }
    }

    /** The destinations of a dynamic type: CIM instances of the type's class; they can't be pinged. */
    private class DynamicDestinationProviderFactory extends AbstractCIMDestinationProviderFactory {

        DynamicDestinationProviderFactory(String type) throws CIMException, DestinationException {
            super(type, new ElementName(DynamicTypeUtil.destinationTypeNameToCimClassName(type)), MODE);
        }

        public Destination createDestination(Object data) throws DestinationException {
            return new DynamicDestinationImpl(types.getDestinationType(getType()), (CIMData) data, wbemClientPool, getAuthorizationMode());
        }

        public PingResult ping(CIMData cimData) throws DestinationException {
            throw new DestinationException(DestinationMessage.ID0159_DESTINATION_PING_NOT_SUPPORTED.create(), null);
        }
    }
}
