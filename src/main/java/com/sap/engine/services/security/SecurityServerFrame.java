package com.sap.engine.services.security;

import com.sap.engine.frame.ApplicationServiceContext;
import com.sap.engine.frame.ApplicationServiceFrame;
import com.sap.engine.frame.ServiceRuntimeException;
import com.sap.engine.frame.core.thread.ThreadSystem;
import com.sap.engine.interfaces.security.SecurityContext;
import com.sap.engine.services.security.server.SecurityContextImpl;

import java.util.Properties;

/**
 * The security service: offers its security context as the interface "security_api".
 */
public class SecurityServerFrame implements ApplicationServiceFrame {

    /** The engine's thread system, while the service runs. */
    public static ThreadSystem threadContext;
    private static SecurityContext managementContext;
    private static ApplicationServiceContext serviceContext;

    public void start(ApplicationServiceContext serviceContext) {
        SecurityServerFrame.serviceContext = serviceContext;
        threadContext = serviceContext.getCoreContext().getThreadSystem();
        managementContext = new SecurityContextImpl(serviceContext.getClusterContext().getClusterMonitor().getClusterName());
        serviceContext.getContainerContext().getObjectRegistry().registerInterfaceProvider("security_api", managementContext);
    }

    public void stop() throws ServiceRuntimeException {
        serviceContext.getContainerContext().getObjectRegistry().unregisterInterfaceProvider("security_api");
        managementContext = null;
    }

    /** The security context of the running service, or null. */
    public static SecurityContext getManagementContext() {
        return managementContext;
    }

    /** The properties of the security service. */
    public static Properties getServiceProperties() {
        return serviceContext.getServiceState().getProperties();
    }
}
