package com.sap.engine.services.ejb3.runtime.impl;

import com.sap.engine.services.ejb3.runtime.ApplicationException;
import com.sap.engine.services.ejb3.runtime.ComponentInterface;
import com.sap.engine.services.ejb3.runtime.EJBInvocationContext;
import com.sap.engine.services.ejb3.runtime.EnterpriseBeanContainer;
import com.sap.engine.services.ejb3.runtime.InstanceIdentity;
import com.sap.engine.services.ejb3.runtime.InvocationChain;

import java.lang.reflect.Method;

import javax.transaction.Transaction;

/**
 * An invocation running through its chain: each proceed runs the next interceptor, the last the bean.
 */
class EJBInvocationContextImpl implements EJBInvocationContext {
  private final DefaultEnterpriseBeanContainer container;
  private final InvocationChain chain;
  private final ComponentInterface invokingInterface;
  private final InstanceIdentity identity;
  private final Method method;
  private final Object[] args;
  private int next;
  private Transaction foundTransaction;
  private Object beanContext;

  EJBInvocationContextImpl(DefaultEnterpriseBeanContainer container, InvocationChain chain, ComponentInterface invokingInterface,
      InstanceIdentity identity, Method method, Object[] args) {
    this.container = container;
    this.chain = chain;
    this.invokingInterface = invokingInterface;
    this.identity = identity;
    this.method = method;
    this.args = args;
  }

  public ComponentInterface getInvokingInterface() {
    return invokingInterface;
  }

  public Method getMethod() {
    return method;
  }

  Object[] getArgs() {
    return args;
  }

  public InstanceIdentity getInstanceIdentity() {
    return identity;
  }

  public EnterpriseBeanContainer getEnterpriseBeanContainer() {
    return container;
  }

  public Transaction getFoundTransaction() {
    return foundTransaction;
  }

  public void setFoundTransaction(Transaction transaction) {
    foundTransaction = transaction;
  }

  Object getBeanContext() {
    return beanContext;
  }

  public Object proceed() throws ApplicationException {
    if (next < chain.getInterceptors().size()) {
      return chain.getInterceptors().get(next++).invoke(this);
    }
    return container.invokeBean(this);
  }

  public Object proceed(Object beanContext) throws ApplicationException {
    this.beanContext = beanContext;
    return proceed();
  }
}
