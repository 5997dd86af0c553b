package com.sap.engine.services.ejb3.runtime;

import java.lang.reflect.Method;

/**
 * Runs bean methods through their invocation chains.
 */
public interface InvocationChainsManager {
  InvocationChains getInvocationChains(Class viewInterface, AccessType access);

  /** Runs the method through the chain and the bean for the client view and instance. */
  Object startChain(InvocationChain chain, ComponentInterface invokingInterface, InstanceIdentity identity, Method method,
      Object[] args) throws ApplicationException;
}
