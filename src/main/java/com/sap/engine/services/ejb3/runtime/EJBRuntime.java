package com.sap.engine.services.ejb3.runtime;

import com.sap.tc.logging.Location;

/**
 * The EJB container's runtime: its trace location.
 */
public final class EJBRuntime {
  public static final Location location = Location.getLocation(EJBRuntime.class);

  private EJBRuntime() {
  }
}
