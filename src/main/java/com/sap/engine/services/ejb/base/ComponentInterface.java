package com.sap.engine.services.ejb.base;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * What the EJB 2.x container adds to each client view of a bean: the bean instance it stands for, and its end.
 */
public interface ComponentInterface extends Remote {
  BeanIdentity ejb_getBeanIdentity() throws RemoteException;

  /** Ends the client view (unexports it); the caller needs the right to destroy bean instances. */
  void ejb_destroy() throws RemoteException;
}
