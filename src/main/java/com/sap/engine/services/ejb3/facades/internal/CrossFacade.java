package com.sap.engine.services.ejb3.facades.internal;

import com.sap.engine.interfaces.cross.CrossObjectBroker;

/**
 * The cross library as the EJB service uses it.
 */
public class CrossFacade {
  /** The remote object as a stub of the class (of another class loader). */
  public Object narrowToStub(Object remote, Class type) {
    return CrossObjectBroker.narrow(remote, type);
  }
}
