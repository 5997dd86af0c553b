package com.sap.engine.services.ejb3.runtime.impl;

import com.sap.engine.services.ejb3.runtime.AccessType;
import com.sap.engine.services.ejb3.runtime.ApplicationException;
import com.sap.engine.services.ejb3.runtime.ComponentInterface;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.resource.spi.endpoint.MessageEndpoint;

/**
 * A message endpoint as the resource adapter sees it: a proxy of the message listener interface and
 * MessageEndpoint. The endpoint methods go to the endpoint, listener methods through their invocation chain;
 * what a listener method throws in a delivery is kept for afterDelivery.
 */
public class MDBProxyInvocationHandler implements InvocationHandler {
  private final MessageEndpointFactoryImpl factory;
  private final MessageEndpointImpl endpoint;
  final Object myProxy;

  MDBProxyInvocationHandler(MessageEndpointFactoryImpl factory) {
    this.factory = factory;
    this.myProxy = Proxy.newProxyInstance(factory.getOldStyleInterfaceClass().getClassLoader(),
        new Class<?>[]{factory.getOldStyleInterfaceClass(), MessageEndpoint.class, ComponentInterface.class}, this);
    this.endpoint = new MessageEndpointImpl(this);
  }

  public MessageEndpointFactoryImpl getFactory() {
    return factory;
  }

  public MessageEndpointImpl getMessageEndpoint() {
    return endpoint;
  }

  public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
    Class<?> declaring = method.getDeclaringClass();
    if (declaring == Object.class) {
      return method.getName().equals("equals") ? proxy == args[0]
          : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : "Message endpoint of " + factory.getContainer();
    } else if (declaring == ComponentInterface.class) {
      return method.getName().equals("ejb_getInstanceIdentity") ? factory.getContainer().getContainerInstanceIdentity()
          : method.getName().equals("ejb_getAccess") ? AccessType.LOCAL
          : method.getName().equals("ejb_getComponentInterfaceClass") ? factory.getOldStyleInterfaceClass() : null;
    } else if (declaring == MessageEndpoint.class) {
      try {
        return method.invoke(endpoint, args);
      } catch (InvocationTargetException e) {
        throw e.getCause();
      }
    }
    boolean inDelivery = endpoint.getCurrentState() == MessageEndpointImpl.BEFORE_DELIVERY_INVOKED_OK;
    try {
      return factory.getContainer().startChain(
          factory.getContainer().getInvocationChains(factory.getOldStyleInterfaceClass(), AccessType.LOCAL).getChain(method),
          (ComponentInterface) myProxy, factory.getContainer().getContainerInstanceIdentity(), method, args);
    } catch (ApplicationException e) {
      if (inDelivery) {
        endpoint.setThrownException(e);
      }
      throw e.getCause();
    } catch (RuntimeException e) {
      if (inDelivery) {
        endpoint.setThrownException(e);
      }
      throw e;
    }
  }
}
