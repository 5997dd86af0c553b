package com.sap.engine.services.ejb3.facades.internal;

import java.rmi.NoSuchObjectException;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The remote objects the EJB service has exported for remote clients, per application.
 */
public class RMIFacade {
  private final Map<String, Set<Object>> exported = new ConcurrentHashMap<String, Set<Object>>();

  public void exportObject(String applicationName, Object remote) {
    exported.computeIfAbsent(applicationName, app -> Collections.synchronizedSet(Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>())))
        .add(remote);
  }

  public void unexportObject(String applicationName, Object remote) throws NoSuchObjectException {
    Set<Object> objects = exported.get(applicationName);
    if (objects == null || !objects.remove(remote)) {
      throw new NoSuchObjectException("The object is not exported for " + applicationName);
    }
  }
}
