package com.sap.engine.services.jmsconnector;

import com.sap.engine.frame.ApplicationServiceContext;
import com.sap.engine.frame.ApplicationServiceFrame;
import com.sap.engine.frame.ServiceException;
import com.sap.engine.frame.container.registry.ObjectRegistry;
import com.sap.engine.interfaces.shell.Command;
import com.sap.engine.interfaces.shell.ShellInterface;
import com.sap.engine.services.dc.api.ClientFactory;
import com.sap.engine.services.deploy.DeployService;
import com.sap.engine.services.jmsconnector.command.DeployJmsResource;
import com.sap.engine.services.jmsconnector.command.DeployLibrary;
import com.sap.engine.services.jmsconnector.container.JmsContainerImpl;
import com.sap.engine.services.jmsconnector.container.JmsManagerImpl;

import java.io.File;
import java.rmi.RemoteException;

/**
 * The JMS connector service: registers its container with the deploy service, offers the JMS administration
 * (JmsManager) as its service interface and its commands to the shell.
 */
public class JmsConnectorServiceFrame implements ApplicationServiceFrame {

  private ApplicationServiceContext serviceContext;
  private DeployService deploy;
  private JmsManagerImpl manager;
  private ShellInterface shell;
  private int commandsId;

  public void start(ApplicationServiceContext serviceContext) throws ServiceException {
    this.serviceContext = serviceContext;
    ObjectRegistry registry = serviceContext.getContainerContext().getObjectRegistry();
    deploy = (DeployService) registry.getServiceInterface("deploy");
    if (deploy == null) {
      throw new ServiceException("The JMS connector needs the deploy service");
    }
    File root = new File(serviceContext.getServiceState().getWorkingDirectoryName(), "root");
    root.mkdirs();
    JmsContainerImpl container = new JmsContainerImpl(serviceContext);
    try {
      manager = new JmsManagerImpl(root.getPath(), serviceContext.getCoreContext().getConfigurationHandlerFactory(), container);
      manager.setDeploy(deploy);
      manager.setDeployCommunicator(deploy.registerContainer(container));
    } catch (RemoteException e) {
      throw new ServiceException(JMSConnectorResourceAccessor.location, e);
    }
    manager.setClientFactory(ClientFactory.getInstance());
    registry.registerInterface(manager);
    shell = (ShellInterface) registry.getProvidedInterface("shell");
    commandsId = shell.registerCommands(new Command[]{new DeployJmsResource(manager), new DeployLibrary(manager)});
  }

  public void stop() {
    shell.unregisterCommands(commandsId);
    serviceContext.getContainerContext().getObjectRegistry().unregisterInterface();
    deploy.unregisterContainer(JmsContainerImpl.CONTAINER_NAME);
    manager.setClientFactory(null);
  }
}
