package com.sap.engine.services.ejb3.runtime;

import java.rmi.RemoteException;

/**
 * What the EJB container adds to each client view: the bean instance it stands for, the view, and its end.
 */
public interface ComponentInterface {
  InstanceIdentity ejb_getInstanceIdentity() throws RemoteException;

  Class ejb_getComponentInterfaceClass() throws RemoteException;

  AccessType ejb_getAccess() throws RemoteException;

  /** Ends the client view; the caller needs the right to destroy bean instances. */
  void ejb_destroy() throws RemoteException;
}
