package com.sap.engine.services.ejb3.runtime.impl;

import com.sap.engine.services.ejb.handle.HandleImpl;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * The client stub of a stateless bean's EJB object made by its home stub: business calls go to the server's
 * EJB object; the EJBObject methods are answered by the stub (the stateless objects of one home are identical),
 * remove only asks the server if the access flags (index 4) do not say otherwise.
 */
public class StatelessRemoteStubInvocationHandler implements InvocationHandler {
  private final EJBObject serverEjbObject;
  private final boolean[] remoteAccess;
  private final Proxy homeProxy;

  public StatelessRemoteStubInvocationHandler(EJBObject serverEjbObject, boolean[] remoteAccess, Proxy homeProxy) {
    this.serverEjbObject = serverEjbObject;
    this.remoteAccess = remoteAccess;
    this.homeProxy = homeProxy;
  }

  public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
    switch (method.getName()) {
      case "getEJBHome":
        return homeProxy;
      case "getHandle":
        return new HandleImpl((EJBObject) proxy);
      case "getPrimaryKey":
        throw new RemoteException("A session bean has no primary key");
      case "isIdentical":
      case "equals":
        return args[0] instanceof Proxy && Proxy.getInvocationHandler(args[0]) instanceof StatelessRemoteStubInvocationHandler
            && ((StatelessRemoteStubInvocationHandler) Proxy.getInvocationHandler(args[0])).homeProxy.equals(homeProxy);
      case "hashCode":
        return homeProxy.hashCode();
      case "toString":
        return "EJB object stub of " + homeProxy;
      case "remove":
        if (!remoteAccess[4]) {
          serverEjbObject.remove();
        }
        return null;
      default:
        try {
          return method.invoke(serverEjbObject, args);
        } catch (InvocationTargetException e) {
          throw e.getCause();
        }
    }
  }
}
