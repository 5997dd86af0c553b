package com.sap.engine.services.ejb3.model.impl;

import com.sap.engine.services.ejb3.model.MissingOptionalDataException;

/**
 * A named entry of a bean's environment: a reference or an environment entry, of an optional type.
 */
public abstract class JNDIRefImpl extends ModelElementImpl {
  private final String refName;
  private final String refType;

  protected JNDIRefImpl(JNDIRefsImpl refs, String kind, String refName, String refType) {
    super(refs.bean, kind, refName);
    this.refName = refName;
    this.refType = refType;
  }

  public String getRefName() {
    return refName;
  }

  public boolean hasRefType() {
    return refType != null;
  }

  public String getRefType() throws MissingOptionalDataException {
    return optional(refType, "type");
  }

  /** The value, else MissingOptionalDataException naming what is missing. */
  static <T> T optional(T value, String what) throws MissingOptionalDataException {
    if (value == null) {
      throw new MissingOptionalDataException("No " + what + " given");
    }
    return value;
  }
}
