package com.sap.engine.services.ejb3.runtime.impl;

import com.sap.engine.services.ejb3.runtime.ApplicationException;
import com.sap.engine.services.ejb3.runtime.EJBInvocationContext;

import javax.ejb.EJBException;
import javax.transaction.TransactionManager;

/**
 * afterDelivery of a message endpoint: completes the transaction beforeDelivery began, found again from the
 * endpoint; the delivery's state is cleared afterwards.
 */
public class Interceptors_AfterDelivery extends Interceptors_MessageListenerType {
  @Override
  protected void priorProceed(EJBInvocationContext ctx, MessageDrivenBeanContainer container, MessageEndpointImpl endpoint,
      TransactionAttributeHandler txHandler, TransactionManager tm, boolean deliveryTransacted) {
    ctx.setFoundTransaction(endpoint.getFoundTransaction());
  }

  @Override
  protected void afterProceed(EJBInvocationContext ctx, MessageDrivenBeanContainer container, MessageEndpointImpl endpoint,
      TransactionAttributeHandler txHandler, TransactionManager tm, boolean deliveryTransacted, Exception exception)
      throws ApplicationException, EJBException {
    try {
      super.afterProceed(ctx, container, endpoint, txHandler, tm, deliveryTransacted, exception);
    } finally {
      endpoint.clearEndpointFullyWithoutState();
    }
  }
}
