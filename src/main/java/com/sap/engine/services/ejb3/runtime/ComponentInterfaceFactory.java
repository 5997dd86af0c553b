package com.sap.engine.services.ejb3.runtime;

/**
 * Makes the client views of one interface of a bean, local or remote.
 */
public interface ComponentInterfaceFactory {
  ComponentInterface newLocalInstance(InstanceIdentity instanceId);

  ComponentInterface newInstance(InstanceIdentity instanceId);

  void destroyInstance(ComponentInterface instance);

  AccessType getAccess();

  Class getComponentInterfaceClass();

  /** What the client sees of a failure of the container or bean. */
  Throwable convertExceptionToClientView(Throwable t);

  EnterpriseBeanContainer getContainer();

  /** The interface whose invocation chains the views use. */
  Class getOldStyleInterfaceClass();

  Class<?>[] getProxyClasses();

  void close();

  MethodsTable getComponentInterfaceClassMethodsTable();
}
