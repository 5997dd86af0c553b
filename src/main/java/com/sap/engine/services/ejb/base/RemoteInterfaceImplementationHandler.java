package com.sap.engine.services.ejb.base;

import com.sap.engine.interfaces.cross.CrossObjectBroker;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * The invocation handler behind an EJB 2.x client view: a proxy of the view's interface and ComponentInterface
 * whose calls the subclass runs.
 */
public abstract class RemoteInterfaceImplementationHandler implements InvocationHandler {
  private final Class intfClass;
  private final ContainerIdentity containerIdentity;
  private Object proxy;

  protected RemoteInterfaceImplementationHandler(Class intfClass, ContainerIdentity containerIdentity) {
    this.intfClass = intfClass;
    this.containerIdentity = containerIdentity;
  }

  public ContainerIdentity getContainerIdentity() {
    return containerIdentity;
  }

  protected Class getIntfClass() {
    return intfClass;
  }

  /** The client view of this handler (of the interface given first, else of the handler's interface). */
  public synchronized Object getProxy() {
    if (proxy == null) {
      proxy = newProxy(intfClass);
    }
    return proxy;
  }

  /** The client view as the given interface (a sub-interface of the handler's interface). */
  public synchronized Object narrowRemoteProxy(Class remoteInterface) {
    if (proxy == null || !remoteInterface.isInstance(proxy)) {
      Object narrowed = newProxy(remoteInterface);
      if (proxy == null) {
        proxy = narrowed;
      }
      return narrowed;
    }
    return proxy;
  }

  private Object newProxy(Class remoteInterface) {
    return Proxy.newProxyInstance(remoteInterface.getClassLoader(), new Class[]{remoteInterface, ComponentInterface.class}, this);
  }

  /** The object as the class, as the cross broker narrows it. */
  protected Object narrowStub(Object object, Class type) {
    Object narrowed = CrossObjectBroker.narrow(object, type);
    if (!type.isInstance(narrowed)) {
      throw new ClassCastException(object + " is no " + type.getName());
    }
    return narrowed;
  }

  public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
    return invoke(method, args);
  }

  public abstract Object invoke(Method method, Object[] args) throws Throwable;
}
