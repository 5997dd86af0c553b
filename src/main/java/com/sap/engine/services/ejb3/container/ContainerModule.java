package com.sap.engine.services.ejb3.container;

import com.sap.engine.frame.core.thread.ThreadContext;
import com.sap.engine.services.deploy.DeployService;
import com.sap.engine.services.deploy.container.DeployCommunicator;
import com.sap.engine.services.ejb3.administraton.Administration;
import com.sap.engine.services.ejb3.facades.internal.DeployFacade;
import com.sap.engine.services.ejb3.facades.internal.FRMWFacade;
import com.sap.engine.services.ejb3.facades.internal.Facades;
import com.sap.engine.services.ejb3.svc.ServiceModule;
import com.sap.engine.services.ejb3.svc.ServiceStartupContext;
import com.sap.engine.services.ejb3.svc.StartupContext;
import com.sap.tc.logging.Location;

import com.sap.tc.logging.Severity;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.transaction.TransactionManager;

/**
 * The EJB container module of the EJB service: it needs the deploy service and the transaction manager
 * (interface "transactionext"), provides the container, its administration view and the facades, and registers
 * the container (ContainerInterfaceImpl) with the deploy service once the service runs.
 */
public class ContainerModule implements ServiceModule {
  public static final Location location = Location.getLocation(ContainerModule.class);
  public static final String CONTAINER_NAME = "EJBContainer";

  final Object lock = new Object();
  private final ServiceStartupContext startupContext;
  private final Map<Class<?>, Object> provided = new HashMap<Class<?>, Object>();
  private DeployService deployService;
  private TransactionManager transactionManager;
  private ContainerInterfaceImpl containerInterface;
  private DeployCommunicator communicator;
  private EJBContainer ejbContainer;
  private FRMWFacade frmwFacade;
  private Administration administration;

  public ContainerModule(ServiceStartupContext startupContext) {
    this.startupContext = startupContext;
  }

  public String getName() {
    return CONTAINER_NAME;
  }

  public void start(StartupContext context) throws Exception {
    deployService = (DeployService) context.getServiceInterface("deploy");
    transactionManager = (TransactionManager) context.getProvidedInterface("transactionext");
    if (deployService == null || transactionManager == null) {
      throw new IllegalStateException("The EJB container needs the deploy service and the transaction manager");
    }
    ejbContainer = new EJBContainer(this);
    frmwFacade = new FRMWFacade(context);
    administration = new Administration();
    containerInterface = new ContainerInterfaceImpl(this, startupContext);
    provided.put(EJBContainer.class, ejbContainer);
    provided.put(Administration.class, administration);
    provided.put(FRMWFacade.class, frmwFacade);
    provided.put(Facades.class, new Facades(frmwFacade, new DeployFacade(this::getDeployCommunicator)));
  }

  void register() throws RemoteException {
    communicator = deployService.registerContainer(containerInterface);
  }

  void unregister() {
    deployService.unregisterContainer(CONTAINER_NAME);
    for (String application : new ArrayList<String>(ejbContainer.getRunning().keySet())) {
      try {
        ContainerInterfaceImpl.Actions.allInOne(application, new ApplicationStopper(application));
      } catch (ActionException e) {
        location.traceThrowableT(Severity.ERROR, "Cannot stop the EJBs of " + application, e);
      }
    }
  }

  public void stop() {
    provided.clear();
  }

  public Map<Class<?>, Object> getProvidedInterfaces() {
    return provided;
  }

  public DeployCommunicator getDeployCommunicator() {
    return communicator;
  }

  public EJBContainer getEJBContainerImpl() {
    return ejbContainer;
  }

  TransactionManager getTransactionManager() {
    return transactionManager;
  }

  FRMWFacade getFRMWFacade() {
    return frmwFacade;
  }

  Administration getAdministration() {
    return administration;
  }

  /** The id of the thread context object that keeps the applications being started or stopped in a thread. */
  public static int getContextID() {
    return ThreadContext.getContextObjectId(ContainerInterfaceImpl.ApplicationsInParentAndChildContext.NAME);
  }
}
