package com.sap.engine.services.ejb3.runtime.impl;

import com.sap.engine.services.ejb3.runtime.ApplicationException;
import com.sap.engine.services.ejb3.runtime.ComponentInterface;
import com.sap.engine.services.ejb3.runtime.ComponentInterfaceFactory;
import com.sap.engine.services.ejb3.runtime.EnterpriseBeanContainer;
import com.sap.engine.services.ejb3.runtime.InstanceIdentity;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

import javax.ejb.NoSuchEJBException;

/**
 * The invocation handler of a client view: business methods run through their invocation chain on the view's
 * instance; an application exception reaches the caller as the bean threw it, other failures as the view's
 * factory presents them. A destroyed view takes no more calls.
 */
public class DefaultEJBProxyInvocationHandler implements InvocationHandler {
  private final ComponentInterfaceFactory factory;
  private final InstanceIdentity id;
  protected Object myProxy;
  private volatile boolean destroyed;

  protected DefaultEJBProxyInvocationHandler(ComponentInterfaceFactory factory, InstanceIdentity id) {
    this.factory = factory;
    this.id = id;
  }

  public ComponentInterfaceFactory getFactory() {
    return factory;
  }

  public InstanceIdentity getId() {
    return id;
  }

  public EnterpriseBeanContainer getContainer() {
    return factory.getContainer();
  }

  void destroy() {
    destroyed = true;
  }

  public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
    Class<?> declaring = method.getDeclaringClass();
    if (declaring == Object.class) {
      return method.getName().equals("equals") ? proxy == args[0]
          : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : "Client view of " + id + " (" + factory.getAccess() + ")";
    } else if (declaring == ComponentInterface.class) {
      switch (method.getName()) {
        case "ejb_getInstanceIdentity":
          return id;
        case "ejb_getComponentInterfaceClass":
          return factory.getComponentInterfaceClass();
        case "ejb_getAccess":
          return factory.getAccess();
        default:
          factory.destroyInstance((ComponentInterface) myProxy);
          return null;
      }
    }
    if (destroyed) {
      throw factory.convertExceptionToClientView(new NoSuchEJBException("The client view of " + id + " is destroyed"));
    }
    try {
      return getContainer().getInvocationChainsManager().startChain(
          getContainer().getInvocationChainsManager().getInvocationChains(factory.getOldStyleInterfaceClass(), factory.getAccess()).getChain(method),
          (ComponentInterface) myProxy, id, method, args);
    } catch (ApplicationException e) {
      throw e.getCause();
    } catch (RuntimeException e) {
      throw factory.convertExceptionToClientView(e);
    }
  }
}
