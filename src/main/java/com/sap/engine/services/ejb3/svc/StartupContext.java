package com.sap.engine.services.ejb3.svc;

/**
 * What a service frame hands its service modules at startup: the resources of the service container it runs in.
 */
public interface StartupContext {
  /** The service interface of the engine service of the name, or null if it is not running. */
  Object getServiceInterface(String serviceName);

  /** The interface of the name an engine service provides, or null if none does. */
  Object getProvidedInterface(String interfaceName);
}
