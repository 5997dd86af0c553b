/*
 * Contract for a store of Properties sets keyed by string id: init receives the service context
 * and configuration, then list, get, add, update and remove may each throw IOException.
 */
package com.sap.security.core.server.destinations.io;

import com.sap.engine.frame.ApplicationServiceContext;

import java.io.IOException;
import java.util.Properties;

public interface StorageInterface {

    public void init(ApplicationServiceContext ctx, Properties props);

    public String[] list() throws IOException;

    public Properties get(String id) throws IOException;

    public void add(String id, Properties props) throws IOException;

    public void update(String id, Properties props) throws IOException;

    public void remove(String id) throws IOException;

}
