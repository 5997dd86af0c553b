package com.sap.engine.services.ejb3.svc;

import com.sap.engine.frame.ApplicationServiceContext;
import com.sap.engine.frame.ApplicationServiceFrame;
import com.sap.engine.frame.ServiceException;
import com.sap.engine.services.ejb.Environment;
import com.sap.engine.services.ejb3.container.ContainerModule;
import com.sap.engine.services.ejb3.container.EJBContainer;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

/**
 * The EJB service as the engine starts it: the service frame with the EJB container module.
 */
public class ServiceFrameServerImpl extends ServiceFrame implements ApplicationServiceFrame {
  public static final String SERVICE_NAME = "ejb";
  private static final Location LOCATION = Location.getLocation(ServiceFrameServerImpl.class);

  private ApplicationServiceContext serviceContext;

  public ServiceFrameServerImpl() {
    super(new StartupConfiguration(ContainerModule.class.getName()));
  }

  public static ServiceFrameServerImpl getService() {
    return (ServiceFrameServerImpl) ServiceFrame.getService();
  }

  public void start(ApplicationServiceContext serviceContext) throws ServiceException {
    this.serviceContext = serviceContext;
    Environment.init(serviceContext);
    try {
      start();
    } catch (Exception e) {
      Environment.init(null);
      throw new ServiceException(LOCATION, e);
    }
  }

  public String getServiceName() {
    return SERVICE_NAME;
  }

  public ApplicationServiceContext getServiceContext() {
    return serviceContext;
  }

  @Override
  protected StartupContext createStartupContext() {
    return new ServiceStartupContext(serviceContext);
  }

  @Override
  protected Class<? extends StartupContext> getStartupContextClass() {
    return ServiceStartupContext.class;
  }

  @Override
  protected void startCustom() throws Exception {
    getProvidedInterface(EJBContainer.class).connect();
    LOCATION.infoT("EJB service started on " + serviceContext.getClusterContext().getClusterMonitor().getCurrentParticipant().getName());
  }

  @Override
  protected void stopCustom() {
    try {
      getProvidedInterface(EJBContainer.class).disconnect();
    } catch (InterfaceNotProvidedException e) {
      LOCATION.traceThrowableT(Severity.INFO, "The EJB container module did not start", e);
    }
  }

  @Override
  public void stop() {
    super.stop();
    Environment.init(null);
  }

  @Override
  protected Location getLocation() {
    return LOCATION;
  }
}
