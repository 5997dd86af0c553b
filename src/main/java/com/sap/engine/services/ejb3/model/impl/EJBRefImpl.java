package com.sap.engine.services.ejb3.model.impl;

import com.sap.engine.services.ejb3.model.MissingOptionalDataException;

/**
 * A reference of a bean to the remote view of another bean, optionally to a JNDI name.
 */
public class EJBRefImpl extends JNDIRefImpl {
  private String jndiName;

  public EJBRefImpl(JNDIRefsImpl refs, String refName, String refType) {
    this(refs, "ejb-ref", refName, refType);
  }

  EJBRefImpl(JNDIRefsImpl refs, String kind, String refName, String refType) {
    super(refs, kind, refName, refType);
  }

  public boolean hasJNDIName() {
    return jndiName != null;
  }

  public String getJNDIName() throws MissingOptionalDataException {
    return optional(jndiName, "JNDI name");
  }

  public void setJNDIName(String jndiName) {
    this.jndiName = jndiName;
  }
}
