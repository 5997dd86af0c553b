package com.sap.engine.services.ejb3.container;

import com.sap.engine.services.ejb3.model.BeanType;

import com.sap.tc.logging.Severity;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.ejb.MessageDriven;
import javax.ejb.Stateful;
import javax.ejb.Stateless;

/**
 * Finds the enterprise beans of an EJB jar: its classes annotated @Stateless, @Stateful or @MessageDriven.
 */
public class EJB3ModuleDetector {

  static List<Class<?>> getBeanClasses(File jar, ClassLoader loader) throws IOException {
    List<Class<?>> beans = new ArrayList<Class<?>>();
    try (JarFile file = new JarFile(jar)) {
      for (Enumeration<JarEntry> entries = file.entries(); entries.hasMoreElements();) {
        String name = entries.nextElement().getName();
        if (!name.endsWith(".class") || name.contains("-")) {
          continue;
        }
        try {
          Class<?> type = Class.forName(name.substring(0, name.length() - 6).replace('/', '.'), false, loader);
          if (getBeanType(type) != null) {
            beans.add(type);
          }
        } catch (ClassNotFoundException | LinkageError e) {
          ContainerModule.location.traceThrowableT(Severity.INFO, "Class " + name + " of " + jar + " cannot be loaded", e);
        }
      }
    }
    return beans;
  }

  /** The kind of bean the class is, or null if it is none. */
  static BeanType getBeanType(Class<?> type) {
    return type.isAnnotationPresent(Stateless.class) ? BeanType.stateless
        : type.isAnnotationPresent(Stateful.class) ? BeanType.stateful
        : type.isAnnotationPresent(MessageDriven.class) ? BeanType.msg : null;
  }

  /** The bean's name: as its annotation gives it, else the class's simple name. */
  static String getBeanName(Class<?> type) {
    String name = type.isAnnotationPresent(Stateless.class) ? type.getAnnotation(Stateless.class).name()
        : type.isAnnotationPresent(Stateful.class) ? type.getAnnotation(Stateful.class).name()
        : type.getAnnotation(MessageDriven.class).name();
    return name.isEmpty() ? type.getSimpleName() : name;
  }

  /** The message listener interface of a message-driven bean: as annotated, else the one interface it implements. */
  static Class<?> getMessageListenerInterface(Class<?> type) throws ActionException {
    Class<?> annotated = type.getAnnotation(MessageDriven.class).messageListenerInterface();
    if (annotated != Object.class && annotated != void.class) {
      return annotated;
    }
    List<Class<?>> candidates = new ArrayList<Class<?>>();
    for (Class<?> implemented : type.getInterfaces()) {
      if (implemented != Serializable.class && !implemented.getName().startsWith("javax.ejb.")) {
        candidates.add(implemented);
      }
    }
    if (candidates.size() != 1) {
      throw new ActionException("Message-driven bean " + type.getName() + " has no single message listener interface: " + candidates);
    }
    return candidates.get(0);
  }
}
