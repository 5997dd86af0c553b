package com.sap.engine.services.ejb.handle;

import javax.ejb.EJBObject;
import javax.ejb.Handle;

/**
 * The handle of an EJB 2.x object: it gives the object back.
 */
public class HandleImpl implements Handle {
  private static final long serialVersionUID = 1L;

  private final EJBObject ejbObject;

  public HandleImpl(EJBObject ejbObject) {
    this.ejbObject = ejbObject;
  }

  public EJBObject getEJBObject() {
    return ejbObject;
  }
}
