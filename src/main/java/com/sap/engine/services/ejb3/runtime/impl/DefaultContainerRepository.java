package com.sap.engine.services.ejb3.runtime.impl;

import com.sap.engine.services.ejb3.facades.internal.Facades;
import com.sap.engine.services.ejb3.model.BeanIdentity;
import com.sap.engine.services.ejb3.runtime.ContainerRepository;
import com.sap.engine.services.ejb3.runtime.EnterpriseBeanReferenceContainer;
import com.sap.engine.services.ejb3.runtime.impl.refmatcher.MatchedClientViewIdentity;
import com.sap.engine.services.ejb3.svc.ServiceFrame;

import java.rmi.RemoteException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The containers of the beans of the running applications, by application/module/bean.
 */
public class DefaultContainerRepository extends ContainerRepository {
  private static final Map<String, DefaultEnterpriseBeanContainer> CONTAINERS = new ConcurrentHashMap<String, DefaultEnterpriseBeanContainer>();

  /** Starts the application through the deploy service unless it runs. */
  public static void startApp(String applicationName) throws RemoteException {
    ServiceFrame.getService().getProvidedInterface(Facades.class).getDeployFacade().startApplication(applicationName);
  }

  public static void register(DefaultEnterpriseBeanContainer container) {
    CONTAINERS.put(key(container.getBean().getBeanIdentity()), container);
  }

  public static void unregister(DefaultEnterpriseBeanContainer container) {
    CONTAINERS.remove(key(container.getBean().getBeanIdentity()), container);
  }

  private static String key(BeanIdentity identity) {
    return identity.getApplicationName() + "/" + identity.getModuleName() + "/" + identity.getBeanName();
  }

  @Override
  public EnterpriseBeanReferenceContainer getEnterpriseBeanContainer(MatchedClientViewIdentity identity) {
    return CONTAINERS.get(key(identity.getBeanIdentity()));
  }
}
