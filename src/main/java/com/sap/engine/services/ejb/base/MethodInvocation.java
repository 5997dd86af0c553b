package com.sap.engine.services.ejb.base;

import java.lang.reflect.Method;

/**
 * A client view method as the container runs it: the bean class method that implements it.
 */
public class MethodInvocation {
  private final Method beanMethod;

  public MethodInvocation(Method beanMethod) {
    this.beanMethod = beanMethod;
  }

  public Method getBeanMethod() {
    return beanMethod;
  }
}
