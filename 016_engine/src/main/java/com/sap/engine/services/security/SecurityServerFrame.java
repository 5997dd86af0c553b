package com.sap.engine.services.security;

import com.sap.engine.frame.ApplicationServiceContext;
import com.sap.engine.frame.ApplicationServiceFrame;
import com.sap.engine.frame.ServiceRuntimeException;
import com.sap.engine.interfaces.security.SecurityContext;

/**
 * The security service: offers its security context as the interface "security_api".
 */
public class SecurityServerFrame implements ApplicationServiceFrame {

    private static SecurityContext managementContext;
    private ApplicationServiceContext serviceContext;

    public void start(ApplicationServiceContext serviceContext) {
        this.serviceContext = serviceContext;
        managementContext = new SecurityContext();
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
}
