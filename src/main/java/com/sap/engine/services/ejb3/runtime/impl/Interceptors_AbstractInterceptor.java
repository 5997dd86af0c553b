package com.sap.engine.services.ejb3.runtime.impl;

import com.sap.engine.services.ejb3.runtime.ApplicationException;
import com.sap.engine.services.ejb3.runtime.EJBInvocationContext;

import javax.ejb.EJBException;

/**
 * A step of an invocation chain: it does its part and proceeds with the invocation context.
 */
public abstract class Interceptors_AbstractInterceptor {
  public abstract Object invoke(EJBInvocationContext ctx) throws ApplicationException, EJBException;
}
