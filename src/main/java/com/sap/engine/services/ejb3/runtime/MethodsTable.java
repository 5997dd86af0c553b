package com.sap.engine.services.ejb3.runtime;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * The methods of a client view interface by id (name and parameter types), so that calls can name them on the
 * wire.
 */
public class MethodsTable implements Serializable {
  private static final long serialVersionUID = 1L;
  private final Class<?> viewInterface;

  public MethodsTable(Class<?> viewInterface) {
    this.viewInterface = viewInterface;
  }

  public static String getId(Method method) {
    return method.getName() + Arrays.toString(method.getParameterTypes());
  }

  public Method getMethod(String id) {
    for (Method method : viewInterface.getMethods()) {
      if (getId(method).equals(id)) {
        return method;
      }
    }
    throw new IllegalArgumentException("No method " + id + " in " + viewInterface.getName());
  }
}
