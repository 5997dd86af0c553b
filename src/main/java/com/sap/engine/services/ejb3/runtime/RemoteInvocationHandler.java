package com.sap.engine.services.ejb3.runtime;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The server side of a remote client view: runs the calls its client stubs send.
 */
public interface RemoteInvocationHandler extends Remote {
  RemoteResult invoke(RemoteMethodEx method) throws RemoteException;

  RemoteResult invoke(RemoteMethod method) throws RemoteException;

  Object invoke(String appName, String methodId, Object[] args) throws RemoteException;
}
