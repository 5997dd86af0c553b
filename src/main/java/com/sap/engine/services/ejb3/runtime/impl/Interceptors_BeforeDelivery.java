package com.sap.engine.services.ejb3.runtime.impl;

import com.sap.engine.services.ejb3.runtime.ApplicationException;
import com.sap.engine.services.ejb3.runtime.EJBInvocationContext;

import javax.ejb.EJBException;
import javax.transaction.TransactionManager;

/**
 * beforeDelivery of a message endpoint: begins the delivery's transaction (and enlists the resource adapter's
 * XAResource), which afterDelivery completes; only a failure here completes it at once.
 */
public class Interceptors_BeforeDelivery extends Interceptors_MessageListenerType {
  @Override
  protected void afterProceed(EJBInvocationContext ctx, MessageDrivenBeanContainer container, MessageEndpointImpl endpoint,
      TransactionAttributeHandler txHandler, TransactionManager tm, boolean deliveryTransacted, Exception exception)
      throws ApplicationException, EJBException {
    if (exception != null) {
      super.afterProceed(ctx, container, endpoint, txHandler, tm, deliveryTransacted, exception);
    }
  }
}
