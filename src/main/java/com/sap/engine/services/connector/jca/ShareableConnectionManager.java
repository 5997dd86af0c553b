package com.sap.engine.services.connector.jca;

import com.sap.engine.services.connector.ResourceObjectFactory;
import com.sap.engine.services.connector.exceptions.BaseResourceException;

import java.io.Serializable;

import javax.resource.ResourceException;
import javax.resource.spi.ConnectionManager;
import javax.resource.spi.ConnectionRequestInfo;
import javax.resource.spi.LazyAssociatableConnectionManager;
import javax.resource.spi.ManagedConnectionFactory;

public class ShareableConnectionManager implements ConnectionManager,
                                                   LazyAssociatableConnectionManager,
                                                   Serializable {
  private boolean isGlobalResource;
  private boolean sharing_scope;
  private boolean authorization;
  private int tr_support;

  private String adapterName;
  private String appName;

  private boolean isInvalid = false;

  private transient ConnectionManager realConMan = null;

  /**
   * Constructor
   *
   * @param conMan      The connection manager
   */
  public ShareableConnectionManager(ConnectionManagerImpl conMan){
    this.realConMan = conMan;

    appName = conMan.appName;
    adapterName = conMan.mcfJNDIName;
    isGlobalResource = conMan.isGlobalResource();
    sharing_scope = conMan.getSharingScope();
    authorization = conMan.getAuthorization();
    tr_support = conMan.getTransactionSupport();
  }

  /**
   * Allocates Connection witch is not associated with Managed connection.
   *
   * @param managedConnectionFactory   ManagedConnectionFactory instanse for which
   *                                  Managed connection must be created.
   * @param connectionRequestInfo      Connection request parametars. If managed connection
   *                                  is present and does not mutch connection parameters
   *                                  a new managed connection must be created.
   * @return                          Connectionwitch is not associated with Managed
   *                                  connection.
   * @throws ResourceException         Failed to create managed connection.
   */
  public Object allocateConnection(ManagedConnectionFactory managedConnectionFactory,
    ConnectionRequestInfo connectionRequestInfo) throws ResourceException {

    validate();

    return realConMan.allocateConnection(managedConnectionFactory, connectionRequestInfo);
  }

  /**
   * Associates Connection instanse witch ManagedConnection.
   *
   * @param connectionHandle          Connection instanse.
   * @param managedConnectionFactory   ManagedConnectionFactory instanse for which
   *                                  Managed connection must be created.
   * @param connectionRequestInfo      Connection instanse for which Managed connection must be created.
   * @throws ResourceException         Failed to create managed connection.
   */
  public void associateConnection(Object connectionHandle,
    ManagedConnectionFactory managedConnectionFactory,
                ConnectionRequestInfo connectionRequestInfo) throws
                                                            ResourceException {
    validate();

    ((LazyAssociatableConnectionManager)realConMan).associateConnection(connectionHandle,
      managedConnectionFactory, connectionRequestInfo);
  }

  public void inactiveConnectionClosed(Object connection, ManagedConnectionFactory managedConnectionFactory) {
    if (realConMan instanceof LazyAssociatableConnectionManager) {
      ((LazyAssociatableConnectionManager) realConMan).inactiveConnectionClosed(connection, managedConnectionFactory);
    }
  }

  private void validate() throws ResourceException {
    if(realConMan == null || isInvalid){
      AdapterCache ac = ResourceObjectFactory.getAdapterCache(appName, adapterName, isGlobalResource);
      if(ac != null){
        ConnectionManagerImpl cm = ac.getConnectionManagerImpl(tr_support != 0 , sharing_scope , authorization );
        if(cm != null)
          validate(cm);
        else if(!isInvalid)  // ne moze uspio i ranije da napravi objekat
          invalidate();
      }
      else if(!isInvalid)  // ne moze uspio i ranije da napravi objekat
        invalidate();
    }
  }

  /**
   * Switches to the given connection manager and clears the invalid state.
   */
  public void validate(ConnectionManagerImpl cm){
    realConMan = cm;
    isInvalid = false;
  }

  public void invalidate(){
    isInvalid = true;
    realConMan = new InvalidConnectionManager(adapterName);
  }

  private class InvalidConnectionManager implements ConnectionManager,
                                                  LazyAssociatableConnectionManager,
                                                   Serializable {
    private String adapterName;
    public InvalidConnectionManager(String _adapterName){
      adapterName = _adapterName;
    }
    public Object allocateConnection(ManagedConnectionFactory managedConnectionFactory,
      ConnectionRequestInfo connectionRequestInfo) throws ResourceException {
      throw new BaseResourceException("connector_0519", adapterName);
    }

    public void associateConnection(Object connectionHandle,
      ManagedConnectionFactory managedConnectionFactory,
      ConnectionRequestInfo connectionRequestInfo)
      throws ResourceException {
      throw new BaseResourceException("connector_0519", adapterName);
    }

    public void inactiveConnectionClosed(Object connection, ManagedConnectionFactory managedConnectionFactory) {
    }
}

  public String toString(){
    StringBuffer buffer = new StringBuffer(super.toString());
    buffer.append("\n")
    .append(", Real ConnectionManager -> ")
    .append(realConMan);

    return buffer.toString();

  }

}
