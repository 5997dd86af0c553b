package com.sap.engine.services.jndi;

import com.sap.engine.frame.ApplicationServiceContext;
import com.sap.engine.frame.ApplicationServiceFrame;
import com.sap.engine.frame.ServiceException;
import com.sap.engine.services.jndi.itsam.SAP_ITSAMJNDIRegistryWrapper;
import com.sap.engine.services.jndi.itsam.SAP_ITSAMJNDIRegistry_Impl;

import java.lang.management.ManagementFactory;
import java.util.Properties;

import javax.management.JMException;
import javax.management.MBeanServer;
import javax.management.ObjectName;

/**
 * The JNDI service ("naming") over the engine's naming: sets the tunables of {@link ServiceConfiguration} from
 * the service properties, registers its management interface and the ITSAM registry MBean.
 */
public class JNDIFrame implements ApplicationServiceFrame {

  private ObjectName registryName;

  public void start(ApplicationServiceContext serviceContext) throws ServiceException {
    Properties properties = serviceContext.getServiceState().getProperties();
    try {
      ServiceConfiguration.setLockTrials(Integer.parseInt(properties.getProperty("LockTrials",
          String.valueOf(ServiceConfiguration.getLockTrials()))));
      ServiceConfiguration.setReplicationMessageSize(Integer.parseInt(properties.getProperty("ReplicationMessageSize",
          String.valueOf(ServiceConfiguration.getReplicationMessageSize()))));
    } catch (NumberFormatException e) {
      throw new ServiceException("Invalid number in the JNDI service properties: " + e.getMessage());
    }
    ServiceConfiguration.setApplicationRootLookupEnabled(flag(properties, "ApplicationRootLookupEnabled",
        ServiceConfiguration.isApplicationRootLookupEnabled()));
    ServiceConfiguration.setNonSerializablelRebindOldBehaviour(flag(properties, "NonSerializableRebindOldBehaviour",
        ServiceConfiguration.isNonSerializablelRebindOldBehaviour()));
    ServiceConfiguration.setDestroyContextOldBehaviour(flag(properties, "DestroyContextOldBehaviour",
        ServiceConfiguration.isDestroyContextOldBehaviour()));
    ServiceConfiguration.setSecurityEnabled(flag(properties, "SecurityEnabled", ServiceConfiguration.isSecurityEnabled()));
    serviceContext.getServiceState().registerManagementInterface(
        new PermissionAdministratorImpl(serviceContext.getContainerContext().getObjectRegistry()));
    try {
      MBeanServer server = ManagementFactory.getPlatformMBeanServer();
      registryName = new ObjectName(SAP_ITSAMJNDIRegistry_Impl.OBJECT_NAME);
      if (server.isRegistered(registryName)) {
        server.unregisterMBean(registryName);
      }
      server.registerMBean(new SAP_ITSAMJNDIRegistryWrapper(new SAP_ITSAMJNDIRegistry_Impl()), registryName);
    } catch (JMException e) {
      throw new ServiceException("Cannot register the JNDI registry MBean: " + e);
    }
  }

  public void stop() {
    try {
      ManagementFactory.getPlatformMBeanServer().unregisterMBean(registryName);
    } catch (JMException e) {
      throw new IllegalStateException("Cannot unregister the JNDI registry MBean", e);
    }
  }

  private static boolean flag(Properties properties, String name, boolean current) {
    return Boolean.parseBoolean(properties.getProperty(name, String.valueOf(current)));
  }
}
