package com.sap.engine.services.connector;

import com.sap.engine.services.connector.deploy.util.ConnectionFactoryInfo;
import com.sap.engine.services.connector.jca.AdapterCache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The connection factories deployed on the connector service, each kept as the cache of its adapter, by search
 * name: the connector's name for a global resource, else application/connector.
 */
public final class ResourceObjectFactory {
  private static final Map<String, AdapterCache> CACHES = new ConcurrentHashMap<String, AdapterCache>();

  private ResourceObjectFactory() {
  }

  public static String getSearchName(String appName, String adapterName, boolean isGlobalResource) {
    return isGlobalResource ? adapterName : appName + '/' + adapterName;
  }

  public static AdapterCache getAdapterCache(String appName, String adapterName, boolean isGlobalResource) {
    return CACHES.get(getSearchName(appName, adapterName, isGlobalResource));
  }

  /** Deploys the connection factory: its cache (closed until opened) replaces the one of an earlier deployment. */
  public static AdapterCache addConnectionFactory(ConnectionFactoryInfo info) {
    AdapterCache cache = new AdapterCache(info);
    AdapterCache previous = CACHES.put(getSearchName(info.getApplicationName(), info.getConnectionFactoryName(), info.isGlobalResource()), cache);
    if (previous != null) {
      previous.close();
    }
    return cache;
  }

  /** Removes the connection factory and closes its cache. */
  public static void removeConnectionFactory(String appName, String adapterName, boolean isGlobalResource) {
    AdapterCache cache = CACHES.remove(getSearchName(appName, adapterName, isGlobalResource));
    if (cache != null) {
      cache.close();
    }
  }
}
