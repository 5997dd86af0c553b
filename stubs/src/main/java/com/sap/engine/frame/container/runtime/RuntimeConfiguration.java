// Stand-in for the SAP engine kernel (runtime configuration): what a service registers to take changes of its
// properties while it runs. It gets the service's properties as they are with the change; a ServiceException
// refuses the change.
package com.sap.engine.frame.container.runtime;

import com.sap.engine.frame.ServiceException;

import java.util.Properties;

public abstract class RuntimeConfiguration {
    public abstract void updateProperties(Properties properties) throws ServiceException;
}
