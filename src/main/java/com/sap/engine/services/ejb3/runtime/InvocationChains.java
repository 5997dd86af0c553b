package com.sap.engine.services.ejb3.runtime;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

/**
 * The invocation chains of the methods of one client view, each built on first use.
 */
public class InvocationChains {
  private final Map<Method, InvocationChain> chains = new ConcurrentHashMap<Method, InvocationChain>();
  private final Function<Method, InvocationChain> builder;

  public InvocationChains(Function<Method, InvocationChain> builder) {
    this.builder = builder;
  }

  public InvocationChain getChain(Method method) {
    return chains.computeIfAbsent(method, builder);
  }
}
