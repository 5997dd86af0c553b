package com.sap.engine.services.ejb3.model;

/**
 * The transaction a container-managed method runs in.
 */
public enum TransactionAttribute {
  /** The caller's transaction, else a new one. */
  Required,
  /** No transaction; the caller's is suspended meanwhile. */
  NotSupported
}
