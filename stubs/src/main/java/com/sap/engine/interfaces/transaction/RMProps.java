// Stand-in for the SAP transaction manager interface: the properties of a resource manager registered for
// transaction recovery.
package com.sap.engine.interfaces.transaction;

import java.io.Serializable;
import java.util.Properties;

public class RMProps implements Serializable {
    private static final long serialVersionUID = 1L;

    private String keyName;
    private String rmContainerName;
    private Properties nonSecureProperties;
    private Properties secureProperties;

    public String getKeyName() {
        return keyName;
    }

    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }

    public void setRmContainerName(String rmContainerName) {
        this.rmContainerName = rmContainerName;
    }

    public void setNonSecureProperties(Properties nonSecureProperties) {
        this.nonSecureProperties = nonSecureProperties;
    }

    public void setSecureProperties(Properties secureProperties) {
        this.secureProperties = secureProperties;
    }

    @Override
    public String toString() {
        return "RMProps[" + keyName + ", container " + rmContainerName + ", properties "
                + (nonSecureProperties == null ? "[]" : nonSecureProperties.keySet()) + ", secure "
                + (secureProperties == null ? "[]" : secureProperties.keySet()) + "]";
    }
}
