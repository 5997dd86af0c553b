package com.sap.engine.services.ejb3.container;

import com.sap.engine.services.ejb3.model.impl.ModuleImpl;
import com.sap.engine.services.ejb3.model.persistent.PersistentApplication;
import com.sap.engine.services.ejb3.runtime.impl.DefaultEnterpriseBeanContainer;

import java.io.File;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;

/**
 * An application loaded to run: its stored model, class loader over its jars, the model of its modules and,
 * once started, its bean containers.
 */
class LoadedApplication {
  final PersistentApplication persistentApplication;
  final URLClassLoader loader;
  final File[] jars;
  final List<ModuleImpl> modules;
  final List<DefaultEnterpriseBeanContainer> containers = new ArrayList<DefaultEnterpriseBeanContainer>();

  LoadedApplication(PersistentApplication persistentApplication, URLClassLoader loader, File[] jars, List<ModuleImpl> modules) {
    this.persistentApplication = persistentApplication;
    this.loader = loader;
    this.jars = jars;
    this.modules = modules;
  }

  String getName() {
    return persistentApplication.getApplicationName();
  }
}
