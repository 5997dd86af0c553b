package com.sap.engine.services.ejb3.svc;

import java.util.Map;

/**
 * A part of the EJB service, started and stopped by the service frame; the interfaces it provides (by type) are
 * found through the frame.
 */
public interface ServiceModule {
  String getName();

  void start(StartupContext startupContext) throws Exception;

  void stop() throws Exception;

  Map<Class<?>, Object> getProvidedInterfaces();
}
