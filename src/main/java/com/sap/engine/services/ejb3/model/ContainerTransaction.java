package com.sap.engine.services.ejb3.model;

/**
 * The transaction attribute the container applies to a bean method.
 */
public interface ContainerTransaction {
  BusinessMethod getBusinessMethod();

  TransactionAttribute getTransactionAttribute();
}
