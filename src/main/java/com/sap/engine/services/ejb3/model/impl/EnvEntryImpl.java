package com.sap.engine.services.ejb3.model.impl;

import com.sap.engine.services.ejb3.model.MissingOptionalDataException;

/**
 * An environment entry of a bean, optionally with its value.
 */
public class EnvEntryImpl extends JNDIRefImpl {
  private String envEntryValue;

  public EnvEntryImpl(JNDIRefsImpl refs, String refName, String refType) {
    super(refs, "env-entry", refName, refType);
  }

  public boolean hasEnvEntryValue() {
    return envEntryValue != null;
  }

  public String getEnvEntryValue() throws MissingOptionalDataException {
    return optional(envEntryValue, "value");
  }

  public void setEnvEntryValue(String envEntryValue) {
    this.envEntryValue = envEntryValue;
  }
}
