package com.sap.engine.system.naming.provider;

import com.sap.tc.logging.Location;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.spi.ObjectFactory;

/**
 * Finds the object factories of the naming provider: by class name (loaded through the caller's class loader
 * and kept), and the URL context factory of a scheme (class &lt;prefix&gt;.&lt;scheme&gt;.&lt;scheme&gt;URLContextFactory
 * for each package prefix of Context.URL_PKG_PREFIXES, then com.sun.jndi.url).
 */
public final class ResolverManager {

  private static final ResolverManager INSTANCE = new ResolverManager();

  private final Map<String, ObjectFactory> factories = new ConcurrentHashMap<>();
  private final LogHelper logger = new LogHelper(Location.getLocation(ResolverManager.class));

  private ResolverManager() {
  }

  public static ResolverManager getInstance() throws NamingException {
    return INSTANCE;
  }

  public LogHelper getLogger() {
    return logger;
  }

  public ObjectFactory findObjectFactory(String className) throws NamingException {
    ObjectFactory factory = factories.get(className);
    if (factory == null || !isVisible(factory, className)) {
      factory = load(className);
      factories.put(className, factory);
    }
    return factory;
  }

  /** The URL context factory of the scheme, or null if no package has one. */
  public ObjectFactory findURLContextFactory(String scheme, Hashtable environment) throws NamingException {
    List<String> prefixes = new ArrayList<>();
    Object configured = environment == null ? null : environment.get(Context.URL_PKG_PREFIXES);
    if (configured != null) {
      for (String prefix : configured.toString().split(":")) {
        prefixes.add(prefix.trim());
      }
    }
    prefixes.add("com.sun.jndi.url");
    for (String prefix : prefixes) {
      try {
        return findObjectFactory(prefix + "." + scheme + "." + scheme + "URLContextFactory");
      } catch (NamingException e) {
        logger.logCatching(e);
      }
    }
    return null;
  }

  private static boolean isVisible(ObjectFactory factory, String className) {
    ClassLoader loader = Thread.currentThread().getContextClassLoader();
    try {
      return Class.forName(className, false, loader != null ? loader : ResolverManager.class.getClassLoader()) == factory.getClass();
    } catch (ClassNotFoundException | LinkageError e) {
      return false;
    }
  }

  private static ObjectFactory load(String className) throws NamingException {
    try {
      ClassLoader loader = Thread.currentThread().getContextClassLoader();
      Class<?> factoryClass = Class.forName(className, true, loader != null ? loader : ResolverManager.class.getClassLoader());
      return (ObjectFactory) factoryClass.getDeclaredConstructor().newInstance();
    } catch (ReflectiveOperationException | ClassCastException | LinkageError e) {
      NamingException failure = new NamingException("Cannot make object factory " + className);
      failure.setRootCause(e);
      throw failure;
    }
  }
}
