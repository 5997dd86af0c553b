package com.sap.engine.services.ejb3.administraton;

import com.sap.engine.services.ejb3.model.persistent.PersistentApplication;
import com.sap.engine.services.ejb3.model.persistent.PersistentBean;
import com.sap.engine.services.ejb3.model.persistent.PersistentModule;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The administration view of the EJB container: the beans (application/module/bean) of each application whose
 * model it holds.
 */
public class Administration {
  private final Map<String, List<String>> beans = new ConcurrentHashMap<String, List<String>>();

  public void add(PersistentApplication application) {
    List<String> names = new ArrayList<String>();
    for (PersistentModule module : application.getModules()) {
      for (PersistentBean bean : module.getBeans()) {
        names.add(application.getApplicationName() + "/" + module.getModuleName() + "/" + bean.getBeanIdentity().getBeanName());
      }
    }
    beans.put(application.getApplicationName(), names);
  }

  public void remove(PersistentApplication application) {
    if (application != null) {
      beans.remove(application.getApplicationName());
    }
  }

  /** The beans of the application in the view (none if it holds no model of it). */
  public List<String> getBeans(String applicationName) {
    return beans.getOrDefault(applicationName, List.of());
  }
}
