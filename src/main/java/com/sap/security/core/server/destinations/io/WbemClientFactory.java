/*
 * Creates WBEM clients; WbemClientPool calls createClient when it needs a new client.
 */
package com.sap.security.core.server.destinations.io;

import com.sap.security.core.server.destinations.api.DestinationException;
import com.sap.sld.api.wbem.client.WBEMClient;

public interface WbemClientFactory {
    public WBEMClient createClient() throws DestinationException;
}
