package com.sap.engine.services.ejb3.model.impl;

import com.sap.engine.services.ejb3.model.BusinessMethod;
import com.sap.engine.services.ejb3.model.ContainerTransaction;
import com.sap.engine.services.ejb3.model.TransactionAttribute;

/**
 * The transaction attribute of a method (or, for method name "*", of all methods of a bean).
 */
public class ContainerTransactionImpl implements ContainerTransaction {
  private final BusinessMethod businessMethod;
  private final TransactionAttribute transactionAttribute;

  public ContainerTransactionImpl(BusinessMethod businessMethod, TransactionAttribute transactionAttribute) {
    this.businessMethod = businessMethod;
    this.transactionAttribute = transactionAttribute;
  }

  public BusinessMethod getBusinessMethod() {
    return businessMethod;
  }

  public TransactionAttribute getTransactionAttribute() {
    return transactionAttribute;
  }
}
