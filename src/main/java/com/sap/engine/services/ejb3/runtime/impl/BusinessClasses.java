package com.sap.engine.services.ejb3.runtime.impl;

/**
 * The classes of a bean's application, as the streams of its remote calls resolve them.
 */
public class BusinessClasses {
  private final ClassLoader loader;

  public BusinessClasses(ClassLoader loader) {
    this.loader = loader;
  }

  public Class getClass(String className) throws ClassNotFoundException {
    return Class.forName(className, false, loader);
  }
}
