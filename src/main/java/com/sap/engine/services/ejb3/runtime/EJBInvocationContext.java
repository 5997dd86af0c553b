package com.sap.engine.services.ejb3.runtime;

import java.lang.reflect.Method;

import javax.transaction.Transaction;

/**
 * One invocation of a bean method running through its chain of interceptors.
 */
public interface EJBInvocationContext {
  ComponentInterface getInvokingInterface();

  Method getMethod();

  InstanceIdentity getInstanceIdentity();

  EnterpriseBeanContainer getEnterpriseBeanContainer();

  /** The transaction the caller had when the method was entered (null: none, the container began one). */
  Transaction getFoundTransaction();

  void setFoundTransaction(Transaction transaction);

  /** Runs the rest of the chain and the bean method. */
  Object proceed() throws ApplicationException;

  /** Runs the rest of the chain and the bean method on the given bean context. */
  Object proceed(Object beanContext) throws ApplicationException;
}
