// Stand-in for the SAP engine kernel (service frame): what the engine starts and stops for a service.
package com.sap.engine.frame;

public interface ApplicationServiceFrame {
    void start(ApplicationServiceContext serviceContext) throws ServiceException;

    void stop() throws ServiceRuntimeException;
}
