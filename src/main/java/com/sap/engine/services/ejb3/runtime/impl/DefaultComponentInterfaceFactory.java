package com.sap.engine.services.ejb3.runtime.impl;

import com.sap.engine.services.ejb3.runtime.AccessType;
import com.sap.engine.services.ejb3.runtime.ComponentInterface;
import com.sap.engine.services.ejb3.runtime.ComponentInterfaceFactory;
import com.sap.engine.services.ejb3.runtime.EnterpriseBeanContainer;
import com.sap.engine.services.ejb3.runtime.InstanceIdentity;
import com.sap.engine.services.ejb3.runtime.MethodsTable;
import com.sap.engine.services.ejb3.runtime.ReplaceableProxy;

import java.lang.reflect.Proxy;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Makes the client views of one business interface of a bean: local views, or remote ones that are written to
 * streams as serialized client proxies.
 */
public class DefaultComponentInterfaceFactory implements ComponentInterfaceFactory {
  private final DefaultEnterpriseBeanContainer container;
  private final Class viewInterface;
  private final AccessType access;
  private final MethodsTable methodsTable;
  private final Set<DefaultEJBProxyInvocationHandler> views = Collections.newSetFromMap(new WeakHashMap<DefaultEJBProxyInvocationHandler, Boolean>());

  DefaultComponentInterfaceFactory(DefaultEnterpriseBeanContainer container, Class viewInterface, AccessType access) {
    this.container = container;
    this.viewInterface = viewInterface;
    this.access = access;
    this.methodsTable = new MethodsTable(viewInterface);
  }

  public ComponentInterface newLocalInstance(InstanceIdentity instanceId) {
    return view(new DefaultEJBProxyInvocationHandler(this, instanceId));
  }

  public ComponentInterface newInstance(InstanceIdentity instanceId) {
    return view(new RemoteEJBProxyInvocationHandler(this, instanceId));
  }

  private ComponentInterface view(DefaultEJBProxyInvocationHandler handler) {
    handler.myProxy = Proxy.newProxyInstance(viewInterface.getClassLoader(), getProxyClasses(), handler);
    synchronized (views) {
      views.add(handler);
    }
    return (ComponentInterface) handler.myProxy;
  }

  public void destroyInstance(ComponentInterface instance) {
    ((DefaultEJBProxyInvocationHandler) Proxy.getInvocationHandler(instance)).destroy();
  }

  public AccessType getAccess() {
    return access;
  }

  public Class getComponentInterfaceClass() {
    return viewInterface;
  }

  /** Failures reach clients of a java.rmi.Remote interface as RemoteExceptions, others as they are. */
  public Throwable convertExceptionToClientView(Throwable t) {
    return Remote.class.isAssignableFrom(viewInterface) && !(t instanceof RemoteException) ? new RemoteException(t.getMessage(), t) : t;
  }

  public EnterpriseBeanContainer getContainer() {
    return container;
  }

  public Class getOldStyleInterfaceClass() {
    return viewInterface;
  }

  public Class<?>[] getProxyClasses() {
    return access == AccessType.REMOTE ? new Class<?>[]{viewInterface, ComponentInterface.class, ReplaceableProxy.class}
        : new Class<?>[]{viewInterface, ComponentInterface.class};
  }

  /** The bean's container stops: its views take no more calls. */
  public void close() {
    synchronized (views) {
      for (DefaultEJBProxyInvocationHandler handler : views) {
        handler.destroy();
      }
      views.clear();
    }
  }

  public MethodsTable getComponentInterfaceClassMethodsTable() {
    return methodsTable;
  }
}
