package com.sap.engine.services.ejb3.administraton.impl;

import com.sap.engine.frame.core.configuration.Configuration;
import com.sap.engine.services.ejb3.administraton.Administration;
import com.sap.engine.services.ejb3.container.PersistentApplicationDBLoader;
import com.sap.engine.services.ejb3.model.persistent.PersistentApplication;
import com.sap.engine.services.ejb3.svc.ServiceFrame;

/**
 * Refreshes the administration view of an application's beans from its (changed) configuration.
 */
public final class ITSAMUtils {
  private ITSAMUtils() {
  }

  public static void refreshBeansRuntimes(String applicationName, Configuration appConfig) {
    PersistentApplication application = PersistentApplicationDBLoader.read(appConfig);
    if (application != null) {
      ServiceFrame.getService().getProvidedInterface(Administration.class).add(application);
    }
  }
}
