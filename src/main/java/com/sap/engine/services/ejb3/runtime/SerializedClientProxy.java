package com.sap.engine.services.ejb3.runtime;

import java.io.Serializable;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * The serialized form of a remote client view: read back, it is a client stub of the same interfaces whose calls
 * go to the view's remote invocation handler (passed by reference on the P4 stream), naming methods by id.
 */
public class SerializedClientProxy implements Serializable {
  private static final long serialVersionUID = 1L;

  private final MethodsTable methodsTable;
  private final Class<?>[] proxyClasses;
  private final RemoteInvocationHandler handler;
  private final InstanceIdentity identity;
  private final AccessType access;
  private final Class<?> viewInterface;

  public SerializedClientProxy(MethodsTable methodsTable, Class<?>[] proxyClasses, RemoteInvocationHandler handler,
      InstanceIdentity identity, AccessType access, Class<?> viewInterface) {
    this.methodsTable = methodsTable;
    this.proxyClasses = proxyClasses;
    this.handler = handler;
    this.identity = identity;
    this.access = access;
    this.viewInterface = viewInterface;
  }

  private Object readResolve() {
    return Proxy.newProxyInstance(viewInterface.getClassLoader(), proxyClasses, new InvocationHandler() {
      public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if (method.getDeclaringClass() == ComponentInterface.class && method.getName().startsWith("ejb_get")) {
          return method.getName().equals("ejb_getInstanceIdentity") ? identity
              : method.getName().equals("ejb_getAccess") ? access : viewInterface;
        }
        if (method.getDeclaringClass() == ReplaceableProxy.class) {
          return SerializedClientProxy.this;
        }
        if (method.getDeclaringClass() == Object.class) {
          return method.getName().equals("equals") ? proxy == args[0]
              : method.getName().equals("hashCode") ? identity.hashCode() : "Client stub of " + identity + " (" + viewInterface.getName() + ")";
        }
        try {
          return handler.invoke(new RemoteMethodEx(MethodsTable.getId(method), args)).get();
        } catch (java.rmi.RemoteException e) {
          Throwable cause = e.getCause();
          boolean declared = false;
          for (Class<?> type : method.getExceptionTypes()) {
            declared |= cause != null && type.isInstance(cause);
          }
          throw declared || cause instanceof RuntimeException ? cause : e;
        }
      }
    });
  }
}
