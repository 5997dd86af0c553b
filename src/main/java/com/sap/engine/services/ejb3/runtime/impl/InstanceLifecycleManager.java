package com.sap.engine.services.ejb3.runtime.impl;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.ejb.EJBException;

/**
 * Creates and ends the instances of a bean: new instances get their @PostConstruct, ended ones their
 * @PreDestroy callbacks.
 */
public abstract class InstanceLifecycleManager {
  protected final DefaultEnterpriseBeanContainer container;

  protected InstanceLifecycleManager(DefaultEnterpriseBeanContainer container) {
    this.container = container;
  }

  protected Object newInstance() {
    try {
      Object instance = container.getApplicationClass(container.getBean().getBeanClass()).getDeclaredConstructor().newInstance();
      callback(instance, PostConstruct.class);
      return instance;
    } catch (ReflectiveOperationException e) {
      throw new EJBException("Cannot create an instance of bean " + container.getBean().getBeanName(), e);
    }
  }

  protected void preDestroy(Object instance) {
    callback(instance, PreDestroy.class);
  }

  private static void callback(Object instance, Class<? extends Annotation> annotation) {
    for (Method method : instance.getClass().getDeclaredMethods()) {
      if (method.isAnnotationPresent(annotation)) {
        try {
          method.setAccessible(true);
          method.invoke(instance);
        } catch (ReflectiveOperationException e) {
          throw new EJBException("Lifecycle callback " + method + " failed", e);
        }
      }
    }
  }
}
