package com.sap.engine.services.ejb3.runtime.impl;

import com.sap.engine.services.ejb3.model.Bean;
import com.sap.engine.services.ejb3.runtime.ApplicationException;
import com.sap.engine.services.ejb3.runtime.InvocationChain;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.resource.spi.endpoint.MessageEndpoint;
import javax.resource.spi.endpoint.MessageEndpointFactory;
import javax.transaction.TransactionManager;

/**
 * The container of a message-driven bean: it gives resource adapters message endpoints of its message listener
 * interface. A delivery runs beforeDelivery (the transaction begins), the listener method on a pooled instance and
 * afterDelivery (the transaction completes); a listener method called outside of a delivery has a transaction of
 * its own.
 */
public class MessageDrivenBeanContainer extends DefaultEnterpriseBeanContainer {
  private final MessageEndpointFactoryImpl endpointFactory;

  public MessageDrivenBeanContainer(Bean bean, ClassLoader loader, TransactionManager transactionManager,
      Class<?> messageListenerInterface, String activationName) {
    super(bean, loader, transactionManager);
    endpointFactory = new MessageEndpointFactoryImpl(this, messageListenerInterface, activationName);
  }

  public MessageEndpointFactory getMessageEndpointFactory() {
    return endpointFactory;
  }

  @Override
  protected InvocationChain buildChain(Method method) {
    if (method.equals(MessageEndpointImpl.beforeDeliveryMethod)) {
      return new InvocationChain(new Interceptors_BeforeDelivery());
    } else if (method.equals(MessageEndpointImpl.afterDeliveryMethod)) {
      return new InvocationChain(new Interceptors_AfterDelivery());
    } else if (method.equals(MessageEndpointImpl.releaseMethod)) {
      return new InvocationChain();
    }
    return new InvocationChain(new Interceptors_MessageListenerType());
  }

  /** The endpoint's own methods end here; release makes the endpoint unusable. */
  @Override
  Object invokeBean(EJBInvocationContextImpl ctx) throws ApplicationException {
    if (ctx.getMethod().getDeclaringClass() != MessageEndpoint.class) {
      return super.invokeBean(ctx);
    }
    if (ctx.getMethod().equals(MessageEndpointImpl.releaseMethod)) {
      MessageEndpointImpl endpoint = ((MDBProxyInvocationHandler) Proxy.getInvocationHandler(ctx.getInvokingInterface())).getMessageEndpoint();
      endpoint.clearEndpointFullyWithoutState();
      endpoint.setCurrentState(MessageEndpointImpl.RELEASED);
    }
    return null;
  }
}
