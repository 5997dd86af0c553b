package com.sap.engine.services.ejb3.model.impl;

import com.sap.engine.services.ejb3.model.Bean;
import com.sap.engine.services.ejb3.model.ModelElement;
import com.sap.engine.services.ejb3.model.Module;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * An EJB module of an application.
 */
public class ModuleImpl extends ModelElementImpl implements Module {
  private final String applicationName;
  private final String moduleName;
  private final Set<Bean> beans = new LinkedHashSet<Bean>();
  private final Map<String, Boolean> applicationExceptions = new HashMap<String, Boolean>();

  public ModuleImpl(String applicationName, String moduleName) {
    super("module", applicationName + "/" + moduleName);
    this.applicationName = applicationName;
    this.moduleName = moduleName;
  }

  String getApplicationName() {
    return applicationName;
  }

  public String getModuleName() {
    return moduleName;
  }

  public Set<Bean> getBeans() {
    return beans;
  }

  public void addBean(BeanImpl bean) {
    beans.remove(bean);
    beans.add(bean);
  }

  public Map<String, Boolean> getApplicationExceptions() {
    return applicationExceptions;
  }

  public ModelElement cloneSimpleData() {
    ModuleImpl clone = new ModuleImpl(applicationName, moduleName);
    clone.getModelElementIdentityImpl().setMetadataSource(getMetadataSource());
    clone.applicationExceptions.putAll(applicationExceptions);
    return clone;
  }
}
