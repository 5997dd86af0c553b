package com.sap.engine.services.ejb3.runtime.impl;

import com.sap.engine.services.ejb3.model.InterfaceType;
import com.sap.engine.services.ejb3.model.TransactionAttribute;
import com.sap.engine.services.ejb3.model.utils.ContainerTransactionsIndexer;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.resource.spi.UnavailableException;
import javax.resource.spi.endpoint.MessageEndpoint;
import javax.resource.spi.endpoint.MessageEndpointFactory;
import javax.transaction.xa.XAResource;

/**
 * Gives resource adapters the endpoints of a message-driven bean; a delivery is transacted if the bean's
 * transaction attribute for the method is Required (the default).
 */
public class MessageEndpointFactoryImpl implements MessageEndpointFactory {
  private final MessageDrivenBeanContainer container;
  private final Class<?> messageListenerInterface;
  private final String activationName;
  private final ContainerTransactionsIndexer transactions;

  MessageEndpointFactoryImpl(MessageDrivenBeanContainer container, Class<?> messageListenerInterface, String activationName) {
    this.container = container;
    this.messageListenerInterface = messageListenerInterface;
    this.activationName = activationName;
    this.transactions = new ContainerTransactionsIndexer(container.getBean().getContainerTransactions());
  }

  public MessageDrivenBeanContainer getContainer() {
    return container;
  }

  /** The message listener interface the endpoints implement. */
  public Class<?> getOldStyleInterfaceClass() {
    return messageListenerInterface;
  }

  public MessageEndpoint createEndpoint(XAResource xaResource) throws UnavailableException {
    MDBProxyInvocationHandler handler = new MDBProxyInvocationHandler(this);
    handler.getMessageEndpoint().setXAResource(xaResource);
    return (MessageEndpoint) handler.myProxy;
  }

  public MessageEndpoint createEndpoint(XAResource xaResource, long timeout) throws UnavailableException {
    return createEndpoint(xaResource);
  }

  public boolean isDeliveryTransacted(Method method) throws NoSuchMethodException {
    messageListenerInterface.getMethod(method.getName(), method.getParameterTypes());
    List<String> params = new ArrayList<String>();
    for (Class<?> type : method.getParameterTypes()) {
      params.add(type.getName());
    }
    TransactionAttribute attribute = transactions.getTransactionAttribute(InterfaceType.None, method.getName(), params);
    return attribute == null || attribute == TransactionAttribute.Required;
  }

  public String getActivationName() {
    return activationName;
  }

  public Class<?> getEndpointClass() {
    return container.getApplicationClass(container.getBean().getBeanClass());
  }
}
