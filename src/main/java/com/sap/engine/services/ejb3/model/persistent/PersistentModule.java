package com.sap.engine.services.ejb3.model.persistent;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

/**
 * A deployed EJB module (jar) as the container stores it.
 */
public class PersistentModule implements Serializable {
  private static final long serialVersionUID = 1L;

  private final String moduleName;
  private final List<PersistentBean> beans;

  public PersistentModule(String moduleName, List<PersistentBean> beans) {
    this.moduleName = moduleName;
    this.beans = beans;
  }

  public String getModuleName() {
    return moduleName;
  }

  public Collection<PersistentBean> getBeans() {
    return beans;
  }
}
