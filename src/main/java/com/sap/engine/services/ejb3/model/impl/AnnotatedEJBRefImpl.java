package com.sap.engine.services.ejb3.model.impl;

import com.sap.engine.services.ejb3.model.MissingOptionalDataException;

/**
 * A reference of a bean to another bean given by an @EJB annotation, optionally with a mapped name.
 */
public class AnnotatedEJBRefImpl extends JNDIRefImpl {
  private String mappedName;

  public AnnotatedEJBRefImpl(JNDIRefsImpl refs, String refName, String refType) {
    super(refs, "annotated-ejb-ref", refName, refType);
  }

  public boolean hasMappedName() {
    return mappedName != null;
  }

  public String getMappedName() throws MissingOptionalDataException {
    return optional(mappedName, "mapped name");
  }

  public void setMappedName(String mappedName) {
    this.mappedName = mappedName;
  }
}
