package com.sap.engine.services.ejb3.model.impl;

/**
 * A reference of a bean to the local view of another bean.
 */
public class EJBLocalRefImpl extends EJBRefImpl {
  public EJBLocalRefImpl(JNDIRefsImpl refs, String refName, String refType) {
    super(refs, "ejb-local-ref", refName, refType);
  }
}
