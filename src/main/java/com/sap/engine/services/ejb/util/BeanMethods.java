package com.sap.engine.services.ejb.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Runs methods by reflection as if called directly: what the method throws is thrown as it is.
 */
public final class BeanMethods {
  private BeanMethods() {
  }

  public static Object executeReflectMethod(Object target, Method method, Object[] args) throws Throwable {
    try {
      return method.invoke(target, args);
    } catch (InvocationTargetException e) {
      throw e.getCause();
    }
  }
}
