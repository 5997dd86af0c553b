package com.sap.engine.services.jndi;

import com.sap.engine.frame.state.ManagementInterface;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Defines the management interface of the JNDI Service that provides some
 * information related to programming units from JNDI service point of view.
 * </P>
 * JNDIManagementInterface is not to be implemented by the user.
 */

public interface JNDIManagementInterface extends ManagementInterface, Remote {
  /**
   * @deprecated
   * @throws RemoteException -
   */
  @Deprecated
  public Object getPermissions() throws java.rmi.RemoteException;

  /**
   * @param applicationName -
   * @deprecated
   * @throws RemoteException -
   */
  @Deprecated
  public Object getPermissions(String applicationName) throws java.rmi.RemoteException;

   /**
   * @deprecated
   * @throws RemoteException -
   */
  @Deprecated
  public Object listAllBindings() throws java.rmi.RemoteException;

  /**
    *
    * @return the ByteArrayCache size.
    */
  public int getByteArrayCacheSize();

  /**
   *
   * @return Returns the total number of objects which are bound in the JNDI repositories.
   */
  public int getBoundObjectsCount();


}
