package com.sap.engine.services.ejb3.container;

import com.sap.engine.services.ejb3.model.Bean;
import com.sap.engine.services.ejb3.model.BeanType;
import com.sap.engine.services.ejb3.model.impl.ModuleImpl;
import com.sap.engine.services.ejb3.runtime.impl.DefaultContainerRepository;
import com.sap.engine.services.ejb3.runtime.impl.DefaultEnterpriseBeanContainer;
import com.sap.engine.services.ejb3.runtime.impl.MessageDrivenBeanContainer;
import com.sap.engine.services.ejb3.svc.ServiceFrame;

import com.sap.tc.logging.Severity;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the EJBs of a loaded application: a container for each bean (message-driven beans get endpoints of
 * their listener interface); on commit the containers join the repository, where references find them.
 */
public class ApplicationStarter implements Action {
  private final LoadedApplication application;
  private final EJBContainer ejbContainer;

  ApplicationStarter(LoadedApplication application) throws ActionException {
    if (application == null) {
      throw new ActionException("The application is not loaded");
    }
    this.application = application;
    this.ejbContainer = ServiceFrame.getService().getProvidedInterface(EJBContainer.class);
  }

  public String getName() {
    return "Starting the EJBs of " + application.getName();
  }

  public List<String> perform() throws ActionException {
    for (ModuleImpl module : application.modules) {
      for (Bean bean : module.getBeans()) {
        if (bean.getBeanType() == BeanType.msg) {
          Class<?> listener = EJB3ModuleDetector.getMessageListenerInterface(load(bean));
          application.containers.add(new MessageDrivenBeanContainer(bean, application.loader,
              ejbContainer.getModule().getTransactionManager(), listener, bean.getBeanIdentity().toString()));
        } else {
          application.containers.add(new DefaultEnterpriseBeanContainer(bean, application.loader,
              ejbContainer.getModule().getTransactionManager()));
        }
      }
    }
    return new ArrayList<String>();
  }

  private Class<?> load(Bean bean) throws ActionException {
    try {
      return application.loader.loadClass(bean.getBeanClass());
    } catch (ClassNotFoundException e) {
      throw new ActionException("Bean class " + bean.getBeanClass() + " is missing", e);
    }
  }

  @Override
  public List<String> commit() {
    for (DefaultEnterpriseBeanContainer container : application.containers) {
      DefaultContainerRepository.register(container);
    }
    ejbContainer.getModule().getFRMWFacade().registerApplicationLoader(application.getName(), application.loader);
    ejbContainer.getModule().getAdministration().add(application.persistentApplication);
    ejbContainer.getRunning().put(application.getName(), application);
    return new ArrayList<String>();
  }

  @Override
  public List<String> rollback() {
    application.containers.clear();
    try {
      application.loader.close();
    } catch (IOException e) {
      ContainerModule.location.traceThrowableT(Severity.INFO, "Cannot close the class loader of " + application.getName(), e);
    }
    return new ArrayList<String>();
  }
}
