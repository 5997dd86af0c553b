package com.sap.engine.services.ejb3.runtime;

import com.sap.engine.services.ejb3.runtime.impl.Interceptors_AbstractInterceptor;

import java.util.Arrays;
import java.util.List;

/**
 * The interceptors a bean method runs through before the bean itself.
 */
public class InvocationChain {
  private final List<Interceptors_AbstractInterceptor> interceptors;

  public InvocationChain(Interceptors_AbstractInterceptor... interceptors) {
    this.interceptors = Arrays.asList(interceptors);
  }

  public List<Interceptors_AbstractInterceptor> getInterceptors() {
    return interceptors;
  }
}
