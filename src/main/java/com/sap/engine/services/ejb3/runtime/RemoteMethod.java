package com.sap.engine.services.ejb3.runtime;

import java.io.Serializable;
import java.lang.reflect.Method;

/**
 * A remote call of a client view method, naming the method by its reflection data.
 */
public class RemoteMethod implements Serializable {
  private static final long serialVersionUID = 1L;
  private final Class<?> declaringClass;
  private final String name;
  private final Class<?>[] parameterTypes;
  private final Object[] args;

  public RemoteMethod(Method method, Object[] args) {
    this.declaringClass = method.getDeclaringClass();
    this.name = method.getName();
    this.parameterTypes = method.getParameterTypes();
    this.args = args;
  }

  public Method getReflectMethod() throws NoSuchMethodException {
    return declaringClass.getMethod(name, parameterTypes);
  }

  public Object[] getArgs() {
    return args;
  }
}
