// Stand-in for the result of activating a PI change list (SAP XI versioning): the object versions it activated.
package com.sap.aii.ib.core.versioning.integration;

import com.sap.aii.ib.bom.gen.XiReference;

import java.io.Serializable;
import java.util.List;

public class IntegrationResult implements Serializable {

    private final List<XiReference> integratedObjects;

    public IntegrationResult(List<XiReference> integratedObjects) {
        this.integratedObjects = integratedObjects;
    }

    public List<XiReference> getIntegratedObjects() {
        return integratedObjects;
    }
}
