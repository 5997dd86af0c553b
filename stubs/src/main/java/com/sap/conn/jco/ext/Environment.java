// Stand-in for SAP JCo (com.sap.conn.jco.ext): the registration of the one destination data provider.
package com.sap.conn.jco.ext;

public final class Environment {
    private static DestinationDataProvider provider;

    private Environment() {
    }

    public static synchronized void registerDestinationDataProvider(DestinationDataProvider newProvider) {
        if (provider != null) {
            throw new IllegalStateException("A DestinationDataProvider is already registered");
        }
        provider = newProvider;
    }

    public static synchronized void unregisterDestinationDataProvider(DestinationDataProvider registered) {
        if (provider != registered) {
            throw new IllegalStateException("The DestinationDataProvider is not registered");
        }
        provider = null;
    }

    public static synchronized DestinationDataProvider getDestinationDataProvider() {
        return provider;
    }
}
