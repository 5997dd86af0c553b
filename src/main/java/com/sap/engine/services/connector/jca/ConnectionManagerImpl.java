package com.sap.engine.services.connector.jca;

import com.sap.engine.interfaces.security.SecurityContext;
import com.sap.engine.services.connector.ConnectorResourceAccessor;
import com.sap.engine.services.connector.ConnectorServiceFrame;
import com.sap.engine.services.connector.exceptions.BaseResourceException;

import com.sap.tc.logging.Severity;
import java.util.ArrayList;
import java.util.List;

import javax.resource.ResourceException;
import javax.resource.spi.ConnectionEvent;
import javax.resource.spi.ConnectionEventListener;
import javax.resource.spi.ConnectionManager;
import javax.resource.spi.ConnectionRequestInfo;
import javax.resource.spi.LazyAssociatableConnectionManager;
import javax.resource.spi.ManagedConnection;
import javax.resource.spi.ManagedConnectionFactory;
import javax.transaction.RollbackException;
import javax.transaction.Status;
import javax.transaction.Synchronization;
import javax.transaction.SystemException;
import javax.transaction.Transaction;
import javax.transaction.TransactionManager;
import javax.transaction.xa.XAResource;

/**
 * The connection manager of a connection factory for one combination of transaction support, sharing scope and
 * resource authorization: it takes managed connections from the factory's pool and gives them back when their
 * handles close. Connection factories it makes hold a ShareableConnectionManager, so that they find the new
 * manager after the connector is deployed again. With XA transaction support, a connection taken inside the caller's
 * transaction is enlisted in it, and goes back to the pool when the transaction completes.
 */
public class ConnectionManagerImpl implements ConnectionManager, LazyAssociatableConnectionManager {
  private static final long serialVersionUID = 1L;
  /** The transaction support level of XA transactions (0 none, 1 local transactions). */
  static final int XA_TRANSACTION = 2;

  final String appName;
  final String mcfJNDIName;
  private final String policyConfig;
  private final boolean isGlobalResource;
  private final boolean sharingScope;
  private final boolean authorization;
  private final String authMechType;
  private final int transactionSupport;
  private final String raSecurityDestinationName;
  private final transient AdapterCache adapterCache;
  private transient ConnectionHashSet mcSet;
  private transient ManagedConnectionFactory mcf;
  private transient SecurityContext securityContext;
  private transient volatile boolean closed;
  private final transient List<ShareableConnectionManager> handedOut = new ArrayList<ShareableConnectionManager>();

  public ConnectionManagerImpl(String appName, String adapterName, String policyConfig, boolean isGlobalResource,
      boolean sharingScope, boolean authorization, String authMechType, int transactionSupport, ConnectionHashSet mcSet,
      ManagedConnectionFactory mcf, String raSecurityDestinationName, AdapterCache adapterCache) {
    this.appName = appName;
    this.mcfJNDIName = adapterName;
    this.policyConfig = policyConfig;
    this.isGlobalResource = isGlobalResource;
    this.sharingScope = sharingScope;
    this.authorization = authorization;
    this.authMechType = authMechType;
    this.transactionSupport = transactionSupport;
    this.mcSet = mcSet;
    this.mcf = mcf;
    this.raSecurityDestinationName = raSecurityDestinationName;
    this.adapterCache = adapterCache;
  }

  /** A connection factory of the resource adapter whose connections this manager gives. */
  public Object getConnectionFactory() throws ResourceException {
    ShareableConnectionManager shareable = new ShareableConnectionManager(this);
    synchronized (handedOut) {
      handedOut.add(shareable);
    }
    return mcf.createConnectionFactory(shareable);
  }

  public Object allocateConnection(ManagedConnectionFactory factory, ConnectionRequestInfo info) throws ResourceException {
    final ConnectionHashSet pool = mcSet;
    ManagedConnection mc = take(info);
    try {
      return mc.getConnection(null, info);
    } catch (ResourceException | RuntimeException e) {
      destroyFailed(mc, pool);
      throw e;
    }
  }

  public void associateConnection(Object connection, ManagedConnectionFactory factory, ConnectionRequestInfo info)
      throws ResourceException {
    take(info).associateConnection(connection);
  }

  /** The handle was closed while it had no managed connection: nothing of the pool is held for it. */
  public void inactiveConnectionClosed(Object connection, ManagedConnectionFactory factory) {
  }

