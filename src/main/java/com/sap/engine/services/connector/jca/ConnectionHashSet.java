package com.sap.engine.services.connector.jca;

import com.sap.engine.services.connector.exceptions.BaseResourceException;
import com.sap.engine.services.connector.jca.deploy.MCFWrapper;

import com.sap.tc.logging.Severity;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.resource.ResourceException;
import javax.resource.spi.ConnectionRequestInfo;
import javax.resource.spi.ManagedConnection;
import javax.resource.spi.ManagedConnectionFactory;

/**
 * The pool of managed connections of one connection factory: free ones are matched to a request before a new
 * one is made, up to the factory's maximum (0: no maximum).
 */
public class ConnectionHashSet {
  private final MCFWrapper wrapper;
  private final String searchName;
  private final Set<ManagedConnection> free = new LinkedHashSet<ManagedConnection>();
  private final Set<ManagedConnection> used = new HashSet<ManagedConnection>();

  public ConnectionHashSet(MCFWrapper wrapper, String searchName) {
    this.wrapper = wrapper;
    this.searchName = searchName;
  }

  /** A free managed connection matching the request, else a new one; it counts as used until released. */
  synchronized ManagedConnection get(ManagedConnectionFactory mcf, ConnectionRequestInfo info) throws ResourceException {
    ManagedConnection mc = free.isEmpty() ? null : mcf.matchManagedConnections(new HashSet<ManagedConnection>(free), null, info);
    if (mc == null) {
      if (wrapper.getMaxConn() > 0 && free.size() + used.size() >= wrapper.getMaxConn()) {
        throw new BaseResourceException("connector_0520", searchName, wrapper.getMaxConn());
      }
      mc = mcf.createManagedConnection(null, info);
    }
    free.remove(mc);
    used.add(mc);
    return mc;
  }

  /** The connection's handles are all closed: it is cleaned up and free again. */
  synchronized void release(ManagedConnection mc) throws ResourceException {
    if (used.remove(mc)) {
      mc.cleanup();
      free.add(mc);
    }
  }

  /** The connection failed: it is destroyed. */
  synchronized void destroy(ManagedConnection mc) throws ResourceException {
    if (free.remove(mc) | used.remove(mc)) {
      mc.destroy();
    }
  }

  /** Destroys all connections (the factory closes). */
  public synchronized void clear() {
    for (ManagedConnection mc : free) {
      destroyQuietly(mc);
    }
    for (ManagedConnection mc : used) {
      destroyQuietly(mc);
    }
    free.clear();
    used.clear();
  }

  private void destroyQuietly(ManagedConnection mc) {
    try {
      mc.destroy();
    } catch (ResourceException e) {
      com.sap.engine.services.connector.ConnectorResourceAccessor.location.traceThrowableT(Severity.WARNING,
          "Cannot destroy a managed connection of " + searchName, e);
    }
  }
}