  private ManagedConnection take(ConnectionRequestInfo info) throws ResourceException {
    if (closed) {
      throw new BaseResourceException("connector_0519", mcfJNDIName);
    }
    final ConnectionHashSet pool = mcSet;
    final ManagedConnection mc = pool.get(mcf, info);
    final Transaction transaction = enlist(mc, pool);
    mc.addConnectionEventListener(new ConnectionEventListener() {
      public void connectionClosed(ConnectionEvent event) {
        mc.removeConnectionEventListener(this);
        try {
          if (!releasedAtCompletion(transaction, mc, pool)) {
            pool.release(mc);
          }
        } catch (ResourceException e) {
          connectionErrorOccurred(event);
        }
      }

      public void connectionErrorOccurred(ConnectionEvent event) {
        mc.removeConnectionEventListener(this);
        destroyFailed(mc, pool);
      }

      public void localTransactionStarted(ConnectionEvent event) {
      }

      public void localTransactionCommitted(ConnectionEvent event) {
      }

      public void localTransactionRolledback(ConnectionEvent event) {
      }
    });
    return mc;
  }

  private void destroyFailed(ManagedConnection mc, ConnectionHashSet pool) {
    try {
      pool.destroy(mc);
    } catch (ResourceException e) {
      ConnectorResourceAccessor.location.traceThrowableT(Severity.WARNING, "Cannot destroy a failed connection of " + mcfJNDIName, e);
    }
  }

  /** The caller's transaction, if the factory supports XA transactions, with the connection's XA resource enlisted. */
  private Transaction enlist(ManagedConnection mc, ConnectionHashSet pool) throws ResourceException {
    TransactionManager tm = ConnectorServiceFrame.getTransactionManager();
    if (transactionSupport != XA_TRANSACTION || tm == null) {
      return null;
    }
    try {
      Transaction transaction = tm.getTransaction();
      if (transaction != null) {
        transaction.enlistResource(mc.getXAResource());
      }
      return transaction;
    } catch (SystemException | RollbackException | ResourceException e) {
      pool.release(mc);
      throw new BaseResourceException("connector_0521", mcfJNDIName, e);
    }
  }

  /** A connection closed while its transaction is open is delisted; it goes back to the pool when the transaction completes. */
  private boolean releasedAtCompletion(Transaction transaction, final ManagedConnection mc, final ConnectionHashSet pool)
      throws ResourceException {
    try {
      int status = transaction == null ? Status.STATUS_NO_TRANSACTION : transaction.getStatus();
      if (status != Status.STATUS_ACTIVE && status != Status.STATUS_MARKED_ROLLBACK) {
        return false;
      }
      transaction.delistResource(mc.getXAResource(), XAResource.TMSUCCESS);
      transaction.registerSynchronization(new Synchronization() {
        public void beforeCompletion() {
        }

        public void afterCompletion(int status) {
          try {
            pool.release(mc);
          } catch (ResourceException e) {
            ConnectorResourceAccessor.location.traceThrowableT(Severity.WARNING, "Cannot release a connection of " + mcfJNDIName, e);
          }
        }
      });
      return true;
    } catch (SystemException | RollbackException e) {
      throw new BaseResourceException("connector_0521", mcfJNDIName, e);
    }
  }

  /** The connection factory is stopped: no connections are given until it opens again; factories handed out must
   * find the manager of the connector deployed next. */
  public void close() {
    closed = true;
    synchronized (handedOut) {
      for (ShareableConnectionManager shareable : handedOut) {
        shareable.invalidate();
      }
      handedOut.clear();
    }
  }

  /** The connection factory opens again with the (same or new) managed connection factory and pool. */
  public void resetConnectionManager(ManagedConnectionFactory mcf, ConnectionHashSet mcSet) {
    this.mcf = mcf;
    this.mcSet = mcSet;
    closed = false;
  }

  public void setSecurityContext(SecurityContext securityContext) {
    this.securityContext = securityContext;
  }

  public boolean isGlobalResource() {
    return isGlobalResource;
  }

  public boolean getSharingScope() {
    return sharingScope;
  }

  public boolean getAuthorization() {
    return authorization;
  }

  public int getTransactionSupport() {
    return transactionSupport;
  }

  @Override
  public String toString() {
    return "ConnectionManagerImpl[" + (isGlobalResource ? "" : appName + "/") + mcfJNDIName + ", tx " + transactionSupport
        + ", " + (sharingScope ? "shareable" : "unshareable") + ", " + (authorization ? "container" : "application")
        + " authorization (" + authMechType + ", policy " + policyConfig + ", destination " + raSecurityDestinationName
        + "), security " + securityContext + (closed ? ", closed" : "") + ", cache " + (adapterCache == null ? null : adapterCache.hashCode()) + "]";
  }
}
